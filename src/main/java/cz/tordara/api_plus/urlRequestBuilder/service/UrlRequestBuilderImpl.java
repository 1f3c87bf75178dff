/*
 * Builds request URLs for the server by filling in fixed path templates and putting the server
 * address read from a classpath properties file in front of them. The single instance reads that
 * address once in its constructor. Each public method replaces the placeholders and passes the
 * path to buildURL. buildURL fails on every call if the address could not be loaded.
 */
package cz.tordara.api_plus.urlRequestBuilder.service;

import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.urlRequestBuilder.exception.UrlRequestBuilderException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlRequestBuilderImpl implements UrlRequestBuilder {

	private static final Logger logger = LoggerFactory
			.getLogger(UrlRequestBuilderImpl.class);

	private static final String PROPERTIES = "properties/connection.properties";
	/**
	 * Dates go into paths as year-month-day with zero padding, such as 2020-03-05, formatted in
	 * the JVM default time zone.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	// narhazka url adresy
	private static final String LAST_TRANSACTIONS_URL_TEMPLATE = "/last/{token}/transactions.{extension}";
	/**
	 * Placeholders are literal text; replace swaps every occurrence, and values such as the token
	 * go in as they are.
	 */
	private static final String TRANSACTIONS_BY_ID_OF_STATEMENT = "/by-id/{token}/{year}/{id}/transactions.{extension}";
	private static final String TRANSACTIONS_BY_DATE = "/periods/{token}/{from}/{to}/transactions.{extension}";
	private static final String RESET_LAST_ID_BY_DATE = "/set-last-date/{token}/{date}/";
	private static final String RESET_LAST_ID_BY_ID = "/set-last-id/{token}/{id}/";
	
	/**
	 * Poslední výpis bez zadání ročníku.
	 */
	private static final String LAST_STATEMENT_ID = "/lastStatement/{token}/statement";
	/**
	 * Poslední výpis pro zadaný ročník.
	 */
	private static final String LAST_STATEMENT_ID_IN_YEAR = "/lastStatement/{token}/statement?year={year}";

	// singleton
	private static UrlRequestBuilderImpl urlRequestBuilder = null;

	// adresa serveru
	private final String server;

	private UrlRequestBuilderImpl() {
		this.server = getServerURL();
	}

	/**
	 * The first call creates the instance and caches it; later calls return it, so the server
	 * address is not read again.
	 */
	public static UrlRequestBuilderImpl getInstance() {
		if (urlRequestBuilder == null) {
			urlRequestBuilder = new UrlRequestBuilderImpl();
		}
		return urlRequestBuilder;
	}

	@Override
	public URL lastTransactionsUrl(final String token, final Format format)
			throws UrlRequestBuilderException {
		String url = LAST_TRANSACTIONS_URL_TEMPLATE.replace("{token}", token);
		url = url.replace("{extension}", format.getExtension());
		return buildURL(url);
	}

	@Override
	public URL transactionsByIdOfStatement(final String token,
			final Integer year, final Integer idOfStatement, Format format)
			throws UrlRequestBuilderException {

		String url = TRANSACTIONS_BY_ID_OF_STATEMENT.replace("{token}", token);
		// A null year or statement id throws NullPointerException here, before any URL is built.
		url = url.replace("{year}", year.toString());
		url = url.replace("{id}", idOfStatement.toString());

		url = url.replace("{extension}", format.getExtension());

		return buildURL(url);
	}

	@Override
	public URL transactionsByDate(final String token, final Date fromDate,
			final Date toDate, Format format) throws UrlRequestBuilderException {
		String url = TRANSACTIONS_BY_DATE.replace("{token}", token);
		url = url.replace("{from}", formatDate(fromDate));
		url = url.replace("{to}", formatDate(toDate));
		url = url.replace("{extension}", format.getExtension());

		return buildURL(url);
	}

	@Override
	public URL resetLastIdByDate(String token, Date dateTime)
			throws UrlRequestBuilderException {
		String url = RESET_LAST_ID_BY_DATE.replace("{token}", token);
		url = url.replace("{date}", formatDate(dateTime));
		return buildURL(url);
	}

	@Override
	public URL resetLastIdById(String token, Long id)
			throws UrlRequestBuilderException {
		String url = RESET_LAST_ID_BY_ID.replace("{token}", token);
		// String.valueOf turns a null id into the text "null" rather than throwing.
		url = url.replace("{id}", String.valueOf(id));
		return buildURL(url);
	}

	@Override
	public URL lastStatementId(String token, Integer year)
			throws UrlRequestBuilderException {
		String url;
		// Without a year, the path has no query; with year 2023, it ends in "statement?year=2023".
		if (year == null) {
			url = LAST_STATEMENT_ID.replace("{token}", token);
		} else {
			url = LAST_STATEMENT_ID_IN_YEAR.replace("{token}", token);
			url = url.replace("{year}", year.toString());
		}
		return buildURL(url);
	}

	/**
	 * Naformátuje datum podle daného vzoru.
	 *
	 * @param dateTime
	 *            datumm a čas
	 * @return datum a čas ve formátu dle vzoru
	 */
	private String formatDate(Date dateTime) {
		// A new formatter per call means no SimpleDateFormat instance is shared between callers.
		SimpleDateFormat fmt = new SimpleDateFormat(DATE_FORMAT);
		return fmt.format(dateTime);
	}

	/**
	 * Vytvoří z řetězce url adresy validní java.net.URL objekt.
	 * 
	 * @param url
	 *            Řetězec, kterým se inicializuje tvorba java.net.URL objektu
	 * @return java.net.URL objekt
	 * @throws UrlRequestBuilderException
	 *             Nepodařilo se vytvořit java.net.URL objekt.
	 */
	private URL buildURL(final String url) throws UrlRequestBuilderException {
		// pokud byl nacten soubor s konfiguraci serveru, pokracuju
		if (server != null) {
			// The server address has at most one trailing slash removed and every template starts
			// with "/", so with a configured address "srv/" the result is "srv/last/...".
			final String serverUrl = server + url;
			try {
				// adresa obsahuje token, proto se loguje jen adresa serveru
				logger.info("Vytvářím URL požadavku na server: " + server);
				// URL throws MalformedURLException when the combined text has no known protocol;
				// that is reported as UrlRequestBuilderException.
				return new URL(serverUrl);
			} catch (MalformedURLException e) {
				logger.error("Nepodařilo se z adresy serveru \"" + server
						+ "\" vytvořit java.net.URL objekt.", e);
				throw new UrlRequestBuilderException(
						"Nepodařilo se vytvořit platnou URL adresu.");
			}
		} else {
			// The server is null when the properties file could not be read.
			logger.error("Adresa serveru není nastavena: \"" + server + "\"");
			throw new UrlRequestBuilderException(
					"Adresa server není nastavena.");
		}
	}

	/**
	 * Načte konfigurační soubor s adresou serveru. Případné lomítko na konci
	 * adresy odstraní.
	 * 
	 * @return Adresu serveru.
	 */
	private String getServerURL() {
		// nastaveni adresy serveru
		ResourceBundle configProperties = null;
		// Try-with-resources closes the stream once the bundle has been read.
		try (InputStream properties = UrlRequestBuilderImpl.class.getClassLoader()
				.getResourceAsStream(PROPERTIES)) {
			configProperties = new PropertyResourceBundle(properties);
		} catch (IOException e) {
			logger.info(
					"Nepodařilo se načíst interní konfigurační soubor s URL serveru. ",
					e);
			return null;
		}
		String serverUrl = configProperties.getString("server.url");
		if (serverUrl != null) {
			// Only one trailing slash is removed: "srv/" becomes "srv", but "srv//" becomes
			// "srv/".
			serverUrl = (serverUrl.lastIndexOf('/') == serverUrl.length() - 1) ? serverUrl.substring(0,
					serverUrl.length() - 1) : serverUrl;
		} else {
			logger.error("Není nastavena konfigurační proměnná URL serveru.");
		}
		logger.info("Nastavuji konfigurační udaje URL serveru na adresu: "
				+ serverUrl);
		return serverUrl;
	}
}
