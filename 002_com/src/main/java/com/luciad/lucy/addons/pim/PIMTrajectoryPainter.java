package com.luciad.lucy.addons.pim;

import java.awt.Graphics;

import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

public class PIMTrajectoryPainter extends aD {

  //to paint the interpolated path of the trajectory
  private aD outlinePainter;
  //whether the trajectory itself is painted as well
  private boolean paintBase = false;

  public PIMTrajectoryPainter(boolean isRealTimeModel) {
    super(4);
    outlinePainter = new aD(4);
    // Real-time models also paint the trajectory itself; otherwise only the interpolated path is
    // drawn in the other modes.
    paintBase = isRealTimeModel;
    // The outline starts with the base painter's current line style.
    outlinePainter.setLineStyle(getLineStyle());
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYPainter getGXYPainter(Object aObject) {
    // Other objects get no painter.
    if (aObject instanceof PimTrajectory) {
      return super.getGXYPainter(aObject);
    } else {
      return null;
    }
  }

  @Override
  public void setLineStyle(ILcdGXYPainterStyle aLineStyle) {
    super.setLineStyle(aLineStyle);
    //set the same line style as the base painter.
    if (outlinePainter != null) {
      outlinePainter.setLineStyle(aLineStyle);
    }
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    //with any of these mode flags set, only the base painter paints.
    if ((aMode & 0x100) != 0 ||
        (aMode & 0x80) != 0 ||
        (aMode & 0x40) != 0) {
      super.paint(aGraphics, aMode, aGXYContext);
    } else {
      //paint the interpolated path when the trajectory uses smooth turns.
      Object obj = getObject();
      // Without smooth turns or an interpolated path, and with paintBase false, nothing is
      // painted.
      if (obj instanceof PimTrajectory && ((PimTrajectory)obj).isUseSmoothTurns()) {
        com.luciad.shape.ILcdPolypoint path = ((PimTrajectory)obj).getInterpolatedPath();
        if (path != null) {
          outlinePainter.setObject(path);
          // Bit 2 is cleared only for the outline; the base painter still receives aMode
          // unchanged.
          int mode = aMode & ~2;
          outlinePainter.paint(aGraphics, mode, aGXYContext);
        }
      }
      if (paintBase) {
        super.paint(aGraphics, aMode, aGXYContext);
      }
    }
  }
}
