package cz.tordara.api_plus.pozadavek;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Abstraktni trida, ktera definuje spolecne chovani a atributy pro pozadavky.
 */
public abstract class Pozadavek {
	
	/**
	 * SimpleDateFormat is not thread-safe, and this instance is shared by all subclasses. It gives
	 * yyyy-MM-dd, e.g. 2014-03-05.
	 */
	protected static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
	
	/**
	 * Loaded when the class is initialized. A missing bundle throws MissingResourceException at
	 * that point.
	 */
	protected static final ResourceBundle i18n = ResourceBundle.getBundle("messages/Messages"); 
	
	/** Nazev uctu pro pozadavek pro ucet, jehoz nastaveni je ulozeno v konfiguraci */
	private String nazevUctu;
	
	/** Token k autentizaci pozadavku na API */
	private String token;

	/**
	 * Leaves nazevUctu null. It is meant for requests not tied to an account in the configuration.
	 */
	public Pozadavek(String token) {
		this.token = token;
	}
	
	public Pozadavek(String nazevUctu, String token) {
		this.nazevUctu = nazevUctu;
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public String getNazevUctu() {
		return nazevUctu;
	}
	
	/**
	 * Validuje parametry pozadavku. 
	 * @return Vraci neprazdny ArrayList, pokud existuje alespon jeden chybny parametr. Neprazdny ArrayList obsahuje
	 * nazvy chybne nastavenych parametru. V opacnem pripade pozadavek neobsahuje zadnou chybu. 
	 */
	public List<String> validate() {
		// A new list is built on each call because subclasses append their own messages to it.
		List<String> result = new ArrayList<>();
		
		if (token == null) {
			result.add("PRAZDNY TOKEN");  
		}
		
		return result;
	}
	
	public String getParamsToHistoryAsString() {
		// An empty string means there are no parameters to record. Subclasses override this.
		return ""; //$NON-NLS-1$
	}
}
