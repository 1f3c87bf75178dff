/*
 * Clears the stored history of the account selected in the list, then persists the history and
 * refreshes the history table. With no selection it only logs and changes nothing.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.service.config.domain.Account;

import java.awt.event.ActionEvent;

import javax.swing.JList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener pro vymazani historie vybraneho uctu
 */
public class VymazatHistoriiActionListener extends AbstractMainWindowActionListener {
    private static final Logger logger = LoggerFactory.getLogger(VymazatHistoriiActionListener.class);

    /** Komponenta s ucty */
    private JList accountList;


    public VymazatHistoriiActionListener(MainWindow parent, JList accountList) {
        super(parent);
        this.accountList = accountList;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logger.info("Uživatel stisknul tlačítko pro vymazání historie účtu.");
        Account account = (Account)accountList.getSelectedValue();
        if (account != null) {
            logger.info("Mažu historii k účtu \"" + account.getName() + "\"");
            // History is addressed by account name, so only the entries filed under the selected
            // account's current name are cleared.
            historyService.clear(account.getName());
            saveHistory();
            // The table is redrawn last so it shows the history after clearing.
            parent.refreshHistoryTable();
        } else {
            logger.info("Historii účtu nelze vymazat, protože není vybrán žádný účet.");
        }
    }
}
