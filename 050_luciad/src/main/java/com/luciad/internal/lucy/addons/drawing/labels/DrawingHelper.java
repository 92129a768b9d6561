/*
 * Handles a draw request at the context's screen location after
 * ThreadUtil.checkEventDispatchThread. It does nothing while editing, or when a bit of the 0xc0
 * mask is set and both kh() and ki() are 0. Otherwise the location from aNb() and aNc() is passed
 * through fiI() into screenShape and through bkS() into worldShape. An aM thrown on the way is
 * shown as a translated error dialog.
 */
package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.gui.r;
import com.luciad.internal.lucy.util.ThreadUtil;
import com.luciad.lucy.util.language.TranslationUtil;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.aM;
import com.luciad.view.gxy.o;

import java.awt.Point;

import javax.swing.JOptionPane;

public class DrawingHelper {

  private DrawingHelper() {
  }

  /**
   * These scratch objects are static and shared by all calls, so calls must not overlap; the
   * thread check runs before any of them is touched.
   */
  private static final ILcd2DEditablePoint screenShape = new TLcdXYPoint();
  private static final x worldShape = new aj();
  private static final Point scratchPoint = new Point();

  public static void drawAtScreenPoint(int button, o aGXYContext, boolean aEditing) {
    ThreadUtil.checkEventDispatchThread();
    if (aEditing) {
      return;
    }

    if ((button & 0xc0) != 0 && aGXYContext.kh() == 0) {
      if (aGXYContext.ki() == 0) {
        return;
      }
    }

    try {
      scratchPoint.setLocation(aGXYContext.aNb(), aGXYContext.aNc());
      aGXYContext.fiI().a(scratchPoint, screenShape);
      aGXYContext.bkS().d(screenShape, worldShape);

    } catch (aM e) {
      JOptionPane.showMessageDialog(r.bP(aGXYContext.getGXYView()),
                                    TranslationUtil.translate("Unable to draw here: the coordinate system does not cover this area."),
                                    TranslationUtil.translate("Cannot draw"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }
}
