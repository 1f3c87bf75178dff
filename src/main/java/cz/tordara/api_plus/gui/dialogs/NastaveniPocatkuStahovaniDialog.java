/*
 * Dialog for choosing where downloading starts for an account, either from a stop point in the
 * account's movements (a movement ID or a date) or from the official statement sequence (a
 * statement number within a year). The constructor builds the form and then wires the listeners.
 * Every radio button triggers refreshJednorazoveNastaveni, which enables only the controls for the
 * current choice. The set button hands the parent window and this dialog to
 * NastavitPocatekStahovaniDatActionListener, and the public getters expose the choices as
 * booleans, an ID, a date, statement number and year, and the chosen account.
 */
package cz.tordara.api_plus.gui.dialogs;

import com.toedter.calendar.JDateChooser;

import cz.tordara.api_plus.gui.action.NastavitPocatekStahovaniDatActionListener;
import cz.tordara.api_plus.gui.images.Images;
import cz.tordara.api_plus.gui.layout.ButtonLayout;
import cz.tordara.api_plus.gui.windows.MainWindow;
import cz.tordara.api_plus.service.config.ConfigServiceImpl;
import cz.tordara.api_plus.service.config.domain.Account;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NastaveniPocatkuStahovaniDialog extends JDialog
{
   private final static long            serialVersionUID = -1382672332867640340L;
   private final static Logger logger = LoggerFactory.getLogger(NastaveniPocatkuStahovaniDialog.class);


   private MainWindow                   parent;
   private ResourceBundle               i18n;

   private JRadioButton                 pohybyNaUcteNastRadio;
   private JLabel                       posledniPohybNastavitLabel;
   private JRadioButton                 idPohybuRadio;
   private JTextField                   idPohybuTextField;
   private JRadioButton                 odDataRadio;
   private JDateChooser                 dateChooser;
   
   private JRadioButton                 oficialniVypisyNastRadio;
   private JLabel                       vypisZacinajiciLabel;
   private JSpinner                     cisloVypisuSpinner;
   private JLabel                       vRoceLabel;
   private JSpinner                     rokSpinner;

   private JButton                      nastavitPocatekStahovaniButton;
   private JButton                      zavritButton;

   private JComboBox                    comboBox;

   private ButtonGroup                  jednorazoveNastaveniGroup;

   /**
    * When false, the account combo is disabled, so the dialog stays on the account the main window
    * had selected.
    */
   boolean showCombo;

   public NastaveniPocatkuStahovaniDialog(MainWindow parent, boolean showAccountCombo)
   {
      super(parent);

      this.parent = parent;
      this.showCombo = showAccountCombo;

      // The bundle must be loaded before createGUI, because the title and nearly every label text
      // is looked up in it.
      i18n = ResourceBundle.getBundle("messages/Messages");
      super.setTitle(i18n.getString("dialog.nastaveniPocatkuStahovaniDat.title"));

      // createGUI must run before bindActionListeners, which attaches listeners to the components
      // it creates; reversing them would fail on null fields.
      createGUI();
      bindActionListeners();

      // The minimum is set before pack, so the packed dialog is at least 500 by 220 even if the
      // preferred layout is smaller.
      this.setMinimumSize(new Dimension(500, 220));
      this.pack();
      this.setLocationRelativeTo(parent);
      this.setResizable(false);
   }

   private void createGUI()
   {
      this.setIconImage(Images.getImage(Images.FIO_ICON));

      JPanel borderPanel = new JPanel(new BorderLayout());
      borderPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));

      // One constraints object is reused for every add and its values carry over, so each block
      // re-sets every field it relies on before calling add.
      GridBagConstraints c = new GridBagConstraints();

      JPanel mainPanel = new JPanel(new GridBagLayout());
      mainPanel.setBorder(BorderFactory.createTitledBorder(""));

      JLabel ucetLabel = new JLabel("Účet:");
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(5, 10, 0, 10);
      c.weightx = 0.0;
      c.weighty = 0.0;
      mainPanel.add(ucetLabel, c);

      comboBox = new JComboBox<Account>();
      c.gridx = 0;
      c.gridy = 1;
      c.gridwidth = 5;
      c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 10, 10, 10);
      c.weightx = 1.0;
      c.weighty = 1.0;
      mainPanel.add(comboBox, c);

      // Accounts come from the shared configuration in its list order.
      List<Account> accounts = ConfigServiceImpl.getInstance().getConfig().getAccounts();
      for (Account account : accounts)
         comboBox.addItem(account);
      Account selectedAccount = parent.getSelectedAccount();
      // Adding the first item to an empty combo selects it automatically, so without this call the
      // first configured account would be preselected instead of the main window's current one.
      comboBox.setSelectedItem(selectedAccount);

      // A disabled combo still keeps its selection, so getSelectedAccount still returns the main
      // window's account when showCombo is false.
      if (!showCombo)
         comboBox.setEnabled(false);

      pohybyNaUcteNastRadio = new JRadioButton(i18n.getString("nastaveniUctuPanel.form.jednorazoveNastaveni.radio.pohybyNaUcte"));
      pohybyNaUcteNastRadio.setSelected(true);
      c.gridx = 0;
      c.gridy = 2;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 10, 0, 10);
      c.weightx = 0.0;
      c.weighty = 0.0;
      mainPanel.add(pohybyNaUcteNastRadio, c);

      posledniPohybNastavitLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.jednorazoveNastaveni.label.nastavitPomoci"));
      c.gridx = 0;
      c.gridy = 3;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 31, 0, 10);
      c.ipadx = 0;
      c.ipady = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      mainPanel.add(posledniPohybNastavitLabel, c);

      idPohybuRadio = new JRadioButton(i18n.getString("nastaveniUctuPanel.form.jednorazoveNastaveni.radio.idPohybu"));
      idPohybuRadio.setSelected(true);
      c.gridx = 1;
      c.gridy = 3;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 5, 0, 10);
      c.weightx = 0.0;
      c.weighty = 0.0;
      mainPanel.add(idPohybuRadio, c);

      idPohybuTextField = new JTextField();
      c.gridx = 2;
      c.gridy = 3;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.weightx = 1.0;
      c.weighty = 0.0;
      mainPanel.add(idPohybuTextField, c);

      odDataRadio = new JRadioButton(i18n.getString("nastaveniUctuPanel.form.jednorazoveNastaveni.radio.data"));
      c.gridx = 1;
      c.gridy = 4;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(0, 5, 0, 10);
      mainPanel.add(odDataRadio, c);

      // The chooser starts at the current date but stays disabled until the date option is picked.
      dateChooser = new JDateChooser(new Date());
      dateChooser.setEnabled(false);
      c.gridx = 2;
      c.gridy = 4;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.weightx = 0.0;
      c.weighty = 0.0;

      mainPanel.add(dateChooser, c);

      oficialniVypisyNastRadio = new JRadioButton(i18n.getString("nastaveniUctuPanel.form.jednorazoveNastaveni.radio.oficialniVypisy"));
      c.gridx = 0;
      c.gridy = 5;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(0, 10, 0, 10);
      mainPanel.add(oficialniVypisyNastRadio, c);

      JPanel panelNastVypisu = new JPanel();
      panelNastVypisu.setLayout(new FlowLayout(FlowLayout.LEFT));
      c.gridx = 0;
      c.gridy = 6;
      c.gridwidth = 4;
      c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(0, 27, 0, 10);
      c.anchor = GridBagConstraints.WEST;
      c.weightx = 1.0;
      c.weighty = 0.0;
      mainPanel.add(panelNastVypisu, c);

      vypisZacinajiciLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.jednorazoveNastaveni.label.vypisZacinajici"));
      vypisZacinajiciLabel.setEnabled(false);
      panelNastVypisu.add(vypisZacinajiciLabel);

      cisloVypisuSpinner = new JSpinner();
      // Statement number runs from 1 to 365 in steps of 1, starting at 1.
      cisloVypisuSpinner.setModel(new SpinnerNumberModel(1, 1, 365, 1));
      // The "#" pattern shows plain digits with no grouping separator.
      cisloVypisuSpinner.setEditor(new JSpinner.NumberEditor(cisloVypisuSpinner, "#"));
      // Only the width is fixed at 50 px; the height stays the spinner's own preferred height.
      cisloVypisuSpinner.setPreferredSize(new Dimension(50, cisloVypisuSpinner.getPreferredSize().getSize().height));
      cisloVypisuSpinner.setEnabled(false);
      panelNastVypisu.add(cisloVypisuSpinner);

      vRoceLabel = new JLabel(i18n.getString("nastaveniUctuPanel.form.jednorazoveNastaveni.label.vRoce"));
      vRoceLabel.setEnabled(false);
      panelNastVypisu.add(vRoceLabel);

      rokSpinner = new JSpinner();
      // The year defaults to the current calendar year, cannot go below 2012 and has no practical
      // upper limit. The "#" editor keeps a year like 2024 from being shown with a grouping
      // separator.
      rokSpinner.setModel(new SpinnerNumberModel(Calendar.getInstance().get(Calendar.YEAR), 2012, Integer.MAX_VALUE, 1));
      rokSpinner.setEditor(new JSpinner.NumberEditor(rokSpinner, "#"));
      rokSpinner.setEnabled(false);
      rokSpinner.setPreferredSize(new Dimension(70, rokSpinner.getPreferredSize().getSize().height));
      panelNastVypisu.add(rokSpinner);

      JPanel buttonPanel = new JPanel(new ButtonLayout(10, ButtonLayout.HORIZONTAL, ButtonLayout.RIGHT, ButtonLayout.BOTTOM));

      c.gridx = 0;
      c.gridy = 7;
      c.gridwidth = 5;
      c.gridheight = 1;
      c.fill = GridBagConstraints.BOTH;
      c.anchor = GridBagConstraints.WEST;
      c.weightx = 0.0;
      c.weighty = 1.0;
      c.insets = new Insets(0, 0, 0, 5);
      mainPanel.add(buttonPanel, c);

      nastavitPocatekStahovaniButton = new JButton(i18n.getString("nastaveniUctuPanel.form.nastaveniStahovani.button.nastavit"));
      buttonPanel.add(nastavitPocatekStahovaniButton);

      zavritButton = new JButton(i18n.getString("nastaveniUctuPanel.form.nastaveniStahovni.button.zavrit"));
      buttonPanel.add(zavritButton);

      // Two separate groups are used: this one picks movements versus statements, the other picks
      // ID versus date. Because they are independent, the inner ID/date choice is kept while the
      // statement option is active.
      jednorazoveNastaveniGroup = new ButtonGroup();
      jednorazoveNastaveniGroup.add(pohybyNaUcteNastRadio);
      jednorazoveNastaveniGroup.add(oficialniVypisyNastRadio);

      ButtonGroup nastaveniZarazkyGroup = new ButtonGroup();
      nastaveniZarazkyGroup.add(idPohybuRadio);
      nastaveniZarazkyGroup.add(odDataRadio);

      borderPanel.add(mainPanel, BorderLayout.CENTER);
      this.add(borderPanel);
   }

   /**
    * Each call registers another full set of listeners. The constructor already calls it once, so
    * a second call would make every click run its handlers twice.
    */
   public void bindActionListeners()
   {
      // One listener is shared by all four radios, because the refresh reads the state of all of
      // them and does not depend on which one fired.
      ActionListener al = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            refreshJednorazoveNastaveni();
         }
      };

      pohybyNaUcteNastRadio.addActionListener(al);
      idPohybuRadio.addActionListener(al);
      odDataRadio.addActionListener(al);
      oficialniVypisyNastRadio.addActionListener(al);

      // The set action gets both the main window and this dialog, so it can read the choices back
      // through the getters below.
      nastavitPocatekStahovaniButton.addActionListener(new NastavitPocatekStahovaniDatActionListener(parent, this));
      zavritButton.addActionListener(new ActionListener()
      {

         @Override
         public void actionPerformed(ActionEvent e)
         {
            logger.info("Uživatel stisknul tlačítko pro zavření dialogového okna pro nastavení počátku stahování.");
            // Closing only disposes the dialog; nothing is saved on this path.
            dispose();
         }
      });
   }

   /**
    * Recomputes enabled flags from both radio groups. Example: movements plus date enables the
    * label, both inner radios and the date chooser, and disables the ID field and all four
    * statement controls. Choosing statements enables only the statement label, spinners and year
    * label, and disables the whole movement branch while keeping its inner selection.
    */
   private void refreshJednorazoveNastaveni()
   {
      if (pohybyNaUcteNastRadio.isSelected())
      {
         posledniPohybNastavitLabel.setEnabled(true);
         idPohybuRadio.setEnabled(true);
         odDataRadio.setEnabled(true);

         if (idPohybuRadio.isSelected())
         {
            idPohybuTextField.setEnabled(true);
            dateChooser.setEnabled(false);
         }
         else
         {
            dateChooser.setEnabled(true);
            idPohybuTextField.setEnabled(false);
         }

         // pro nastaveni ofic. vypisu
         vypisZacinajiciLabel.setEnabled(false);
         cisloVypisuSpinner.setEnabled(false);
         vRoceLabel.setEnabled(false);
         rokSpinner.setEnabled(false);
      }
      else
      {
         vypisZacinajiciLabel.setEnabled(true);
         cisloVypisuSpinner.setEnabled(true);
         vRoceLabel.setEnabled(true);
         rokSpinner.setEnabled(true);

         posledniPohybNastavitLabel.setEnabled(false);
         idPohybuRadio.setEnabled(false);
         odDataRadio.setEnabled(false);

         idPohybuTextField.setEnabled(false);
         dateChooser.setEnabled(false);
      }

      // Runs in both branches, so any radio click leaves the set button enabled.
      nastavitPocatekStahovaniButton.setEnabled(true);
   }

   public Integer getPocatecniCisloVypisu()
   {
      // The spinner model was built from int values, so its value is an Integer. Returns the
      // spinner's current value even when the statement option is not selected.
      return (Integer) cisloVypisuSpinner.getValue();
   }

   public Integer getPocatecniVypisRok()
   {
      return (Integer) rokSpinner.getValue();
   }

   public boolean isNastavitOficialniVypisy()
   {
      if (oficialniVypisyNastRadio.isSelected())
         return true;

      return false;
   }

   /**
    * Exactly one of this and isNastavitOficialniVypisy is true, because both radios share a button
    * group and one is preselected.
    */
   public boolean isNastavitZarazky()
   {
      if (pohybyNaUcteNastRadio.isSelected())
         return true;

      return false;
   }

   /**
    * Disabling a radio does not clear it, so this and isNastavitOdData still report the inner
    * choice while the statement option is active. Callers need isNastavitZarazky to know whether
    * it applies.
    */
   public boolean isNastavitOdPohybu()
   {
      if (idPohybuRadio.isSelected())
         return true;

      return false;
   }

   public boolean isNastavitOdData()
   {
      if (odDataRadio.isSelected())
         return true;

      return false;
   }

   /**
    * Parses the ID field as a long: "123" gives 123. Empty text, letters, or text with spaces such
    * as " 123" (parseLong does not trim) log a warning and return null instead of throwing.
    */
   public Long getPohybId()
   {
      try
      {
         return Long.parseLong(idPohybuTextField.getText());
      }
      catch (NumberFormatException e)
      {
         logger.warn("ID pohybu nelze převést na číslo. (" + idPohybuTextField.getText() + ").");
         return null;
      }
   }

   public Date getOdData()
   {
      // Returns the chooser's date whether or not the date option is selected.
      return dateChooser.getDate();
   }

   public Account getSelectedAccount()
   {
      // The combo holds only Account items, so the cast holds. The result is null when nothing is
      // selected, for example when the configuration lists no accounts.
      return (Account) comboBox.getSelectedItem();
   }

}
