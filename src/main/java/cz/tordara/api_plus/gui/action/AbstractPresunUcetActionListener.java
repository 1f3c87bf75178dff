package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.windows.MainWindow;

import javax.swing.JList;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstraktni cely pro presouvaci akce.
 * @see AbstractMainWindowActionListener
 */
public abstract class AbstractPresunUcetActionListener extends AbstractMainWindowActionListener {

    private static final Logger logger = LoggerFactory.getLogger(AbstractPresunUcetActionListener.class);

    protected JList accountsList;

    public AbstractPresunUcetActionListener(MainWindow parent, JList accountsList) {
        super(parent);
        this.accountsList = accountsList;
    }

    /**
     * Presun uctu ze startIndex na endIndex.
     * @param startIndex - uvowdny index
     * @param endIndex - cilovy index
     */
    protected void presunUcet(int startIndex, int endIndex) {
        // The configuration is swapped first and the list only mirrors it. The configuration is
        // saved last, after the GUI has been updated.
        logger.info("Přesouvám účet z pozice " + startIndex + " na pozici " + endIndex);
        configService.swapAccount(startIndex, endIndex);

        // odpojeni listener, neopodchytava kazde prosvuniti do GUI
        ListSelectionListener[] listeners = removeListSelectionListeners(accountsList);
        logger.info("Promítám přesun účtu do GUI");
        // The selection moves to endIndex before refreshAccountList runs, so it follows the moved
        // account.
        accountsList.setSelectedIndex(endIndex);
        parent.refreshAccountList();
        //zase zapojeni
        addListSelectionListeners(accountsList, listeners);

        saveConfig();
    }


    /**
     * Odebere vsechny listener z listu a ulozi je do pole.
     *
     * @param list komponent
     * @return pole odebranych listener
     */
    private ListSelectionListener[] removeListSelectionListeners(JList list) {
        // The array is captured before removal, so the loop never walks the live listener list.
        // The caller must hand this same array back to addListSelectionListeners.
        ListSelectionListener[] listeners = list.getListSelectionListeners();
        for (ListSelectionListener listener : listeners) {
            list.removeListSelectionListener(listener);
        }
        return listeners;
    }

    /**
     * Prida vsechny listeners z listeners do listu.
     *
     * @param list komponent
     * @param listeners pole listenerů
     */
    private void addListSelectionListeners(JList list, ListSelectionListener[] listeners) {
        // Adding in array order restores the listeners in the order getListSelectionListeners
        // reported them.
        for (ListSelectionListener listener : listeners) {
            list.addListSelectionListener(listener);
        }
    }
}
