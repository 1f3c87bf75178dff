/*
 * Request for the number of the last statement in a given year. validate adds a message when the
 * year is null, and the history string is "Rok: " followed by the year.
 */
package cz.tordara.api_plus.pozadavek;

import java.util.List;

/**
 * Zjisti cislo posledniho vypisu v zadanem roce a uctu s danym tokenem.
 */
public class PozadavekZjisteniPoslednihoVypisuVRoce extends Pozadavek {
	
	private Integer rok;

	public PozadavekZjisteniPoslednihoVypisuVRoce(String nazevUctu, String token, Integer rok) {
		super(nazevUctu, token);
		this.rok = rok;
	}
	
	/**
	 * The token-only variant leaves the account name null.
	 */
	public PozadavekZjisteniPoslednihoVypisuVRoce(String token, Integer rok) {
		super(token);
		this.rok = rok;
	}

	public Integer getRok() {
		return rok;
	}

	@Override
	public List<String> validate() {
		List<String> result = super.validate();
		
		if (rok == null) {
			result.add("ROK NENI VYPLNEN"); //$NON-NLS-1$
		}
		
		return result;
	}
	
	@Override
	public String getParamsToHistoryAsString() {
		return "Rok: " + rok; //$NON-NLS-1$
	}
}
