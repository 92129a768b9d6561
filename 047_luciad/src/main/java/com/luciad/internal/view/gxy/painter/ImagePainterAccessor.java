package com.luciad.internal.view.gxy.painter;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.editor.RasterGXYPainter;

import java.awt.image.RGBImageFilter;

/**
 * <p/> Accessor for methods of {@link RasterGXYPainter}.
 */
public interface ImagePainterAccessor {

  /**
   * Computes the level to paint.
   *
   * @param aImagePainter The image painter
   * @param aContext      Context
   *
   * @return Level to paint.
   */
  int computeLevel(RasterGXYPainter aImagePainter, ILcdGXYContext aContext);

  /**
   * Applies the given filter to the image painter.
   */
  void applyFilter(RasterGXYPainter aImagePainter, RGBImageFilter aFilter);
}
