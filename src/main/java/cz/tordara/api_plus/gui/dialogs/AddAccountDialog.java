/*
 * Collects the settings for a new account in a modal dialog: account name, token, output format,
 * output directory and download mode. On "add", the form is validated as a whole and every problem
 * is shown at once. If there are none, an Account is built from the raw field values, handed to
 * the shared ConfigService, and the dialog hides itself. Because the dialog is modal, a caller's
 * setVisible(true) returns only after the dialog hides, and the caller can then ask isUcetPridan
 * whether an account was stored. The download-mode radios decide which formats the combo box
 * offers and which ConfigurationType is saved.
 */
package cz.tordara.api_plus.gui.dialogs;

import cz.tordara.api_plus.gui.component.FormatRenderer;
import cz.tordara.api_plus.gui.images.Images;
import cz.tordara.api_plus.gui.layout.ButtonLayout;
import cz.tordara.api_plus.service.config.ConfigService;
import cz.tordara.api_plus.service.config.ConfigServiceImpl;
import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.service.config.domain.ConfigurationType;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.config.domain.Vypis;
import cz.tordara.api_plus.util.DialogUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddAccountDialog extends JDialog {

	
	private static final long serialVersionUID = -1634861964965153022L;
	
	private final static Logger logger = LoggerFactory.getLogger(AddAccountDialog.class);
	
	/**
	 * Characters rejected in the account name. The same array drives the containsAny check and the
	 * list of characters shown in the error message, so the two cannot disagree.
	 */
	private final static char[] NEPOVOLENE_ZNAKY = {'\\', '/', '?', ':', '*', '"', '>', '<', '|'};
	
	private JFrame parent;
	
	private ResourceBundle i18n;
	
	private ConfigService configService;
	
	private JButton pridatButton;
	
	private JButton zavritButton;
	
	private JButton vystupniAdresarButton;
	
	private JLabel nazevUctuLabel;
	
	private JLabel tokenLabel;
	
	private JLabel formatLabel;
	
	private JLabel vystupniAdresarLabel;
	
	private JLabel vyberZpusobuStahovaniLabel;
	
	private JTextField nazevUctuTextField;
	
	private JTextField tokenTextField;
	
	private JTextField vystupniAdresarTextField;

	private JComboBox formatComboBox;
	
	private JRadioButton pohybyNaUcteRadio;
	
	private JRadioButton vypisyRadio;
	
	private VystupniAdresarActionListener vystupniAdresarActionListener;
	
	private PridatUcetActionListener pridatUcetActionListener;
	
	private ZavritActionListener zavritActionListener;
	
	private ZpusobStahovaniDatValueChangeListener zpusobStahovaniDatValueChangeListener;
	
	/**
	 * Becomes true only in the success branch of the add listener. Closing the dialog leaves it
	 * unchanged.
	 */
	private boolean ucetPridan = false;
	

	public AddAccountDialog(JFrame parent) {
		super(parent);
		this.parent = parent;
		
		// nastavuje texty pro aktualni jazyk
		i18n = ResourceBundle.getBundle("messages/Messages");
		
		setTitle(i18n.getString("dialog.pridatUcet.title"));
		setIconImage(Images.getImage(Images.FIO_ICON));
		
		// ziskava odkaz na ConfigService
		configService = ConfigServiceImpl.getInstance();
		
		// The GUI must be built before the listeners are bound, because bindActionListeners
		// attaches listeners to buttons and radios that createGUI creates; the reverse order would
		// hit null fields.
		createGUI();
		bindActionListeners();
		
		setMinimumSize(new Dimension(500, 200));
		pack();
		setLocationRelativeTo(parent);
		setResizable(false);
		setModal(true);
	}
	
	/**
	 * Meant to be read after the modal dialog has closed. True means an account was passed to
	 * configService.addAccount.
	 */
	public boolean isUcetPridan() {
		return ucetPridan;
	}
	
	// vytvori GUI
	private void createGUI(){
		// One constraints object is reused for every cell, so each add must set every field it
		// relies on. weightx and weighty are not reset: weightx stays 1 from the name field
		// through the format combo, and is 0 again from the folder button onward.
		GridBagConstraints c = new GridBagConstraints();
		
		JPanel borderPanel = new JPanel(new BorderLayout());
		borderPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder(i18n.getString("nastaveniUctuPanel.nastaveniStahovani.title")));

		nazevUctuLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.label.nazevUctu"));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10,5,0,5);
		mainPanel.add(nazevUctuLabel, c);
		
		tokenLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.label.token"));
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10,5,0,5);
		mainPanel.add(tokenLabel, c);
		
		
		nazevUctuTextField = new JTextField();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0,5,0,5);
		c.weightx = 1;
		mainPanel.add(nazevUctuTextField, c);

	
		tokenTextField = new JTextField();
		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0,5,0,5);
		c.weightx = 1;
		mainPanel.add(tokenTextField, c);
		

		formatLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.label.format"));
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10,5,0,5);
		mainPanel.add(formatLabel, c);
		
		
		vystupniAdresarLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.label.vystupniAdresar"));
		c.gridx = 2;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10,5,0,5);
		mainPanel.add(vystupniAdresarLabel, c);

		
		// The combo box starts with every Format value. The statement-only ones are removed here
		// because the transactions radio starts selected, matching what the mode listener does
		// when that radio is chosen.
		formatComboBox = new JComboBox(Format.values());
		formatComboBox.setRenderer(new FormatRenderer());
		// vymaže PDF, MT940, CBA_XML a SBA_XML, tyto formáty jsou k dispozici pouze
		// pro oficiální výpisy, výchozí volbou jsou pohyby na účtě
		formatComboBox.removeItem(Format.MT940);
		formatComboBox.removeItem(Format.PDF);
		formatComboBox.removeItem(Format.CBA_XML);
		formatComboBox.removeItem(Format.SBA_XML);
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0,5,0,5);
		mainPanel.add(formatComboBox, c);
		

		vystupniAdresarTextField = new JTextField();
		c.gridx = 2;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.insets = new Insets(0,5,0,5);
		mainPanel.add(vystupniAdresarTextField, c);
		
		
		// Sits in column 3 with weightx 0 and no fill, so the text field beside it in column 2
		// takes the extra width.
		vystupniAdresarButton = new JButton(new ImageIcon(Images.getImage(Images.SAVE_16)));
		c.gridx = 3;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.insets = new Insets(0,0,0,5);
		mainPanel.add(vystupniAdresarButton, c);

		
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10,5,0,5);
		mainPanel.add(panel, c);
		
		vyberZpusobuStahovaniLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.label.vyberZpusobuStahovani"));
		panel.add(vyberZpusobuStahovaniLabel);
		
		pohybyNaUcteRadio = new JRadioButton(i18n.getString("nastaveniUctuPanel.form.radio.pohybyNaUcte"));
		// The two radios share one ButtonGroup below, so exactly one is selected at a time. This
		// is why the else branches elsewhere can assume the statements radio whenever this one is
		// off.
		pohybyNaUcteRadio.setSelected(true);
		panel.add(pohybyNaUcteRadio);
		
		vypisyRadio = new JRadioButton(i18n.getString("nastaveniUctuPanel.form.radio.oficialniVypisy"));
		panel.add(vypisyRadio);
		
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(pohybyNaUcteRadio);
		buttonGroup.add(vypisyRadio);

		JPanel buttonPanel = new JPanel(new ButtonLayout(10, ButtonLayout.HORIZONTAL, 
				ButtonLayout.RIGHT, ButtonLayout.BOTTOM));

		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 4;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 0;
		// weighty 1 gives this row all the spare vertical space, keeping the buttons at the bottom
		// edge. The insets are still (10,5,0,5) from the row above.
		c.weighty = 1;
		mainPanel.add(buttonPanel, c);
		
		// tlacitka vpravo dole
		pridatButton = new JButton(i18n.getString("dialog.pridatUcet.button.pridatUcet"));
		zavritButton = new JButton(i18n.getString("dialog.pridatUcet.button.zavrit"));
		
		buttonPanel.add(pridatButton);
		buttonPanel.add(zavritButton);
		
		borderPanel.add(mainPanel, BorderLayout.CENTER);
		add(borderPanel);
	}
	
	// nastavuje action listenery
	private void bindActionListeners(){
		vystupniAdresarActionListener = new VystupniAdresarActionListener();
		pridatUcetActionListener = new PridatUcetActionListener();
		zavritActionListener = new ZavritActionListener();
		zpusobStahovaniDatValueChangeListener = new ZpusobStahovaniDatValueChangeListener();
		
		pridatButton.addActionListener(pridatUcetActionListener);
		zavritButton.addActionListener(zavritActionListener);
		vystupniAdresarButton.addActionListener(vystupniAdresarActionListener);
		// The same listener serves both radios and decides from the current selection state, not
		// from which radio fired.
		vypisyRadio.addActionListener(zpusobStahovaniDatValueChangeListener);
		pohybyNaUcteRadio.addActionListener(zpusobStahovaniDatValueChangeListener);
	}



	/**
	 * Runs every check and collects each failure instead of stopping at the first, so the user
	 * sees all problems together. An empty list means the form can be saved.
	 */
	private List<String> getFormValidationMessages(){
		List<String> errors = new ArrayList<>();
		
		// kontrola, zda neni nazev uctu prazdny a neobsahuje nepovolene znaky
		if(nazevUctuTextField.getText() == null || nazevUctuTextField.getText().trim().isEmpty()){
			errors.add(i18n.getString("form.validation.error.emptyAccountName"));
		} else {
			if(StringUtils.containsAny(nazevUctuTextField.getText(), NEPOVOLENE_ZNAKY)){
				StringBuilder znaky = new StringBuilder();
				
				for(char ch : NEPOVOLENE_ZNAKY){
					znaky.append(ch);
					znaky.append(" ");
				}
				// Each character was followed by a space, so only the last space is dropped. Nine
				// characters give 18 characters, trimmed to 17: "\ / ? : * " > < |".
				znaky.delete(znaky.length()-1, znaky.length());
				
				String msg = MessageFormat.format(i18n.getString("form.validation.error.accountNameNepovoleneZnaky"), znaky.toString());
				
				errors.add(msg);
			}
		}
		
		// zkontroluji, zda takovy ucet uz neexistuje
		for(Account account : configService.getConfig().getAccounts()){
			// The trimmed name is compared exactly and case-sensitively with the trimmed stored
			// names. An empty name still goes through this loop. Each matching account adds the
			// message again.
			if(nazevUctuTextField.getText().trim().equals(account.getName().trim())){
				errors.add(i18n.getString("form.validation.error.accontNameAlreadyExists"));
			}
		}
		
		
		// kontrola tokenu
		String token = tokenTextField.getText();
		// The token is not trimmed, so leading or trailing spaces count toward the 64-character
		// minimum. The format check then reports the spaces as disallowed characters.
		if(token == null || token.isEmpty()){
			errors.add(i18n.getString("form.validation.error.emptyToken"));
		} else {
			if(token.length() < 64){
				errors.add(i18n.getString("form.validation.error.minimalLenghtToken"));
			} else {
				// Commons-lang isAlphanumeric accepts any Unicode letter or digit, so the
				// ASCII-printable test is what rejects letters such as accented ones.
				if(!StringUtils.isAlphanumeric(token) || !StringUtils.isAsciiPrintable(token)){
					// The set keeps each bad character once, in order of first appearance. For a
					// token containing "-", then "_", then "-" again, the message lists "-, _".
					Set<String> nepovoleneZnaky = new LinkedHashSet<>();
					for(int i = 0; i < token.length(); i++){
						String subStr = token.substring(i, i+1);
						if(!StringUtils.isAlphanumeric(subStr) || !StringUtils.isAsciiPrintable(subStr)){
							nepovoleneZnaky.add(subStr);
						}
					}
					
					Iterator<String> it = nepovoleneZnaky.iterator();
					StringBuilder nepovoleneZnakyBuilder = new StringBuilder();
					while(it.hasNext()){
						nepovoleneZnakyBuilder.append(it.next());
						nepovoleneZnakyBuilder.append(", ");
					}
					
					// Removes the trailing ", " left by the loop. The guard skips the trim only
					// when nothing was collected.
					if(nepovoleneZnakyBuilder.length() >= 2){
						nepovoleneZnakyBuilder.delete(nepovoleneZnakyBuilder.length()-2, nepovoleneZnakyBuilder.length());
					}
					
					String message = MessageFormat.format(i18n.getString("form.validation.error.wrongTokenFormat"), nepovoleneZnakyBuilder.toString());
					errors.add(message);
				}
			}
		}
			
		// kontrola vystupniho adresare
		File folder = new File(vystupniAdresarTextField.getText());
		
		// Only the first failing condition is reported: a missing path is never also reported as
		// not a directory or not writable.
		if(!folder.exists()){
			errors.add(i18n.getString("form.validation.error.directoryDoesntExist"));
		} else if(!folder.isDirectory()){
			errors.add(i18n.getString("form.validation.error.pathIsNotDirectory"));
		} else if(!folder.canWrite()){
			errors.add(i18n.getString("form.validation.error.directoryNotWritable"));
		}
		
		
		return errors;
	}
	
	
	// nastaví vybrany soubor po vybrane slozky
	public void setSelectedPath(File path){
		vystupniAdresarActionListener.setSelectedPath(path);
	}
	

	/**
	 * Returns the chooser's current selection. setSelectedPath and the text-field prefill on each
	 * click also set it, so it may not be a directory the user approved.
	 */
	public File getLastFileChosen(){
		return vystupniAdresarActionListener.getLastFileChosen();
	}
	
	// umoznuje vyber adresare pro ukladani
	private class VystupniAdresarActionListener implements ActionListener{

		// file chooser pro vyber cesty k adresari
		private JFileChooser fileChooser;
		
		/**
		 * One chooser is created per dialog and reused, so it keeps its last selection and folder
		 * between clicks. Only directories can be chosen, and the "all files" filter is hidden.
		 */
		public VystupniAdresarActionListener(){
			fileChooser = new JFileChooser();
			
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	        fileChooser.setAcceptAllFileFilterUsed(false);
		}
		
		// nastaví vybrany soubor po vybrane slozky
		public void setSelectedPath(File path){
			fileChooser.setSelectedFile(path);
		}
		
		public File getLastFileChosen(){
			return fileChooser.getSelectedFile();
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			String vystSoub = vystupniAdresarTextField.getText().trim();
			
			// Non-blank text in the field becomes the chooser's starting selection, so reopening
			// starts from the directory typed or chosen before.
			if(!vystSoub.isEmpty()){
				File f = new File(vystSoub);
				fileChooser.setSelectedFile(f);
			}
			
			if(fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION){
			    // The text field receives the absolute path, and that field, not the chooser, is
			    // what validation and saving read.
			    vystupniAdresarTextField.setText(fileChooser.getSelectedFile().getAbsolutePath());
			    logger.info("Vystupní adresář: \"" + fileChooser.getSelectedFile().getAbsolutePath() + "\"");
			}
		}
	}
	

	// action listener pro tlacitko pridat ucet
	private class PridatUcetActionListener implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.info("Uživatel stisknul tlačítko \"Přidat účet\"");
			logValues();			
			
			List<String> errors = getFormValidationMessages();

			// pokud formular obsahuje chyby, zobrazi se; jinak se ucet vytvori a prida do konfigurace
			if(errors != null && !errors.isEmpty()){
				logger.info("Formulář pro přidání účtu obsahuje chyby:");
				
				// Each message becomes its own label so that DialogUtil can show them as separate
				// lines.
				JLabel[] errorLabels = new JLabel[errors.size()];
				int i = 0;
				for(String err : errors){
					logger.info(err);
					errorLabels[i++] = new JLabel(err);
				}
				
				DialogUtil.chybnaKonfiguraceDialog(AddAccountDialog.this, errorLabels);
			} else {
				// The values are stored untrimmed. A name with surrounding spaces is saved with its
				// spaces; the duplicate check trims both names.
				String nazevUctu = AddAccountDialog.this.nazevUctuTextField.getText();
				String token = AddAccountDialog.this.tokenTextField.getText();
				Format format = (Format) AddAccountDialog.this.formatComboBox.getSelectedItem();
				String vystupniAdresar = AddAccountDialog.this.vystupniAdresarTextField.getText();
				ConfigurationType typKonfigurace;
				
				// The radios are exclusive, so anything other than the transactions radio means
				// official statements.
				if(AddAccountDialog.this.pohybyNaUcteRadio.isSelected()){
					typKonfigurace = ConfigurationType.LAST_TRANSACTIONS;
				} else {
					typKonfigurace = ConfigurationType.LAST_STATEMENTS;
				}
				
				// The new account gets a Vypis built from the current calendar year and 1.
				Account account = new Account(nazevUctu, token, typKonfigurace, format, vystupniAdresar,
						new Vypis(Calendar.getInstance()
									.get(Calendar.YEAR),
								1
						));
				
				// The flag is set before the account is handed to the config service and before
				// the dialog hides, so a caller unblocked by the hide sees true.
				ucetPridan = true;
				configService.addAccount(account);
				AddAccountDialog.this.setVisible(false);
			}
		}
		
	}
	

	// action listener pro tlacitko zavrit
	private class ZavritActionListener implements ActionListener{
	
		@Override
		public void actionPerformed(ActionEvent e) {
			logger.info("Uzivatel stisknul tlačítko \"Zavřít\"");
			// Hides without touching ucetPridan, so a caller sees false unless an add succeeded.
			AddAccountDialog.this.setVisible(false);
		}
		
	}


	// pri zmene zpusobu stahovani prida nebo odebere formaty dostupne pouze pro oficialni vypisy
	private class ZpusobStahovaniDatValueChangeListener implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent e) {
			if(vypisyRadio.isSelected()){
				formatComboBox.removeItem(Format.PDF);
				formatComboBox.removeItem(Format.MT940);
				formatComboBox.removeItem(Format.CBA_XML);
				formatComboBox.removeItem(Format.SBA_XML);
				
				formatComboBox.addItem(Format.PDF);
				formatComboBox.addItem(Format.MT940);
				formatComboBox.addItem(Format.CBA_XML);
				formatComboBox.addItem(Format.SBA_XML);
			}
			
			if(pohybyNaUcteRadio.isSelected()){
				formatComboBox.removeItem(Format.PDF);
				formatComboBox.removeItem(Format.MT940);
				formatComboBox.removeItem(Format.CBA_XML);
				formatComboBox.removeItem(Format.SBA_XML);
			}
		}
		
	}
	
	
	/**
	 * Writes the form state to the log before validation. The token is always masked, while the
	 * name, format and folder are logged as entered.
	 */
	private void logValues(){

		logger.info("Název účtu: \"" + nazevUctuTextField.getText() + "\"");
		logger.info("Token: \"***\"");
		logger.info("Formát: \"" + formatComboBox.getSelectedItem() + "\"");
		logger.info("Výstupní adresář: \"" + vystupniAdresarTextField.getText() + "\"");
		String typ;
		if(pohybyNaUcteRadio.isSelected()){
			typ = "Pohyby na účtě";
		} else {
			typ = "Oficiální výpisy";
		}
		
		logger.info("Způsob stahování: \"" + typ + "\"");

	}
	
}
