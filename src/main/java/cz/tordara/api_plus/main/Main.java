/*
 * Starts the application. It reads the -silent and -set <folder> arguments and routes log output
 * to a file for that folder. It then points the config and history singleton services at the
 * folder, locks their files and loads them. Both modes check write access, version and load state,
 * and exit with -1 on the first failed check. GUI mode reports failures in dialogs and opens
 * MainWindow on the Swing event thread. Silent mode builds a request for each configured account,
 * downloads them all, saves config and history, and releases both locks in finally.
 */
package cz.tordara.api_plus.main;

import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.pozadavek.PozadavekBuilder;
import cz.tordara.api_plus.service.config.ConfigService;
import cz.tordara.api_plus.service.config.ConfigServiceImpl;
import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.service.downloader.DownloadingServiceImpl;
import cz.tordara.api_plus.service.history.HistoryService;
import cz.tordara.api_plus.service.history.HistoryServiceImpl;
import cz.tordara.api_plus.service.history.exception.HistoryException;
import cz.tordara.api_plus.util.FileFromHomeFolderLoaderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
	
	/**
	 * Selects the console run without windows; the flag may appear anywhere among the arguments.
	 */
	private static final String SILENT_ARGUMENT = "-silent";
	
	/**
	 * Must be directly followed by the folder, as in "-set X"; the same folder is passed to
	 * logging, config and history.
	 */
	private static final String SET_FOLDER_ARGUMENT = "-set";
	
	private static final Logger logger = LoggerFactory.getLogger(Main.class);

	public static void main(String[] args) {
		
		// Vyhodnoceni parametru spusteni
		boolean silentMode = containsParam(args, SILENT_ARGUMENT);
		boolean changeFolder = containsParam(args, SET_FOLDER_ARGUMENT);
		String folder = null;
		if (changeFolder) {
			folder = getParamValue(args, SET_FOLDER_ARGUMENT);
			// A trailing -set with no value only prints an error; startup goes on with folder
			// still null, the same as when -set is absent.
			if (folder == null) {
				System.err.println("Chybná syntaxe parametrů spuštění.");
			}
		}
		
		ConfigService configService = null;
		HistoryService historyService = null;
		
		// Nastaveni loggeru:
		initLogging(folder);
		
		// Logged after initLogging, so this message already goes to the file appender attached to
		// the root logger.
		logger.info("Spoustim aplikaci");
		
		// The folder is set before locking, so the lock and load act on the chosen folder. An
		// exception from any step is only logged, and the flags checked below decide whether
		// startup goes on.
		try {
			configService = ConfigServiceImpl.getInstance();
			configService.setConfigFolder(folder);
			configService.lockConfigFile();
			configService.loadConfig();
		}
		catch (Exception e) {
			logger.error("Konfigurační soubor nelze načíst."); //$NON-NLS-1$
		}
		
		// Only HistoryException is caught here; the history flags checked below decide whether
		// startup goes on.
		try {
			historyService = HistoryServiceImpl.getInstance();
			historyService.setHistoryFolder(folder);
			historyService.lockHistoryFile();
			historyService.loadHistory();
		}
		catch (HistoryException e) {
			logger.error("Nelze přistupovat k souboru pro ukládání historie.");
		}
		
		
		if (!silentMode) {
			// Spustit jako GUI
			logger.info("Spouštím v režimu GUI.");
			// If the look and feel cannot be set, this is only a warning and Swing keeps its
			// default one.
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch (Exception e) {
				logger.warn("Nezdařilo se nastavit systémové look&feel", e);
			} 
			
			// Zkontrolovat pristup k ConfigService
			if (!configService.isAccessToWrite()) {
				// The checks run in a fixed order (lock, version, load), and the first failure
				// exits. A locked file is therefore reported as locked, not as unloadable.
				JOptionPane.showMessageDialog(null, "Nelze přistupovat ke konfiguračnímu souboru. Soubor je uzamčen.", "Chyba", JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
			if (!configService.isSupportedConfig()) {
				JOptionPane.showMessageDialog(null, "Nepodporovaná verze konfiguračního souboru.", "Chyba", JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
			if (!configService.isConfigLoaded()) {
				JOptionPane.showMessageDialog(null, "Konfigurační soubor nelze načíst.", "Chyba", JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
			
			// Zkontrolovat pristup k HistoryService
			if (!historyService.isAccessToWrite()) {
				JOptionPane.showMessageDialog(null, "Nelze přistupovat k souboru pro ukládání historie stahování. Soubor je uzamčen.", "Chyba", JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
			if (!historyService.isHistoryLoaded()) {
				JOptionPane.showMessageDialog(null, "Nelze přistupovat k souboru pro ukládání historie.", "Chyba", JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
			
			// The window is built on the event thread. main returns right after scheduling it, and
			// both services stay loaded and their files stay locked for the GUI.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					MainWindow mainWindow = new MainWindow();
					mainWindow.setVisible(true);
					System.out.println("GUI MODE");
				}
			});
			
			
		}
		else {
			// The finally block releases both locks after a normal run or an exception.
			// System.exit in the checks stops the JVM without running it.
			try {
				// Spustit jako silent
				System.out.println("SILENT MODE");
				logger.info("Spouštím v režimu SILENT");
				
				// Zkontrolovat pristup k ConfigService
				if (!configService.isAccessToWrite()) {
					System.err.println("Nelze přistupovat ke konfiguračnímu souboru. Soubor je uzamčen.");
					System.exit(-1);
				}
				if (!configService.isSupportedConfig()) {
					System.err.println("Nepodporovaná verze konfiguračního souboru.");
					System.exit(-1);
				}
				if (!configService.isConfigLoaded()) {
					System.err.println("Konfigurační soubor nelze načíst.");
					System.exit(-1);
				}
				
				// Zkontrolovat pristup k HistoryService
				if (!historyService.isAccessToWrite()) {
					System.err.println("Nelze p5istupovat k souboru pro ukládání historie stahování. Soubor je uzamčen.");
					System.exit(-1);
				}
				if (!historyService.isHistoryLoaded()) {
					System.err.println("Nelze přistupovat k souboru pro ukládání historie nebo je soubor poškozen.");
					System.exit(-1);
				}
				
				// Vytvorit pozadavky vsech uctu z konfigurace
				List<Account> accounts = configService.getConfig().getAccounts();
				List<Pozadavek> pozadavky = PozadavekBuilder.vytvorPozadavkyProUcty(accounts);
				
				// Stahnout soubory dle pozadavku
				DownloadingServiceImpl.getInstance().downloadAll(pozadavky);
				
				// Ulozit upravenou konfiguraci a historii
				if (!configService.saveConfig()) {
					// A failed save is only reported on stderr; the history save and the finally
					// block still run.
					System.err.println("Chyba při ukládání konfigurace.");
				}
				if ((historyService != null) && (!historyService.saveHistory())) {
					System.err.println("Chyba při ukládání historie stahování.");
				}
			}
			finally {
				// Both locks are released whether or not saving succeeded.
				configService.releaseLockConfigFile();
				historyService.releaseLockHistoryFile();
			}
		}
	}
	
	/**
	 * Exact, case-sensitive match against each argument, so "-Silent" does not count.
	 */
	private static boolean containsParam(String[] args, String paramName) {
		for (String arg : args) {
			if (arg.equals(paramName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the argument after the first match that has a successor. For {"-set"} it returns
	 * null, for {"-set","a","-set","b"} it returns "a", and for {"-set","-silent"} it returns
	 * "-silent".
	 */
	private static String getParamValue(String[] args, String paramName) {
		for (int i=0; i<args.length; i++) {
			if (args[i].equals(paramName)) {
				if (i+1 < args.length) {
					return args[i+1];
				}
			}
		}
		return null;
	}
	
	/**
	 * Attaches a file appender to the log4j root logger, writing to the log path derived from
	 * folder. The file is overwritten on each start.
	 */
	private static void initLogging(String folder) { 
		
		 // Vytvoreni FileAppender
		org.apache.log4j.Logger rootLogger = org.apache.log4j.Logger.getRootLogger();
		FileAppender fileAppender = new FileAppender();
		String fileOutput = FileFromHomeFolderLoaderUtil.createPathToLogFile(folder);
		try {
			File file = new File(fileOutput);
			// Missing parent directories are created so that the writer can open the file on
			// the first run.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			fileAppender.setName("fileLogger");
			fileAppender.setFile(fileOutput);
			// Setting the writer opens the file now, truncated and in UTF-8; setFile, setEncoding
			// and setAppend only record the same choices on the appender.
			fileAppender.setWriter(new OutputStreamWriter(new FileOutputStream(fileOutput,false), "utf-8"));
			fileAppender.setEncoding("utf-8"); //$NON-NLS-1$
			fileAppender.setAppend(false);
			// Each line holds the date, the level padded to five characters, the logger category
			// in brackets and the message.
			fileAppender.setLayout(new PatternLayout("%d %-5p [%c] - %m%n")); //$NON-NLS-1$
		}
		catch (IOException e) {
			logger.error("Chyba při inicializaci loggeru do souboru.", e);
		}
	    rootLogger.addAppender(fileAppender);
		
	}
}
