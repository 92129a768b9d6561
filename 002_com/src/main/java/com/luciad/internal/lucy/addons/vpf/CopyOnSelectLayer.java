package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.Feature;
import com.luciad.internal.lucy.map.IdentifiedLayer;
import com.luciad.model.ILcdModel;

/**
 * This subclass of <code>IdentifiedLayer</code> selects a marked copy of a feature instead of
 * the feature itself, unless the feature already is such a copy.
 */
class CopyOnSelectLayer extends IdentifiedLayer {
  CopyOnSelectLayer(ILcdModel layerContext, String label) {
    super(layerContext, label);
  }

  @Override
  public void selectObject(Object obj, boolean isSelect, int selectType) {
    // A layer that is not selectable ignores all selection requests.
    if (!isSelectable()) {
      return;
    }
    Object object = obj;
    if (object instanceof Feature) {
      Feature feature = ((Feature) obj);
      // Features already marked as copies are passed unchanged, so a copy is never copied again.
      if (!feature.isCopy()) {
        // The layer selects the marked clone, not the feature it was made from.
        object = feature.clone();
        ((Feature) object).setCopy(true);
      }
    }
    super.selectObject(object, isSelect, selectType);
  }
}
