/*
 * Moves the selected account one row up by calling the inherited presunUcet with the previous
 * index. That method swaps the accounts in the configuration, selects the new row with listeners
 * detached, refreshes the list and saves. When nothing is selected or the account is already
 * first, the listener only logs a warning.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.service.config.domain.Account;

import java.awt.event.ActionEvent;

import javax.swing.JList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Auction listener, ktery presouva ucet sm nahoru.
 */
public class PresunUcetNahoruActionListener extends AbstractPresunUcetActionListener {

    private static final Logger logger = LoggerFactory.getLogger(PresunUcetNahoruActionListener.class );

    /**
     * Vytvori instanci tridy.
     */
    public PresunUcetNahoruActionListener(MainWindow parent, JList accountsList) {
       super(parent, accountsList);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        int selectedIndex = accountsList.getSelectedIndex();

        // Only rows from index 1 upward can move; -1 means no selection and 0 is already first.
        // Example: with 3 accounts, index 2 moves to 1, while index 0 reaches the final branch.
        if (selectedIndex != -1 && selectedIndex > 0) {
            Account account = (Account)accountsList.getModel().getElementAt(selectedIndex);

            logger.info("Uživatel v seznamu účtu přesouvá účet \"" + account.getName()
                    + "\" směrem nahoru z indexu "
                    + selectedIndex + " na index " + (selectedIndex - 1) + ".");

            // Target index is at least 0 here, because the check above excludes the first row.
            presunUcet(selectedIndex, selectedIndex - 1);

            logger.info("Účet přesunut.");
        } else if (selectedIndex == -1) {
            logger.warn("Není vybrán žádný účet. Nelze jej přesunout směrem nahoru.");
        } else {
            // Only reached when index 0 is selected, so the account is read from the first row.
            Account account = (Account)accountsList.getModel().getElementAt(selectedIndex);
            logger.warn("Uživateli nebylo dovoleno přesunutí účtu \"" + account.getName() +
                    "\" směrem nahoru. Účet je v seznamu již první.");
        }
    }


}
