/*
 * Deletes the account selected in the list once the user confirms. The account is removed from the
 * configuration, its download history is cleared by account name, the main window is refreshed,
 * and both config and history are saved. With no selection, an explanatory dialog is shown
 * instead. Any answer other than YES_OPTION leaves everything unchanged.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.util.DialogUtil;

import java.awt.event.ActionEvent;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Auction listener odstranjici zvoleny ucet.
 */
public class OdstranitUcetActionListener extends AbstractMainWindowActionListener {

    private static final Logger logger = LoggerFactory.getLogger(OdstranitUcetActionListener.class);

    private JList accountList;

    /**
     * Vytvori instanci tridy.
     */
    public OdstranitUcetActionListener(MainWindow parent, JList accountList) {
        super(parent);
        this.accountList = accountList;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logger.info("Uživatel stiskl tlačítko pro odstranění účtu.");

        // Index -1 means no selection; any other index yields the account object to remove.
        if (accountList.getSelectedIndex() > -1) {
            Account account = (Account) accountList.getSelectedValue();

            logger.info("Uživateli byl zobrazen dotaz, jestli si opravdu přeje odstranit účet \"" + account.getName() + "\".");
            int result = DialogUtil.odstranitUcetDialog(parent, account.getName());

            if (result == JOptionPane.YES_OPTION) {
                logger.info("Uživatel potvrdil odstranění účtu \"" + account.getName() + "\".");
                configService.removeAccount(account);
                // History is keyed by account name, so it is cleared using the name of the account
                // object just removed.
                historyService.clear(account.getName());
                logger.info("Účet \"" + account.getName() +"\" byl odstraněn.");
                // The window is refreshed before saving, so it shows the removal even if a save
                // then fails and shows its error dialog.
                parent.refreshAll();
                saveConfig();
                saveHistory();
            } else {
                logger.info("Uživatel nechce zrušit účet \"" + account.getName() +"\".");
            }
        } else {

            logger.warn("Není vybrán žádný účet, nelze odstranit účet.");
            logger.info("Uživateli byla zobrazena informace, že není vybrán žádný účet a nelze jej odstranit.");
            DialogUtil.odstranitUcetNelze(parent);
        }
    }
}
