/*
 * Applies the choices from the start-of-download dialog to the account selected in it. For
 * official statements, it clears the last downloaded statement, stores a new starting statement
 * from year and number, and saves the configuration. For stops, it builds one request by movement
 * id or by date and runs it through DownloadAllWorker behind a progress dialog. It then saves
 * config and history and refreshes the history table. Both branches can run in one action. The
 * settings dialog is disposed at the end unless the movement id is missing or no stop type is
 * chosen.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.dialogs.NastaveniPocatkuStahovaniDialog;
import cz.tordara.api_plus.gui.dialogs.ProgressBarDialog;
import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.pozadavek.PozadavekNastaveniZarazkyDleData;
import cz.tordara.api_plus.pozadavek.PozadavekNastaveniZarazkyDleIdPohybu;
import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.service.config.domain.Vypis;
import cz.tordara.api_plus.util.DialogUtil;
import cz.tordara.api_plus.worker.DownloadAllWorker;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Nastaveni noveho pocatku stahovani vypisu.
 */
public class NastavitPocatekStahovaniDatActionListener extends UlozitZmenyActionListener {

    private static final Logger logger = LoggerFactory.getLogger(NastavitPocatekStahovaniDatActionListener.class);


    /**
     * Settings dialog that supplies every value read here and is disposed once the action
     * completes.
     */
    private NastaveniPocatkuStahovaniDialog dialog;

    /**
     * Vytvori instanci tridy.
     *
     * @param parent - odkaz na rodicovske okno
     */
    public NastavitPocatekStahovaniDatActionListener(MainWindow parent, NastaveniPocatkuStahovaniDialog dialog) {
        // The second argument of the UlozitZmenyActionListener constructor is null; this class
        // relies only on parent and the inherited save methods.
        super(parent, null);

        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        Account account = dialog.getSelectedAccount();
        if (this.dialog.isNastavitOficialniVypisy()) {
            Integer cisloVypisu = dialog.getPocatecniCisloVypisu();
            Integer rok = dialog.getPocatecniVypisRok();
            // The old download marker is cleared in the same step as setting the new start, so
            // both fields change together before the save below.
            account.setPosledniStazenyVypis(null);
            account.setPocatecniVypis(new Vypis(rok, cisloVypisu));

            // The confirmation is shown before saving, so a save-failure dialog, if any, follows
            // it.
            DialogUtil.pocatekStahovaniVypisuNastaveno(parent);
            this.saveConfig();
            parent.updateStazenyVypisLabel();
        }


        if (this.dialog.isNastavitZarazky()) {

            Pozadavek p;
            if (this.dialog.isNastavitOdPohybu()) {
                Long idPohybu = this.dialog.getPohybId();
                // A null id means the dialog could not read a number; the user is told and the
                // method returns without disposing, leaving the dialog open. Any statement change
                // made above has already been saved.
                if (idPohybu == null)
                {
                    DialogUtil.idPohybuNeniCislo(parent);
                    return;
                }

                p = new PozadavekNastaveniZarazkyDleIdPohybu(account.getName(), account.getToken(), idPohybu);
            } else if (this.dialog.isNastavitOdData()) {
                p = new PozadavekNastaveniZarazkyDleData(account.getName(), account.getToken(), dialog.getOdData());
            } else {
                // Reached when stops are requested but neither mode is chosen; the dialog stays
                // open.
                logger.error("Nastaveni zarazky nepodporovanym typem.");
                return; //nemel by nastat
            }

            List<Account> accounts = new ArrayList<Account>();
            accounts.add(account);
            // This local dialog is the progress window and shadows the settings-dialog field until
            // the method ends.
            ProgressBarDialog dialog = new ProgressBarDialog(parent, accounts);

            List<Pozadavek> pozadavky = new ArrayList<Pozadavek>();
            pozadavky.add(p);

            // The worker takes lists, so a list of one request and one account is built; the false
            // flag is passed to it unchanged.
            DownloadAllWorker worker = new DownloadAllWorker(parent, dialog, pozadavky, false);
            worker.execute();
            // The worker is started before setVisible. If the progress dialog is modal, this call
            // blocks until it closes, so the saves below run afterwards.
            dialog.setVisible(true);

            // Saving and refreshing the history table run only after the progress dialog has
            // returned.
            this.saveConfig();
            this.saveHistory();

            parent.refreshHistoryTable();
        }

        // Refers to the settings-dialog field, not the local progress dialog created above.
        this.dialog.dispose();
    }
}
