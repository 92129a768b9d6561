package com.luciad.internal.view.culling;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;

import java.util.Collection;

/**
 * This listener is notified when objects are added, removed or updated
 * in the corresponding {@link com.luciad.view.lightspeed.layer.paintgroup.PaintGroup}.
 */
public interface ObjectListener {

  void onAttach(TLspContext aLayerViewRef);

  void onDetach(TLspContext aLayerViewRef);

  /**
   * Reports a batch of objects whose paint group changed from aOldPaintGroup to aNewPaintGroup in
   * the given view.
   */
  void objectsChanged(Collection<?> aObjects, PaintGroup aOldPaintGroup, PaintGroup aNewPaintGroup, TLspContext aLayerViewRef);

  void objectAdded(PaintGroup aPaintGroup, TLspContext aLayerViewRef);

  void objectRemoved(PaintGroup aPaintGroup, TLspContext aLayerViewRef);
}
