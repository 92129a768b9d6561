/*
 * Builds the hover text for a map point: it finds the point's zone through the owning painter's
 * model, converts the point to zone coordinates and formats them, or returns null where no zone
 * applies. Scratch values go into the owner's zoneIndex and reusableVector.
 */
package com.luciad.view.map.utmgrid;

import com.luciad.internal.view.overlay.CornerLabelPainter;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;

final class HoverLabelSource extends CornerLabelPainter {

  private UtmGridPainter owner;

  HoverLabelSource(UtmGridPainter owner) {
    this.owner = owner;
  }

  @Override
  protected String formatLabel(ILcdPoint point) {
    try {
      double x = point.getX();
      double y = point.getY();

      if (!owner.model.locateZone(x, y, owner.zoneIndex)) {
        //Nothing to show here
        return null;
      }
      owner.model.transformToZone(x, y, owner.zoneIndex, owner.reusableVector);
      String zoneString = owner.utmFormat.format(owner.reusableVector, 1);
      return zoneString.substring(0, zoneString.length() - 4);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }      
  }
  
  /**
   * The clone is rebound to another painter, so it reads and writes that painter's zone state.
   */
  public Object withOwner(UtmGridPainter owner) {
    HoverLabelSource clone = (HoverLabelSource) super.clone();
    clone.owner = owner;
    return clone;
  }
}
