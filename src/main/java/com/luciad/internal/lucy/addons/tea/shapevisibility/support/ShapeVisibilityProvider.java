/*
 * Each call answers for one manager and view pair, so the busy state is asked per view.
 */
package com.luciad.internal.lucy.addons.tea.shapevisibility.support;

import com.luciad.lucy.addons.tea.shapevisibility.ShapeObserverManager;
import com.luciad.view.lightspeed.ILspView;

/**
 * Tells code outside the shape visibility add-on's package whether a shape observer manager is
 * still computing visibilities for a view.
 */
public interface ShapeVisibilityProvider {

  boolean isBusy(ShapeObserverManager aManager, ILspView aView);
}
