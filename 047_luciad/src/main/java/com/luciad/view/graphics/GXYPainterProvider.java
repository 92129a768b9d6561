package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.util.Buffer3;

import java.io.Serializable;

/**
 * Provides the painter for an object.
 * @param <T> The type of {@link GXYPainter} instance that the provider returns for painting
 *            objects.
 */
public interface GXYPainterProvider<T extends ILcdGXYPainter> extends Buffer3, Serializable {

  /**
   * Return the painter to paint the object
   * @param aObject the object to paint
   */
  T getGXYPainter(Object aObject);

  /**
   * Redeclared so clone is public through the interface, since Object.clone is protected.
   */
  @Override
  Object clone();
}
