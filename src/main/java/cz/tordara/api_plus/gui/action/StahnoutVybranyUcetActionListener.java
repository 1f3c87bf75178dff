/*
 * Handles downloading transactions for just the account selected in the list. Like the
 * all-accounts action, it first checks the settings form for unsaved edits and proceeds only if
 * the user agrees to discard them. The selected account is wrapped in a one-element list so the
 * same request builder, DownloadAllWorker and ProgressBarDialog used for all accounts work for a
 * single one. With no selection it logs a warning and downloads nothing.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.component.AccountSettingsPanel;
import cz.tordara.api_plus.gui.dialogs.ProgressBarDialog;
import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.pozadavek.PozadavekBuilder;
import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.service.connection.domain.Response;
import cz.tordara.api_plus.util.DialogUtil;
import cz.tordara.api_plus.worker.DownloadAllWorker;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener pro stazeni vybraneho uctu
 */
public class StahnoutVybranyUcetActionListener extends AbstractMainWindowActionListener {
    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(StahnoutVybranyUcetActionListener.class);
    /**
     * List whose selected entry is the account to download.
     */
    private JList accountList;
    /**
     * Form checked for unsaved edits before downloading.
     */
    private AccountSettingsPanel settingsPanel;

    public StahnoutVybranyUcetActionListener(MainWindow parent, JList accountList, AccountSettingsPanel settingsPanel) {
        super(parent);
        this.accountList = accountList;
        this.settingsPanel = settingsPanel;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Defaults to true so the download runs without a prompt when there are no pending edits.
        boolean proved = true;
        logger.info("Uživatel stisknul tlačítko pro stažení pohybů pro vybraný účet.");
        Account account = (Account) accountList.getSelectedValue();
        if (account != null && settingsPanel.isChanged()) {
            logger.info("Uživateli byl zobrazen dotaz, jestli chce zrušit provedené změny u účtu \"" + settingsPanel.getNazevUctu() + "\" a provést stažení.");
            int result = DialogUtil.zrusitZmenyKonfiguraceAPokracovat(parent, account.getName());
            if (result == JOptionPane.YES_OPTION) {
                logger.info("Uživatel zvolil zrušit provedené změny a provést stažení.");
                proved = true;
                parent.refreshSettingsPanel();
            }
            else {    
                logger.info("Uživatel zvolil nerušit provedené změny a tedy neprovádět stahování.");
                proved = false;
            }
        }
        if (proved) {
            // Needed because proved stays true when nothing is selected, since the prompt is
            // skipped for a null account.
            if (account != null) {
                // A one-element list lets the multi-account request builder and progress dialog
                // handle a single account.
                List<Account> accounts = new ArrayList<Account>();
                accounts.add(account);
                List<Pozadavek> pozadavky = PozadavekBuilder.vytvorPozadavkyProUcty(accounts);
                ProgressBarDialog dialog = new ProgressBarDialog(parent, accounts);
                SwingWorker<List<Response>, Void> worker = new DownloadAllWorker(parent, dialog, pozadavky);
                logger.info("Začínám stahovat pohyby účtu " + account.getName());
                // The worker starts before the dialog is shown, so the download is under way when
                // setVisible is entered.
                worker.execute();
                logger.info("Uživateli zobrazen progress bar.");
                dialog.setVisible(true);
                logger.info("Stahování dokončeno.");
            } else {
                logger.warn("Není vybrán žádný účet. Nelze stáhnout data pro vybraný účet.");
            }
        }
    }
}
