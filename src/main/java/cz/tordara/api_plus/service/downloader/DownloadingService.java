package cz.tordara.api_plus.service.downloader;

import cz.tordara.api_plus.gui.dialogs.ProgressBarDialog;
import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.service.connection.domain.Response;

import java.util.List;

/**
 * Runs a batch of requests and collects every response. One request can yield several responses,
 * and the list may be empty.
 */
public interface DownloadingService {

    /**
     * zpracuje seznam zadanych pozadavku
     * @param pozadavky seznam pozadavku
     * @return seznam odpovedi na pozadavky
     */
    public List<Response> downloadAll(List<Pozadavek> pozadavky);

    /**
     * zpracuje seznam zadanych pozadavku
     * @param pozadavky seznam pozadavku
     * @return seznam odpovedi na pozadavky
     */
    public List<Response> downloadAll(List<Pozadavek> pozadavky, ProgressBarDialog progressBarDialog);

}
