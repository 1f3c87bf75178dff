/*
 * Holds the proxy settings of the configuration as a JAXB-mapped element: type, subtype, host,
 * port, user name and password. The password stays plain text in memory and passes through
 * PasswordAdapter on the way to and from XML, so the file holds it encrypted, salted and
 * Base64-encoded.
 */
package cz.tordara.api_plus.service.config.domain;

import cz.tordara.api_plus.service.config.adapter.PasswordAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class ConnectionSettings {
	
    /**
     * Only the proxy type is mandatory; the other elements may be absent and then stay null.
     */
    @XmlElement(name = "ProxyType", required=true)
    private ProxyType proxyType;
    @XmlElement(name = "ProxySubType", required= false)
    private ProxySubType proxySubType;
    @XmlElement(name = "ProxyHostName", required = false)
    private String proxyHostName;
    /**
     * Integer rather than int, so a missing port stays null.
     */
    @XmlElement(name = "ProxyPort", required = false)
    private Integer proxyPort;
    @XmlElement(name = "ProxyUsername", required = false)
    private String proxyUsername;
    /**
     * Because the adapter salts randomly, saving the same password twice writes different XML
     * text.
     */
    @XmlElement(name = "ProxyPassword", required = false)
    @XmlJavaTypeAdapter(PasswordAdapter.class)
    private String proxyPassword;
    
    /**
     * Used by JAXB to create the object before filling its fields.
     */
    private ConnectionSettings(){}

    /**
     * Stores each argument as given, nulls included; no value is checked.
     */
    public ConnectionSettings(ProxyType proxyType, ProxySubType proxySubType, String proxyHostName, Integer proxyPort, String proxyUsername, String proxyPassword){
    	super();
    	this.proxyType = proxyType;
    	this.proxySubType = proxySubType;
    	this.proxyHostName = proxyHostName;
    	this.proxyPort = proxyPort;
    	this.proxyUsername = proxyUsername;
    	this.proxyPassword = proxyPassword;
    }

	public ProxyType getProxyType() {
		return proxyType;
	}

	public ProxySubType getProxySubType() {
		return proxySubType;
	}

	public String getProxyHostName() {
		return proxyHostName;
	}

	public Integer getProxyPort() {
		return proxyPort;
	}

	public String getProxyUsername() {
		return proxyUsername;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyType(ProxyType type) {
		this.proxyType = type;
	}
	
	public void setProxySubType(ProxySubType subType) {
		this.proxySubType = subType;
	}
	
	public void setProxyHostName(String hostName) {
		this.proxyHostName = hostName;
	}
	
	public void setProxyPort(Integer port) {
		this.proxyPort = port;
	}
	
	public void setProxyUsername(String username) {
		this.proxyUsername = username;
	}
	
	public void setProxyPassword(String password) {
		this.proxyPassword = password;
	}
}
