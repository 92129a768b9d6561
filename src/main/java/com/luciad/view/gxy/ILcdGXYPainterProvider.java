/*
 * Declares a cloneable lookup from a domain object to its painter, typed so callers get T without
 * a cast.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;

/**
 * Gives the painter to paint a domain object with.
 *
 * @param <T> the type of the painters given
 */
public interface ILcdGXYPainterProvider<T extends ILcdGXYPainter> extends ILcdCloneable {

  T getGXYPainter(Object aObject);
}
