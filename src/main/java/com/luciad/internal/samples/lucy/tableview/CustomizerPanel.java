package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.map.TLcyGenericMapUtil;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The table view panel of a model context: a table with a row for each element of the context's
 * model that its layer shows, whose cells are edited and rendered by the cell editor and renderer
 * providers set on this panel. The map can be centered or fitted on the objects of the selected
 * rows, which are then selected in the layer; with auto center, the map follows the selection.
 */
public class CustomizerPanel extends ALcyCustomizerPanel {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(CustomizerPanel.class.getName());

  /**
   * At most this many elements are loaded as rows.
   */
  private static final int ELEMENT_LIMIT = 10000;

  private final ILcyLucyEnv lucyEnv;
  private final TLcyModelContext modelContext;
  private final ObjectTableModel tableModel;
  private final Table table;
  private boolean autoCenter = false;

  public CustomizerPanel(ILcdFilter aModelContextFilter, String aName, ILcyLucyEnv aLucyEnv, TableViewLogic aTableViewLogic, TLcyModelContext aModelContext) {
    super(aModelContextFilter, aName);
    lucyEnv = aLucyEnv;
    modelContext = aModelContext;
    tableModel = new ObjectTableModel(aModelContext.getModel(), aModelContext.getLayer(), aTableViewLogic, ELEMENT_LIMIT, aLucyEnv);
    table = new Table(tableModel);
    table.getSelectionModel().addListSelectionListener(aEvent -> {
      if (autoCenter && !aEvent.getValueIsAdjusting() && table.getSelectedRowCount() > 0) {
        fitAndSelect(false, true);
      }
    });
  }

  public JTable getTable() {
    return table;
  }

  ObjectTableModel getTableModel() {
    return tableModel;
  }

  void setEditorProvider(CellEditorProvider aEditorProvider) {
    table.editorProvider = aEditorProvider;
  }

  void setRendererProvider(CellRenderingPolicy aRendererProvider) {
    table.rendererProvider = aRendererProvider;
  }

  public boolean isAutoCenter() {
    return autoCenter;
  }

  public void setAutoCenter(boolean aAutoCenter) {
    boolean old = autoCenter;
    autoCenter = aAutoCenter;
    firePropertyChange("autoCenter", old, aAutoCenter);
  }

  /**
   * Selects the objects of the selected rows in the layer, and fits or centers the map on them.
   *
   * @param aFit    fit the map on the objects
   * @param aCenter center the map on the objects (when not fitting)
   */
  public void fitAndSelect(boolean aFit, boolean aCenter) {
    ILcdLayer layer = modelContext.getLayer();
    List<Object> objects = new ArrayList<>();
    for (int row : table.getSelectedRows()) {
      // The layer holds the objects of the displayed model.
      objects.addAll(tableModel.getIncomingReferences(tableModel.getObjectAt(table.convertRowIndexToModel(row))));
    }
    if (layer == null || objects.isEmpty()) {
      return;
    }
    layer.clearSelection(ILcdFireEventMode.FIRE_LATER);
    for (Object object : objects) {
      layer.selectObject(object, true, ILcdFireEventMode.FIRE_LATER);
    }
    layer.fireCollectedSelectionChanges();
    if (modelContext.getView() != null && (aFit || aCenter)) {
      try {
        if (aFit) {
          new TLcyGenericMapUtil(lucyEnv).fitOnObjects(modelContext.getView(), layer, objects.toArray());
        } else {
          new TLcyGenericMapUtil(lucyEnv).centerOnObjects(modelContext.getView(), layer, objects.toArray());
        }
      } catch (TLcdOutOfBoundsException | TLcdNoBoundsException e) {
        LOGGER.warn("Cannot show the selected objects of [" + layer.getLabel() + "] on the map: " + e.getMessage());
      }
    }
  }

  /**
   * The table commits each edit to its object as it is made; nothing is left to apply.
   */
  @Override
  protected boolean applyChangesImpl() {
    return true;
  }

  /**
   * Shows the label and icon of the layer, as {@link CustomizerPanelListener} keeps them.
   */
  @Override
  protected void updateCustomizerPanelFromObject() {
    TLcyModelContext context = (TLcyModelContext) getObject();
    if (context != null && context.getLayer() != null) {
      putValue("Name", context.getLayer().getLabel());
      putValue("SmallIcon", context.getLayer().getIcon());
    }
  }

  /**
   * A table whose cells are edited and rendered as its providers say.
   */
  private static final class Table extends JTable {

    private CellEditorProvider editorProvider;
    private CellRenderingPolicy rendererProvider;

    Table(ObjectTableModel aTableModel) {
      super(aTableModel);
      setAutoCreateRowSorter(true);
      setAutoResizeMode(AUTO_RESIZE_OFF);
    }

    @Override
    public boolean isCellEditable(int aRow, int aColumn) {
      return super.isCellEditable(aRow, aColumn) && editorProvider != null && editorProvider.isCellEditable(this, aRow, aColumn);
    }

    @Override
    public TableCellEditor getCellEditor(int aRow, int aColumn) {
      return editorProvider != null && editorProvider.isCellEditable(this, aRow, aColumn) ?
             editorProvider.getCellEditor(this, aRow, aColumn) : super.getCellEditor(aRow, aColumn);
    }

    @Override
    public TableCellRenderer getCellRenderer(int aRow, int aColumn) {
      return rendererProvider != null && rendererProvider.isEditableAt(this, aRow, aColumn) ?
             rendererProvider.getRendererAt(this, aRow, aColumn) : super.getCellRenderer(aRow, aColumn);
    }
  }
}
