/*
 * Opens the one-off download dialog over the main window when its action fires, logging the event;
 * it uses none of the inherited services.
 */
package cz.tordara.api_plus.gui.action;

import cz.tordara.api_plus.gui.dialogs.DownloadDialog;
import cz.tordara.api_plus.gui.windows.MainWindow;

import java.awt.event.ActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action listener, ktery otevira okno jednorazoveho stahovani.
 */
public class JednorazoveStazeniActionListener extends AbstractMainWindowActionListener {

    private static final Logger logger = LoggerFactory.getLogger(JednorazoveStazeniActionListener.class);


    public JednorazoveStazeniActionListener(MainWindow parent) {
        super(parent);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        logger.info("Uživatel otevřel okno pro jednorázové stažení.");
        // No reference is kept and setVisible is not called here, so showing the dialog is left to
        // its constructor.
        new DownloadDialog(this.parent);

    }



}
