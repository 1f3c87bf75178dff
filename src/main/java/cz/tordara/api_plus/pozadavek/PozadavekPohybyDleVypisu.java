/*
 * Request for the movements of one statement, identified by year and number, on top of the output
 * format, folder and overwrite flag from PozadavekPohyby. For LAST_STATEMENTS accounts,
 * PozadavekBuilder fills it with the number after the last downloaded statement, or else with the
 * initial statement.
 */
package cz.tordara.api_plus.pozadavek;

import cz.tordara.api_plus.service.config.domain.Format;

import java.util.List;

public class PozadavekPohybyDleVypisu extends PozadavekPohyby {

	private Integer cisloVypisu;
	private Integer rok;

	public PozadavekPohybyDleVypisu(String nazevUctu, String token, Format format, String vystupniAdresar, Boolean prepsatVystupniSoubor, Integer rok, Integer cisloVypisu) {
		super(nazevUctu, token, format, vystupniAdresar, prepsatVystupniSoubor);
		this.cisloVypisu = cisloVypisu;
		this.rok = rok;
	}
	
	/**
	 * The argument order differs from the other constructor: rok comes before cisloVypisu, and
	 * prepsatVystupniSoubor comes last.
	 */
	public PozadavekPohybyDleVypisu(String token, Format format, String vystupniAdresar, Integer rok, Integer cisloVypisu, Boolean prepsatVystupniSoubor) {
		super(token, format, vystupniAdresar, prepsatVystupniSoubor);
		this.cisloVypisu = cisloVypisu;
		this.rok = rok;
	}

	public Integer getCisloVypisu() {
		return cisloVypisu;
	}

	public Integer getRok() {
		return rok;
	}
	

	@Override
	public List<String> validate() {
		// Messages are added to the list returned by super. A request with no token and no year
		// therefore yields both messages.
		List<String> result = super.validate();
		
		if (cisloVypisu == null) {
			result.add("NENI NASTAVENE CISLO VYPISU"); //$NON-NLS-1$
		}
		if (rok == null) {
			result.add("NENI NASTAVENY ROK VYPISU"); //$NON-NLS-1$
		}
		
		return result;
	}
	
	@Override
	public String getParamsToHistoryAsString() {
		return "Rok: " + rok + ", Číslo výpisu: " + cisloVypisu; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
