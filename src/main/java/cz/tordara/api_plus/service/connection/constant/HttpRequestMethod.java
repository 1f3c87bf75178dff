package cz.tordara.api_plus.service.connection.constant;

/**
 * Povolene http metody pro pristup k serveru
 * 
 *
 */
public enum HttpRequestMethod {
	/**
	 * Names are passed unchanged to setRequestMethod, so each must be an HTTP method name.
	 */
	GET, POST
}
