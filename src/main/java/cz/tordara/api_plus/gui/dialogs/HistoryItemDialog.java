/*
 * Shows one recorded request from the history in a modal dialog: when it ran, its type,
 * parameters, output format, URL, output file, outcome, server response code and error text. The
 * constructor stores the item. createGUI then builds every caption and value component into a
 * four-column grid, and fillValues copies the item's fields into those components, so fillValues
 * must run after createGUI. Missing values show as a dash, and the outcome cell is colored by
 * result. The constructor does not make the dialog visible; the close button disposes it.
 */
package cz.tordara.api_plus.gui.dialogs;

import cz.tordara.api_plus.gui.layout.ButtonLayout;
import cz.tordara.api_plus.service.connection.constant.HttpResponseCode;
import cz.tordara.api_plus.service.history.domain.HistoryItem;
import cz.tordara.api_plus.service.history.domain.Result;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class HistoryItemDialog extends JDialog {
	
	private static final long serialVersionUID = 4539188354689034282L;
	private static final Color COLOR_GREEN = new Color(143, 190, 0);
	private static final Color COLOR_RED = new Color(210, 24, 0);
	/**
	 * Placeholder for any field whose value is null, and for error details that are empty or only
	 * whitespace; the URL and output file fields get no placeholder and stay blank when null.
	 */
	private static final String EMPTY_VALUE = "-";
	
	/**
	 * Day.month.year with 24-hour time and seconds; one formatter per dialog, used only in
	 * fillValues.
	 */
	private SimpleDateFormat dateFormater;
	private HistoryItem historyItem;
	private JLabel datumACasPozadavkuLabel, vystupniFormatLabel, vystupniSouborLabel;
	private JLabel parametryPozadavkuLabel, typPozadavkuLabel, urlPozadavkuLabel;
	private JLabel vysledekPozadavkuLabel, kodOdpovediLabel, typChybyLabel;
	private JLabel datumACasPozadavkuValue, vystupniFormatValue, parametryPozadavkuValue, typPozadavkuValue;
	private JTextField vystupniSouborValue, urlPozadavkuValue;
	private JLabel vysledekPozadavkuValue, kodOdpovediValue;
	private JTextArea podrobnostiOChybeValue;
	private JButton closeButton;
	private ResourceBundle i18n;

	public HistoryItemDialog(Window parentWindow, HistoryItem historyItem) {
		super(parentWindow);
		dateFormater = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		this.historyItem = historyItem;
		// Every visible string comes from this bundle, including the format names looked up in
		// fillValues; getString throws MissingResourceException for an absent key.
		i18n = ResourceBundle.getBundle("messages/Messages");
		setMinimumSize(new Dimension(700, 450));
		setModal(true);
		setTitle(i18n.getString("dialog.detailPolozkyHistorie.title"));
		createGUI();
		fillValues();
		setLocationRelativeTo(parentWindow);
		// Enter triggers the close button, so the dialog can be dismissed from the keyboard.
		getRootPane().setDefaultButton(closeButton);
		repaint();
	}
	
	private void createGUI() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		datumACasPozadavkuLabel = new JLabel(i18n.getString("dialog.detailPolozkyHistorie.label.datumACas"));                // NOI18N
		vystupniFormatLabel = new JLabel(i18n.getString("dialog.detailPolozkyHistorie.label.vystupniFormat"));                // NOI18N
		vystupniSouborLabel = new JLabel(i18n.getString("dialog.detailPolozkyHistorie.label.vystupniSoubor"));            // NOI18N
		parametryPozadavkuLabel = new JLabel(i18n.getString("dialog.detailPolozkyHistorie.label.parametryPozadavku"));        // NOI18N
		typPozadavkuLabel = new JLabel(i18n.getString("dialog.detailPolozkyHistorie.label.typPozadavku"));                    // NOI18N
		urlPozadavkuLabel = new JLabel(i18n.getString("dialog.detailPolozkyHistorie.label.urlPozadavku"));                    // NOI18N
		vysledekPozadavkuLabel = new JLabel(i18n.getString("dialog.detailPolozkyHistorie.label.vysledekPozadavku"));    // NOI18N
		kodOdpovediLabel = new JLabel(i18n.getString("dialog.detailPolozkyHistorie.label.kodOdpovedi"));                // NOI18N
		typChybyLabel = new JLabel(i18n.getString("dialog.detailPolozkyHistorie.label.popisChyby"));                        // NOI18N
		
		// Captions are taken out of focus traversal so Tab skips them.
		datumACasPozadavkuLabel.setFocusable(false);
		vystupniFormatLabel.setFocusable(false);
		vystupniSouborLabel.setFocusable(false);
		parametryPozadavkuLabel.setFocusable(false);
		urlPozadavkuLabel.setFocusable(false);
		vysledekPozadavkuLabel.setFocusable(false);
		typChybyLabel.setFocusable(false);
		kodOdpovediLabel.setFocusable(false);
		
		datumACasPozadavkuValue = new JLabel();
		vystupniFormatValue = new JLabel();
		// The output file and URL use read-only text fields rather than labels, so long values can
		// be scrolled and selected.
		vystupniSouborValue = new JTextField();
		parametryPozadavkuValue = new JLabel();
		typPozadavkuValue = new JLabel();
		urlPozadavkuValue = new JTextField();
		vysledekPozadavkuValue = new JLabel();
		podrobnostiOChybeValue = new JTextArea();
		kodOdpovediValue = new JLabel();
		
		// Error details can be long, so the text area sits in a scroll pane; the empty border
		// removes the scroll pane's frame.
		JScrollPane podrobnostiOChybeScroll = new JScrollPane(podrobnostiOChybeValue);
		podrobnostiOChybeScroll.setBorder(BorderFactory.createEmptyBorder());
		
		// One bold font derived from the default label font is shared by all captions.
		Font font = datumACasPozadavkuLabel.getFont().deriveFont(Font.BOLD);
		datumACasPozadavkuLabel.setFont(font);
		vystupniFormatLabel.setFont(font);
		vystupniSouborLabel.setFont(font);
		parametryPozadavkuLabel.setFont(font);
		typPozadavkuLabel.setFont(font);
		urlPozadavkuLabel.setFont(font);
		vysledekPozadavkuLabel.setFont(font);
		kodOdpovediLabel.setFont(font);
		typChybyLabel.setFont(font);
		
		vystupniSouborValue.setEditable(false);
		urlPozadavkuValue.setEditable(false);
		
		// The result cell is centered, bold and bevelled here; its colors are set later in
		// fillValues, once the result is known.
		vysledekPozadavkuValue.setHorizontalAlignment(JLabel.CENTER);
		vysledekPozadavkuValue.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		vysledekPozadavkuValue.setFont(vysledekPozadavkuValue.getFont().deriveFont(Font.BOLD));
		
		// The labels' background and a plain font, read-only with word wrap, make the error text
		// read as part of the form rather than an input.
		podrobnostiOChybeValue.setBackground(datumACasPozadavkuLabel.getBackground());
		podrobnostiOChybeValue.setFont(font.deriveFont(Font.PLAIN));
		podrobnostiOChybeValue.setEditable(false);
		podrobnostiOChybeValue.setLineWrap(true);
		podrobnostiOChybeValue.setWrapStyleWord(true);
		
		// One constraints object is reused for every cell and its fields keep their last values,
		// so each cell must reset what the previous cell changed: gridwidth goes back to 1 after a
		// three-column span, and insets stay 10 on all sides until the error cell.
		GridBagConstraints c = new GridBagConstraints();
		
		// Datum a čas požadavku
		c.gridx = 0;
		// Row 0 puts the date caption and value in columns 0 and 1, and the result caption and
		// colored result in columns 2 and 3.
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(10, 10, 10, 10);
		mainPanel.add(datumACasPozadavkuLabel, c);
		
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		// Nonzero weightx lets column 1 take a share of extra horizontal space.
		c.weightx = 1;
		c.weighty = 0.0;
		datumACasPozadavkuValue.setHorizontalAlignment(JLabel.LEFT);
		mainPanel.add(datumACasPozadavkuValue, c);
		
		// Výsledek požadavku
		c.gridx = 2;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		mainPanel.add(vysledekPozadavkuLabel, c);
		
		c.gridx = 3;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		mainPanel.add(vysledekPozadavkuValue, c);
		
		// Typ požadavku
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(typPozadavkuLabel, c);
		
		c.weightx = 1;
		c.weighty = 0.0;
		c.gridx = 1;
		c.gridy = 1;
		// Spans columns 1 to 3 so the type text can use the rest of the row.
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(typPozadavkuValue, c);
		
		// Parametry požadavku + výstupní formát
		c.gridx = 0;
		c.gridy = 2;
		// Back to one column after the three-column span above.
		c.gridwidth = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(parametryPozadavkuLabel, c);
		
		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 1;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(parametryPozadavkuValue, c);
		
		c.gridx = 2;
		c.gridy = 2;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		mainPanel.add(vystupniFormatLabel, c);
		
		c.gridx = 3;
		c.gridy = 2;
		// Column 3 gets weight here too; GridBagLayout gives a column the largest weight among its
		// cells, so extra width is split between columns 1 and 3.
		c.weightx = 1;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		mainPanel.add(vystupniFormatValue, c);
		
		// URL požadavku
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(urlPozadavkuLabel, c);
		
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(urlPozadavkuValue, c);
		
		// Výstupní soubor
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(vystupniSouborLabel, c);
		
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(vystupniSouborValue, c);
		
		// Kód odpovědi
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(kodOdpovediLabel, c);
		
		c.gridx = 1;
		c.gridy = 5;
		c.weightx = 1;
		c.weighty = 0.0;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 10, 10, 10);
		mainPanel.add(kodOdpovediValue, c);
		
		c.gridx = 0;
		c.gridy = 6;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		// NORTHEAST keeps the caption level with the first line of error text instead of centered
		// beside a tall area.
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(typChybyLabel, c);
		
		c.gridx = 1;
		c.gridy = 6;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.weightx = 1;
		// The only cell with nonzero weighty, so the error area takes all extra vertical space
		// when the dialog grows beyond its 700 by 450 minimum.
		c.weighty = 1;
		c.insets = new Insets(8, 8, 5, 10);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		mainPanel.add(podrobnostiOChybeScroll, c);
		
		closeButton = new JButton(i18n.getString("dialog.detailPolozkyHistorie.button.close"));              // NOI18N
		
		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		
		JPanel buttonPanel = new JPanel(new ButtonLayout(5));
		buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		buttonPanel.add(closeButton);
		
		setLayout(new BorderLayout());
		// The grid goes to CENTER, so it receives whatever space the button row at SOUTH leaves.
		add(mainPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}
	
	private void fillValues() {
		// Each field below follows one rule: a null value shows EMPTY_VALUE rather than leaving
		// the component blank.
		if (historyItem.getDate() != null) {
			datumACasPozadavkuValue.setText(dateFormater.format(historyItem.getDate()));
		}
		else {
			datumACasPozadavkuValue.setText(EMPTY_VALUE);
		}
		
		if (historyItem.getResult() != null) {
			// A JLabel is transparent by default, so it must be opaque for the background color to
			// paint.
			vysledekPozadavkuValue.setOpaque(true);
			vysledekPozadavkuValue.setText(historyItem.getResult().getDescription());
			// Only Result.OK gets green with black text; every other non-null result is red with
			// white text. A null result gets the dash and keeps the default look.
			if (historyItem.getResult() == Result.OK) {
				vysledekPozadavkuValue.setBackground(COLOR_GREEN);
				vysledekPozadavkuValue.setForeground(Color.BLACK);
			}
			else {
				vysledekPozadavkuValue.setBackground(COLOR_RED);
				vysledekPozadavkuValue.setForeground(Color.WHITE);
			}
		}
		else {
			vysledekPozadavkuValue.setText(EMPTY_VALUE);
		}
		
		if (historyItem.getType() != null) {
			typPozadavkuValue.setText(historyItem.getType().getDescription());
		}
		else {
			typPozadavkuValue.setText(EMPTY_VALUE);
		}
		
		if (historyItem.getParameters() != null) {
			parametryPozadavkuValue.setText(historyItem.getParameters());
		}
		else {
			parametryPozadavkuValue.setText(EMPTY_VALUE);
		}
		
		if (historyItem.getFormat() != null) {
			// The key is "Format." plus the value's string form, so a value printing as CSV reads
			// key Format.CSV; a value with no such key makes getString throw.
			vystupniFormatValue.setText(i18n.getString("Format." + historyItem.getFormat()));
		}
		else {
			vystupniFormatValue.setText(EMPTY_VALUE);
		}
		
		// With no else branch, a null URL leaves the field empty. Caret position 0 makes the field
		// show the start of the text rather than its end.
		if (historyItem.getUrl() != null) {
			urlPozadavkuValue.setText(historyItem.getUrl());
			urlPozadavkuValue.setCaretPosition(0);
		}
		
		if (historyItem.getOutputFile() != null) {
			vystupniSouborValue.setText(historyItem.getOutputFile());
			vystupniSouborValue.setCaretPosition(0);
		}
		
		if (historyItem.getServerResponseCode() != null) {
			// Known codes show their description; a code with no matching constant falls back to
			// its plain number.
			HttpResponseCode responseCode = HttpResponseCode.findHttpResponseCode(historyItem.getServerResponseCode());
			if (responseCode != null) {
				kodOdpovediValue.setText(responseCode.getDescription());
			}
			else {
				kodOdpovediValue.setText(historyItem.getServerResponseCode().toString());
			}
		}
		else {
			kodOdpovediValue.setText(EMPTY_VALUE);
		}
		
		// The detail text is built by appending: each error on its own line, then the raw server
		// error response, then the size-limit explanation.
		if (historyItem.getErrors() != null) {
			for (String error : historyItem.getErrors()) {
				podrobnostiOChybeValue.append(error);
				podrobnostiOChybeValue.append("\n");
			}
		}
		
		if (historyItem.getServerErrorResponse() != null) {
			podrobnostiOChybeValue.append(historyItem.getServerErrorResponse());
		}
		
		// Calling equals on the constant's code, not on the item's, lets a null response code
		// simply compare false.
		if (HttpResponseCode.LIMIT_EXCEEDED.getCode().equals(historyItem.getServerResponseCode())) {
			podrobnostiOChybeValue.append(i18n.getString("httpResponseError.413.description"));
		}
		
		// Whitespace-only text counts as empty; for example, one empty error string leaves just a
		// newline, which becomes the dash.
		if (podrobnostiOChybeValue.getText().trim().isEmpty()) {
			podrobnostiOChybeValue.setText(EMPTY_VALUE);
		}
		
		// Caret back to the start so the scroll pane opens at the top of long error text.
		podrobnostiOChybeValue.setCaretPosition(0);
	}

	/**
	 * Disposing a modal dialog also ends the blocking setVisible call that showed it.
	 */
	private void close() {
		dispose();
	}
}
