/*
 * Action that moves keyboard focus to the component after the current focus owner in the focus
 * traversal order, for use in an input or action map.
 */
package cz.tordara.api_plus.gui.table;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Pro focus dalsi komponenty.
 */
public class NextFocusHandler extends AbstractAction {

	private static final long serialVersionUID = -2320842815394207328L;
	

	/**
	 * Konstruktor
	 */
	public NextFocusHandler() {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		
		// The current focus manager is looked up on each call rather than stored.
		KeyboardFocusManager manager=KeyboardFocusManager.getCurrentKeyboardFocusManager();
		manager.focusNextComponent();
	}

}
