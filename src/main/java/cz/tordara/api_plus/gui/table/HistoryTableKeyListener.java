/*
 * Opens a HistoryItemDialog for the selected row when Enter is pressed in the history table.
 */
package cz.tordara.api_plus.gui.table;

import cz.tordara.api_plus.gui.dialogs.HistoryItemDialog;
import cz.tordara.api_plus.service.history.domain.HistoryItem;

import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * Listener pro tabulku historie.
 */
public class HistoryTableKeyListener extends KeyAdapter {
    
	/**
	 * Historie
	 */
	private JTable table;
	
	/**
	 * Rodic.
	 */
	private Window parent;
	

	/**
	 * Konstruktor.
	 * 
	 * @param table
	 * @param parent
	 */
	public HistoryTableKeyListener(JTable table, Window parent) {
				
		this.table=table;
		this.parent=parent;
		
	}
	
	 /* (non-Javadoc)
 	 * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
 	 */
 	public void keyPressed(KeyEvent e) {
		
		int keyCode=e.getKeyCode();
		
		//pri stisku enter; zobrazeni infa o polozce
		if (keyCode==KeyEvent.VK_ENTER) {
			
			int row=this.table.getSelectedRow();
			
			if (row!=-1) {
				
				// The HistoryItem is expected in the table's last column, so a column order that
				// moves it there elsewhere stops the dialog from opening.
				Object item=this.table.getValueAt(row, this.table.getColumnCount()-1);
				
				if (item instanceof HistoryItem) {
					
					new HistoryItemDialog(this.parent,(HistoryItem)item).setVisible(true);
					
					// The event is consumed only after a dialog has been opened; otherwise Enter
					// falls through to the table's own key bindings.
					e.consume();
				}
			}
		}	
	}

}
