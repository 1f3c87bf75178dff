/*
 * Opens the dialog for setting where statement downloads begin when the main-window button is
 * pressed, logging the click. It differs from the menu listener only in passing false as the
 * dialog's second constructor argument and in the log line.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.dialogs.NastaveniPocatkuStahovaniDialog;
import cz.tordara.api_plus.gui.windows.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AuctionListener otevirajici okno pro nastaveni noveho pocatku stahovani vypisu.
 */
public class NastavitPocatekStahovaniDialogActionListener implements ActionListener {

    private static final Logger logger = LoggerFactory.getLogger(NastavitPocatekStahovaniDialogActionListener.class);


    private MainWindow parent;

    public NastavitPocatekStahovaniDialogActionListener(MainWindow parent) {
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logger.info("Uživatel stisknul tlačítko pro nastavení počátku stahovaní dat u zvoleného účtu.");


        // The dialog is shown right away and no reference is kept; the menu variant passes true
        // for the same argument.
        new NastaveniPocatkuStahovaniDialog(this.parent, false).setVisible(true);

    }
}
