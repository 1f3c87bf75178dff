/*
 * Starts the process from startStub, then the program on a config folder with two accounts that
 * share one output folder, plus a prepared history file for the first account. The tests then
 * check the main window's account list, menus, history table, account settings, download dialog,
 * help and the download-all job. All tests share one window and one running program, so their
 * order matters. The history test allows for rows added by a download. The download test expects
 * three history rows for the first account afterwards.
 */
package cz.tordara.api_plus.gui.windows;

import static cz.tordara.api_plus.ProgramHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.tordara.api_plus.gui.component.AccountSettingsPanel;
import cz.tordara.api_plus.gui.dialogs.DownloadDialog;
import cz.tordara.api_plus.gui.dialogs.NapovedaDialog;
import cz.tordara.api_plus.gui.dialogs.ResultsOfDownloadingDialog;
import cz.tordara.api_plus.main.Main;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.history.domain.HistoryItem;
import cz.tordara.api_plus.service.history.domain.Result;

import com.toedter.calendar.JDateChooser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The window started by Main on a -set config folder, and the jobs run from it.
 */
public class MainWindowTest {

	private static Process stub;
	private static File output;
	private static MainWindow window;

	@BeforeClass
	public static void start() throws Exception {
		stub = startStub();
		output = Files.createTempDirectory("out").toFile();
		File folder = configFolder(account("Běžný účet", TOKEN_A, "LAST_TRANSACTIONS", output, "")
				+ account("Spořicí účet", TOKEN_B, "LAST_TRANSACTIONS", output, ""));
		// Two items for the first account: a successful LAST_TRANSACTIONS in csv, and a
		// RESET_LAST_ID_BY_ID with result -1, code 500, parameters "Id pohybu: 5" and no format
		// element.
		String history = "<History><Account name=\"Běžný účet\">"
				+ "<Item><date>2026-03-01T10:00:00Z</date><type>LAST_TRANSACTIONS</type><format>csv</format>"
				+ "<parameters></parameters><result>0</result><serverResponseCode>200</serverResponseCode></Item>"
				+ "<Item><date>2026-04-01T10:00:00Z</date><type>RESET_LAST_ID_BY_ID</type>"
				+ "<parameters>Id pohybu: 5</parameters><result>-1</result><serverResponseCode>500</serverResponseCode>"
				+ "</Item></Account></History>";
		Files.write(new File(folder, "FioApiPlusHistory.xml").toPath(), history.getBytes(StandardCharsets.UTF_8));

		// The program runs in this JVM on the folder given with -set, and waitForWindow polls
		// until its main window shows.
		Main.main(new String[] { "-set", folder.getAbsolutePath() });
		window = waitForWindow(MainWindow.class);
	}

	@AfterClass
	public static void stop() {
		// Ends the server process started in start.
		stub.destroy();
	}

	@Test
	public void listsTheAccountsOfTheConfigFolderWithTextInEveryMenu() throws Exception {
		// The first JList in layout order is the account list, which keeps the config's order.
		JList<?> accounts = find(window, JList.class, 0);
		assertEquals(2, accounts.getModel().getSize());
		assertEquals("Běžný účet", accounts.getModel().getElementAt(0).toString());
		assertEquals("Spořicí účet", accounts.getModel().getElementAt(1).toString());
		for (int m = 0; m < window.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = window.getJMenuBar().getMenu(m);
			assertFalse(menu.getText().isEmpty());
			for (int i = 0; i < menu.getItemCount(); i++) {
				// getItem returns null for separators, which are skipped.
				if (menu.getItem(i) != null) {
					assertFalse(menu.getItem(i).getText().isEmpty());
				}
			}
		}
	}

	@Test
	public void showsTheLoadedHistoryOfTheSelectedAccountNewestFirst() throws Exception {
		JTable table = find(window, JTable.class, 0);
		TableModel model = table.getModel();
		// A download run by another test adds its rows on top.
		int newer = model.getRowCount() - 2;
		// Newest first puts the prepared April item above the March one, as the last two rows.
		// Column 1 holds the localized type text, column 3 the parameters and column 4 the
		// HistoryItem.
		assertEquals("Nastavení zarážky dle ID pohybu", model.getValueAt(newer, 1));
		assertEquals("Id pohybu: 5", model.getValueAt(newer, 3));
		assertEquals(Result.FAIL, ((HistoryItem) model.getValueAt(newer, 4)).getResult());
		// The March item in the row below carries the csv format.
		assertEquals(Format.CSV, model.getValueAt(newer + 1, 2));
		assertEquals(Date.class, model.getColumnClass(0));
		// Only the HistoryItem column is editable.
		assertTrue(model.isCellEditable(newer, 4));
		assertFalse(model.isCellEditable(newer, 3));
	}

	@Test
	public void clickingTheSelectedStatementsRadioAgainKeepsTheChosenStatementFormat() throws Exception {
		// Selecting the first account fills the settings panel that the radio buttons and the
		// format box are taken from.
		onEdt(() -> find(window, JList.class, 0).setSelectedIndex(0));
		AccountSettingsPanel panel = find(window, AccountSettingsPanel.class, 0);
		JRadioButton statements = find(panel, JRadioButton.class, 1);
		JComboBox<?> format = find(panel, JComboBox.class, 0);
		// Clicking the already selected statements radio a second time must not reset the format
		// that was just chosen.
		onEdt(() -> {
			statements.doClick();
			format.setSelectedItem(Format.MT940);
			statements.doClick();
		});
		assertEquals(Format.MT940, format.getSelectedItem());
		// Restores the first radio and CSV for the account.
		onEdt(() -> {
			find(panel, JRadioButton.class, 0).doClick();
			format.setSelectedItem(Format.CSV);
		});

		clickMenu(window, "Jednorázové stažení");
		DownloadDialog dialog = waitForWindow(DownloadDialog.class);
		// Combo box 1 is the dialog's format box.
		JComboBox<?> dialogFormat = find(dialog, JComboBox.class, 1);
		onEdt(() -> {
			button(dialog, "Oficiální výpis").doClick();
			dialogFormat.setSelectedItem(Format.PDF);
			button(dialog, "Oficiální výpis").doClick();
		});
		assertEquals(Format.PDF, dialogFormat.getSelectedItem());

		// With a date field cleared, the folder button still opens the folder chooser.
		onEdt(() -> {
			button(dialog, "Pohyby za období").doClick();
			find(dialog, JDateChooser.class, 0).setDate(null);
		});
		// click runs later, so the modal file chooser does not block. The chooser that is found is
		// then cancelled on the event thread.
		click(dialog, "Vybrat výstupní adresář");
		SwingUtilities.invokeLater(waitForComponent(JFileChooser.class)::cancelSelection);
		click(dialog, "Zavřít");
		waitUntil(() -> !dialog.isShowing());
	}

	@Test
	public void helpOpensFromTheMenuAndCloses() throws Exception {
		clickMenu(window, "Nápověda");
		NapovedaDialog help = waitForWindow(NapovedaDialog.class);
		// The help text is expected to mention the -silent option.
		assertTrue(find(help, JTextArea.class, 0).getText().contains("-silent"));
		click(help, "Zavřít");
		waitUntil(() -> !help.isShowing());
	}

	@Test
	public void downloadingAllShowsTheResultsAndWritesTheMovementsOfEveryAccount() throws Exception {
		// Runs the download for both accounts against the server process; the results table has
		// one row per account.
		clickMenu(window, "Stáhnout vše");
		ResultsOfDownloadingDialog results = waitForWindow(ResultsOfDownloadingDialog.class);
		TableModel model = find(results, JTable.class, 0).getModel();
		assertEquals(2, model.getRowCount());
		assertEquals("Běžný účet", model.getValueAt(0, 0));
		assertEquals("Pohyby od zarážky", model.getValueAt(0, 2));
		assertEquals(Result.OK, ((HistoryItem) model.getValueAt(0, 5)).getResult());
		// 29 and 27 are the movement counts for TOKEN_A and TOKEN_B. Both accounts write into the
		// same folder, and the csv header lines are not counted.
		assertEquals(29 + 27, movementLines(output).size());
		click(results, "Zavřít");
		waitUntil(() -> !results.isShowing());
		// After the results close, the selected first account's history holds the two prepared
		// items plus the new one.
		waitUntil(() -> find(window, JTable.class, 0).getRowCount() == 3);
	}
}
