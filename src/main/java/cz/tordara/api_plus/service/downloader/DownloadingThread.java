/*
 * Runs one download request on its own thread. run validates the request and picks an execute
 * overload by its runtime type; each overload builds a URL, sends it through doRequest and passes
 * the server's answer to export. doRequest throttles per token through the shared delay service
 * and records the delay the server reports. export saves the data, remembers the last downloaded
 * statement and writes history. Every outcome, including validation and connection failures,
 * becomes a Response in responses, which callers read through getResponses after the thread ends,
 * while progress text goes to an optional dialog with the akce field carrying the current action
 * label between calls.
 */
package cz.tordara.api_plus.service.downloader;

import cz.tordara.api_plus.gui.dialogs.ProgressBarDialog;
import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.pozadavek.PozadavekNastaveniZarazkyDleData;
import cz.tordara.api_plus.pozadavek.PozadavekNastaveniZarazkyDleIdPohybu;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyDleVypisu;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyDleVypisuJednorazove;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyOdDoDataJednorazove;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyOdZarazky;
import cz.tordara.api_plus.pozadavek.PozadavekZjisteniPoslednihoVypisu;
import cz.tordara.api_plus.pozadavek.PozadavekZjisteniPoslednihoVypisuVRoce;
import cz.tordara.api_plus.service.config.ConfigService;
import cz.tordara.api_plus.service.config.ConfigServiceImpl;
import cz.tordara.api_plus.service.connection.constant.HttpResponseCode;
import cz.tordara.api_plus.service.connection.domain.Response;
import cz.tordara.api_plus.service.connection.domain.ResponseFromServer;
import cz.tordara.api_plus.service.connection.exception.ConnectionException;
import cz.tordara.api_plus.service.connection.service.ConnectionService;
import cz.tordara.api_plus.service.connection.service.ConnectionServiceImpl;
import cz.tordara.api_plus.service.connection.service.DelayService;
import cz.tordara.api_plus.service.connection.service.DelayServiceImpl;
import cz.tordara.api_plus.service.dataExporter.DataExporter;
import cz.tordara.api_plus.service.dataExporter.DataExporterImpl;
import cz.tordara.api_plus.service.dataExporter.domain.ExportResult;
import cz.tordara.api_plus.service.dataExporter.domain.ResultOfExport;
import cz.tordara.api_plus.service.history.HistoryService;
import cz.tordara.api_plus.service.history.HistoryServiceImpl;
import cz.tordara.api_plus.urlRequestBuilder.exception.UrlRequestBuilderException;
import cz.tordara.api_plus.urlRequestBuilder.service.UrlRequestBuilder;
import cz.tordara.api_plus.urlRequestBuilder.service.UrlRequestBuilderImpl;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vlakno, ktere zpracovava stahovani dat.
 * 
 * Zpracuje jeden pozadavek.
 */
public class DownloadingThread extends Thread {

	private static final Logger logger = LoggerFactory.getLogger(DownloadingThread.class);

	private UrlRequestBuilder urlRequestBuilder = UrlRequestBuilderImpl.getInstance();
	/**
	 * Each thread gets its own connection service, configured in the constructor, while the URL
	 * builder is a shared singleton.
	 */
	private ConnectionService connectionService = new ConnectionServiceImpl();
	/**
	 * Shared singleton that spaces out requests per token; doRequest locks on it when storing the
	 * server's delay.
	 */
	private DelayService delayService;
	private ResourceBundle i18n;
	private Pozadavek pozadavek;
	private HistoryService historyService;
	private ConfigService configService;
	private DataExporter dataExporter;

	/**
	 * Progress bar listener.
	 * Muze byt null.
	 */
	private ProgressBarDialog progressBarDialog;

	/**
	 * Aktualni akce zobrazovana v progress baru
	 */
	private String akce;

	/**
	 * Odpovedi ze serveru
	 */
	private List<Response> responses;

	/**
	 * Vytvori vlakno pro stazeni dat
	 * @param pozadavek - pozadavek
	 * @param progressBarDialog - dialog progress bary
	 */
	public DownloadingThread(Pozadavek pozadavek, ProgressBarDialog progressBarDialog) {
		// connectionService already exists from its field initializer, so settings are taken from
		// the config when the thread is built, not when it runs.
		this.connectionService.setConnectionSettings(ConfigServiceImpl.getInstance().getConfig()
				.getConnectionSettings());
		this.delayService = DelayServiceImpl.getInstance();
		this.i18n = ResourceBundle.getBundle("messages/Messages"); //$NON-NLS-1$
		this.historyService = HistoryServiceImpl.getInstance();
		this.configService = ConfigServiceImpl.getInstance();
		this.dataExporter = new DataExporterImpl();
		this.progressBarDialog = progressBarDialog;
		this.pozadavek = pozadavek;
	}

	@Override
	public void run() {
		// A fresh list for each run; before run starts, getResponses returns null.
		this.responses = new ArrayList<Response>();
		if (pozadavek != null) {
			// The validation messages double as the error list: the catch blocks append to it, so
			// validate must return a modifiable list.
			List<String> validacniZpravy = pozadavek.validate();
			if (validacniZpravy.isEmpty()) {
				try {

					// The checks run in this order and the first matching type wins. The
					// statement-range variant adds to responses itself, so its return value is not
					// added here; every other variant yields exactly one Response.
					if (pozadavek instanceof PozadavekPohybyDleVypisu) {
						execute((PozadavekPohybyDleVypisu) pozadavek);
					} else if (pozadavek instanceof PozadavekPohybyOdZarazky) {
						responses.add(execute((PozadavekPohybyOdZarazky) pozadavek));
					} else if (pozadavek instanceof PozadavekPohybyOdDoDataJednorazove) {
						responses.add(execute((PozadavekPohybyOdDoDataJednorazove) pozadavek));
					} else if (pozadavek instanceof PozadavekPohybyDleVypisuJednorazove) {
						responses.add(execute((PozadavekPohybyDleVypisuJednorazove) pozadavek));
					} else if (pozadavek instanceof PozadavekZjisteniPoslednihoVypisu) {
						responses.add(execute((PozadavekZjisteniPoslednihoVypisu) pozadavek));
					} else if (pozadavek instanceof PozadavekZjisteniPoslednihoVypisuVRoce) {
						responses.add(execute((PozadavekZjisteniPoslednihoVypisuVRoce) pozadavek));
					} else if (pozadavek instanceof PozadavekNastaveniZarazkyDleIdPohybu) {
						responses.add(execute((PozadavekNastaveniZarazkyDleIdPohybu) pozadavek));
					} else if (pozadavek instanceof PozadavekNastaveniZarazkyDleData) {
						responses.add(execute((PozadavekNastaveniZarazkyDleData) pozadavek));
					} else {
						logger.error("Nepodporavny typ pozadavku.");
					}
				} catch (UrlRequestBuilderException e) {
					// A failure ends the whole request, but responses already added are kept, such
					// as statements downloaded before the failure. The error itself is recorded as
					// a Response with no server answer.
					logger.error("Chyba aplikace - chyba při výtváření požadavku.", e);
					validacniZpravy.add("Chyba aplikace - chyba při výtváření požadavku.");
					responses.add(export(pozadavek, null, validacniZpravy));
				} catch (ConnectionException e) {
					logger.error("Nastala chyba při komunikaci se serverem.", e);
					validacniZpravy.add("Nastala chyba při komunikaci se serverem.");
					responses.add(export(pozadavek, null, validacniZpravy));
				}
			} else {
				// Invalid requests are never sent, but they still produce a Response, so the
				// messages reach the caller and, when an account name is set, the history.
				responses.add(export(pozadavek, null, validacniZpravy));
			}
		} else {
			logger.error("Není nastavena konfigurace stahování.");
		}
		// Runs in every branch, including a null request, so the dialog is marked done and its
		// counter advances.
		doFinishAction();
	}

	/**
	 * 
	 * @return odpovedi ze serveru
	 */
	public List<Response> getResponses() {
		// Returns the same list that run fills, neither copied nor synchronized, so read it only
		// after the thread has finished.
		return this.responses;
	}

	/**
	 * provede požadavek na FIO server
	 * 
	 * @param url
	 * @param token
	 * @return odpověď ze serveru
	 * @throws ConnectionException
	 */
	private ResponseFromServer doRequest(URL url, String token) throws ConnectionException {

		try {
			addToProgress(akce, i18n.getString("download.progress.detail.znovupouzitiTokenu")); //$NON-NLS-1$
			// Blocks until this token may be used again; the detail messages reuse the akce label
			// set by the calling execute method.
			delayService.waitIfNecessary(token);
			addToProgress(akce, i18n.getString("download.progress.detail.komunikaceSeServerem")); //$NON-NLS-1$
			ResponseFromServer response = connectionService.doRequest(url);
			// The delay and the token release are made under one lock on the shared service, so
			// they change together for any other code synchronizing on it.
			synchronized (delayService) {
				delayService.setDelay(response.getDelay());
				delayService.setIsRequest(token, false);
			}
			addToProgress(akce, i18n.getString("download.progress.detail.komunikaceSeServeremDokoncena")); //$NON-NLS-1$
			return response;
		} catch (ConnectionException e) {
			logger.error("Nastala chyba při komunikaci se serverem.");
			// Releases the token claimed in waitIfNecessary, or the next request with it waits
			// forever.
			delayService.setIsRequest(token, false);
			// Rethrown so the catch in run records the failure as a Response.
			throw e;
		}
	}

	private Response execute(PozadavekNastaveniZarazkyDleData pozadavek) throws UrlRequestBuilderException,
			ConnectionException {
		addToProgress(
				i18n.getString("download.progress.akce.nastaveniZarazkyDleData"), i18n.getString("download.progress.detail.generujiURL")); //$NON-NLS-1$ //$NON-NLS-2$
		// The reset URL is built from the token and date; no result data is parsed, and the answer
		// is just exported.
		URL url = urlRequestBuilder.resetLastIdByDate(pozadavek.getToken(), pozadavek.getDatum());
		ResponseFromServer odpovedZeServeru = doRequest(url, pozadavek.getToken());
		return export(pozadavek, odpovedZeServeru, null);
	}

	private Response execute(PozadavekNastaveniZarazkyDleIdPohybu pozadavek)
			throws UrlRequestBuilderException, ConnectionException {
		addToProgress(
				i18n.getString("download.progress.akce.nastaveniZarazkyDleIdPohybu"), i18n.getString("download.progress.detail.generujiURL")); //$NON-NLS-1$ //$NON-NLS-2$
		// Same as the date variant, but keyed by the movement id.
		URL url = urlRequestBuilder.resetLastIdById(pozadavek.getToken(), pozadavek.getIdPohybu());
		ResponseFromServer odpovedZeServeru = doRequest(url, pozadavek.getToken());
		return export(pozadavek, odpovedZeServeru, null);
	}

	/**
	 * Postupne exportuje ze zadaneho roku a čísla výpisu.
	 * 
	 * @param pozadavek
	 * @throws UrlRequestBuilderException
	 * @throws ConnectionException
	 */
	private List<Response> execute(PozadavekPohybyDleVypisu pozadavek) throws UrlRequestBuilderException,
			ConnectionException {
		/* Tahle cast zjisti posledni vypis z FIO banky */
		PozadavekZjisteniPoslednihoVypisu posledniVypisPozadavek = new PozadavekZjisteniPoslednihoVypisu(pozadavek
				.getNazevUctu(), pozadavek.getToken());
		// The latest-statement lookup parses the server's year and statement id into its response;
		// this pair bounds the whole walk below.
		Response posledniVypisResponse = execute(posledniVypisPozadavek);
		// Added straight to responses, so statements already downloaded stay there when a later
		// request fails.
		responses.add(posledniVypisResponse);
		ResponseFromServer posledniVypisOdpovedZeServeru = posledniVypisResponse.getResponseFromServer();
		/* -- konec -- */

		/* Pote, jestlize se jednalo o uspesne zjisteni posledniho vypisu je provedna jeste tato cast */
		if (posledniVypisOdpovedZeServeru.getRok() != null && posledniVypisOdpovedZeServeru.getIdVypisu() != null) {

			// Downloads run only when the lookup produced both a year and an id; otherwise
			// responses holds just the lookup.
			Integer idVypisu = pozadavek.getCisloVypisu();
			Integer rok = pozadavek.getRok();

			// Walks years from the requested one up to the latest. Example: start year R at
			// statement 5, latest year R+2 with id 3. Year R asks for its own last id, say 12, and
			// downloads 5..12; R+1 starts at 1 and goes up to its last id, say 10; R+2 downloads
			// 1..3; rok then becomes R+3 and the loop ends. A start year above the latest
			// downloads nothing.
			while (rok <= posledniVypisOdpovedZeServeru.getRok()) {
				/* pro predchozi roky je nutne nejdrive zjistit posledni vypis v danem roce */
				if (rok < posledniVypisOdpovedZeServeru.getRok()) {
					PozadavekZjisteniPoslednihoVypisuVRoce posledniVypisVRocePozadavek = new PozadavekZjisteniPoslednihoVypisuVRoce(
							pozadavek.getNazevUctu(), pozadavek.getToken(), rok);
					// Past years need their own lookup, because the id from the first lookup only
					// bounds the final year.
					posledniVypisResponse = execute(posledniVypisVRocePozadavek);
					responses.add(posledniVypisResponse);
					ResponseFromServer posledniVypisVRoceOdpovedZeServeru = posledniVypisResponse
							.getResponseFromServer();

					// If that year yields no statement id, its downloads are skipped, but the
					// counter still resets and the year still advances below.
					if (posledniVypisVRoceOdpovedZeServeru.getIdVypisu() != null
							&& posledniVypisVRoceOdpovedZeServeru.getRok() != null) {
						while (idVypisu <= posledniVypisVRoceOdpovedZeServeru.getIdVypisu()) {

							String progressStr = MessageFormat.format(
									i18n.getString("download.progress.akce.stahovaniVypisu"), idVypisu, rok); //$NON-NLS-1$
							addToProgress(progressStr, i18n.getString("download.progress.detail.generujiURL")); //$NON-NLS-1$
							URL url = urlRequestBuilder.transactionsByIdOfStatement(pozadavek.getToken(), rok,
									idVypisu, pozadavek.getFormat());
							ResponseFromServer odpovedZeServeru = doRequest(url, pozadavek.getToken());
							// A per-statement copy of the request, so export records this exact
							// year and number as the account's last downloaded statement.
							PozadavekPohybyDleVypisu p = new PozadavekPohybyDleVypisu(pozadavek.getNazevUctu(),
									pozadavek.getToken(), pozadavek.getFormat(), pozadavek.getVystupniAdresar(),
									pozadavek.getPrepsatVystupniSoubor(), rok, idVypisu);
							// Each statement is exported as soon as it arrives, so a later failure
							// leaves earlier files and responses in place.
							responses.add(export(p, odpovedZeServeru, null));
							idVypisu++;
						}
					}

					/* dalsi rok zacina prvnim vypisem */
					idVypisu = 1;
					rok++;
				} else {
					// In the final year the bound is the id from the first lookup; a starting
					// number already above it downloads nothing.
					while (idVypisu <= posledniVypisOdpovedZeServeru.getIdVypisu()) {

						String progressStr = MessageFormat.format(i18n.getString("download.progress.akce.stahovaniVypisu"), //$NON-NLS-1$
								idVypisu, rok);
						addToProgress(progressStr, i18n.getString("download.progress.detail.generujiURL")); //$NON-NLS-1$
						URL url = urlRequestBuilder.transactionsByIdOfStatement(pozadavek.getToken(), rok, idVypisu,
								pozadavek.getFormat());
						ResponseFromServer odpovedZeServeru = doRequest(url, pozadavek.getToken());
						PozadavekPohybyDleVypisu p = new PozadavekPohybyDleVypisu(pozadavek.getNazevUctu(),
								pozadavek.getToken(), pozadavek.getFormat(), pozadavek.getVystupniAdresar(),
								pozadavek.getPrepsatVystupniSoubor(), rok, idVypisu);
						responses.add(export(p, odpovedZeServeru, null));
						idVypisu++;
					}
					// Moves past the latest year, which ends the outer loop.
					rok++;
				}
			}
		}
		// Returns the field itself, which run already holds, so run ignores this result.
		return responses;
	}

	private Response execute(PozadavekPohybyDleVypisuJednorazove pozadavek) throws UrlRequestBuilderException,
			ConnectionException {
		String progressStr = MessageFormat
				.format(i18n.getString("download.progress.akce.stahovaniVypisu"), pozadavek.getCisloVypisu(), pozadavek.getRok()); //$NON-NLS-1$
		// Downloads a single statement by year and number with one request.
		addToProgress(progressStr, i18n.getString("download.progress.detail.generujiURL")); //$NON-NLS-1$
		URL url = urlRequestBuilder.transactionsByIdOfStatement(pozadavek.getToken(), pozadavek.getRok(), pozadavek
				.getCisloVypisu(), pozadavek.getFormat());
		ResponseFromServer odpovedZeServeru = doRequest(url, pozadavek.getToken());
		return export(pozadavek, odpovedZeServeru, null);
	}

	private Response execute(PozadavekPohybyOdDoDataJednorazove pozadavek) throws UrlRequestBuilderException,
			ConnectionException {
		addToProgress(
				i18n.getString("download.progress.akce.stazeniDatVObdobi"), i18n.getString("download.progress.detail.generujiURL")); //$NON-NLS-1$ //$NON-NLS-2$
		// A single request for the range from odData to doData, in the requested format.
		URL url = urlRequestBuilder.transactionsByDate(pozadavek.getToken(), pozadavek.getOdData(), pozadavek
				.getDoData(), pozadavek.getFormat());
		ResponseFromServer odpovedZeServeru = doRequest(url, pozadavek.getToken());
		return export(pozadavek, odpovedZeServeru, null);
	}

	private Response execute(PozadavekPohybyOdZarazky pozadavek) throws UrlRequestBuilderException,
			ConnectionException {
		addToProgress(
				i18n.getString("download.progress.akce.stahovaniOdZarazky"), i18n.getString("download.progress.detail.generujiURL")); //$NON-NLS-1$ //$NON-NLS-2$
		// The URL depends only on the token and format; no range is sent from here.
		URL url = urlRequestBuilder.lastTransactionsUrl(pozadavek.getToken(), pozadavek.getFormat());
		ResponseFromServer odpovedZeServeru = doRequest(url, pozadavek.getToken());
		Response response = export(pozadavek, odpovedZeServeru, null);
		doFinishAction();
		return response;
	}

	private Response execute(PozadavekZjisteniPoslednihoVypisu pozadavek) throws UrlRequestBuilderException,
			ConnectionException {
		// Stays null unless an OK body could not be parsed; a non-OK answer is exported without
		// messages.
		List<String> chyboveZpravy = null;

		addToProgress(
				i18n.getString("download.progress.akce.posledniDostupnyVypis"), i18n.getString("download.progress.detail.generujiURL")); //$NON-NLS-1$ //$NON-NLS-2$
		// A null year here, where the per-year variant passes rok.
		URL url = urlRequestBuilder.lastStatementId(pozadavek.getToken(), null);
		ResponseFromServer odpovedZeServeru = doRequest(url, pozadavek.getToken());
		// The body is parsed only on an OK code and is read as "year,id"; for example, "12,34"
		// gives rok 12 and id 34.
		if (odpovedZeServeru.getResponseCode() == HttpResponseCode.OK.getCode()) {
			Integer id = parseIdFromResponse(odpovedZeServeru.getContent());
			Integer rok = parseYearFromContent(odpovedZeServeru.getContent());
			if (id != null && rok != null) {
				// A copy of the answer that carries the parsed id and year, which the
				// statement-range download checks.
				odpovedZeServeru = new ResponseFromServer(odpovedZeServeru, id, rok);
			} else {
				// Even when nothing is found, the raw answer is still exported, with the message
				// attached.
				addToProgress(i18n.getString("download.progress.akce.ucetZadnyVypis"), null); //$NON-NLS-1$
				logger.warn("Pro účet nenalezen žádný výpis."); //$NON-NLS-1$
				chyboveZpravy = new ArrayList<String>();
				chyboveZpravy.add("Pro účet nenalezen žádný výpis."); //$NON-NLS-1$
			}
		}
		return export(pozadavek, odpovedZeServeru, chyboveZpravy);
	}

	private Response execute(PozadavekZjisteniPoslednihoVypisuVRoce pozadavek) throws UrlRequestBuilderException,
			ConnectionException {
		List<String> chyboveZpravy = null;

		String progressStr = MessageFormat.format(i18n.getString("download.progress.akce.posledniDostupnyVypisVRoce"), //$NON-NLS-1$
				pozadavek.getRok());
		addToProgress(progressStr, i18n.getString("download.progress.detail.generujiURL")); //$NON-NLS-1$

		// The same lookup limited to the given year; the parsing and no-statement handling mirror
		// the unrestricted variant.
		URL url = urlRequestBuilder.lastStatementId(pozadavek.getToken(), pozadavek.getRok());
		ResponseFromServer odpovedZeServeru = doRequest(url, pozadavek.getToken());
		if (odpovedZeServeru.getResponseCode() == HttpResponseCode.OK.getCode()) {
			Integer id = parseIdFromResponse(odpovedZeServeru.getContent());
			Integer rok = parseYearFromContent(odpovedZeServeru.getContent());
			if (id != null && rok != null) {
				odpovedZeServeru = new ResponseFromServer(odpovedZeServeru, id, rok);
			} else {
				String progressMsg = MessageFormat.format(
						i18n.getString("download.progress.akce.ucetZadnyVypisVRoce"), pozadavek.getRok()); //$NON-NLS-1$
				addToProgress(progressMsg, null);
				logger.warn("Pro účet v roce " + pozadavek.getRok() + " nenalezen žádný výpis."); //$NON-NLS-1$
				chyboveZpravy = new ArrayList<String>();
				chyboveZpravy.add("Pro účet v roce " + pozadavek.getRok() + " nenalezen žádný výpis."); //$NON-NLS-1$
			}
		}
		return export(pozadavek, odpovedZeServeru, chyboveZpravy);
	}

	private Response export(Pozadavek pozadavek, ResponseFromServer odpovedZeServeru, List<String> chyboveZpravy) {
		ResultOfExport resultOfExport = null;
		// Nothing is exported without a server answer, so resultOfExport stays null for validation
		// and connection errors.
		if (odpovedZeServeru != null) {
			addToProgress(akce, i18n.getString("download.progress.detail.ukladamData")); //$NON-NLS-1$
			resultOfExport = dataExporter.exportData(pozadavek, odpovedZeServeru);
			addToProgress(akce, i18n.getString("download.progress.detail.ukladamDataDokonceno")); //$NON-NLS-1$
		}

		// Only statement requests move the saved position, and only when the server answered OK
		// and the export also reported OK.
		if (pozadavek.getNazevUctu() != null && pozadavek instanceof PozadavekPohybyDleVypisu) {
			PozadavekPohybyDleVypisu vypisyPozadavek = (PozadavekPohybyDleVypisu) pozadavek;
			if (odpovedZeServeru != null && odpovedZeServeru.getResponseCode() == HttpResponseCode.OK.getCode()
					&& resultOfExport != null && resultOfExport.getResult() == ExportResult.OK) {
				configService.setPosledniStazenyVypis(vypisyPozadavek.getNazevUctu(), vypisyPozadavek.getRok(),
						vypisyPozadavek.getCisloVypisu());
			}
		}

		Response response = new Response(pozadavek, odpovedZeServeru, resultOfExport, chyboveZpravy);
		// History is written only for requests with an account name; the Response is returned
		// either way.
		if (pozadavek.getNazevUctu() != null) {
			historyService.addToHistory(response);
		}
		return response;
	}

	private Integer parseYearFromContent(byte[] content) {
		// Decoded with the platform default charset.
		String contentStr = new String(content);
		try {
			// split always yields at least one element, so index 0 cannot fail; an empty or
			// non-numeric first field throws NumberFormatException and gives null.
			String[] splitted = contentStr.split(","); //$NON-NLS-1$
			return Integer.parseInt(splitted[0]);
		} catch (NumberFormatException e) {
			logger.warn("Z odpovědi ze serveru se nepodařil zjisti rok výpisu. (\"" + contentStr + "\")"); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * parsuje ID z odpovedi ze serveru
	 * 
	 * @param content
	 * @return
	 */
	private Integer parseIdFromResponse(byte[] content) {
		String contentStr = new String(content);
		try {
			String[] splitted = contentStr.split(","); //$NON-NLS-1$
			// A body with no comma splits into one element, so the index error is caught as well
			// and null is returned.
			return Integer.parseInt(splitted[1]);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			logger.warn("Z odpovědi ze serveru se nepodařilo zjistit ID výpisu. (\"" + contentStr + "\")", e); //$NON-NLS-1$
			return null;
		}
	}

	private void addToProgress(String akce, String podrobnostiAkce) {
		// Stored even without a dialog, because doRequest and export reuse this label for their
		// detail messages.
		this.akce = akce;
		if (progressBarDialog != null) {
			String str;
			if (podrobnostiAkce == null) {
				str = akce;
			} else {
				// For example, action "A" with detail "B" shows as "A (B)".
				str = akce + " (" + podrobnostiAkce + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Uses the request this thread was built with, so nested lookups and per-statement
			// copies all update the same account row.
			progressBarDialog.updateTableModel(pozadavek.getNazevUctu(), str);
		}
	}

	private void doFinishAction() {
		if (progressBarDialog != null) {
			// Nothing happens without a dialog; otherwise the row shows the finished label and the
			// bar advances by one.
			addToProgress(i18n.getString("download.progress.akce.dokonceno"), null); //$NON-NLS-1$
			progressBarDialog.inkrementProgressBar();
		}
	}
}
