/*
 * Lists the possible export outcomes. Each constant looks up its message key in the
 * messages/Messages bundle once, at construction, so getDescription returns the localized text. A
 * missing key throws MissingResourceException during enum initialization.
 */
package cz.tordara.api_plus.service.dataExporter.domain;

import java.util.ResourceBundle;

public enum ExportResult {

    OK("exportResult.ok"),
    FILE_EXISTS("exportResult.souborExistuje"),
    CAN_NOT_WRITE("exportResult.nelzeZapisovat"),
    CAN_NOT_CREATE_FILE("exportResult.nelzeVytvoritSoubor"),
    UNEXPECTED_ERROR("exportResult.neznamaChyba");

    private String description;

    private ResourceBundle i18n = ResourceBundle.getBundle("messages/Messages");

    ExportResult(String description) {
        this.description = i18n.getString(description);
    }

    public String getDescription() {
        return description;
    }

}
