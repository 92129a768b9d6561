/*
 * Projects a region's lat-lon-alt box into the view's world coordinates and then into an AWT pixel
 * rectangle. It accepts the region when that rectangle overlaps the view area and the region is
 * active at the rectangle's size.
 */
package com.luciad.format.kml22.view.gxy;

import com.luciad.format.kml22.model.TLcdKML22Region;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Rectangle;

/**
 * Accepts the KML regions that are active in a GXY view: their box shows in the view, over a number
 * of pixels within their level of detail.
 */
public class TLcdKML22GXYRegionFilter implements ILcdFilter<TLcdKML22Region> {

  private final ILcdGXYView fGXYView;

  public TLcdKML22GXYRegionFilter(ILcdGXYView aGXYView) {
    fGXYView = aGXYView;
  }


  @Override
  public boolean accept(TLcdKML22Region aRegion) {
    TLcdXYBounds world = new TLcdXYBounds();
    try {
      new TLcdDefaultModelXYWorldTransformation(new TLcdGeodeticReference(), fGXYView.getXYWorldReference())
          .modelBounds2worldSFCT(aRegion.getLatLonAltBox(), world);
    } catch (TLcdNoBoundsException e) {
      // A box that cannot be transformed counts as not shown.
      return false;
    }
    Rectangle onScreen = new Rectangle();
    fGXYView.getGXYViewXYWorldTransformation().worldBounds2viewAWTSFCT(world, onScreen);
    return onScreen.intersects(0, 0, fGXYView.getWidth(), fGXYView.getHeight()) &&
           aRegion.isActiveAtPixelSize(Math.sqrt((double) onScreen.width * onScreen.height));
  }
}
