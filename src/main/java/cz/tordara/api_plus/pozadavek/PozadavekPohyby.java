package cz.tordara.api_plus.pozadavek;

import cz.tordara.api_plus.service.config.domain.Format;

import java.util.List;

/**
 * Trida, ktera uchovava spolecne atributy pro veskere pozadavky na
 * API rozhrani, ktere vyzaduji na vystupu tvorbu souboru.
 */
public class PozadavekPohyby extends Pozadavek {
	
	/** Format vystupu */
	private Format format;
	/** Adresar, do ktereho se vystup ulozi. */
	private String vystupniAdresar;

	/**
	 * Zda se ma prepsat existujici vystupni soubor stejneho nazvu ve vystupnim adresari.
	 */
	private Boolean prepsatVystupniSoubor;

	/**
	 * Leaves nazevUctu null, for requests not bound to a configured account.
	 */
	public PozadavekPohyby(String token, Format format, String vystupniAdresar, Boolean prepsatVystupniSoubor) {
		super(token);
		this.format = format;
		this.vystupniAdresar = vystupniAdresar;
		this.prepsatVystupniSoubor = prepsatVystupniSoubor;
	}
	
	public PozadavekPohyby(String nazevUctu, String token, Format format, String vystupniAdresar, Boolean prepsatVystupniSoubor) {
		super(nazevUctu, token);
		this.format = format;
		this.vystupniAdresar = vystupniAdresar;
		this.prepsatVystupniSoubor = prepsatVystupniSoubor;
	}

	public Format getFormat() {
		return format;
	}

	public String getVystupniAdresar() {
		return vystupniAdresar;
	}

	/**
	 * Can be null. validate does not check this field.
	 */
	public Boolean getPrepsatVystupniSoubor() {
		return prepsatVystupniSoubor;
	}
	
	@Override
	public List<String> validate() {
		// The token check runs first, so its message comes before the format and directory
		// messages. The history string stays the inherited empty one.
		List<String> result = super.validate();
		
		if (format == null) {
			result.add("NENI NASTAVEN FORMAT VYSTUPU"); //$NON-NLS-1$
		}
		if (vystupniAdresar == null) {
			result.add("NENI NASTAVEN VYSTUPNI ADRESAR"); //$NON-NLS-1$
		}
		
		return result;
	}
}
