/*
 * Watches a layer's filter on behalf of a consumer that it holds only through a WeakReference. It
 * listens to the layer's property changes and, when the filter is an ILcdDynamicFilter, to that
 * filter's change events as well. When the layer fires a "filter" property change, the listener
 * moves from the old filter to a new one obtained from TableViewLogic.createFilter and hands that
 * filter to the consumer. Once the consumer has been collected, the next event from the layer or
 * the filter removes this listener from whichever source sent it. The instance is reachable only
 * through these registrations.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * Listens weakly to a layer's filter.
 * Notifies the given filter consumer whenever the filter changes.
 */
public final class WeakFilterListener implements ILcdChangeListener, PropertyChangeListener {

  private final ILcdLayer layer;
  private final TableViewLogic tableViewLogic;
  /**
   * Replaced on every "filter" property change, so dynamic-filter listening follows the layer's
   * current filter.
   */
  private ILcdFilter filter;
  private final WeakReference<Consumer<ILcdFilter<?>>> consumerRef;

  private WeakFilterListener(ILcdLayer aLayer, TableViewLogic aTableViewLogic, Consumer<ILcdFilter<?>> aFilterConsumer) {
    layer = aLayer;
    tableViewLogic = aTableViewLogic;

    consumerRef = new WeakReference<>(aFilterConsumer);
    aLayer.addPropertyChangeListener(this);
    filter = aTableViewLogic.createFilter(aLayer);
    if (filter instanceof ILcdDynamicFilter) {
      ((ILcdDynamicFilter) filter).addChangeListener(this);
    }
  }

  @Override
  public void stateChanged(TLcdChangeEvent aChangeEvent) {
    Consumer<ILcdFilter<?>> consumer = consumerRef.get();

    // The cast holds because this listener is added only to ILcdDynamicFilter instances.
    ILcdDynamicFilter filter = (ILcdDynamicFilter) aChangeEvent.getSource();
    if (consumer == null) {
      filter.removeChangeListener(this);
      return;
    }
    consumer.accept(filter);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    Consumer<ILcdFilter<?>> consumer = consumerRef.get();
    if (consumer == null) {
      ((ILcdPropertyChangeSource) evt.getSource()).removePropertyChangeListener(this);
      return;
    }
    String propertyName = evt.getPropertyName();
    if ("filter".equals(propertyName)) {
      // The old filter is detached first, so its later changes are no longer forwarded.
      if (filter instanceof ILcdDynamicFilter) {
        ((ILcdDynamicFilter) filter).removeChangeListener(this);
      }

      //obtain the new filter
      filter = tableViewLogic.createFilter(layer);

      if (filter instanceof ILcdDynamicFilter) {
        ((ILcdDynamicFilter) filter).addChangeListener(this);
      }
      consumer.accept(filter);
    }
  }

  public static void install(ILcdLayer aLayer, TableViewLogic aTableViewLogic, Consumer<ILcdFilter<?>> aFilterConsumer) {
    // The instance is not returned. The layer's listener list, and a dynamic filter's, are what
    // keep it alive.
    new WeakFilterListener(aLayer, aTableViewLogic, aFilterConsumer);
  }
}
