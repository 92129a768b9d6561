package com.luciad.internal.samples.lucy.tableview;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Creates the table view panels: a table with a row for each element of the model of a model
 * context that passes the layer's filter, and a column for each property of the elements' data
 * type (or one column with the element itself where the elements are no data objects). Selecting
 * rows selects their elements in the layer.
 */
public class TableViewGUIFactory extends ALcyGUIFactory<ILcyCustomizerPanel> {

  private final String propertiesPrefix;
  private final TableViewLogic tableViewLogic;

  public TableViewGUIFactory(String aPropertiesPrefix, TableViewLogic aTableViewLogic, ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, new int[0], new int[0], new int[0], new int[0]);
    propertiesPrefix = aPropertiesPrefix;
    tableViewLogic = aTableViewLogic;
  }

  @Override
  protected ILcyCustomizerPanel createGUIContent(ALcyProperties aProperties) {
    TableViewPanel panel = new TableViewPanel(tableViewLogic);
    Object context = aProperties.get(propertiesPrefix + "modelContext", null);
    if (panel.canSetObject(context)) {
      panel.setObject(context);
    }
    return panel;
  }

  @Override
  protected ILcdAction createAction(int aActionID, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected Component createComponent(int aComponentID, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected Component createPanel(int aPanelID, ALcyProperties aProperties) {
    return null;
  }

  private static class TableViewPanel extends ALcyCustomizerPanel {

    private final ElementTableModel tableModel;
    private final JTable table;
    private final JLabel rowCountLabel = new JLabel();
    private boolean selectingInLayer = false;

    TableViewPanel(TableViewLogic aTableViewLogic) {
      super(new TableViewLogicFilter(aTableViewLogic),
            TLcyLang.getString("Table view"));
      tableModel = new ElementTableModel(aTableViewLogic, this::updateRowCount);
      table = new JTable(tableModel);
      table.setAutoCreateRowSorter(true);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.getSelectionModel().addListSelectionListener(this::selectInLayer);
      setLayout(new BorderLayout());
      add(new JScrollPane(table), BorderLayout.CENTER);
      add(rowCountLabel, BorderLayout.SOUTH);
    }

    @Override
    protected boolean applyChangesImpl() {
      // The table only shows the elements; there is nothing to apply.
      return true;
    }

    @Override
    protected void updateCustomizerPanelFromObject() {
      TLcyModelContext context = (TLcyModelContext) getObject();
      setName(context.getModel().getModelDescriptor().getDisplayName());
      tableModel.setModelContext(context);
    }

    private void updateRowCount() {
      rowCountLabel.setText(tableModel.getRowCount() + " " + TLcyLang.getString("objects"));
    }

    private void selectInLayer(ListSelectionEvent aEvent) {
      ILcdLayer layer = tableModel.getLayer();
      // A reload clears the table's selection; that must not clear the layer's selection.
      if (aEvent.getValueIsAdjusting() || layer == null || selectingInLayer || tableModel.reloading) {
        return;
      }
      selectingInLayer = true;
      try {
        layer.clearSelection(ILcdFireEventMode.FIRE_LATER);
        for (int viewRow : table.getSelectedRows()) {
          layer.selectObject(tableModel.getObjectAt(table.convertRowIndexToModel(viewRow)), true, ILcdFireEventMode.FIRE_LATER);
        }
        layer.fireCollectedSelectionChanges();
      } finally {
        selectingInLayer = false;
      }
    }
  }

  /**
   * The rows: the elements of the model that pass the layer's filter, reloaded when the model or
   * the filter changes.
   */
  private static class ElementTableModel extends AbstractTableModel implements ILcdModelListener {

    private final TableViewLogic tableViewLogic;
    private final Runnable rowsChanged;
    private TLcyModelContext modelContext;
    private ILcdModelListener modelListener;
    private List<Object> elements = Collections.emptyList();
    private List<TLcdDataProperty> properties = Collections.emptyList();
    private boolean reloading = false;
    // The logic holds the filter consumer weakly, so this model keeps it.
    private final Consumer<ILcdFilter<?>> filterListener = aFilter -> EventQueue.invokeLater(this::reload);

    ElementTableModel(TableViewLogic aTableViewLogic, Runnable aRowsChanged) {
      tableViewLogic = aTableViewLogic;
      rowsChanged = aRowsChanged;
    }

    void setModelContext(TLcyModelContext aModelContext) {
      ILcdLayer previousLayer = getLayer();
      if (modelContext != null) {
        modelContext.getModel().removeModelListener(modelListener);
      }
      modelContext = aModelContext;
      modelListener = new WeakTableModelListener(this);
      modelContext.getModel().addModelListener(modelListener);
      // One filter listener per layer: setting the same context again adds none.
      if (modelContext.getLayer() != null && modelContext.getLayer() != previousLayer) {
        tableViewLogic.addFilterListener(modelContext.getLayer(), filterListener);
      }
      reload();
    }

    ILcdLayer getLayer() {
      return modelContext == null ? null : modelContext.getLayer();
    }

    Object getObjectAt(int aRow) {
      return elements.get(aRow);
    }

    private void reload() {
      ILcdModel model = modelContext.getModel();
      ILcdFilter<Object> filter = modelContext.getLayer() == null ? null : tableViewLogic.createFilter(modelContext.getLayer());
      List<Object> loaded = new ArrayList<>();
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
        Enumeration<?> enumeration = model.elements();
        while (enumeration.hasMoreElements()) {
          Object element = enumeration.nextElement();
          if (filter == null || filter.accept(element)) {
            loaded.add(element);
          }
        }
      }
      elements = loaded;
      properties = !loaded.isEmpty() && loaded.get(0) instanceof ILcdDataObject ?
                   ((ILcdDataObject) loaded.get(0)).getDataType().getProperties() : Collections.emptyList();
      reloading = true;
      try {
        fireTableStructureChanged();
      } finally {
        reloading = false;
      }
      rowsChanged.run();
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      EventQueue.invokeLater(this::reload);
    }

    @Override
    public int getRowCount() {
      return elements.size();
    }

    @Override
    public int getColumnCount() {
      return properties.isEmpty() ? 1 : properties.size();
    }

    @Override
    public String getColumnName(int aColumn) {
      return properties.isEmpty() ? TLcyLang.getString("Object") : properties.get(aColumn).getDisplayName();
    }

    @Override
    public Object getValueAt(int aRow, int aColumn) {
      Object element = elements.get(aRow);
      if (properties.isEmpty()) {
        return element;
      }
      TLcdDataProperty property = properties.get(aColumn);
      if (element instanceof ILcdDataObject && ((ILcdDataObject) element).getDataType().getProperties().contains(property)) {
        return ((ILcdDataObject) element).getValue(property);
      }
      return null;
    }
  }
}
