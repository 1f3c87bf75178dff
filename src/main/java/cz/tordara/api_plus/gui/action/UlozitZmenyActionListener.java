/*
 * Saves the values entered in the account settings form into the account being edited. The form is
 * first validated against all configured accounts; if there are errors, every message is shown in
 * a dialog and nothing is saved. Otherwise the form values are copied into the account, the
 * configuration is persisted and, when the name changed, the account's history is renamed and
 * persisted too. The account list is refreshed only after a successful save. ulozKonfiguraci is
 * protected and reports whether saving happened, so subclasses can call it as well.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.component.AccountSettingsPanel;
import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.service.config.domain.ConfigurationType;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.util.DialogUtil;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link ActionListener} pro ulozeni konfigurace u vybraneho uctu zadane hodnoty do formulare.
 */
public class UlozitZmenyActionListener extends AbstractMainWindowActionListener {

    /** Slf4j Logger */
    private static final Logger logger = LoggerFactory.getLogger(UlozitZmenyActionListener.class);

    /** Formular s nastavenim u konkretniho uctu */
    protected AccountSettingsPanel settingsPanel;

    public UlozitZmenyActionListener(MainWindow parent, AccountSettingsPanel settingsPanel) {
        super(parent);
        this.settingsPanel = settingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logger.info("Uživatel stisknul tlačítko pro uložení konfigurace.");
        if (ulozKonfiguraci()) {
            parent.refreshAccountList();
        }
    }

    /**
     * Ulozi konfiguraci a vrati jestli bylo provedeno.
     * @return Jestli probehlo ulozeni.
     */
    protected boolean ulozKonfiguraci() {
        // The account held by the panel is changed in place by the setters below.
        Account account = settingsPanel.getAccount();
        if (account != null) {
            logger.info("Validuji formulář, jestli neobsahuje chyby.");
            // Validation receives the full account list, so the form can be checked against the
            // other accounts as well.
            List<String> errors = settingsPanel.getFormValidationMessages(configService.getConfig().getAccounts());
            if (errors != null && !errors.isEmpty()) {
                logger.info("Formulář obsahuje chybnou konfiguraci.");
                // One label per message: for two errors the dialog gets an array of two labels,
                // and each message is also logged.
                JLabel errorLabels[] = new JLabel[errors.size()];
                for (int i = 0; i < errors.size(); i++) {
                    errorLabels[i] = new JLabel(errors.get(i));
                    logger.info(errors.get(i));
                }
                logger.info("Uživateli zobrazena informace, že formulář obsahuje chyby a konfiguraci nelze uložit.");
                DialogUtil.chybnaKonfiguraceDialog(parent, errorLabels);
                return false;
            } else {
                logger.info("Formulář neobsahuje chyby a lze jej uložit.");
                ConfigurationType typKonfigurace = settingsPanel.getTypKonfigurace();
                String nazevUctu = settingsPanel.getNazevUctu();
                String token = settingsPanel.getToken();
                Format format = settingsPanel.getFormat();
                String vystupniAdresar = settingsPanel.getVystupniAdresar();

                // The old name must be captured before setName overwrites it, because it is the
                // key for renaming the history.
                String oldAccountName = account.getName();
                account.setName(nazevUctu);
                account.setTypKonfigurace(typKonfigurace);
                account.setToken(token);
                account.setFormat(format);
                account.setVystupniAdresar(vystupniAdresar);
                saveConfig();

                // Compares with the name in the form, which was just written to the account; when
                // they match, no history rename or history save happens.
                if (!oldAccountName.equals(settingsPanel.getNazevUctu())) {
                    historyService.changeAccountNameForHistory(oldAccountName, account.getName());
                    saveHistory();
                }
                // Save and cancel are disabled after a successful save because no pending edits
                // remain.
                settingsPanel.setUlozitZrusitButtonsEnabled(false);
                return true;
            }
        } else {
            // Without an account there is nothing to store; returning false keeps the account list
            // from being refreshed.
            logger.error("Chyba aplikace - nelze uložit nastavní účtu, který neexistuje.");
            return false;
        }
    }
}
