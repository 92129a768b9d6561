/*
 * Runs as a SwingWorker. The constructor captures the sort order on the thread that creates the
 * loader, doInBackground queries the model under its read lock with the layer's query condition
 * and that sort order, and then applies the layer filter and the element limit. done hands the
 * list to the table model on the event dispatch thread unless the load was cancelled.
 * Indeterminate progress status events go to the listeners added through addStatusListener from
 * the start of the query to its end.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.ILcdOGCSortBy;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdModelQueryConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.SwingWorker;

/**
 * Loads the rows of a {@link ModelBasedTableModel} in the background: the elements of the model that
 * the layer's model query configuration and the layer's filter let through, in the sort order of the
 * table and at most the element limit of the table model (none when it is not positive). When done,
 * and not cancelled, the rows are handed to the table model on the event dispatch thread. The load
 * is reported as a busy task from its start to its end.
 *
 * @param <T> the type of the rows
 */
final class TableDataLoader<T> extends SwingWorker<List<T>, Void> implements ILcdStatusSource {

  private final TLcdStatusEventSupport statusEventSupport = new TLcdStatusEventSupport();
  private final ILcdModel model;
  private final ILcdLayer layer;
  private final ModelBasedTableModel<T> tableModel;
  private final TableViewLogic tableViewLogic;
  /**
   * Zero or negative means no limit.
   */
  private final int elementLimit;
  /**
   * Read when the loader is made, on the thread that schedules it, as it reads the table's sorter.
   */
  private final ILcdOGCSortBy sortBy;

  TableDataLoader(ILcdModel aModel, ILcdLayer aLayer, ModelBasedTableModel<T> aTableModel, TableViewLogic aTableViewLogic,
                  int aElementLimit, Supplier<ILcdOGCSortBy> aSortBy, ILcyLucyEnv aLucyEnv) {
    model = aModel;
    layer = aLayer;
    tableModel = aTableModel;
    tableViewLogic = aTableViewLogic;
    elementLimit = aElementLimit;
    // The supplier is called here and not in the background, so reading the table's sorter stays
    // on the creating thread.
    sortBy = aSortBy.get();
  }

  @Override
  protected List<T> doInBackground() {
    // The method reference adapts the event support into a listener typed for this loader.
    ILcdStatusListener<TableDataLoader<T>> listener = statusEventSupport::fireStatusEvent;
    // The try-with-resources block ends the progress whether the query returns or throws.
    try (TLcdStatusEvent.Progress<TableDataLoader<T>> progress = TLcdStatusEvent.startIndeterminateProgress(listener, this, TLcyLang.getString("Loading table"))) {
      ILcdOGCCondition condition = queryCondition();
      // Without a layer there is neither a condition nor a filter.
      ILcdFilter<Object> filter = layer == null ? null : tableViewLogic.createFilter(layer);
      // The list is collected inside this block, so all elements are read while the model is
      // read-locked.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
        Stream<T> rows = model.query(ILcdModel.filter(condition).sorted(sortBy));
        if (filter != null) {
          // The filter runs before the limit, so the limit counts accepted elements only: with a
          // limit of 100 and a filter that rejects half of the elements, up to 100 accepted rows
          // are loaded.
          rows = rows.filter(filter::accept);
        }
        if (elementLimit > 0) {
          rows = rows.limit(elementLimit);
        }
        return rows.collect(Collectors.toList());
      }
    }
  }

  /**
   * The condition of the layer's model query configuration over all its scales, so that the rows
   * are the elements the layer loads at some scale; null (everything) without a configuration.
   */
  private ILcdOGCCondition queryCondition() {
    TLcdModelQueryConfiguration configuration = layer == null ? null : tableViewLogic.createQueryConfiguration(layer);
    if (configuration == null) {
      return null;
    }
    List<ILcdOGCCondition> conditions = new ArrayList<>();
    // The condition at scale 0 is taken along with the condition of every configured scale.
    conditions.add(configuration.getCondition(0));
    for (Double scale : configuration.getScales()) {
      conditions.add(configuration.getCondition(scale));
    }
    // A scale without a condition loads everything, so the union over all scales is everything
    // too.
    if (conditions.contains(null)) {
      return null;
    }
    // Duplicates are removed by equals: [A, A, B] becomes A OR B, and conditions that are all
    // equal give that single condition.
    List<ILcdOGCCondition> distinct = conditions.stream().distinct().collect(Collectors.toList());
    return distinct.size() == 1 ? distinct.get(0) : ALinOGCFilterAccessor.or(distinct.toArray(new ILcdOGCCondition[0]));
  }

  @Override
  protected void done() {
    if (!isCancelled()) {
      try {
        // get() doesn't block here because done runs after the background work ends; an exception
        // thrown in the background arrives wrapped in an ExecutionException.
        tableModel.setDomainObjects(get());
      } catch (InterruptedException | ExecutionException e) {
        throw new IllegalStateException("Could not load the rows of " + model, e);
      }
    }
  }

  @Override
  public void addStatusListener(ILcdStatusListener aListener) {
    statusEventSupport.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aListener) {
    statusEventSupport.removeStatusListener(aListener);
  }
}
