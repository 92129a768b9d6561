/*
 * Presents each element of a model as one table row, stored in order in domainObjects, and reloads
 * the rows with background TableDataLoader workers. A reload is requested on construction, when a
 * JTable attaches, on every model change, on layer filter or query configuration changes, and on
 * sort order changes when the row count equals the element limit. Only one loader runs at a time.
 * A request made while one runs becomes pending, replacing and cancelling any earlier pending
 * loader, and starts once the running one is done. Loader status events are re-fired with this
 * model as source. Elements are also mapped between the unwrapped base model and the chain of
 * transforming models displayed above it.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdModelTreeNodeUtil;
import com.luciad.model.transformation.ALcdTransformingModel;
import com.luciad.ogc.filter.model.ILcdOGCSortBy;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdModelQueryConfiguration;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SwingWorker;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model that maps the domain objects of a model 1:1 to rows.
 * This table model also maps the row objects to the original model and back, and reloads its rows
 * when the model, the layer filter, the layer query configuration or the sort order changes.
 *
 * @param <T> the type of objects rendered as rows in the table
 */
public abstract class ModelBasedTableModel<T> extends AbstractTableModel implements ExtendedTableModel, ILcdModelListener, ILcdStatusSource {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ModelBasedTableModel.class.getName());

  /**
   * Null, or a model that TLcdModelTreeNodeUtil reports as empty, gives false.
   */
  public static boolean isNonEmptyModel(ILcdModel aModel) {
    return aModel != null && !TLcdModelTreeNodeUtil.isEmptyModel(aModel);
  }

  /**
   * Peels nested transforming models recursively. For example, T1 wrapping T2 wrapping M returns
   * M.
   */
  public static ILcdModel unwrapModel(ILcdModel aModel) {
    if (aModel instanceof ALcdTransformingModel) {
      return unwrapModel(((ALcdTransformingModel) aModel).getOriginalModel());
    }

    return aModel;
  }

  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  /**
   * originalModel is the unwrapped base model and sourceModel is the model as passed in. They are
   * the same object when no transforming model is involved.
   */
  private final ILcdModel originalModel, sourceModel;
  private final ILcdLayer layer;
  private final TableViewLogic tableViewLogic;
  private final int elementLimit;

  private final ILcyLucyEnv fLucyEnv;

  /**
   * Set once, by the first JTable that registers as a listener. Until then it is null and no sort
   * order is used.
   */
  private JTable table;

  private final List<T> domainObjects = new ArrayList<>();

  /**
   * At most one loader runs (current) and at most one waits (pending).
   */
  private TableDataLoader<T> currentUpdater;
  private TableDataLoader<T> pendingUpdater;

  /**
   * Fires when a loader reaches DONE. It stops listening to that loader and starts the pending
   * one, if any.
   */
  private final PropertyChangeListener updaterStateListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("state".equals(evt.getPropertyName())) {
        SwingWorker.StateValue newState = (SwingWorker.StateValue) evt.getNewValue();
        if (newState == SwingWorker.StateValue.DONE) {
          ((SwingWorker) evt.getSource()).removePropertyChangeListener(this);

          currentUpdater = pendingUpdater;
          pendingUpdater = null;
          // With nothing pending, currentUpdater becomes null, so the next scheduleUpdate starts
          // its loader at once.
          if (currentUpdater != null) {
            currentUpdater.execute();
          }
        }
      }
    }
  };

  private final RowSorterListener sorterListener = new RowSorterListener() {
    @Override
    public void sorterChanged(RowSorterEvent e) {
      // Other sorter events, such as a finished re-sort, do not change which elements are loaded.
      if (e.getType() != RowSorterEvent.Type.SORT_ORDER_CHANGED) {
        return;
      }

      // If we had a full page, then all elements have to be requery'ed.
      if (elementLimit > 0 && domainObjects.size() == elementLimit) {
        // For example, with a limit of 500, a table holding 500 rows reloads, while one holding
        // 320 rows already has every element and does not. A limit of 0 or less never reloads
        // here.
        scheduleUpdate();
      }
    }
  };

  /**
   * Re-fires loader status events with this model as the source, and stops listening to a loader
   * after it sends an END_BUSY event.
   */
  private final ILcdStatusListener statusListener = new ILcdStatusListener() {
    @Override
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      fStatusEventSupport.fireStatusEvent(TLcdStatusEvent.cloneAs(ModelBasedTableModel.this, aStatusEvent));
      // A loader is followed until its end-of-busy event; later events from it are no longer
      // re-fired.
      if (aStatusEvent.getID() == TLcdStatusEvent.END_BUSY) {
        ((ILcdStatusSource) aStatusEvent.getSource()).removeStatusListener(this);
      }
    }
  };

  /**
   * True while setDomainObjects runs. It makes scheduleUpdate do nothing so that replacing the
   * rows cannot trigger another reload.
   */
  private boolean updating = false;

  /**
   * The lambdas are kept in fields because TableViewLogic listeners are meant to hold them only
   * weakly; the fields keep them alive as long as this model.
   */
  private final Consumer<TLcdModelQueryConfiguration> queryConfigListener = aModelQueryConfiguration -> scheduleUpdate();
  private final Consumer<ILcdFilter<?>> filterListener = aLayerFilter -> scheduleUpdate();

  public ModelBasedTableModel(ILcdModel aModel,
                              ILcdLayer aLayer,
                              TableViewLogic aTableViewLogic,
                              int aNumberOfElementsLimit,
                              ILcyLucyEnv aLucyEnv) {
    layer = aLayer;
    tableViewLogic = aTableViewLogic;
    elementLimit = aNumberOfElementsLimit;
    fLucyEnv = aLucyEnv;

    ILcdModel unwrappedModel = unwrapModel(aModel);
    // Rejects a null or empty base model, while the message names the model as given.
    if (!isNonEmptyModel(unwrappedModel)) {
      throw new IllegalArgumentException("No AModelBasedTableModel can be constructed for [" + aModel + "].");
    }

    originalModel = unwrappedModel;
    sourceModel = aModel;

    // Change events come from the base model, not from the transforming model shown.
    originalModel.addModelListener(new WeakTableModelListener(this));

    // currentUpdater is still null here, so the first loader starts immediately.
    scheduleUpdate();

    aTableViewLogic.addQueryListener(aLayer, queryConfigListener);
    aTableViewLogic.addFilterListener(aLayer, filterListener);
  }

  @Override
  public final Object getObjectAt(int aRowIndex) {
    return domainObjects.get(aRowIndex);
  }

  @Override
  public final int getRowIndex(Object aDomainObject) {
    // A linear search using equals; returns -1 when the object is not a row.
    return domainObjects.indexOf(aDomainObject);
  }

  @Override
  public final int getRowCount() {
    return domainObjects.size();
  }

  @Override
  public final ILcdModel getOriginalModel() {
    return originalModel;
  }

  @Override
  public final ILcdModel getDisplayModel() {
    return sourceModel;
  }

  /**
   * Maps a base-model element up to the displayed model. For example, with source T2 wrapping T1
   * wrapping M, it applies T1.originalToTransformed, then T2.originalToTransformed to that result.
   */
  @Override
  public final Collection<Object> getIncomingReferences(Object aOriginalModelElement) {
    // The model stays read-locked while walking the chain of transforming models.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(sourceModel)) {
      ILcdModel tableViewModel = originalModel;
      if (tableViewModel == sourceModel) {
        return Collections.singletonList(aOriginalModelElement);
      }

      Collection<Object> result = Collections.singleton(aOriginalModelElement);
      ILcdModel current = tableViewModel;
      ALcdTransformingModel parent = findTransformingParent(current);
      result = parent.originalToTransformed(result);
      while (parent != sourceModel) {
        current = parent;
        parent = findTransformingParent(current);
        result = parent.originalToTransformed(result);
      }

      return result;
    }
  }

  /**
   * Starts from the top of the chain and descends until it finds the transforming model whose
   * original is aModel. Callers pass only models below sourceModel in the chain.
   */
  private ALcdTransformingModel findTransformingParent(ILcdModel aModel) {
    ILcdModel model = sourceModel;
    while (model instanceof ALcdTransformingModel && ((ALcdTransformingModel) model).getOriginalModel() != aModel) {
      model = ((ALcdTransformingModel) model).getOriginalModel();
    }

    return (ALcdTransformingModel) model;
  }

  /**
   * The reverse walk: from sourceModel down to the base model, applying transformedToOriginal at
   * each level.
   */
  @Override
  public final Collection<Object> getOutgoingReferences(Object aTransformedModelElement) {
    // The model stays read-locked while walking the chain of transforming models.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(sourceModel)) {
      ILcdModel tableViewModel = originalModel;
      if (tableViewModel == sourceModel) {
        return Collections.singletonList(aTransformedModelElement);
      }

      Collection<Object> result = Collections.singleton(aTransformedModelElement);
      ALcdTransformingModel transformingModel = (ALcdTransformingModel) sourceModel;
      ILcdModel baseModel = transformingModel.getOriginalModel();
      result = transformingModel.transformedToOriginal(result);
      while (baseModel != tableViewModel) {
        transformingModel = (ALcdTransformingModel) baseModel;
        baseModel = transformingModel.getOriginalModel();
        result = transformingModel.transformedToOriginal(result);
      }

      return result;
    }
  }

  private void scheduleUpdate() {
    // No update scheduling required when the setDomainObjects change.
    if (!updating) {
      // The sort order is passed as a method reference, so it is read from the table when the
      // loader asks for it, not at scheduling time.
      TableDataLoader<T> updater = new TableDataLoader<>(getOriginalModel(), layer, this, tableViewLogic, elementLimit, this::currentSortBy, fLucyEnv);
      updater.addPropertyChangeListener(updaterStateListener);
      updater.addStatusListener(statusListener);
      if (currentUpdater == null) {
        currentUpdater = updater;
        currentUpdater.execute();
      } else {
        if (pendingUpdater != null) {
          // The replaced pending loader is detached before it is cancelled. Its DONE state then
          // cannot promote anything, and its status events are not re-fired.
          pendingUpdater.removePropertyChangeListener(updaterStateListener);
          pendingUpdater.removeStatusListener(statusListener);
          pendingUpdater.cancel(true);
        }
        pendingUpdater = updater;
      }
    }
  }

  private ILcdOGCSortBy currentSortBy() {
    if (table == null) {
      return null;
    }
    return createSortBy(table);
  }

  @Override
  public final void addTableModelListener(TableModelListener aTableModelListener) {
    super.addTableModelListener(aTableModelListener);
    // Only a JTable listener binds the table; any other listener is just added. A second JTable
    // causes a RuntimeException, after it has already been added as a listener.
    if (aTableModelListener instanceof JTable) {
      if (table != null) {
        throw new RuntimeException("This table model can only be used as model for one table");
      }
      this.table = (JTable) aTableModelListener;
      installSorterListeners();
      // Reloads so that the table's current sort order is applied.
      scheduleUpdate();
    }
  }

  /**
   * Installs the sorter listener. The listener needs to be installed on the rowsorter as well as when that rowsorter changes.
   */
  private void installSorterListeners() {
    RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
    if (rowSorter != null) {
      rowSorter.addRowSorterListener(sorterListener);
    }
    // Moves the sorter listener whenever the table gets a new row sorter.
    table.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("rowSorter".equals(evt.getPropertyName())) {
          RowSorter oldRowSorter = (RowSorter) evt.getOldValue();
          if (oldRowSorter != null) {
            oldRowSorter.removeRowSorterListener(sorterListener);
          }
          RowSorter newRowSorter = (RowSorter) evt.getNewValue();
          if (newRowSorter != null) {
            newRowSorter.addRowSorterListener(sorterListener);
          }
        }
      }
    });
  }

  /**
   * Returns the ILcdOGCSortBy object on which can be sorted based on the specified table
   *
   * @param aTable the table for which the ILcdOGCSortBy should be constructed
   * @return a sort by object
   */
  protected abstract ILcdOGCSortBy createSortBy(JTable aTable);

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    // Only logs an error when called off the event dispatch thread; processing continues.
    checkEventThread();
    try {
      aEvent.getCode();
      // With bit 0x10 set, every row is reported updated. With bit 8 set, no rows are. In both
      // cases the finally block still schedules a reload.
      if ((aEvent.getCode() & 0x10) != 0) {
        if (!domainObjects.isEmpty()) {
          fireTableRowsUpdated(0, domainObjects.size() - 1);
        }
        return;
      } else if ((aEvent.getCode() & 8) != 0) {
        return;
      }

      Enumeration elements = aEvent.elements();
      Set<Integer> indices = new HashSet<>();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        // Only elements whose change code is 1 and that are currently rows are collected.
        int i = aEvent.retrieveChange(element);
        if (i == 1) {
          int index = domainObjects.indexOf(element);
          if (index >= 0) {
            indices.add(index);
          }
        }
      }
      if (!indices.isEmpty()) {
        // A single range from the lowest to the highest index is fired. For example, indices {3,
        // 7} update rows 3 to 7, including the unchanged rows 4 to 6.
        fireTableRowsUpdated((int) indices.stream().min(Integer::compareTo).get(), (int) indices.stream().max(Integer::compareTo).get());
      }
    }
    finally {
      // Runs on every path, including the early returns above.
      scheduleUpdate();
    }
  }

  /**
   * Internally used to update the objects in the table model.
   *
   * @param aDomainObjects the list of new domain objects
   */
  final void setDomainObjects(List<T> aDomainObjects) {
    // Restoring the previous value, rather than false, keeps the flag correct if this call is
    // nested inside another.
    boolean old = updating;
    try {
      updating = true;
      domainObjects.clear();
      domainObjects.addAll(aDomainObjects);
      fireTableDataChanged();
    } finally {
      updating = old;
    }
  }

  @Override
  public final Object getValueAt(int rowIndex, int columnIndex) {
    return getCellValue(domainObjects.get(rowIndex), columnIndex);
  }

  /**
   * Returns the cell value represented by the specified domain object at the specified column index.
   * This is used by {@link #getValueAt} to return the table cell value.
   *
   * @param aDomainObject The domain object of the row.
   * @param aColumnIndex  The column index
   * @return the value belonging to the specified domain object and column.
   */
  protected abstract Object getCellValue(T aDomainObject, int aColumnIndex);

  /**
   * Only logs; it never throws or moves work to another thread.
   */
  private void checkEventThread() {
    if (!EventQueue.isDispatchThread()) {
      String errorMessage = String.format("The ILcdModel [%s] has been changed on thread [%s]. " +
                                          "This is not allowed in Lucy. All model changes " +
                                          "and all model changed events should happen on the EDT. " +
                                          "Consult the LuciadLightspeed developer guide for more information on the LuciadLightspeed threading rules.",
                                          originalModel.getModelDescriptor().getDisplayName(), Thread.currentThread().getName());
      LOGGER.error(errorMessage);
    }
  }

  @Override
  public final void addStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  @Override
  public final void removeStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }
}
