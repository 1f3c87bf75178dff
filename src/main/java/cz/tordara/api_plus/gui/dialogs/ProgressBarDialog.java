/*
 * Modal progress dialog for work over a list of accounts: it shows a bold caption, a progress bar
 * ranging from zero to the account count, and a table backed by a ProgressTableModel built from
 * those accounts. The constructor builds everything but leaves the dialog hidden. Workers then
 * report through updateTableModel, which forwards an account name and action text to the model,
 * and inkrementProgressBar. Both are synchronized on the dialog.
 */
package cz.tordara.api_plus.gui.dialogs;

import cz.tordara.api_plus.gui.table.ProgressTableModel;
import cz.tordara.api_plus.service.config.domain.Account;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ProgressBarDialog extends JDialog
{
   private static final long    serialVersionUID = 5986973363424650702L;

   private ResourceBundle       i18n;

   private ProgressTableModel   tableModel;
   private JTable               progressTable;
   private JProgressBar         progressBar;

   public ProgressBarDialog(Window parent, List<Account> accounts)
   {
      super(parent);

      loadResources();

      super.setTitle(i18n.getString("dialog.progress.title"));
      // The window's close button does nothing, so the dialog stays up until code hides or
      // disposes it.
      super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

      createGUI(accounts);

      this.setMinimumSize(new Dimension(400, 140));
      this.setPreferredSize(new Dimension(600, 200));
      
      this.pack();
      this.setLocationRelativeTo(parent);
      this.setResizable(true);
      // The dialog is modal and hidden. Showing a modal dialog blocks the calling thread until it
      // is hidden, so the update methods are meant to be called from elsewhere while it is shown.
      this.setModal(true);
      this.setVisible(false);
   }

   private void loadResources()
   {
      i18n = ResourceBundle.getBundle("messages/Messages");
   }

   /**
    * Vytvori vecny prvky GUI.
    */
   private void createGUI(List<Account> accounts)
   {
      JPanel mainPanel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();

      // JProgressBar
      progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
      progressBar.setPreferredSize(new Dimension(80,15));
      progressBar.setIndeterminate(true);
      progressBar.setMinimum(0);
      // With three accounts, three calls to inkrementProgressBar bring the value from 0 to the
      // maximum of 3.
      progressBar.setMaximum(accounts.size());
      
      // Tabulka
      tableModel = new ProgressTableModel(accounts);

      progressTable = new JTable(tableModel);
      progressTable.setVisible(true);
      // A disabled table ignores mouse and keyboard input, so rows can be neither selected nor
      // edited.
      progressTable.setEnabled(false);
      progressTable.getColumnModel().getColumn(0).setPreferredWidth(20);
      progressTable.getColumnModel().getColumn(1).setPreferredWidth(250);
      
      JScrollPane progressScrollPane = new JScrollPane(progressTable);

      // popis
      JLabel label = new JLabel(i18n.getString("dialog.progress.dess"));
      label.setFont(label.getFont().deriveFont(Font.BOLD, 12f));

      // Popis
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.fill = GridBagConstraints.CENTER;
      c.insets = new Insets(10, 10, 0, 10);
      c.gridwidth = 1;
      c.gridheight = 1;
      mainPanel.add(label, c);

      c.gridx = 0;
      // Grid rows run caption (0), progress bar (1), table (2). Only the table has vertical
      // weight, so it takes all extra height when the dialog is resized.
      c.gridy = 2;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(10, 10, 5, 10);
      c.gridwidth = 1;
      c.gridheight = 1;
      mainPanel.add(progressScrollPane, c);
      
      // progressBar
      c.gridx = 0;
      c.gridy = 1;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(2, 10, 5, 10);
      c.gridwidth = 1;
      c.gridheight = 1;
      mainPanel.add(progressBar, c);

      // pridame na this 
      this.add(mainPanel);
   }
   
   public synchronized void updateTableModel(String nazevUctu, String akce)
   {
      tableModel.updateAkci(nazevUctu, akce);
   }
   
   public synchronized void inkrementProgressBar()
   {
      // This is a read followed by a write. The synchronized modifier keeps two concurrent callers
      // from both reading the same value and losing one increment.
      progressBar.setValue(progressBar.getValue()+1);
   }
}
