/*
 * Keeps one shared IbDownloaderConfig in memory, backed by an XML file that is opened once through
 * a RandomAccessFile and guarded by a FileLock. setConfigFolder picks the file, and lockConfigFile
 * opens it and tries the lock. loadConfig reads the file only while the lock is held: an empty
 * file gets a default config written back, and any other file has its version checked with XPath
 * before JAXB unmarshals it. The account methods change the in-memory object, saveConfig marshals
 * it back through the same handle, and releaseLockConfigFile closes it.
 */
package cz.tordara.api_plus.service.config;

import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.service.config.domain.ConnectionSettings;
import cz.tordara.api_plus.service.config.domain.IbDownloaderConfig;
import cz.tordara.api_plus.service.config.domain.ProxySubType;
import cz.tordara.api_plus.service.config.domain.ProxyType;
import cz.tordara.api_plus.service.config.domain.Vypis;
import cz.tordara.api_plus.service.config.exception.ConfigException;
import cz.tordara.api_plus.util.FileFromHomeFolderLoaderUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class ConfigServiceImpl implements ConfigService {

	private static final Logger logger = LoggerFactory.getLogger(ConfigServiceImpl.class);

	/**
	 * This value is stamped on new configs and on loaded ones of an older listed version, so it
	 * must also be in SUPPORTED_VERSIONS or a saved file would fail its next check.
	 */
	private static final String VERSION = "1.1";
	
	/**
	 * A file whose Version element holds any other value, or none, leaves supported false and
	 * ibDownloaderConfig unchanged.
	 */
	private static final String[] SUPPORTED_VERSIONS = {
		"1.0",
		"1.1"	
	};

	/**
	 * Stays null until setConfigFolder is called, so locking and saving need that call first.
	 */
	private File configFile;

	private JAXBContext context;
	private IbDownloaderConfig ibDownloaderConfig = null;

	/**
	 * Non-null only while the lock is held; loadConfig reads and isAccessToWrite reports true only
	 * then.
	 */
	private FileLock lock;
	/**
	 * Opened by lockConfigFile and shared by every read and write, so saving reuses this handle
	 * instead of reopening the file.
	 */
	private RandomAccessFile randomAccessFile;

	private boolean supported;

	private static ConfigServiceImpl configServiceImpl = null;

	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static ConfigServiceImpl getInstance() {
		if (configServiceImpl == null) {
			configServiceImpl = new ConfigServiceImpl();
		}
		return configServiceImpl;
	}

	private ConfigServiceImpl() {
		configFile = null;
		context = null;
		ibDownloaderConfig = null;
		supported = false;
		try {
			// If this fails the context stays null, and later marshal or unmarshal attempts fail
			// inside the catch blocks of saveConfig and loadConfig.
			context = JAXBContext.newInstance(IbDownloaderConfig.class);
		} catch (JAXBException e) {
			logger.error("Nelze vytvořit JAXBContext.", e);
		}
	}

	@Override
	public void setConfigFolder(String folder) {
		configFile = FileFromHomeFolderLoaderUtil.getConfigFile(folder);
	}

	/**
	 * Marshals with indented output into a string, then overwrites the file, and replaces the
	 * in-memory config only after the write succeeded. Every exception, including the
	 * ConfigException from createIfDoesntExist, is logged and turned into false.
	 */
	private synchronized boolean saveConfig(final IbDownloaderConfig config) {

		try {

			createIfDoesntExist();

			if (!configFile.canWrite()) {
				logger.error("Nelze zapisovat do konfiguračního souboru \"" + configFile.getAbsolutePath() + "\".");
				return false;
			}

			logger.info("Ukládám konfiguraci do souboru \"" + configFile.getAbsolutePath() + "\".");

			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			StringWriter writer = new StringWriter();
			marshaller.marshal(config, writer);

			// This writes through randomAccessFile, so lockConfigFile must already have opened it.
			writeContentIntoFile(writer.toString());

			ibDownloaderConfig = config;

			logger.info("Konfigurace uložena.");
			return true;
		} catch (Exception e) {
			logger.error("Nastala chyba pri ukladani konfigurace:", e);

			return false;
		}
	}

	@Override
	public boolean saveConfig() {
		return saveConfig(ibDownloaderConfig);
	}

	@Override
	public void lockConfigFile() {

		// Cleared first, so any failure below leaves lock null and isAccessToWrite false.
		lock = null;

		try {

			if (!configFile.exists()) {
				logger.info("Konfigurační soubor neexistuje. Vytvářím nový konfigurační soubor.");
			}

			// Mode "rws" creates a missing file and writes content and metadata synchronously.
			randomAccessFile = new RandomAccessFile(configFile, "rws");
			logger.info("Zamykám konfigurační soubor proti změnám.");
			// tryLock returns null at once when another process holds the lock, instead of
			// waiting.
			lock = randomAccessFile.getChannel().tryLock();

		} catch (Exception e) {
			logger.error("Při vytváření/zamýkaní konfiguračního souboru došlo k chybě.", e);
		}

	}

	@Override
	public void releaseLockConfigFile() {

		if (lock != null) {
			try {
				logger.info("Odemykám konfigurační soubor.");
				lock.release();
				randomAccessFile.close();
				lock = null;
			} catch (IOException e) {
				logger.error("Při odemykání konfiguračního souboru došlo k chybě.", e);
			}
		} else {
			// closeQuietly also accepts a null handle, e.g. when lockConfigFile failed before
			// opening it.
			IOUtils.closeQuietly(randomAccessFile);
		}

	}

	private InputSource getInputSource() {

		try {

			int length = (int) randomAccessFile.length();
			byte[] content = new byte[length];

			// The read starts at position 0, because earlier reads or writes leave the pointer
			// elsewhere.
			randomAccessFile.seek(0);
			randomAccessFile.read(content);

			return new InputSource(new ByteArrayInputStream(content));

		} catch (Exception e) {
			logger.error("Při čtení konfiguračního souboru došlo k chybě.", e);
		}

		return null;

	}

	private void writeContentIntoFile(String cnt) throws IOException {

		try {
			byte[] content = cnt.getBytes("utf-8");
			// Truncating first matters: a 900-byte file rewritten with 700 bytes would otherwise
			// keep 200 old bytes. It also moves the pointer back to 0, so the write starts at the
			// beginning.
			randomAccessFile.setLength(0);
			randomAccessFile.write(content, 0, content.length);
		} catch (IOException e) {
			logger.error("Při ukládání konfiguračního souboru došlo k chybě.", e);
			throw e;
		}

	}

	@Override
	public void loadConfig() throws ConfigException {

		// Without the lock nothing is read and no exception is thrown.
		if (lock != null) {
			try {

				// A zero-length file, such as one just created by the "rws" open, gets a default
				// config that is written back at once.
				if (randomAccessFile.length() == 0) {
					logger.info("Konfigurační soubor je prazdný. Výtvářím novou konfiguraci.");
					ibDownloaderConfig = createDefaultEmptyConfiguration();
					saveConfig(ibDownloaderConfig);
				} else {

					logger.info("Načítám konfiguraci ze souboru " + "\"" + configFile.getAbsolutePath() + "\".");
					// The version is checked on a separate DOM parse, so files with unlisted
					// versions never reach the unmarshaller.
					supported = checkSupportedConfigVersion();

					if (supported) {
						Unmarshaller unmarshaller = context.createUnmarshaller();
						ibDownloaderConfig = (IbDownloaderConfig) unmarshaller.unmarshal(getInputSource());
						logger.info("Konfigurace načtena.");

						// Only the in-memory version changes, e.g. "1.0" becomes "1.1". The file
						// keeps its old value until the next save.
						if (!VERSION.equals(ibDownloaderConfig.getVersion())) {
							logger.info("Starší konfigurace (verze=" + ibDownloaderConfig.getVersion()
									+ ") byla zkonvertována na novou verzi " + VERSION + ".");
							ibDownloaderConfig.setVersion(VERSION);
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				logger.error("Nelze načíst konfigurační soubor.", e);
				// The cause is only logged; the thrown exception carries just the message.
				throw new ConfigException("Nelze načíst konfigurační soubor.");
			}
		}

	}

	@Override
	public synchronized void addAccount(Account account) {
		if (ibDownloaderConfig != null) {
			// Appends to the end, which is the last position used by swapAccount.
			ibDownloaderConfig.getAccounts().add(account);
		} else {
			logger.error("Pokus o přidání účtu do konfigurace, která není načtena.");
		}
	}

	@Override
	public synchronized void removeAccount(Account account) {
		if (ibDownloaderConfig != null && ibDownloaderConfig.getAccounts() != null) {
			Iterator<Account> accounts = ibDownloaderConfig.getAccounts().iterator();
			while (accounts.hasNext()) {
				Account current = accounts.next();
				// The stored name is trimmed but the argument is not, and the comparison ignores
				// case. So a stored " Main " matches "main" but not "main ". Every match is
				// removed through the iterator.
				if (current.getName().trim().equalsIgnoreCase(account.getName())) {
					accounts.remove();
				}
			}
		} else {
			logger.error("Odstranění účtu z konfigurace, která není načtena.");
		}
	}
	
	@Override
	public synchronized boolean setPosledniStazenyVypis(String nazevUctu, Integer rok, Integer cisloVypisu) {		
		for (Account account : ibDownloaderConfig.getAccounts()) {			
			// The match is exact and case-sensitive, unlike removeAccount. Only the first matching
			// account is updated, and the change stays in memory until saveConfig.
			if (account.getName().equals(nazevUctu)) {										
				account.setPosledniStazenyVypis(new Vypis(rok, cisloVypisu));
				return true;
			}
		}
		return false;	
	}	

	/**
	 * An existing file is left untouched; a failed creation becomes a ConfigException, which
	 * saveConfig turns into false.
	 */
	private void createIfDoesntExist() throws ConfigException {
		try {
			if (!configFile.exists()) {
				if (!configFile.createNewFile()) {
					logger.error(
							"Nepodařilo se vytvořit nový konfigurační soubor: " + "\"" + configFile.getAbsolutePath() + "\".");
					throw new ConfigException("Nelze vytvořit konfigurační soubor.");
				}
			}
		} catch (IOException e) {
			logger.error(
					"Nepodařilo se vytvořit nový konfigurační soubor: " + "\"" + configFile.getAbsolutePath() + "\".");
			throw new ConfigException("Nepodařilo se vytvořit nový konfigurační soubor.");
		}
	}

	private IbDownloaderConfig createDefaultEmptyConfiguration() {
		logger.info("Vytvářím novou prázdnou konfiguraci.");
		// Uses ProxyType.NONE and ProxySubType.HTTP, with empty or zero values for the remaining
		// fields.
		ConnectionSettings connectionSettings = new ConnectionSettings(ProxyType.NONE, ProxySubType.HTTP, "", 0, "", "");
		List<Account> accounts = new ArrayList<Account>();

		final IbDownloaderConfig ibDownloaderConfig = new IbDownloaderConfig(VERSION, accounts, connectionSettings);
		// A default built here counts as supported, so isSupportedConfig is true after an empty
		// file was loaded.
		supported = true;
		return ibDownloaderConfig;
	}

	@Override
	public synchronized void swapAccount(int orderFrom, int orderTo) {
		// Both indices must be in range. With 3 accounts, swap(0, 2) proceeds, while swap(1, 3) or
		// a negative index goes to the same error branch as a missing config.
		if (ibDownloaderConfig != null && ibDownloaderConfig.getAccounts().size() > Math.max(orderFrom, orderTo)
				&& Math.min(orderFrom, orderTo) >= 0) {
			Collections.swap(ibDownloaderConfig.getAccounts(), orderFrom, orderTo);
		} else {
			logger.error("Pokus o prohození účtů v konfiguraci, která není načtena.");
		}
	}

	@Override
	public IbDownloaderConfig getConfig() {
		// Returns the live object, so changes made by the caller are what saveConfig writes.
		return ibDownloaderConfig;
	}

	@Override
	public boolean isAccessToWrite() {
		// Reports only whether the file lock is held, not the file permissions.
		if (lock == null) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean isSupportedConfig() {
		return supported;
	}

	@Override
	public boolean isConfigLoaded() {
		if (ibDownloaderConfig == null) {
			return false;
		}
		return true;
	}

	private boolean checkSupportedConfigVersion() throws Exception {

		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		// An absolute path from the root element; evaluate yields an empty string when Version is
		// absent, which matches no listed version.
		XPathExpression expr = xpath.compile("/IbDownloaderConfig/Version");

		// DOCTYPE declarations are rejected, so no external entities are resolved
		// here or in the later unmarshalling of the same content
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		documentBuilderFactory.setNamespaceAware(true);
		documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document document = documentBuilderFactory.newDocumentBuilder().parse(getInputSource());

		final String version = expr.evaluate(document);

		for (String sVersion : SUPPORTED_VERSIONS) {
			// The comparison is exact, so "1.0" passes but "1.00" or " 1.0" does not.
			if (sVersion.equals(version)) {
				return true;
			}
		}

		logger.error("Nepodporovaná verze konfiguračního souboru (" + version + ")");

		return false;

	}

}
