/*
 * Loads config files from fresh temporary folders through the shared ConfigServiceImpl singleton.
 * Version 2.0 is reported as unsupported, and version 1.0 is accepted and comes back as 1.1. A
 * config or history whose file cannot be written reports that it was not saved.
 */
package cz.tordara.api_plus.service.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.tordara.api_plus.service.history.HistoryService;
import cz.tordara.api_plus.service.history.HistoryServiceImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class ConfigServiceImplTest {

	/**
	 * Writes a minimal config with the given version, no proxy and no accounts. The singleton
	 * keeps its state between tests, so any lock it holds is released before its folder changes,
	 * and the new file is locked before it is loaded.
	 */
	private ConfigService load(String version) throws Exception {
		File folder = Files.createTempDirectory("config").toFile();
		String xml = "<IbDownloaderConfig><Version>" + version + "</Version><ConnectionSettings><ProxyType>none"
				+ "</ProxyType></ConnectionSettings><Accounts/></IbDownloaderConfig>";
		Files.write(new File(folder, "FioApiPlusConfig.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		ConfigService configService = ConfigServiceImpl.getInstance();
		configService.releaseLockConfigFile();
		configService.setConfigFolder(folder.getAbsolutePath());
		configService.lockConfigFile();
		configService.loadConfig();
		return configService;
	}

	@Test
	public void aConfigOfAnUnsupportedVersionIsRefused() throws Exception {
		ConfigService configService = load("2.0");
		assertFalse(configService.isSupportedConfig());
	}

	@Test
	public void aConfigOrHistoryOnAFullDiskIsReportedAsNotSaved() throws Exception {
		// Linux's /dev/full refuses every write as a full disk does.
		File folder = Files.createTempDirectory("full").toFile();
		// Both file names are symbolic links, so every save goes to /dev/full.
		Files.createSymbolicLink(new File(folder, "FioApiPlusConfig.xml").toPath(), Paths.get("/dev/full"));
		Files.createSymbolicLink(new File(folder, "FioApiPlusHistory.xml").toPath(), Paths.get("/dev/full"));
		ConfigService configService = ConfigServiceImpl.getInstance();
		configService.setConfigFolder(folder.getAbsolutePath());
		configService.lockConfigFile();
		configService.loadConfig();
		assertFalse(configService.saveConfig());
		// The locks are released so that later tests can point the singletons at other folders.
		configService.releaseLockConfigFile();

		HistoryService historyService = HistoryServiceImpl.getInstance();
		historyService.setHistoryFolder(folder.getAbsolutePath());
		historyService.lockHistoryFile();
		historyService.loadHistory();
		assertFalse(historyService.saveHistory());
		historyService.releaseLockHistoryFile();
	}

	@Test
	public void anOlderSupportedVersionIsLoadedAsTheCurrentOne() throws Exception {
		ConfigService configService = load("1.0");
		assertTrue(configService.isSupportedConfig());
		assertEquals("1.1", configService.getConfig().getVersion());
	}
}
