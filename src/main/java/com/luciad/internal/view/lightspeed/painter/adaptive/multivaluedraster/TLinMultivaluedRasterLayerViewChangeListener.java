/*
 * Keeps a styler's view registrations in step with the views a layer is shown in. On each
 * "currentViews" change it compares the layer's current views with those seen last time,
 * unregisters the removed ones and registers the new ones through a TLspContext for each layer and
 * view, then stores the current set. It holds the styler weakly and detaches itself from the layer
 * once the styler is gone.
 */
package com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Listener for LightSpeed view changes of a layer.
 */
public class TLinMultivaluedRasterLayerViewChangeListener implements PropertyChangeListener {

  /**
   * Views seen at the previous "currentViews" event; it starts empty, so the first event registers
   * every current view.
   */
  private final Set<ILspView> knownViews = new HashSet<ILspView>();
  private final WeakReference<ALinMultivaluedRasterStyler> stylerRef;


  public TLinMultivaluedRasterLayerViewChangeListener(ALinMultivaluedRasterStyler aStyler) {
    this.stylerRef = new WeakReference<ALinMultivaluedRasterStyler>(aStyler);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    ALinMultivaluedRasterStyler styler = stylerRef.get();
    ILspLayer layer = (ILspLayer) evt.getSource();

    // With the styler collected there is nothing left to register with, so the listener stops
    // listening to this layer.
    if (styler == null) {
      layer.removePropertyChangeListener(this);
      return;
    }

    if ("currentViews".equals(evt.getPropertyName())) {
      Collection<ILspView> currentViews = layer.getCurrentViews();

      Set<ILspView> addedViews = new HashSet<ILspView>();
      Set<ILspView> removedViews = new HashSet<ILspView>();

      // Determine removed and added views
      computeViewChanges(currentViews, addedViews, removedViews);

      // Unregister the ones that are no longer there
      for (ILspView removedView : removedViews) {
        // Removed views are unregistered before added ones are registered.
        TLspContext context = new TLspContext(layer, removedView);
        styler.unregisterView(context);
      }

      // Register the new ones
      for (ILspView addedView : addedViews) {
        TLspContext context = new TLspContext(layer, addedView);
        styler.registerView(context);
      }

      // The stored set is replaced only after registration, so the next comparison is made against
      // this event's views.
      knownViews.clear();
      knownViews.addAll(currentViews);
    }
  }

  /**
   * For example, with known views {A, B} and current views {B, C}, added becomes {C} and removed
   * becomes {A}; B is left alone.
   */
  private void computeViewChanges(Collection<ILspView> aCurrentViews, Set<ILspView> aAddedViewsSFCT, Set<ILspView> aRemovedViewsSFCT) {
    // Collect the added views in this layer
    for (ILspView currentView : aCurrentViews) {
      if (!knownViews.contains(currentView)) {
        aAddedViewsSFCT.add(currentView);
      }
    }
    // Collect the removed views from this layer
    for (ILspView previousView : knownViews) {
      if (!aCurrentViews.contains(previousView)) {
        aRemovedViewsSFCT.add(previousView);
      }
    }
  }
}
