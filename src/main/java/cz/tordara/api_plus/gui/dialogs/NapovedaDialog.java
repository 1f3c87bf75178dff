/*
 * Shows a read-only help text from the messages bundle in a modal dialog, wrapped by words and
 * scrollable, with one close button. The constructor builds everything and ends with setVisible on
 * a modal dialog. It therefore blocks the caller until the dialog is disposed, either by the
 * button or by the window's own close action.
 */
package cz.tordara.api_plus.gui.dialogs;

import cz.tordara.api_plus.gui.images.Images;
import cz.tordara.api_plus.gui.layout.ButtonLayout;
import cz.tordara.api_plus.gui.windows.MainWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal help dialog. Like LogViewerDialog, the constructor shows the dialog and returns only after
 * it has been closed.
 */
public class NapovedaDialog extends JDialog {

	private static final long serialVersionUID = -6251731407781389642L;

	/**
	 * A missing key throws MissingResourceException while the constructor is still running.
	 */
	private ResourceBundle i18n = ResourceBundle.getBundle("messages/Messages");

	public NapovedaDialog(MainWindow parent) {
		super(parent);
		setTitle(i18n.getString("dialog.napoveda.title"));
		setIconImage(Images.getImage(Images.FIO_ICON));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JTextArea textArea = new JTextArea(i18n.getString("dialog.napoveda.text"));
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		// Puts the caret at the start, so the view opens at the top of the text.
		textArea.setCaretPosition(0);
		JScrollPane scrollPane = new JScrollPane(textArea);
		// This fixed preferred size, not the length of the text, decides the size that pack
		// computes.
		scrollPane.setPreferredSize(new Dimension(600, 440));

		JButton closeButton = new JButton(i18n.getString("dialog.napoveda.zavrit"));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new ButtonLayout(5, ButtonLayout.HORIZONTAL));
		buttonPanel.add(closeButton);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		add(mainPanel);

		// pack comes first because setLocationRelativeTo centers the dialog using its packed size.
		pack();
		setLocationRelativeTo(parent);
		// Modal has to be set before setVisible, which then blocks.
		setModal(true);
		setVisible(true);
	}
}
