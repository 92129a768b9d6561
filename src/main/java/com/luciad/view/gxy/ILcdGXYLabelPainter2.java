/*
 * Declares a label painter whose state is the object, a label location, a label index and a
 * sub-label index, all set before painting or querying. The touch, anchor, snap and cursor calls
 * mirror those of ILcdGXYPainter but answer for the label. As a property change source it can
 * notify listeners.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A label painter that places its labels at free label locations rather than at fixed positions,
 * that answers for a label as a painter does for its object (touch, anchor point, snap target and
 * cursor), and that may paint several labels per object, each made of sub-labels, chosen by index.
 */
public interface ILcdGXYLabelPainter2 extends ILcdGXYLabelPainter, ILcdPropertyChangeSource {

  void setLabelLocation(TLcdLabelLocation aLabelLocation);

  TLcdLabelLocation getLabelLocation();

  boolean isLabelTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext);

  /**
   * The method returns void, so the anchor comes back in aPointSFCT; TLcdNoBoundsException is how
   * it reports that no anchor can be given.
   */
  void labelAnchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException;

  /**
   * supportLabelSnap and labelSnapTarget come as a pair, like supportSnap and snapTarget on
   * ILcdGXYPainter.
   */
  boolean supportLabelSnap(Graphics aGraphics, ILcdGXYContext aGXYContext);

  Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext);

  Cursor getLabelCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext);

  void setLabelIndex(int aLabelIndex);

  int getLabelIndex();

  int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext);

  void setSubLabelIndex(int aSubLabelIndex);

  int getSubLabelIndex();

  int getSubLabelCount(int aLabelIndex);

  /**
   * Returns the name of this label painter to show to a user; by default its string form.
   */
  default String getDisplayName() {
    // Falls back on Object.toString unless overridden, so the name shown is only as readable as
    // the implementing class makes its string form.
    return toString();
  }
}
