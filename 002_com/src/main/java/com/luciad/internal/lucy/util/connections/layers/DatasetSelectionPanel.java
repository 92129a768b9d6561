/*
 * Presents an ordered list of datasets as a one-column table with visibility check boxes, a
 * select-all header, move and refresh buttons, and a loading card that can replace the table.
 * Callers pass datasets to setDatasets, read the visible ones with selectedDatasets, and listen
 * for "selectedDatasets" and "highlightedDataset" property changes. The table model's rows never
 * move. Reordering and filtering are done by rebuilding the row sorter in updateSorter, which
 * orders rows by their position in the datasets list. With a filter, it instead orders them by
 * title match and hides rows that fail matchesFilter.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.gui.table.RowClickListener;
import com.luciad.internal.samples.common.text.TextMatchComparatorFactory;
import com.luciad.util.ILcdChangeListener;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.TableRowSorter;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.util.Comparator.comparing;
import static java.util.Comparator.comparingInt;

/**
 * Control that shows a list of datasets with check boxes to select them, actions to
 * reorder them and an action to refresh them.
 */
final class DatasetSelectionPanel {
  final static Color TRANSPARENT = new Color(255, 255, 255, 0);
  private final static String LOADING_CARD = "loading";
  private final static String TABLE_CARD = "table";

  /**
   * cellRenderer and selectAllAction are initialized before the constructor body runs, and
   * createTable relies on this when it registers them with the table.
   */
  final DatasetCellRenderer cellRenderer = new DatasetCellRenderer();
  final JTable table;

  /**
   * The authoritative order of the datasets. The move actions change it and the unfiltered sorter
   * reads it.
   */
  final List<LayerDescriptor> datasets = new ArrayList<>();
  /**
   * Holds only the four move actions. The refresh action stays outside this list, so
   * updateActionStates never disables it.
   */
  final List<ILcdAction> actions = new ArrayList<>();
  final ILcdAction refreshAction;
  final SelectAllAction selectAllAction = new SelectAllAction(this);

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private final JPanel mainPanel;
  /**
   * Fires for any change event from a dataset, not only for visibility changes.
   */
  private final ILcdChangeListener selectionListener = changeEvent -> fireSelectionChanged("selectedDatasets");
  private final ILcdChangeListener selectAllUpdater = changeEvent -> selectAllAction.updateState();
  private final CardLayout cardLayout;
  private final Container cardPanel;
  private String filterText = null;

  public DatasetSelectionPanel(Runnable refreshListener) {
    table = createTable();
    actions.addAll(createActions());
    refreshAction = createRefreshAction(refreshListener);
    JToolBar actionBar = createToolBar();
    actions.stream()
        .map(TLcdSWAction::new)
        .forEach(actionBar::add);
    actionBar.addSeparator();
    actionBar.add(new TLcdSWAction(refreshAction));
    mainPanel = new JPanel(new BorderLayout());
    cardLayout = new CardLayout();
    cardPanel = new JPanel();
    cardPanel.setLayout(cardLayout);
    JScrollPane scrollPane = new JScrollPane(table);
    cardPanel.add(scrollPane, TABLE_CARD);
    JLabel loadingLabel = new JLabel(Language.getString("Loading"));
    loadingLabel.setIcon(new TLcdSWIcon(TLcdIconFactory.create("busy")));
    cardPanel.add(wrapInPanel(loadingLabel), LOADING_CARD);
    cardLayout.show(cardPanel, TABLE_CARD);
    mainPanel.add(cardPanel, BorderLayout.CENTER);
    mainPanel.add(actionBar, BorderLayout.EAST);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(name, listener);
  }

  /**
   * Returns the highlighted row's dataset, or null when nothing is highlighted. The view row is
   * converted to a model row because the sorter reorders and hides rows.
   */
  public LayerDescriptor selectedDataset() {
    int viewRow = table.getSelectedRow();
    return viewRow != -1 ?
           (LayerDescriptor) table.getModel().getValueAt(table.convertRowIndexToModel(viewRow), 0) :
           null;
  }

  public List<LayerDescriptor> selectedDatasets() {
    return datasets.stream()
        .filter(LayerDescriptor::getVisible)
        .collect(Collectors.toList());
  }

  public void setFilterText(String filterText) {
    // Blank or whitespace-only text such as "  " turns filtering off, the same as null.
    this.filterText = filterText == null || filterText.trim().isEmpty() ? null : filterText;
    cellRenderer.setFilterText(this.filterText);
    updateSorter();
    updateActionStates();
    selectAllAction.updateState();
  }

  public void setDatasets(List<LayerDescriptor> datasets) {
    this.datasets.forEach(dataset -> {
      dataset.removeChangeListener(selectionListener);
      dataset.removeChangeListener(selectAllUpdater);
    });
    // The new model is installed and the list copied before updateSorter runs, because the sorter
    // reads both. A dataset present in both the old and new lists is detached and then reattached,
    // so this step does not register its listeners twice.
    table.setModel(new DatasetTableModel(datasets));
    this.datasets.clear();
    this.datasets.addAll(datasets);
    updateSorter();
    this.datasets.forEach(dataset -> {
      dataset.addChangeListener(selectionListener);
      dataset.addChangeListener(selectAllUpdater);
    });
    selectAllAction.updateState();
  }

  public void showLoading(boolean loading) {
    if (loading) {
      cardLayout.show(cardPanel, LOADING_CARD);
    } else {
      cardLayout.show(cardPanel, TABLE_CARD);
    }
  }

  public JComponent getComponent() {
    return mainPanel;
  }

  private JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar(SwingConstants.VERTICAL);
    toolBar.setFloatable(false);
    toolBar.setOpaque(false);
    toolBar.setBackground(TRANSPARENT);
    return toolBar;
  }

  private JTable createTable() {
    JTable table = new JTable();
    table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    table.setModel(new DatasetTableModel(Collections.emptyList()));
    table.setDefaultRenderer(LayerDescriptor.class, cellRenderer);
    table.setAutoCreateRowSorter(false); // will be created explicitly
    table.getTableHeader().setDefaultRenderer(new SelectAllHeaderRenderer(selectAllAction, table));
    table.getTableHeader().setEnabled(false);
    table.setRowHeight(table.getRowHeight() + 5);
    RowClickListener clickListener = new RowClickListener();
    table.addMouseListener(clickListener);
    table.getTableHeader().addMouseListener(clickListener);
    // Only the final event of a selection gesture is handled, so listeners see one
    // "highlightedDataset" change per selection.
    table.getSelectionModel().addListSelectionListener(e -> {
      if (!e.getValueIsAdjusting()) {
        fireSelectionChanged("highlightedDataset");
        updateActionStates();
      }
    });
    return table;
  }

  private List<ILcdAction> createActions() {
    ALcdAction moveToTopAction = new MoveToTopAction(this);
    moveToTopAction.setIcon(TLcdIconFactory.create("to_top"));
    ALcdAction moveUpAction = new MoveUpAction(this);
    moveUpAction.setIcon(TLcdIconFactory.create("move_up"));
    ALcdAction moveDownAction = new MoveDownAction(this);
    moveDownAction.setIcon(TLcdIconFactory.create("move_down"));
    ALcdAction moveToBottomAction = new MoveToBottomAction(this);
    moveToBottomAction.setIcon(TLcdIconFactory.create("to_bottom"));

    return Arrays.asList(moveToTopAction, moveUpAction, moveDownAction, moveToBottomAction);
  }

  private ILcdAction createRefreshAction(Runnable refreshListener) {
    ALcdAction refreshAction = new RefreshAction(this, refreshListener);
    refreshAction.setIcon(TLcdIconFactory.create("refresh"));
    refreshAction.setShortDescription(Language.getString("Refresh"));
    return refreshAction;
  }

  /**
   * Removes the dataset, then inserts it at newIndex clamped to the range 0 to the size of the
   * shortened list, so out-of-range indexes from the move actions land at an end. Example: moving
   * the dataset at index 2 of 4 to index 3 removes it (size becomes 3), then inserts it at 3, the
   * end.
   */
  final void moveDataset(LayerDescriptor dataset, int newIndex) {
    List<LayerDescriptor> prevSelection = selectedDatasets();
    datasets.remove(dataset);
    datasets.add(min(max(0, newIndex), datasets.size()), dataset);
    updateSorter();
    // List equality is order-sensitive, so swapping two visible datasets fires an event. With A
    // visible, B hidden and C visible, moving B to the top leaves [A, C] unchanged and fires
    // nothing.
    if (!prevSelection.equals(selectedDatasets())) {
      fireSelectionChanged("selectedDatasets");
    }
  }

  private void updateSorter() {
    TableRowSorter<DatasetTableModel> sorter = null;
    if (filterText == null) {
      sorter = new TableRowSorter<>(((DatasetTableModel) table.getModel()));
      // Sorting ascending by list index makes the view order match the datasets list after each
      // move.
      sorter.setComparator(0, comparingInt(datasets::indexOf));
    } else {
      sorter = new TableRowSorter<>(((DatasetTableModel) table.getModel()));
      TextMatchComparatorFactory comparatorFactory = new TextMatchComparatorFactory();
      // With a filter, rows are ordered by comparing their titles with the filter-specific
      // comparator. Rows that fail matchesFilter are hidden.
      sorter.setComparator(0, comparing(DatasetCellRenderer::labelOf, comparatorFactory.comparatorFor(filterText)));
      sorter.setRowFilter(new SelectedRowFilter(this));
    }

    // The highlighted dataset is read through the old sorter before the new one is installed. It
    // is then found again by model row, so the same dataset stays highlighted at its new view row,
    // or nothing is highlighted if it is now filtered out.
    LayerDescriptor selectedDataset = selectedDataset();
    table.setRowSorter(sorter);
    sorter.setSortKeys(Collections.singletonList(
        new RowSorter.SortKey(0, SortOrder.ASCENDING)));
    if (selectedDataset != null) {
      int modelRow = ((DatasetTableModel) table.getModel())
          .indexOf(selectedDataset);
      if (modelRow != -1) {
        int viewRow = table.convertRowIndexToView(modelRow);
        if (viewRow != -1) {
          table.setRowSelectionInterval(viewRow, viewRow);
        }
      }
    }
  }

  /**
   * A null filter and null datasets always pass.
   */
  final boolean matchesFilter(LayerDescriptor dataset) {
    return filterText == null || dataset == null || dataset.matchesSearch(filterText);
  }

  private void updateActionStates() {
    // Moving is allowed only without a filter, because filtered rows are ordered by title rather
    // than list position. It also requires a highlighted row.
    actions.forEach(action -> action.setEnabled(filterText == null && selectedDataset() != null));
  }

  private void fireSelectionChanged(String property) {
    // Because both values are null, PropertyChangeSupport delivers the event every time instead of
    // suppressing it as unchanged.
    changeSupport.firePropertyChange(new PropertyChangeEvent(this, property, null, null));
  }

  /**
   * Placing the label at NORTH keeps it at the top of the card instead of stretching it over the
   * whole area.
   */
  private static JComponent wrapInPanel(JComponent comp) {
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(comp, BorderLayout.NORTH);
    return panel;
  }
}
