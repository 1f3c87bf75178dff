package cz.tordara.api_plus.service.connection.service;

import cz.tordara.api_plus.service.config.domain.ConnectionSettings;
import cz.tordara.api_plus.service.connection.constant.HttpRequestMethod;
import cz.tordara.api_plus.service.connection.domain.ResponseFromServer;
import cz.tordara.api_plus.service.connection.exception.ConnectionException;

import java.net.URL;

/**
 * Objekt zajistuje komunikaci serverem na drene poradi.
 * 
 *      
 */
public interface ConnectionService {

	/**
	 * Metoda zajisti pozadavek ze serveru FIO.
	 * 
	 * @param url url na ktere se pozadavek vola.
	 * @return odpoved ze serveru
	 * @throws ConnectionException 
	 */
	public ResponseFromServer doRequest(URL url) throws ConnectionException;
	
	/**
	 * Metoda zajisti pozadavek ze serveru FIO.
	 * 
	 * @param url url na ktere se pozadavek vola.
	 * @param method zadana http metoda. 
	 * @return odpoved ze serveru
	 * @throws ConnectionException 
	 */
	public ResponseFromServer doRequest(URL url, HttpRequestMethod method) throws ConnectionException;

	/**
	 * Nastaveni zpusobu pripojeni.
	 * 
	 * @param connectionSettings
	 *            objekt obsahujici data pro nastaveni spojeni.
	 */
	public void setConnectionSettings(ConnectionSettings connectionSettings);
}
