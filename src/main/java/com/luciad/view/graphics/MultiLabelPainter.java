package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import java.awt.Graphics;

/**
 * A <code>GXYLabelPainter</code> that can paint multiple labels for one object.
 *
 * @see GXYLabelPainter
 */
public interface MultiLabelPainter extends GXYLabelPainter {

  /**
   * Sets the label index.
   *
   * @param index the label index
   */
  void setLabelIndex(int index);

  /**
   * Returns the label index.
   *
   * @return returns the label index
   */
  int getLabelIndex();

  /**
   * Returns the number of labels to paint.
   *
   * @param aGraphics a graphics object.
   * @param aLabelContext the label context.
   * @return the number of labels to paint.
   */
  int getLabelCount(Graphics aGraphics, ILcdGXYContext aLabelContext);

  /**
   * Returns the sub label index.
   *
   * @return the sub label index
   */
  int getSubLabelIndex();

  /**
   * Sets the sub label index.
   */
  void setSubLabelIndex(int aObject);

  /**
   * Unlike getLabelCount, this takes no Graphics or LabelContext, so it can be asked outside
   * painting.
   */
  int getSubLabelCount(int anObjectIndex);
}
