package cz.tordara.api_plus.gui.table;

import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.history.domain.HistoryItem;

import java.util.Date;
import java.util.ResourceBundle;

/**
 * Model tabulky vysledku stahovani: jako historie, navic s nazvem uctu v prvnim sloupci.
 */
public class ResultsOfDownloadingTableModel extends HistoryTableModel {

	private static final long serialVersionUID = -4410694744166931617L;

	public ResultsOfDownloadingTableModel() {
		super(ResourceBundle.getBundle("messages/Messages"), "dialog.downloadingResults.column",
				new Class<?>[] { String.class, Date.class, String.class, Format.class, String.class, HistoryItem.class });
	}
}
