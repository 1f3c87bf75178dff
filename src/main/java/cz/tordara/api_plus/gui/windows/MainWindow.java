/*
 * Builds the application's main Swing window: a list of configured accounts with a toolbar and
 * right-click popup on the left, and on the right the selected account's settings panel above a
 * table of that account's download history. The constructor must run in a fixed order: initMenu
 * and initGUI create the components, createActionListeners hands those components to the listener
 * objects, refreshAll fills the list from the shared config, and bindListeners attaches
 * everything. Accounts come from the ConfigService singleton's config object and history rows from
 * the HistoryService singleton, both keyed by the selected account. The public refresh methods and
 * getters are what collaborators holding this window call, and close() saves the config and
 * releases both services' file locks.
 */
package cz.tordara.api_plus.gui.windows;

import cz.tordara.api_plus.gui.action.AccountListSelectionListener;
import cz.tordara.api_plus.gui.action.JednorazoveStazeniActionListener;
import cz.tordara.api_plus.gui.action.NapovedaActionListener;
import cz.tordara.api_plus.gui.action.NastavitPocatekStahovaniDialogActionListener;
import cz.tordara.api_plus.gui.action.NastavitPocatekStahovaniDialogZMenuActionListener;
import cz.tordara.api_plus.gui.action.OdstranitUcetActionListener;
import cz.tordara.api_plus.gui.action.PresunUcetDoluActionListener;
import cz.tordara.api_plus.gui.action.PresunUcetNahoruActionListener;
import cz.tordara.api_plus.gui.action.PridatUcetActionListener;
import cz.tordara.api_plus.gui.action.StahnoutVsechnyUctyActionListener;
import cz.tordara.api_plus.gui.action.StahnoutVybranyUcetActionListener;
import cz.tordara.api_plus.gui.action.UlozitZmenyActionListener;
import cz.tordara.api_plus.gui.action.VymazatHistoriiActionListener;
import cz.tordara.api_plus.gui.action.ZrusitZmenyActionListener;
import cz.tordara.api_plus.gui.component.AccountSettingsPanel;
import cz.tordara.api_plus.gui.component.FormatRenderer;
import cz.tordara.api_plus.gui.dialogs.LogViewerDialog;
import cz.tordara.api_plus.gui.dialogs.SettingsDialog;
import cz.tordara.api_plus.gui.images.Images;
import cz.tordara.api_plus.gui.layout.ButtonLayout;
import cz.tordara.api_plus.gui.table.DateRenderer;
import cz.tordara.api_plus.gui.table.HistoryItemEditor;
import cz.tordara.api_plus.gui.table.HistoryItemRenderer;
import cz.tordara.api_plus.gui.table.HistoryTableKeyListener;
import cz.tordara.api_plus.gui.table.HistoryTableModel;
import cz.tordara.api_plus.gui.table.NextFocusHandler;
import cz.tordara.api_plus.gui.table.PreviousFocusHandler;
import cz.tordara.api_plus.service.config.ConfigService;
import cz.tordara.api_plus.service.config.ConfigServiceImpl;
import cz.tordara.api_plus.service.config.domain.Account;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.config.domain.IbDownloaderConfig;
import cz.tordara.api_plus.service.history.HistoryService;
import cz.tordara.api_plus.service.history.HistoryServiceImpl;
import cz.tordara.api_plus.service.history.domain.HistoryItem;
import cz.tordara.api_plus.util.DialogUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hlavní okno aplikace
 *
 */
public class MainWindow extends JFrame
{
	private static final long serialVersionUID = -8915406139037136342L;
	private Logger logger = LoggerFactory.getLogger(MainWindow.class);

	/**
	 * Every visible label and tooltip is read from this bundle by key; ResourceBundle.getString
	 * throws MissingResourceException when a key is absent, so a missing entry fails construction.
	 */
	private ResourceBundle i18n = ResourceBundle.getBundle("messages/MainWindow");
	private ConfigService configService = ConfigServiceImpl.getInstance();
	/**
	 * Fetched once when the window is created; refreshAccountList always reads accounts from this
	 * same object, so changes made through it appear only after a refresh.
	 */
	private IbDownloaderConfig config = configService.getConfig();
	private HistoryService historyService = HistoryServiceImpl.getInstance();
	/**
	 * Its model is always a HistoryTableModel; refreshHistoryTable relies on that cast.
	 */
	private JTable historyTable;
	/**
	 * Holds Account objects; its model is replaced with a new DefaultListModel on every
	 * refreshAccountList call.
	 */
	private JList accountsList;
	private JPopupMenu accountListPopupMenu;
	private JSplitPane splitPaneSeznamUctuAInfoPanel;
	private JMenuItem pridatUcet;
	private JMenuItem odstranitUcet;
	private JMenuItem nastavitPocatekStahovani;
	private JMenuItem stahnoutVse;
	private JMenuItem stahnoutJednou;
	private JMenuItem nastavitProxy;
	private JMenuItem vymazatHistorii;
	private JMenuItem log;
	private JMenuItem napoveda;
	private JMenuItem oAplikaci;
	private JMenuItem accountDownload;
	private JMenuItem accountUp;
	private JMenuItem accountDown;
	private JMenuItem accountRemove;
	private JMenuItem accountNastavitPocatekStahovani;
	private JButton nastavitZarazkuButton;
	private JButton okButton;
	private JButton cancelButton;
	private AccountSettingsPanel settingsPanel;
	private JButton pridatUcetButtonTBr;
	private JButton odstranitUcetButtonTBr;
	private JButton stahnoutVsechnyUctyButtonTBr;
	private JButton stahnoutVybranyUcetButtonTBr;
	private JButton nastavitPocatekStahovaniDatUcetButtonTBr;
	private JButton presunUcetNahoruButtonTBr;
	private JButton presunUcetDoluButtonTBr;
	private ActionListener pridatUcetActionListener;
	private ActionListener odstranitUcetActionListener;
	private ActionListener stahnoutVsechnyUctyActionListener;
	private ActionListener stahnoutVybranyActionListener;
	private ActionListener jednorazoveStazeniActionListener;
	private ActionListener presunUcetNahoruActionListener;
	private ActionListener presunUcetDoluActionListener;
	private ActionListener zrusitZmenyActionListener;
	private ActionListener ulozitZmenyActionListener;
	private ActionListener nastavitZarazkuActionListener;
	private ActionListener napovedaActionListener;
	private AccountListSelectionListener accountListSelectionListener;
	private ActionListener vymazatHistoriiActionListener;
	private ActionListener nastavitPocatekStahovaniDialogActionListener;
	private NastavitPocatekStahovaniDialogZMenuActionListener nastavitPocatekStahovaniDialogZMenuActionListener;


	/**
	 * Vytvoří a inicializuje instanci třídy MainWindow
	 */
	public MainWindow()
	{
		// initGUI must come before createActionListeners, because the listeners receive
		// accountsList and settingsPanel, which would still be null otherwise.
		initMenu();
		initGUI();
		createActionListeners();
		// Runs before bindListeners, so the selection set while filling the list does not reach
		// AccountListSelectionListener on this first pass; the settings panel and history are
		// refreshed directly instead.
		this.refreshAll();
		this.bindListeners();
		this.pack();
		// Replaces the size computed by pack with a fixed 800x600 start, and the window cannot be
		// shrunk below 600x500.
		this.setSize(800, 600);
		this.setMinimumSize(new Dimension(600, 500));
		this.setLocationRelativeTo(null);

		// On the title-bar close button, this listener runs close() first, and only afterwards
		// does the frame apply EXIT_ON_CLOSE, so the config is saved and the locks released before
		// the JVM exits.
		this.addWindowListener(new WindowAdapter()
		{
			// catching user pressing close button on right corner
			public void windowClosing(WindowEvent e)
			{
				super.windowClosing(e);
				close();
			}
		});

		// Applies only to the window-closing event; the menu's close item calls close() directly,
		// which disposes the frame without going through this operation.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	@Override
	public void setVisible(boolean b)
	{
		// Shown first, then checked: when the list has no accounts, doClick fires the same
		// PridatUcetActionListener bound to the toolbar button, so the user starts adding an
		// account at once; hiding the window (b false) never triggers it.
		super.setVisible(b);
		// pokud je zobrazeno okno a neni zadny ucet, tak by meli pridat ucet okamzite
		if(b && accountsList.getModel().getSize() == 0)
		{
			pridatUcetButtonTBr.doClick();
		}
	}

	/**
	 * Item references are kept in fields because bindListeners attaches their listeners and
	 * setEnabledComponents toggles some of them; only the close item is wired here, since it needs
	 * nothing but close().
	 */
	private void initMenu()
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu(i18n.getString("menuBar.menu"));
		JMenu nastroje = new JMenu(i18n.getString("menuBar.nastroje"));
		JMenu informace = new JMenu(i18n.getString("menuBar.informace"));

		menuBar.add(menu);
		menuBar.add(nastroje);
		menuBar.add(informace);

		// Menu -> Ucty

		pridatUcet = new JMenuItem(i18n.getString("menuBar.ucty.pridatUcet"));
		pridatUcet.setIcon(new ImageIcon(Images.getImage(Images.ACCOUNT_16)));
		menu.add(pridatUcet);

		odstranitUcet = new JMenuItem(i18n.getString("menuBar.ucty.odstranitUcet"));
		odstranitUcet.setIcon(new ImageIcon(Images.getImage(Images.TRASH_16)));
		menu.add(odstranitUcet);

		nastavitPocatekStahovani = new JMenuItem(i18n.getString("menuBar.ucty.nastavitPocatekStahovani"));
		nastavitPocatekStahovani.setIcon(new ImageIcon(Images.getImage(Images.DOWNLOAD_START_16)));
		menu.add(nastavitPocatekStahovani);

		menu.add(new JSeparator(SwingConstants.HORIZONTAL));

		stahnoutVse = new JMenuItem(i18n.getString("menuBar.ucty.stahnoutVse"));
		stahnoutVse.setIcon(new ImageIcon(Images.getImage(Images.DOWNLOAD_ALL_16)));
		menu.add(stahnoutVse);

		stahnoutJednou = new JMenuItem(i18n.getString("menuBar.ucty.stahnoutJednou"));
		stahnoutJednou.setIcon(new ImageIcon(Images.getImage(Images.DOWNLOAD_ONCE_16)));
		menu.add(stahnoutJednou);

		menu.add(new JSeparator(SwingConstants.HORIZONTAL));

		JMenuItem zavrit = new JMenuItem(i18n.getString("menuBar.ucty.zavrit"));
		zavrit.setIcon(new ImageIcon(Images.getImage(Images.EXIT_16)));
		zavrit.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});

		menu.add(zavrit);

		// Menu -> Nastroje

		nastavitProxy = new JMenuItem(i18n.getString("menuBar.nastroje.nastavitProxy"));
		nastavitProxy.setIcon(new ImageIcon(Images.getImage(Images.SERVER_16)));

		nastroje.add(nastavitProxy);

		// Menu -> Informace

		log = new JMenuItem(i18n.getString("menuBar.informace.log"));
		log.setIcon(new ImageIcon(Images.getImage(Images.COPY_16)));
		informace.add(log);

		napoveda = new JMenuItem(i18n.getString("menuBar.informace.napoveda"));
		napoveda.setIcon(new ImageIcon(Images.getImage(Images.HELP_16)));
		informace.add(napoveda);

		oAplikaci = new JMenuItem(i18n.getString("menuBar.informace.oAplikaci"));
		oAplikaci.setIcon(new ImageIcon(Images.getImage(Images.INFO_16)));

		informace.add(oAplikaci);
		this.setJMenuBar(menuBar);
	}

	private void initGUI()
	{
		this.setTitle(i18n.getString("window.title"));
		// Sets the title and icon; everything else is laid out in a BorderLayout filled at the
		// end.
		this.setIconImage(Images.getImage(Images.FIO_ICON));

		// table for statement listing
		historyTable = new JTable(new HistoryTableModel());
		historyTable.setVisible(true);
		historyTable.setEnabled(true);
		historyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Renderers and the editor are chosen by the column class the model reports; the
		// HistoryItem editor receives this window so it can call back into it.
		historyTable.setDefaultRenderer(HistoryItem.class, new HistoryItemRenderer());
		historyTable.setDefaultEditor(HistoryItem.class, new HistoryItemEditor(this));
		historyTable.setDefaultRenderer(Date.class, new DateRenderer());
		historyTable.setDefaultRenderer(Format.class, new FormatRenderer());

		// Nastaveni sirky sloupcu.
		historyTable.getColumnModel().getColumn(0).setPreferredWidth(140);
		historyTable.getColumnModel().getColumn(0).setMaxWidth(160);
		historyTable.getColumnModel().getColumn(1).setPreferredWidth(260);
		historyTable.getColumnModel().getColumn(2).setPreferredWidth(60);
		historyTable.getColumnModel().getColumn(2).setMaxWidth(60);
		historyTable.getColumnModel().getColumn(3).setPreferredWidth(120);
		historyTable.getColumnModel().getColumn(4).setPreferredWidth(110);
		historyTable.getColumnModel().getColumn(4).setMaxWidth(110);

		// JTable binds Tab and Shift+Tab to these two action names, so replacing them changes what
		// those keys do inside the table instead of moving between cells.
		historyTable.getActionMap().put("selectPreviousColumnCell", new PreviousFocusHandler());
		historyTable.getActionMap().put("selectNextColumnCell", new NextFocusHandler());
		historyTable.addKeyListener(new HistoryTableKeyListener(historyTable, this));

		JScrollPane historyTableScrollPane = new JScrollPane(historyTable);

		// list for account names
		accountsList = new JList()
		{
			private static final long serialVersionUID = -65688913627314319L;

			private boolean processEvent(MouseEvent e)
			{
				// locationToIndex returns the nearest cell even for a point in the empty area
				// below the last row, so the bounds of the union of all cells are checked too; for
				// example, with 3 accounts a click below row 2 gives index 2 but lies outside
				// those bounds, so it is dropped and the selection stays.
				int index = accountsList.locationToIndex(e.getPoint());
				// With an empty list this is -1, but index is then also -1, so the short-circuit
				// skips getCellBounds(0, -1).
				int lastIndex = accountsList.getModel().getSize() - 1;
				boolean leftClick = SwingUtilities.isLeftMouseButton(e) && index > -1 && accountsList.getCellBounds(0, lastIndex).contains(e.getPoint());
				boolean rightClick = SwingUtilities.isRightMouseButton(e) && index > -1 && accountsList.getCellBounds(0, lastIndex).contains(e.getPoint());
				// Middle-button events and events with no button held, such as plain mouse
				// movement, enter and exit, are also dropped.
				return leftClick || rightClick;
			}

			protected void processMouseEvent(MouseEvent e)
			{
				if(processEvent(e))
				{
					super.processMouseEvent(e);
				}
			}
			protected void processMouseMotionEvent(MouseEvent e)
			{
				if(processEvent(e))
				{
					super.processMouseMotionEvent(e);
				}
			}
		};
		// Single selection keeps getSelectedIndex and getSelectedValue unambiguous for every
		// refresh method and listener.
		accountsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		accountsList.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
		JScrollPane listScrollPane = new JScrollPane(accountsList);

		// popup menu

		accountListPopupMenu = new JPopupMenu();

		accountNastavitPocatekStahovani = new JMenuItem(i18n.getString("menuBar.nastroje.nastavitPocatekStahovani"));
		accountNastavitPocatekStahovani.setIcon(new ImageIcon(Images.getImage(Images.DOWNLOAD_START_16)));
		accountListPopupMenu.add(accountNastavitPocatekStahovani);

		accountDownload = new JMenuItem(i18n.getString("popupMenu.stahniUcet.label"));
		accountDownload.setIcon(new ImageIcon(Images.getImage(Images.DOWNLOAD_SELECTED_16)));
		accountListPopupMenu.add(accountDownload);

		accountRemove = new JMenuItem(i18n.getString("popupMenu.odstranUcet.label"));
		accountRemove.setIcon(new ImageIcon(Images.getImage(Images.TRASH_16)));
		accountListPopupMenu.add(accountRemove);

		vymazatHistorii = new JMenuItem(i18n.getString("menuBar.nastroje.vymazatHistorii"));
		vymazatHistorii.setIcon(new ImageIcon(Images.getImage(Images.REMOVE_16)));
		accountListPopupMenu.add(vymazatHistorii);

		accountListPopupMenu.add(new JSeparator(SwingConstants.HORIZONTAL));

		accountUp = new JMenuItem(i18n.getString("popupMenu.presunUcetNahoru.label"));
		accountUp.setIcon(new ImageIcon(Images.getImage(Images.UP_16)));
		accountListPopupMenu.add(accountUp);

		accountDown = new JMenuItem(i18n.getString("popupMenu.presunUcetDolu.label"));
		accountDown.setIcon(new ImageIcon(Images.getImage(Images.DOWN_16)));
		accountListPopupMenu.add(accountDown);

		// buttons

		settingsPanel = new AccountSettingsPanel(null, this);

		okButton = new JButton(i18n.getString("button.ulozitZmeny"));
		cancelButton = new JButton(i18n.getString("button.zrusitZmeny"));
		nastavitZarazkuButton = new JButton(i18n.getString("button.nastavitZarazku"));

		// buttons panel

		JPanel buttonPanel = new JPanel(new ButtonLayout(10, ButtonLayout.HORIZONTAL, ButtonLayout.RIGHT, ButtonLayout.TOP));
		buttonPanel.setBorder(new EmptyBorder(0, 10, 10, 10));
		buttonPanel.add(nastavitZarazkuButton);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// panel for table and settings panel

		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BorderLayout());
		infoPanel.add(settingsPanel, BorderLayout.NORTH);
		infoPanel.add(historyTableScrollPane, BorderLayout.CENTER);

		// panel for account names list and toolbar
		JPanel listAccountPane = new JPanel();
		listAccountPane.setLayout(new BorderLayout());
		listAccountPane.add(listScrollPane, BorderLayout.CENTER);
		listAccountPane.add(createToolbar(), BorderLayout.SOUTH);

		// panel spliting listAccountPane and infoPanel
		splitPaneSeznamUctuAInfoPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listAccountPane, infoPanel);
		splitPaneSeznamUctuAInfoPanel.setDividerLocation(-1);

		// mainPanel

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(10, 5, 5, 5));
		mainPanel.add(splitPaneSeznamUctuAInfoPanel, BorderLayout.CENTER);

		// připojení co do okna

		this.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Vytvoří toolbar včetně nastavení jeho komponent.
	 * @return vytvořený toolbar
	 */
	private JToolBar createToolbar()
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);

		pridatUcetButtonTBr = new JButton();
		odstranitUcetButtonTBr = new JButton();
		stahnoutVsechnyUctyButtonTBr = new JButton();
		stahnoutVybranyUcetButtonTBr = new JButton();
		nastavitPocatekStahovaniDatUcetButtonTBr = new JButton();
		presunUcetNahoruButtonTBr = new JButton();
		presunUcetDoluButtonTBr = new JButton();

		pridatUcetButtonTBr.setIcon(new ImageIcon(Images.getImage(Images.ACCOUNT_16)));
		odstranitUcetButtonTBr.setIcon(new ImageIcon(Images.getImage(Images.TRASH_16)));
		stahnoutVsechnyUctyButtonTBr.setIcon(new ImageIcon(Images.getImage(Images.DOWNLOAD_ALL_16)));
		stahnoutVybranyUcetButtonTBr.setIcon(new ImageIcon(Images.getImage(Images.DOWNLOAD_SELECTED_16)));
		nastavitPocatekStahovaniDatUcetButtonTBr.setIcon(new ImageIcon(Images.getImage(Images.DOWNLOAD_START_16)));
		presunUcetNahoruButtonTBr.setIcon(new ImageIcon(Images.getImage(Images.UP_16)));
		presunUcetDoluButtonTBr.setIcon(new ImageIcon(Images.getImage(Images.DOWN_16)));

		pridatUcetButtonTBr.setToolTipText(i18n.getString("toolBar.ucty.pridatUcet.tooltip"));
		odstranitUcetButtonTBr.setToolTipText(i18n.getString("toolBar.ucty.odstranitUcet.tooltip"));
		stahnoutVsechnyUctyButtonTBr.setToolTipText(i18n.getString("toolBar.ucty.stahnoutVse.tooltip"));
		stahnoutVybranyUcetButtonTBr.setToolTipText(i18n.getString("toolBar.ucty.stahnoutVybrany.tooltip"));
		nastavitPocatekStahovaniDatUcetButtonTBr.setToolTipText(i18n.getString("toolBar.ucty.nastavitPocatekStahovaniDat.tooltip"));
		presunUcetNahoruButtonTBr.setToolTipText(i18n.getString("toolBar.ucty.presunNahoru.tooltip"));
		presunUcetDoluButtonTBr.setToolTipText(i18n.getString("toolBar.ucty.presunDolu.tooltip"));

		toolBar.add(pridatUcetButtonTBr);
		toolBar.add(odstranitUcetButtonTBr);
		toolBar.add(stahnoutVsechnyUctyButtonTBr);
		toolBar.add(stahnoutVybranyUcetButtonTBr);
		toolBar.add(nastavitPocatekStahovaniDatUcetButtonTBr);
		toolBar.add(presunUcetNahoruButtonTBr);
		toolBar.add(presunUcetDoluButtonTBr);

		return toolBar;
	}

	/**
	 * Listeners are created as fields so one instance can be attached to several components in
	 * bindListeners, for example the remove-account listener to the toolbar button, the menu item
	 * and the popup item.
	 */
	private void createActionListeners()
	{
		/*
		 * Nastaveni ActionListeneru pro vsechny tlacitka v aplikaci z menu, ze ToolBaru, apod.
		 * Jsou odkazovany zde aby muslo byt dosazeno v bindListeners().
		 */
		pridatUcetActionListener = new PridatUcetActionListener(this, settingsPanel, accountsList);
		odstranitUcetActionListener = new OdstranitUcetActionListener(this, accountsList);
		stahnoutVsechnyUctyActionListener = new StahnoutVsechnyUctyActionListener(this, accountsList, settingsPanel);
		stahnoutVybranyActionListener = new StahnoutVybranyUcetActionListener(this, accountsList, settingsPanel);
		jednorazoveStazeniActionListener = new JednorazoveStazeniActionListener(this);
		presunUcetNahoruActionListener = new PresunUcetNahoruActionListener(this, accountsList);
		presunUcetDoluActionListener = new PresunUcetDoluActionListener(this, accountsList);
		zrusitZmenyActionListener = new ZrusitZmenyActionListener(this, settingsPanel);
		ulozitZmenyActionListener = new UlozitZmenyActionListener(this, settingsPanel);
		accountListSelectionListener = new AccountListSelectionListener(this, accountsList, settingsPanel);
		vymazatHistoriiActionListener = new VymazatHistoriiActionListener(this, accountsList);
		nastavitPocatekStahovaniDialogActionListener = new NastavitPocatekStahovaniDialogActionListener(this);
		// The settlement button, the toolbar start-date button and the popup start-date item share
		// this one instance, while the menu's start-date item gets the separate ZMenu listener.
		nastavitZarazkuActionListener = nastavitPocatekStahovaniDialogActionListener;
		nastavitPocatekStahovaniDialogZMenuActionListener = new NastavitPocatekStahovaniDialogZMenuActionListener(this);
		napovedaActionListener = new NapovedaActionListener(this);

	}

	/**
	 * Nastaví listenery jednotlivým komponentám aplikace.
	 */
	private void bindListeners()
	{
		/*
		 * Tlačítko: Nastavit záráku
		 */
		nastavitZarazkuButton.addActionListener(nastavitZarazkuActionListener);

		/*
		 * Tlačítko: Uložit změny
		 */
		okButton.addActionListener(ulozitZmenyActionListener);

		/*
		 * Tlačítko: Zrušit změny
		 */
		cancelButton.addActionListener(zrusitZmenyActionListener);

		/*
		 * Tlačítko z toolbaru: Přidat nový účet
		 */
		pridatUcetButtonTBr.addActionListener(pridatUcetActionListener);

		/*
		 * Tlačítko z toolbaru: Odstranit účet
		 */
		odstranitUcetButtonTBr.addActionListener(odstranitUcetActionListener);

		/*
		 * Tlačítko z menu: Nastavit datum počátku stahování
		 */
		nastavitPocatekStahovani.addActionListener(nastavitPocatekStahovaniDialogZMenuActionListener);

		/*
		 * Tlačítko z toolbaru: Stáhnout výpisy ze všech účtů
		 */
		stahnoutVsechnyUctyButtonTBr.addActionListener(stahnoutVsechnyUctyActionListener);

		/*
		 * Tlačítko z toolbaru: Stáhnout výpis z tohoto účtu
		 */
		stahnoutVybranyUcetButtonTBr.addActionListener(stahnoutVybranyActionListener);

		/*
		 * Tlačítko z toolbaru: Nastavit datum počátku stahování pro tento účet
		 */
		nastavitPocatekStahovaniDatUcetButtonTBr.addActionListener(nastavitPocatekStahovaniDialogActionListener);

		/*
		 * Tlačítko z toolbaru: Přesunout účet nahoru
		 */
		presunUcetNahoruButtonTBr.addActionListener(presunUcetNahoruActionListener);

		/*
		 * Tlačítko z toolbaru: Přesunout účet dolů
		 */
		presunUcetDoluButtonTBr.addActionListener(presunUcetDoluActionListener);

		/*
		 * Tlačítko z popup menu: Stáhnout výpis z tohoto účtu
		 */
		accountDownload.addActionListener(stahnoutVybranyActionListener);

		/*
		 * Tlačítko z popup menu: Odstranit účet
		 */
		accountRemove.addActionListener(odstranitUcetActionListener);

		/*
		 * Tlačítko z popup menu: Přesunout účet nahoru
		 */
		accountUp.addActionListener(presunUcetNahoruActionListener);

		/*
		 * Tlačítko z popup menu: Přesunout účet dolů
		 */
		accountDown.addActionListener(presunUcetDoluActionListener);

		/*
		 * Tlačítko z menu: Odstranit účet
		 */
		odstranitUcet.addActionListener(odstranitUcetActionListener);

		/*
		 * Tlačítko z menu: Stáhnout výpisy ze všech účtů
		 */
		stahnoutVse.addActionListener(stahnoutVsechnyUctyActionListener);

		/*
		 * Tlačítko z menu: Jednorázové stažení
		 */
		stahnoutJednou.addActionListener(jednorazoveStazeniActionListener);

		/*
		 * Tlačítko z menu: Nápověda
		 */
		napoveda.addActionListener(napovedaActionListener);

		/*
		 * Tlačítko z menu: O aplikaci
		 */
		oAplikaci.addActionListener(new ActionListener()
		{
			// Log messages are written just before the about dialog is opened and just after
			// DialogUtil.oAplikaciDialog returns.
			@Override
			public void actionPerformed(ActionEvent e)
			{
				logger.info("Uživatel kliknul v menu na položku O aplikaci.");
				DialogUtil.oAplikaciDialog(MainWindow.this);
				logger.info("Dialogové okno o aplikaci zavřeno.");
			}
		});

		/*
		 * Tlačítko z menu: Přidat účet
		 */
		pridatUcet.addActionListener(pridatUcetActionListener);

		/*
		 * Tlačítko z menu: Prohlížeč logu
		 */
		log.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				new LogViewerDialog(MainWindow.this);
			}
		});

		/*
		 * Nastavení proxy
		 */
		nastavitProxy.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				(new SettingsDialog(MainWindow.this)).setVisible(true);
			}
		});

		/*
		 * Vymazání historie
		 */
		vymazatHistorii.addActionListener(vymazatHistoriiActionListener);

		/*
		 * Nastavit datum počátku stahování pro tento účet
		 */
		accountNastavitPocatekStahovani.addActionListener(nastavitPocatekStahovaniDialogActionListener);

		/*
		 * Nastavení listeneru pro událost výběr účtu v listu účtů
		 */
		accountsList.addListSelectionListener(accountListSelectionListener);

		/*
		 * Listener pro zobrazení PopUp menu po kliknutí pravým tlačítkem
		 */
		accountsList.addMouseListener(new MouseAdapter()
		{
			// The subclass filter guarantees the click lies over some cell; the loop finds which
			// one by testing each cell's bounds and selects it if it is not already selected,
			// which also notifies the selection listener.
			public void mouseClicked(MouseEvent me)
			{
				if(SwingUtilities.isRightMouseButton(me))
				{
					int idx = 0;
					int selectedIndex = accountsList.getSelectedIndex();
					for(; idx < accountsList.getModel().getSize(); idx++)
					{
						if(accountsList.getCellBounds(idx, idx).contains(me.getPoint()))
						{
							if(idx != selectedIndex)
							{
								accountsList.setSelectedIndex(idx);
							}
							break;
						}
					}

					// Re-read because setSelectedIndex may have changed it; if no cell matched,
					// idx ends equal to the list size, which never equals a valid selected index,
					// so no popup is shown.
					selectedIndex = accountsList.getSelectedIndex();

					if(idx == selectedIndex)
					{
						// Up is disabled for the first account and Down for the last; for example,
						// with 3 accounts a right-click on row 2 enables Up and disables Down, and
						// with a single account both are disabled.
						if(selectedIndex == 0)
						{
							accountUp.setEnabled(false);
						}
						else
						{
							accountUp.setEnabled(true);
						}

						if(selectedIndex == accountsList.getModel().getSize() - 1)
						{
							accountDown.setEnabled(false);
						}
						else
						{
							accountDown.setEnabled(true);
						}

						accountListPopupMenu.show(accountsList, me.getX(), me.getY());
					}
				}
			}
		});
	}

	/**
	 * Nastavuje aktivitu pro komponenty závislé na stavu načtení účtů.
	 * @param enabled stav aktivity komponent.
	 */
	private void setEnabledComponents(boolean enabled)
	{
		nastavitPocatekStahovani.setEnabled(enabled);

		nastavitZarazkuButton.setEnabled(enabled);
		stahnoutVsechnyUctyButtonTBr.setEnabled(enabled);
		stahnoutVybranyUcetButtonTBr.setEnabled(enabled);
		nastavitPocatekStahovaniDatUcetButtonTBr.setEnabled(enabled);
		stahnoutVse.setEnabled(enabled);

		odstranitUcetButtonTBr.setEnabled(enabled);
		odstranitUcet.setEnabled(enabled);
		vymazatHistorii.setEnabled(enabled);

		okButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
	}

	/**
	 * Obnoví celou aplikaci:
	 * <ul>
	 * <li>seznam účtů</li>
	 * <li>aktivitu komponet podle obsahu seznamu účtů</li>
	 * <li>nastavení komponet vztahujících se k vybranému účtu</li>
	 * <li>historii vybraného účtu</li>
	 * </ul>
	 */
	public void refreshAll()
	{
		this.refreshAccountList();

		Account account = (Account) accountsList.getSelectedValue();

		if(account == null)
		{
			// No selected account happens only when the config has no accounts, since
			// refreshAccountList selects index 0 whenever there is at least one.
			setEnabledComponents(false);
		}
		else
		{
			setEnabledComponents(true);
		}

		this.refreshSettingsPanel();
		this.refreshHistoryTable();
		accountsList.validate();
	}

	/**
	 * Obnoví seznam účtů.
	 */
	@SuppressWarnings("unchecked")
	public void refreshAccountList()
	{
		int selected = accountsList.getSelectedIndex();

		DefaultListModel model = new DefaultListModel();
		for(Account a : this.config.getAccounts())
		{
			model.addElement(a);
		}
		accountsList.setModel(model);

		// Nothing was selected (first call) but accounts exist, so the first one is selected.
		if(selected == -1 && model.size() > 0)
		{
			selected = 0;
		}
		else
		{
			// The list got shorter than the old index: the loop stops at size - 1, for example 3
			// accounts with index 2 selected and one removed gives 1; when the list is now empty
			// it ends at -1, leaving nothing selected.
			if(selected >= model.getSize())
			{
				for(; selected >= model.getSize(); selected--)
					;
			}
		}
		accountsList.setSelectedIndex(selected);

		// Down is disabled with fewer than two accounts or when the last one is selected; Up is
		// disabled for the first account and also for no selection (-1).
		if(accountsList.getModel().getSize() <= 1
				|| accountsList.getSelectedIndex() >= accountsList.getModel().getSize() - 1)
		{
			presunUcetDoluButtonTBr.setEnabled(false);
		}
		else
		{
			presunUcetDoluButtonTBr.setEnabled(true);
		}

		if(accountsList.getSelectedIndex() <= 0)
		{
			presunUcetNahoruButtonTBr.setEnabled(false);
		}
		else
		{
			presunUcetNahoruButtonTBr.setEnabled(true);
		}
	}


	/**
	 * Obnoví komponenty panelu s nastaveními jednoho účtů.
	 */
	public void refreshSettingsPanel()
	{
		// Passes null when nothing is selected.
		Account account = (Account) accountsList.getSelectedValue();
		settingsPanel.setAccount(account);
	}

	/**
	 * Obnoví historii zvoleného účtu
	 */
	public void refreshHistoryTable()
	{
		Account account = (Account) accountsList.getSelectedValue();

		HistoryTableModel model = (HistoryTableModel) historyTable.getModel();
		model.removeRows();

		if(account != null)
		{
			// History is looked up by the account's name, so two accounts with the same name would
			// show the same rows.
			Collection<HistoryItem> historyItems = historyService.getHistory(account.getName());
			if(historyItems != null)
			{
				HistoryItem[] items = historyItems.toArray(new HistoryItem[0]);
				// Rows are listed in the reverse of the order the service returns them.
				ArrayUtils.reverse(items);

				for(int i = 0; i < items.length; i++)
				{
					// The first five slots follow the column order whose widths initGUI sets; the
					// sixth slot is left null.
					Object[] row = new Object[6];
					row[0] = items[i].getDate();
					row[1] = items[i].getType().getDescription();
					row[2] = items[i].getFormat();
					row[3] = items[i].getParameters();
					row[4] = items[i];

					model.insertRow(row);
				}
			}
		}

		historyTable.repaint();
	}

	/**
	 * Called from both the menu's close item and the title-bar close button; a failed save is only
	 * logged, and the locks are released and the frame disposed regardless.
	 */
	private void close()
	{
		if(!configService.saveConfig())
		{
			logger.error("Nepodařilo se uložit konfiguraci.");
		}

		this.configService.releaseLockConfigFile();
		this.historyService.releaseLockHistoryFile();
		logger.info("Ukončuji aplikaci.");

		this.dispose();
	}

	/**
	 * Vrátí poslední vybraný adresář v antivní instanci
	 * {@link AccountSettingsPanel}
	 */
	public File getLastDirectoryChosen()
	{
		// Delegates to the single settings panel, so the remembered directory is shared by every
		// account shown in it.
		return this.settingsPanel.getLastFileChosen();
	}

	/**
	 * Určí poslední vybraný adresář v antivní instanci
	 * {@link AccountSettingsPanel}
	 * @param file poslední vybraný adresář
	 */
	public void setLastDirectoryChosen(File file)
	{
		this.settingsPanel.setLastFileChosen(file);
	}

	/**
	 * Vrátí vybraný účet v {@link MainWindow}
	 */
	public Account getSelectedAccount()
	{
		// Returns null when the list is empty or when nothing is selected.
		Account account = null;
		if(this.accountsList.getModel().getSize() > 0)
		{
			account = (Account) this.accountsList.getSelectedValue();
		}

		return account;
	}

	/**
	 * Aktualizuje label stazeny vypis. 
	 */
	public void updateStazenyVypisLabel()
	{
		// Delegates to the settings panel.
		this.settingsPanel.updateStazenyVypisLabel();
	}
}
