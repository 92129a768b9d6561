/*
 * Static helper that, except for label calls, passes the context's current position through the
 * view-world and model-world transformations and reports a failure in an error dialog. Its three
 * scratch objects are static and are reused by every call instead of being allocated each time.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Point;

import javax.swing.JOptionPane;

public class DrawingUtils {

  private DrawingUtils() {
  }

  private static final com.luciad.shape.shape2D.ILcd2DEditablePoint tempShape2D = new TLcdXYPoint();
  private static final com.luciad.shape.shape3D.ILcd3DEditablePoint tempShape = new TLcdXYZPoint();
  private static final Point tempPoint = new Point();


  public static void drawAt(int aModifiers, com.luciad.view.gxy.ILcdGXYContext aGXYContext, boolean aIsLabel) {
    Preconditions.check();

    if (aIsLabel) {
      return;
    }

    // Returns early when any bit of 0xc0 is set in aModifiers and the context reports a zero delta
    // in both x and y.
    if ((aModifiers & 0xc0) != 0 &&
        aGXYContext.getDeltaX() == 0 && aGXYContext.getDeltaY() == 0) {
      return;
    }

    try {
      tempPoint.setLocation(aGXYContext.getX(), aGXYContext.getY());
      aGXYContext.getGXYViewXYWorldTransformation().a(tempPoint, tempShape2D);
      aGXYContext.getModelXYWorldTransformation().d(tempShape2D, tempShape);
    } catch (TLcdOutOfBoundsException e) {
      JOptionPane.showMessageDialog(
          com.luciad.gui.TLcdAWTUtil.findParentFrame(aGXYContext.getGXYView()),
          Language.getString("Unable to draw here: the coordinate system does not cover this area."),
          Language.getString("Cannot draw"), JOptionPane.ERROR_MESSAGE);
    }
  }


}
