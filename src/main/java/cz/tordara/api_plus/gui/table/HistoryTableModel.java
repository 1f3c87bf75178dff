package cz.tordara.api_plus.gui.table;

import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.history.domain.HistoryItem;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

/**
 * Model tabulky historie stahovani jednoho uctu. Posledni sloupec drzi samotnou polozku historie,
 * ktera jako jedina je editovatelna (editor otevira detail polozky).
 */
public class HistoryTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 2316467003815262157L;

	private Class<?>[] columnClasses;

	public HistoryTableModel() {
		this(ResourceBundle.getBundle("messages/MainWindow"), "historyTable.column",
				new Class<?>[] { Date.class, String.class, Format.class, String.class, HistoryItem.class });
	}

	/**
	 * Hlavicky sloupcu jsou klice prefix1 az prefixN v danem bundlu.
	 */
	protected HistoryTableModel(ResourceBundle i18n, String headerKeyPrefix, Class<?>[] columnClasses) {
		this.columnClasses = columnClasses;
		for (int i = 1; i <= columnClasses.length; i++) {
			addColumn(i18n.getString(headerKeyPrefix + i));
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return columnClasses[column] == HistoryItem.class;
	}

	/**
	 * Odstrani vsechny radky.
	 */
	public void removeRows() {
		setRowCount(0);
	}

	/**
	 * Prida radek na konec tabulky. Hodnoty navic oproti poctu sloupcu se zahodi.
	 */
	public void insertRow(Object[] row) {
		addRow(row);
	}
}
