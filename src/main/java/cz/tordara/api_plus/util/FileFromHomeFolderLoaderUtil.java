package cz.tordara.api_plus.util;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pomocné metody pro získání konfiguračního souboru.
 */
public class FileFromHomeFolderLoaderUtil {

	private static Logger logger = LoggerFactory.getLogger(FileFromHomeFolderLoaderUtil.class);

	/**
	 * All path joins and the duplicate-separator removal depend on this platform separator.
	 */
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");

	// alternativní umístění konfiguračních souborů relativně k domovské složce
	// uživatele
	private static final String HOME_RELATIVE_FOLDER = ".fio";
	private static final String CONFIG_FILENAME = "FioApiPlusConfig.xml";
	private static final String HISTORY_FILENAME = "FioApiPlusHistory.xml";
	private static final String LOG_FILENAME = "FioApiPlusLog.txt";
	/**
	 * Only createPathToLogFile sets this, so getLogFile returns null until that method has been
	 * called.
	 */
	private static String LOG_FILE;

	/**
	 * Metoda zkusí nalezt konfigurační soubor aplikace na zadané adrese. Pokud
	 * adresář není zadán, použije adresář v domovském adresáři uživatele.
	 * Pokud se adresář nepodaří získat ani vytvořit, metoda prohlásí
	 * konfigurační soubor v adresáři spuštění aplikace.
	 * 
	 * @param folderPath
	 *            Adresa, kde by měl být umístněn konfigurační soubor.
	 * @return Objekt třídy File metodou získaný konfigurační soubor.
	 */
	public static File getConfigFile(String folderPath) {
		return getFile(folderPath, CONFIG_FILENAME);
	}

	/**
	 * Metoda zkusí nalezt soubor s historii nastavení aplikace na zadané
	 * adrese. Pokud adresář není zadán, použije adresář v domovském adresáři
	 * uživatele. Pokud se adresář nepodaří získat ani vytvořit, metoda
	 * prohlásí soubor s historií nastavení v adresáři spuštění aplikace.
	 * 
	 * @param folderPath
	 *            Adresa, kde by měl být umístněn konfigurační soubor.
	 * @return Objekt třídy File metodou získaný konfigurační soubor s historií
	 *         nastavení.
	 */
	public static File getHistoryFile(String folderPath) {
		return getFile(folderPath, HISTORY_FILENAME);
	}

	/**
	 * Metoda pro získání konfiguračního souboru aplikace. Pokud není zadán
	 * adresář, použije domovský adresář uživatele (s případnou možností
	 * vytvořit chybějící/potřebné adresáře ve specifikované cestě). Pokud se
	 * adresář nepodaří získat, použije adresář spuštění aplikace.
	 * 
	 * @param folderPath
	 *            cesta ke složce v níž by měl být konfigurační soubor
	 *            umístěn/inicializován
	 * @param fileName
	 *            Název souboru.
	 * @return Konfigurační soubor aplikace.
	 */
	private static File getFile(String folderPath, String fileName) {
		File directory = null;
		// 1. priorita nastavení konfigurace - při spuštění aplikace
		if (folderPath == null) {
			// 2. priorita nastavení konfigurace - domovský adresář uživatele
			directory = getOrCreateConfigFolderInHomeDirectory();
		} else {
			directory = FileFromHomeFolderLoaderUtil
					.getOrCreateConfigFolder(folderPath);
		}
		// With no directory, only the bare file name is used, which resolves against the working
		// directory. Otherwise a directory ending in ".fio" joins to
		// ".../.fio/FioApiPlusConfig.xml".
		String pathToConfigFile = (directory != null) ? (directory
				.getAbsolutePath() + FILE_SEPARATOR + fileName) : (fileName);
		// Někde v Linuxu je "/" na konci adresáře (HOME).
		pathToConfigFile = removeDuplicatedFileSeparators(pathToConfigFile);

		// The whole path is compared with the bare config name, so this warning fires only for the
		// config-file fallback, never for the history file.
		if (CONFIG_FILENAME.equals(pathToConfigFile)) {
			logger.warn("Cesta ke konfiguračním souboru nastavena na umístění spuštění aplikace.");
		}
		return new File(pathToConfigFile);
	}

	/**
	 * Vytvoří ve složce uživatelova domovského adresáře v zadaném adresáři
	 * cestu k souboru.
	 * 
	 * @param folderNameInHome
	 *            název složky v domovském adresáři
	 * @param fileName
	 *            jméno, které má mít soubor
	 * @return soubor v domovském adresáři
	 */
	public static File getFileFromHomeDirectory(String folderNameInHome,
			String fileName) {
		String path = null;

		// Turns "x" into "/x/", ready to append straight to the home path. A name that already has
		// an edge separator collapses to a single one.
		String folderRelativePath = removeDuplicatedFileSeparators(FILE_SEPARATOR
				+ folderNameInHome + FILE_SEPARATOR);

		File dir = null;

		// HOME takes precedence over user.home whenever it is set, on any platform.
		String unixHome = System.getenv("HOME");
		String winUserHome = System.getProperty("user.home");
		if (unixHome != null) {
			dir = new File(unixHome + folderRelativePath);
		} else if (winUserHome != null) {
			dir = new File(winUserHome + folderRelativePath);
		} else {
			logger.warn("Nepodařilo se získat hodnotu domovského adresáře (Proměnné \"HOME\" (UNIX) ani \"user.home\" (Windows) ).");
		}
		
		if (dir != null) {
			if (!dir.exists()) {
				// A failed mkdirs is only logged; the exists check below decides whether the
				// folder is used.
				if (!dir.mkdirs()) {
					logger.warn("Nepodařilo se vytvořit adresář aplikace: \""
							+ dir.getAbsolutePath() + "\".");
				}
			}
			// kontrola, že při vytváření (případně) došlo k vytvoření adresáře
			if (dir.exists()) {
				path = removeDuplicatedFileSeparators(dir.getAbsolutePath()
						+ FILE_SEPARATOR + fileName);
			}
		}

		// Falls back to the bare file name, which resolves against the working directory.
		if (path == null) {
			logger.warn("Nepodařilo se vytvořit potřebné adresáře v domovském adresáři uživatele. Bude použito umístění spuštění aplikace.");
			path = fileName;
		}

		File configFile = new File(path);

		// A missing file is only logged; the File is returned either way, and callers must handle
		// a file that does not exist.
		if (!configFile.exists()) {
			logger.warn("Soubor \"" + configFile.getAbsolutePath()
					+ "\" neexistuje.");
		}

		return configFile;
	}

	/**
	 * Metoda pro získání adresáře pro ukládání dat pro aplikaci (konfigurace,
	 * historie nastavení). Pokud uvedený adresář chybí/není k dispozici,
	 * zkusítvytvořit chybějící/potřebné adresáře ve specifikované cestě.
	 * 
	 * @param path
	 *            cesta ke složce v níž by měl být konfigurační soubor
	 *            umístěn/inicializován
	 * @return Složka pro konfiguraci a/nebo logovací soubor/historii nastavení
	 *         aplikace.
	 */
	private static File getOrCreateConfigFolder(String path) {
		// A relative path resolves against the working directory.
		File dir = new File(path);

		// získání složky, kde by měly být uložena data aplikace (konfigurace,
		// logovací soubor/historie nastavení)
		if (!dir.exists()) {
			logger.warn("Adresář pro uložení konfigurace/historie neexistuje: "
					+ dir.getAbsolutePath() + ". Vytvářím nový.");
			// Returning null makes getFile fall back to the bare file name.
			if (!dir.mkdirs()) {
				logger.error("Nepodařilo se vytvořit adresář pro aplikace pro uložení konfigurace/historie.");
				// adresář se nepodařilo vytvořit
				return null;
			}
		}

		return dir;
	}

	/**
	 * Získá lokaci pro ukládání konfiguračního souboru aplikace v domovském
	 * adresáři uživatele. Ten bude dle potřeby vytvořen.
	 * 
	 * @return Lokace pro ukládání konfiguračního souboru aplikace v domovském
	 *         adresáři uživatele.
	 */
	private static File getOrCreateConfigFolderInHomeDirectory() {
		File dir = null;

		// získání složky, kde by měl být uložen konfigurační soubor
		String unixHome = System.getenv("HOME");
		String winUserHome = System.getProperty("user.home");
		// Same precedence as elsewhere: HOME first, then user.home.
		if (unixHome != null) {
			dir = new File(removeDuplicatedFileSeparators(unixHome
					+ FILE_SEPARATOR + HOME_RELATIVE_FOLDER));
		} else if (winUserHome != null) {
			dir = new File(removeDuplicatedFileSeparators(winUserHome
					+ FILE_SEPARATOR + HOME_RELATIVE_FOLDER));
		} else {
			logger.warn("Nepodařilo se získat hodnotu domovského adresáře (Proměnné \"HOME\" (UNIX) ani \"user.home\" (Windows) ).");
		}
		if (dir != null) {
			if (!dir.exists()) {
				logger.warn("Adresář pro uložení konfigurace/historie neexistuje ("
						+ dir.getAbsolutePath() + "). Vytvářím nový.");
				// pokus o vytvoření adresáře
				if (!dir.mkdirs()) {
					logger.warn("Nepodařilo se vytvořit adresář aplikace: \""
							+ dir.getAbsolutePath() + "\".");

					// Returning null makes getFile fall back to the bare file name in the working
					// directory.
					return null;
				}
			}
		}
		return dir;
	}

	/**
	 * Funkce pro odstranění duplikovaných oddělvačů cesty (file.separator),
	 * které by neměly vzniknout v případě rozumného vstupu od uživatele na
	 * otevřít/uložit.
	 * 
	 * @param path
	 *            cesta např. ke konfiguračnímu souboru, kde by mohly vzniknout
	 *            duplikované oddělovače (typicky z uzivatelova domovského
	 *            adresáře uživatele)
	 * @return cesta bez duplikovaných oddělovačů
	 */
	private static String removeDuplicatedFileSeparators(String path) {
		// This is a single replace pass that only collapses pairs, so "a///b" becomes "a//b".
		return path.replace(FILE_SEPARATOR + FILE_SEPARATOR, FILE_SEPARATOR);
	}

	/**
	 * Vytvoří cestu k logovacímu souboru podle dané cesty. Pokud složka není
	 * zadaná (null), bude cesta k logovacímu souboru vytvořena v domovském
	 * adresáři v relativní matce.
	 * 
	 * @param folder
	 *            Složka, kde se má logovací soubor nacházet. Pokud je null,
	 *            logovcí složka bude v domovském adresáři v relativní matce.
	 * @return Statická proměnná LOG_FILE obsahující cestu k logovacímu souboru.
	 */
	public static String createPathToLogFile(String folder) {
		// This only builds the path string; unlike getFile, it never creates the .fio folder.
		if (folder == null) {
			String unixHome = System.getenv("HOME");
			String winUserHome = System.getProperty("user.home");
			String path = null;
			if (unixHome != null) {
				path = unixHome;
			} else {
				path = winUserHome;
			}
			// For example, a HOME of "/home/u/" yields "/home/u/.fio/FioApiPlusLog.txt" once the
			// doubled separator is removed.
			LOG_FILE = removeDuplicatedFileSeparators(path + FILE_SEPARATOR
					+ HOME_RELATIVE_FOLDER + FILE_SEPARATOR + LOG_FILENAME);
		} else {
			// No duplicate-separator removal happens on this branch, so a folder ending in a
			// separator gives a doubled separator.
			LOG_FILE = folder + FILE_SEPARATOR + LOG_FILENAME;
		}

		return LOG_FILE;
	}

	public static String getLogFile() {
		return LOG_FILE;
	}
}
