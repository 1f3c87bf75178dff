package cz.tordara.api_plus.service.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ConfigServiceImplTest {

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
	public void anOlderSupportedVersionIsLoadedAsTheCurrentOne() throws Exception {
		ConfigService configService = load("1.0");
		assertTrue(configService.isSupportedConfig());
		assertEquals("1.1", configService.getConfig().getVersion());
	}
}
