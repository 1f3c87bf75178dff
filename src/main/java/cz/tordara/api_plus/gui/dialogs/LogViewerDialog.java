/*
 * Displays the application's log file read-only in a modal dialog centered on the main window,
 * with a right-click menu that copies the whole text to the system clipboard. The constructor
 * loads the bundle and resolves the log file path, builds the components, and wires listeners onto
 * the text area, popup menu and copy item that createGUI created. It then loads the file text and
 * shows the dialog. Because setVisible runs on a modal dialog at the end of the constructor,
 * constructing the dialog blocks until it is closed.
 */
package cz.tordara.api_plus.gui.dialogs;

import cz.tordara.api_plus.gui.images.Images;
import cz.tordara.api_plus.gui.layout.ButtonLayout;
import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.util.DialogUtil;
import cz.tordara.api_plus.util.FileFromHomeFolderLoaderUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogViewerDialog extends JDialog {
	
	private static final long serialVersionUID = 6338082192374265763L;

	private JTextArea textArea;
	private JPopupMenu popupMenu;
	private JMenuItem copy;
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	private ResourceBundle i18n;
	/**
	 * Path from FileFromHomeFolderLoaderUtil.getLogFile, used both for the border title and for
	 * reading the text.
	 */
	private File logFile;

	public LogViewerDialog(MainWindow parent) {
		super(parent);

		loadResources();
		loadLogFile();

		createGUI(logFile);
		// Must follow createGUI, because the listeners reference textArea and copy, which are null
		// before it runs.
		bindActionListeners();
		loadLog(logFile);

		// Centers on the parent using the 640 by 480 size set in createGUI: a parent at (100, 100)
		// sized 1000 by 800 puts the dialog at (280, 260). pack runs afterwards and may change the
		// size but not the location.
		Point parentLoc = parent.getLocationOnScreen();
		setLocation(parentLoc.x + parent.getWidth() / 2 - this.getSize().width / 2, parentLoc.y + parent.getHeight() / 2
			- this.getSize().height / 2);

		pack();
		setModal(true);
		setVisible(true);
	}

	private void loadResources() {
		i18n = ResourceBundle.getBundle("messages/Messages");
	}

	private void loadLogFile() {
		logFile = new File(FileFromHomeFolderLoaderUtil.getLogFile());
	}

	private void createGUI(File logFile) {
		setTitle(i18n.getString("dialog.zaznamUzivatelskychUdalosti.title"));
		setSize(new Dimension(640, 480));
		setMinimumSize(new Dimension(640, 480));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		textArea = new JTextArea();
		textArea.setFont(new Font(Font.SERIF, Font.PLAIN, 12));
		textArea.setLineWrap(false);
		textArea.setEditable(false);

		JScrollPane areaScrollPane = new JScrollPane(textArea);
		areaScrollPane.setPreferredSize(new Dimension(600, 440));
		// The titled border shows the absolute log file path and wraps padding and the scroll
		// pane's own border.
		areaScrollPane.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(logFile != null ? logFile.getAbsolutePath() : ""),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)), areaScrollPane.getBorder()));
		
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(areaScrollPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new ButtonLayout(5, ButtonLayout.HORIZONTAL));
		
		JButton closeButton = new JButton(i18n.getString("dialog.zaznamUzivatelskychUdalosti.zavrit"));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPanel.add(closeButton);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		add(mainPanel);
		
		popupMenu = new JPopupMenu();
		copy = new JMenuItem(i18n.getString("dialog.zaznamUzivatelskychUdalosti.kopirovat"));
		copy.setIcon(new ImageIcon(Images.getImage(Images.COPY_16)));
		popupMenu.add(copy);
	}

	private void bindActionListeners() {
		textArea.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent me) {
				// Right click only; the copy item is enabled just when there is text, so an
				// unreadable log gives a disabled item.
				if (SwingUtilities.isRightMouseButton(me)) {
					if (textArea.getText() != null && !textArea.getText().isEmpty()) {
						copy.setEnabled(true);
					}
					else {
						copy.setEnabled(false);
					}
					popupMenu.show(textArea, me.getX(), me.getY());
				}
			}
		});
		
		copy.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Copies the entire log, not just a selection.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(textArea.getText()), null);
			}
		});
	}

	private void loadLog(File logFile) {
		// try-with-resources closes the stream even on failure; IOUtils.toString without a charset
		// decodes with the platform default.
		try (FileInputStream logStream = new FileInputStream(logFile)) {
			textArea.setText(IOUtils.toString(logStream));
		}
		catch (Exception e) {
			logger.warn("Nelze otevrit soubor s logem pro nahled", e);
			logger.info("Zobrazeni dialogoveho s inforamci o problemu nacitani logovaciho souboru");
			DialogUtil.nelzeOtevritSouborHistorieDialog(this);
		}
	}
}
