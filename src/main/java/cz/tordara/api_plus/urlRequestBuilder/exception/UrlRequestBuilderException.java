package cz.tordara.api_plus.urlRequestBuilder.exception;

/**
 * Výjimka při problému s vytvořením url adresy požadavku.
 */
public class UrlRequestBuilderException extends Exception {

	private static final long serialVersionUID = -5158283776704570979L;

	/**
	 * This carries only a message; the original exception is logged in buildURL rather than
	 * chained.
	 */
	public UrlRequestBuilderException(String message) {
		super(message);
	}
}
