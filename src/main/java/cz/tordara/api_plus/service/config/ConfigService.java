/*
 * Declares how a config file is located, locked, loaded, edited in memory and saved. The
 * implementation expects setConfigFolder, then lockConfigFile, before loadConfig or saveConfig,
 * and releaseLockConfigFile afterwards. Account edits stay in memory until saveConfig.
 */
package cz.tordara.api_plus.service.config;

import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.service.config.domain.IbDownloaderConfig;
import cz.tordara.api_plus.service.config.exception.ConfigException;

public interface ConfigService {
	
	public void setConfigFolder(String folder);
	public boolean saveConfig();
	public void loadConfig() throws ConfigException;
	public boolean isConfigLoaded();
	public IbDownloaderConfig getConfig();
	public void addAccount(Account account);
	public void removeAccount(Account account);
	/**
	 * Takes zero-based positions in the account list.
	 */
	public void swapAccount(int orderFrom, int orderTo);
	public boolean setPosledniStazenyVypis(String nazevUctu, Integer rok, Integer cisloVypisu);

	public void lockConfigFile();
	public void releaseLockConfigFile();
	public boolean isAccessToWrite();
	public boolean isSupportedConfig();

}
