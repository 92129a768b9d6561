/*
 * Puts a point at a center, shifted by an offset scaled by offsetScale.
 */
package com.luciad.internal.view.tilecache;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public class ShapeOffset {
  public double offsetScale;

  public void applyOffset(ILcdPoint center, ILcdPoint offset, ILcd3DEditablePoint out){
    out.move3D(center);
    // Each component is scaled; with offsetScale 2 and offset (1,0,3), out ends 2,0,6 from center.
    out.translate3D(offsetScale * offset.getX(), offsetScale * offset.getY(), offsetScale * offset.getZ());
  }
}
