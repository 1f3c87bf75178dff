/*
 * Request that carries a date together with the account name and token from Pozadavek. validate
 * adds a message when the date is null, and the history string formats the date as year-month-day.
 */
package cz.tordara.api_plus.pozadavek;

import java.util.Date;
import java.util.List;

/**
 * Pozadavek pro nastaveni zarazky k datu.
 */
public class PozadavekNastaveniZarazkyDleData extends Pozadavek {
	
	private Date datum;

	public PozadavekNastaveniZarazkyDleData(String token, Date datum) {
		super(token);
		this.datum = datum;
	}
	
	public PozadavekNastaveniZarazkyDleData(String nazevUctu, String token, Date datum) {
		super(nazevUctu, token);
		this.datum = datum;
	}
	
	public Date getDatum() {
		return datum;
	}

	@Override
	public List<String> validate() {
		List<String> result = super.validate();
		
		if (datum == null) {
			result.add("NENI NASTAVENE DATUM NASTAVENI ZARAZKY"); //$NON-NLS-1$
		}
		
		return result;
	}
	
	@Override
	public String getParamsToHistoryAsString() {
		// dateFormat.format needs a non-null date; validate reports a missing one.
		return "Datum: " + dateFormat.format(datum); //$NON-NLS-1$
	}
}
