package cz.tordara.api_plus.pozadavek;

import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.service.config.domain.ConfigurationType;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.config.domain.Vypis;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vytvari pozadavky. */
public class PozadavekBuilder {
	
	private static final Logger logger = LoggerFactory.getLogger(PozadavekBuilder.class);
	
	/**
	 * Vytvori pozadavky pro kazdy ucet v accounts. Ucty, u kterych neni podporovan
	 * nastaveny typ konfigurace, se do vystupniho listu nezarazuji.
	 * @param accounts List uctu, pro ktere chceme vytvorit pozadavky.
	 * @return Vrati list vytvorenych pozadavku pro zadane ucty.
	 */
	public static List<Pozadavek> vytvorPozadavkyProUcty(List<Account> accounts) {
		
		List<Pozadavek> pozadavky = new ArrayList<>();
		
		// Accounts whose request is null are skipped. The result keeps the order of accounts and
		// can be shorter.
		for (Account account : accounts) {
			Pozadavek p = vytvorPozadavekProUcet(account);
			if (p != null) {
				pozadavky.add(p);
			}
		}
		
		return pozadavky;
	}
	
	/**
	 * Vytvori pozadavek pro vybrany ucet.
	 * @param account Ucet, pro ktery chceme vytvorit danou verzi pozadavku.
	 * @return Vrati objekt vytvoreneho pozadavku, nebo null, pokud typ konfigurace
	 * uctu neni podporovan.
	 */
	public static Pozadavek vytvorPozadavekProUcet(Account account) {
		// A null typKonfigurace makes the switch throw NullPointerException.
		ConfigurationType typKonfigurace = account.getTypKonfigurace();
		switch (typKonfigurace) {

			case LAST_TRANSACTIONS: {
				// false means an existing output file is not overwritten.
				return new PozadavekPohybyOdZarazky(account.getName(), account.getToken(), account.getFormat(), account.getVystupniAdresar(), false);
			}
			case LAST_STATEMENTS: {
				Integer rok;
				Integer cisloVypisu;
				// Continues with the statement after the last downloaded one, e.g. 2014/7 gives a
				// request for 2014/8. The year is kept, and only the number is incremented.
				if (account.getPosledniStazenyVypis() != null) {
					Vypis v = account.getPosledniStazenyVypis();
					rok = v.getRok();
					cisloVypisu = v.getCisloVypisu() + 1;
				}
				else {
					// When nothing has been downloaded yet, the request starts at the initial
					// statement itself, not the one after it.
					Vypis v = account.getPocatecniVypis();
					rok = v.getRok();
					cisloVypisu = v.getCisloVypisu();
				}
				return new PozadavekPohybyDleVypisu(account.getName(), account.getToken(), account.getFormat(), account.getVystupniAdresar(), false, rok, cisloVypisu);
			}
			default: {
				// Unsupported types are only logged. The method then returns null, and the caller
				// drops the account.
				logger.info("Nepodporovany typ konfigurace pro vytvoreni pozadavku pro ucet" + typKonfigurace);
			}
		}
		return null;
	}
	
	public static Pozadavek vytvorPozadavekPohybyOdDoDataJednorazove(String token, Format format, String vystupniAdresar, Date odData, Date doData, Boolean prepsatVystupniSoubor) {
		return new PozadavekPohybyOdDoDataJednorazove(token, format, vystupniAdresar, prepsatVystupniSoubor, odData, doData);
		
	}

	/**
	 * This factory takes cisloVypisu before rok, but the constructor takes rok first. The
	 * arguments are swapped when passed on.
	 */
	public static Pozadavek vytvorPozadavekPohybyDleIdVypisuJednorazove(String token, Format format, String vystupniAdresar, Integer cisloVypisu, Integer rok, Boolean prepsatVystupniSoubor) {
		return new PozadavekPohybyDleVypisuJednorazove(token, format, vystupniAdresar, prepsatVystupniSoubor, rok, cisloVypisu); 
	}
}
