/*
 * Lists the buffered log records in a sortable table and shows their state in the pane's icon and
 * title. The Swing content is built lazily on the first createContent call. Building it also
 * registers a buffer listener and loads the ok, warning and error icons. The icon is no-error for
 * an empty buffer, error when any record is SEVERE, and warning otherwise. The title shows the
 * record count. plugInto must run before rendering, because the date renderer reads the
 * environment.
 */
package com.luciad.lucy.addons.errorlog;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.internal.samples.lucy.frontend.mapcentric.util.MapCentricUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Application pane tool listing the logged errors and warnings.
 */
final class ErrorLogView extends ALcyApplicationPaneTool {
  /**
   * Created with the view, added to the environment in plugInto and removed in unplugFrom.
   */
  private final PropertyChangeListener propertyListener = new DateFormatListener(this);

  private ErrorLog logBuffer;
  /**
   * Package-visible so DateCellRenderer can read the date-time format; null until plugInto runs.
   */
  ILcyLucyEnv fLucyEnv;

  private JTable table;
  DetailsAction detailsAction;

  // Preference keys of the status icons
  private static final String warningIconKey = "warning.smallIcon";
  private static final String errorIconKey = "error.smallIcon";
  private static final String noErrorIconKey = "noError.smallIcon";
  /**
   * Resolved in initIcons from the preferences; null until the content is built.
   */
  private ILcdIcon noErrorIcon;
  private ILcdIcon errorIcon;
  private ILcdIcon warningIcon;

  private JComponent content2;
  private JScrollPane scrollPane;

  UiRefreshListener tableListener = new UiRefreshListener(this);
  ErrorLogTableModel tableModel;

  /**
   * Construct a log view.
   *
   * @param aProperties The properties to use for configuring this view
   * @param aLongPrefix A long prefix identifying this add-on
   * @param aShortPrefix A short prefix identifying this add-on
   * @param aLogBuffer The log events to which to listen
   */
  public ErrorLogView(final ALcyProperties aProperties, String aLongPrefix, String aShortPrefix, ErrorLog aLogBuffer) {
    super(aProperties, aLongPrefix, aShortPrefix);
    logBuffer = aLogBuffer;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // Lets a change of the default date-time format re-render the table.
    fLucyEnv.addPropertyChangeListener(propertyListener);

    super.plugInto(aLucyEnv);
  }

  @Override
  protected Component createContent() {
    if (content2 == null) {
      // Construct component lazily.
      buildTable();
      // buildContent wraps the table that buildTable created, so this order is required.
      initIcons();
      content2 = new JPanel(new BorderLayout());
      buildContent(content2);
      MenuUtils.install(content2);
    }

    return content2;
  }

  @Override
  protected ILcyApplicationPane createApplicationPane() {
    ILcyApplicationPane pane = super.createApplicationPane();
    // Icon and title are filled from the current buffer at once instead of waiting for the next
    // change.
    pane.putValue("TabGroupDescriptor", new TLcyGroupDescriptor("ErrorLogGroup"));
    updatePaneState(pane);
    return pane;
  }

  @Override
  public void setApplicationPaneActive(boolean aState) {
    super.setApplicationPaneActive(aState);
    if (aState) {
      refreshPane();
    }
  }

  /**
   * Initializes the status icons and the pane state.
   */
  private void initIcons() {
    // Registered here, so buffer changes reach the view only after its content has been built.
    logBuffer.addChangeListener(tableListener);

    // Each name comes from the short prefix plus its key, with error, ok and warning as the
    // defaults.
    String errorIconName = getProperties().getString(getShortPrefix() + errorIconKey, "error");
    String noErrorIconName = getProperties().getString(getShortPrefix() + noErrorIconKey, "ok");
    String warningIconName = getProperties().getString(getShortPrefix() + warningIconKey, "warning");

    // set icons
    noErrorIcon = TLcdIconFactory.create(noErrorIconName);
    errorIcon = TLcdIconFactory.create(errorIconName);
    warningIcon = TLcdIconFactory.create(warningIconName);

    // A pane that already exists is refreshed now that the icons are set.
    refreshPane();
  }

  final void refreshPane() {
    ILcyApplicationPane pane = getApplicationPane();
    // The pane may not exist yet; createApplicationPane fills in its state when it is created.
    if (pane != null) {
      updatePaneState(pane);
    }
  }

  private void updatePaneState(ILcyApplicationPane pane) {
    ILcdIcon icon;
    // For example, three records with one SEVERE give the error icon. A buffer without any SEVERE
    // record gives the warning icon, even if it holds only INFO records.
    if (logBuffer.size() == 0) {
      icon = noErrorIcon;
    } else {
      if (logBuffer.getHighestLevel() == Level.SEVERE) {
        icon = errorIcon;
      } else {
        icon = warningIcon;
      }
    }
    pane.putValue("SmallIcon", icon);

    // The pattern comes from the appTitle preference and is translated, then {0} is replaced by
    // the record count. With 5 records the default reads "5 new error or warning messages".
    pane.setAppTitle(MessageFormat.format(TLcyLang.getString(getProperties().getString(getShortPrefix() + "appTitle", "{0} new error or warning messages")),
                                          Integer.toString(logBuffer.size())));
  }

  /**
   * Builds the table.
   */
  private void buildTable() {
    // Set up component.
    tableModel = new ErrorLogTableModel(logBuffer);
    table = new JTable(tableModel);

    // Details Action.
    detailsAction = new DetailsAction(table);
    table.addMouseListener(new DoubleClickHandler(this));

    // Context menu.
    JPopupMenu contextMenu = new JPopupMenu();
    table.setComponentPopupMenu(contextMenu);
    contextMenu.add(new TLcdSWAction(detailsAction));

    String warningIconName = getProperties().getString(getShortPrefix() + warningIconKey, "warning");
    String errorIconName = getProperties().getString(getShortPrefix() + errorIconKey, "error");

    // Button icon cell renderer.
    LogButtonCell buttonCell = new LogButtonCell(this, warningIconName, errorIconName);

    // Column 0 uses one LogButtonCell as both renderer and editor, built with the warning and
    // error icon names from the preferences.
    table.getColumnModel().getColumn(0).setCellRenderer(buttonCell);
    table.getColumnModel().getColumn(0).setCellEditor(buttonCell);

    // Date cell renderer.
    DefaultTableCellRenderer dateRenderer = new DateCellRenderer(this);
    dateRenderer.setHorizontalAlignment(SwingConstants.LEFT);
    // Registered per class, so it applies to every column whose model class is Date.
    table.setDefaultRenderer(Date.class, dateRenderer);

    // left align the String columns
    TableCellRenderer stringRenderer = table.getDefaultRenderer(String.class);
    // The cast is made only when the renderer is a DefaultTableCellRenderer, which extends JLabel
    // and so supports horizontal alignment.
    if (stringRenderer instanceof DefaultTableCellRenderer) {
      ((DefaultTableCellRenderer) stringRenderer).setHorizontalAlignment(SwingConstants.LEFT);
    }

    // left align the headers as well
    TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
    if (headerRenderer instanceof DefaultTableCellRenderer) {
      ((DefaultTableCellRenderer) headerRenderer).setHorizontalAlignment(SwingConstants.LEFT);
    }

    // With auto-created sorting, view rows and model rows differ, which is why DetailsAction
    // converts the selected index.
    table.setAutoCreateRowSorter(true);

    // Set column widths.
    TableColumnModel columnModel = table.getColumnModel();
    table.setRowHeight(25);

    // Column 0 holds the button icon, so it stays at most 30 pixels wide and cannot be resized.
    // Columns 1 to 3 get preferred widths of 50, 50 and 500, so the fourth column takes most of
    // the space.
    columnModel.getColumn(0).setMaxWidth(30);
    columnModel.getColumn(0).setResizable(false);

    columnModel.getColumn(1).setPreferredWidth(50);
    columnModel.getColumn(2).setPreferredWidth(50);
    columnModel.getColumn(3).setPreferredWidth(500);
    table.setShowVerticalLines(false);
  }

  /**
   * Builds the view contents.
   *
   * @param aParent Parent component.
   */
  private void buildContent(JComponent aParent) {
    scrollPane = new JScrollPane(table);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    // Must come after scrollPane is assigned, because updateVisibility reads it.
    updateVisibility();

    JComponent hintPanel = MapCentricUtil.createHintPanel(TLcyLang.getString("No errors or warnings."));
    hintPanel.add(scrollPane);

    // Add content.
    aParent.add(hintPanel, BorderLayout.CENTER);
    buildToolBar(aParent);
  }

  final void updateVisibility() {
    scrollPane.setVisible(logBuffer.size() > 0);
  }

  /**
   * Builds the application's toolbar.
   *
   * @param aParent Parent component.
   */
  private void buildToolBar(JComponent aParent) {
    TLcyToolBar host = MapCentricUtil.createToolBar("errorLogToolBar", getProperties(),
                                  table, getLucyEnv());

    // The clear action is put into the configured action bars instead of being added directly, so
    // the preferences decide where it appears.
    TLcyActionBarUtil.insertInConfiguredActionBars(new ClearLogAction(logBuffer, getShortPrefix()), null,
                                  getLucyEnv().getUserInterfaceManager().getActionBarManager(), getProperties());

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(host.getComponent(), BorderLayout.EAST);
    aParent.add(panel, BorderLayout.SOUTH);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Undoes both registrations made by this view: the buffer listener from initIcons and the
    // property listener from plugInto.
    logBuffer.removeChangeListener(tableListener);
    tableListener = null;
    aLucyEnv.removePropertyChangeListener(propertyListener);

    super.unplugFrom(aLucyEnv);
  }
}
