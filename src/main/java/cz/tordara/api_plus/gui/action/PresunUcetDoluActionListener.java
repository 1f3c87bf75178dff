/*
 * Moves the selected account one row down by calling the inherited presunUcet with the next index.
 * That method swaps the accounts in the configuration, selects the new row with listeners
 * detached, refreshes the list and saves. When nothing is selected or the account is already last,
 * the listener only logs a warning.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.service.config.domain.Account;

import java.awt.event.ActionEvent;

import javax.swing.JList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Auction listener, ktery presouva ucet sm dolu.
 */
public class PresunUcetDoluActionListener extends AbstractPresunUcetActionListener {

    private static final Logger logger = LoggerFactory.getLogger(PresunUcetDoluActionListener.class);

    /**
     * Vytvori instanci tridy.
     */
    public PresunUcetDoluActionListener(MainWindow parent, JList accountsList) {
       super(parent, accountsList);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        int selectedIndex = accountsList.getSelectedIndex();

        // The last row is size-1, so only rows up to size-2 can move. Example: with 3 accounts,
        // index 1 moves to 2, but index 2 falls to the final branch.
        if (selectedIndex != -1 && selectedIndex < accountsList.getModel().getSize()-1) {
            Account account = (Account)accountsList.getModel().getElementAt(selectedIndex);

            logger.info("Uživatel v seznamu účtu přesouvá účet \"" + account.getName()
                    + "\" směrem dolů z indexu "
                    + selectedIndex + " na index " + (selectedIndex + 1) + ".");

            // Target index is always within the list here, because the check above excludes the
            // last row.
            presunUcet(selectedIndex, selectedIndex + 1);

            logger.info("Účet přesunut");
        } else if (selectedIndex == -1) {
            logger.warn("Není vybrán žádný účet. Nelze jej přesunout směrem dolů.");
        } else {
            // Only reached with a valid index on the last row, so reading its account for the log
            // cannot fail.
            Account account = (Account)accountsList.getModel().getElementAt(selectedIndex);
            logger.warn("Uživateli nebylo dovoleno přesunutí účtu \"" + account.getName() +
                    "\" směrem dolů. Účet je v seznamu již poslední.");
        }
    }


}
