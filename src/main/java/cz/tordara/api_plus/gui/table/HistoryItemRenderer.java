/*
 * Draws a history table cell as a raised, button-like label. The label shows the HistoryItem's
 * result description, on green with black text for Result.OK and on red with white text for any
 * other result. A single JLabel instance, the renderer itself, is returned and repainted for every
 * cell.
 */
package cz.tordara.api_plus.gui.table;

import cz.tordara.api_plus.service.history.domain.HistoryItem;
import cz.tordara.api_plus.service.history.domain.Result;

import java.awt.Color;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer polozek v historii.
 */
public class HistoryItemRenderer extends JLabel implements TableCellRenderer {

	
	private static final long serialVersionUID = -8452748937451566983L;
	
	
	private ResourceBundle i18n=ResourceBundle.getBundle("messages/MainWindow");
	
	/* konstanty */
	private static final Color COLOR_GREEN=new Color(143,190,0);
	private static final Color COLOR_RED=new Color(210,24,0);
	
	
	/**
	 * Konstruktor
	 */
	public HistoryItemRenderer() {
			
		
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				
		// The tooltip, opacity and border are set on every call because the same instance is
		// reused for every cell.
		this.setToolTipText(i18n.getString("historyTable.column5.tooltip"));
		this.setOpaque(true);
		
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		
		// For a value that is not a HistoryItem, the text and colours left over from the
		// previously rendered cell stay in place. The isSelected and hasFocus arguments are not
		// used, so selection does not change the look.
		if (value instanceof HistoryItem) {
			
			HistoryItem historyItem=(HistoryItem)value;
			
			Result result=historyItem.getResult();
								
			this.setText(result.getDescription());
			this.setHorizontalAlignment(SwingConstants.CENTER);
			
			if (result==Result.OK) {
				this.setBackground(COLOR_GREEN);
				this.setForeground(Color.BLACK);
			} else {
				this.setBackground(COLOR_RED);
				this.setForeground(Color.WHITE);
			}
		}
		
		return this;
	}

}
