/*
 * Request for movements since the last checkpoint. It adds no fields and inherits the token,
 * format and folder checks and the empty history string. PozadavekBuilder creates it for
 * LAST_TRANSACTIONS accounts with overwrite off.
 */
package cz.tordara.api_plus.pozadavek;

import cz.tordara.api_plus.service.config.domain.Format;

/**
 * Pozadavek na pohyby od posledni zarazky.
 */
public class PozadavekPohybyOdZarazky extends PozadavekPohyby {

	public PozadavekPohybyOdZarazky(String token, Format format, String vystupniAdresar, Boolean prepsatVystupniSoubor) {
		super(token, format, vystupniAdresar, prepsatVystupniSoubor);
	}
	
	public PozadavekPohybyOdZarazky(String nazevUctu, String token, Format format, String vystupniAdresar, Boolean prepsatVystupniSoubor) {
		super(nazevUctu, token, format, vystupniAdresar, prepsatVystupniSoubor);
	}
}
