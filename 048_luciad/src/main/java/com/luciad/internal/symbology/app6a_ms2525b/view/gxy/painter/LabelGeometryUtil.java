package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.view.labeling.TLinMultiLineTextUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public class LabelGeometryUtil {

  private LabelGeometryUtil() {
  }

  /**
   * Returns the AWT point from the given model point.
   *
   * @param aContext          the GXY or LSP view context
   * @param aModelPoint       the model point
   * @param aPointSFCT        the storage for the world point. A new instance will be created if null.
   * @param aAWTPointSFCT     the storage AWT point, used for a GXY context. A new instance will be created if null.
   * @param aViewPointSFCT    the storage for the view point, used for an LSP context. A new instance will be created if null.
   * @return the AWT point.
   * @throws IllegalArgumentException when the context is neither an ILcdGXYContext nor a TLspContext.
   */
  public static Point toAwtPoint(Object aContext, ILcdPoint aModelPoint, ILcd3DEditablePoint aPointSFCT, Point aAWTPointSFCT, ILcd3DEditablePoint aViewPointSFCT)
      throws TLcdOutOfBoundsException {
    // The GXY branch fills and returns the caller's AWT point. The LSP branch always returns a new
    // Point and ignores aAWTPointSFCT. aViewPointSFCT is used only by the LSP branch.
    if (aContext instanceof ILcdGXYContext) {
      ILcdGXYContext gxyContext = (ILcdGXYContext) aContext;
      ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation viewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();

      ILcd3DEditablePoint worldPointSFCT = (aPointSFCT != null ? aPointSFCT : new TLcdXYZPoint());
      Point awtPointSFCT = (aAWTPointSFCT != null ? aAWTPointSFCT : new Point());
      // Model to world, then world to view. A point that cannot be transformed ends the call with
      // TLcdOutOfBoundsException.
      modelXYWorldTransformation.modelPoint2worldSFCT(aModelPoint, worldPointSFCT);
      viewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPointSFCT, awtPointSFCT);
      return awtPointSFCT;
    } else if (aContext instanceof TLspContext) {
      TLspContext lspContext = (TLspContext) aContext;

      ILcdModelXYZWorldTransformation modelXYZWorldTransformation = lspContext.getModelXYZWorldTransformation();
      ALspViewXYZWorldTransformation viewXYZWorldTransformation = lspContext.getViewXYZWorldTransformation();

      ILcd3DEditablePoint worldPointSFCT = (aPointSFCT != null ? aPointSFCT : new TLcdXYZPoint());
      ILcd3DEditablePoint viewPointSFCT = (aViewPointSFCT != null ? aViewPointSFCT : new TLcdXYZPoint());
      modelXYZWorldTransformation.modelPoint2worldSFCT(aModelPoint, worldPointSFCT);
      viewXYZWorldTransformation.worldPoint2ViewSFCT(worldPointSFCT, viewPointSFCT);
      // The int casts truncate toward zero, so a view point of (12.7, -0.5) becomes (12, 0).
      return new Point((int) viewPointSFCT.getX(), (int) viewPointSFCT.getY());
    } else {
      // A null context also ends up here.
      throw new IllegalArgumentException("Unknown context: " + aContext);
    }
  }

  /**
   * Returns the bounds of the given, possibly multi-line, label.
   * @param aLabel the label
   * @param aGraphics the graphics used to measure the label
   * @return the bounds of the label.
   */
  public static Rectangle2D getLabelBounds(String aLabel, Graphics aGraphics) {
    return TLinMultiLineTextUtil.getStringBounds(aLabel, aGraphics);
  }

  /**
   * The rectangle's top-left corner is set to (x, y) and its size to the full size of all label
   * lines, with aVerticalSpacing between lines. Its previous contents are overwritten.
   */
  public static void fitRectangleToLabels( Graphics aGraphics, String[] aLabels, int x, int y, Rectangle aRectangleSFCT, int aVerticalSpacing ) throws TLcdNoBoundsException {
    //create dimension holder
    Dimension dimensionSFCT = new Dimension();
    //set dimension to the labels with the given vertical spacing
    TLinMultiLineTextUtil.dimensionSFCT(Arrays.asList(aLabels), aGraphics, null, 0, 0, aVerticalSpacing, dimensionSFCT);
    //set location of the rectangle to the given x / y params
    aRectangleSFCT.setLocation(x, y);
    //set its size to the determined dimension
    aRectangleSFCT.setSize(dimensionSFCT);
  }

}
