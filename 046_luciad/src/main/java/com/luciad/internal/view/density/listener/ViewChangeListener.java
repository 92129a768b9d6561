package com.luciad.internal.view.density.listener;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Forwards changes in the current views of a layer to an {@link AbstractGridStyleManager}.
 * The manager is only weakly referenced: once it is gone, this listener removes itself from the layer.
 */
public class ViewChangeListener implements PropertyChangeListener {

  private final Set<ILspView> knownViews = new HashSet<ILspView>();
  private final WeakReference<AbstractGridStyleManager> targetRef;

  public ViewChangeListener(AbstractGridStyleManager aTarget) {
    targetRef = new WeakReference<AbstractGridStyleManager>(aTarget);
  }

  /**
   * Called when a property of the layer changes; only changes of the "currentViews" property are handled.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The manager is read before the property name is checked, so any event after it has been
    // collected detaches this listener, not only a "currentViews" event.
    AbstractGridStyleManager target = targetRef.get();
    ILspLayer layer = (ILspLayer) evt.getSource();
    if (target == null) {
      layer.removePropertyChangeListener(this);
      return;
    }

    if ("currentViews".equals(evt.getPropertyName())) { //NON-NLS
      Collection<ILspView> newViews = layer.getCurrentViews();

      Set<ILspView> additions = new HashSet<ILspView>();
      Set<ILspView> removals = new HashSet<ILspView>();
      // Views present both before and after are left alone; only the difference is unregistered or
      // registered.
      collectChanges(newViews, additions, removals);

      // Removals are unregistered before additions are registered.
      for (ILspView removal : removals) {
        target.unregisterView2(new TLspContext(layer, removal));
      }
      for (ILspView addition : additions) {
        target.registerView2(new TLspContext(layer, addition));
      }
      // The snapshot is replaced only after the target was updated, so the next event is diffed
      // against the views just registered.
      knownViews.clear();
      knownViews.addAll(newViews);
    }
  }

  /**
   * Fills additions with views new to knownViews and removals with known views now absent; an
   * empty newViews makes every known view a removal.
   */
  private void collectChanges(Collection<ILspView> newViews,
                              Set<ILspView> additions,
                              Set<ILspView> removals) {
    for (ILspView newView : newViews) {
      if (!knownViews.contains(newView)) {
        additions.add(newView);
      }
    }
    for (ILspView knownView : knownViews) {
      if (!newViews.contains(knownView)) {
        removals.add(knownView);
      }
    }
  }
}
