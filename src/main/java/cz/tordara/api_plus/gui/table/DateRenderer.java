package cz.tordara.api_plus.gui.table;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer bunek s datem: datum a cas ve tvaru dd.MM.yy HH:mm (vejde se do uzkeho sloupce).
 */
public class DateRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 6419521787620563207L;

	private final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy HH:mm");

	@Override
	protected void setValue(Object value) {
		setText(value instanceof Date ? format.format((Date) value) : "");
	}
}
