/*
 * Runs every request on its own DownloadingThread, starting all threads before waiting on any. It
 * then joins them in input order and concatenates their responses, so the result is grouped by
 * request in submission order whatever the finish order. The single-request helper and the
 * overload without a dialog both route into the dialog version with a null dialog.
 */
package cz.tordara.api_plus.service.downloader;

import cz.tordara.api_plus.gui.dialogs.ProgressBarDialog;
import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.service.connection.domain.Response;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadingServiceImpl implements DownloadingService {

    private static final Logger logger = LoggerFactory.getLogger(DownloadingServiceImpl.class);

    private static DownloadingServiceImpl instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static DownloadingServiceImpl getInstance() {
        if (instance == null) {
            instance = new DownloadingServiceImpl();
        }
        return instance;
    }

    /**
     * provede zadany pozadavek
     * @param pozadavek pozadavek
     * @return odpved
     */
    public List<Response> provedPozadavek(Pozadavek pozadavek) {
        // Wraps the request in a one-element list with no progress dialog. The result is still a
        // list because one thread may return several responses.
        List<Pozadavek> list = new ArrayList<Pozadavek>();
        list.add(pozadavek);
        return downloadAll(list);
    }

    @Override
    public List<Response> downloadAll(List<Pozadavek> pozadavky, ProgressBarDialog progressBarDialog) {
        logger.info("Spouštím stahování pohybů");
        List<Response> responses = new ArrayList<Response>();
        List<DownloadingThread> threads = new ArrayList<DownloadingThread>();
        for (Pozadavek pozadavek:pozadavky) {
            DownloadingThread thread = new DownloadingThread(pozadavek, progressBarDialog);
            String nazevUctu = pozadavek.getNazevUctu();
            // A null account name only changes the log message here.
            if (nazevUctu != null) {
                logger.info("Spouštím vlákno pro stahování pohybů pro účet \"" + nazevUctu + "\".");
            } else {
                logger.info("Spouštím vlákno pro jednorázové stažení.");
            }
            thread.start();
            threads.add(thread);
        }
        try {
            logger.info("Čekám na dokončení stahování všech vláken.");
            for (DownloadingThread thread:threads) {
                // Because every thread was already started, the total wait is roughly that of the
                // slowest thread, not the sum of all.
                thread.join();
                responses.addAll(thread.getResponses());
            }
            logger.info("Všechna vlákna dokončila stahování.");
            logger.info("Vracím výsledky stahování.");
        } catch (InterruptedException e) {
            logger.error("Nastala InterruptedException behem stahovani.", e);
            // Waiting stops at the interrupted thread, the interrupt flag is restored, and only
            // the responses gathered so far are returned.
            Thread.currentThread().interrupt();
        }
        return responses;
    }

    @Override
    public List<Response> downloadAll(List<Pozadavek> pozadavky) {
        // The null dialog is passed unchanged to each thread.
        return downloadAll(pozadavky, null);
    }

}
