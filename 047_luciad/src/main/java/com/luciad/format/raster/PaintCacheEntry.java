package com.luciad.format.raster;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.view.BoundsSource;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Image;

/**
 * One cached rendered image plus the settings it was made with; RasterPainter2 fills the public
 * fields directly.
 */
class PaintCacheEntry {

  public ILcd2DEditableBounds bounds;
  public MutablePoint2D location;
  public Image image;
  public double brightness;
  public double contrast;
  public BoundsSource viewState;

  final RasterPainter2 owner;

  PaintCacheEntry(RasterPainter2 owner) {
    this.owner = owner;
    bounds = new TLcdXYBounds();
  }

  /**
   * Returns <code>true</code> if the cached object is still valid for the
   * given <code>aLabelContext</code> context.
   *
   * @return <code>true</code> if the cached object is still valid for the
   * given <code>aLabelContext</code> context; <code>false</code> otherwise.
   */
  public boolean isValidFor( ILcdGXYContext aLabelContext ) {
    // Brightness and contrast must match exactly, since the doubles are compared with ==. An entry
    // without an image or view state is never valid.
    return image != null && brightness == owner.getBrightness() && contrast == owner.getContrast2() && viewState != null && viewState.equals( aLabelContext.getModelXYWorldTransformation().getXYWorldReference() );
  }

}
