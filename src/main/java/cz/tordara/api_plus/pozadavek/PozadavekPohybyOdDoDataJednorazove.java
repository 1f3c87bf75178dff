/*
 * One-off request for movements between two dates, with output settings from PozadavekPohyby.
 * validate adds a message for each missing date, and the history string formats both dates as
 * year-month-day.
 */
package cz.tordara.api_plus.pozadavek;

import cz.tordara.api_plus.service.config.domain.Format;

import java.util.Date;
import java.util.List;

public class PozadavekPohybyOdDoDataJednorazove extends PozadavekPohyby {
	
	/** Od data */
	private Date odData;
	
	/** Do data */
	private Date doData;

	/**
	 * PozadavekBuilder uses this token-only constructor and passes the dates last, although its
	 * own parameters list them before the overwrite flag.
	 */
	public PozadavekPohybyOdDoDataJednorazove(String token, Format format, String vystupniAdresar, Boolean prepsatVystupniSoubor, Date odData, Date doData) {
		super(token, format, vystupniAdresar, prepsatVystupniSoubor);
		this.odData = odData;
		this.doData = doData;
	}
	
	public PozadavekPohybyOdDoDataJednorazove(String nazevUctu, String token, Format format, String vystupniAdresar, Boolean prepsatVystupniSoubor, Date odData, Date doData) {
		super(nazevUctu, token, format, vystupniAdresar, prepsatVystupniSoubor);
		this.odData = odData;
		this.doData = doData;
	}

	public Date getOdData() {
		return odData;
	}

	public Date getDoData() {
		return doData;
	}
	
	@Override
	public List<String> validate() {
		List<String> result = super.validate();
		
		// Each null date adds its own message, so with both dates missing the list grows by two on
		// top of any token, format or folder messages.
		if (odData == null) {
			result.add("NENI NASTAVENE CISLO VYPISU"); //$NON-NLS-1$
		}
		if (doData == null) {
			result.add("NENI NASTAVENY ROK VYPISU"); //$NON-NLS-1$
		}
		
		return result;
	}
	
	@Override
	public String getParamsToHistoryAsString() {
		// dateFormat.format needs both dates to be non-null; the formatter is the static one
		// shared through Pozadavek.
		return "Od data: " + dateFormat.format(odData) + ", Do data: " + dateFormat.format(doData); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
