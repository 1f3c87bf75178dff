/*
 * Declares the operations for download history kept per account: choosing the history folder,
 * locking, loading and saving the history file, adding items built from responses, and clearing or
 * renaming an account's items.
 */
package cz.tordara.api_plus.service.history;

import cz.tordara.api_plus.service.connection.domain.Response;
import cz.tordara.api_plus.service.history.domain.HistoryItem;
import cz.tordara.api_plus.service.history.exception.HistoryException;

import java.util.Collection;

public interface HistoryService {
    public void setHistoryFolder(String folder);

    public void loadHistory() throws HistoryException;

    public Collection<HistoryItem> getHistory(String accountName);

    public boolean saveHistory();

    public void addToHistory(Response response);

    public void addHistoryItem(String accountName, HistoryItem historyItem);

    public void clear(String accountName);

    public void changeAccountNameForHistory(String oldAccountName, String newAccountName);

    public HistoryItem createHistoryItemFromResponse(Response response);

    public boolean isHistoryLoaded();

    /**
     * In the implementation, loadHistory and saveHistory read and write through the file that this
     * call opens.
     */
    public void lockHistoryFile();

    public void releaseLockHistoryFile();

    boolean isAccessToWrite();
}
