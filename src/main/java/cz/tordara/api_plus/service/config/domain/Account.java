/*
 * Holds one account's download settings as a JAXB-mapped XML element: name, token, configuration
 * type, output format and output directory, plus two optional Vypis values. Fields are bound
 * directly, so XML element names come from the annotations, not from the getters.
 */
package cz.tordara.api_plus.service.config.domain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Account {

    /**
     * required=true marks the element as mandatory in a schema generated from this class.
     */
    @XmlElement(name = "Name", required=true)
    private String name;

    @XmlElement(name = "Token", required=true)
    private String token;
    
    @XmlElement(name = "TypKonfigurace", required=true)
    private ConfigurationType typKonfigurace;
    
    @XmlElement(name = "Format", required=true)
    private Format format;
    
    @XmlElement(name = "VystupniAdresar", required=true)
    private String vystupniAdresar;
    
    /**
     * Optional; stays null until set, as neither constructor fills it.
     */
    @XmlElement(name = "PosledniStazenyVypis", required=false)
    private Vypis posledniStazenyVypis;    
    
    @XmlElement(name = "PocatecniVypis", required=false)
    private Vypis pocatecniVypis;

    /**
     * Lets JAXB instantiate the class before it fills the fields during unmarshalling.
     */
    private Account() {}
    
	public Account(String name, String token, ConfigurationType typKonfigurace, Format format, String vystupniAdresar) {
		super();
		this.name = name;
		this.token = token;
		this.typKonfigurace = typKonfigurace;
		this.format = format;
		this.vystupniAdresar = vystupniAdresar;
	}

	/**
	 * Same as the five-argument constructor plus pocatecniVypis; posledniStazenyVypis is still
	 * left null.
	 */
	public Account(String name, String token, ConfigurationType typKonfigurace, Format vystupniFormat,
			String vystupniAdresar, Vypis pocatecniVypis) {
		this(name, token, typKonfigurace, vystupniFormat, vystupniAdresar);
		this.pocatecniVypis = pocatecniVypis;
	}	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ConfigurationType getTypKonfigurace() {
		return typKonfigurace;
	}

	public void setTypKonfigurace(ConfigurationType typKonfigurace) {
		this.typKonfigurace = typKonfigurace;
	}

	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public String getVystupniAdresar() {
		return vystupniAdresar;
	}

	public void setVystupniAdresar(String vystupniAdresar) {
		this.vystupniAdresar = vystupniAdresar;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Vypis getPosledniStazenyVypis() {
		return posledniStazenyVypis;
	}

	public void setPosledniStazenyVypis(Vypis posledniStazenyVypis) {
		this.posledniStazenyVypis = posledniStazenyVypis;
	}	
	
	public Vypis getPocatecniVypis() {
		return pocatecniVypis;
	}

	public void setPocatecniVypis(Vypis pocatecniVypis) {
		this.pocatecniVypis = pocatecniVypis;
	}	
	
	/**
	 * Returns only the name, so an account with a null name yields null.
	 */
	@Override
	public String toString() {
		return name;
	}
}
