/*
 * Handles the cancel-changes button. After the user confirms in a dialog, the settings form is
 * reset to the account it already holds, discarding the edits. Unlike the other actions, it
 * implements ActionListener directly and keeps its own reference to the main window, which here
 * serves only as the dialog parent.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.component.AccountSettingsPanel;
import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.util.DialogUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener pro zruseni zmen v komponentach.
 */
public class ZrusitZmenyActionListener implements ActionListener {
    private static final Logger logger = LoggerFactory.getLogger(ZrusitZmenyActionListener.class);

    /** Komponenta s nastavenim uctu */
    private AccountSettingsPanel settingsPanel;

    /** Okno */
    private MainWindow parent;

    public ZrusitZmenyActionListener(MainWindow parent, AccountSettingsPanel settingsPanel) {
        this.parent = parent;
        this.settingsPanel = settingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logger.info("Uživatel stisknul tlačítko pro zrušení provedený změn.");
        logger.info("Uživateli zobrazen dotaz, jestli si opravdu přeje zrušit provedené změny.");
        int result = DialogUtil.zrusitZmenyKonfiguraceDialog(parent);
        if (result == JOptionPane.YES_OPTION) {
            logger.info("Uživatel zvolil, že chce opravdu zrušit provedené změny.");
            // Passing the panel's own account back to setAccount reloads the form from that
            // account, whose fields are changed only by the save action; any answer other than yes
            // leaves the form as it is.
            settingsPanel.setAccount(settingsPanel.getAccount());
        } else {
            logger.info("Uživatel zrušil zrušení provedených změn.");
        }
    }
}
