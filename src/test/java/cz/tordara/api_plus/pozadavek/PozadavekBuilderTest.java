/*
 * Checks which request the builder makes for an account. A statements account first asks for its
 * configured starting statement, 11 of 2025, and once a statement is recorded as downloaded it
 * asks for the one after it. An account of a one-off type gets null.
 */
package cz.tordara.api_plus.pozadavek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.service.config.domain.ConfigurationType;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.config.domain.Vypis;

import org.junit.Test;

public class PozadavekBuilderTest {

	/**
	 * A statements account in PDF format whose starting statement is 11 of 2025.
	 */
	private Account statements() {
		return new Account("Výpisy", "token", ConfigurationType.LAST_STATEMENTS, Format.PDF, "/tmp", new Vypis(2025, 11));
	}

	@Test
	public void statementsStartAtTheFirstStatementUntilOneIsDownloadedThenContinueAfterTheLast() {
		Account account = statements();
		PozadavekPohybyDleVypisu first = (PozadavekPohybyDleVypisu) PozadavekBuilder.vytvorPozadavekProUcet(account);
		assertEquals(Integer.valueOf(2025), first.getRok());
		assertEquals(Integer.valueOf(11), first.getCisloVypisu());

		// With statement 7 of 2026 recorded as downloaded, the next request must be statement 8 of
		// the same year.
		account.setPosledniStazenyVypis(new Vypis(2026, 7));
		PozadavekPohybyDleVypisu next = (PozadavekPohybyDleVypisu) PozadavekBuilder.vytvorPozadavekProUcet(account);
		assertEquals(Integer.valueOf(2026), next.getRok());
		assertEquals(Integer.valueOf(8), next.getCisloVypisu());
	}

	@Test
	public void anAccountOfAOneOffTypeGetsNoRequest() {
		Account account = statements();
		account.setTypKonfigurace(ConfigurationType.TRANSACTIONS_BY_DATE);
		assertNull(PozadavekBuilder.vytvorPozadavekProUcet(account));
	}
}
