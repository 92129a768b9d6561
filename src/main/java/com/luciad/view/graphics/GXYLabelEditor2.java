package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Interface for a label editor.
 */
public interface GXYLabelEditor2 extends ILcdPropertyChangeSource, MultiLabelPainter {

  /**
   * Bit values for paint modes; each is a distinct power of two so they can be combined with
   * bitwise OR and tested with AND.
   */
  public static final int PAINT_FLAG_1 = 1;
  public static final int PAINT_FLAG_2 = 2;
  public static final int PAINT_FLAG_4 = 4;
  public static final int PAINT_FLAG_64 = 64;
  public static final int PAINT_FLAG_128 = 128;
  public static final int PAINT_FLAG_256 = 256;

  /**
   * Associates an object with this editor.
   *
   * @param obj associated object
   */
  @Override
  public void setObject(Object obj);

  /*
  * Sets the label location.
  */
  public void setLabelLocation(TLcdLabelLocation labelLocation);

  /**
   * Returns the label location that was set on this editor.
   *
   * @return the location that was set on this editor.
   */
  public TLcdLabelLocation getLabelLocation();

  /**
   * Paints the label.
   *
   * @param g view graphics
   * @param locationIndex the index location or 0
   * @param labelContext the current label context
   */
  @Override
  public void paintLabel(Graphics g, int locationIndex, ILcdGXYContext labelContext);

  /**
   * Computes the label bounds into the given rectangle.
   *
   * @param g view graphics
   * @param locationIndex the index location or 0
   * @param labelContext the current label context
   * @param outLabelBounds receives the label's bounds
   *
   * @throws GXYException if the bounds cannot be computed
   */
  @Override
  public double labelBoundsSFCT(Graphics g, int locationIndex, ILcdGXYContext labelContext, Rectangle outLabelBounds) throws TLcdNoBoundsException;

  /**
   * Returns whether the label is touched.
   *
   * @param g view graphics
   * @param locationIndex the index location or 0
   * @param labelContext the current label context
   *
   * @return Returns whether the label is touched.
   */
  public boolean isLabelTouched(Graphics g, int locationIndex, ILcdGXYContext labelContext);

  /**
   * Computes the label anchor point into the given point.
   *
   * @param g view graphics
   * @param locationIndex the index location or 0
   * @param labelContext the current label context
   * @param outPoint receives the anchor point
   *
   * @throws GXYException if the anchor point cannot be computed
   */
  public void labelAnchorPointSFCT(Graphics g, int locationIndex, ILcdGXYContext labelContext, Point outPoint) throws TLcdNoBoundsException;

  /**
   * True if the editor supports the snapping of the label.
   *
   * @param g view graphics
   * @param labelContext the current label context
   *
   * @return True if the editor supports the snapping of the label
   */
  public boolean supportLabelSnap(Graphics g, ILcdGXYContext labelContext);

  /**
   * Returns the snap target for the label.
   *
   * @param g view graphics
   * @param labelContext the current label context
   *
   * @return the snap target for the label
   */
  public Object labelSnapTarget(Graphics g, ILcdGXYContext labelContext);

  /**
   * Returns the cursor to display when the pointer is over the label.
   *
   * @param g view graphics
   * @param locationIndex the index location or 0
   * @param labelContext the current label context
   *
   * @return the cursor for the label
   */
  public Cursor getLabelCursor(Graphics g, int locationIndex, ILcdGXYContext labelContext);

  /**
   * A human-readable name for this editor
   *
   * @return A human-readable name for this editor
   */
  public String getDisplayName();

  /**
   * Clones this editor.
   *
   * @return a clone of this editor.
   */
  @Override
  public Object clone();
}
