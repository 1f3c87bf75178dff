/*
 * Runs a batch download of several requests on a background thread and reports the outcome on the
 * Swing event thread once it finishes. doInBackground hands the whole request list and the
 * progress dialog to the downloading service. done then closes that dialog and groups the returned
 * responses into history items per request. It shows them in a results dialog, persists config and
 * history, and optionally refreshes the main window. Any failure while fetching or processing
 * lands in one catch block, which shows a communication error dialog and closes the progress
 * dialog.
 */
package cz.tordara.api_plus.worker;

import cz.tordara.api_plus.gui.dialogs.ProgressBarDialog;
import cz.tordara.api_plus.gui.dialogs.ResultsOfDownloadingDialog;
import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.service.config.ConfigServiceImpl;
import cz.tordara.api_plus.service.connection.domain.Response;
import cz.tordara.api_plus.service.downloader.DownloadingServiceImpl;
import cz.tordara.api_plus.service.history.HistoryService;
import cz.tordara.api_plus.service.history.HistoryServiceImpl;
import cz.tordara.api_plus.service.history.domain.HistoryItem;
import cz.tordara.api_plus.util.DialogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadAllWorker extends SwingWorker<List<Response>, Void> {

    private final Logger logger = LoggerFactory.getLogger(DownloadAllWorker.class);
    private MainWindow parent;
    private ProgressBarDialog progressBarDialog;
    private List<Pozadavek> pozadavky;
    private HistoryService historyService;
    /**
     * When true, done calls refreshAll on the main window after saving; the three-argument
     * constructor always sets it to true.
     */
    private Boolean refresh;

    public DownloadAllWorker(MainWindow parent, ProgressBarDialog progressBarDialog, List<Pozadavek> pozadavky) {
        this.pozadavky = pozadavky;
        this.progressBarDialog = progressBarDialog;
        this.parent = parent;
        refresh = true;
        historyService = HistoryServiceImpl.getInstance();
    }

    /**
     * Same as the other constructor, but lets the caller skip the final refresh of the main
     * window.
     */
    public DownloadAllWorker(MainWindow parent, ProgressBarDialog progressBarDialog, List<Pozadavek> pozadavky, Boolean refreshParent) {
        this.pozadavky = pozadavky;
        this.progressBarDialog = progressBarDialog;
        this.parent = parent;
        refresh = refreshParent;
        historyService = HistoryServiceImpl.getInstance();
    }

    @Override
    protected List<Response> doInBackground() throws Exception {
        return DownloadingServiceImpl.getInstance().downloadAll(pozadavky, progressBarDialog);
    }

    @Override
    protected void done() {
        try {
            // get rethrows any exception from doInBackground, so a failed download jumps straight
            // to the catch block with the progress dialog still open.
            List<Response> responses = get();
            progressBarDialog.dispose();

            // vytvoř historyMap z responses
            Map<Pozadavek, List<HistoryItem>> historyMap = new LinkedHashMap<>();
            // Responses are matched to requests by account name, not by identity. A request with
            // no matching response gets no entry, and a response whose account name matches
            // several requests is added to each of them. The LinkedHashMap keeps the order of
            // pozadavky for the results dialog.
            for (Pozadavek pozadavek : pozadavky) {
                for (Response response : responses) {
                    Pozadavek accountResponse = response.getPozadavek();
                    if (pozadavek.getNazevUctu().equals(accountResponse.getNazevUctu())) {
                        if (!historyMap.containsKey(pozadavek)) {
                            historyMap.put(pozadavek, new ArrayList<>());
                        }
                        List<HistoryItem> items = historyMap.get(pozadavek);
                        items.add(historyService.createHistoryItemFromResponse(response));
                    }
                }
            }

            logger.info("Uživateli zobrazuji dialog výsledku stahování.");
            new ResultsOfDownloadingDialog(parent, historyMap).setVisible(true);

            // A failed config save only shows an error dialog; saving the history and the refresh
            // still run.
            if (!ConfigServiceImpl.getInstance().saveConfig()) {
                DialogUtil.ulozeniKonfiguraceChybaDialog(parent);
            }

            if (!historyService.saveHistory()) {
                DialogUtil.ulozeniHistorieChybaDialog(parent);
            }

            if (refresh) {
                parent.refreshAll();
            }
        } catch (Exception e) {
            logger.error("Při stahování dat nastala neočekávaná chyba: ", e);
            logger.info("Uživateli zobrazen dialog, že nastala neočekávaná chyba.");
            // The error dialog is parented to the progress dialog, which is disposed only after
            // it.
            DialogUtil.stahovaniChybaKomunikaceDialog(progressBarDialog);
            progressBarDialog.dispose();
        }
    }
}
