/*
 * Declares a label editor that keeps state between calls. setObject and setLabelLocation come
 * first, then setLabelIndex and setSubLabelIndex pick the label and sub-label. Only after that
 * does editLabel apply the user input from the context.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Graphics;

/**
 * Moves or creates the label of the object given to {@link #setObject} from the user input in a
 * context; the label and sub-label to edit are chosen by index.
 */
public interface ILcdGXYLabelEditor extends ILcdPropertyChangeSource, ILcdCloneable {

  void setObject(Object aObject);

  void setLabelLocation(TLcdLabelLocation aLabelLocation);

  TLcdLabelLocation getLabelLocation();

  boolean editLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext);

  /**
   * Gets the number of clicks needed for label creation.
   *
   * @return The number of clicks.
   */
  int getLabelCreationClickCount();

  boolean acceptSnapTargetForLabel(Graphics aGraphics, ILcdGXYContext aGXYContext);

  void setLabelIndex(int aLabelIndex);

  int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext);

  void setSubLabelIndex(int aSubLabelIndex);

  /**
   * Takes a label index, whereas getLabelCount needs the graphics and context.
   */
  int getSubLabelCount(int aLabelIndex);
}
