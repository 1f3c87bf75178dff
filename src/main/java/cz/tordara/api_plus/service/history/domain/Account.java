package cz.tordara.api_plus.service.history.domain;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Třída reprezentující interní informace o načítání dat z jednoho účtu. Pro
 * generování XML souborů pro logování/historii dat.
 */
public class Account {

	@XmlAttribute(name = "name", required = true)
	private String name;
	@XmlElement(name = "Item", required = true)
	private Collection<HistoryItem> historyItems;

	public Account(String name, Collection<HistoryItem> historyItems) {
		this.name = name;
		this.historyItems = historyItems;
	}

	/**
	 * JAXB needs a no-argument constructor to create instances when reading history XML; it is
	 * private so that code uses the public constructor.
	 */
	private Account() {
	}

	public String getName() {
		return name;
	}

	public Collection<HistoryItem> getHistoryItems() {
		return historyItems;
	}
}
