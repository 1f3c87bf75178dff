/*
 * Saves the body of a successful server response to a file whose name is built from the request
 * type, the response date and the request's own settings. The public exportData picks a name
 * builder by the request's concrete class. Each builder strips diacritics, joins the output
 * directory and name with the platform separator, and passes the bytes to the private writer. The
 * writer checks existence and the overwrite flag, creates the file if needed, checks writability
 * and then writes, reporting every outcome as a ResultOfExport with the absolute path. Both
 * date-format fields are shared by all calls on one instance.
 */
package cz.tordara.api_plus.service.dataExporter;

import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.pozadavek.PozadavekNastaveniZarazkyDleData;
import cz.tordara.api_plus.pozadavek.PozadavekNastaveniZarazkyDleIdPohybu;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyDleVypisu;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyDleVypisuJednorazove;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyOdDoDataJednorazove;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyOdZarazky;
import cz.tordara.api_plus.service.connection.constant.HttpResponseCode;
import cz.tordara.api_plus.service.connection.domain.ResponseFromServer;
import cz.tordara.api_plus.service.dataExporter.domain.ExportResult;
import cz.tordara.api_plus.service.dataExporter.domain.ResultOfExport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.Normalizer;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataExporterImpl implements DataExporter {

    private static final Logger logger = LoggerFactory.getLogger(DataExporterImpl.class);

    /**
     * Read once from the system property, so it is "/" on Unix-like systems and "\" on Windows.
     */
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    /**
     * Second-resolution timestamp for transaction files. Two exports with the same response second
     * and account get the same name, and the overwrite flag then decides the outcome.
     */
    private final SimpleDateFormat simpleDateFormatPohyby = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    /**
     * Day-only pattern for statement files. Their names stay distinct through the year and
     * statement number appended after it.
     */
    private final SimpleDateFormat simpleDateFormatVypisy = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * nastavi stahunta data do cilivoho souboru
     * @param data data
     * @param pathToFile cesta k souboru
     * @param overwrite pokud true, je povolen prepis cilinoho souboru
     * @return informace o uspesnosti exportu
     */
    private ResultOfExport exportData(byte[] data, String pathToFile, boolean overwrite) {
        // A relative path resolves against the process working directory.
        return exportData(data, new File(pathToFile), overwrite);
    }

    private ResultOfExport exportData(byte[] data, File f, boolean overwrite) {
        logger.info("Ukládám data do souboru \"" + f.getAbsolutePath() + "\"");
        //zkontroluj existenci souboru
        if (!overwrite && f.exists()) {
            // With overwrite off, an existing file is left untouched and the result is
            // FILE_EXISTS.
            logger.warn("Nelze uložit data do soubour \"" + f.getAbsolutePath() + "\", protože soubor již existuje a není dovoleno jeho přepsání.");
            return new ResultOfExport(ExportResult.FILE_EXISTS, f.getAbsolutePath());
        }
        // With overwrite on and the file present, creation is skipped and the stream opened below
        // truncates it. createNewFile returns false if the file appeared after the check above. It
        // throws IOException if, for example, the directory does not exist; both cases give
        // CAN_NOT_CREATE_FILE.
        if (!f.exists()) {
            try {
                logger.info("Vytvářím nový soubor \"" + f.getAbsolutePath() + "\"");
                boolean created = f.createNewFile();
                if (!created) {
                    logger.warn("Nepodařilo se vytvořit nový soubor \"" + f.getAbsolutePath() + "\".");
                    return new ResultOfExport(ExportResult.CAN_NOT_CREATE_FILE, f.getAbsolutePath());
                }
            } catch (IOException e) {
                logger.error("Nastala vstupně/výstupní chyba při vytváření souboru.", e);
                return new ResultOfExport(ExportResult.CAN_NOT_CREATE_FILE, f.getAbsolutePath());
            }
        }
        // Checked for new and existing files alike, so a read-only existing file yields
        // CAN_NOT_WRITE even when overwriting is allowed.
        if (!f.canWrite()) {
            logger.warn("Do souboru \"" + f.getAbsolutePath() + "\" nelze zapisovat.");
            return new ResultOfExport(ExportResult.CAN_NOT_WRITE, f.getAbsolutePath());
        }
        OutputStream out = null;
        try {
            // Opened in non-append mode, so any previous content is replaced by exactly the given
            // bytes.
            out = new FileOutputStream(f);
            logger.info("Zapisuji data do souboru.");
            out.write(data);
            out.flush();
            logger.info("Data úspěšně zapsána.");
            return new ResultOfExport(ExportResult.OK, f.getAbsolutePath());
        } catch (IOException e) {
            logger.error("Nastala vstupně/výstupní chyba při vytváření výstupního proudu do souboru.", e);
            return new ResultOfExport(ExportResult.UNEXPECTED_ERROR, f.getAbsolutePath());
        } finally {
            // If close throws, this return replaces the result from the try block, so an OK write
            // is reported as UNEXPECTED_ERROR.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                logger.error("Chyba pri zavirani streamu souboru.", e);
                return new ResultOfExport(ExportResult.UNEXPECTED_ERROR, f.getAbsolutePath());
            }
        }
    }

    @Override
    public ResultOfExport exportData(Pozadavek pozadavek, ResponseFromServer odpovedZeServeru) {
        // Only the code equal to HttpResponseCode.OK is exported. Any other code returns null, as
        // do the two marker-setting request types and unrecognised types (the latter are logged as
        // errors). Callers must therefore treat null as meaning nothing was written.
        if (odpovedZeServeru.getResponseCode() == HttpResponseCode.OK.getCode()) {
            //kladna odpoved ze serveru
            if (pozadavek instanceof PozadavekPohybyOdZarazky) {
                return exportLastTransactions((PozadavekPohybyOdZarazky) pozadavek, odpovedZeServeru);
            } else if (pozadavek instanceof PozadavekPohybyDleVypisu) {
                return exportLastStatements((PozadavekPohybyDleVypisu) pozadavek, odpovedZeServeru);
            } else if (pozadavek instanceof PozadavekPohybyOdDoDataJednorazove) {
                return exportTransactionsByDate((PozadavekPohybyOdDoDataJednorazove) pozadavek, odpovedZeServeru);
            } else if (pozadavek instanceof PozadavekPohybyDleVypisuJednorazove) {
                return exportTransactionsByIdOfStatement((PozadavekPohybyDleVypisuJednorazove) pozadavek, odpovedZeServeru);
            } else if (pozadavek instanceof PozadavekNastaveniZarazkyDleData || pozadavek instanceof PozadavekNastaveniZarazkyDleIdPohybu) {
                //nastaveni zarazky nema co exportovat
            } else {
                logger.error("Nepodporovany typ formatu pro export. (" + pozadavek.getClass() + ")");
            }
        }
        return null;
    }

    private ResultOfExport exportLastTransactions(PozadavekPohybyOdZarazky pozadavek, ResponseFromServer odpovedZeServeru) {
        // Produces account name, "_", response timestamp, "_transactions." and the format's
        // extension. The response date is used, not the current time, so re-exporting the same
        // response targets the same file.
        String fileName = pozadavek.getNazevUctu() + "_" + simpleDateFormatPohyby.format(odpovedZeServeru.getDate()) + "_transactions." + pozadavek.getFormat().getFileExtension();
        fileName = odstranDiakritiku(fileName);
        String filePath = pozadavek.getVystupniAdresar() + FILE_SEPARATOR + fileName;
        return exportData(odpovedZeServeru.getContent(), filePath, pozadavek.getPrepsatVystupniSoubor());
    }

    private ResultOfExport exportLastStatements(PozadavekPohybyDleVypisu pozadavek, ResponseFromServer odpovedZeServeru) {
        // Produces account name, response day, year and statement number joined by "_", followed
        // by "_statement." and the extension.
        String fileName = pozadavek.getNazevUctu() + "_" + simpleDateFormatVypisy.format(odpovedZeServeru.getDate()) + "_" + pozadavek.getRok() + "_" + pozadavek.getCisloVypisu() + "_statement." + pozadavek.getFormat().getFileExtension();
        fileName = odstranDiakritiku(fileName);
        String filePath = pozadavek.getVystupniAdresar() + FILE_SEPARATOR + fileName;
        return exportData(odpovedZeServeru.getContent(), filePath, pozadavek.getPrepsatVystupniSoubor());
    }

    private ResultOfExport exportTransactionsByDate(PozadavekPohybyOdDoDataJednorazove pozadavek, ResponseFromServer odpovedZeServeru) {
        // One-off requests put no account name in the file name; the timestamp alone identifies
        // the file.
        String fileName = simpleDateFormatPohyby.format(odpovedZeServeru.getDate()) + "_transactions." + pozadavek.getFormat().getFileExtension();
        fileName = odstranDiakritiku(fileName);
        String filePath = pozadavek.getVystupniAdresar() + FILE_SEPARATOR + fileName;
        return exportData(odpovedZeServeru.getContent(), filePath, pozadavek.getPrepsatVystupniSoubor());
    }

    private ResultOfExport exportTransactionsByIdOfStatement(PozadavekPohybyDleVypisuJednorazove pozadavek, ResponseFromServer odpovedZeServeru) {
        // Same layout as the recurring statement name but without the account prefix.
        String fileName = simpleDateFormatVypisy.format(odpovedZeServeru.getDate()) + "_" + pozadavek.getRok() + "_" + pozadavek.getCisloVypisu() + "_statement." + pozadavek.getFormat().getFileExtension();
        fileName = odstranDiakritiku(fileName);
        String filePath = pozadavek.getVystupniAdresar() + FILE_SEPARATOR + fileName;
        return exportData(odpovedZeServeru.getContent(), filePath, pozadavek.getPrepsatVystupniSoubor());
    }

    /**
     * odstrani diakritiku textu, nahradi mezery pomlckou
     * @param vstup vstupni text
     * @return textu bez diakritiky
     */
    private String odstranDiakritiku(String vstup) {
        // NFD splits accented letters into a base letter plus combining marks, which the next line
        // removes. For example "Účet č 1" becomes "U" + mark + "cet c" + mark + " 1", then "Ucet c
        // 1", and finally "Ucet-c-1" after the space replacement. Only the plain space character
        // is replaced; tabs and other whitespace stay.
        vstup = Normalizer.normalize(vstup, Normalizer.Form.NFD);
        vstup = vstup.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        vstup = vstup.replaceAll(" ", "-");
        return vstup;
    }

}
