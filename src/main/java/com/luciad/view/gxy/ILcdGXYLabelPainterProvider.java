/*
 * Declares a cloneable lookup from a domain object to the painter that draws its label.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;

/**
 * Gives the label painter to label a domain object with.
 */
public interface ILcdGXYLabelPainterProvider extends ILcdCloneable {

  ILcdGXYLabelPainter getGXYLabelPainter(Object aObject);
}
