/*
 * Root of the XML configuration: an IbDownloaderConfig element holding a version, the connection
 * settings and the list of accounts. Fields are bound directly by JAXB.
 */
package cz.tordara.api_plus.service.config.domain;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "IbDownloaderConfig")
@XmlAccessorType(XmlAccessType.FIELD)
public class IbDownloaderConfig {

	@XmlElement(name = "Version")
	private String version;
	
    @XmlElement(name = "ConnectionSettings", required=true)
    private ConnectionSettings connectionSettings;
    
    /**
     * Written as an Accounts wrapper element with one Account child per list entry.
     */
    @XmlElementWrapper(name = "Accounts", required=true)
    @XmlElement(name = "Account")
    private List<Account> accounts;
    
    /**
     * Lets JAXB create the root object before filling its fields.
     */
    private IbDownloaderConfig(){}
    
    /**
     * Keeps the given list itself, not a copy, so later changes to that list show in this config.
     */
    public IbDownloaderConfig(String version, List<Account> accounts, ConnectionSettings connectionSettings){
    	super();
    	this.version = version;
    	this.accounts = accounts;
    	this.connectionSettings = connectionSettings;
    }

	public String getVersion() {
		return version;
	}

	public List<Account> getAccounts() {
		return accounts;
	}
	
	public ConnectionSettings getConnectionSettings() {
		return connectionSettings;
	}

	public void setAccounts(List<Account> accounts) {
		this.accounts = accounts;
	}
	
	public void setConnectionSettings(ConnectionSettings connectionSettings){
		this.connectionSettings = connectionSettings;
	}

	public void setVersion(String version){
		this.version = version;
	}
}
