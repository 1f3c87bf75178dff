/*
 * Modal dialog listing the outcome of download requests: each request key in the map contributes
 * its HistoryItem list as table rows. The constructor builds the table and then fills it from the
 * map. Custom renderers handle HistoryItem, Date and Format cells, and an editor handles
 * HistoryItem cells. The editor and the key listener both receive the dialog, Tab and Shift+Tab
 * are rebound to focus handlers, and the close button disposes the dialog. The dialog is not shown
 * by its constructor.
 */
package cz.tordara.api_plus.gui.dialogs;

import cz.tordara.api_plus.gui.component.FormatRenderer;
import cz.tordara.api_plus.gui.layout.ButtonLayout;
import cz.tordara.api_plus.gui.table.DateRenderer;
import cz.tordara.api_plus.gui.table.HistoryItemEditor;
import cz.tordara.api_plus.gui.table.HistoryItemRenderer;
import cz.tordara.api_plus.gui.table.HistoryTableKeyListener;
import cz.tordara.api_plus.gui.table.NextFocusHandler;
import cz.tordara.api_plus.gui.table.PreviousFocusHandler;
import cz.tordara.api_plus.gui.table.ResultsOfDownloadingTableModel;
import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.history.domain.HistoryItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Modalni okno s vysledky provedenych akci.
 */
public class ResultsOfDownloadingDialog extends JDialog
{
   private static final long      serialVersionUID = -1219166847840711711L;

   /**
    * Initialized as a field, so the bundle exists before the constructor body sets the title and
    * builds labels.
    */
   private ResourceBundle         i18n             = ResourceBundle.getBundle("messages/Messages");

   // Komponenty
   private JButton                closeButton;
   private JTable                 resultTable;
   private JLabel                 label;

   public ResultsOfDownloadingDialog(Window parent, Map<Pozadavek, List<HistoryItem>> historyMap)
   {
      super(parent);

      this.setMinimumSize(new Dimension(780, 350));
      this.setLocationRelativeTo(parent);
      this.setModal(true);

      super.setTitle(i18n.getString("dialog.downloadingResults.title"));

      // createGUI must come first, because fillResults reads the model of the table it creates.
      createGUI();
      fillResults(historyMap);
   }


   private void createGUI()
   {
      JPanel mainPanel = new JPanel();
      mainPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
      mainPanel.setLayout(new BorderLayout());

      label = new JLabel(i18n.getString("dialog.downloadingResults.done"));
      label.setFont(label.getFont().deriveFont(Font.BOLD, 12f));

      JPanel p = new JPanel();
      p.setAlignmentX(Component.CENTER_ALIGNMENT);
      p.add(label);
      mainPanel.add(p, BorderLayout.NORTH);

      // Tabulka
      resultTable = new JTable(new ResultsOfDownloadingTableModel());
      resultTable.setVisible(true);
      resultTable.setEnabled(true);
      resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Renderers and the editor are chosen by column class, so they apply to whatever columns the
      // model reports as HistoryItem, Date or Format.
      resultTable.setDefaultRenderer(HistoryItem.class, new HistoryItemRenderer());
      // Registering an editor for HistoryItem lets that cell react to activation. The editor gets
      // this dialog, presumably as parent for anything it opens.
      resultTable.setDefaultEditor(HistoryItem.class, new HistoryItemEditor(this));
      resultTable.setDefaultRenderer(Date.class, new DateRenderer());
      resultTable.setDefaultRenderer(Format.class, new FormatRenderer());

      // Column indexes follow the row layout built in fillResults: 0 account name, 1 date, 2 type
      // description, 3 format, 4 parameters, 5 the history item itself. The date, format and item
      // columns are given maximum widths so the text columns take the extra space.
      resultTable.getColumnModel().getColumn(0).setPreferredWidth(260);
      resultTable.getColumnModel().getColumn(1).setPreferredWidth(140);
      resultTable.getColumnModel().getColumn(1).setMaxWidth(160);
      resultTable.getColumnModel().getColumn(2).setPreferredWidth(260);
      resultTable.getColumnModel().getColumn(3).setPreferredWidth(60);
      resultTable.getColumnModel().getColumn(3).setMaxWidth(60);
      resultTable.getColumnModel().getColumn(4).setPreferredWidth(120);
      resultTable.getColumnModel().getColumn(5).setPreferredWidth(110);
      resultTable.getColumnModel().getColumn(5).setMaxWidth(110);

      // fokusace pomoci TAB
      resultTable.getActionMap().put("selectPreviousColumnCell", new PreviousFocusHandler());
      resultTable.getActionMap().put("selectNextColumnCell", new NextFocusHandler());

      // Key listener pro otevirani Enterem.
      resultTable.addKeyListener(new HistoryTableKeyListener(resultTable, this));

      // ScrollPane s tabulkou
      JScrollPane resultTableScrollPane = new JScrollPane(resultTable);
      mainPanel.add(resultTableScrollPane, BorderLayout.CENTER);

      // Tlacitko zavri do Buttonu
      JPanel buttonPanel = new JPanel(new ButtonLayout(5));
      buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      mainPanel.add(buttonPanel, BorderLayout.SOUTH);

      closeButton = new JButton(i18n.getString("dialog.downloadingResults.button.close"));
      closeButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            close();
         }
      });
      buttonPanel.add(closeButton);

      // pridame na this 
      this.add(mainPanel);
   }

   /**
    * Naplni tabulku s vysledky stahovani z hashMapy <Pozadavek, List<HistoryItem>>. Polozky kazdeho pozadavku se vlozi v obracenem poradi.
    * @param map
    */
   private void fillResults(Map<Pozadavek, List<HistoryItem>> map)
   {
      ResultsOfDownloadingTableModel model = ((ResultsOfDownloadingTableModel) resultTable.getModel());
      // Rows are cleared first, so filling again does not leave earlier results in the table.
      model.removeRows();

      // Requests appear in the map's key iteration order, which depends on the map implementation
      // the caller passes.
      for (Pozadavek pozadavek : map.keySet())
      {
         List<HistoryItem> items = map.get(pozadavek);
         // The caller's list is reversed in place. Items [a, b, c] become rows c, b, a, and the
         // list in the map stays reversed afterwards.
         Collections.reverse(items);
         for (HistoryItem historyItem : items)
         {
            Object[] row = new Object[7];
            row[0] = pozadavek.getNazevUctu();
            row[1] = historyItem.getDate();
            row[2] = historyItem.getType().getDescription();
            row[3] = historyItem.getFormat();
            row[4] = historyItem.getParameters();
            // The whole HistoryItem goes in column 5, so its renderer and editor can use more than
            // the date, type, format and parameters already copied into the earlier columns.
            row[5] = historyItem;
            model.insertRow(row);
         }
      }
      resultTable.repaint();
   }

   /**
    * Okno zavru
    */
   private void close()
   {
      // Disposing releases the dialog's native resources and ends the modal wait of whoever showed
      // it.
      this.dispose();
   }

}
