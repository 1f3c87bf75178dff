/*
 * Loads images from the classpath and keeps them in a static map keyed by resource path, so every
 * request for the same path after the first successful one returns the same Image object. The path
 * constants below are the keys callers pass to getImage; the first call for a path resolves it
 * through the class loader and stores the result, and later calls only read the map.
 */
package cz.tordara.api_plus.gui.images;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Centralni misto pro nacitani a masteri obrazku pro dilci grafiku Aplikace.
 */
public class Images {

	/**
	 * Cache obrazku.
	 */
	private static Map<String, Image> images = new Hashtable<String, Image>();
	 
	/**
	 * Logger
	 */
	private static Logger logger = LoggerFactory.getLogger(Images.class);

	
	/* BEGIN - CESTY */
	
	public static final String FIO_ICON="pictures/FIO_icon.png";
	public static final String COPY_16="pictures/16_copy.png";
	public static final String ACCOUNT_16="pictures/16_account.png";
	public static final String INFO_16="pictures/16_info.png";
	public static final String INFO_8="pictures/8_info.png";
	public static final String SERVER_16="pictures/16_server.png";
	public static final String SAVE_16="pictures/16_save.png";
	public static final String TRASH_16="pictures/16_trash.png";
	public static final String SETTINGS_16="pictures/16_settings.png";
	public static final String UP_16="pictures/16_up.png";
	public static final String DOWNLOAD_ALL_16="pictures/16_downloadAll.png";
	public static final String DOWNLOAD_ONCE_16="pictures/16_downloadOnce.png";
	public static final String DOWNLOAD_SELECTED_16="pictures/16_download.png";
	public static final String DOWNLOAD_START_16="pictures/16_downloadStart.png";
	public static final String DOWN_16="pictures/16_down.png";
	public static final String LOGO="pictures/logo.png";
	public static final String EXIT_16="pictures/16_logout.png";
	public static final String REMOVE_16="pictures/16_remove.png";
	public static final String HELP_16="pictures/16_help.png";
	
	/* END - CESTY */
	
	/**
	 * Nacteni obrazku.
	 * 
	 * @param name - jmeno (cesta) k obrazku
	 * @return  - Vrati obrazek.
	 */
	public static Image getImage(String name) {

		// The path string serves as both the classpath resource name and the cache key, so two
		// different spellings of one resource produce two separate entries.
		Image img=images.get(name);
		
		if (img==null) {
			try {				
				ClassLoader cl=Images.class.getClassLoader();
				// Toolkit.createImage returns immediately and loads pixel data only when the image
				// is first drawn or observed, so a broken file is not necessarily detected here.
				img=Toolkit.getDefaultToolkit().createImage(cl.getResource(name));
				
				images.put(name, img);
				
			} catch (Exception e) {
				// When an exception is thrown nothing is cached and img stays null, so the caller
				// receives null and the next call for this name tries again.
				logger.error("Nenacten obrazek "+name);
			} 
		} 
		return img;
	}
}
