/*
 * Shows Format values as localized text in both tables and lists, using the messages/Messages key
 * "Format." plus the value. Any other value, null included, shows as empty text. Table cells go
 * through the inherited setValue. List cells go to a separate DefaultListCellRenderer, which gets
 * the looked-up text instead of the value.
 */
package cz.tordara.api_plus.gui.component;

import cz.tordara.api_plus.service.config.domain.Format;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Zobrazuje format jeho nazvem z messages/Messages (klic "Format." + format) v seznamech i v
 * tabulkach.
 */
public class FormatRenderer extends DefaultTableCellRenderer implements ListCellRenderer<Object> {

	private static final long serialVersionUID = -1385283418738617880L;

	private final ResourceBundle i18n = ResourceBundle.getBundle("messages/Messages");

	private final DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();

	private String getText(Object value) {
		// The key is built from the value's toString. A Format without a matching key makes
		// getString throw MissingResourceException while the cell is painted.
		return value instanceof Format ? i18n.getString("Format." + value) : "";
	}

	@Override
	protected void setValue(Object value) {
		setText(getText(value));
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		return listRenderer.getListCellRendererComponent(list, getText(value), index, isSelected, cellHasFocus);
	}
}
