package cz.tordara.api_plus.gui.table;

import cz.tordara.api_plus.service.config.domain.Account;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Model tabulky prubehu stahovani: jeden radek na ucet s jeho aktualni akci.
 */
public class ProgressTableModel extends DefaultTableModel {

	private static final long serialVersionUID = -2902467536815960135L;

	public ProgressTableModel(List<Account> accounts) {
		ResourceBundle i18n = ResourceBundle.getBundle("messages/Messages");
		addColumn(i18n.getString("dialog.progress.column1"));
		addColumn(i18n.getString("dialog.progress.column2"));
		for (Account account : accounts) {
			addRow(new Object[] { account.getName(), "" });
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Nastavi akci v radku uctu. Vola se z vlaken stahovani, zmena modelu probehne ve vlakne
	 * Swingu.
	 */
	public void updateAkci(final String nazevUctu, final String akce) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (int row = 0; row < getRowCount(); row++) {
					if (getValueAt(row, 0).equals(nazevUctu)) {
						setValueAt(akce, row, 1);
					}
				}
			}
		});
	}
}
