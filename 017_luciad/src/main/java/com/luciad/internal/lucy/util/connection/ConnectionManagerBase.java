package com.luciad.internal.lucy.util.connection;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionContainer;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionManager;
import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.internal.samples.common.gui.FillerIcon;
import com.luciad.internal.samples.common.ArrowIcon;
import com.luciad.internal.samples.common.search.AutoCompletePopup;
import com.luciad.internal.samples.common.search.SearchMatcher;
import com.luciad.internal.samples.common.search.SearchResultRenderer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.collections.TLcdArrayList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This is a UI component that can choose a URL, possibly by using autocompletion.
 */
public abstract class ConnectionManagerBase {
  /**
   * Favorites sort before non-favorites, and each group is ordered by toString. The section
   * headers drawn by ConnectionCellRenderer depend on this order.
   */
  private static final Comparator<ConnectionContainer> COMPARATOR = (o1, o2) -> {
    if (o1.isFavorite() && !o2.isFavorite()) {
      return -1;
    }
    if (!o1.isFavorite() && o2.isFavorite()) {
      return 1;
    }
    return o1.toString().compareTo(o2.toString());
  };
  /**
   * Shared list from ConnectionManager for this connection type. The backend filters over this
   * same list, so later changes show up on the next filter or reset.
   */
  protected final TLcdArrayList<ConnectionContainer> connections;
  private JComponent component;
  private JTextField textField;
  private final String connectionTypeIdentifier;
  private final String cacheDialogTitle;
  private final ILcyLucyEnv lucyEnv;

  private ChooserBackend backend;

  /**
   * Constructs a new panel.
   *
   * @param aConnectionTypeIdentifier Used in the call to {@link com.luciad.internal.lucy.addons.connectionmanager.ConnectionManager#createManageAction(String)} and
   *                                  {@link ConnectionManager#getConnectionList(String)}.
   * @param aLucyEnv                  the {@link ILcyLucyEnv} context in which this button is used.
   */
  protected ConnectionManagerBase(String aConnectionTypeIdentifier, ILcyLucyEnv aLucyEnv) {
    this(aConnectionTypeIdentifier, TLcyLang.getString("Manage collected locations..."), aLucyEnv);
  }

  /**
   * Constructs a new panel.
   *
   * @param aConnectionTypeIdentifier Used in the call to {@link com.luciad.internal.lucy.addons.connectionmanager.ConnectionManager#createManageAction(String)} and
   *                                  {@link ConnectionManager#getConnectionList(String)}.
   * @param aCacheDialogTitle         The name of the manage action.
   * @param aLucyEnv                  the {@link ILcyLucyEnv} context in which this button is used.
   */
  protected ConnectionManagerBase(String aConnectionTypeIdentifier, String aCacheDialogTitle, ILcyLucyEnv aLucyEnv) {
    connectionTypeIdentifier = aConnectionTypeIdentifier;
    cacheDialogTitle = aCacheDialogTitle;
    lucyEnv = aLucyEnv;
    connections = ConnectionManager.getInstance(aLucyEnv).getConnectionList(aConnectionTypeIdentifier);
    // The backend fills its table from the connections here, before any Swing component exists.
    backend = new ChooserBackend(this, connections);
  }

  /**
   * Return the Swing component containing the GUI.
   */
  public final JComponent getComponent() {
    // Built lazily on the first call. Until then textField is null and getCurrentText returns an
    // empty string.
    if (component == null) {
      textField = createTextField();
      component = createComponent(textField, createManageAction(), createConnectAction());
    }
    return component;
  }

  /**
   * Re-sorts the rows of the table model, favorites first.
   */
  public void refreshRows() {
    // Rebuilding the table fires model events, and the flag keeps the popup closed meanwhile. The
    // previous value is restored in finally, so an outer suppression stays in force.
    boolean old = backend.isAutoCompleteEnabled();
    try {
      backend.setPopupMayShow(false);
      // collect the current rows
      DefaultTableModel model = (DefaultTableModel) backend.getResultsModel();
      ArrayList<ConnectionContainer> ccData = new ArrayList<>();
      Vector data = model.getDataVector();
      // Each row holds a single ConnectionContainer in column 0.
      for (Object datum : data) {
        ((ArrayList) ccData).add(((Vector) datum).get(0));
      }
      // sort the rows
      ccData.sort(COMPARATOR);
      // Rows are cleared and re-added in sorted order. This includes the row built from the typed
      // text when a filter is active.
      model.setRowCount(0);
      for (ConnectionContainer cc : ccData) {
        backend.tableModel.addRow(new Object[]{cc});
      }
      backend.tableModel.fireTableDataChanged();
    } finally {
      backend.setPopupMayShow(old);
    }
  }

  private JTextField createTextField() {
    SearchTextField textField = new SearchTextField(backend);
    textField.setColumns(50);
    return textField;
  }

  private ILcdAction createManageAction() {
    ILcdAction action = ConnectionManager.getInstance(lucyEnv).createManageAction(connectionTypeIdentifier);
    // "Name" is the Swing Action.NAME key, so the constructor's title replaces the action's label.
    action.putValue("Name", cacheDialogTitle);
    return action;
  }

  private ILcdAction createConnectAction() {
    return new ALcdAction(TLcyLang.getString("Connect")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        connect();
      }
    };
  }

  protected final void connect() {
    String currentText = getCurrentText();
    // The typed text is registered as a connection before the subclass is notified.
    if (currentText != null) {
      ConnectionManager.getInstance(lucyEnv).addConnections(
          ConnectionContainer.create(currentText, connectionTypeIdentifier, false, ConnectionContainer.FavoriteState.UNKNOWN));
      onConnected(currentText);
    }
  }

  private void selectConnection(ConnectionContainer aSelectedDataSource) {
    // The chosen container is registered again through the manager before the subclass gets its
    // source.
    ConnectionManager.getInstance(lucyEnv).addConnections(aSelectedDataSource);
    onSourceSelected(aSelectedDataSource.getSource());
  }

  public final String getCurrentText() {
    if (textField != null) {
      return textField.getText();
    }
    return "";
  }

  public final void setCurrentText(String aCurrentText) {
    if (textField != null) {
      textField.setText(aCurrentText);
    }
  }

  /**
   * Called when the user chooses an URL by clicking the "Connect" button.
   *
   * @param aText the text in the text field.
   */
  protected abstract void onConnected(String aText);

  /**
   * Called when the user clicks a URL in the dropdown.
   *
   * @param aSource the data source.
   */
  protected abstract void onSourceSelected(String aSource);

  protected abstract JComponent createComponent(JTextField aTextField, ILcdAction aManageAction, ILcdAction aConnectAction);

  static class ChooserBackend implements AutoCompletePopup.AutoCompleteCallbacks {
    private final ConnectionManagerBase panel;
    private final List<ConnectionContainer> possibleValues;
    private final SearchMatcher search = new SearchMatcher();
    /**
     * One-column model in which every cell holds a ConnectionContainer.
     */
    private final DefaultTableModel tableModel = new DefaultTableModel(0, 1) {
      @Override
      public Class<?> getColumnClass(int columnIndex) {
        return ConnectionContainer.class;
      }
    };
    private final ConnectionCellRenderer renderer = new ConnectionCellRenderer(new FavoriteIconProvider());
    private boolean popupMayShow = true;

    ChooserBackend(ConnectionManagerBase aURLChooserPanel, List<ConnectionContainer> aPossibleValues) {
      panel = aURLChooserPanel;
      possibleValues = aPossibleValues;
      addRows(aPossibleValues);
    }

    @Override
    public TableModel getResultsModel() {
      return tableModel;
    }

    @Override
    public TableCellRenderer createResultRenderer() {
      return renderer;
    }

    private ArrayList<ConnectionContainer> matchRows(String aSearchString) {
      ArrayList<ConnectionContainer> matchedRows = new ArrayList<>();
      for (ConnectionContainer row : possibleValues) {
        if (search.matches(aSearchString, getResultText(row))) {
          matchedRows.add(row);
        }
      }
      return matchedRows;
    }

    @Override
    public void userInputChanged(String aUserInput) {
      // The renderer gets the same input and matcher as the filtering below, so drawing and
      // matching agree.
      renderer.iconRenderer.setSearchText(aUserInput, search);
      List<ConnectionContainer> matchingRows = matchRows(aUserInput);
      tableModel.setRowCount(0);
      // Non-empty input is offered as the first row, so it can be picked even when it matches no
      // stored connection. Matches follow in comparator order.
      if (!aUserInput.isEmpty()) {
        tableModel.addRow(new Object[]{ConnectionContainer.createFromSource(aUserInput)});
      }

      addRows(matchingRows);
    }

    private void addRows(List<ConnectionContainer> aUnsortedRows) {
      // Sorts a copy, so the shared connections list keeps its own order.
      List<ConnectionContainer> collection = new ArrayList<>(aUnsortedRows);
      collection.sort(COMPARATOR);
      for (ConnectionContainer s : collection) {
        tableModel.addRow(new Object[]{s});
      }
    }

    public void resetRows() {
      // Same suppression pattern as refreshRows, with the previous flag restored in finally.
      boolean old = popupMayShow;
      try {
        setPopupMayShow(false);
        tableModel.setRowCount(0);
        addRows(possibleValues);
      } finally {
        setPopupMayShow(old);
      }
    }

    @Override
    public void resultSelected(Object aResult) {
      panel.selectConnection((ConnectionContainer) aResult);
    }

    @Override
    public String getResultText(Object aResult) {
      return ((ConnectionContainer) aResult).getDisplayName();
    }

    @Override
    public boolean isAutoCompleteEnabled() {
      return popupMayShow;
    }

    public void setPopupMayShow(boolean aPopupMayShow) {
      popupMayShow = aPopupMayShow;
    }

    @Override
    public boolean isSelectFirstResultEnabled() {
      return false;
    }

  }

  /**
   * One renderer reuses the same panels for every cell, so each call clears them before adding
   * content.
   */
  static class ConnectionCellRenderer implements TableCellRenderer {
    private final JPanel rowPanel = new JPanel(new BorderLayout());
    private final JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final SearchResultRenderer iconRenderer;
    private final JLabel favoritesLabel = new JLabel(TLcyLang.getString("Favorites"));
    private final JLabel historyLabel = new JLabel(TLcyLang.getString("History"));

    public ConnectionCellRenderer(ILcdObjectIconProvider aObjectIconProvider) {
      iconRenderer = new SearchResultRenderer(aObjectIconProvider);
      rowPanel.setOpaque(false);
      headerPanel.setOpaque(false);
      headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    }

    private void showSection(boolean aFavorite) {
      headerPanel.add(aFavorite ? favoritesLabel : historyLabel);
      headerPanel.setBackground(rowPanel.getBackground());
      rowPanel.add(headerPanel, BorderLayout.NORTH);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
      ConnectionContainer cc = (ConnectionContainer) value;
      Component panel = iconRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      rowPanel.removeAll();
      headerPanel.removeAll();
      // A header goes above row 0 and above the first non-favorite that follows a favorite. This
      // relies on rows being ordered favorites first. With no favorites, only a History header
      // shows, at the top.
      if (row == 0) {
        showSection(cc.isFavorite());
      } else {
        ConnectionContainer elementBefore = (ConnectionContainer) table.getModel().getValueAt(row - 1, column);
        if (elementBefore.isFavorite() && !cc.isFavorite()) {
          showSection(cc.isFavorite());
        }
      }
      rowPanel.add(panel, BorderLayout.CENTER);
      // Row heights only grow. A row that once showed a header keeps the taller height after the
      // header is gone.
      if (table.getRowHeight(row) < rowPanel.getPreferredSize().height) {
        table.setRowHeight(row, rowPanel.getPreferredSize().height);
      }

      return rowPanel;
    }

  }

  private static class SearchTextField extends JTextField {
    /**
     * Width in pixels of the dropdown strip at the right edge. It is shared by click handling,
     * painting and cursor switching.
     */
    final static int BUTTON_WIDTH = 20;
    private final ChooserBackend backend;
    private final AutoCompletePopup searchHandler;

    private SearchTextField(ChooserBackend aCacheBackend) {
      backend = aCacheBackend;
      searchHandler = AutoCompletePopup.install(this, backend);
      addMouseMotionListener(new CursorListener());
      addFocusListener(new FocusAdapter() {
        @Override
        public void focusGained(FocusEvent e) {
          // Every focus gain shows the full list again and drops any earlier filter.
          backend.resetRows();
        }
      });
      addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          Point point = e.getPoint();
          // A click in the rightmost BUTTON_WIDTH pixels opens the popup. With a width of 300,
          // that means x >= 280.
          if (point.x >= e.getComponent().getWidth() - BUTTON_WIDTH) {
            searchHandler.showPopup();
          }
        }
      });
    }

    @Override
    public void setText(String t) {
      // Setting text from code must not open the autocomplete popup. The earlier flag value is
      // restored afterwards.
      boolean old = backend.isAutoCompleteEnabled();
      try {
        backend.setPopupMayShow(false);
        super.setText(t);
      } finally {
        backend.setPopupMayShow(old);
      }
    }

    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (isEnabled()) {
        ArrowIcon icon = new ArrowIcon(16);
        icon.setColor(Color.GRAY);
        Insets i = getInsets();
        g.setColor(SamplesUtil.getButtonBackgroundColor());
        // The strip starts BUTTON_WIDTH from the right edge and stays within the top and bottom
        // insets.
        g.fillRect(getWidth() - BUTTON_WIDTH, i.top, BUTTON_WIDTH - i.right, getHeight() - i.top - i.bottom);
        // The icon sits 16 pixels from the right edge and is centered vertically within the
        // insets. Height 30, insets 5 and 5, and an icon 16 high give y = 5 + (30 - 5 - 5 - 16) /
        // 2 = 7.
        icon.paintIcon(this, g, getWidth() - 16, i.top + (getHeight() - i.top - i.bottom - icon.getIconHeight()) / 2);
      }
    }


    private class CursorListener implements MouseMotionListener {
      private final Cursor normalCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
      private final Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

      @Override
      public void mouseDragged(MouseEvent e) {
      }

      @Override
      public void mouseMoved(MouseEvent e) {
        // The hand cursor shows over the strip only while enabled, the same condition under which
        // paintComponent draws it.
        if (isEnabled() && getWidth() - e.getX() < BUTTON_WIDTH) {
          setCursor(handCursor);
        } else {
          setCursor(normalCursor);
        }
      }
    }
  }

  static class FavoriteIconProvider implements ILcdObjectIconProvider {
    private ILcdIcon favoriteIcon = TLcdIconFactory.create("favorite");
    /**
     * A blank icon the size of the favorite icon, so history rows line up their text with favorite
     * rows.
     */
    private ILcdIcon historyIcon = new FillerIcon(favoriteIcon.getIconWidth(), favoriteIcon.getIconHeight());

    @Override
    public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
      ConnectionContainer cc = (ConnectionContainer) aObject;
      if (cc.isFavorite()) {
        return favoriteIcon;
      }
      return historyIcon;
    }

    @Override
    public boolean canGetIcon(Object aObject) {
      return true;
    }
  }
}
