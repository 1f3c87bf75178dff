/*
 * Pairs an export outcome with the absolute path of the target file. It is returned for success
 * and failure alike and has no setters.
 */
package cz.tordara.api_plus.service.dataExporter.domain;

public class ResultOfExport {

    private ExportResult result;

    private String filePath;

    public ResultOfExport(ExportResult result, String filePath) {
        this.result = result;
        this.filePath = filePath;
    }

    public ExportResult getResult() {
        return result;
    }

    public String getFilePath() {
        return filePath;
    }

}
