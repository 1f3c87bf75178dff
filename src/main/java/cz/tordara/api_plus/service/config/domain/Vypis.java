/*
 * Holds two optional Integer values mapped to the XML elements CisloVypisu and RokVypisu; each
 * stays null when absent.
 */
package cz.tordara.api_plus.service.config.domain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Vypis {
	

	@XmlElement(name = "CisloVypisu")
	private Integer cisloVypisu;
	@XmlElement(name = "RokVypisu")
	private Integer rok;	
	
	/**
	 * Used by JAXB to instantiate the class before filling its fields.
	 */
	private Vypis() {
		super();
	}

	/**
	 * Takes rok first and cisloVypisu second, the reverse of the field order, so callers must not
	 * swap them.
	 */
	public Vypis(Integer rok, Integer cisloVypisu) {
		super();
		this.cisloVypisu = cisloVypisu;
		this.rok = rok;
	}

	public Integer getCisloVypisu() {
		return cisloVypisu;
	}
	
	public void setCisloVypisu(Integer cisloVypisu) {
		this.cisloVypisu = cisloVypisu;
	}
	
	public Integer getRok() {
		return rok;
	}
	
	public void setRok(Integer rok) {
		this.rok = rok;
	}

}
