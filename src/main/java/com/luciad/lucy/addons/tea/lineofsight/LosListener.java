package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.model.ILcdModel;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.view.ILcdLayer;

/**
 * Told by a {@link LosContextManager} what happens to the line-of-sight states of its view, so that
 * their coverages are computed (again) or their computations stopped.
 */
interface LosListener {

  /**
   * A state was added to the line-of-sight model, or the terrain it stands on may have changed.
   *
   * @param aModel            the line-of-sight model that holds the state
   * @param aAltitudeProvider the terrain of the view
   * @param aState            the state whose coverage is to be computed
   */
  void onContextAdded(ILcdModel aModel, ILcdAltitudeProvider aAltitudeProvider, LosState aState);

  /**
   * The state was removed; its coverage is no longer needed.
   */
  void onContextRemoved(LosState aState);

  /**
   * The layer of the line-of-sight model was added to the view.
   */
  void onLosModelAdded();

  /**
   * Another layer was added to the view, after the coverages were handed on again.
   */
  void onLayerAdded(ILcdLayer aLayer);
}
