package cz.tordara.api_plus.service.history.domain;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Třída reprezentující interní informace o načítání dat pro danou aplikaci. Pro
 * generování XML souborů pro logování/historii dat.
 */
@XmlRootElement(name = "History")
public class History {

	@XmlElement(name = "Account")
	private Collection<Account> accounts;

	public History(Collection<Account> accounts) {
		this.accounts = accounts;
	}

	/**
	 * This no-argument constructor exists only so JAXB can create the History root element when
	 * unmarshalling.
	 */
	private History() {
	}

	public Collection<Account> getAccounts() {
		return accounts;
	}
}
