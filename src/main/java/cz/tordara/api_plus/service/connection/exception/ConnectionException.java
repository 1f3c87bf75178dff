package cz.tordara.api_plus.service.connection.exception;

/**
 * Vyjimka pro chyby pri komunikaci se serverem.
 * 
 * 
 */
public class ConnectionException extends Exception {

	/**
	 * Novy objekt. Je pouzito stejne, jako Exception.
	 * 
	 * @param message
	 *            chybova hlaska.
	 */
	public ConnectionException(String message) {
		// No cause is carried, so the original exception is visible only where it was logged.
		super(message);
	}

	private static final long serialVersionUID = 5733080408285770443L;
}
