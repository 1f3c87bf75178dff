/*
 * Guards switching between accounts in the account list. Each selection change first detaches
 * every selection listener of the list and works out the previously selected row from the event.
 * If the settings panel holds unsaved changes, it asks whether to drop them. On refusal the old
 * row is selected again; otherwise, or when nothing was changed, the main window refreshes
 * everything. The listeners are attached again at the end, so the reselection made here does not
 * re-enter this method.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.component.AccountSettingsPanel;
import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.util.DialogUtil;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dealer auct od vyberu uctu v liste.
 */
public class AccountListSelectionListener implements ListSelectionListener {


   private static final Logger logger = LoggerFactory.getLogger(AccountListSelectionListener.class);

    private MainWindow parent;
    private JList accountList;
    /**
     * Queried with isChanged to decide whether leaving the current account needs the user's
     * confirmation.
     */
    private AccountSettingsPanel settingsPanel;

    public AccountListSelectionListener(MainWindow parent, JList accountList, AccountSettingsPanel settingsPanel) {
        this.parent = parent;
        this.accountList = accountList;
        this.settingsPanel = settingsPanel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {

        // Detached before any programmatic change to the selection below, including restoring the
        // old row.
        ListSelectionListener[] listeners = removeListSelectionListeners(accountList);

        // A cleared selection, index -1, skips all handling; the listeners are still re-added
        // below.
        if (accountList.getSelectedIndex() != -1) {

            // A selection event spans the lowest to highest changed index, and whichever end is
            // not the new selection is taken as the old one. Example: moving from row 4 to row 1
            // gives first 1, last 4, selected 1, so previousSelection is 4; moving from 1 to 4
            // gives selected 4, so first, 1, is used.
            int previousSelection = e.getFirstIndex() == accountList.getSelectedIndex() ? e.getLastIndex() : e.getFirstIndex();
            String previousAccountName = null;
            String selectedAccountName = null;

            // The old index can lie beyond the current model size, in which case its name stays
            // null in the logs and the dialog.
            if (previousSelection < accountList.getModel().getSize()) {
                previousAccountName = ((Account)accountList.getModel().getElementAt(previousSelection)).getName();
            }
            if (accountList.getSelectedIndex() != -1) {
                selectedAccountName = ((Account)accountList.getModel().getElementAt(accountList.getSelectedIndex())).getName();
            }

            // The switch is logged only for events flagged as still adjusting; the check and
            // refresh below run for every event.
            if (e.getValueIsAdjusting()) {
                logger.info("Uživatel se přepnul z účtu \"" + previousAccountName + "\" na účet \"" + selectedAccountName + "\".");
            }

            // kontrola jestli opravdu chce zahodit zmeny
            if (settingsPanel.isChanged()) {
                logger.info("Uživatel byl dotázán, jestli chce zrušit změny u účtu \"" + previousAccountName +
                        "\" a pokračovat v přepnutí na jiný účet.");

                // Any result other than NO_OPTION is treated as consent to discard the changes.
                int result = DialogUtil.zrusitZmenyKonfiguraceAPokracovat(parent, previousAccountName);
                if (result == JOptionPane.NO_OPTION) {
                    // obnovim puvodni ucet
                    logger.info("Uživatel zvolil, že nechce zrušit změny u účtu \"" + previousAccountName +"\".");
                    // Done while listeners are detached, so no second event reaches this method
                    // and the panel keeps its unsaved values.
                    accountList.setSelectedIndex(previousSelection);
                } else {
                    logger.info("Uživatel zvolil, že chce zahodit provedené změny u účtu \"" + previousAccountName +"\".");
                    parent.refreshAll();
                }
            } else {
                // No unsaved changes, so the window simply refreshes for the new selection.
                parent.refreshAll();
            }
        }

        //zase zapojeni
        addListSelectionListeners(accountList, listeners);
    }

    /**
     * Odebere vsechny listener z listu a ulozi je do pole.
     *
     * @param list komponent
     * @return pole odebranych listener
     */
    private ListSelectionListener[] removeListSelectionListeners(JList list) {
        // The returned array keeps exactly these listeners, this one included, so they can be
        // re-added once the change is done.
        ListSelectionListener[] listeners = list.getListSelectionListeners();
        for (ListSelectionListener listener : listeners) {
            list.removeListSelectionListener(listener);
        }
        return listeners;
    }

    /**
     * Prida vsechny listeners z listeners do listu.
     *
     * @param list komponent
     * @param listeners pole listenerů
     */
    private void addListSelectionListeners(JList list, ListSelectionListener[] listeners) {
        for (ListSelectionListener listener : listeners) {
            list.addListSelectionListener(listener);
        }
    }


}
