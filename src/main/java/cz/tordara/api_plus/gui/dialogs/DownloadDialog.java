/*
 * Builds and shows a modal form for a one-time download. The user picks a stored account or types
 * a token, then chooses either a date range or a statement number and year, plus a format and an
 * output folder; OK starts a background download. The constructor lays out the components, binds
 * the listeners, loads the accounts and applies the selected account's settings, in that order,
 * because loading already fires the listeners. Selecting an account through updateSablonu sets its
 * mode, folder and format. OK turns the form into a list of localized messages and either shows
 * them or builds a Pozadavek and hands it to DownloadOnceWorker.
 */
package cz.tordara.api_plus.gui.dialogs;

import com.toedter.calendar.JDateChooser;

import cz.tordara.api_plus.gui.action.DisablerActionListener;
import cz.tordara.api_plus.gui.component.FormatRenderer;
import cz.tordara.api_plus.gui.images.Images;
import cz.tordara.api_plus.gui.layout.ButtonLayout;
import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.pozadavek.PozadavekBuilder;
import cz.tordara.api_plus.service.config.ConfigServiceImpl;
import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.config.domain.IbDownloaderConfig;
import cz.tordara.api_plus.service.connection.domain.Response;
import cz.tordara.api_plus.util.DialogUtil;
import cz.tordara.api_plus.worker.DownloadOnceWorker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This dialog serves as a form for creating download requests.
 * 
 */
public class DownloadDialog extends JDialog {

	/**
	 * Generated serial UID
	 */
	private static final long serialVersionUID = 1911108353855718357L;

	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	private static final Logger logger = LoggerFactory
			.getLogger(DownloadDialog.class);

	private ResourceBundle i18n;

	/**
	 * Owning main window. It is read for the preselected account and the last chosen directory,
	 * and receives each directory the chooser approves.
	 */
	private MainWindow parent;

	// Input fields
	// Radio buttons
	private JRadioButton existingTokenRadio;
	private JRadioButton newTokenRadio;
	private JRadioButton periodRadio;
	private JRadioButton idInYearRadio;

	// Combo Box
	private JComboBox tokenComboBox;
	private JComboBox formatComboBox;

	// Button Group
	private ButtonGroup downloadButtonGroup;
	private ButtonGroup tokenGroup;

	// Other components
	private JLabel fileLabel;
	private JLabel formatLabel;

	private JLabel fromDateLabel;
	private JLabel toDateLabel;

	private JLabel idInYearLabel;
	private JLabel yearLabel;

	private JTextField tokenField;
	private JTextField vystupniAdresarField;
	private JDateChooser fromDateChooser;
	private JDateChooser toDateChooser;
	private JSpinner idInYearSpinner;
	private JSpinner yearSpinner;

	private JButton chooseFileButton;
	private JButton okButton;
	private JButton cancelButton;

	private JSeparator horizontalSeparator;

	private JProgressBar progressBar;

	// Disabler components
	private Component[] componentToDisable;

	/**
	 * Like componentToDisable, filled at the end of createGUI and passed unchanged to every
	 * DownloadOnceWorker that the OK button starts.
	 */
	private Component[] componentToEnable;

	// Methods
	public DownloadDialog(MainWindow parent) {
		super(parent);
		this.parent = parent;

		this.i18n = ResourceBundle.getBundle("messages/Messages");
		this.setTitle(i18n.getString("dialog.jednorazoveStazeni.title"));
		this.setIconImage(Images.getImage(Images.FIO_ICON));

		// Listeners are bound before fillData because fillData's doClick and addItem calls fire
		// them. That applies the token-control states and the first account's settings while
		// loading. updateSablonu then runs once more for the account that ends up selected.
		createGUI();
		bindActionListeners();
		fillData();
		updateSablonu();

		this.setMinimumSize(new Dimension(500, 300));
		this.pack();
		this.setLocationRelativeTo(parent);
		this.setResizable(false);
		// The dialog is modal, so setVisible(true) blocks until it is disposed and the constructor
		// returns only after the dialog closes. Anything the dialog needs must be set before this
		// point.
		this.setModal(true);
		this.setVisible(true);

	}

	private void createGUI() {
		// One GridBagConstraints object is reused for every add. GridBagLayout copies the
		// constraints when a component is added, so each block below resets every field it depends
		// on.
		GridBagConstraints c = new GridBagConstraints();
		// mainPanel stacks four rows in column 0: the token panel in row 0, the period panel in
		// row 1, the output panel in row 2 and the button panel in row 3.
		JPanel mainPanel = new JPanel(new GridBagLayout());

		/*
		 * Setting user account component
		 */

		JPanel tokenPanel = new JPanel(new GridBagLayout());

		tokenPanel.setBorder(BorderFactory.createTitledBorder(i18n
				.getString("dialog.jednorazoveStazeni.form.filedset.nastaveniUctu")));

		// Creating container for the token selection
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(5, 10, 0, 10);
		c.gridwidth = 1;
		c.gridheight = 1;
		mainPanel.add(tokenPanel, c);

		/*
		 * Setting download options component
		 */
		JPanel downloadPanel = new JPanel(new GridBagLayout());

		downloadPanel
				.setBorder(BorderFactory
						.createTitledBorder(i18n
								.getString("dialog.jednorazoveStazeni.form.fieldset.nastaveniObdobi")));

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 10, 0, 10);
		c.gridwidth = 1;
		c.gridheight = 1;
		mainPanel.add(downloadPanel, c);

		/*
		 * Setting output options component
		 */
		JPanel outputPanel = new JPanel(new GridBagLayout());

		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(0, 10, 10, 10);
		c.gridwidth = 1;
		c.gridheight = 1;
		mainPanel.add(outputPanel, c);

		/*
		 * Button panel
		 */
		// Creating button panel
		JPanel buttonPanel = new JPanel(new ButtonLayout(10,
				ButtonLayout.HORIZONTAL, ButtonLayout.CENTER,
				ButtonLayout.CENTER));

		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 10, 0);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		mainPanel.add(buttonPanel, c);

		/*
		 * Token panel components
		 */

		existingTokenRadio = new JRadioButton(
				i18n.getString("dialog.jednorazoveStazeni.form.label.existingtoken"));
		// Existing-token mode is the default, which is why tokenField below starts disabled.
		// fillData switches to new-token mode when no accounts are configured.
		existingTokenRadio.setSelected(true);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 2, 10);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		tokenPanel.add(existingTokenRadio, c);

		tokenComboBox = new JComboBox();

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 40, 2, 10);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		tokenPanel.add(tokenComboBox, c);

		newTokenRadio = new JRadioButton(
				i18n.getString("dialog.jednorazoveStazeni.form.label.token"));

		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 2, 10);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		tokenPanel.add(newTokenRadio, c);

		tokenField = new JTextField();
		tokenField.setEnabled(false);

		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 40, 2, 10);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		tokenPanel.add(tokenField, c);

		/*
		 * Download period panel components
		 */

		periodRadio = new JRadioButton(
				i18n.getString("dialog.jednorazoveStazeni.form.radio.period"));
		// Period mode is the default, which is why both spinners start disabled and the format
		// list starts without the four statement-only formats.
		periodRadio.setSelected(true);
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 10, 5, 10);
		c.ipadx = 0;
		c.ipady = 0;
		downloadPanel.add(periodRadio, c);

		fromDateLabel = new JLabel(
				i18n.getString("dialog.jednorazoveStazeni.form.label.fromDate"));
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 40, 2, 0);
		c.ipadx = 0;
		c.ipady = 0;
		downloadPanel.add(fromDateLabel, c);

		// Default start date is one day ago
		fromDateChooser = new JDateChooser(new Date(
				System.currentTimeMillis() - 1000 * 60 * 60 * 24));
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 10, 2, 0);
		c.ipadx = 0;
		c.ipady = 0;
		downloadPanel.add(fromDateChooser, c);

		toDateLabel = new JLabel(
				i18n.getString("dialog.jednorazoveStazeni.form.label.toDate"));
		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(0, 20, 2, 0);
		c.ipadx = 0;
		c.ipady = 0;
		downloadPanel.add(toDateLabel, c);

		// The default range runs from 86,400,000 ms before construction (1000*60*60*24, which
		// still fits in an int) up to the moment of construction. Both dates keep their time of
		// day.
		toDateChooser = new JDateChooser(new Date());
		c.gridx = 3;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(0, 10, 2, 10);
		c.ipadx = 0;
		c.ipady = 0;
		downloadPanel.add(toDateChooser, c);

		/*
		 * Download statements components
		 */
		idInYearRadio = new JRadioButton(
				i18n.getString("dialog.jednorazoveStazeni.form.radio.dleVypisu"));

		// This block sets no anchor, so the radio keeps WEST from the previous add.
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 10, 0, 10);
		c.ipadx = 0;
		c.ipady = 0;
		downloadPanel.add(idInYearRadio, c);

		idInYearLabel = new JLabel(
				i18n.getString("dialog.jednorazoveStazeni.form.label.idInYear"));
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 40, 2, 0);
		c.ipadx = 0;
		c.ipady = 0;
		downloadPanel.add(idInYearLabel, c);

		idInYearSpinner = new JSpinner();
		// Statement numbers run from 1 to 365 in steps of 1, starting at 1. The "#" pattern shows
		// them as plain integers.
		idInYearSpinner.setModel(new SpinnerNumberModel(1, 1, 365, 1));
		idInYearSpinner.setEditor(new JSpinner.NumberEditor(idInYearSpinner,
				"#"));
		idInYearSpinner.setEnabled(false);
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 10, 2, 0);
		c.ipadx = 0;
		c.ipady = 0;
		downloadPanel.add(idInYearSpinner, c);

		yearLabel = new JLabel(
				i18n.getString("dialog.jednorazoveStazeni.form.label.year"));
		c.gridx = 2;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(0, 20, 2, 0);
		c.ipadx = 0;
		c.ipady = 0;
		downloadPanel.add(yearLabel, c);

		yearSpinner = new JSpinner();
		// Starts at the current year from the system clock, bounded to 2012..2070.
		// SpinnerNumberModel throws IllegalArgumentException if that year is outside the bounds.
		// The "#" editor keeps the year from being shown with a grouping separator.
		yearSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(
				new SimpleDateFormat("yyyy").format(new Date())).intValue(),
				2012, 2070, 1));
		yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "#"));
		yearSpinner.setEnabled(false);
		c.gridx = 3;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(0, 10, 2, 10);
		c.ipadx = 0;
		c.ipady = 0;
		downloadPanel.add(yearSpinner, c);

		/*
		 * Output panel components
		 */
		formatLabel = new JLabel(
				i18n.getString("dialog.jednorazoveStazeni.form.label.format"));
		// The output panel is a three-column grid: format in column 0, folder field in column 1
		// and chooser button in column 2. The folder label spans columns 1 and 2, and the
		// separator and progress bar below span all three.
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.5;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 10, 2, 5);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		outputPanel.add(formatLabel, c);

		fileLabel = new JLabel(
				i18n.getString("dialog.jednorazoveStazeni.form.label.folder"));
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(10, 5, 2, 10);
		c.gridwidth = 2;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		outputPanel.add(fileLabel, c);

		// Lists every Format constant, drawn by FormatRenderer. The four removed next are offered
		// only in statement mode, where the idInYearRadio listener appends them.
		formatComboBox = new JComboBox<Format>(Format.values());
		formatComboBox.setRenderer(new FormatRenderer());

		formatComboBox.removeItem(Format.PDF);
		formatComboBox.removeItem(Format.MT940);
		formatComboBox.removeItem(Format.CBA_XML);
		formatComboBox.removeItem(Format.SBA_XML);

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.5;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(0, 10, 2, 5);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		outputPanel.add(formatComboBox, c);

		// Disabled, so the folder can only come from the chooser button or from the selected
		// account in updateSablonu.
		vystupniAdresarField = new JTextField();
		vystupniAdresarField.setEnabled(false);
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 5, 2, 0);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		outputPanel.add(vystupniAdresarField, c);

		chooseFileButton = new JButton(new ImageIcon(
				Images.getImage(Images.SAVE_16)));
		chooseFileButton.setToolTipText(i18n
				.getString("dialog.jednorazoveStazeni.form.label.chooseFolder.tooltiptext"));
		c.gridx = 2;
		c.gridy = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 5, 2, 10);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		outputPanel.add(chooseFileButton, c);

		horizontalSeparator = new JSeparator(JSeparator.HORIZONTAL);
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridwidth = 3;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		outputPanel.add(horizontalSeparator, c);

		// Indeterminate and hidden at start. Its only other use in this class is as the single
		// entry of componentToEnable.
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		progressBar.setIndeterminate(true);
		progressBar.setVisible(false);
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridwidth = 3;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		outputPanel.add(progressBar, c);

		/*
		 * Other components
		 */
		downloadButtonGroup = new ButtonGroup();
		// Each ButtonGroup makes its two radios mutually exclusive, so a doClick on one radio also
		// deselects its partner.
		downloadButtonGroup.add(periodRadio);
		downloadButtonGroup.add(idInYearRadio);

		tokenGroup = new ButtonGroup();
		tokenGroup.add(existingTokenRadio);
		tokenGroup.add(newTokenRadio);

		okButton = new JButton(
				i18n.getString("dialog.jednorazoveStazeni.form.button.ok"));
		cancelButton = new JButton(
				i18n.getString("dialog.jednorazoveStazeni.form.button.cancel"));

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		componentToDisable = new Component[] { okButton, cancelButton };
		componentToEnable = new Component[] { progressBar };

		add(mainPanel);
	}

	private void fillData() {
		// A null configuration, a null account list and an empty list are all handled the same
		// way, as having no accounts.
		IbDownloaderConfig config = ConfigServiceImpl.getInstance().getConfig();

		if (config == null || config.getAccounts() == null
				|| config.getAccounts().isEmpty()) {
			existingTokenRadio.setEnabled(false);
			// doClick both selects the radio and fires its listeners, so the token controls switch
			// exactly as on a real click. With existingTokenRadio disabled, the user cannot switch
			// back.
			newTokenRadio.doClick();
		} else {
			for (Account a : config.getAccounts()) {
				// Adding the first item to an empty combo box selects it. That fires the item
				// listener, and so updateSablonu, during loading.
				tokenComboBox.addItem(a);
			}
			// If the main window's account matches none of the items, the selection made by
			// addItem stays.
			tokenComboBox.setSelectedItem(parent.getSelectedAccount());
		}
	}

	/**
	 * Each radio gets a DisablerActionListener built from two arrays. The first array holds the
	 * controls of the opposite choice and the second holds the radio's own controls, matching the
	 * enabled states set up in createGUI.
	 */
	private void bindActionListeners() {
		existingTokenRadio.addActionListener(new DisablerActionListener(
				new Component[] { tokenField }, new Component[] { tokenComboBox }));

		newTokenRadio.addActionListener(new DisablerActionListener(
				new Component[] { tokenComboBox }, new Component[] { tokenField }));

		periodRadio.addActionListener(new DisablerActionListener(
				new Component[] { idInYearSpinner, yearSpinner },
				new Component[] { fromDateChooser, toDateChooser }));

		idInYearRadio.addActionListener(new DisablerActionListener(
				new Component[] { fromDateChooser, toDateChooser },
				new Component[] { idInYearSpinner, yearSpinner }));

		// Leaving statement mode removes the statement-only formats. removeItem leaves the list
		// unchanged for an item that is absent, so repeated clicks change nothing.
		periodRadio.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				formatComboBox.removeItem(Format.PDF);
				formatComboBox.removeItem(Format.MT940);
				formatComboBox.removeItem(Format.CBA_XML);
				formatComboBox.removeItem(Format.SBA_XML);
			}
		});

		idInYearRadio.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Removing first and then adding puts the four formats at the end exactly once,
				// however often the radio is clicked, and the selected format is selected again.
				Object selectedFormat = formatComboBox.getSelectedItem();
				formatComboBox.removeItem(Format.PDF);
				formatComboBox.removeItem(Format.MT940);
				formatComboBox.removeItem(Format.CBA_XML);
				formatComboBox.removeItem(Format.SBA_XML);

				formatComboBox.addItem(Format.PDF);
				formatComboBox.addItem(Format.MT940);
				formatComboBox.addItem(Format.CBA_XML);
				formatComboBox.addItem(Format.SBA_XML);
				formatComboBox.setSelectedItem(selectedFormat);

			}
		});

		// One listener instance serves every click, and with it one JFileChooser, so the chooser
		// keeps its last selection between clicks.
		chooseFileButton
				.addActionListener(new ChooseFolderActionListener(this));

		okButton.addActionListener(new SubmitActionListener());

		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// Item events arrive for the deselected and for the selected item, and both are delivered
		// after the new account is selected. updateSablonu therefore applies the new account's
		// mode, folder and format on each event.
		tokenComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				updateSablonu();
			}
		});
	}

	/**
	 * Handles OK: either reports validation messages or builds a request from the current mode and
	 * starts it in the background.
	 */
	private class SubmitActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Never null in practice: getFormValidationMessages always returns a list, empty when
			// the form is valid.
			List<String> errors = getFormValidationMessages();

			if (errors != null && !errors.isEmpty()) {
				JLabel errorLabels[] = new JLabel[errors.size()];
				for (int i = 0; i < errors.size(); i++) {
					errorLabels[i] = new JLabel(errors.get(i));
				}

				// One JLabel per message is passed to DialogUtil.chybnaKonfiguraceDialog. No
				// request is built and the dialog stays open for corrections.
				DialogUtil.chybnaKonfiguraceDialog(DownloadDialog.this,
						errorLabels);
			} else {
				String token = null;
				// The token comes from the selected Account in existing-token mode, otherwise from
				// the text field that validation has just checked.
				if (existingTokenRadio.isSelected()) {
					token = ((Account) tokenComboBox.getSelectedItem())
							.getToken();
				} else {
					token = tokenField.getText();
				}

				Format format = (Format) formatComboBox.getSelectedItem();
				Pozadavek pozadavek = null;

				// The radio group guarantees exactly one mode, so the else branch is statement
				// mode. It reads the statement number and year, while period mode passes the two
				// dates.
				if (periodRadio.isSelected()) {
					pozadavek = PozadavekBuilder
							.vytvorPozadavekPohybyOdDoDataJednorazove(token,
									format, vystupniAdresarField.getText(),
									fromDateChooser.getDate(),
									toDateChooser.getDate(), false);
				} else {
					// Both spinner models were built from int values, so getValue yields Integer
					// and these casts hold.
					Integer cisloVypisu = (Integer) idInYearSpinner.getValue();
					Integer rok = (Integer) yearSpinner.getValue();
					pozadavek = PozadavekBuilder
							.vytvorPozadavekPohybyDleIdVypisuJednorazove(token,
									format, vystupniAdresarField.getText(),
									cisloVypisu, rok, false);
				}

				// execute returns immediately and the download runs on a SwingWorker background
				// thread. The dialog and both component arrays go to the worker.
				SwingWorker<Response, Void> worker = new DownloadOnceWorker(DownloadDialog.this, pozadavek,
						componentToDisable, componentToEnable);
				worker.execute();
			}
		}
	}

	/**
	 * Opens a folder chooser and copies the approved directory into the output folder field and
	 * into the main window.
	 */
	private class ChooseFolderActionListener implements ActionListener {

		private JFileChooser chooser;
		private JDialog invocator;

		public ChooseFolderActionListener(JDialog invocator) {
			super();
			this.invocator = invocator;
			chooser = new JFileChooser();
			// Only directories can be selected, and the generic "all files" filter is hidden.
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setAcceptAllFileFilterUsed(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			StringBuilder filename = new StringBuilder("FIO_");

			if (existingTokenRadio.isSelected()) {
				filename.append(
						((Account) tokenComboBox.getSelectedItem()).getName())
						.append("_");
			}
			if (periodRadio.isSelected()) {
				filename.append("ROZSAH_");
				filename.append(fromDateChooser.getDate() == null ? "" : format.format(fromDateChooser.getDate())).append(
						"_");
				filename.append(toDateChooser.getDate() == null ? "" : format.format(toDateChooser.getDate()));
				filename.append(".").append(((Format) formatComboBox.getSelectedItem()).getExtension());
			} else {
				filename.append("VYPIS_").append(idInYearSpinner.getValue().toString()).append("_");
				filename.append(yearSpinner.getValue()).append(".").append(((Format) formatComboBox.getSelectedItem()).getExtension());
			}

			// The chooser has no selection only on its first use. It is then seeded with the main
			// window's last chosen directory.
			if (chooser.getSelectedFile() == null) {
				System.out.println(parent.getLastDirectoryChosen());
				chooser.setSelectedFile(parent.getLastDirectoryChosen());
			}

			// On approval the absolute path fills the read-only field and is stored in the main
			// window, so later DownloadDialogs start from it.
			if (chooser.showOpenDialog(invocator) == JFileChooser.APPROVE_OPTION) {
				vystupniAdresarField
						.setText(chooser.getSelectedFile().getAbsolutePath());
				parent.setLastDirectoryChosen(chooser.getSelectedFile());
			}

		}
	}

	/**
	 * Validates form and returns list of error messages as a string.
	 * 
	 * @return empty list if form was valid.
	 */
	private List<String> getFormValidationMessages() {
		// Collects every problem instead of stopping at the first, so the user sees all messages
		// at once.
		List<String> errors = new ArrayList<String>();

		// Validate token
		if (newTokenRadio.isSelected()) {
			// The empty check trims whitespace, so a field holding only spaces counts as empty.
			if (tokenField.getText().trim().isEmpty()) {
				errors.add(i18n.getString("form.validation.error.emptyToken"));
			} else if (tokenField.getText().length() < 64) {
				errors.add(i18n
						.getString("form.validation.error.minimalLenghtToken"));
			} else if (!StringUtils.isAlphanumeric(tokenField.getText())
					|| !StringUtils.isAsciiPrintable(tokenField.getText())) {
				// isAlphanumeric also accepts non-ASCII letters such as 'é', which
				// isAsciiPrintable rejects. Together the two checks allow only ASCII letters and
				// digits, and each character is tested the same way to find the offending ones.
				String token = tokenField.getText();
				// A LinkedHashSet drops repeats and keeps the order of first appearance. For
				// example, a token containing '#', then '$', then '#' again yields the text "#,
				// $".
				Set<String> nepovoleneZnaky = new LinkedHashSet<String>();
				for (int i = 0; i < token.length(); i++) {
					String subStr = token.substring(i, i + 1);
					if (!StringUtils.isAlphanumeric(subStr)
							|| !StringUtils.isAsciiPrintable(subStr)) {
						nepovoleneZnaky.add(subStr);
					}
				}
				Iterator<String> it = nepovoleneZnaky.iterator();
				StringBuilder nepovoleneZnakyBuilder = new StringBuilder();
				while (it.hasNext()) {
					nepovoleneZnakyBuilder.append(it.next());
					nepovoleneZnakyBuilder.append(", ");
				}
				// Removes the trailing ", " left after the last character. The guard covers a
				// builder that collected nothing.
				if (nepovoleneZnakyBuilder.length() >= 2) {
					nepovoleneZnakyBuilder.delete(
							nepovoleneZnakyBuilder.length() - 2,
							nepovoleneZnakyBuilder.length());
				}

				String message = MessageFormat.format(
						i18n.getString(
								"form.validation.error.wrongTokenFormat"),
						nepovoleneZnakyBuilder.toString());
				errors.add(message);
			}
		}

		// The folder has to be set, and it has to name an existing directory.
		if (vystupniAdresarField.getText() == null
				|| vystupniAdresarField.getText().isEmpty()) {
		errors.add(i18n
				.getString("form.validation.error.directoryDoesntExist"));
		}

		// This check runs even when the field is empty, so an empty path can add both folder
		// messages.
		File f = new File(vystupniAdresarField.getText());

		if (!f.exists() || !f.isDirectory()) {
			errors.add(i18n
					.getString("form.validation.error.pathIsNotDirectory"));
		}
		
		// Validate dates
		if (periodRadio.isSelected()) {
			// Dates are checked only in period mode. Each missing date adds its own message, with
			// that date's label filled into the pattern.
			Date dateFrom = null;
			Date dateTo = null;
			if (fromDateChooser.getDate() == null) {
				errors.add(MessageFormat.format(i18n
						.getString("form.validation.error.noDateSelected"), i18n
						.getString("dialog.jednorazoveStazeni.form.label.fromDate")));
			} else {
				dateFrom = fromDateChooser.getDate();
			}
			if (toDateChooser.getDate() == null) {
				errors.add(MessageFormat.format(i18n
						.getString("form.validation.error.noDateSelected"), i18n
						.getString("dialog.jednorazoveStazeni.form.label.toDate")));
			} else {
				dateTo = toDateChooser.getDate();
			}

			// The order and future checks need both dates; a missing date has already been
			// reported above.
			if (dateFrom != null && dateTo != null) {
				// The comparison is strict, so equal from and to dates are accepted.
				if (dateFrom.after(dateTo)) {
					errors.add(MessageFormat
							.format(i18n.getString("form.validation.error.dateFromAfterDateTo"),
									i18n.getString("dialog.jednorazoveStazeni.form.label.fromDate"), i18n
											.getString("dialog.jednorazoveStazeni.form.label.toDate")));
				}
				
				// Uses one "now" for both checks, compared to the millisecond. The default
				// to-date, taken when the dialog was built, is therefore already in the past at
				// submit time.
				Date currentDate = new Date();
				if (dateFrom.after(currentDate)) {
					errors.add(MessageFormat
							.format(i18n.getString("form.validation.error.dateToPointsToFuture"),
									i18n.getString("dialog.jednorazoveStazeni.form.label.fromDate")));
				}
				
				// Uses the same message key as the from-date check, with the to-date label filled
				// in instead.
				if (dateTo.after(currentDate)) {
					errors.add(MessageFormat
							.format(i18n.getString("form.validation.error.dateToPointsToFuture"),
									i18n.getString("dialog.jednorazoveStazeni.form.label.toDate")));
				}
			}
		}

		// An empty list means the form is valid.
		return errors;
	}

	/**
	 * Updates form fields so they correspond with selected account.
	 */
	private void updateSablonu(){
		// Does nothing in new-token mode, since then no account drives the form.
		if (existingTokenRadio.isSelected()) {
			Account account = (Account) tokenComboBox.getSelectedItem();

			// doClick fires the radio listeners as a user click would. That sets the enabled
			// controls and, for statements, adds the statement-only formats.
			switch (account.getTypKonfigurace()) {
			case LAST_TRANSACTIONS:
				periodRadio.doClick();
				break;
			case LAST_STATEMENTS:
				idInYearRadio.doClick();
				break;
			// For any other configuration type, an error is logged and the current mode is left as
			// it was.
			default:
				logger.error(
						"Chybný typ konfigurace: "
								+ account.getTypKonfigurace());
				break;
			}

			// Runs after the mode switch so that a statement-only format from the account is
			// already in the list when it is selected.
			vystupniAdresarField.setText(account.getVystupniAdresar());
			formatComboBox.setSelectedItem(account.getFormat());
		}
	}
}
