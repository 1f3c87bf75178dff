/*
 * Handles the add-account button in the main window. If the account settings form has unsaved
 * edits, the user is asked whether to discard them, and the action stops unless they answer yes.
 * It then shows the add-account dialog, seeding it with the panel's last chosen file and storing
 * whatever file the dialog last used, so the file chooser position carries over between uses. When
 * the dialog reports an account was added, the account list is refreshed, its last entry selected
 * and the configuration saved.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.component.AccountSettingsPanel;
import cz.tordara.api_plus.gui.dialogs.AddAccountDialog;
import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.util.DialogUtil;

import java.awt.event.ActionEvent;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link ActionListener} pro pridani ucetu.
 */
public class PridatUcetActionListener extends AbstractMainWindowActionListener {
    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(PridatUcetActionListener.class);

    /** Komponenta s nastavenim uctu */
    private AccountSettingsPanel settingsPanel;

    /** Seznam uctu */
    private JList accountList;

    public PridatUcetActionListener(MainWindow parent, AccountSettingsPanel settingsPanel, JList accountList) {
        super(parent);
        this.settingsPanel = settingsPanel;
        this.accountList = accountList;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logger.info("Uživatel stisknul tlačítko pro přidání účtu.");
        if (settingsPanel.isChanged()) {
            logger.info("Uživateli byl zobrazen dotaz, zda chce zrušit provedené změny u účtu \"" + settingsPanel.getAccount().getName() + "\" a pokračovat.");
            int result = DialogUtil.zrusitZmenyKonfiguraceAPokracovat(parent, settingsPanel.getAccount().getName());
            if (result != JOptionPane.YES_OPTION) {
                logger.info("Uživatel zvolil, že nechce zrušit provedené změny.");
                return;
            }
            logger.info("Uživatel zvolil zahodit provedené změny u účtu \"" + settingsPanel.getAccount().getName() + "\".");
            parent.refreshSettingsPanel();
        }
        logger.info("Uživateli zobrazeno dialogové okno pro přidání účtu.");
        AddAccountDialog dialog = new AddAccountDialog(parent);
        dialog.setSelectedPath(settingsPanel.getLastFileChosen());
        dialog.setVisible(true);
        // Read back after setVisible returns, so the next add starts from the file last chosen in
        // this dialog.
        settingsPanel.setLastFileChosen(dialog.getLastFileChosen());
        logger.info("Dialogové okno pro přídání účtu zavřeno.");
        if (dialog.isUcetPridan()) {
            parent.refreshAccountList();
            // Selects the last list entry, which assumes the refreshed list places the new account
            // at the end; with one account in the list, size 1 gives index 0.
            accountList.setSelectedIndex(accountList.getModel().getSize() - 1);
            saveConfig();
        }
        // dispose runs on both branches, so the dialog's window resources are released whether or
        // not an account was added.
        dialog.dispose();
    }

}
