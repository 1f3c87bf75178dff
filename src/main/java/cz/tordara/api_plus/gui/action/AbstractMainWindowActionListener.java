/*
 * Base for action listeners started from the main window: the constructor keeps the parent window
 * and fetches the configuration and history services, and subclasses implement actionPerformed
 * using these protected fields. saveConfig and saveHistory write through those services. When a
 * service returns false, they log it and show an error dialog over the main window. Neither method
 * passes the outcome back to its caller, so subclasses carry on after a failed save.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.service.config.ConfigService;
import cz.tordara.api_plus.service.config.ConfigServiceImpl;
import cz.tordara.api_plus.service.history.HistoryService;
import cz.tordara.api_plus.service.history.HistoryServiceImpl;
import cz.tordara.api_plus.util.DialogUtil;

import java.awt.event.ActionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract kazdeho eventu inicializovaneho hlavnim oknem.
 * @see ActionListener
 * @see MainWindow
 */
public abstract class AbstractMainWindowActionListener implements ActionListener {

    private static final Logger logger = LoggerFactory
        .getLogger(AbstractMainWindowActionListener.class);

    /**
     * Parent for every dialog these listeners open and the window whose refresh methods subclasses
     * call after changing data.
     */
    protected MainWindow parent;

    protected ConfigService configService;
    protected HistoryService historyService;

    /**
     * Vytvori instanci tridy.
     */
    public AbstractMainWindowActionListener(MainWindow parent) {
        this.parent = parent;
        // Services come from their static getInstance accessors rather than constructor arguments,
        // so a subclass needs only the parent window.
        this.configService = ConfigServiceImpl.getInstance();
        this.historyService = HistoryServiceImpl.getInstance();
    }

    /**
     * Ulozeni konfigurace aplikace, a zobrazeni dialogu pri chybe ulozeni.
     */
    protected void saveConfig(){
        logger.info("Ukládám konfiguraci účtů.");
        // A false return is the only failure signal handled here; a successful save adds no log
        // line, unlike saveHistory.
        if (!configService.saveConfig()) {
            logger.info("Uživateli zobrazena informace, že při ukládání konfigurace došlo k chybě.");
            DialogUtil.ulozeniKonfiguraceChybaDialog(parent);
        }
    }


    /**
     * Ulozeni historie stahovani, a zobrazeni dialogu pri chybe ulozeni.
     */
    protected void saveHistory(){
        logger.info("Ukládám historii stahování.");
        // Same pattern as saveConfig, with its own error dialog and an extra log on success.
        if (!historyService.saveHistory()) {
            logger.info("Uživateli zobrazena informace, že při ukládání historie stahování došlo k chybě.");
            DialogUtil.ulozeniHistorieChybaDialog(parent);
        } else {
            logger.info("Historie stahování úspěšně uložena.");
        }
    }
}
