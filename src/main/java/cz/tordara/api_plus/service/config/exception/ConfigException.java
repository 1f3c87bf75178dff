package cz.tordara.api_plus.service.config.exception;

/**
 * Vyjimka pro chyby v konfiguraci
 * 
 *
 */
public class ConfigException extends Exception {

	/**
	 * Novy objekt
	 * 
	 * @param message
	 *            popis chyby
	 */

	public ConfigException(String message) {
		super(message);
	}

	/**
	 * Only a message is kept; there is no constructor that takes a cause.
	 */
	private static final long serialVersionUID = -8008083193152480626L;
}
