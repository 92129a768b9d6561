package com.luciad.internal.samples.lucy.tableview;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import com.luciad.gui.TLcdAWTUtil;

/**
 * Identifies layer models that are suitable for the display in an object table.
 */
public class TableFilter implements com.luciad.util.ILcdFilter, com.luciad.util.T {

  JTable table;

  /**
   * The model context of which this object is a filter.
   */
  com.luciad.lucy.util.a.c modelContext;

  /**
   * Whether or not the map should be fitted on the objects selected in the table.
   */
  boolean autoFit = false;

  /**
   * Whether or not we should center selected objects in the table in the map.
   */
  boolean autoCenter = false;

  /**
   * Whether or not we should make sure that selected objects in the layer are selected in the table.
   */
  boolean autoSelect = false;

  /**
   * Whether or not synchronization between table selection and layer selection should take place.
   */
  boolean syncing = true;

  private final FilterProvider filterFactory;
  private final PropertyChangeSupport changeSupport;
  final com.luciad.lucy.ILcyLucyEnv application;

  /**
   * Create a custom filter.
   *
   * @param aFilterFactory factory providing a layer filter for this component
   * @param aApplication   the application, used to interact with the map
   */
  TableFilter(FilterProvider aFilterFactory, com.luciad.lucy.ILcyLucyEnv aApplication) {
    filterFactory = aFilterFactory;
    application = aApplication;
    changeSupport = new PropertyChangeSupport(this);
  }

  /**
   * Bind this filter to a model context and a table. The modelContext must be accepted by this filter, and must be the same as any previously
   * set model context. The same is true for the table.
   *
   * @param aModelContext the new model context
   * @param aTable        the table that will represent your model context
   * @throws UnsupportedOperationException when the model context or the table are bound a second time, and not equal to previous changes
   * @throws IllegalArgumentException      when the model context is not accepted by this filter
   */
  void bind(com.luciad.lucy.util.a.c aModelContext, JTable aTable) {
    // Rebinding with equal arguments is allowed; only a different context or table is rejected. A
    // null argument after a non-null one also fails the equals check and is rejected.
    if (modelContext != null && !modelContext.equals(aModelContext) || table != null && !table.equals(aTable)) {
      throw new UnsupportedOperationException("Can set the model context and/or table only once");
    }

    // accept returns false for null, so a null context is rejected here as well.
    if (!accept(aModelContext)) {
      throw new IllegalArgumentException("The model context is not accepted by this filter");
    }

    // Initialize the table / layer synchronization the first time this method is called.
    boolean firstChange = modelContext == null && aModelContext != null;
    modelContext = aModelContext;
    table = aTable;
    // Listeners are added only on the first bind, so repeated binds with the same arguments do not
    // register duplicates. aTable must be non-null on that first bind.
    if (firstChange) {
      if (modelContext.getLayer() != null) {
        modelContext.getLayer().addSelectionListener(new SelectionChangeListener(this));
      }
      table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
    }
  }

  final void syncSelectionFromLayer() {
    if (table == null || modelContext == null) {
      return;
    }
    // Syncing is off while the layer selection is read and is restored in finally. The table
    // selection listener returns early when syncing is false, so it ignores any events raised
    // meanwhile.
    boolean oldSyncing = syncing;
    syncing = false;
    // The table's model must be a ModelFactoryWrapper, or this cast throws ClassCastException.
    ModelFactoryWrapper modelFactory = (ModelFactoryWrapper) table.getModel();
    try {
      // Get the selected objects from the layer's selection.
      List<Object> objects = new ArrayList<Object>();
      Enumeration<?> selectedObjects = modelContext.getLayer().selectedObjects();
      while (selectedObjects.hasMoreElements()) {
        Object lObject = selectedObjects.nextElement();
        // One layer object can map to several table objects, hence addAll.
        objects.addAll(modelFactory.getTableObjects(lObject));
      }

      //Check if object table even contains objects for the layer's selected objects
      List<Integer> rows = ObjectTable.getRowIndices(objects, table);
      ListSelectionModel selectionModel = table.getSelectionModel();
      selectionModel.clearSelection();
      for (int row : rows) {
        selectionModel.addSelectionInterval(row, row);
      }
      if (!rows.isEmpty()) {
        // Only the last index in the returned list is scrolled to. ScrollToRowTask rechecks it
        // against the row count when it runs.
        final int lastRow = rows.get(rows.size() - 1);
        // Scroll to make visible what we have selected.
        r.f(new ScrollToRowTask(this, lastRow));
      }
    } finally {
      syncing = oldSyncing;
    }
  }

  void fitMap(boolean fitAll, boolean alignView) {
    // Nothing to do unless fitting or centering is requested.
    if (table == null || modelContext == null || (!fitAll && !alignView)) {
      return;
    }
    if (application.getWorkspaceManager().isDecodingWorkspace()) {
      return;
    }
    ModelFactoryWrapper modelFactory = (ModelFactoryWrapper) table.getModel();
    // true passes the table row objects themselves; MapFitter keeps only those that map to layer
    // objects.
    applyToSelectedRows(table, modelFactory, true, new MapFitter(this, modelFactory, fitAll));
  }

  /**
   * Collects the objects of the selected view rows and passes them to aAction as one List, only if
   * that list is non-empty. With aModelFactoryObject the row objects are used as is; otherwise
   * each is expanded to its layer objects.
   */
  public static void applyToSelectedRows(JTable aTable, ModelFactoryWrapper aModel, boolean aModelFactoryObject, com.luciad.util.ILcdFunction aAction) {
    ListSelectionModel selectionModel = aTable.getSelectionModel();

    // If we don't have a selection, don't try to do anything.
    if (selectionModel.isSelectionEmpty()) {
      return;
    }

    int min = selectionModel.getMinSelectionIndex();
    int max = selectionModel.getMaxSelectionIndex();
    aModel.getOriginalModel();
    // The selection model can hold indices beyond the current row count, so both ends are clamped
    // to the last row. With 3 rows and a selection of 1..7, the loop covers 1..2. With no rows
    // both become -1, and isSelectedIndex(-1) is false, so nothing is collected.
    min = Math.min(min, aTable.getRowCount() - 1);
    max = Math.min(max, aTable.getRowCount() - 1);
    List<Object> lObjects = new ArrayList<Object>();
    // Loop through all selected object in the table.
    for (int j = Math.min(min, max); j <= Math.max(min, max); ++j) {
      if (!selectionModel.isSelectedIndex(j)) {
        continue;
      }
      // Determine the original object for the row that has been marked.
      Object lObject = aModel.getRowObject(aTable.convertRowIndexToModel(j));
      //selection in the model is represented differently, ask the layer model to return the selected objects and add those instead
      //otherwise simply add the object.
      if (aModelFactoryObject) {
        lObjects.add(lObject);
      } else {
        lObjects.addAll(aModel.getLayerObjects(lObject));
      }
    }
    if (!lObjects.isEmpty()) {
      aAction.applyOn(lObjects);
    }
  }

  void selectInLayer() {
    if (table == null || modelContext == null) {
      return;
    }

    // An ObjectTable can opt out of pushing its selection to the layer.
    if (table instanceof ObjectTable && !((ObjectTable) table).isSelectionSyncEnabled()) {
      return;
    }

    ModelFactoryWrapper modelFactory = (ModelFactoryWrapper) table.getModel();
    com.luciad.view.ILcdLayer layer = modelContext.getLayer();

    if (!layer.isSelectableSupported()) {
      return;
    }

    // SelectionChangeListener checks isSyncing, so with syncing off the layer changes made here
    // are not fed back into the table.
    boolean oldSyncing = syncing;
    com.luciad.util.ILcdFilter filter = filterFactory.getFilterHolder(layer);
    try {
      syncing = false;

      if (modelContext.getView() instanceof com.luciad.view.ILcdLayered) {
        com.luciad.view.ILcdLayered lView = (com.luciad.view.ILcdLayered) modelContext.getView();

        // In a view of type u, the other layers' selections are cleared before this layer's own,
        // so the map keeps only the table's selection.
        lView.getLayers().stream()
            .filter(other -> layer != other)
            .forEach(other -> other.clearSelection(0));

        layer.clearSelection(1);
      }
      // Loop through all selected rows in the table. Each row corresponds to one object in the table
      applyToSelectedRows(table, modelFactory, false, new SelectObjectsAction(this, layer, filter));
    } finally {
      syncing = oldSyncing;
    }
  }

  /**
   * Indicates whether this table is synchronizing the table selection with the map selection or not. If synchronization is disabled, calling
   * the {@link #selectInLayer()} or {@link #syncSelectionFromLayer()} methods will not have any effect.
   *
   * @return <code>true</code> if the selection of the table is synchronized with the map selection, <code>false</code> if this is not the
   * case.
   */
  boolean isSyncing() {
    return syncing;
  }

  /**
   * Enables or disables the synchronization between the table selection and the map selection. If synchronization is disabled, calling the
   * {@link #selectInLayer()} or {@link #syncSelectionFromLayer()} methods will not have any effect.
   *
   * @param aSyncing <code>true</code> if the selection of the table should be synchronized with the map selection, <code>false</code> if this
   *                 should not be the case.
   */
  void setSyncing(boolean aSyncing) {
    syncing = aSyncing;
  }

  boolean isAutoFit() {
    return autoFit;
  }

  boolean isAutoCenter() {
    return autoCenter;
  }

  boolean isAutoSelect() {
    return autoSelect;
  }

  void setAutoFit(boolean aAutoFit) {
    // The early return guarantees a real change, which makes !autoFit a correct old value for the
    // event below.
    if (aAutoFit == autoFit) {
      return;
    }

    autoFit = aAutoFit;
    if (autoFit) {
      // When switched on, the map is fitted at once to the current selection.
      fitMap(true, false);
    }

    changeSupport.firePropertyChange("autoFit", !autoFit, autoFit);

    // autoFit and autoCenter exclude each other: enabling one turns the other off after its own
    // change event has fired.
    if (autoFit) {
      setAutoCenter(false);
    }
  }

  void setAutoCenter(boolean aAutoCenter) {
    if (autoCenter == aAutoCenter) {
      return;
    }

    autoCenter = aAutoCenter;
    if (autoCenter) {
      fitMap(false, true);
    }

    changeSupport.firePropertyChange("autoCenter", !autoCenter, autoCenter);

    if (autoCenter) {
      setAutoFit(false);
    }
  }

  void setAutoSelect(boolean aAutoSelect) {
    if (autoSelect == aAutoSelect) {
      return;
    }

    autoSelect = aAutoSelect;
    changeSupport.firePropertyChange("autoSelect", !autoSelect, autoSelect);

    if (autoSelect) {
      // Enabling pulls the current layer selection into the table at once.
      syncSelectionFromLayer();
    }
  }

  /**
   * Accept model context objects and reject everything else.
   *
   * @param aObject an object to test
   * @return <code>true</code> if the given object is a model context and is accepted by the associated filter factory;
   * <code>false</code> otherwise.
   */
  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof com.luciad.lucy.util.a.c && filterFactory.isApplicable((com.luciad.lucy.util.a.c) aObject);
  }

  /**
   * Registers the given listener for property changes in this class. Registered listeners will be notified when {@link #autoFit},
   * {@link #autoCenter} or {@link #autoSelect} changes.
   *
   * @param aPropertyChangeListener the listener to register.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Unregisters the given listener for property changes in this class. Unregistered listeners will no longer be notified when
   * {@link #autoFit}, {@link #autoCenter} or {@link #autoSelect} changes.
   *
   * @param aPropertyChangeListener the listener to unregister.
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }
}
