package cz.tordara.api_plus.service.connection.service;

import cz.tordara.api_plus.service.config.domain.ConnectionSettings;
import cz.tordara.api_plus.service.config.domain.ProxySubType;
import cz.tordara.api_plus.service.config.domain.ProxyType;
import cz.tordara.api_plus.service.connection.constant.HttpRequestMethod;
import cz.tordara.api_plus.service.connection.constant.HttpResponseCode;
import cz.tordara.api_plus.service.connection.domain.ResponseFromServer;
import cz.tordara.api_plus.service.connection.exception.ConnectionException;
import cz.tordara.api_plus.service.connection.exception.UnsupportedProtocolException;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementace protokolu pro komunikaci serverem. Vsechny pozadavky jdou ven v
 * pripade chybove odpovedi se loguje chyba a vraci prazdna odpoved. Jednotlive
 * objekty odpovedi obsahuji zpozdeni, ktere strezi server.
 * 
 *      
 */
public class ConnectionServiceImpl implements ConnectionService {

	private static final Logger logger = LoggerFactory
	  .getLogger(ConnectionServiceImpl.class);

	/**
	 * Connect timeout in milliseconds, 10000 ms = 10 s; it covers establishing the connection
	 * only.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 10000;

	/**
	 * Read timeout in milliseconds, 60000 ms = 60 s: the longest wait for the next data of the
	 * response.
	 */
	private static final int DEFAULT_READ_TIMEOUT = 60000;

	
	/**
	 * null means system proxy settings (openConnection with no argument); Proxy.NO_PROXY forces a
	 * direct connection.
	 */
	private Proxy proxy;

	/**
	 * Metoda zajisti pozadavek ze serveru FIO.
	 * 
	 * @param url url na ktere se pozadavek vola.
	 */
	@Override
	public ResponseFromServer doRequest(URL url) throws ConnectionException {
		return doRequest(url, HttpRequestMethod.GET);
	}
	
	/**
	 * Metoda zajisti pozadavek ze serveru FIO.
	 * 
	 * @param url url na ktere se pozadavek vola.
	 * @param method zadana http metoda. 
	 */
	@Override
	public ResponseFromServer doRequest(URL url, HttpRequestMethod method) throws ConnectionException {

		if (url == null) {
			logger.error("URL nesmi byt null.");
			throw new ConnectionException("URL nesmi byt null.");
		}
		// JVM-wide property set on every call; it affects all HttpURLConnection use in the
		// process, and each request opens a fresh connection.
		System.setProperty("http.keepAlive", "false");
		// Throws before any request is sent if the scheme is unsupported or opening the connection
		// fails.
		HttpURLConnection connection = getConnection(url);
		try {
			connection.setRequestMethod(method.name());
		} catch (ProtocolException e) {
			logger.error("Unsupported http method " + e.getMessage());
			throw new ConnectionException("Unsupported http method");			
		}
		connection.setRequestProperty("User-Agent",
				"FIO - IB downloader");
		connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
		connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
		// No request body is written, for GET and POST alike.
		connection.setDoOutput(false);
		connection.setDoInput(true);
		connection.setInstanceFollowRedirects(true);

		try {
			byte[] content = null;
			String errorMessage = null;
			logger.info("Provádím dotaz na server.");

			// getResponseCode sends the request; the status decides whether the body or the error
			// stream is read.
			int responseCode = connection.getResponseCode();
			// Only 200 yields content; any other status leaves content null, and errorMessage too
			// when the server sends no error body.
			if (responseCode == HttpResponseCode.OK.getCode().intValue()) {
				logger.info("Server vrátil kód: " + responseCode);
				content = IOUtils.toByteArray(connection.getInputStream());
			} else if (connection.getErrorStream() != null) {
				logger.warn("Server vrátil kód: " + responseCode);
				// The error body is decoded as UTF-8 whatever charset the response declares.
				errorMessage = IOUtils.toString(connection.getErrorStream(),
				  "utf-8");
				logger.warn("Chybová odpověď serveru: " + errorMessage);
			}
			// The delay header is read for every status, so error replies carry it too.
			Long delay = findOutDelayFromHttpHeaders(connection);
			return new ResponseFromServer(new Date(), responseCode,
			  content, errorMessage, delay, url.toExternalForm());
		} catch (IOException e) {
			logger.error("Chyba při čtení odpovědi ze serveru.", e);
			throw new ConnectionException("Can not read response from the server");
		} finally {
			// Runs on success and on failure, releasing the connection.
			connection.disconnect();
		}
	}

	/**
	 * Vraci konektor pouzity pro pripojeni k serveru.
	 * 
	 * @param url
	 *            adresa serveru, IS dle serializoveho cisla
	 * @return objekt spojeni podle pouziteho protokolu
	 * @throws ConnectionException
	 */
	private HttpURLConnection getConnection(URL url) throws ConnectionException {
		try {
			if ("http".equals(url.getProtocol())) {
				logger.warn("Není použito šifrované spojení pomocí protokolu \"https\"!");
				return getHttpURLConnection(url);
			} else if ("https".equals(url.getProtocol())) {
				return getHttpsConnection(url);
			}
		} catch (IOException e) {
			logger.error("Připojení k serveru se nezdařilo.", e);
			throw new ConnectionException("Připojení k serveru se nezdařilo.");
		}
		
		// Reached only when the scheme is neither http nor https.
		logger.error("Nepodporovaný protokol: \"" + url.getProtocol() + "\".");
		throw new UnsupportedProtocolException("Nepodporovaný protokol: "+ url.getProtocol());
	}

	/**
	 * Metoda vrati connection pro protokol http.
	 * 
	 * @param url URL adresa ISu.
	 * @return spojeni na server.
	 * @throws IOException
	 */
	private HttpURLConnection getHttpURLConnection(URL url) throws IOException {
		if (proxy == null) {
			return (HttpURLConnection) url.openConnection();
		}
		return (HttpURLConnection) url.openConnection(proxy);
	}

	/**
	 * Metoda vrati connection pro protokol https.
	 * 
	 * @param url URL adresa ISu.
	 * @return spojeni na server.
	 * @throws IOException
	 */
	private HttpsURLConnection getHttpsConnection(URL url) throws IOException {
		// The cast holds because the standard handler opens an https URL as an HttpsURLConnection.
		if (proxy == null) {
			return (HttpsURLConnection) url.openConnection();
		}
		return (HttpsURLConnection) url.openConnection(proxy);
	}

	/**
	 * Metoda ulozi do pole proxy URL proxyServeru z nastaveni klienta.
	 * 
	 * @param connectionSettings  nastaveni spojeni se serverem
	 */
	private void createProxy(ConnectionSettings connectionSettings) {
		// With no settings, the system proxy settings are used.
		if (connectionSettings == null){
			logger.warn("Objekt connectionSettings je null.");
			logger.warn("Pro připojení nastavuji použití systémového nastavení PROXY.");
			this.proxy = null;
			return;
		}
				
		ProxyType proxyType = connectionSettings.getProxyType();
		
		try {
			if (proxyType == ProxyType.SYSTEM_SETTINGS) {
				logger.warn("Pro připojení nastavuji použití systémového nastavení PROXY.");
				this.proxy = null;
			} else if (proxyType == ProxyType.NONE) {
				logger.info("Pro připojení nastavuji nepoužívání žádného PROXY.");
				this.proxy = Proxy.NO_PROXY;
			} else if (proxyType == ProxyType.MANUAL) {
				final ProxySubType proxySubType = connectionSettings
				  .getProxySubType();
				logger.info("Pro připojení nastavuji použití " + proxySubType
				  + " PROXY.");
				logger.info("PROXY hostname: "
				  + connectionSettings.getProxyHostName());
				logger.info("PROXY port: " + connectionSettings.getProxyPort());
				// A null host name or port, or a port outside 0-65535, throws here and falls into
				// the catch below.
				SocketAddress addr = new InetSocketAddress(
				  connectionSettings.getProxyHostName(),
				  connectionSettings.getProxyPort().intValue());
				// A subtype that is neither HTTP nor SOCKS nor SOCKS_AUTH leaves proxy at its
				// previous value.
				if (proxySubType == ProxySubType.HTTP) {
					this.proxy = new Proxy(Proxy.Type.HTTP, addr);
				}
				if (proxySubType == ProxySubType.SOCKS
				  || proxySubType == ProxySubType.SOCKS_AUTH) {
					if (proxySubType == ProxySubType.SOCKS_AUTH) {
						logger.info("PROXY username: "
						  + connectionSettings.getProxyUsername());
						logger.info("PROXY password: *****************************");
						// setDefault is JVM-wide and stays installed when settings change later;
						// the username and password are read each time authentication is
						// requested, not here, and are handed only to this SOCKS proxy.
						Authenticator.setDefault(new Authenticator() {
							@Override
							protected PasswordAuthentication getPasswordAuthentication() {
								if (!"SOCKS5".equals(getRequestingProtocol())
								  || !connectionSettings.getProxyHostName().equalsIgnoreCase(getRequestingHost())
								  || getRequestingPort() != connectionSettings.getProxyPort().intValue()) {
									return null;
								}
								return new PasswordAuthentication(
								  connectionSettings.getProxyUsername(),
								  connectionSettings.getProxyPassword()
								    .toCharArray());
							}
						});
					}
					this.proxy = new Proxy(Proxy.Type.SOCKS, addr);
				}
			} else {
				logger.warn("Neznámý typ PROXY: " + proxyType);
				logger.warn("Pro připojení nastavuji použití systémového nastavení PROXY");
				this.proxy = null;
			}
		} catch (Exception e) {
			logger.error("Při nastovování PROXY nastala chyba. Pro připojení nastavuji použití systémového PROXY");
			this.proxy = null;
		}
	}

	/**
	 * Metoda vytahne z odpovedi serveru zpozdeni, ktere je mezi dvema
	 * pozadavky.
	 * 
	 * @param connection
	 *            dotaz z ktereho se vytahuji data.
	 */
	private Long findOutDelayFromHttpHeaders(HttpURLConnection connection) {
		Long delay = null;
		// A non-numeric value is logged and gives null, the same as a missing header.
		String headerValue = connection.getHeaderField("x-IntervalUseToken");
		if (headerValue != null) {
			try {
				delay = Long.valueOf(headerValue);
			} catch (NumberFormatException e) {
				logger.error("Nepodařilo se převést hodnotu " + headerValue
				  + " na číslo.");
			}
		} else {
			logger.debug("V odpovědi není obsažena hlavička s informací o zpoždění mezi dvěma dotazy se stejným tokenem.");
		}
		return delay;
	}

	/**
	 * Nastaveni zpusobu pripojeni.
	 * 
	 * @param connectionSettings
	 *            objekt obsahujici data pro nastaveni spojeni.
	 */
	@Override
	public synchronized void setConnectionSettings(
	  ConnectionSettings connectionSettings) {
		createProxy(connectionSettings);
	}
}
