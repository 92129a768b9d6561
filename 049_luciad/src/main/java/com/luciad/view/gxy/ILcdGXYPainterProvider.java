package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;

/**
 * Gives the painter to paint a domain object with.
 */
public interface ILcdGXYPainterProvider extends ILcdCloneable {

  ILcdGXYPainter getGXYPainter(Object aObject);
}
