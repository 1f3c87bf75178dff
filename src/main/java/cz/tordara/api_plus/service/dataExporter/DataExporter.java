package cz.tordara.api_plus.service.dataExporter;

import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.service.connection.domain.ResponseFromServer;
import cz.tordara.api_plus.service.dataExporter.domain.ResultOfExport;

/**
 * Turns the server response to one configured request into an output file and reports the outcome.
 */
public interface DataExporter {

    /**
     *
     * @param pozadavek pozadavek, ziskany z konfiguracniho souboru
     * @param odpovedZeServeru odpoved ze serveru
     * @return informace o uspesnosti exportu
     */
    public ResultOfExport exportData(Pozadavek pozadavek, ResponseFromServer odpovedZeServeru);

}
