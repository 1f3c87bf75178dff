package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.dialogs.NapovedaDialog;
import cz.tordara.api_plus.gui.windows.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action listener, ktery otevira dialogove okno napovedy.
 */
public class NapovedaActionListener implements ActionListener {

    private static final Logger logger = LoggerFactory.getLogger(NapovedaActionListener.class);

    private MainWindow parent;

    public NapovedaActionListener(MainWindow parent) {
        this.parent = parent;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e the event to be processed
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        logger.info("Uživatel otevřel dialogové okno nápověda.");
        new NapovedaDialog(parent);
        // This is logged as soon as the NapovedaDialog constructor returns. It therefore marks the
        // close only if the constructor blocks until the dialog is closed.
        logger.info("Uživatel zavřel dialogové okno nápověda.");

    }
}
