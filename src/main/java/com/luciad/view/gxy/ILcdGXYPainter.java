/*
 * Declares a painter that keeps state: setObject picks the object, and paint, boundsSFCT,
 * isTouched, anchorPointSFCT, snapTarget and getCursor then all work on it, so the object must be
 * set first. Each of these takes the same mode and context as paint, so answers match what was
 * drawn. It is cloneable, serializable and a source of property changes.
 */
package com.luciad.view.gxy;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;

/**
 * Paints the object given to {@link #setObject} in a view, and answers for it, in the same mode
 * and context as it paints: its bounds in view coordinates, whether a view location touches it,
 * its anchor point, its snap target and the cursor to show.
 * <p>
 * The modes are bits that combine with bitwise OR.
 */
public interface ILcdGXYPainter extends ILcdPropertyChangeSource, ILcdCloneable, Serializable {

  /**
   * Mode bit: the object in its default (not selected) state.
   */
  int DEFAULT = 0x10;
  /**
   * Mode bit: the body of the object.
   */
  int BODY = 1;
  /**
   * Mode bit: the points of the object that others can snap to.
   */
  int SNAPS = 4;
  /**
   * Mode bit: the object is selected.
   */
  int SELECTED = 0x20;
  /**
   * Mode bit: the handles of the object.
   */
  int HANDLES = 2;
  /**
   * Mode bit: the object is being translated.
   */
  int TRANSLATING = 64;
  /**
   * Mode bit: the object is being reshaped.
   */
  int RESHAPING = 128;
  /**
   * Mode bit: the object is being created.
   */
  int CREATING = 256;

  void setObject(Object aObject);

  Object getObject();

  /**
   * aMode combines the bits above with bitwise OR. A selected object painted with body and handles
   * is SELECTED | BODY | HANDLES = 32 + 1 + 2 = 35, and a bit is tested with (aMode & SELECTED) !=
   * 0. These are not the ILcdGXYLayer paint modes: here HANDLES is 2, there it is 8.
   */
  void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext);

  /**
   * Returns void and writes into aBoundsSFCT, so one editable bounds object can be reused;
   * TLcdNoBoundsException reports that no bounds can be given.
   */
  void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException;

  boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext);

  void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException;

  boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext);

  Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext);

  Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext);

  String getDisplayName();
}
