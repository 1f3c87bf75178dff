package cz.tordara.api_plus.service.connection.service;

/**
 * Objekt hlida, aby tokenem nebylo do obdrzeni odpovedi vyuzito soucasne z
 * vice vlaken a pri pristoupeni po zpozdeni.
 * 
 *      
 */
public interface DelayService {

	/**
	 * Metoda pockan, pokud se nejdriv neto jednoduho pouzivani tokenu.
	 * 
	 * @param token
	 *            token serveru
	 */
	public void waitIfNecessary(String token);

	/**
	 * Kdyz je nastaveno, ze se ceka na odpoved ze serveru.
	 * 
	 * @param token
	 *            token serveru
	 * @param isRequest
	 *            priznak, zda se ceka na odpoved nebo lze jiz tokenem znovu
	 *            pouzivat
	 */
	public void setIsRequest(String token, Boolean isRequest);

	/**
	 * Dle odpovedi ze serveru se nastavi zpozdeni do dalsiho nacteni. Zpozdeni
	 * se nastavuje odpovedi s puvodniho kontextu zpracovani.
	 * 
	 * @param delay
	 *            zpozdeni v ms.
	 */
	public void setDelay(final Long delay);
}
