package cz.tordara.api_plus.service.connection.service;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Objekt hlida, aby tokenem nebylo do obdrzeni odpovedi vyuzito soucasne z
 * vice vlaken a pri pristoupeni po zpozdeni.
 * 
 *      
 */
public class DelayServiceImpl implements DelayService {
	
	/**
	 * Added both when waiting and in setDelay: a server delay of 1000 ms is stored as 1150, and a
	 * wait then lasts until 1150 + 150 = 1300 ms after the last use.
	 */
	private static final long safetyReserve = 150l;
	private static final Logger logger = LoggerFactory
			.getLogger(DelayServiceImpl.class);
	
	private static DelayServiceImpl delayService = null;
	
	/**
	 * Wait in milliseconds between uses of a token until setDelay replaces it; one value is shared
	 * by all tokens.
	 */
	private long delay = 1500l;
	
	/**
	 * Lazily created single instance, so every caller shares the same maps and delay.
	 */
	public static synchronized DelayServiceImpl getInstance(){
		if (delayService == null){
			delayService = new DelayServiceImpl();
		}
		return delayService;
	}
	
	private DelayServiceImpl(){
		
	}

	/**
	 * Mapa obsahujici posledni casy, kdy je token pouzit.
	 */
	private Map<String, Date> lastUsage = new HashMap<String, Date>();

	/**
	 * Mapa token a priznak, zda probiha dotaz se signalizovana probihajicim
	 * dotazem.
	 */
	private Map<String, Boolean> isDoingRequest = new HashMap<String, Boolean>();

	/**
	 * Metoda pockan, pokud se nejdriv neto jednoduho pouzivani tokenu.
	 * 
	 * @param token
	 *            token serveru
	 */
	@Override
	public synchronized void waitIfNecessary(String token) {
		// Registers an unseen token as having no request in progress.
		Boolean isRequest = isDoingRequest.get(token);
		if (isRequest == null) {
			isDoingRequest.put(token, false);
		}

		Date lastUse = lastUsage.get(token);
		isRequest = isDoingRequest.get(token);

		// The first use of a token never waits; it only records the time and does not mark a
		// request as in progress.
		if (lastUse != null) {
			try {
				// Loops because notifyAll wakes every waiter, so the condition is checked again
				// with fresh map values.
				while (true) {
					if (isRequest || (lastUse.getTime() + delay + safetyReserve) > System.currentTimeMillis())
					{
						long interval = lastUse.getTime() + delay + safetyReserve-System
								.currentTimeMillis();
						logger.debug("Čekám na uplynutí doby pro znovupoužití tokenu: " +interval+"ms.");
						if (isRequest) {
							// wait releases the monitor, which lets setIsRequest run and notify.
							wait();
						} else {
							wait(interval);
						}
					} else {
						break;
					}
					isRequest = isDoingRequest.get(token);
					lastUse = lastUsage.get(token);
				}
				// Claims the token; the caller must later call setIsRequest(token, false), or
				// other threads wait on it indefinitely.
				setIsRequest(token, true);
			} catch (InterruptedException e) {
				logger.warn("Nastala vyjimka InterruptedException", e);
				Thread.currentThread().interrupt();
			}
		} else {
			lastUsage.put(token, new Date());
		}
	}

	/**
	 * Kdyz je nastaveno, ze se ceka na odpoved ze serveru.
	 * 
	 * @param token
	 *            token serveru
	 * @param isRequest
	 *            priznak, zda se ceka na odpoved nebo lze jiz tokenem znovu
	 *            pouzivat
	 */
	@Override
	public synchronized void setIsRequest(String token, Boolean isRequest) {
		isDoingRequest.put(token, isRequest);
		// Also refreshes the last use, so the next delay counts from this moment.
		lastUsage.put(token, new Date());
		notifyAll();
	}

	/**
	 * Nastaveni zpozdeni mezi tokeny.
	 * 
	 * @param delay
	 *            zpozdeni vznikle jako soucet velikost posledniho prenosu a
	 *            casu serveru.
	 */
	@Override
	public synchronized void setDelay(final Long delay) {
		if (delay != null) {
			logger.info("Nastavuji zpozdeni mezi tokeny na hodnotu "
					+ delay + "ms.");
			this.delay = delay + safetyReserve;
		}
	}
}
