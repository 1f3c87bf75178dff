/*
 * One-off request for one statement by year and number, with output settings from PozadavekPohyby.
 * PozadavekBuilder creates it through the token-only constructor, so the account name stays null.
 */
package cz.tordara.api_plus.pozadavek;

import cz.tordara.api_plus.service.config.domain.Format;

import java.util.List;

public class PozadavekPohybyDleVypisuJednorazove extends PozadavekPohyby {
	
	private Integer cisloVypisu;
	
	private Integer rok;

	/**
	 * Both constructors take rok before cisloVypisu.
	 * PozadavekBuilder.vytvorPozadavekPohybyDleIdVypisuJednorazove receives them in the opposite
	 * order and swaps them when calling here.
	 */
	public PozadavekPohybyDleVypisuJednorazove(String token, Format format, String vystupniAdresar, Boolean prepsatVystupniSoubor, Integer rok, Integer cisloVypisu) {
		super(token, format, vystupniAdresar, prepsatVystupniSoubor);
		this.rok = rok;
		this.cisloVypisu = cisloVypisu;
	}
	
	public PozadavekPohybyDleVypisuJednorazove(String nazevUctu, String token, Format format, String vystupniAdresar, Boolean prepsatVystupniSoubor, Integer rok, Integer cisloVypisu) {
		super(nazevUctu, token, format, vystupniAdresar, prepsatVystupniSoubor);
		this.rok = rok;
		this.cisloVypisu = cisloVypisu;
	}

	public Integer getCisloVypisu() {
		return cisloVypisu;
	}

	public Integer getRok() {
		return rok;
	}
	

	@Override
	public List<String> validate() {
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
		// Concatenation prints a missing value as null; with year 5 and no number the result is
		// "Rok: 5, Číslo výpisu: null".
		return "Rok: " + rok + ", Číslo výpisu: " + cisloVypisu; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
