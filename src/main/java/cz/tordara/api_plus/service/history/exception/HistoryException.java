package cz.tordara.api_plus.service.history.exception;

/**
 * Vjímka, ke které dojde při chybě zápisu výsledků stahování dat do historie/logovacího
 * souboru.
 */
public class HistoryException extends Exception {

	private static final long serialVersionUID = 5918340707760083625L;

	/**
	 * This is a checked exception carrying only a message, with no cause attached.
	 */
	public HistoryException(String message) {
		super(message);
	}
}
