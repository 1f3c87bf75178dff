/*
 * Two download outcomes, written in XML as "0" or "-1", each carrying a localized description.
 */
package cz.tordara.api_plus.service.history.domain;

import java.util.ResourceBundle;

import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Výčet typů výsledku stahování dat z konkrétního účtu.
 */
@XmlType
public enum Result {

	@XmlEnumValue("0")
	OK("result.ok"), 
	@XmlEnumValue("-1")
	FAIL("result.fail");

	private String description;
	private ResourceBundle i18n = ResourceBundle.getBundle("messages/Messages");

	private Result(String description) {
		this.description = i18n.getString(description);
	}

	public String getDescription() {
		return description;
	}
}
