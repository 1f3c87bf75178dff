/*
 * Swing panel that edits one Account's name, token, output format, output directory and download
 * type, validates the input and reports whether it differs from the stored account. The
 * constructor builds the components, attaches listeners, then loads the account through setAccount
 * and fillValues. Every text edit, format pick or radio click reruns isChanged through
 * enableDisableButtons, which switches the save and cancel buttons together. The radio pair
 * decides which Format entries the combo box offers; four extra formats appear only while
 * vypisyRadio is selected. Save and cancel are handed to UlozitZmenyActionListener and
 * ZrusitZmenyActionListener, which receive the parent window and this panel, and the public
 * getters and getFormValidationMessages expose the edited values to them.
 */
package cz.tordara.api_plus.gui.component;

import cz.tordara.api_plus.gui.action.UlozitZmenyActionListener;
import cz.tordara.api_plus.gui.action.ZrusitZmenyActionListener;
import cz.tordara.api_plus.gui.images.Images;
import cz.tordara.api_plus.gui.layout.ButtonLayout;
import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.service.config.ConfigService;
import cz.tordara.api_plus.service.config.ConfigServiceImpl;
import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.service.config.domain.ConfigurationType;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.config.domain.Vypis;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountSettingsPanel extends JPanel {

    private static final Logger logger = LoggerFactory.getLogger(AccountSettingsPanel.class);

    private static final long serialVersionUID = -425915359141231388L;

    /**
     * Nine characters rejected in an account name; the validation message lists all nine,
     * separated by spaces, not only the ones actually found in the input.
     */
    private static final char[] NEPOVOLENE_ZNAKY = { '\\', '/', '?', ':', '*', '"', '>', '<', '|' };

    /**
     * Static, so one chooser and its selected file are shared by every instance of this panel;
     * each ChooseFolderActionListener construction reapplies the directory-only settings to it,
     * and getLastFileChosen and setLastFileChosen read and write that shared selection.
     */
    private static JFileChooser fileChooser = new JFileChooser();

    private MainWindow parentWindow;
    private ResourceBundle i18n;

    private JLabel nazevUctuLabel;
    private JLabel tokenLabel;
    private JLabel formatLabel;
    private JLabel vystupniAdresarLabel;
    private JLabel vyberZpusobuStahovaniLabel;
    private JLabel stazenyVypisLabel;
    private JTextField nazevUctuTextField;
    private JTextField tokenTextField;
    private JTextField vystupniAdresarTextField;
    private JComboBox formatComboBox;
    private JButton vystupniAdresarButton;
    private JButton ulozitZmenyButton;
    private JButton zrusitZmenyButton;
    private JRadioButton pohybyNaUcteRadio;
    private JRadioButton vypisyRadio;

    private ZpusobStahovaniListener zpusobStahovaniListener;
    private ChooseFolderActionListener vyberAdresareListener;
    private UlozitZmenyActionListener ulozitZmenyActionListener;
    private ZrusitZmenyActionListener zrusitZmenyActionListener;


    /**
     * Account being edited, or null when none is shown; the change check, the duplicate-name
     * exclusion, the status label and the logging listeners all compare the form against it.
     */
    private Account account;
    /**
     * Singleton service; the duplicate-name check reads the full account list from its current
     * config.
     */
    private ConfigService configService;

    /**
     * The call order matters: createGUI creates every component that bindActionListeners attaches
     * to, and setAccount runs last so the initial fill already passes through the listeners; a
     * null account leaves the inputs disabled.
     */
    public AccountSettingsPanel(Account account, MainWindow parent) {
        parentWindow = parent;
        setDoubleBuffered(true);
        setMinimumSize(new Dimension(100, 100));
        configService = ConfigServiceImpl.getInstance();
        // Supplies every label, message and validation text; getString throws
        // MissingResourceException for an absent key, so a missing label fails construction.
        i18n = ResourceBundle.getBundle("messages/Messages");
        createGUI();
        bindActionListeners();
        setAccount(account);
    }

    /**
     * Puts the single titled settings panel in one cell that takes all extra space in both
     * directions, inset from the panel edges.
     */
    private void createGUI() {
        this.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        JPanel settingsPanel = createParametryAutomatickehoStahovaniPanel();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(5, 10, 5, 10);
        c.gridwidth = 1;
        c.gridheight = 1;
        add(settingsPanel, c);
    }

    /**
     * Lays the form on a four-column grid: name and format in columns 0 and 1, token and output
     * directory in columns 2 and 3, with the folder button alone in column 3 of the directory row,
     * the radio row below and the button row at the bottom.
     */
    private JPanel createParametryAutomatickehoStahovaniPanel() {
        GridBagConstraints c = new GridBagConstraints();
        JPanel paramAutoStahovani = new JPanel();
        paramAutoStahovani.setBorder(BorderFactory.createTitledBorder(i18n
                .getString("nastaveniUctuPanel.nastaveniStahovani.title")));
        paramAutoStahovani.setLayout(new GridBagLayout());

        // Nazev uctu label
        nazevUctuLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.label.nazevUctu"));
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 0, 5);
        paramAutoStahovani.add(nazevUctuLabel, c);

        // Token label
        tokenLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.label.token"));
        c.gridx = 2;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 0, 5);
        paramAutoStahovani.add(tokenLabel, c);

        // NazevUctu text field
        nazevUctuTextField = new JTextField();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
        // The same constraints object is reused for every component, so weightx stays 1 for the
        // token field, both row-2 labels and the combo box until the folder button resets it to 0.
        c.weightx = 1;
        paramAutoStahovani.add(nazevUctuTextField, c);

        // Token text field
        tokenTextField = new JTextField();
        // The token can only be displayed: it is filled from the account in fillValues, and
        // setEnabledForAllComponents does not include this field.
        tokenTextField.setEditable(false);
        c.gridx = 2;
        c.gridy = 1;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
        paramAutoStahovani.add(tokenTextField, c);

        // Format label
        formatLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.label.format"));
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(10, 5, 0, 5);
        paramAutoStahovani.add(formatLabel, c);

        // Vystupni label
        vystupniAdresarLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.label.vystupniAdresar"));
        c.gridx = 2;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(10, 5, 0, 5);
        paramAutoStahovani.add(vystupniAdresarLabel, c);

        // Format combo box
        formatComboBox = new JComboBox(Format.values());
        formatComboBox.setRenderer(new FormatRenderer());
        formatComboBox.removeItem(Format.PDF);
        formatComboBox.removeItem(Format.MT940);
        formatComboBox.removeItem(Format.CBA_XML);
        formatComboBox.removeItem(Format.SBA_XML);
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
        paramAutoStahovani.add(formatComboBox, c);

        // Vystupni text field
        vystupniAdresarTextField = new JTextField();
        c.gridx = 2;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1;
        c.insets = new Insets(0, 5, 0, 5);
        paramAutoStahovani.add(vystupniAdresarTextField, c);

        // Vystupni button
        vystupniAdresarButton = new JButton(new ImageIcon(Images.getImage(Images.SAVE_16)));
        c.gridx = 3;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 0;
        c.insets = new Insets(0, 0, 0, 5);
        paramAutoStahovani.add(vystupniAdresarButton, c);

        // Vyber zpusobu stahovani
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        c.gridx = 0;
        c.gridy = 4;
        // Spans columns 0 to 2 with a left-aligned flow, so the prompt, both radios and the status
        // label sit on one line.
        c.gridwidth = 3;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
        paramAutoStahovani.add(panel, c);

        vyberZpusobuStahovaniLabel = new JLabel(
                i18n.getString("nastaveniUctuPanel.form.label.vyberZpusobuStahovani"));
        panel.add(vyberZpusobuStahovaniLabel);

        pohybyNaUcteRadio = new JRadioButton(i18n.getString("nastaveniUctuPanel.form.radio.pohybyNaUcte"));
        pohybyNaUcteRadio.setSelected(true);
        panel.add(pohybyNaUcteRadio);
        vypisyRadio = new JRadioButton(i18n.getString("nastaveniUctuPanel.form.radio.oficialniVypisy"));
        panel.add(vypisyRadio);

        // Starts disabled and stays so, because setEnabledForAllComponents never touches it;
        // updateStazenyVypisLabel replaces its text on every fill with an account.
        stazenyVypisLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.label.posledniStazenyVypis"));
        stazenyVypisLabel.setEnabled(false);
        panel.add(stazenyVypisLabel);

        // The group makes the radios mutually exclusive; elsewhere only
        // pohybyNaUcteRadio.isSelected() is read, and its being unselected is taken to mean
        // vypisyRadio.
        ButtonGroup group = new ButtonGroup();
        group.add(pohybyNaUcteRadio);
        group.add(vypisyRadio);

        // ButtonPanel
        JPanel buttonPanel = new JPanel(new ButtonLayout(10, ButtonLayout.HORIZONTAL, ButtonLayout.RIGHT,
                ButtonLayout.BOTTOM));

        // Spans all four columns and is the only row with weighty 1, so extra height goes here and
        // the form rows stay packed at the top while the buttons align right and bottom.
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 4;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 10, 0, 5);
        c.weightx = 0;
        c.weighty = 1;
        paramAutoStahovani.add(buttonPanel, c);

        // Ulozit zmeny button
        ulozitZmenyButton = new JButton(i18n.getString("nastaveniUctuPanel.form.nastaveniStahovani.button.ulozitZmeny"));
        zrusitZmenyButton = new JButton(i18n.getString("nastaveniUctuPanel.form.nastaveniStahovani.button.zrusitZmeny"));

        // Ulozit a zrusit zmeny
        buttonPanel.add(ulozitZmenyButton);
        buttonPanel.add(zrusitZmenyButton);
        return paramAutoStahovani;
    }

    /**
     * Keeps the combo's list in step with the radios: the first radio shows the shorter list, the
     * second appends the four extra formats.
     */
    private class ZpusobStahovaniListener implements ActionListener {
        @Override
        // Action listener pro radio button
        public void actionPerformed(ActionEvent e) {
            // If one of the four formats was selected, removing it makes the combo select a
            // different entry, so that choice is not kept; the selection change also reaches the
            // value-change listener.
            if (pohybyNaUcteRadio.isSelected()) {
                formatComboBox.removeItem(Format.PDF);
                formatComboBox.removeItem(Format.MT940);
                formatComboBox.removeItem(Format.CBA_XML);
                formatComboBox.removeItem(Format.SBA_XML);
            } else {
                // Removing before adding keeps each format in the list once, even when the already
                // selected radio is clicked again and this runs a second time. The four formats
                // always end up at the end of the list in this order, and the selected format
                // is selected again.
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
        }
    }

    /**
     * Runs after createGUI and before the first fill. Each radio carries three action listeners
     * (list updater, button updater, logger); the combo and all three text documents also drive
     * enableDisableButtons.
     */
    private void bindActionListeners() {
        zpusobStahovaniListener = new ZpusobStahovaniListener();

        vyberAdresareListener = new ChooseFolderActionListener();

        pohybyNaUcteRadio.addActionListener(zpusobStahovaniListener);
        vypisyRadio.addActionListener(zpusobStahovaniListener);
        vystupniAdresarButton.addActionListener(vyberAdresareListener);

        // One instance of each change listener serves every source, since both only call
        // enableDisableButtons.
        ValueChangeActionListener valueChangeActionListener = new ValueChangeActionListener();
        ValueChangeDocumentListener valueChangeDocumentListener = new ValueChangeDocumentListener();
        nazevUctuTextField.getDocument().addDocumentListener(valueChangeDocumentListener);
        tokenTextField.getDocument().addDocumentListener(valueChangeDocumentListener);
        vystupniAdresarTextField.getDocument().addDocumentListener(valueChangeDocumentListener);

        formatComboBox.addActionListener(valueChangeActionListener);
        pohybyNaUcteRadio.addActionListener(valueChangeActionListener);
        vypisyRadio.addActionListener(valueChangeActionListener);

        ulozitZmenyActionListener = new UlozitZmenyActionListener(parentWindow, this);
        ulozitZmenyButton.addActionListener(ulozitZmenyActionListener);

        zrusitZmenyActionListener = new ZrusitZmenyActionListener(parentWindow, this);
        zrusitZmenyButton.addActionListener(zrusitZmenyActionListener);

        nazevUctuTextField.addFocusListener(new NazevUctuTextFieldFocusListener());
        formatComboBox.addFocusListener(new FormatFocusListener());

        // A separate logging instance per radio; each reads the radio state rather than the event
        // source, so either one logs the same result.
        pohybyNaUcteRadio.addActionListener(new TypStahovaniLogActionListener());
        vypisyRadio.addActionListener(new TypStahovaniLogActionListener());

    }

    private class ValueChangeActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            enableDisableButtons();
        }
    }

    /**
     * Document events fire on every insert and removal, including the setText calls in fillValues,
     * clearValues and the folder chooser, so programmatic changes also re-evaluate the buttons.
     */
    private class ValueChangeDocumentListener implements DocumentListener {

        @Override
        public void removeUpdate(DocumentEvent e) {
            enableDisableButtons();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            enableDisableButtons();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            enableDisableButtons();
        }
    }

    /**
     * Resets the form, then copies the account into it. LAST_TRANSACTIONS selects the first radio
     * with the short list; any other type selects the second radio, and the four formats are
     * removed before being appended so a repeated fill lists them once.
     */
    public void fillValues() {
        clearValues();
        if (account != null) {
            nazevUctuTextField.setText(account.getName());
            tokenTextField.setText(account.getToken());
            tokenTextField.setCaretPosition(0);
            vystupniAdresarTextField.setText(account.getVystupniAdresar());

            if (account.getTypKonfigurace().equals(ConfigurationType.LAST_TRANSACTIONS)) {
                pohybyNaUcteRadio.setSelected(true);
                formatComboBox.removeItem(Format.PDF);
                formatComboBox.removeItem(Format.MT940);
                formatComboBox.removeItem(Format.CBA_XML);
                formatComboBox.removeItem(Format.SBA_XML);

            } else {
                vypisyRadio.setSelected(true);
                formatComboBox.removeItem(Format.PDF);
                formatComboBox.removeItem(Format.MT940);
                formatComboBox.removeItem(Format.CBA_XML);
                formatComboBox.removeItem(Format.SBA_XML);
                formatComboBox.addItem(Format.PDF);
                formatComboBox.addItem(Format.MT940);
                formatComboBox.addItem(Format.CBA_XML);
                formatComboBox.addItem(Format.SBA_XML);
            }
            // On a non-editable combo setSelectedItem leaves the selection unchanged when the item
            // is absent; e.g. a LAST_TRANSACTIONS account whose format is one of the four removed
            // ones keeps the first entry that clearValues selected.
            formatComboBox.setSelectedItem(account.getFormat());
            updateStazenyVypisLabel();
            setEnabledForAllComponents(true);
            // The setText and selection calls above fired the change listeners while the form was
            // only partly filled, so isChanged may have enabled these buttons; they are switched
            // off explicitly once the fill is complete.
            ulozitZmenyButton.setEnabled(false);
            zrusitZmenyButton.setEnabled(false);
        } else {
            // Only the inputs, labels, radios and folder button are disabled here;
            // setEnabledForAllComponents does not cover the save and cancel buttons.
            setEnabledForAllComponents(false);
        }
    }

    /**
     * setSelected on a radio does not fire its action listeners, so the combo list is not adjusted
     * here; fillValues adjusts it itself after calling this.
     */
    public void clearValues() {
        nazevUctuTextField.setText("");
        tokenTextField.setText("");
        formatComboBox.setSelectedIndex(0);
        vystupniAdresarTextField.setText("");
        pohybyNaUcteRadio.setSelected(true);
    }

    /**
     * Replaces the edited account and refills the form at once; null empties and disables the
     * inputs.
     */
    public void setAccount(Account account) {
        this.account = account;
        fillValues();
    }

    /**
     * Listens to the folder button; every instance configures the one static chooser for
     * directories only, without the accept-all filter.
     */
    private class ChooseFolderActionListener implements ActionListener {

        public ChooseFolderActionListener() {
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fileChooser.setAcceptAllFileFilterUsed(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            File file = null;
            // A typed path is preselected so the dialog opens there; with an empty field the
            // shared chooser keeps its last selection, which may come from another panel.
            if (!vystupniAdresarTextField.getText().isEmpty()) {
                file = new File(vystupniAdresarTextField.getText());
                fileChooser.setSelectedFile(file);
            }
            if (fileChooser.showOpenDialog(parentWindow) == JFileChooser.APPROVE_OPTION) {
                // Writing the absolute path into the field fires its document listener, so the
                // buttons update with no further call.
                vystupniAdresarTextField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                logger.info("U účtu \"" + account.getName()
                        + "\" uživatel nastavil výstupní adresář na " + vystupniAdresarTextField.getText());
                // The comparison with the stored directory only picks the log line; the account
                // itself is not changed here.
                if(vystupniAdresarTextField.getText().equals(account.getVystupniAdresar())) {
                    logger.info("Výstupní adresář je stejný jako adresář uložený v konfiguraci.");
                } else {
                    logger.info("Výstupni adresář je jiný než adresář uložený v konfiguraci.");
                }
            }
        }
    }

    /**
     * Returns localized messages, empty when every check passes. Name, uniqueness, token and
     * directory are checked independently, so one call can return several messages.
     */
    public List<String> getFormValidationMessages(List<Account> vsechnyUcty) {
        List<String> errors = new ArrayList<String>();

        // Validace nazvu uctu
        if (nazevUctuTextField.getText() == null || nazevUctuTextField.getText().trim().isEmpty()) {
            errors.add(i18n.getString("form.validation.error.emptyAccountName"));
        } else {
            if (StringUtils.containsAny(nazevUctuTextField.getText(), NEPOVOLENE_ZNAKY)) {
                StringBuilder znaky = new StringBuilder();
                for (char ch : NEPOVOLENE_ZNAKY) {
                    znaky.append(ch);
                    znaky.append(" ");
                }
                // Drops the trailing space so single spaces remain only between the listed
                // characters.
                znaky.delete(znaky.length() - 1, znaky.length());
                String msg = MessageFormat.format(
                        i18n.getString("form.validation.error.accountNameNepovoleneZnaky"),
                        znaky.toString());
                errors.add(msg);
            }
        }

        // The duplicate check compares the trimmed input with the trimmed stored names exactly
        // and case-sensitively. The account being edited is excluded through equals.
        for (Account a : configService.getConfig().getAccounts()) {
            // Both sides are trimmed, e.g. input " Main " matches a stored "Main"; one message is
            // added for each other account that matches.
            if (nazevUctuTextField.getText().trim().equals(a.getName().trim())) {
                if (!a.equals(
                        account)) { // Pokud uz existuje takto nazvany ucet tak je to chyba, vyjimkou je ovsem ucet, ktery se prave edituje.
                    errors.add(i18n.getString("form.validation.error.accontNameAlreadyExists"));
                }
            }
        }

        // Validace tokenu
        String token = tokenTextField.getText().trim();
        if (token == null || token.isEmpty()) {
            errors.add(i18n.getString("form.validation.error.emptyToken"));
        } else {
            // Only a token of at least 64 characters reaches the character check; a shorter one
            // gets just the length message.
            if (token.length() < 64) {
                errors.add(i18n.getString("form.validation.error.minimalLenghtToken"));
            } else if (!StringUtils.isAlphanumeric(token) || !StringUtils.isAsciiPrintable(token)) {
                // LinkedHashSet keeps each offending character once, in order of first appearance;
                // e.g. a 64-character token containing "-", "_" and "-" again yields the argument
                // "-, _".
                Set<String> nepovoleneZnaky = new LinkedHashSet<String>();
                for (int i = 0; i < token.length(); i++) {
                    String subStr = token.substring(i, i + 1);
                    if (!StringUtils.isAlphanumeric(subStr) || !StringUtils.isAsciiPrintable(subStr)) {
                        nepovoleneZnaky.add(subStr);
                    }
                }
                Iterator<String> it = nepovoleneZnaky.iterator();
                StringBuilder nepovoleneZnakyBuilder = new StringBuilder();
                while (it.hasNext()) {
                    nepovoleneZnakyBuilder.append(it.next());
                    nepovoleneZnakyBuilder.append(", ");
                }
                // Removes the final ", " separator; the length check keeps the delete within
                // bounds.
                if (nepovoleneZnakyBuilder.length() >= 2) {
                    nepovoleneZnakyBuilder.delete(nepovoleneZnakyBuilder.length() - 2, nepovoleneZnakyBuilder.length());
                }

                String message = MessageFormat.format(
                        i18n.getString("form.validation.error.wrongTokenFormat"),
                        nepovoleneZnakyBuilder.toString());
                errors.add(message);
            }
        }

        // Vystupni adresar
        File folder = new File(vystupniAdresarTextField.getText());
        if (!folder.exists()) {
            errors.add(i18n.getString("form.validation.error.directoryDoesntExist"));
        } else if (!folder.isDirectory()) {
            errors.add(i18n.getString("form.validation.error.pathIsNotDirectory"));
        } else if (!folder.canWrite()) {
            errors.add(i18n.getString("form.validation.error.directoryNotWritable"));
        }

        return errors;
    }

    /**
     * Compares form values with the stored account in a fixed order and returns at the first
     * difference; name and token are compared exactly, without trimming. E.g. a stored
     * LAST_STATEMENTS with pohybyNaUcteRadio selected returns true before format or directory are
     * read. With no account the result is false.
     */
    public boolean isChanged() {
        if (account != null) {
            if (!account.getName().equals(nazevUctuTextField.getText())) {
                return true;
            } else if (!account.getToken().equals(tokenTextField.getText())) {
                return true;
            } else if (pohybyNaUcteRadio.isSelected()) {
                if (!account.getTypKonfigurace().equals(ConfigurationType.LAST_TRANSACTIONS)) {
                    return true;
                }
            } else if (!account.getTypKonfigurace().equals(ConfigurationType.LAST_STATEMENTS)) {
                return true;
            }
            if (!account.getFormat().equals(formatComboBox.getSelectedItem())) {
                return true;
            } else if (!account.getVystupniAdresar().equals(vystupniAdresarTextField.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both buttons always share one state taken from isChanged; since this runs after every edit,
     * undoing an edit by hand disables them again.
     */
    private void enableDisableButtons() {
        if (isChanged()) {
            ulozitZmenyButton.setEnabled(true);
            zrusitZmenyButton.setEnabled(true);
        } else {
            ulozitZmenyButton.setEnabled(false);
            zrusitZmenyButton.setEnabled(false);
        }
    }

    /**
     * Covers every label, input, radio and the folder button, but not the token field, the status
     * label or the save and cancel buttons.
     */
    private void setEnabledForAllComponents(boolean enabled) {
        nazevUctuLabel.setEnabled(enabled);
        tokenLabel.setEnabled(enabled);
        nazevUctuTextField.setEnabled(enabled);
        formatLabel.setEnabled(enabled);
        vystupniAdresarLabel.setEnabled(enabled);
        formatComboBox.setEnabled(enabled);
        vystupniAdresarTextField.setEnabled(enabled);
        vystupniAdresarButton.setEnabled(enabled);
        vyberZpusobuStahovaniLabel.setEnabled(enabled);
        pohybyNaUcteRadio.setEnabled(enabled);
        vypisyRadio.setEnabled(enabled);
    }

    /**
     * Reads the static chooser, so the result is the last selection made from any instance of this
     * panel.
     */
    public File getLastFileChosen() {
        return fileChooser.getSelectedFile();
    }

    public void setLastFileChosen(File f) {
        fileChooser.setSelectedFile(f);
    }

    public Account getAccount() {
        return account;
    }

    /**
     * LAST_TRANSACTIONS for the first radio and LAST_STATEMENTS otherwise, the same mapping
     * isChanged and the logging listener apply.
     */
    public ConfigurationType getTypKonfigurace() {
        if (pohybyNaUcteRadio.isSelected()) {
            return ConfigurationType.LAST_TRANSACTIONS;
        } else {
            return ConfigurationType.LAST_STATEMENTS;
        }
    }

    public String getNazevUctu() {
        return nazevUctuTextField.getText();
    }

    public String getToken() {
        return tokenTextField.getText();
    }

    /**
     * The cast holds because the combo is only ever filled with Format constants.
     */
    public Format getFormat() {
        return (Format) formatComboBox.getSelectedItem();
    }

    public String getVystupniAdresar() {
        return vystupniAdresarTextField.getText();
    }

    /**
     * Sets both buttons directly; the next edit recomputes them through enableDisableButtons.
     */
    public void setUlozitZrusitButtonsEnabled(boolean enabled) {
        ulozitZmenyButton.setEnabled(enabled);
        zrusitZmenyButton.setEnabled(enabled);
    }

    /**
     * Needs a non-null account. The last downloaded statement takes precedence over the initial
     * one; either passes its number and year as arguments 0 and 1 of its message pattern, and with
     * neither the label is emptied.
     */
    public void updateStazenyVypisLabel() {
        if (account.getPosledniStazenyVypis() != null) {
            Vypis vypis = account.getPosledniStazenyVypis();
            String msg = MessageFormat.format(i18n.getString("nastaveniUctuPanel.form.label.posledniStazenyVypis"),
                    vypis.getCisloVypisu(), vypis.getRok());
            stazenyVypisLabel.setText(msg);
        } else if (account.getPocatecniVypis() != null) {
            Vypis vypis = account.getPocatecniVypis();
            String msg = MessageFormat.format(i18n.getString("nastaveniUctuPanel.form.label.pocatecniVypis"),
                    vypis.getCisloVypisu(), vypis.getRok());
            stazenyVypisLabel.setText(msg);
        } else {
            stazenyVypisLabel.setText("");
        }
    }

    /**
     * Logging only: when the name field loses focus it records the typed name and whether it
     * equals the stored name.
     */
    private class NazevUctuTextFieldFocusListener implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
            Component comp = e.getComponent();
            if (comp instanceof JTextField) {
                JTextField field = (JTextField) comp;
                logger.info("U účtu \"" + account.getName()
                        + "\" uživatel nastavil název účtu na \"" + field.getText() + "\"");
                if (!field.getText().equals(account.getName())) {
                    logger.info("Název účtu je různý od názvu účtu v uložené konfiguraci");
                } else {
                    logger.info("Název účtu je stejný jako název účtu uložený v konfiguraci");
                }
            }
        }
    }

    /**
     * Logging only: on focus loss it records the selected format, when that selection is a Format,
     * and whether it equals the stored format.
     */
    private class FormatFocusListener implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {

        }

        @Override
        public void focusLost(FocusEvent e) {
            Component comp = e.getComponent();
            if (comp instanceof JComboBox) {
                JComboBox combo = (JComboBox) comp;
                Object obj = combo.getSelectedItem();
                if (obj instanceof Format) {
                    Format f = (Format) obj;
                    logger.info("U účtu \"" + account.getName()
                            + "\" uživatel nastavil výstupní format na " + f);
                    if(!f.equals(account.getFormat())) {
                        logger.info("Výstupní formát je různý od názvu účtu v uložené konfiguraci");
                    } else {
                        logger.info("Výstupní formát je stejný jako název účtu uložený v konfiguraci");
                    }
                }
            }
        }
    }

    /**
     * Logging only: on each radio click it records the chosen download type, derived as in
     * getTypKonfigurace, and whether it matches the stored configuration type.
     */
    private class TypStahovaniLogActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            ConfigurationType typKonfigurace;
            if (pohybyNaUcteRadio.isSelected()) {
                logger.info("U účtu \"" + account.getName()
                        + "\" uživatel nastavil způsob stahovani na pohyby na účte.");
                typKonfigurace = ConfigurationType.LAST_TRANSACTIONS;
            } else {
                logger.info("U účtu \"" + account.getName()
                        + "\" uživatel nastavil způsob stahování na oficiální výpisy.");
                typKonfigurace = ConfigurationType.LAST_STATEMENTS;
            }

            if(typKonfigurace.equals(account.getTypKonfigurace())) {
                logger.info("Způsob stahovaní je stejný jako v uložené konfiguraci.");
            } else {
                logger.info("Způsob stahování se liší od uloženého způsobu v konfiguraci.");
            }
        }
    }

}
