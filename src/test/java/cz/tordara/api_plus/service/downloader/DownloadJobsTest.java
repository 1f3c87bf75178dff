/*
 * Runs each kind of download request through the shared DownloadingServiceImpl singleton against a
 * stub process that is started once for the class. What each request writes is compared with the
 * token's lines in the stub's data file. Config and history are pointed at one folder with no
 * accounts, so requests run without configured accounts and failures are recorded in that history.
 * Each download since the stop moves the token's stop, so each test that relies on a stop uses a
 * token no other test in this class uses. The proxy tests swap the connection settings and restore
 * them afterwards.
 */
package cz.tordara.api_plus.service.downloader;

import static cz.tordara.api_plus.ProgramHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.pozadavek.PozadavekBuilder;
import cz.tordara.api_plus.pozadavek.PozadavekNastaveniZarazkyDleData;
import cz.tordara.api_plus.pozadavek.PozadavekNastaveniZarazkyDleIdPohybu;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyDleVypisu;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyOdZarazky;
import cz.tordara.api_plus.service.config.ConfigServiceImpl;
import cz.tordara.api_plus.service.config.domain.ConnectionSettings;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.config.domain.ProxySubType;
import cz.tordara.api_plus.service.config.domain.ProxyType;
import cz.tordara.api_plus.service.connection.domain.Response;
import cz.tordara.api_plus.service.history.HistoryServiceImpl;
import cz.tordara.api_plus.service.history.domain.HistoryItem;
import cz.tordara.api_plus.service.history.domain.Result;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The download jobs through the downloading service, as the window's workers run them, against the
 * bank API stand-in.
 */
public class DownloadJobsTest {

	private static Process stub;
	private static DownloadingServiceImpl downloader = DownloadingServiceImpl.getInstance();

	/**
	 * The proxy helper reads the connection settings of the loaded config, and the wrong-token
	 * test reads the loaded history, so both are set up here once.
	 */
	@BeforeClass
	public static void start() throws Exception {
		stub = startStub();
		File folder = configFolder("");
		ConfigServiceImpl.getInstance().setConfigFolder(folder.getAbsolutePath());
		ConfigServiceImpl.getInstance().lockConfigFile();
		ConfigServiceImpl.getInstance().loadConfig();
		HistoryServiceImpl.getInstance().setHistoryFolder(folder.getAbsolutePath());
		HistoryServiceImpl.getInstance().lockHistoryFile();
		HistoryServiceImpl.getInstance().loadHistory();
	}

	@AfterClass
	public static void stop() {
		stub.destroy();
	}

	/** The data file's movement lines of the token, as id;date;amount;currency;account;message. */
	private static List<String> movements(String token) throws Exception {
		// Keeps only lines whose first field is the token and drops that field, in file order, so
		// "tok;5;2026-03-02;..." becomes "5;2026-03-02;...".
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get("stubs/bank-api/transactions.csv"), StandardCharsets.UTF_8)) {
			if (line.startsWith(token + ";")) {
				lines.add(line.substring(token.length() + 1));
			}
		}
		return lines;
	}

	/**
	 * A request for the movements since the token's stop, under the account name "Účet", written
	 * as CSV into the output folder.
	 */
	private static Pozadavek sinceStop(String token, File output) {
		return new PozadavekPohybyOdZarazky("Účet", token, Format.CSV, output.getAbsolutePath(), false);
	}

	@Test
	public void movementsSinceTheStopAreDownloadedOnceAndTheNextDownloadReturnsNone() throws Exception {
		File first = Files.createTempDirectory("first").toFile();
		File second = Files.createTempDirectory("second").toFile();
		downloader.downloadAll(Arrays.asList(sinceStop(TOKEN_A, first)));
		downloader.downloadAll(Arrays.asList(sinceStop(TOKEN_A, second)));
		// Expects every movement of the token, which holds only while the data file lists them in
		// id order and nothing has yet moved this token's stop.
		assertEquals(movements(TOKEN_A), movementLines(first));
		// The second download still writes one file, but with no movement lines, because the stop
		// now sits at the newest movement.
		assertEquals(1, second.listFiles().length);
		assertEquals(0, movementLines(second).size());
	}

	@Test
	public void settingTheStopByMovementIdOrByDateChangesWhatTheNextDownloadReturns() throws Exception {
		List<String> all = movements(TOKEN_B);
		// Index 20 is the 21st movement, so once the stop is at its id the next download starts at
		// index 21.
		String id = all.get(20).split(";")[0];
		File afterId = Files.createTempDirectory("afterId").toFile();
		downloader.downloadAll(Arrays.asList(
				new PozadavekNastaveniZarazkyDleIdPohybu("Účet", TOKEN_B, Long.valueOf(id))));
		downloader.downloadAll(Arrays.asList(sinceStop(TOKEN_B, afterId)));
		assertEquals(all.subList(21, all.size()), movementLines(afterId));

		// The stop by date moves to the newest movement dated before that date, so the download
		// starts at index 10 only if no earlier movement shares its date.
		String date = all.get(10).split(";")[1];
		File fromDate = Files.createTempDirectory("fromDate").toFile();
		downloader.downloadAll(Arrays.asList(new PozadavekNastaveniZarazkyDleData("Účet", TOKEN_B,
				new SimpleDateFormat("yyyy-MM-dd").parse(date))));
		downloader.downloadAll(Arrays.asList(sinceStop(TOKEN_B, fromDate)));
		assertEquals(all.subList(10, all.size()), movementLines(fromDate));
	}

	@Test
	public void theOneOffDownloadsWriteTheMovementsOfThePeriodAndOfTheStatement() throws Exception {
		List<String> march = new ArrayList<String>();
		for (String movement : movements(TOKEN_C)) {
			if (movement.contains(";2026-03-")) {
				march.add(movement);
			}
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		File period = Files.createTempDirectory("period").toFile();
		downloader.provedPozadavek(PozadavekBuilder.vytvorPozadavekPohybyOdDoDataJednorazove(TOKEN_C, Format.CSV,
				period.getAbsolutePath(), day.parse("2026-03-01"), day.parse("2026-03-31"), false));
		assertEquals(march, movementLines(period));

		File statement = Files.createTempDirectory("statement").toFile();
		// Statements are monthly, so statement 3 of 2026 must hold the same March movements as the
		// period download.
		downloader.provedPozadavek(PozadavekBuilder.vytvorPozadavekPohybyDleIdVypisuJednorazove(TOKEN_C, Format.CSV,
				statement.getAbsolutePath(), 3, 2026, false));
		assertEquals(march, movementLines(statement));
		assertTrue(statement.listFiles()[0].getName().endsWith("_2026_3_statement.csv"));
	}

	/**
	 * Runs the request through an HTTP proxy on this machine that answers each request with the
	 * reply, or with nothing at all when the reply is null.
	 */
	private static Response throughProxy(String reply, Pozadavek pozadavek) throws Exception {
		ConnectionSettings settings = ConfigServiceImpl.getInstance().getConfig().getConnectionSettings();
		// Port 0 lets the system choose a free port. Closing this socket when the block ends makes
		// accept throw, which ends the thread's loop.
		try (ServerSocket proxy = new ServerSocket(0)) {
			new Thread(() -> {
				try {
					while (true) {
						try (Socket socket = proxy.accept()) {
							if (reply != null) {
								socket.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
							}
							// Reading until end of stream keeps each connection open until the
							// program closes its end.
							while (socket.getInputStream().read(new byte[4096]) != -1) {
								// until the program closes the connection
							}
						}
					}
				} catch (IOException e) {
					// the proxy is closed
				}
			}).start();
			// Makes the program use a manual HTTP proxy on localhost with empty credentials. The
			// finally block puts the earlier settings back for the tests that follow.
			ConfigServiceImpl.getInstance().getConfig().setConnectionSettings(
					new ConnectionSettings(ProxyType.MANUAL, ProxySubType.HTTP, "localhost", proxy.getLocalPort(), "", ""));
			return downloader.downloadAll(Arrays.asList(pozadavek)).get(0);
		} finally {
			ConfigServiceImpl.getInstance().getConfig().setConnectionSettings(settings);
		}
	}

	/**
	 * The timeout ends the test if a download waits forever on the silent proxy.
	 */
	@Test(timeout = 180000)
	public void aReplyWithoutAStatementNumberOrNoReplyEndsAsAFailureAndTheTokenStaysUsable() throws Exception {
		char[] token = new char[64];
		Arrays.fill(token, 'y');
		File output = Files.createTempDirectory("proxy").toFile();
		// The reply is a 200 whose four-byte body "2026" carries a year but no statement number.
		Response noNumber = throughProxy("HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\n2026", new PozadavekPohybyDleVypisu(
				"Výpisy", new String(token), Format.CSV, output.getAbsolutePath(), false, 2026, 1));
		assertEquals("Pro účet nenalezen žádný výpis.", noNumber.getChyboveZpravy().get(0));

		Response noReply = throughProxy(null, sinceStop(new String(token), output));
		assertEquals("Nastala chyba při komunikaci se serverem.", noReply.getChyboveZpravy().get(0));
		// The stand-in knows no such token.
		Response next = downloader.downloadAll(Arrays.asList(sinceStop(new String(token), output))).get(0);
		// A 500 from the stub shows that this request reached the server, so the token was still
		// usable after both failures.
		assertEquals(500, next.getResponseFromServer().getResponseCode());
	}

	@Test
	public void aWrongTokenIsRecordedAsFailedWithTheServersErrorText() throws Exception {
		File output = Files.createTempDirectory("wrong").toFile();
		char[] token = new char[64];
		Arrays.fill(token, 'x');
		downloader.downloadAll(Arrays.asList(new PozadavekPohybyOdZarazky("Chybný", new String(token), Format.CSV,
				output.getAbsolutePath(), false)));
		// No other test uses the account "Chybný", so the first history item of that account
		// belongs to this request.
		HistoryItem item = HistoryServiceImpl.getInstance().getHistory("Chybný").iterator().next();
		assertEquals(Result.FAIL, item.getResult());
		assertEquals(Integer.valueOf(500), item.getServerResponseCode());
		assertEquals("Neplatný token.", item.getServerErrorResponse());
		assertEquals(0, output.listFiles().length);
	}
}
