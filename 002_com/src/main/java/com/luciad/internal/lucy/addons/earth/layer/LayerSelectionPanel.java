package com.luciad.internal.lucy.addons.earth.layer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import com.luciad.gui.swing.SwingIconAdapter;
import com.luciad.internal.lucy.util.LucyUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Panel allowing the user to select layers (or other objects), optionally taken from a chosen map.
 */
public class LayerSelectionPanel extends JPanel {
  /**
   * Stays null when the panel has no maps; every use either checks hasMaps or is only reached from
   * its own item listener.
   */
  JComboBox mapSelector;
  private JTable layerTable;
  LayerTableModel layerModel;
  private boolean hasMaps;
  private ILcdFilter layerFilter;
  /**
   * Starts below any real width, so the first updateIconColumnWidth call always applies.
   */
  private int maxIconWidth = -1;
  private JButton selectAllButton;
  private JButton selectNoneButton;

  /**
   * Property we fire when the selection is turned on (if false->true) or off (true->false)
   */
  public static final String PROP_HAS_SELECTION = "my has selection";

  /**
   * Property we fire on selection size changes
   */
  public static final String PROP_SELECTION_SIZE = "my selection size";

  /**
   * Property we fire whenever the selection state of any of the rows changes.
   */
  public static final String PROP_SELECTION = "my selection";

  public LayerSelectionPanel(boolean hasMaps) {
    this(hasMaps, Language.getString("no valid layers available"));
  }

  public LayerSelectionPanel(boolean hasMaps, String noValidLayersMsg) {
    this.hasMaps = hasMaps;
    layerFilter = null;
    initialize(noValidLayersMsg);
  }

  public ILcdFilter getLayerFilter() {
    return layerFilter;
  }

  /**
   * A new filter only affects later populateFromMap calls; rows already listed stay.
   */
  public void setLayerFilter(ILcdFilter layerFilter) {
    if (layerFilter != this.layerFilter) {
      this.layerFilter = layerFilter;
    }
  }

  /**
   * Configures the panel to use the given list of views and adds the items of the first view of
   * that list.
   *
   * @param maps the list of views to choose items from
   */
  public void setMaps(ILcyMapManager maps) {
    if (!hasMaps) throw new IllegalStateException("panel has no maps");

    mapSelector.removeAllItems();
    for (int i = 0; i < maps.getMapComponentCount(); i++) {
      ILcyMapComponent nextView = maps.getMapComponent(i);
      mapSelector.addItem(nextView);
    }

    if (mapSelector.getItemCount() > 0) {
      mapSelector.setSelectedIndex(0);
    }
  }

  /**
   * Removes all layers in the panel that belong to the given map.
   */
  final void removeLayersOfMap(ILcyMapComponent comp) {
    if (comp == null) return;

    ILcdGXYView mv = comp.getMainGXYView();
    // iterate in reverse order from highest model to lowest, so that
    // the row remove operation won't alter the indices of the rows
    // yet to remove
    int modelCount = layerModel.size();
    for (int i = modelCount - 1; i >= 0; i--) {
      LayerRow row = layerModel.getRow(i);
      // iterate through the layers of the view, to compare with the row value
      boolean found = false;
      for (int map = 0; map < mv.layerCount(); map++) {
        // Rows are matched to layers by identity, so only rows holding the same layer instances
        // are removed.
        if (row.getValue() == mv.getLayer(map)) {
          found = true;
          break;
        }
      }
      if (found) {
        layerModel.removeRow(i);
      }
    }
  }

  /**
   * Removes all layers that are displayed in the listing. Does not change the currently selected
   * item in the combobox.
   */
  public void removeAllLayers() {
    layerModel.removeAllLayers();
    if (hasMaps) mapSelector.removeAllItems();
  }

  /**
   * Adds all non-filtered layers in the given view to the list of managers. Does not change the
   * currently selected item in the combobox.
   *
   * @param set the view to pick items from
   */
  final void populateFromMap(ILcyMapComponent set) {
    // the selector has no selected map once it has been emptied
    if (set == null) return;

    ILcdGXYView mv = set.getMainGXYView();

    // iterate over all layers
    for (Enumeration enumeration = mv.layers(); enumeration.hasMoreElements(); ) {
      ILcdGXYLayer gxyLayer = (ILcdGXYLayer) enumeration.nextElement();
      if (layerFilter != null && !layerFilter.accept(gxyLayer)) {
        continue;
      }
      // create icon
      SwingIconAdapter icon = gxyLayer.getIcon() != null ? new SwingIconAdapter(gxyLayer.getIcon()) : null;

      // extract label
      String capPath = LucyUtil.buildLabelPath(mv.getRootNode(), gxyLayer);
      // The label path from the view's root node is preferred; the layer's own label is used when
      // that gives none.
      String label = capPath != null ? capPath : gxyLayer.getLabel();

      addLayer(gxyLayer, label, icon);
    }
  }

  /**
   * Adds a layer with only text (no icon) to the table.
   *
   * @param layer the layer (or layer factory) to add
   * @param label the label to use for the layer
   */
  public void addLayer(Object layer, String label) {
    addLayer(layer, label, null);
  }

  /**
   * Adds a layer to the table.
   *
   * @param layer the layer (or layer factory) to add
   * @param label the label to use for the layer
   * @param icon  the icon to use for the layer - may be null if no icon should be used
   */
  public void addLayer(Object layer, String label, Icon icon) {
    // Only a non-null icon can widen the icon column; rows without icons leave it as is.
    if (icon != null) {
      updateIconColumnWidth(icon.getIconWidth());
    }
    // New rows always start unselected.
    layerModel.addRow(new LayerRow(layer, icon, label, false));
  }

  /**
   * Updates the width of the icon column if width is greater.
   */
  private void updateIconColumnWidth(int width) {
    // The column only ever grows; min and max are both set, so its width stays fixed at the widest
    // icon seen.
    if (width > maxIconWidth) {
      maxIconWidth = width;
      TableColumn col = layerTable.getColumnModel().getColumn(LayerTableModel.ICON_COLUMN);
      col.setMinWidth(maxIconWidth);
      col.setMaxWidth(maxIconWidth);
    }
  }

  /**
   * Returns the number of selected objects.
   */
  public int getSelectedCount() {
    return layerModel.getSelectedCount();
  }

  public boolean hasSelection() {
    return getSelectedCount() > 0;
  }

  /**
   * Returns the list of selected objects.
   */
  public Object[] getSelectedObjects() {
    ArrayList results = new ArrayList();
    for (int i = 0; i < layerModel.size(); i++) {
      LayerRow row = layerModel.getRow(i);
      // The placeholder row shown for an empty list holds no layer and is skipped.
      if (row != layerModel.placeholderRow && row.isSelected()) {
        results.add(row.getValue());
      }
    }
    return results.toArray();
  }

  /**
   * Returns true if any layer of the maps in the map selector is accepted by the layer filter.
   */
  public boolean hasAcceptedObjects() {
    if (!hasMaps) throw new IllegalStateException("panel has no maps");

    // Scans the layers of every map in the selector, not only the selected one, and stops at the
    // first accepted layer; with no maps or no layers it returns false.
    for (int mapIndex = 0; mapIndex < mapSelector.getItemCount(); mapIndex++) {
      ILcyMapComponent comp = (ILcyMapComponent) mapSelector.getItemAt(mapIndex);
      ILcdGXYView mv = comp.getMainGXYView();
      for (Enumeration enumeration = mv.layers(); enumeration.hasMoreElements(); ) {
        Object object = enumeration.nextElement();
        if (layerFilter == null || layerFilter.accept(object)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Returns the number of currently displayed objects.
   */
  public int getLayerCount() {
    return layerModel.size();
  }


  /**
   * Returns the map item at the given index in the list of currently displayed objects.
   */
  public Object getLayer(int i) {
    // While the list is empty, getRow returns the placeholder row for any index, so this returns
    // null.
    return layerModel.getRow(i).getValue();
  }

  /**
   * Selects the first object to ensure that there is a default selection, if there is none and
   * objects exist.
   */
  public void selectFirstIfNone() {
    // setSelected notifies table listeners, so this can fire the selection properties.
    if (getLayerCount() > 0 && !hasSelection()) {
      setSelected(0, true);
    }
  }


  /**
   * Sets all and only objects from the provided set selected.
   */
  public void setSelectedObjects(Set newSet) {
    for (int i = 0; i < layerModel.size(); i++) {
      // Values are tested with the set's contains, so newSet must not be null; each row fires its
      // own cell update.
      setSelected(i, newSet.contains(layerModel.getRow(i).getValue()));
    }
  }

  /**
   * Marks the given item as selected or unselected.
   */
  public void setSelected(int row, boolean selected) {
    layerModel.setRowSelected(row, selected);
  }

  /**
   * Deselects the objects.
   */
  public void deselectAll() {
    for (int i = 0; i < getLayerCount(); i++) {
      setSelected(i, false);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (hasMaps) mapSelector.setEnabled(enabled);
    layerTable.setEnabled(enabled);
    selectAllButton.setEnabled(enabled);
    selectNoneButton.setEnabled(enabled);
  }

  /**
   * Shrinks the preferred viewport size of the layer table to the preferred size of the table
   * where that is smaller.
   */
  public void fitPreferredSize() {
    // Example: a viewport of 450x400 and a table of 300x120 give 300x120; the size never grows.
    Dimension oldPref = layerTable.getPreferredScrollableViewportSize();
    Dimension tablePref = layerTable.getPreferredSize();
    layerTable.setPreferredScrollableViewportSize(new Dimension(
        Math.min(tablePref.width, oldPref.width),
        Math.min(tablePref.height, oldPref.height)
    ));
  }

  /**
   * Fires an object valued property change; lets the listeners of this package reach the
   * protected {@code firePropertyChange}.
   */
  void fireObjectPropertyChange(String propertyName, Object oldValue, Object newValue) {
    firePropertyChange(propertyName, oldValue, newValue);
  }

  private void initialize(String noValidLayersMsg) {
    setLayout(new BorderLayout());

    layerTable = new JTable();
    layerModel = new LayerTableModel(noValidLayersMsg);
    // setModel builds the three columns from the model, so the column configuration below must
    // follow it.
    layerTable.setModel(layerModel);
    layerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Row highlighting is neutralised by reusing the normal colours; the checkbox column carries
    // the selection.
    layerTable.setSelectionForeground(layerTable.getForeground());
    layerTable.setSelectionBackground(layerTable.getBackground());
    layerTable.setCellEditor(new DefaultCellEditor(new JCheckBox()));
    layerTable.setShowGrid(false);
    layerTable.setTableHeader(null);

    // configure columns
    final int checkboxWidth = (int) new JCheckBox().getPreferredSize().getWidth();
    layerTable.getColumnModel().getColumn(0).setMinWidth(checkboxWidth);
    layerTable.getColumnModel().getColumn(0).setMaxWidth(checkboxWidth);
    layerTable.getColumnModel().getColumn(0).setResizable(false);

    // Gives the icon column a 10 pixel starting width; wider icons widen it later.
    updateIconColumnWidth(10);
    layerTable.getColumnModel().getColumn(1).setResizable(false);

    for (int i = 0; i < layerTable.getColumnModel().getColumnCount(); i++) {
      // Each column's renderer is wrapped below so its cells look disabled when the table is
      // disabled.
      TableCellRenderer renderer = layerTable.getCellRenderer(0, i);
      if (renderer == null) {
        if (Icon.class.isAssignableFrom(layerModel.getColumnClass(i))) {
          renderer = new IconCellRenderer();
        } else {
          renderer = new TextCellRenderer();
        }
      }
      layerTable.getColumnModel().getColumn(i).setCellRenderer(new EnabledCellRenderer(renderer));
    }

    // The listener reads the model's current selection in its constructor, so it is added only
    // after the model is set.
    layerModel.addTableModelListener(new SelectionStateListener(this));
    
    // the map selector
    if (hasMaps) {
      // Created only when the panel has maps; the item listener is attached before any items are
      // added, so the first selection already fills the table.
      mapSelector = new JComboBox();
      mapSelector.addItemListener(new MapSelectionListener(this));
      JPanel tp = new JPanel();
      tp.setLayout(new FlowLayout(FlowLayout.LEFT));
      tp.add(new JLabel(Language.getString("Choose a 2D Map")));
      tp.add(mapSelector);
      add(tp, BorderLayout.NORTH);
    }
    add(new JScrollPane(layerTable), BorderLayout.CENTER);

    selectAllButton = new JButton(Language.getString("Select all"));
    selectAllButton.addActionListener(new SelectAllListener(this));
    selectNoneButton = new JButton(Language.getString("Select none"));
    selectNoneButton.addActionListener(new SelectNoneListener(this));
    JPanel btnPanel = new JPanel();
    btnPanel.setLayout(new FlowLayout());
    btnPanel.add(selectAllButton);
    btnPanel.add(selectNoneButton);
    add(btnPanel, BorderLayout.SOUTH);
  }
}
