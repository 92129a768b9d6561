/*
 * Adapts any ILcdGXYLabelPainter to the ILcdGXYLabelPainter2 and ILcdGXYMultiLabelPainter
 * interfaces. init caches the base painter under each interface it actually implements. Every
 * method then delegates to the richest cached view; when that view is missing, it falls back on
 * the plain painter, converting the mode with TLinLabelPainter2Util.oldLabelPainterMode, or it
 * returns a neutral default. The fallbacks keep labelLocation, labelBounds and cursorPoint in
 * fields across calls, so calls on one instance overwrite each other's scratch values.
 */
package com.luciad.internal.util;

import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;

/**
 * A generic implementation for a label painter. Accepts any ILcdGXYLabelPainter instance as base.
 */
public class TLinHandyLabelPainter
    implements ILcdGXYLabelPainter2,
               ILcdGXYMultiLabelPainter {

  private ILcdGXYLabelPainter labelPainter;
  /**
   * Non-null only when the base painter implements ILcdGXYLabelPainter2; most methods test this
   * first.
   */
  private ILcdGXYLabelPainter2 labelPainter2;
  /**
   * Non-null only when the base is a multi-label painter; otherwise the wrapper acts as one label
   * with one sublabel.
   */
  private ILcdGXYMultiLabelPainter multiLabelPainter;

  /**
   * Location remembered for a plain base painter, which only receives its location index; null
   * until setLabelLocation is called.
   */
  private TLcdLabelLocation labelLocation;
  /**
   * Scratch rectangle reused by isLabelTouched and labelAnchorPointSFCT to avoid allocating per
   * call.
   */
  private Rectangle labelBounds = new Rectangle();
  private Point2D cursorPoint = new Point2D.Double();

  /**
   * Creates a new instance, using the given object as a base.
   *
   * @param aLabelPainter A label painter.
   */
  public TLinHandyLabelPainter(ILcdGXYLabelPainter aLabelPainter) {
    init(aLabelPainter);
  }

  /**
   * Initializes this instance with the given object as the base.
   *
   * @param aLabelPainter a label painter.
   */
  public void init(ILcdGXYLabelPainter aLabelPainter) {
    labelPainter = aLabelPainter;
    if (aLabelPainter instanceof ILcdGXYLabelPainter2) {
      labelPainter2 = (ILcdGXYLabelPainter2) aLabelPainter;
    } else {
      labelPainter2 = null;
    }
    if (aLabelPainter instanceof ILcdGXYMultiLabelPainter) {
      multiLabelPainter = (ILcdGXYMultiLabelPainter) aLabelPainter;
    } else {
      multiLabelPainter = null;
    }
  }

  // Implementations for ILcdGXYLabelPainter.

  @Override
  public void setObject(Object aObject) {
    labelPainter.setObject(aObject);
  }

  @Override
  public Object getObject() {
    return labelPainter.getObject();
  }

  @Override
  public void setLocationIndex(int aLocationIndex) {
    labelPainter.setLocationIndex(aLocationIndex);
  }

  @Override
  public int getLocationIndex() {
    return labelPainter.getLocationIndex();
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (labelPainter2 != null) {
      labelPainter2.paintLabel(aGraphics, aMode, aGXYContext);
    } else {
      // A converted mode of 0 is treated as nothing to paint, so the plain painter is not called.
      int old_mode = TLinLabelPainter2Util.oldLabelPainterMode(aMode);
      if (old_mode != 0) {
        labelPainter.paintLabel(aGraphics, old_mode, aGXYContext);
      }
    }
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    return labelPainter.getPossibleLocationCount(aGraphics);
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics,
                                int aMode,
                                ILcdGXYContext aGXYContext,
                                Rectangle aRectangleSFCT)
      throws TLcdNoBoundsException {
    if (labelPainter2 != null) {
      return labelPainter2.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
    }

    // Unlike paintLabel, this passes the converted mode on even when it is 0.
    return labelPainter.labelBoundsSFCT(
        aGraphics,
        TLinLabelPainter2Util.oldLabelPainterMode(aMode),
        aGXYContext,
        aRectangleSFCT
                                       );
  }

  @Override
  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    if (labelPainter2 != null) {
      labelPainter2.setLabelLocation(aLabelLocation);
    } else {
      // The full location is kept here so getLabelLocation can return it; the plain painter itself
      // only learns the location index.
      labelLocation = aLabelLocation;
      labelPainter.setLocationIndex(aLabelLocation.getLocationIndex());
    }
  }

  @Override
  public TLcdLabelLocation getLabelLocation() {
    if (labelPainter2 != null) {
      return labelPainter2.getLabelLocation();
    } else {
      return labelLocation;
    }
  }

  // Implementations for ILcdGXYLabelPainter2.

  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (labelPainter2 != null) {
      return labelPainter2.isLabelTouched(aGraphics, aMode, aGXYContext);
    }

    // Hit test for plain painters: compute the label bounds and rotation, then check the cursor
    // against the bounds grown by the sensitivity margin.
    int old_mode = TLinLabelPainter2Util.oldLabelPainterMode(aMode);
    if (old_mode != 0) {
      try {
        double rotation = labelPainter.labelBoundsSFCT(aGraphics, old_mode, aGXYContext, labelBounds);

        // The cursor is taken as the context position minus its delta, e.g. x 120 with deltaX 20
        // tests x 100.
        cursorPoint.setLocation(aGXYContext.getX() - aGXYContext.getDeltaX(),
                                aGXYContext.getY() - aGXYContext.getDeltaY());

        // Enlarge the label bounds by a margin that depends on the label sensitivity setting.
        int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, 0);
        labelBounds.translate(-sensitivity, -sensitivity);
        // The bounds grow on every side: bounds at (10, 20) of size 30 x 40 with sensitivity 2
        // become (8, 18) of size 34 x 44.
        labelBounds.setSize(labelBounds.width + 2 * sensitivity, labelBounds.height + 2 * sensitivity);

        return TLinLabelPainter2Util.isPointInRotatedBoundsSFCT(cursorPoint, rotation, labelBounds);
      } catch (TLcdNoBoundsException e) {
        // Can be ignored.
      }
    }
    // Reached when the mode converts to 0 or no bounds exist, so such labels are never reported as
    // touched.
    return false;
  }

  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics,
                                   int aMode,
                                   ILcdGXYContext aGXYContext,
                                   Point aPointSFCT)
      throws TLcdNoBoundsException {
    if (labelPainter2 != null) {
      labelPainter2.labelAnchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
      return;
    }

    // The fallback anchor is the top-left corner of the plain painter's label bounds; a
    // missing-bounds exception propagates to the caller, and with a converted mode of 0 aPointSFCT
    // is left unchanged.
    int old_mode = TLinLabelPainter2Util.oldLabelPainterMode(aMode);
    if (old_mode != 0) {
      labelPainter.labelBoundsSFCT(aGraphics, old_mode, aGXYContext, labelBounds);
      aPointSFCT.setLocation(labelBounds.getLocation());
    }
  }

  @Override
  public boolean supportLabelSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (labelPainter2 != null) {
      return labelPainter2.supportLabelSnap(aGraphics, aGXYContext);
    }
    // Plain painters offer no snapping; labelSnapTarget and getLabelCursor likewise fall back to
    // null.
    return false;
  }

  @Override
  public Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (labelPainter2 != null) {
      return labelPainter2.labelSnapTarget(aGraphics, aGXYContext);
    }
    return null;
  }

  @Override
  public Cursor getLabelCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (labelPainter2 != null) {
      return labelPainter2.getLabelCursor(aGraphics, aMode, aGXYContext);
    }
    return null;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    throw new UnsupportedOperationException("addPropertyChangeListener");
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    throw new UnsupportedOperationException("removePropertyChangeListener");
  }

  @Override
  public Object clone() {
    throw new UnsupportedOperationException("clone");
  }

  @Override
  public void setLabelIndex(int aLabelIndex) {
    if (multiLabelPainter != null) {
      // Without a multi-label base the index is ignored, matching getLabelIndex and
      // getSubLabelIndex, which then always report 0.
      multiLabelPainter.setLabelIndex(aLabelIndex);
    }
  }

  @Override
  public int getLabelIndex() {
    if (multiLabelPainter != null) {
      return multiLabelPainter.getLabelIndex();
    }
    return 0;
  }

  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (multiLabelPainter != null) {
      return multiLabelPainter.getLabelCount(aGraphics, aGXYContext);
    }
    // A plain painter is treated as having exactly one label, and getSubLabelCount likewise
    // reports one sublabel.
    return 1;
  }

  @Override
  public int getSubLabelIndex() {
    if (multiLabelPainter != null) {
      return multiLabelPainter.getSubLabelIndex();
    }
    return 0;
  }

  @Override
  public void setSubLabelIndex(int aSubLabelIndex) {
    if (multiLabelPainter != null) {
      multiLabelPainter.setSubLabelIndex(aSubLabelIndex);
    }
  }

  @Override
  public int getSubLabelCount(int aLabelIndex) {
    if (multiLabelPainter != null) {
      return multiLabelPainter.getSubLabelCount(aLabelIndex);
    }
    return 1;
  }
}
