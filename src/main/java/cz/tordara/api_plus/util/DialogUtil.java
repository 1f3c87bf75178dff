package cz.tordara.api_plus.util;

import cz.tordara.api_plus.gui.images.Images;
import cz.tordara.api_plus.main.Main;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Zaobalení vytvoření potřebných informačních dialogů aplikace.
 */
public class DialogUtil {

	/**
	 * The bundle is loaded at class initialisation, so a missing bundle makes every DialogUtil
	 * method fail. A missing key throws MissingResourceException when that dialog is shown.
	 */
	private static final ResourceBundle i18n = ResourceBundle
			.getBundle("messages/DialogUtil");

	/**
	 * Vypíše modální dialog s hlášením o chybě při ukládání konfigurace.
	 * 
	 * @param parent
	 *            Rodičovská komponenta.
	 */
	public static void ulozeniKonfiguraceChybaDialog(Component parent) {
		// Every dialog here is modal and blocks the calling thread until it is closed, so call
		// these methods from the Swing event thread.
		JOptionPane.showMessageDialog(parent, i18n
				.getString("dialog.ulozeniKonfigurace.chyba.text"), i18n
				.getString("dialog.ulozeniKonfigurace.chyba.title"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Vypíše modální dialog s hlášením o při chybě při ukládání konfigurace a
	 * dotazem, zda zkusit uložení konfigurace znovu.
	 * 
	 * @param parent
	 *            Rodičovská komponenta.
	 * @return Volba uživatele. 0 = ANO, 1 = NE.
	 */
	public static int ulozeniKonfiguraceChybaAZkusitZnovu(Component parent) {
		Object[] options = { i18n.getString("dialog.button.ano.label"),
				i18n.getString("dialog.button.ne.label") };
		// Returns the index of the chosen button: 0 for the first (yes) and 1 for the second (no).
		// Closing the window returns JOptionPane.CLOSED_OPTION, which is -1.
		return JOptionPane
				.showOptionDialog(
						parent,
						i18n.getString("dialog.ulozeniKonfiguraceAZkusitZnovu.chyba.text"),
						i18n.getString("dialog.ulozeniKonfiguraceAZkusitZnovu.chyba.title"),
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
						null, options, options[0]);
	}

	/**
	 * Vypíše modální dialog s hlášením o chybě při ukládání historie nastavení
	 * konfigurace.
	 * 
	 * @param parent
	 *            Rodičovská komponenta.
	 */
	public static void ulozeniHistorieChybaDialog(Component parent) {
		JOptionPane.showMessageDialog(parent,
				i18n.getString("dialog.ulozeniHistorie.chyba.text"),
				i18n.getString("dialog.ulozeniHistorie.chyba.title"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Vypíše modální dialog s dotazem na vrácení změn v konfiguraci ke stavu
	 * před poslední změnou.
	 * 
	 * @param parent
	 *            Rodičovská komponenta.
	 * @return Volba uživatele. 0 = ANO, 1 = NE.
	 */
	public static int zrusitZmenyKonfiguraceDialog(Component parent) {
		Object[] options = { i18n.getString("dialog.button.ano.label"),
				i18n.getString("dialog.button.ne.label") };
		// The initial selection is options[1], the no button, so discarding changes has to be
		// chosen explicitly. Closing the window returns -1.
		return JOptionPane.showOptionDialog(parent,
				i18n.getString("dialog.zrusitZmeny.text"),
				i18n.getString("dialog.zrusitZmeny.title"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
	}

	/**
	 * Asks whether to discard the changes to accountName and continue. Returns 0 for yes, 1 for
	 * no, and -1 when the window is closed.
	 */
	public static int zrusitZmenyKonfiguraceAPokracovat(Component parent,
			String accountName) {
		Object[] options = { i18n.getString("dialog.button.ano.label"),
				i18n.getString("dialog.button.ne.label") };

		// MessageFormat substitutes accountName for {0}. Single quotes in the bundle text act as
		// escapes and must be doubled to appear.
		String textHlasky = MessageFormat.format(i18n
				.getString("dialog.pokracovatAZrusitZmeny.text"), accountName);
		return JOptionPane.showOptionDialog(parent, textHlasky, i18n
				.getString("dialog.pokracovatAZrusitZmeny.title"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
	}

	/**
	 * Vypíše modální dialog s hlášením o chybné konfiguraci.
	 * 
	 * @param parent
	 *            Rodičovská komponenta.
	 * @param message
	 *            Řádky hlášení.
	 */
	public static void chybnaKonfiguraceDialog(Component parent,
			JLabel[] message) {
		// JOptionPane lays out array elements vertically, so each JLabel appears on its own row.
		JOptionPane.showMessageDialog(parent, message, i18n
				.getString("dialog.chybnaKonfigurace.title"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Vypíše modální dialog s oznámením o odstranění účtu z konfigurace
	 * s dotazem, zda má být daný účet smazán.
	 * 
	 * @param parent
	 *            rodičovská komponenta dialogu
	 * @param accountName
	 *            název účtu
	 * @return Volba uživatele. 0 = smazat, 1 = zrušit.
	 */
	public static int odstranitUcetDialog(Component parent, String accountName) {
		// Index 0 deletes and index 1 cancels. The initial selection is cancel, so deletion needs
		// an explicit choice.
		Object[] options = {
				i18n.getString("dialog.odstranitUcet.button.smazat"),
				i18n.getString("dialog.odstranitUcet.button.zrusit") };
		return JOptionPane.showOptionDialog(parent,
				MessageFormat.format(
						i18n.getString("dialog.odstranitUcet.text"),
						accountName),
				i18n.getString("dialog.odstranitUcet.title"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
	}

	/**
	 * Vypíše dialog o nemožnosti odstranit účet z konfigurace, protože žádný
	 * účet není nastaven.
	 * 
	 * @param parent
	 *            Rodičovská komponenta.
	 */
	public static void odstranitUcetNelze(Component parent) {
		JOptionPane.showMessageDialog(parent,
				i18n.getString("dialog.odstranitUcet.zadnyUcet.text"),
				i18n.getString("dialog.odstranitUcet.zadnyUcet.title"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Zobrazí informace o aplikaci.
	 * 
	 * @param parent
	 *            Rodičovská komponenta.
	 */
	public static void oAplikaciDialog(Component parent) {
		ImageIcon icon = new ImageIcon(Images.getImage(Images.LOGO));
		String title = i18n.getString("dialog.about.title");
		
		// The arguments fill {0} with the version, {1} with the current year and {2} with the Java
		// version. The year is passed as a String because MessageFormat would otherwise print a
		// four-digit number with a grouping separator. getImplementationVersion returns null when
		// the manifest has no Implementation-Version.
		String content = MessageFormat.format(i18n.getString("dialog.about.text"),
				Main.class.getPackage().getImplementationVersion(), "" + Calendar.getInstance().get(Calendar.YEAR), System.getProperty("java.version"));
		JOptionPane.showMessageDialog(parent, new JLabel(content), title, JOptionPane.PLAIN_MESSAGE, icon);
	}

	/**
	 * Vypíše modální dialog s oznámením, že se z otevřeného souboru nepodařilo
	 * načíst historii nastavení.
	 * 
	 * @param parent
	 *            Rodičovská komponenta.
	 */
	public static void nelzeOtevritSouborHistorieDialog(Component parent) {
		JOptionPane.showMessageDialog(parent,
				i18n.getString("dialog.nacteniSouboruHistorie.chyba.text"),
				i18n.getString("dialog.nacteniSouboruHistorie.chyba.title"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Vypíše dialog s oznámením o chybě při komunikaci se serverem během
	 * stahování.
	 * 
	 * @param parent
	 *            rodičovská komponenta
	 */
	public static void stahovaniChybaKomunikaceDialog(Component parent) {
		JOptionPane.showMessageDialog(parent,
				i18n.getString("dialog.jednorazoveStazeni.chybaPriKomunikaci.text"),
				i18n.getString("dialog.jednorazoveStazeni.chybaPriKomunikaci.title"),
				JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Vypíše dialog s oznámením, že ID pohybu, ze kterého se má začít stahovat není číslo.
	 * @param parent rodičovská komponenta
	 */
	public static void idPohybuNeniCislo(Component parent) {
		JOptionPane.showMessageDialog(parent, 
				i18n.getString("dialogs.idPohybuNeniCislo.text"), 
				i18n.getString("dialog.nacteniSouboruHistorie.chyba.title"), JOptionPane.ERROR_MESSAGE);
	}
	
	public static void pocatekStahovaniVypisuNastaveno(Component parent) {
		JOptionPane.showMessageDialog(parent, i18n.getString("dialogs.pocatekStahovaniVypisuNastaveno.text"), 
				i18n.getString("dialogs.pocatekStahovaniVypisuNastaveno.tite"), JOptionPane.INFORMATION_MESSAGE);
	}
}
