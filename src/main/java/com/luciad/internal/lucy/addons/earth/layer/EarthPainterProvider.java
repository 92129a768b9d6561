/*
 * Returns one shared image painter for every object that can be viewed as an image, and no painter
 * for any other object.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.imaging.ALcdImage;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

/**
 * Painter provider of raster imagery layers: each object that is an image (or is viewed as one, see
 * {@link ALcdImage#fromDomainObject}) is painted by an image painter; other objects are not painted.
 */
public class EarthPainterProvider implements ILcdGXYPainterProvider {

  /**
   * One painter serves all objects, and each getGXYPainter call rebinds it with setObject, so a
   * caller must use the returned painter before asking for the next one.
   */
  private final TLcdGXYImagePainter fImagePainter = new TLcdGXYImagePainter();

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (ALcdImage.fromDomainObject(aObject) == null) {
      return null;
    }
    fImagePainter.setObject(aObject);
    return fImagePainter;
  }

  @Override
  public Object clone() {
    // A clone gets its own painter instead of sharing this one.
    return new EarthPainterProvider();
  }
}
