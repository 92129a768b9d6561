package com.luciad.internal.lucy.addons.drawing.gxy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Point;

import javax.swing.JOptionPane;

/**
 * Utility methods for drawing in a GXY view.
 */
public class DrawingEditUtil {

  private DrawingEditUtil() {
  }

  /**
   * Shared mutable scratch objects reused by every call; calls must never overlap.
   */
  private static final ILcd2DEditablePoint scratchPoint2D = new TLcdXYPoint();
  private static final ILcd3DEditablePoint scratchPoint3D = new TLcdXYZPoint();
  private static final Point scratchViewPoint = new Point();

  /**
   * Transforms the view point of the context to model coordinates and shows an error
   * dialog when the point lies outside the area covered by the coordinate system.
   *
   * @param aMode    mode of the context.
   * @param aContext context.
   * @param aChanged when true, nothing is done.
   */
  public static void updateWorldPoint(int aMode, ILcdGXYContext aContext, boolean aChanged) {
    // Must run on the event dispatch thread: the scratch objects above are shared statics and the
    // error dialog below is Swing.
    TLinCheck.checkOnEventDispatchThread();
    if (aChanged) return;
    // Either of mode bits 0x40 or 0x80 with zero delta in both axes leaves the scratch points
    // untouched.
    if ((aMode & 0xc0) != 0
        && aContext.getDeltaX() == 0 && aContext.getDeltaY() == 0) {
      // one of these mode bits is set but the cursor did not move
      return;
    }
    try {
      // transform the view point to world and then to model coordinates
      scratchViewPoint.setLocation(aContext.getX(), aContext.getY());
      aContext.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(scratchViewPoint, scratchPoint2D);
      aContext.getModelXYWorldTransformation().worldPoint2modelSFCT(scratchPoint2D, scratchPoint3D);
    }
    catch (TLcdOutOfBoundsException e1) {
      JOptionPane.showMessageDialog(TLcdAWTUtil.findParentFrame(aContext.getGXYView()),
                                    TLcyLang.getString("Unable to draw here: the coordinate system does not cover this area."),
                                    TLcyLang.getString("Cannot draw"), JOptionPane.ERROR_MESSAGE);
    }

  }

}
