/*
 * Handles downloading transactions for every account in the configuration. When an account is
 * selected and the settings form has unsaved edits, the user must agree to discard them first;
 * otherwise nothing is downloaded. The configured accounts are turned into a list of requests, a
 * DownloadAllWorker runs them in the background through SwingWorker.execute, and a
 * ProgressBarDialog built from the same accounts is shown meanwhile. A null or empty account list
 * skips the download without any message.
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
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener pro stazeni vsech uctu
 */
public class StahnoutVsechnyUctyActionListener extends AbstractMainWindowActionListener {
    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(StahnoutVsechnyUctyActionListener.class);

    /**
     * Form whose unsaved state decides whether the user is asked before downloading.
     */
    private AccountSettingsPanel settingsPanel;
    /** Komponenta s ucty */
    private JList accountList;

    public StahnoutVsechnyUctyActionListener(MainWindow parent, JList accountList, AccountSettingsPanel settingsPanel) {
        super(parent);
        this.settingsPanel = settingsPanel;
        this.accountList = accountList;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Starts true so that, with no selection or no pending edits, the download goes ahead
        // without a prompt.
        boolean proved = true;
        logger.info("Uživatel stisknul tlačítko pro stažení pohybu u všech účtu v konfiguraci.");
        Account account = (Account) accountList.getSelectedValue();

        if (account != null && settingsPanel.isChanged()) {
            logger.info("Uživateli byl zobrazen dotaz, jestli chce zrušit provedené změny u účtu \"" + settingsPanel.getAccount().getName() + "\" a provést stažení.");
            // The prompt names the selected list entry, while the log line above names the panel's
            // account.
            int result = DialogUtil.zrusitZmenyKonfiguraceAPokracovat(parent, account.getName());
            if (result == JOptionPane.YES_OPTION) {
                logger.info("Uživatel zvolil zrušit provedené změny a provést stažení.");
                parent.refreshSettingsPanel();
                proved = true;
            }
            else {
                logger.info("Uživatel zvolil nerušit provedené změny a tedy neprovádět stahování.");
                proved = false;
            }
        }
        if (proved) {
            // All configured accounts are downloaded, not just the selected one; the selection
            // only matters for the unsaved-edits check.
            List<Account> accounts = configService.getConfig().getAccounts();
            if (accounts != null && !accounts.isEmpty()) {
                ProgressBarDialog dialog = new ProgressBarDialog(parent, accounts);
                List<Pozadavek> pozadavky = PozadavekBuilder.vytvorPozadavkyProUcty(accounts);
                SwingWorker<List<Response>, Void> worker = new DownloadAllWorker(parent, dialog, pozadavky);
                logger.info("Začínám stahovat pohyby všech účtů.");
                // The worker is started before setVisible, so the download is already running when
                // the dialog appears; if the dialog is modal, setVisible returns only once it is
                // closed.
                worker.execute();
                logger.info("Uživateli zobrazen progress bar.");
                dialog.setVisible(true);
                logger.info("Stahování dokončeno.");
            }
        }
    }
}
