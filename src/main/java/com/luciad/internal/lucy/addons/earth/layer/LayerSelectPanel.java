package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.gui.swing.TLcdIconSW;
import com.luciad.internal.lucy.util.LayerModelQueries;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A panel which can be used by the user to select one or more layers.
 */
public class LayerSelectPanel extends JPanel {

  /**
   * the property to indicate whether there is a selection
   */
  public static final String PROPERTY_HAS_SELECTION = "my has selection";
  /**
   * the property to indicate what the selection size was
   */
  public static final String PROPERTY_SELECTION_SIZE = "my selection size";
  /**
   * the property to indicate that the selection changed
   */
  public static final String PROPERTY_SELECTION = "my selection";

  //the combo box used to select the map 
  private JComboBox mapComboBox;
  //the table which shows the layers
  private JTable table;
  //the model of the table
  private LayerTableModel tableModel;
  //whether this panel has a dropdown box for selecting the map
  private boolean hasMapSelection;
  //the filter to accept layers from the map
  private ILcdFilter mapFilter;
  //the current width of the column with icons
  private int iconColumnWidth = -1;
  //the button to select all layers
  private JButton selectAllButton;
  //the button to deselect all layers
  private JButton selectNoneButton;

  /**
   * Constructs a new layer select panel.
   *
   * @param aHasMapSelection <code>true</code> if the panel has a dropdown box to select a map,
   *                         <code>false</code> otherwise
   */
  public LayerSelectPanel(boolean aHasMapSelection) {
    this(aHasMapSelection, TLcyLang.getString("no valid layers available"));
  }

  /**
   * Constructs a new layer select panel.
   *
   * @param aHasMapSelection <code>true</code> if the panel has a dropdown box to select a map,
   *                         <code>false</code> otherwise
   * @param aNoValidMessage  the message to display when no layers are in the model yet
   */
  public LayerSelectPanel(boolean aHasMapSelection, String aNoValidMessage) {
    hasMapSelection = aHasMapSelection;
    mapFilter = null;
    initComponents(aNoValidMessage);
  }

  public ILcdFilter getMapFilter() {
    return mapFilter;
  }

  public void setMapFilter(ILcdFilter aMapFilter) {
    // Only stores the filter; rows already listed are not filtered again.
    if (aMapFilter != mapFilter) {
      mapFilter = aMapFilter;
    }
  }

  public void setMapManager(ILcyMapManager aMapManager) {
    // Without map selection there is no combo box to fill.
    if (!hasMapSelection) {
      throw new IllegalStateException("panel has no maps");
    }
    mapComboBox.removeAllItems();
    for (int i = 0; i < aMapManager.getMapComponentCount(); i ++) {
      ILcyMapComponent mapComponent = aMapManager.getMapComponent(i);
      mapComboBox.addItem(mapComponent);
    }
    if (mapComboBox.getItemCount() > 0) {
      // Selecting a map goes through the item listener, which fills the table with that map's
      // layers.
      mapComboBox.setSelectedIndex(0);
    }
  }

  //removes all layers which belong to the given map
  private void removeLayersOfMap(ILcyMapComponent aMapComponent) {
    if (aMapComponent == null) {
      return;
    }
    ILcdGXYView sourceView = aMapComponent.getMainGXYView();
    // Walks backwards so removing row i does not shift rows that are still to be checked.
    for (int i = tableModel.size() - 1; i >= 0; i --) {
      LayerItem layer = tableModel.getLayerAt(i);
      for (int j = 0; j < sourceView.layerCount(); j ++) {
        if (layer.getLayer() == sourceView.getLayer(j)) {
          // The row is gone, so stop comparing it against further view layers.
          tableModel.removeLayer(i);
          break;
        }
      }
    }
  }

  /**
   * Lists the layers of the map selected in the dropdown box again, through the current map filter.
   */
  public void refreshLayers() {
    removeLayersOfMap((ILcyMapComponent) mapComboBox.getSelectedItem());
    addLayersOfMap((ILcyMapComponent) mapComboBox.getSelectedItem());
  }

  /**
   * Removes all layers from the panel
   */
  public void removeAllLayers() {
    tableModel.removeAllLayers();
    if (hasMapSelection) {
      // Emptying the combo box fires item events with a null selection, which the null checks in
      // the helpers ignore.
      mapComboBox.removeAllItems();
    }
  }

  //adds all layers from the given map (which can now be accessed from the dropdown box)
  private void addLayersOfMap(ILcyMapComponent aMapComponent) {
    //no map is selected, e.g. while the dropdown box is being emptied
    if (aMapComponent == null) {
      return;
    }
    ILcdGXYView sourceView = aMapComponent.getMainGXYView();
    Enumeration layers = sourceView.layersBackwards();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      if (mapFilter != null && !mapFilter.accept(layer)) {
        continue;
      }
      
      // Layers without an icon get no icon and leave the icon column width unchanged.
      Icon layerIcon = layer.getIcon() != null ? new TLcdIconSW(layer.getIcon()) : null;
      // The label is the layer's path in the view's node tree, falling back to the layer's own
      // label when no path is found.
      String layerLabel = LayerModelQueries.getLayerPathLabel(sourceView.getRootNode(), layer);

      if (layerLabel == null) {
        layerLabel = layer.getLabel();
      }
      
      addLayerWithIcon(layer, layerLabel, layerIcon);
    }
  }

  /**
   * Adds a new layer to the list of selectable layers
   *
   * @param aLayer the new layer
   * @param aLabel the label for the new layer
   */
  public void addLayer(Object aLayer, String aLabel) {
    addLayerWithIcon(aLayer, aLabel, null);
  }

  /**
   * Adds a new layer to the list of selectable layers
   *
   * @param aLayer the new layer
   * @param aLabel the label for the new layer
   * @param aIcon  the icon for the new layer
   */
  public void addLayerWithIcon(Object aLayer, String aLabel, Icon aIcon) {
    if (aIcon != null) {
      updateIconColumnWidth(aIcon.getIconWidth());
    }
    tableModel.addLayerItem(new LayerItem(aLayer, aIcon, aLabel, false));
  }

  //updates the width of the column with icons to at least the given width
  private void updateIconColumnWidth(int aWidth) {
    // The width only grows: it starts at 10, a 16-wide icon makes it 16, and a later 12-wide icon
    // keeps it at 16. Setting both min and max fixes the column at that width.
    if (aWidth > iconColumnWidth) {
      iconColumnWidth = aWidth;
      TableColumn iconCol = table.getColumnModel().getColumn(LayerTableModel.ICON_COLUMN);
      iconCol.setMinWidth(iconColumnWidth);
      iconCol.setMaxWidth(iconColumnWidth);
    }
  }

  /**
   * Returns the number of layers selected in this panel.
   *
   * @return a non-negative integer
   */
  public int getSelectedLayerCount() {
    return tableModel.getSelectedCount();
  }

  /**
   * Returns whether or not a layer is selected in this panel.
   *
   * @return <code>true</code> when a layer has been selected,
   *         <code>false</code> otherwise
   */
  public boolean hasSelection() {
    return getSelectedLayerCount() > 0;
  }

  /**
   * Returns a list of all selected layers.
   *
   * @return a list with the selected layer.
   */
  public Object[] getSelectedLayers() {
    ArrayList list = new ArrayList();
    for (int i = 0; i < tableModel.size(); i ++) {
      LayerItem layer = tableModel.getLayerAt(i);
      // The placeholder row is never returned as a layer.
      if (layer != tableModel.noValidLayer && layer.isSelected()) {
        list.add(layer.getLayer());
      }
    }
    return list.toArray();
  }

  /**
   * Returns a boolean indicating whether there are one or more layers available which
   * match the layer filter of this panel.
   *
   * @return <code>true</code> if there are one or more layers available,
   *         <code>false</code> otherwise
   */
  public boolean hasAcceptedLayers() {
    // Checks every map in the combo box, not just the selected one, and stops at the first
    // accepted layer.
    if (!hasMapSelection) {
      throw new IllegalStateException("panel has no maps");
    }

    for (int i = 0; i < mapComboBox.getItemCount(); i ++) {
      ILcyMapComponent mapComponent = (ILcyMapComponent) mapComboBox.getItemAt(i);
      ILcdGXYView sourceView = mapComponent.getMainGXYView();
      Enumeration layers = sourceView.layersBackwards();
      while (layers.hasMoreElements()) {
        Object layer = layers.nextElement();
        if ((mapFilter == null || mapFilter.accept(layer))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the number of layers in the panel.
   *
   * @return a non-negative integer
   */
  public int getLayerCount() {
    return tableModel.size();
  }

  /**
   * Returns the layer at the given index
   *
   * @param aIndex index for the layer to request
   * @return the layer at the given index
   */
  public Object getLayer(int aIndex) {
    return tableModel.getLayerAt(aIndex).getLayer();
  }

  /**
   * Performs <code>setLayerSelected(0, true)</code> if there is no selection and
   * there are layers to select
   */
  public void selectFirstIfNone() {
    if (getLayerCount() > 0 && !hasSelection()) {
      setLayerSelected(0, true);
    }
  }

  /**
   * Sets all given layers to be selected (and all other layers to unselected)
   *
   * @param aLayers a set of layers to be selected
   */
  public void setSelectedLayers(Set aLayers) {
    for (int i = 0; i < tableModel.size(); i ++) {
      LayerItem layer = tableModel.getLayerAt(i);
      // Each row is set to true or false, so rows not in the set become unselected.
      setLayerSelected(i, aLayers.contains(layer.getLayer()));
    }
  }

  /**
   * Sets the layer at the given index to be selected
   *
   * @param aIndex    the index for the layer
   * @param aSelected <code>true</code> if the layer should be selected, <code>false</code> otherwise
   */
  public void setLayerSelected(int aIndex, boolean aSelected) {
    tableModel.setSelected(aIndex, aSelected);
  }

  /**
   * Sets all layers to unselected
   */
  public void clearSelection() {
    for (int i = 0; i < getLayerCount(); i ++) {
      setLayerSelected(i, false);
    }
  }

  /**
   * Sets the complete panel to enabled or disabled.
   * While disabled, all components become gray.
   */
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    if (hasMapSelection) {
      mapComboBox.setEnabled(b);
    }
    table.setEnabled(b);
    selectAllButton.setEnabled(b);
    selectNoneButton.setEnabled(b);
  }

  /**
   * Adjust the viewport size so that the complete panel is visible.
   * This is helpful because JTable does not shrink.
   */
  public void updateViewportSize() {
    // Each dimension takes the smaller value, so the viewport can shrink to the table but never
    // grows. A 450x400 viewport with a 300x120 table becomes 300x120.
    Dimension size = table.getPreferredScrollableViewportSize();
    Dimension preferredSize = table.getPreferredSize();
    table.setPreferredScrollableViewportSize(new Dimension(
        Math.min(preferredSize.width, size.width),
        Math.min(preferredSize.height, size.height)
    ));
  }

  //initializes all subcomponents
  private void initComponents(String aNoValidMessage) {
    this.setLayout(new BorderLayout());

    //create the table
    table = new JTable();
    tableModel = new LayerTableModel(aNoValidMessage);
    table.setModel(tableModel);
    // Selection colours equal the normal colours, so the highlighted row looks unselected; the
    // checkboxes carry the real selection.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setSelectionForeground(table.getForeground());
    table.setSelectionBackground(table.getBackground());
    table.setCellEditor(new DefaultCellEditor(new JCheckBox()));
    table.setShowGrid(false);
    table.setTableHeader(null);

    //adjust the column widths
    final int checkBoxWidth = (int) new JCheckBox().getPreferredSize().getWidth();
    table.getColumnModel().getColumn(0).setMinWidth(checkBoxWidth);
    table.getColumnModel().getColumn(0).setMaxWidth(checkBoxWidth);
    table.getColumnModel().getColumn(0).setResizable(false);
    updateIconColumnWidth(10);
    table.getColumnModel().getColumn(LayerTableModel.ICON_COLUMN).setResizable(false);

    //adjust the column renderers
    for (int i = 0; i < table.getColumnModel().getColumnCount(); i ++) {
      // Uses the table's renderer for the column class, falling back only if none exists; the
      // wrapper greys cells out when the table is disabled.
      TableCellRenderer delegateRenderer = table.getCellRenderer(0, i);
      if (delegateRenderer == null) {
        if (Icon.class.isAssignableFrom(tableModel.getColumnClass(i))) {
          delegateRenderer = new IconCellRenderer();
        } else {
          delegateRenderer = new TextFieldCellRenderer();
        }
      }
      table.getColumnModel().getColumn(i).setCellRenderer(new DelegatingCellRenderer(delegateRenderer));
    }

    //add a table model listener that fires property change events if the condition of the 
    //checkboxes in the table have been changed
    tableModel.addTableModelListener(new TableModelListener() {
      // Captured when the listener is created, while the model is still empty: true and 0.
      private boolean selectionWasEmpty = tableModel.isSelectionEmpty();
      private int selectedCountBefore = tableModel.getSelectedCount();
    
      public void tableChanged(TableModelEvent e) {
        // Only column-0 updates count. Row inserts and deletions report
        // TableModelEvent.ALL_COLUMNS and fire no property change.
        if (e.getColumn() == 0) {
          boolean oldSelectionEmpty = selectionWasEmpty;
          boolean newSelectionEmpty = tableModel.isSelectionEmpty();
          if (newSelectionEmpty != selectionWasEmpty) {
            selectionWasEmpty = newSelectionEmpty;
            // Old and new values are "has selection", the negation of emptiness.
            firePropertyChange(PROPERTY_HAS_SELECTION, !oldSelectionEmpty, !newSelectionEmpty);
          }
          int oldNumSelected = selectedCountBefore;
          int newNumSelected = tableModel.getSelectedCount();
          if (oldNumSelected != newNumSelected) {
            selectedCountBefore = newNumSelected;
            firePropertyChange(PROPERTY_SELECTION_SIZE, oldNumSelected, newNumSelected);
          }
          // Two distinct objects, so the event is never suppressed as an unchanged value.
          firePropertyChange(PROPERTY_SELECTION, new Object(), new Object());
        }
      }
    });

    //create the combo box
    if (hasMapSelection) {
      mapComboBox = new JComboBox();
      mapComboBox.addItemListener(new ItemListener() {
        // A deselected map's rows are removed. Rows of the selected map are removed before it is
        // re-added, so its layers are not listed twice; null selections are ignored by both methods.
        public void itemStateChanged(ItemEvent e) {
          if (e.getStateChange() == ItemEvent.DESELECTED) {
            removeLayersOfMap((ILcyMapComponent) e.getItem());
          } else {
            refreshLayers();
          }
        }
      });
      JPanel mapSelectPanel = new JPanel();
      mapSelectPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      mapSelectPanel.add(new JLabel(TLcyLang.getString("Choose a 2D Map")));
      mapSelectPanel.add(mapComboBox);
      add(mapSelectPanel, BorderLayout.NORTH);
    }
    add(new JScrollPane(table), BorderLayout.CENTER);

    //create buttons to select/deselect all layers
    selectAllButton = new JButton(TLcyLang.getString("Select all"));
    selectAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < getLayerCount(); i ++) {
          setLayerSelected(i, true);
        }
      }
    });
    selectNoneButton = new JButton(TLcyLang.getString("Select none"));
    selectNoneButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < getLayerCount(); i ++) {
          setLayerSelected(i, false);
        }
      }
    });
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout());
    buttonPanel.add(selectAllButton);
    buttonPanel.add(selectNoneButton);
    add(buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * A single layer item in the {@link LayerSelectPanel}
   */
  public static class LayerItem {

    private Object layer;
    private boolean selected;
    private Icon icon;
    private String label;

    /**
     * Constructs a layer item in the list from the given arguments.
     *
     * @param aLayer    the application layer
     * @param aIcon     the icon corresponding to the layer (or <code>null</code>)
     * @param aLabel    the label corresponding to the layer
     * @param aSelected <code>true</code> if the layer is initially selected, <code>false</code> otherwise
     */
    public LayerItem(Object aLayer, Icon aIcon, String aLabel, boolean aSelected) {
      layer = aLayer;
      icon = aIcon;
      label = aLabel;
      selected = aSelected;
    }

    /**
     * Returns <code>true</code> when the layer should be shown as selected, <code>false</code> otherwise
     */
    public boolean isSelected() {
      return selected;
    }

    /**
     * Returns the application layer
     */
    public Object getLayer() {
      return layer;
    }

    /**
     * Returns the icon corresponding to the layer when shown in the list, <code>null</code> otherwise
     */
    public Icon getIcon() {
      return icon;
    }

    /**
     * Returns the label corresponding to the layer
     */
    public String getLabel() {
      return label;
    }

    /**
     * Sets a new icon for the layer item
     */
    public void setIcon(Icon aIcon) {
      icon = aIcon;
    }

    /**
     * Sets whether the item is currently selected
     */
    public void setSelected(boolean aSelected) {
      selected = aSelected;
    }
  }

  //a table model which shows the selectable layers
  private static class LayerTableModel extends AbstractTableModel {

    private ArrayList layers;
    
    /**
     * Shown as the single row while no layers are listed; its layer is null.
     */
    public final LayerItem noValidLayer; //the item to show when there are no layers
    private int selectedCount = 0;

    /**
     * Column 0 holds the checkbox, 1 the icon and 2 the label.
     */
    public static final int ICON_COLUMN = 1;

    public LayerTableModel(String aNoValidMessage) {
      this.layers = new ArrayList();
      noValidLayer = new LayerItem(null, null, aNoValidMessage, false);
    }

    public int getRowCount() {
      // At least one row: with no layers the table shows the placeholder item, whose label is the
      // "no valid" message.
      return Math.max(1, layers.size());
    }

    public int getColumnCount() {
      return 3;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      LayerItem layer = getLayerAt(rowIndex);
      switch (columnIndex) {
        case 0 : return layer.isSelected();
        case 1 : return layer.getIcon();
        case 2 : return layer.getLabel();
        default: return null;
      }
    }

    public LayerItem getLayerAt(int aIndex) {
      // While the list is empty every index yields the placeholder, but size() stays 0, so loops
      // bounded by size() never visit it.
      if (layers.isEmpty()) {
        return noValidLayer;
      }
      return ((LayerItem)layers.get(aIndex));
    }

    public int size() {
      return layers.size();
    }

    public void addLayerItem(LayerItem aLayer) {
      layers.add(aLayer);
      if (aLayer.isSelected()) {
        selectedCount ++;
      }
      // Announces the newly appended last row.
      super.fireTableRowsInserted(layers.size()-1, layers.size()-1);
    }

    public void removeLayer(int aIndex) {
      LayerItem aLayer = (LayerItem)layers.remove(aIndex);
      if (aLayer.isSelected()) {
        selectedCount --;
      }
      super.fireTableRowsDeleted(aIndex, aIndex);      
    }

    public void removeAllLayers() {
      // Read before clearing because clearing changes the row count; always at least 1 because of
      // the placeholder row.
      int nOldRows = getRowCount();
      layers.clear();
      selectedCount = 0;
      super.fireTableRowsDeleted(0, nOldRows-1);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Only the checkbox column is editable, and never on the placeholder row.
      return (columnIndex == 0 && getLayerAt(rowIndex) != noValidLayer);
    }

    public Class getColumnClass(int columnIndex) {
      switch (columnIndex) {
        case 0 : return Boolean.class;
        case ICON_COLUMN : return Icon.class;
        case 2 : return String.class;
        default: return super.getColumnClass(columnIndex);
      }
    }

    /**
     * The count first drops the old state, then adds the new one. Setting a selected item to true
     * gives -1 then +1, leaving the count unchanged.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      LayerItem layer = getLayerAt(rowIndex);
      if (layer.isSelected()) {
        selectedCount -= 1;
      }
      // Unboxing requires a Boolean value; column 0 always supplies one.
      layer.setSelected((Boolean)aValue);
      if (layer.isSelected()) {
        selectedCount += 1;
      }
      super.fireTableCellUpdated(rowIndex, columnIndex);
    }
    
    public int getSelectedCount() {
      return selectedCount;
    }

    public boolean isSelectionEmpty() {
      return getSelectedCount() == 0;
    }

    public void setSelected(int aIndex, boolean aSelected) {
      setValueAt(aSelected ? Boolean.TRUE : Boolean.FALSE, aIndex, 0);
    }

  }

  //a simple delegating table cell renderer to set the disabled state
  private static class DelegatingCellRenderer implements TableCellRenderer {
    private TableCellRenderer delegate;

    public DelegatingCellRenderer(TableCellRenderer aCellRenderer) {
      this.delegate = aCellRenderer;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
      Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if (component != null) {
        // The disabled look follows the table's enabled state; a null table counts as enabled.
        component.setEnabled(table == null || table.isEnabled());
      }
      return component;
    }
  }

  //a default text field cell renderer
  private static class TextFieldCellRenderer implements TableCellRenderer {

    /**
     * The same text field is returned for every cell.
     */
    private final Component textField = new JTextField();

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      return textField;
    }
  }

  //a default icon cell renderer
  private static class IconCellRenderer implements TableCellRenderer {
    private JLabel iconLabel = new JLabel();

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // One label is reused for every cell; the value must be an Icon or null.
      iconLabel.setIcon((Icon) value);
      return iconLabel;
    }
  }
}
