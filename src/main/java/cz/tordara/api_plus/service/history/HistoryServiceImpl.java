/*
 * Keeps download history in memory as a map from account name to a list of items, and stores it as
 * JAXB XML in one file. Calls must come in order: setHistoryFolder chooses the file,
 * lockHistoryFile opens it and tries for a lock, loadHistory reads it, saveHistory rewrites it,
 * and releaseLockHistoryFile closes it. createHistoryItemFromResponse turns each request and
 * response pair into a HistoryItem, working out its result, date, format and configuration type.
 * addToHistory files that item under the request's account name. A successful save truncates the
 * file and writes the whole XML again.
 */
package cz.tordara.api_plus.service.history;

import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.pozadavek.PozadavekNastaveniZarazkyDleData;
import cz.tordara.api_plus.pozadavek.PozadavekNastaveniZarazkyDleIdPohybu;
import cz.tordara.api_plus.pozadavek.PozadavekPohyby;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyDleVypisu;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyDleVypisuJednorazove;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyOdDoDataJednorazove;
import cz.tordara.api_plus.pozadavek.PozadavekPohybyOdZarazky;
import cz.tordara.api_plus.pozadavek.PozadavekZjisteniPoslednihoVypisu;
import cz.tordara.api_plus.pozadavek.PozadavekZjisteniPoslednihoVypisuVRoce;
import cz.tordara.api_plus.service.config.domain.ConfigurationType;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.connection.constant.HttpResponseCode;
import cz.tordara.api_plus.service.connection.domain.Response;
import cz.tordara.api_plus.service.connection.domain.ResponseFromServer;
import cz.tordara.api_plus.service.dataExporter.domain.ExportResult;
import cz.tordara.api_plus.service.dataExporter.domain.ResultOfExport;
import cz.tordara.api_plus.service.history.domain.Account;
import cz.tordara.api_plus.service.history.domain.History;
import cz.tordara.api_plus.service.history.domain.HistoryItem;
import cz.tordara.api_plus.service.history.domain.Result;
import cz.tordara.api_plus.service.history.exception.HistoryException;
import cz.tordara.api_plus.util.FileFromHomeFolderLoaderUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

/**
 * A single instance holds every account's history in memory. The history file stays open from
 * lockHistoryFile to releaseLockHistoryFile, and its content is replaced on each save.
 */
public class HistoryServiceImpl implements HistoryService {

    private final static Logger logger = LoggerFactory.getLogger(HistoryServiceImpl.class);

    /**
     * Holds the single instance that getInstance creates lazily; the constructor is private.
     */
    private static HistoryServiceImpl historyServiceImpl = null;

    /**
     * Set by setHistoryFolder and null until then, so lockHistoryFile, loadHistory and saveHistory
     * need that call first.
     */
    private File historyFile = null;

    /**
     * Built once for the History root type. It stays null if creation fails; loading then throws
     * HistoryException and saving returns false through their catch blocks.
     */
    private JAXBContext context = null;

    /**
     * Maps each account name to its items. getHistory hands out these same collections, so changes
     * made by callers alter what gets saved.
     */
    private Map<String, Collection<HistoryItem>> map = new HashMap<String, Collection<HistoryItem>>();

    /**
     * Set once loadHistory finishes, whether or not the file had content.
     */
    private boolean isLoaded = false;

    /**
     * Opened by lockHistoryFile and used for both reading and writing, so loadHistory and
     * saveHistory need it open.
     */
    private RandomAccessFile randomAccessFile;
    /**
     * Null when the lock could not be taken; isAccessToWrite and releaseLockHistoryFile branch on
     * this.
     */
    private FileLock lock;

    public static HistoryServiceImpl getInstance() {
        try {
            // Creates the instance on the first call; later calls return the same object.
            if (historyServiceImpl == null) {
                historyServiceImpl = new HistoryServiceImpl();
            }
        } catch (HistoryException e) {
            logger.error("Nastala chyba při vytváření služby pro ukládání/načítání historie stahování.", e);
        }
        return historyServiceImpl;
    }

    private HistoryServiceImpl() throws HistoryException {
        try {
            // A failure here is logged rather than thrown, so getInstance still returns an
            // instance.
            this.context = JAXBContext.newInstance(History.class);
        } catch (JAXBException e) {
            logger.error("Nelze vytvořit JAXBContext.", e);
        }
    }

    @Override
    public void setHistoryFolder(String folder) {
        // Only resolves the file from the given folder; lockHistoryFile is what opens it.
        this.historyFile = FileFromHomeFolderLoaderUtil.getHistoryFile(folder);
    }

    @Override
    public final Collection<HistoryItem> getHistory(String accountName) {
        // Returns null for an account that has no recorded items.
        return this.map.get(accountName);
    }

    @Override
    public void loadHistory() throws HistoryException {
        try {
            // An empty file, such as one just created by lockHistoryFile, counts as loaded with no
            // accounts.
            if (this.randomAccessFile.length() > 0) {
                logger.info("Načítám historii stahování ze souboru \"" + this.historyFile.getAbsolutePath() + "\".");
                Unmarshaller unmarshaller = this.context.createUnmarshaller();
                // getInputSource reads from the current position of the open file, which is the
                // start right after lockHistoryFile.
                History history = (History) unmarshaller.unmarshal(getInputSource());
                if (history != null && history.getAccounts() != null) {
                    for (Account account : history.getAccounts()) {
                        // Duplicate account names are only logged, and put keeps the items of the
                        // later account.
                        if (this.map.containsKey(account.getName())) {
                            logger.error("Historie obsahuje více konfigurací se stejným názvem účtu. Soubor byl upraven nebo poškozen. Historie nemusí odpovídat skutečnosti.");
                        }
                        // The map is not cleared first, so accounts already in memory whose names
                        // are not in the file are kept.
                        this.map.put(account.getName(), account.getHistoryItems());
                    }
                }
                this.isLoaded = true;
                logger.info("Historie načtena.");
            } else {
                this.isLoaded = true;
                logger.info("Soubor pro ukládání historie je prázdný. Není co načítat.");
            }
        } catch (Exception e) {
            logger.error("Nastala neočekávaná chyba při načítání historie: ", e);
            throw new HistoryException("Nastala neočekavaná chyba při načítání historie");
        }
    }

    @Override
    public synchronized boolean saveHistory() {
        try {
            logger.info("Ukládám historii do souboru \"" + this.historyFile.getAbsolutePath() + "\".");
            Marshaller marshaller = this.context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

            // Builds the XML document from the current map, with one Account per name.
            Collection<Account> accounts = new ArrayList<Account>();
            for (String accountName : this.map.keySet()) {
                accounts.add(new Account(accountName, this.map.get(accountName)));
            }
            History history = new History(accounts);

            // Marshals into memory first, so the file is truncated only after the XML has been
            // produced.
            StringWriter s = new StringWriter();
            marshaller.marshal(history, s);

            writeContentIntoFile(s.toString());
            logger.info("Historie uložena.");
            return true;
        } catch (Exception e) {
            logger.error("Nastala chyba pri ukladani historie stahování:", e);
            return false;
        }
    }

    @Override
    public synchronized void addToHistory(Response response) {
        // The account name comes from the request, so items are grouped under the account the
        // request was sent for.
        String accountName = response.getPozadavek().getNazevUctu();

        addHistoryItem(accountName, createHistoryItemFromResponse(response));
    }

    @Override
    public HistoryItem createHistoryItemFromResponse(Response response) {
        ResponseFromServer responseFromServer = response.getResponseFromServer();
        Pozadavek pozadavek = response.getPozadavek();
        ResultOfExport resultOfExport = response.getResultOfExport();
        List<String> chyboveZpravy = response.getChyboveZpravy();
        Result result = Result.OK;
        // A failed export adds its description to the error messages. If the response already has
        // a list, that same list receives the entry.
        if (resultOfExport != null && resultOfExport.getResult() != ExportResult.OK) {
            chyboveZpravy = chyboveZpravy == null ? new ArrayList<String>() : chyboveZpravy;
            chyboveZpravy.add(resultOfExport.getResult().getDescription());
        }

        // This checks the response's own list. When that list was null and the export failed, the
        // new local list is caught by the check below, or the item fails because there is no
        // server response. Either way, a failed export ends as FAIL.
        if (response.getChyboveZpravy() != null && !response.getChyboveZpravy().isEmpty()) {
            result = Result.FAIL;
        }

        // Without a server response, the item is dated now and has no code, error message or URL.
        Date datumProvedeni = new Date();
        Integer responseCode = null;
        String errorMessage = null;
        String url = null;

        if (responseFromServer == null) {
            result = Result.FAIL;
        } else {
            // Any code other than HttpResponseCode.OK, or any collected message, gives FAIL. For
            // example, an OK code with an empty list keeps OK, while an OK code with one export
            // message gives FAIL.
            if (responseFromServer.getResponseCode() != HttpResponseCode.OK.getCode().intValue() || (chyboveZpravy != null && !chyboveZpravy.isEmpty())) {
                result = Result.FAIL;
            }
            datumProvedeni = responseFromServer.getDate();
            responseCode = responseFromServer.getResponseCode();
            errorMessage = responseFromServer.getErrorMessage();
            url = responseFromServer.getUrl();
        }

        Format format = null;
        // An output path exists only when an export result is present.
        String outputFile = resultOfExport != null ? resultOfExport.getFilePath() : null;

        // Only PozadavekPohyby requests carry a format; for every other request it stays null.
        if (pozadavek instanceof PozadavekPohyby) {
            PozadavekPohyby p = (PozadavekPohyby) pozadavek;
            format = p.getFormat();
        }

        ConfigurationType typKonfigurace = getTypKonfigurace(pozadavek);

        // The request is used here without a null check, so every response must carry one.
        return new HistoryItem(typKonfigurace, format, datumProvedeni, pozadavek.getParamsToHistoryAsString(), outputFile, result, responseCode, errorMessage,
                chyboveZpravy, url);
    }

    @Override
    public synchronized void addHistoryItem(String accountName, HistoryItem historyItem) {
        // Creates the account's list on first use, so adding an item does not require a prior
        // load.
        Collection<HistoryItem> items = this.map.get(accountName);
        if (items == null) {
            items = new ArrayList<HistoryItem>();
            this.map.put(accountName, items);
        }

        logger.info("Přidávám položku do historie stahování.");
        items.add(historyItem);
    }

    @Override
    public void clear(String nameOfAccount) {
        // Removes the account's items from memory only; the file changes on the next saveHistory.
        map.remove(nameOfAccount);
    }

    @Override
    public void changeAccountNameForHistory(String oldAccountName, String newAccountName) {
        // If the old name has no entry, the new name is mapped to null. Any existing entry under
        // the new name is replaced.
        Collection<HistoryItem> historyItems = map.get(oldAccountName);

        map.remove(oldAccountName);
        map.put(newAccountName, historyItems);
        logger.info("Old" + oldAccountName);
        logger.info("New" + newAccountName);
    }

    @Override
    public boolean isHistoryLoaded() {
        return isLoaded;
    }

    /**
     * Maps the request's class to the configuration type stored with the item; the first
     * instanceof that matches decides.
     */
    private ConfigurationType getTypKonfigurace(Pozadavek pozadavek) {
        if (pozadavek instanceof PozadavekPohybyDleVypisu) {
            return ConfigurationType.LAST_STATEMENTS;
        } else if (pozadavek instanceof PozadavekPohybyOdZarazky) {
            return ConfigurationType.LAST_TRANSACTIONS;
        } else if (pozadavek instanceof PozadavekPohybyOdDoDataJednorazove) {
            return ConfigurationType.TRANSACTIONS_BY_DATE;
        } else if (pozadavek instanceof PozadavekPohybyDleVypisuJednorazove) {
            return ConfigurationType.TRANSACTIONS_BY_ID_OF_STATEMENT;
        } else if (pozadavek instanceof PozadavekZjisteniPoslednihoVypisu) {
            return ConfigurationType.LAST_STATEMENT_ID;
        } else if (pozadavek instanceof PozadavekZjisteniPoslednihoVypisuVRoce) {
            return ConfigurationType.LAST_STATEMENT_ID_IN_YEAR;
        } else if (pozadavek instanceof PozadavekNastaveniZarazkyDleData) {
            return ConfigurationType.RESET_LAST_ID_BY_DATE;
        } else if (pozadavek instanceof PozadavekNastaveniZarazkyDleIdPohybu) {
            return ConfigurationType.RESET_LAST_ID_BY_ID;
        }

        // An unrecognised request class is logged, and the item then gets a null type.
        logger.error("Neznamy typ konfigurace pro pridani do historie. (" + pozadavek.getClass() + ").");
        return null;
    }

    @Override
    public void lockHistoryFile() {
        // Cleared first so that any failure below leaves isAccessToWrite returning false.
        lock = null;
        try {
            if (!historyFile.exists()) {
                logger.info("Soubor pro ukládání historie neexistuje. Výtvářím nový.");
            }

            // Mode rws creates the file if it is absent and writes content and metadata
            // synchronously on every update.
            randomAccessFile = new RandomAccessFile(historyFile, "rws");
            logger.info("Zamykám soubor pro ukládání historie proti změnám.");
            // tryLock returns null at once if another program holds the lock. The file stays open
            // for reading in either case.
            lock = randomAccessFile.getChannel().tryLock();
        } catch (Exception e) {
            logger.error("Při vytváření/zamýkání souboru pro ukládání historie došlo k chybě.", e);
        }
    }

    @Override
    public void releaseLockHistoryFile() {
        // The file gets closed in both branches: explicitly after the lock is released, or quietly
        // when no lock was held.
        if (lock != null) {
            try {
                logger.info("Odemykám soubor pro ukládání historie.");
                lock.release();
                randomAccessFile.close();
                lock = null;
            } catch (IOException e) {
                logger.error("Při odemykání souboru pro ukládání historie došlo k chybě.", e);
            }
        } else {
            IOUtils.closeQuietly(randomAccessFile);
        }
    }

    @Override
    public boolean isAccessToWrite() {
        // Write access means this process holds the lock taken in lockHistoryFile.
        if (lock == null) {
            return false;
        }

        return true;
    }

    private InputSource getInputSource() {
        try {

            // The file's length, cast to int, sets the size of the single buffer that receives the
            // whole content.
            int length = (int) randomAccessFile.length();

            byte[] content = new byte[length];

            randomAccessFile.read(content);

            return new InputSource(new ByteArrayInputStream(content));

        } catch (Exception e) {
            logger.error("Při čtení souboru pro ukládání historie došlo k chybě.", e);
        }
        // On a read error null is returned, and the unmarshal call in loadHistory then fails into
        // its HistoryException.
        return null;
    }

    private void writeContentIntoFile(String cnt) throws IOException {
        try {
            byte[] content = cnt.getBytes("utf-8");
            // Truncating to zero also moves the file pointer back to the start, so the UTF-8 bytes
            // replace the old content instead of being appended.
            this.randomAccessFile.setLength(0);
            this.randomAccessFile.write(content, 0, content.length);
        } catch (IOException e) {
            logger.error("Při ukládání souboru pro ukládání historie došlo k chybě.", e);
            // Rethrown after logging so that saveHistory catches it and returns false.
            throw e;
        }
    }
}
