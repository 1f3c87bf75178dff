/*
 * Drives the proxy dialog through the window that Main opens on a new config folder with no
 * accounts. Each test opens the dialog from the menu, fills fields found by their layout position
 * and clicks buttons by their Czech text. It then checks the config file on disk or how a download
 * behaves. All tests share one program instance and one folder, so they change the same saved
 * settings. The refusal test therefore compares the file before and after, whatever an earlier
 * test saved.
 */
package cz.tordara.api_plus.gui.dialogs;

import static cz.tordara.api_plus.ProgramHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.main.Main;
import cz.tordara.api_plus.pozadavek.PozadavekBuilder;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.config.domain.ProxySubType;
import cz.tordara.api_plus.service.config.domain.ProxyType;
import cz.tordara.api_plus.service.connection.domain.Response;
import cz.tordara.api_plus.service.downloader.DownloadingServiceImpl;

import java.io.File;
import java.net.Authenticator;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Nastroje > Nastavit proxy, on the window that Main starts.
 */
public class SettingsDialogTest {

	private static File folder;
	private static MainWindow window;

	@BeforeClass
	public static void start() throws Exception {
		folder = configFolder("");
		Main.main(new String[] { "-set", folder.getAbsolutePath() });
		// An empty config opens the add-account dialog first; it is closed as a user would.
		AddAccountDialog addAccount = waitForWindow(AddAccountDialog.class);
		click(addAccount, "Zavřít");
		window = waitForWindow(MainWindow.class);
	}

	/**
	 * clickMenu posts the click to the event thread, so the dialog's blocking setVisible does not
	 * hold up the test. waitForWindow then polls until the dialog shows.
	 */
	private SettingsDialog open() throws Exception {
		clickMenu(window, "Nastavit proxy");
		return waitForWindow(SettingsDialog.class);
	}

	/**
	 * Combo box 0 is the proxy type, and text fields 0 and 1 are host and port, in the dialog's
	 * row order. The changes run on the event thread, and the call waits for them to finish.
	 */
	private void fill(SettingsDialog dialog, String host, String port) throws Exception {
		onEdt(() -> {
			find(dialog, JComboBox.class, 0).setSelectedItem(ProxyType.MANUAL);
			find(dialog, JTextField.class, 0).setText(host);
			find(dialog, JTextField.class, 1).setText(port);
		});
	}

	/**
	 * Returns a port that was free a moment ago and is released again when the socket closes.
	 */
	private static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * A one-off movement download for TOKEN_A over today's date into the config folder; only the
	 * first Response is checked.
	 */
	private Response download() {
		return DownloadingServiceImpl.getInstance().provedPozadavek(PozadavekBuilder
				.vytvorPozadavekPohybyOdDoDataJednorazove(TOKEN_A, Format.CSV, folder.getAbsolutePath(), new Date(), new Date(), false)).get(0);
	}

	private String config() throws Exception {
		return new String(Files.readAllBytes(new File(folder, "FioApiPlusConfig.xml").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void aManualProxyIsSavedShownAgainAndUsedByTheNextDownload() throws Exception {
		int closedPort = closedPort();
		SettingsDialog dialog = open();
		fill(dialog, "localhost", String.valueOf(closedPort));
		click(dialog, "Uložit");
		waitUntil(() -> !dialog.isShowing());
		// Reading the file checks that Save persisted the values, not only kept them in memory.
		assertTrue(config().contains("<ProxyType>manual</ProxyType>"));
		assertTrue(config().contains("<ProxyHostName>localhost</ProxyHostName>"));
		assertTrue(config().contains("<ProxyPort>" + closedPort + "</ProxyPort>"));

		// Reopening builds a new dialog, so these fields hold values that fillValues loaded from
		// the saved settings.
		SettingsDialog again = open();
		assertEquals("localhost", find(again, JTextField.class, 0).getText());
		assertEquals(String.valueOf(closedPort), find(again, JTextField.class, 1).getText());
		click(again, "Zrušit");
		waitUntil(() -> !again.isShowing());

		// Nothing listens on the proxy's port, so a download through it cannot connect.
		assertEquals("Nastala chyba při komunikaci se serverem.", download().getChyboveZpravy().get(0));
	}

	@Test
	public void theUserAndPasswordOfASocksProxyAreHandedToThatProxyAlone() throws Exception {
		int closedPort = closedPort();
		SettingsDialog dialog = open();
		fill(dialog, "localhost", String.valueOf(closedPort));
		onEdt(() -> {
			find(dialog, JComboBox.class, 1).setSelectedItem(ProxySubType.SOCKS_AUTH);
			find(dialog, JTextField.class, 2).setText("uzivatel");
			find(dialog, JTextField.class, 3).setText("heslo");
		});
		click(dialog, "Uložit");
		waitUntil(() -> !dialog.isShowing());
		// The download applies the saved settings.
		download();
		// The default Authenticator returns the saved user when asked for the proxy's host and
		// port. A request for another host as a server requestor gets null, so the credentials go
		// only to that proxy.
		assertEquals("uzivatel", Authenticator.requestPasswordAuthentication("localhost", null, closedPort, "SOCKS5",
				"SOCKS authentication", null).getUserName());
		assertNull(Authenticator.requestPasswordAuthentication("bank.example", null, 443, "https", "API", "basic",
				new URL("https://bank.example/"), Authenticator.RequestorType.SERVER));
	}

	@Test
	public void anEmptyHostOrAPortThatIsNoNumberIsRefused() throws Exception {
		String saved = config();
		SettingsDialog dialog = open();
		fill(dialog, "", "abc");
		click(dialog, "Uložit");
		JOptionPane message = waitForMessage();
		// Two labels: one for the empty host and one for "abc", which fails the port range check.
		assertEquals(2, ((Object[]) message.getMessage()).length);
		click(message, "OK");
		waitUntil(() -> !message.isShowing());
		// After OK the dialog is still open and the file is byte-for-byte unchanged.
		assertTrue(dialog.isShowing());
		assertEquals(saved, config());
		click(dialog, "Zrušit");
		waitUntil(() -> !dialog.isShowing());
	}
}
