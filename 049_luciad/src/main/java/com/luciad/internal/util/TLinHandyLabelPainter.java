/*
 * Wraps one ILcdGXYLabelPainter and exposes it as both ILcdGXYLabelPainter2 and
 * ILcdGXYMultiLabelPainter, checking once in init which of those the wrapped painter really
 * implements. Each call uses the richest interface available: ILcdGXYLabelPainter2 calls pass
 * straight through. Otherwise the mode is translated with
 * TLinLabelPainter2Util.oldLabelPainterMode, the plain painter is used, and locally kept state
 * stands in for what it lacks. Without a multi-label painter, the wrapper behaves as a single
 * label with a single sub-label.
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
 * Utility class that unifies the different label painting interfaces into one handy interface.<br/>
 * Do not use this in advanced code that needs access to all updated methods and features.<br/>
 * It is mainly suited for simple code examples.<br/>
 * <br/>
 * Note that if this handy label painter is being passed an unsupported interface operation like addPropertyChangeListener,
 * it will throw an UnsupportedOperationException.
 */
public class TLinHandyLabelPainter implements ILcdGXYLabelPainter2, ILcdGXYMultiLabelPainter {

  /**
   * Always the wrapped painter; the two fields below are the same object cast to a richer
   * interface, or null when it lacks that interface.
   */
  private ILcdGXYLabelPainter labelPainter;
  private ILcdGXYLabelPainter2 labelPainter2;
  private ILcdGXYMultiLabelPainter multiLabelPainter;

  //old support:
  private TLcdLabelLocation labelLocation;
  /**
   * Scratch rectangle reused by isLabelTouched and labelAnchorPointSFCT instead of allocating per
   * call, so calls on one instance must not overlap.
   */
  private Rectangle labelBounds = new Rectangle();
  /**
   * Scratch point reused by isLabelTouched to hold the tested point.
   */
  private Point2D anchorPoint = new Point2D.Double();

  public TLinHandyLabelPainter(ILcdGXYLabelPainter aLabelPainter) {
    init(aLabelPainter);
  }

  /**
   * Calling this again re-targets the wrapper, but a fallback labelLocation stored for an earlier
   * painter is kept.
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

  //==================================================================================================================
  // ILcdGXYLabelPainter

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
      // A translated mode of 0 is treated as having no old-style equivalent, and nothing is
      // painted.
      int old_mode = TLinLabelPainter2Util.oldLabelPainterMode(aMode);
      if(old_mode != 0) {
        labelPainter.paintLabel(aGraphics, old_mode, aGXYContext);
      }
    }
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    return labelPainter.getPossibleLocationCount(aGraphics);
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    if (labelPainter2 != null) {
      return labelPainter2.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
    } else {
      // Unlike paintLabel, the translated mode is passed on even when it is 0.
      return labelPainter.labelBoundsSFCT(aGraphics, TLinLabelPainter2Util.oldLabelPainterMode(aMode), aGXYContext, aRectangleSFCT);
    }
  }

  //==================================================================================================================
  // ILcdGXYLabelPainter2

  @Override
  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    if (labelPainter2 != null) {
      labelPainter2.setLabelLocation(aLabelLocation);
    } else {
      // An old painter knows only a location index, so the full location is kept here and only its
      // index is forwarded. aLabelLocation must be non-null, and getLabelLocation returns null
      // until this is called.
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

  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (labelPainter2 != null) {
      return labelPainter2.isLabelTouched(aGraphics, aMode, aGXYContext);
    } else {
      int old_mode = TLinLabelPainter2Util.oldLabelPainterMode(aMode);
      if(old_mode != 0) {
        try {
          // The old painter fills labelBounds and returns the rotation the bounds are to be tested
          // with.
          double rotation = labelPainter.labelBoundsSFCT(aGraphics, old_mode, aGXYContext, labelBounds);
          anchorPoint.setLocation(aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY());
          int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, 0);
          // Grows the bounds by the sensitivity on every side, e.g. sensitivity 3 turns (10,20,
          // 40x12) into (7,17, 46x18).
          labelBounds.translate(-sensitivity, -sensitivity);
          labelBounds.setSize(labelBounds.width + 2*sensitivity, labelBounds.height + 2*sensitivity);
          return TLinLabelPainter2Util.isPointInRotatedBoundsSFCT(anchorPoint, rotation, labelBounds);
        } catch (TLcdNoBoundsException e) {
          // A label without bounds can't be hit.
          return false;
        }
      } else {
        return false;
      }
    }
  }

  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    if (labelPainter2 != null) {
      labelPainter2.labelAnchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
    } else {
      int old_mode = TLinLabelPainter2Util.oldLabelPainterMode(aMode);
      if(old_mode != 0) {
        // The anchor is the top-left corner of the old painter's bounds. With a translated mode of
        // 0, aPointSFCT is left unchanged, and TLcdNoBoundsException propagates to the caller.
        labelPainter.labelBoundsSFCT(aGraphics, old_mode, aGXYContext, labelBounds);
        aPointSFCT.setLocation(labelBounds.getLocation());
      }
    }
  }

  @Override
  public boolean supportLabelSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (labelPainter2 != null) {
      return labelPainter2.supportLabelSnap(aGraphics, aGXYContext);
    } else {
      // Old-style painters get no snapping, no snap target, no cursor and no display name; these
      // methods return false or null.
      return false;
    }
  }

  @Override
  public Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (labelPainter2 != null) {
      return labelPainter2.labelSnapTarget(aGraphics, aGXYContext);
    } else {
      return null;
    }
  }

  @Override
  public Cursor getLabelCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (labelPainter2 != null) {
      return labelPainter2.getLabelCursor(aGraphics, aMode, aGXYContext);
    } else {
      return null;
    }
  }

  @Override
  public String getDisplayName() {
    if (labelPainter2 != null) {
      return labelPainter2.getDisplayName();
    } else {
      return null;
    }
  }

  // Property change listeners are not supported.
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    throw new UnsupportedOperationException("addPropertyChangeListener");
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    throw new UnsupportedOperationException("removePropertyChangeListener");
  }

  /**
   * Throws an {@link UnsupportedOperationException}.
   */
  @Override
  public Object clone() {
    throw new UnsupportedOperationException("clone");
  }

  //==================================================================================================================
  // ILcdGXYMultiLabelPainter

  @Override
  public void setLabelIndex(int aLabelIndex) {
    // Without a multi-label painter, index changes are dropped, the label index always reads 0 and
    // the count is 1.
    if (multiLabelPainter != null) {
      multiLabelPainter.setLabelIndex(aLabelIndex);
    }
    //else -> ignore
  }

  @Override
  public int getLabelIndex() {
    if (multiLabelPainter != null) {
      return multiLabelPainter.getLabelIndex();
    }
    //else
    return 0;
  }

  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (multiLabelPainter != null) {
      return multiLabelPainter.getLabelCount(aGraphics, aGXYContext);
    }
    //else
    return 1;
  }

  //==================================================================================================================
  // ILcdGXYSubLabelPainter

  @Override
  public int getSubLabelIndex() {
    if (multiLabelPainter != null) {
      return multiLabelPainter.getSubLabelIndex();
    }
    //else
    return 0;
  }

  @Override
  public void setSubLabelIndex(int aSubLabelIndex) {
    // Likewise, sub-label changes are dropped, and the sub-label index stays 0 with a count of 1
    // for any label index.
    if (multiLabelPainter != null) {
      multiLabelPainter.setSubLabelIndex(aSubLabelIndex);
    }
    //else
    //ignore
  }

  @Override
  public int getSubLabelCount(int aLabelIndex) {
    if (multiLabelPainter != null) {
      return multiLabelPainter.getSubLabelCount(aLabelIndex);
    }
    //else
    return 1;
  }
}
