package cz.tordara.api_plus.service.connection.exception;

/**
 * Vyjimka pro nepodporovany protokol.
 * 
 *
 */
public class UnsupportedProtocolException extends ConnectionException {

	/**
	 * Nova vyjimka. Je pouzito stejne, jako ConnectionException.
	 * 
	 * @param message chybova hlaska.
	 */
	public UnsupportedProtocolException(String message) {
		// Thrown for any URL scheme other than http or https; a catch of ConnectionException also
		// catches it.
		super(message);
	}
	
	private static final long serialVersionUID = 8953963498937767703L;	
}
