/*
 * Action that moves keyboard focus to the component before the current focus owner in the focus
 * traversal order, for use in an input or action map.
 */
package cz.tordara.api_plus.gui.table;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Pro focus predchozi komponenty.
 */
public class PreviousFocusHandler extends AbstractAction {

	private static final long serialVersionUID = 501777760057486709L;
	

	/**
	 * Konstruktor
	 */
	public PreviousFocusHandler() {
		
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {		
				
		// The current focus manager is looked up on each call rather than stored.
		KeyboardFocusManager manager=KeyboardFocusManager.getCurrentKeyboardFocusManager();
		manager.focusPreviousComponent();
	}

}
