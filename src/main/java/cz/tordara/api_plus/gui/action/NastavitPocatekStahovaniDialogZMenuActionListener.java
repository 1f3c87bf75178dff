/*
 * Opens the same start-of-download dialog from the menu, passing true as its second constructor
 * argument where the button listener passes false; it logs nothing.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.dialogs.NastaveniPocatkuStahovaniDialog;
import cz.tordara.api_plus.gui.windows.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Otevreni okna pro nastaveni zarazek z menu.
 */
public class NastavitPocatekStahovaniDialogZMenuActionListener implements ActionListener {

    private MainWindow parent;

    public NastavitPocatekStahovaniDialogZMenuActionListener(MainWindow parent) {
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new NastaveniPocatkuStahovaniDialog(this.parent, true).setVisible(true);
    }
}
