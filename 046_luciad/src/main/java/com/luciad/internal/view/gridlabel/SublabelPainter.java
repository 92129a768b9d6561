/*
 * Places sublabels along line pieces: only SublabelKey sub-IDs are locatable, and the corner
 * placement is read from the key.
 */
package com.luciad.internal.view.gridlabel;

import com.luciad.internal.view.gridmodel.element.SublabelKey;
import com.luciad.internal.view.gridmodel.settings.SublabelPlacement;
import com.luciad.internal.view.label.location.CornerLineLocationProvider;
import com.luciad.internal.view.label.location.LabelConfig;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

class SublabelPainter extends CornerLineLocationProvider {

  public SublabelPainter(LabelConfig aAnchor) {
    super(aAnchor);
  }

  @Override
  protected boolean isLocatable(TLspLabelID aMapping) {
    return aMapping.getSubLabelID() instanceof SublabelKey;
  }

  @Override
  protected SublabelPlacement getCornerPlacement(Object aLabelID) {
    if (aLabelID instanceof SublabelKey) {
      SublabelKey label = (SublabelKey) aLabelID;
      return label.getPlacement();
    } else {
      // Any ID other than a SublabelKey is rejected here instead of getting a default placement.
      throw new IllegalArgumentException("Unknown sublabelID : " + aLabelID);
    }
  }
}
