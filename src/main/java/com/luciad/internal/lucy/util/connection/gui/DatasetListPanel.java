/*
 * Shows datasets in a one-column table where each row has a check box and a name, with a vertical
 * toolbar of move and refresh actions. The datasets list holds the user's order, while the table
 * model keeps its own copy. The row sorter reproduces the list order by comparing list positions,
 * so a move only reorders the list and rebuilds the sorter. A search string switches the sorter to
 * filtering and match ordering and disables the move actions. Check-box changes and row
 * highlighting reach listeners as selectedDatasets and highlightedDataset property events.
 */
package com.luciad.internal.lucy.util.connection.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.gui.swing.TLinRenderedButtonClickedMouseListener;
import com.luciad.internal.samples.common.search.SearchMatcher;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Panel showing the available datasets in a selectable, reorderable list.
 */
final class DatasetListPanel {
  /**
   * Fully transparent white (alpha 0), used as the background of the toolbar and of the renderer
   * panel.
   */
  private final static Color TRANSPARENT_COLOR = new Color(255, 255, 255, 0);

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Registered on every dataset in setDatasets, so any change event from a dataset is reported as
   * a selectedDatasets property event.
   */
  private final ILcdChangeListener selectionChangeListener = event -> firePropertyChangeEvent("selectedDatasets");

  final DatasetCellRenderer cellRenderer = new DatasetCellRenderer();
  final JTable table;
  private final JPanel panel;
  /**
   * Current display order, as set by setDatasets and the move actions. It is also the source of
   * the checked-dataset list and of the sort order when no search is active.
   */
  private final List<ServiceConnectionHandler.Dataset> datasets = new ArrayList<>();
  /**
   * Holds only the four move actions, whose enabled state updateActionStates controls;
   * refreshAction is kept outside it, so updateActionStates never touches it.
   */
  final List<ILcdAction> actions = new ArrayList<>();
  final ILcdAction refreshAction;
  /**
   * Null when no search is active; setSearchString stores null for null or blank input, never an
   * empty string.
   */
  private String searchString = null;

  /**
   * The runnable is run when the refresh action fires. Actions are created after the table so that
   * updateActionStates can read its selection. The toolbar lists the move actions, a separator,
   * then refresh.
   */
  public DatasetListPanel(Runnable aRefreshDatasets) {
    table = createTable();
    actions.addAll(createMoveActions());
    refreshAction = createRefreshAction(aRefreshDatasets);
    updateActionStates();

    JToolBar toolBar = createToolBar();
    actions.stream().map(TLcdSWAction::new).forEach(toolBar::add);
    toolBar.addSeparator();
    toolBar.add(new TLcdSWAction(refreshAction));

    panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(table), BorderLayout.CENTER);
    panel.add(toolBar, BorderLayout.EAST);
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
  }

  /**
   * Returns the highlighted row's dataset, not the checked ones: the view row is mapped through
   * the sorter to a model row, or null is returned when nothing is highlighted.
   */
  public ServiceConnectionHandler.Dataset getSelectedDataset() {
    int selectedRow = table.getSelectedRow();
    return selectedRow != -1 ? (ServiceConnectionHandler.Dataset) table.getModel().getValueAt(table.convertRowIndexToModel(selectedRow), 0) : null;
  }

  /**
   * Returns the checked datasets in current list order, regardless of search filtering.
   */
  public List<ServiceConnectionHandler.Dataset> getSelectedDatasets() {
    return datasets.stream()
                   .filter(ServiceConnectionHandler.Dataset::isSelected)
                   .collect(Collectors.toList());
  }

  /**
   * The renderer receives the search first so rebuilt rows highlight matches. The sorter is then
   * replaced, and the actions are updated last because moves are disabled while searching.
   */
  public void setSearchString(String aSearchString) {
    boolean emptyString = aSearchString == null || aSearchString.trim().isEmpty();
    searchString = emptyString ? null : aSearchString;
    cellRenderer.setSearchString(searchString);
    applyFilterAndSorter();
    updateActionStates();
  }

  /**
   * The change listener moves from the old datasets to the new ones, so changes in old datasets no
   * longer produce selectedDatasets events. The list must be refilled before applyFilterAndSorter,
   * because its comparator looks up positions in this list.
   */
  public void setDatasets(List<ServiceConnectionHandler.Dataset> aAvailableDatasets) {
    datasets.forEach(dataset -> dataset.removeChangeListener(selectionChangeListener));
    table.setModel(new DatasetTableModel(aAvailableDatasets));
    datasets.clear();
    datasets.addAll(aAvailableDatasets);
    applyFilterAndSorter();
    datasets.forEach(dataset -> dataset.addChangeListener(selectionChangeListener));
  }

  public JComponent getComponent() {
    return panel;
  }

  private JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
    toolBar.setFloatable(false);
    toolBar.setOpaque(false);
    toolBar.setBackground(TRANSPARENT_COLOR);
    return toolBar;
  }

  private JTable createTable() {
    JTable table = new JTable();
    // Single selection, because getSelectedDataset and the move actions work on one highlighted
    // row.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setModel(new DatasetTableModel(Collections.emptyList()));
    table.setDefaultRenderer(ServiceConnectionHandler.Dataset.class, cellRenderer);
    table.setTableHeader(null);
    table.setRowHeight(table.getRowHeight() + 5);
    table.addMouseListener(new TLinRenderedButtonClickedMouseListener());
    // Skipping adjusting events means action states are updated and highlightedDataset fires once
    // per completed change, not repeatedly during a drag.
    table.getSelectionModel().addListSelectionListener(event -> {
      if(!event.getValueIsAdjusting()) {
        updateActionStates();
        firePropertyChangeEvent("highlightedDataset");
      }
    });
    return table;
  }

  private List<ILcdAction> createMoveActions() {
    ALcdAction moveToTopAction = new ALcdAction() {
      public void actionPerformed(ActionEvent e) {
        moveDataset(getSelectedDataset(), 0);
      }
    };
    moveToTopAction.setIcon(TLcdIconFactory.create("to_top"));

    ALcdAction moveUpAction = new ALcdAction() {
      public void actionPerformed(ActionEvent e) {
        ServiceConnectionHandler.Dataset dataset = getSelectedDataset();
        // For the first row the index becomes -1, which moveDataset clamps to 0, so the row stays
        // put.
        moveDataset(dataset, datasets.indexOf(dataset) - 1);
      }
    };
    moveUpAction.setIcon(TLcdIconFactory.create("move_up"));

    ALcdAction moveDownAction = new ALcdAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        ServiceConnectionHandler.Dataset dataset = getSelectedDataset();
        // For the last row the index is one past the end, which moveDataset clamps to the end.
        moveDataset(dataset, datasets.indexOf(dataset) + 1);
      }
    };
    moveDownAction.setIcon(TLcdIconFactory.create("move_down"));

    ALcdAction moveToBottomAction = new ALcdAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The last index is taken before moveDataset removes the dataset, so it equals the reduced
        // size and inserts at the end; for example, with 3 datasets the target 2 is the end of the
        // 2 remaining.
        moveDataset(getSelectedDataset(), datasets.size() - 1);
      }
    };
    moveToBottomAction.setIcon(TLcdIconFactory.create("to_bottom"));
    return Arrays.asList(
        moveToTopAction,
        moveUpAction,
        moveDownAction,
        moveToBottomAction
    );
  }

  private ILcdAction createRefreshAction(Runnable aRefreshDatasets) {
    ALcdAction refreshAction = new ALcdAction() {
      @Override
      public void actionPerformed(ActionEvent aActionEvent) {
        aRefreshDatasets.run();
      }
    };
    refreshAction.setIcon(TLcdIconFactory.create("refresh"));
    refreshAction.setShortDescription(TLcyLang.getString("Refresh"));
    return refreshAction;
  }

  /**
   * Removes the dataset and reinserts it at aIndex, clamped to 0 through the size after removal.
   * For example, with 3 datasets, moving the last one down gives 3, which is clamped to 2, so it
   * stays last. Rebuilding the sorter makes the table follow the new order. The checked list is
   * compared before and after because List.equals is order-sensitive: moving a checked dataset
   * past another checked one reorders getSelectedDatasets and fires selectedDatasets.
   */
  private void moveDataset(ServiceConnectionHandler.Dataset aDataset, int aIndex) {
    List<ServiceConnectionHandler.Dataset> selectedDatasets = getSelectedDatasets();
    datasets.remove(aDataset);
    datasets.add(Math.min(Math.max(0, aIndex), datasets.size()), aDataset);
    applyFilterAndSorter();
    List<ServiceConnectionHandler.Dataset> newSelectedDatasets = getSelectedDatasets();
    if (!selectedDatasets.equals(newSelectedDatasets)) {
      firePropertyChangeEvent("selectedDatasets");
    }
  }

  /**
   * This method sets the row sorter for the table. If a filter is necessary, a filter is set as well.
   */
  private void applyFilterAndSorter() {
    TableRowSorter<DatasetTableModel> sorter = null;

    if (searchString == null) {
      sorter = new TableRowSorter<>((DatasetTableModel) table.getModel());
      // Sorting on list position makes the view show the datasets list order, even though the
      // model keeps the order it was built with.
      sorter.setComparator(0, Comparator.comparingInt(datasets::indexOf));
    } else {
      sorter = new TableRowSorter<>((DatasetTableModel) table.getModel());
      SearchMatcher matcher = new SearchMatcher();
      // While searching, rows are ordered by short display name using the matcher's comparator for
      // the current search string.
      sorter.setComparator(0, Comparator.comparing(DatasetCellRenderer::getDatasetName, matcher.createComparator(searchString)));
      // Hides rows whose dataset does not match the search string; the entry identifier is the
      // model row index.
      sorter.setRowFilter(new RowFilter<DatasetTableModel, Integer>() {
        @Override
        public boolean include(Entry<? extends DatasetTableModel, ? extends Integer> entry) {
          ServiceConnectionHandler.Dataset dataset = (ServiceConnectionHandler.Dataset) entry.getModel().getValueAt(entry.getIdentifier(), 0);
          return dataset.matches(searchString);
        }
      });
    }
    // The highlighted dataset is read before the sorter is replaced, because that changes how view
    // rows map to model rows. It is reselected afterwards through its model index.
    ServiceConnectionHandler.Dataset highlightedDataset = getSelectedDataset();
    table.setRowSorter(sorter);
    // An ascending sort on the only column applies the comparator chosen above.
    sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(0, SortOrder.ASCENDING)));
    if (highlightedDataset != null) {
      int rowIndex = ((DatasetTableModel) table.getModel()).getRowIndex(highlightedDataset);
      if (rowIndex != -1) {
        int viewRowIndex = table.convertRowIndexToView(rowIndex);
        // A view index of -1 means the filter hides the dataset, so nothing is reselected.
        if (viewRowIndex != -1) {
          table.setRowSelectionInterval(viewRowIndex, viewRowIndex);
        }
      }
    }
  }

  private void updateActionStates() {
    // Move actions need both no active search, since the view order then differs from the list
    // order, and a highlighted row.
    actions.forEach(action -> action.setEnabled(searchString == null && getSelectedDataset() != null));
  }

  private void firePropertyChangeEvent(String aPropertyName) {
    // Old and new values are both null, so PropertyChangeSupport always delivers the event;
    // listeners query the panel for the current state.
    fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, aPropertyName, null, null));
  }

  /**
   * Table model for the list of datasets, with one column for the check box and the label.
   */
  private static class DatasetTableModel implements TableModel {
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while an event is being dispatched.
     */
    private final CopyOnWriteArrayList<TableModelListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Own copy of the datasets in constructor order; reordering in the panel does not change it.
     */
    private final List<ServiceConnectionHandler.Dataset> datasets = new ArrayList<>();

    DatasetTableModel(List<ServiceConnectionHandler.Dataset> aDatasets) {
      datasets.addAll(aDatasets);
      // Forwards a dataset's change event as a single-row update for that dataset's model row, so
      // the table redraws that row.
      ILcdChangeListener eventRedispatcher = aChangeEvent -> {
        ServiceConnectionHandler.Dataset dataset = (ServiceConnectionHandler.Dataset) aChangeEvent.getSource();
        TableModelEvent tableModelEvent = new TableModelEvent(this, datasets.indexOf(dataset));
        for (TableModelListener listener : listeners) {
          listener.tableChanged(tableModelEvent);
        }
      };
      datasets.forEach(aDataset -> aDataset.addChangeListener(eventRedispatcher));
    }

    public int getRowCount() {
      return datasets.size();
    }

    public int getColumnCount() {
      return 1;
    }

    @Override
    public String getColumnName(int columnIndex) {
      return "dummy - header is not shown";
    }

    public Class<?> getColumnClass(int columnIndex) {
      return ServiceConnectionHandler.Dataset.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

    /**
     * The single column ignores columnIndex and returns the dataset itself, which the renderer
     * draws.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      return datasets.get(rowIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      throw new UnsupportedOperationException("setValueAt is not available for this table model");
    }

    public void addTableModelListener(TableModelListener l) {
      listeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l) {
      listeners.remove(l);
    }

    /**
     * Model row of a dataset, or -1 when the dataset is not in this model.
     */
    int getRowIndex(ServiceConnectionHandler.Dataset aDataset) {
      return datasets.indexOf(aDataset);
    }
  }

  /**
   * Table cell renderer for the dataset list, showing the check box and the label for the labels.
   */
  private static class DatasetCellRenderer implements TableCellRenderer {
    /**
     * One panel is reused for every row; each render call overwrites its check box and text.
     */
    private final JPanel panel;
    private final JCheckBox checkBox;
    private final TableCellRenderer textRenderer;

    /**
     * Dataset from the most recent render call; the check box action writes to it.
     */
    private ServiceConnectionHandler.Dataset dataset;
    private String searchString = null;

    DatasetCellRenderer() {
      // A throwaway table, used only to obtain its default String renderer, which is added to the
      // panel as a Component.
      JTable table = new JTable();
      checkBox = new JCheckBox();
      checkBox.setOpaque(false);
      checkBox.setBorderPaintedFlat(true);
      checkBox.setMargin(new Insets(1, 0, 1, 2));
      checkBox.setFocusable(false);

      textRenderer = table.getDefaultRenderer(String.class);

      BorderLayout layout = new BorderLayout();
      layout.setHgap(15);
      layout.setVgap(10);
      panel = new JPanel(layout);
      panel.add(checkBox, BorderLayout.WEST);
      panel.add((Component) textRenderer, BorderLayout.CENTER);
      panel.setBackground(TRANSPARENT_COLOR);
      panel.setOpaque(false);

      // Sets the selected flag on the dataset stored by the most recent render call; nothing
      // happens before the first render.
      checkBox.addActionListener(event -> {
        JCheckBox eventCheckBox = (JCheckBox) event.getSource();
        if (dataset != null) {
          dataset.setSelected(eventCheckBox.isSelected());
        }
      });
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      DatasetTableModel model = (DatasetTableModel) table.getModel();

      ServiceConnectionHandler.Dataset dataset = (ServiceConnectionHandler.Dataset) value;
      this.dataset = dataset;

      checkBox.setSelected(dataset.isSelected());

      // The text is the short display name, turned into HTML with matches highlighted when a
      // search is set; isSelected picks the highlight style for highlighted rows.
      textRenderer.getTableCellRendererComponent(table, SearchHighlighter.highlightMatches(searchString, getDatasetName(dataset), isSelected), isSelected, hasFocus, row, column);

      // The tooltip shows the full display name, while the row text shows the short one.
      panel.setToolTipText(dataset.getFullDisplayName());
      return panel;
    }

    public void setSearchString(String aCurrentSearchString) {
      searchString = aCurrentSearchString;
    }

    /**
     * Shared with the search comparator, so sorting and highlighting use the same name.
     */
    static String getDatasetName(ServiceConnectionHandler.Dataset aDataset) {
      return aDataset.getShortDisplayName();
    }
  }
}
