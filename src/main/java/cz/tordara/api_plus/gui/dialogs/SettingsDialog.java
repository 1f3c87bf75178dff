/*
 * Edits the proxy part of the shared configuration in a modal dialog. The constructor builds the
 * form, fills it from the config's ConnectionSettings and enables only the fields the chosen type
 * uses. It does not show the dialog, so the caller's setVisible(true) is the call that blocks.
 * Saving checks host and port for a manual proxy, then writes into the config object, creating its
 * ConnectionSettings when absent. It persists the config through ConfigService and closes the
 * dialog only when that succeeds.
 */
package cz.tordara.api_plus.gui.dialogs;

import cz.tordara.api_plus.gui.images.Images;
import cz.tordara.api_plus.gui.layout.ButtonLayout;
import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.service.config.ConfigService;
import cz.tordara.api_plus.service.config.ConfigServiceImpl;
import cz.tordara.api_plus.service.config.domain.ConnectionSettings;
import cz.tordara.api_plus.service.config.domain.IbDownloaderConfig;
import cz.tordara.api_plus.service.config.domain.ProxySubType;
import cz.tordara.api_plus.service.config.domain.ProxyType;
import cz.tordara.api_plus.util.DialogUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modalni dialog pro nastaveni pripojeni (proxy) nactene konfigurace.
 */
public class SettingsDialog extends JDialog {

	private static final long serialVersionUID = -3275139612870453092L;

	private static final Logger logger = LoggerFactory.getLogger(SettingsDialog.class);

	private ResourceBundle i18n = ResourceBundle.getBundle("messages/Messages");
	/**
	 * A singleton, so fillValues and save work on the same config object that the rest of the
	 * program gets from getInstance.
	 */
	private ConfigService configService = ConfigServiceImpl.getInstance();

	private JComboBox<ProxyType> proxyTypeComboBox;
	private JComboBox<ProxySubType> proxySubTypeComboBox;
	private JTextField hostTextField;
	private JTextField portTextField;
	private JTextField usernameTextField;
	private JPasswordField passwordField;

	public SettingsDialog(MainWindow parent) {
		super(parent);
		setTitle(i18n.getString("dialog.nastaveniProxy.title"));
		setIconImage(Images.getImage(Images.FIO_ICON));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Order matters: fillValues needs the components from createGUI. updateEnabled is still
		// called explicitly because setSelectedItem fires the listener only when the selection
		// actually changes.
		createGUI();
		fillValues();
		updateEnabled();

		setMinimumSize(new Dimension(420, 260));
		pack();
		setLocationRelativeTo(parent);
		// Modal is set here, but the dialog is not shown; the caller must make it visible.
		setModal(true);
	}

	private void createGUI() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder(""));

		// Each combo box lists every constant of its enum, and the first constant stays selected
		// until fillValues changes it.
		proxyTypeComboBox = new JComboBox<ProxyType>(ProxyType.values());
		proxySubTypeComboBox = new JComboBox<ProxySubType>(ProxySubType.values());
		proxyTypeComboBox.setRenderer(new EnumRenderer("ProxyType."));
		proxySubTypeComboBox.setRenderer(new EnumRenderer("ProxySubType."));
		hostTextField = new JTextField(20);
		portTextField = new JTextField(6);
		usernameTextField = new JTextField(20);
		passwordField = new JPasswordField(20);

		// One listener serves both combo boxes, so changing either the type or the subtype
		// re-evaluates which fields are enabled.
		ActionListener enabler = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateEnabled();
			}
		};
		proxyTypeComboBox.addActionListener(enabler);
		proxySubTypeComboBox.addActionListener(enabler);

		// The row numbers fix the layout order that the tests rely on. Text fields 0 to 3 are
		// host, port, username and password, since JPasswordField extends JTextField.
		addRow(mainPanel, 0, "dialog.nastaveniProxy.label.typ", proxyTypeComboBox);
		addRow(mainPanel, 1, "dialog.nastaveniProxy.label.podtyp", proxySubTypeComboBox);
		addRow(mainPanel, 2, "dialog.nastaveniProxy.label.host", hostTextField);
		addRow(mainPanel, 3, "dialog.nastaveniProxy.label.port", portTextField);
		addRow(mainPanel, 4, "dialog.nastaveniProxy.label.uzivatel", usernameTextField);
		addRow(mainPanel, 5, "dialog.nastaveniProxy.label.heslo", passwordField);

		JButton saveButton = new JButton(i18n.getString("dialog.nastaveniProxy.button.ulozit"));
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		JButton cancelButton = new JButton(i18n.getString("dialog.nastaveniProxy.button.zrusit"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new ButtonLayout(5, ButtonLayout.HORIZONTAL));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);

		JPanel borderPanel = new JPanel(new BorderLayout());
		borderPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		borderPanel.add(mainPanel, BorderLayout.CENTER);
		borderPanel.add(buttonPanel, BorderLayout.SOUTH);
		add(borderPanel);
		// Enter in any field triggers Save.
		getRootPane().setDefaultButton(saveButton);
	}

	/**
	 * Puts the label first in the row and the field in column 1. Only the field gets horizontal
	 * weight and fill, so extra width goes to the fields. One constraints object can be changed
	 * between the two adds because GridBagLayout copies the constraints on add.
	 */
	private void addRow(JPanel panel, int row, String labelKey, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 10, 0, 10);
		panel.add(new JLabel(i18n.getString(labelKey)), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(field, c);
	}

	private void fillValues() {
		ConnectionSettings settings = configService.getConfig().getConnectionSettings();
		// Without stored settings only the type is set to SYSTEM_SETTINGS; the other fields keep
		// their empty defaults.
		if (settings == null) {
			proxyTypeComboBox.setSelectedItem(ProxyType.SYSTEM_SETTINGS);
			return;
		}
		proxyTypeComboBox.setSelectedItem(settings.getProxyType());
		// A null subtype leaves the combo box at its first constant.
		if (settings.getProxySubType() != null) {
			proxySubTypeComboBox.setSelectedItem(settings.getProxySubType());
		}
		hostTextField.setText(settings.getProxyHostName());
		// A null port shows as empty text rather than the word null.
		portTextField.setText(settings.getProxyPort() != null ? settings.getProxyPort().toString() : "");
		usernameTextField.setText(settings.getProxyUsername());
		passwordField.setText(settings.getProxyPassword());
	}

	/**
	 * Pole, ktera zvoleny typ proxy nepouziva, jsou zakazana.
	 */
	private void updateEnabled() {
		// Example: MANUAL with SOCKS_AUTH enables all five inputs. MANUAL with any other subtype
		// disables username and password. Any type other than MANUAL leaves only the type box
		// enabled.
		boolean manual = proxyTypeComboBox.getSelectedItem() == ProxyType.MANUAL;
		boolean auth = manual && proxySubTypeComboBox.getSelectedItem() == ProxySubType.SOCKS_AUTH;
		proxySubTypeComboBox.setEnabled(manual);
		hostTextField.setEnabled(manual);
		portTextField.setEnabled(manual);
		usernameTextField.setEnabled(auth);
		passwordField.setEnabled(auth);
	}

	private void save() {
		ProxyType proxyType = (ProxyType) proxyTypeComboBox.getSelectedItem();
		ProxySubType proxySubType = (ProxySubType) proxySubTypeComboBox.getSelectedItem();
		String host = hostTextField.getText().trim();
		Integer port = null;

		// Only a manual proxy is validated. For the other types only the type itself is written
		// below.
		if (proxyType == ProxyType.MANUAL) {
			List<JLabel> errors = new ArrayList<JLabel>();
			if (host.isEmpty()) {
				errors.add(new JLabel(i18n.getString("form.validation.error.emptyProxyHost")));
			}
			// Unparsable text becomes -1 so that the range check below rejects it. For example,
			// host "" with port "abc" gives two error labels.
			try {
				port = Integer.valueOf(portTextField.getText().trim());
			} catch (NumberFormatException e) {
				port = -1;
			}
			// The accepted range is 0 to 65535 inclusive, so 0 passes.
			if (port < 0 || port > 65535) {
				errors.add(new JLabel(i18n.getString("form.validation.error.wrongProxyPort")));
			}
			// All errors are shown together; the dialog stays open and the configuration is not
			// touched.
			if (!errors.isEmpty()) {
				logger.info("Uživateli zobrazeny chyby v nastavení proxy.");
				DialogUtil.chybnaKonfiguraceDialog(this, errors.toArray(new JLabel[0]));
				return;
			}
		}

		IbDownloaderConfig config = configService.getConfig();
		ConnectionSettings settings = config.getConnectionSettings();
		// A config without ConnectionSettings gets a new object; for a manual proxy the setters
		// below overwrite its initial empty host, port 0 and empty credentials.
		if (settings == null) {
			settings = new ConnectionSettings(proxyType, proxySubType, "", 0, "", "");
			config.setConnectionSettings(settings);
		}
		settings.setProxyType(proxyType);
		// For other types the stored subtype, host, port and credentials are kept, so choosing
		// MANUAL again later shows them.
		if (proxyType == ProxyType.MANUAL) {
			settings.setProxySubType(proxySubType);
			settings.setProxyHostName(host);
			settings.setProxyPort(port);
			settings.setProxyUsername(usernameTextField.getText());
			settings.setProxyPassword(new String(passwordField.getPassword()));
		}

		logger.info("Ukládám nastavení proxy: " + proxyType + " " + proxySubType);
		// The dialog is disposed only when saveConfig returns true; otherwise the error dialog
		// appears and this dialog stays open.
		if (!configService.saveConfig()) {
			DialogUtil.ulozeniKonfiguraceChybaDialog(this);
			return;
		}
		dispose();
	}

	/**
	 * Zobrazi hodnotu vyctu textem z messages/Messages (klic prefix + hodnota).
	 */
	private class EnumRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 2930402617016520613L;

		private String keyPrefix;

		EnumRenderer(String keyPrefix) {
			this.keyPrefix = keyPrefix;
		}

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// The key is the prefix plus the enum's toString. A missing key throws
			// MissingResourceException while the combo box is painted.
			return super.getListCellRendererComponent(list, i18n.getString(keyPrefix + value), index, isSelected,
					cellHasFocus);
		}
	}
}
