/*
 * Runs one request on a background thread while temporarily swapping which GUI components are
 * enabled, then shows its result and saves state on the Swing event thread. doInBackground
 * disables componentToDisable and enables componentToEnable, then fetches the first response for
 * the request. It restores the previous state in a finally block, so the controls come back even
 * when the request throws. done wraps that single response in a one-entry history map for the
 * results dialog. It then saves config and history, reporting each failed save with its own
 * dialog.
 */
package cz.tordara.api_plus.worker;

import cz.tordara.api_plus.gui.action.DisablerActionListener;
import cz.tordara.api_plus.gui.dialogs.ResultsOfDownloadingDialog;
import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.service.config.ConfigServiceImpl;
import cz.tordara.api_plus.service.connection.domain.Response;
import cz.tordara.api_plus.service.downloader.DownloadingServiceImpl;
import cz.tordara.api_plus.service.history.HistoryService;
import cz.tordara.api_plus.service.history.HistoryServiceImpl;
import cz.tordara.api_plus.service.history.domain.HistoryItem;
import cz.tordara.api_plus.util.DialogUtil;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadOnceWorker extends SwingWorker<Response, Void> {

    protected Window invoker;
    protected Logger logger;
    private Pozadavek pozadavek;
    private Component[] componentToDisable;
    private Component[] componentToEnable;
    private HistoryService historyService;

    public DownloadOnceWorker(Window invoker, Pozadavek pozadavek, Component[] componentToDisable, Component[] componentToEnable) {
        logger = LoggerFactory.getLogger(DownloadOnceWorker.class);
        this.invoker = invoker;
        this.componentToDisable = componentToDisable;
        this.componentToEnable = componentToEnable;
        this.pozadavek = pozadavek;
        this.historyService = HistoryServiceImpl.getInstance();
    }

    protected Response doInBackgroundInternal() {
        return null;
    }

    @Override
    protected Response doInBackground() throws Exception {
        // zakázat
        DisablerActionListener.disableStatic(componentToDisable, componentToEnable);

        Response response;
        try {
            // Only the first element of the list returned for the request is used; any further
            // responses are ignored.
            response = DownloadingServiceImpl.getInstance().provedPozadavek(pozadavek).get(0);
        } finally {
            // povolit zpět
            DisablerActionListener.disableStatic(componentToEnable, componentToDisable);
        }

        return response;
    }

    @Override
    protected void done() {
        try {
            // get rethrows a failure from doInBackground wrapped in an ExecutionException, and the
            // catch below turns it into a communication error dialog. In that case no results
            // dialog is shown and nothing is saved.
            Response response = get();
            Map<Pozadavek, List<HistoryItem>> historyMap = new LinkedHashMap<>();
            List<HistoryItem> historyItems = new ArrayList<>();
            historyItems.add(historyService.createHistoryItemFromResponse(response));
            // The map holds exactly one request with one history item, the same shape
            // DownloadAllWorker builds for many requests.
            historyMap.put(pozadavek, historyItems);

            logger.info("Uživateli zobrazuji dialog výsledku stahování.");
            new ResultsOfDownloadingDialog(invoker, historyMap).setVisible(true);

            // uložit do souboru konfiguraci
            if (!ConfigServiceImpl.getInstance().saveConfig()) {
                DialogUtil.ulozeniKonfiguraceChybaDialog(invoker);
            }

            // uložit do souboru historii
            if (!historyService.saveHistory()) {
                DialogUtil.ulozeniHistorieChybaDialog(invoker);
            }
        } catch (Exception e) {
            logger.error("Nastala chyba při provádění stahování dat.", e);
            DialogUtil.stahovaniChybaKomunikaceDialog(invoker);
        }
    }
}
