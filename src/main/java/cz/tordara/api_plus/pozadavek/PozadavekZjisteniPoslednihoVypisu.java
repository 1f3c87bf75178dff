package cz.tordara.api_plus.pozadavek;

/**
 * Zjisti posledni vypis uctu s danym tokenem.
 */
public class PozadavekZjisteniPoslednihoVypisu extends Pozadavek {

	/**
	 * Adds no fields, so validate checks only the token.
	 */
	public PozadavekZjisteniPoslednihoVypisu(String token) {
		super(token);
	}
	
	public PozadavekZjisteniPoslednihoVypisu(String nazevUctu, String token) {
		super(nazevUctu, token);
	}

	
}
