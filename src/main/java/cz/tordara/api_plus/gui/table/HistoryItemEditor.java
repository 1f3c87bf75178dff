/*
 * Cell editor for the history table that turns a clicked HistoryItem cell into a button-like
 * label. The table first calls getTableCellEditorComponent, which stores the row's item and
 * selects that row. A mouse press then colours the label by the item's Result and lowers its
 * border. The release raises the border, opens a HistoryItemDialog for the item and ends editing.
 */
package cz.tordara.api_plus.gui.table;

import cz.tordara.api_plus.gui.dialogs.HistoryItemDialog;
import cz.tordara.api_plus.service.history.domain.HistoryItem;
import cz.tordara.api_plus.service.history.domain.Result;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellEditor;

/**
 * Editor polozky historie.
 */
public class HistoryItemEditor extends AbstractCellEditor implements TableCellEditor, MouseListener {
    
	private static final long serialVersionUID = 3116965308027325263L;
	
	/* konstanty */
	protected static final String SHOW_INFO="showInfo";
	
	
	/**
	 * The bundle supplies the label's tooltip; it uses the same key as HistoryItemRenderer, so the
	 * cell shows the same hint whether or not it is being edited.
	 */
	private ResourceBundle i18n=ResourceBundle.getBundle("messages/MainWindow");
	
	
	private static final Color COLOR_GREEN=new Color(143,190,0);
	private static final Color COLOR_RED=new Color(210,24,0);
	
	/**
	 * One label is shared by every row this editor edits, so its text and colours always reflect
	 * the item from the last press.
	 */
	private JLabel label;
	
	private HistoryItem historyItem;
	
	private Window parent;
	
	
	/**
	 * Konstruktor
	 * 
	 * @param parent
	 */
	public HistoryItemEditor(Window parent) {
		
		this.parent=parent;
		this.label=new JLabel();
		
		this.label.setToolTipText(i18n.getString("historyTable.column5.tooltip"));
		this.label.addMouseListener(this);
		this.label.setOpaque(true);
			
		
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		
		// This returns the item that was passed in, so stopping the edit hands the table back the
		// value it already held.
		return this.historyItem;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		
		// The cast throws ClassCastException for any other value type. The stored item is what the
		// mouse handlers below read, so this call must come before them.
		this.historyItem=(HistoryItem)value;
		table.setRowSelectionInterval(row, row);
		
		return this.label;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
	
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		
		// Text, alignment and colours are set only here, so until the first press the label is
		// still blank.
		Result result=this.historyItem.getResult();
				
		this.label.setText(result.getDescription());
		this.label.setHorizontalAlignment(SwingConstants.CENTER);
		
		// Only Result.OK gets green with black text; every other result gets red with white text,
		// matching the renderer.
		if (result==Result.OK) {
			this.label.setBackground(COLOR_GREEN);
			this.label.setForeground(Color.BLACK);
		} else {
			this.label.setBackground(COLOR_RED);
			this.label.setForeground(Color.WHITE);
		}
		this.label.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
				
		this.label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));		
		
		HistoryItemDialog dialog=new HistoryItemDialog(this.parent,this.historyItem);
		dialog.setVisible(true);
		
		// Editing ends only after the dialog has been shown, which returns the cell to the
		// renderer's appearance.
		fireEditingStopped();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		
		
	}

}
