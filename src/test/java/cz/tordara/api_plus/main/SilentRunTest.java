/*
 * Runs the program's silent mode end to end against the stub process on a config folder with two
 * accounts. One account downloads new movements, and the other downloads statements starting from
 * statement 11 of 2025. The test then checks the movement count, the set of statement files, the
 * last statement written back into the config, both accounts in the history file and the log file.
 * The finally block stops the stub even when an assertion fails.
 */
package cz.tordara.api_plus.main;

import static cz.tordara.api_plus.ProgramHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SilentRunTest {

	@Test
	public void downloadsEveryAccountOfTheSetFolderAndSavesConfigAndHistory() throws Exception {
		Process stub = startStub();
		try {
			File movements = Files.createTempDirectory("movements").toFile();
			File statements = Files.createTempDirectory("statements").toFile();
			File folder = configFolder(account("Pohyby", TOKEN_B, "LAST_TRANSACTIONS", movements, "")
					+ account("Výpisy", TOKEN_A, "LAST_STATEMENTS", statements,
							"<PocatecniVypis><CisloVypisu>11</CisloVypisu><RokVypisu>2025</RokVypisu></PocatecniVypis>"));

			Main.main(new String[] { "-silent", "-set", folder.getAbsolutePath() });

			assertEquals(27, movementLines(movements).size());
			// Statement N of a year is month N; the newest one is that of the last finished month.
			YearMonth newest = YearMonth.now().minusMonths(1);
			// For example, in March 2026 newest is February 2026, so the list is 2025_11, 2025_12,
			// 2026_1, 2026_2.
			List<String> expected = new ArrayList<String>();
			for (YearMonth month = YearMonth.of(2025, 11); !month.isAfter(newest); month = month.plusMonths(1)) {
				expected.add(month.getYear() + "_" + month.getMonthValue());
			}
			List<String> written = new ArrayList<String>();
			for (String name : statements.list()) {
				// Reduces each file name to its year_month part, so "x_2026_2_statement.csv" gives
				// "2026_2".
				written.add(name.replaceAll(".*_(\\d+_\\d+)_statement\\.csv", "$1"));
			}
			// The order of a directory listing is unspecified, so both lists are put in natural
			// string order before they are compared.
			written.sort(null);
			expected.sort(null);
			assertEquals(expected, written);

			String config = new String(Files.readAllBytes(new File(folder, "FioApiPlusConfig.xml").toPath()),
					StandardCharsets.UTF_8);
			// Whitespace is stripped so the check does not depend on how the saved XML is
			// indented.
			assertTrue(config.replaceAll("\\s", "").contains("<PosledniStazenyVypis><CisloVypisu>"
					+ newest.getMonthValue() + "</CisloVypisu><RokVypisu>" + newest.getYear() + "</RokVypisu>"));
			String history = new String(Files.readAllBytes(new File(folder, "FioApiPlusHistory.xml").toPath()),
					StandardCharsets.UTF_8);
			assertTrue(history.contains("<Account name=\"Pohyby\">") && history.contains("<Account name=\"Výpisy\">"));
			assertTrue(Arrays.asList(folder.list()).contains("FioApiPlusLog.txt"));
		} finally {
			stub.destroy();
		}
	}
}
