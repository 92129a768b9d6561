package com.luciad.view.opengl.paintable;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLAltitudeExaggerator;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's composite paintable (not rebuilt: a renderer): paints,
 * bounds and exaggerates its paintables in order.
 */
public class TLcdGLCompositePaintable implements ILcdGLPaintable {

  private final List<ILcdGLPaintable> fPaintables = new ArrayList<>();

  public void addPaintable(ILcdGLPaintable aPaintable) {
    fPaintables.add(aPaintable);
  }

  public void removePaintable(ILcdGLPaintable aPaintable) {
    fPaintables.remove(aPaintable);
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable) {
    for (ILcdGLPaintable paintable : fPaintables) {
      paintable.paint(aGLDrawable);
    }
  }

  @Override
  public ILcdBounds getBounds() throws TLcdNoBoundsException {
    TLcdXYZBounds bounds = null;
    for (ILcdGLPaintable paintable : fPaintables) {
      if (bounds == null) {
        bounds = new TLcdXYZBounds(paintable.getBounds());
      } else {
        bounds.setTo3DUnion(paintable.getBounds());
      }
    }
    if (bounds == null) {
      throw new TLcdNoBoundsException("Empty composite paintable");
    }
    return bounds;
  }

  @Override
  public void exaggerateAltitudeValues(ILcdGLAltitudeExaggerator aAltitudeExaggerator, double aExaggerationFactor) {
    for (ILcdGLPaintable paintable : fPaintables) {
      paintable.exaggerateAltitudeValues(aAltitudeExaggerator, aExaggerationFactor);
    }
  }
}
