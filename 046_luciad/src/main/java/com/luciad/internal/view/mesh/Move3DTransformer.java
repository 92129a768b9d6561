/*
 * Transformer variant that applies no transformation: each source point is copied into the
 * destination with move3D. createTransformer yields another instance of this kind, and isMove3D
 * reports true.
 */
package com.luciad.internal.view.mesh;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;

public class Move3DTransformer extends ShapeTransformer {

  @Override
  public ShapeTransformer createTransformer() {
    return new Move3DTransformer();
  }

  @Override
  protected void transform2(ILcdPoint src, ILcd3DEditablePoint dest, TLspContext c) {
    dest.move3D(src);
  }

  @Override
  public boolean isMove3D() {
    return true;
  }
}
