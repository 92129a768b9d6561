/*
 * Adds the label index and sub-label index to ILcdGXYLabelPainter as state to set before painting.
 * getSubLabelCount takes only a label index, while getLabelCount needs the graphics and context.
 */
package com.luciad.view.gxy;

import java.awt.Graphics;

/**
 * A label painter that paints several labels per object, each made of sub-labels: the label and
 * sub-label to work on are chosen by index before painting.
 */
public interface ILcdGXYMultiLabelPainter extends ILcdGXYLabelPainter {

  void setLabelIndex(int aLabelIndex);

  int getLabelIndex();

  int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext);

  void setSubLabelIndex(int aSubLabelIndex);

  int getSubLabelIndex();

  int getSubLabelCount(int aLabelIndex);
}
