package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Utility methods for MilStd2525b labels painting.
 */
public class LabelUtil {

  private LabelUtil() {
  }

  /**
   * Returns an <code>AWT Point</code> representing the view position of the given model point.
   * Both GXY contexts and Lightspeed contexts are supported.
   *
   * @param aContext        the GXY or Lightspeed context
   * @param aModelPoint     the model point for which to get the view point
   * @param aWorldPointSFCT a temporary world point to reuse, may be null
   * @param aAWTPointSFCT   a temporary AWT point to reuse in a GXY context, may be null
   * @param aViewPointSFCT  a temporary view point to reuse in a Lightspeed context, may be null
   * @return the view point
   * @throws TLcdOutOfBoundsException if the point cannot be transformed
   * @throws IllegalArgumentException if the context is of an unsupported type
   */
  public static Point toAwtPoint(Object aContext, ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT, Point aAWTPointSFCT, ILcd3DEditablePoint aViewPointSFCT) throws TLcdOutOfBoundsException {
    // The GXY branch writes into the AWT point it is given, so the returned Point may be the
    // caller's reused object.
    if (aContext instanceof ILcdGXYContext) {
      ILcdGXYContext ctx = (ILcdGXYContext) aContext;

      ILcdModelXYWorldTransformation model2world = ctx.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation world2view = ctx.getGXYViewXYWorldTransformation();

      ILcd3DEditablePoint world = aWorldPointSFCT != null ? aWorldPointSFCT : new TLcdXYZPoint();
      Point view = aAWTPointSFCT != null ? aAWTPointSFCT : new Point();

      // Model to world comes first, then world to view; either step may throw
      // TLcdOutOfBoundsException, leaving the reused points partly written.
      model2world.modelPoint2worldSFCT(aModelPoint, world);
      world2view.worldPoint2viewAWTPointSFCT(world, view);
      return view;

    } else if (aContext instanceof TLspContext) {
      TLspContext ctx = (TLspContext) aContext;

      ILcdModelXYZWorldTransformation model2world = ctx.getModelXYZWorldTransformation();
      ALspViewXYZWorldTransformation world2view = ctx.getViewXYZWorldTransformation();

      ILcd3DEditablePoint world = aWorldPointSFCT != null ? aWorldPointSFCT : new TLcdXYZPoint();
      ILcd3DEditablePoint view = aViewPointSFCT != null ? aViewPointSFCT : new TLcdXYZPoint();

      model2world.modelPoint2worldSFCT(aModelPoint, world);
      world2view.worldPoint2ViewSFCT(world, view);
      // Lightspeed view coordinates are doubles and are truncated toward zero, so 12.9 becomes 12
      // and -0.5 becomes 0.
      return new Point((int) view.getX(), (int) view.getY());

    } else {
      // Any context that is neither GXY nor Lightspeed, including null, is rejected here.
      throw new IllegalArgumentException("Unknown context: " + aContext);
    }
  }

  /**
   * Get the font from the graphics context.
   *
   * @param aGraphics the graphics object to get the font from
   * @return the font
   */
  public static Font getFont(Graphics aGraphics) {
    return aGraphics.getFont();
  }

  /**
   * Set the font on the graphics context.
   *
   * @param aNewFont the new font
   */
  public static void setFont(Font aNewFont, Graphics aGraphics) {
    aGraphics.setFont(aNewFont);
  }

  /**
   * Measure the bounds of the given string with the font metrics of the graphics context.
   *
   * @param aLabel the string to measure
   * @return a rectangle representing the size
   */
  public static Rectangle2D measureLabel(String aLabel, Graphics aGraphics) {
    return aGraphics.getFontMetrics().getStringBounds(aLabel, aGraphics);
  }

  /**
   * Layout given strings in the Graphics.
   *
   * @param aGraphics the graphics context to work in
   * @param aStrings  the strings to layout, null strings are automatically ignored
   * @param aX        the x position for the upper left label
   * @param aY        the y position for the upper left label
   * @param aDest     the layout result
   */
  public static void layoutLabels(Graphics aGraphics, String[] aStrings, int aX, int aY, Rectangle aDest) {
    int maxW = 0;
    int y = 0;
    // Only non-null strings are counted as lines and measured for width.
    for (String label : aStrings) {
      if (label != null) {
        Rectangle2D bounds = measureLabel(label, aGraphics);
        // Width is truncated to an int, so fractional pixels are dropped.
        int lw = (int) bounds.getWidth();
        y++;
        if (lw > maxW) maxW = lw;
      }
    }
    aDest.setLocation(aX, aY);
    // When every string is null, or the array is empty, the result is an empty box at the anchor.
    if (y == 0) {
      aDest.setSize(0, 0);
    } else {
      int yspace = 1;
      // Gaps are counted from the whole array length, nulls included, so {"a", null, "b"} with a
      // 12px line height gives 2*12 + 2*1 = 26.
      int yy = y * aGraphics.getFontMetrics().getHeight() + (aStrings.length == 0 ? 0 : aStrings.length - 1) * yspace;

      aDest.setSize(maxW, yy);
    }
  }


}
