/*
 * Lets any label painter serve as a multi-label painter and label editor by forwarding to it and
 * filling gaps where it lacks those extra interfaces. setDelegate caches two typed views of the
 * painter, one for GXYLabelEditor2 and one for MultiLabelPainter, each null when unsupported.
 * Every editor method checks the first view: if present it forwards the call, otherwise it
 * converts the mode with GxyLabelUtil.computeAnchorFlag and works on the plain painter, treating a
 * zero flag as "nothing to do". Index methods check the second view and otherwise behave as a
 * single label with one sub-label. The fallback keeps its own label location and two scratch
 * objects, which calls overwrite in turn.
 */
package com.luciad.internal.util;

import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.LabelLocation;
import com.luciad.view.graphics.GXYLabelEditor2;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.MultiLabelPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;

/**
 * A MultiLabelPainter and GXYLabelEditor2 that forwards label painting and editing
 * events and methods to a delegated GXYLabelPainter instance.
 *
 * Note the following :
 *   - the delegate must be a GXYLabelPainter. It is not important whether it also
 *     implements MultiLabelPainter or GXYLabelEditor2 ; the decorator does all it can if
 *     the decorated instance implements these additional interfaces.
 */
public class LabelLocationDelegate implements MultiLabelPainter, GXYLabelEditor2 {
  /**
   * Plain painter used by the fallback paths and by calls that every painter supports.
   */
  private GXYLabelPainter delegate;
  private GXYLabelEditor2 painterDelegate;
  private MultiLabelPainter indexedDelegate;
  /**
   * Only used when the delegate is not a GXYLabelEditor2; otherwise the location lives in the
   * delegate.
   */
  private LabelLocation labelLocation;

  /**
   * Reused by isLabelTouched and labelAnchorPointSFCT so those calls allocate nothing; each call
   * overwrites it.
   */
  private Rectangle scratchBounds;
  private Point2D offsetPoint;

  public LabelLocationDelegate(GXYLabelPainter aDelegate) {
    delegate  = null;
    painterDelegate = null;
    indexedDelegate = null;
    labelLocation = null;

    scratchBounds = new Rectangle();
    offsetPoint = new Point2D.Double();

    // Must run after the scratch objects exist, and it fills the typed views from the given
    // painter.
    setDelegate(aDelegate);
  }

  /**
   * Both typed views are recomputed together so they never refer to a previous painter.
   */
  public void setDelegate(GXYLabelPainter aDelegate) {
    delegate = aDelegate;
    if (delegate instanceof GXYLabelEditor2) {
      painterDelegate = (GXYLabelEditor2)delegate;
    } else {
      painterDelegate = null;
    }
    if (delegate instanceof MultiLabelPainter) {
      indexedDelegate = (MultiLabelPainter)delegate;
    } else {
      indexedDelegate = null;
    }
  }

  public void setObject(Object aObject) {
    delegate.setObject(aObject);
  }

  public Object getObject() {
    return delegate.getObject();
  }

  public void setLocationIndex(int aLocationIndex) {
    delegate.setLocationIndex(aLocationIndex);
  }

  public int getLocationIndex() {
    return delegate.getLocationIndex();
  }

  public void paintLabel(Graphics g, int aMode, ILcdGXYContext aContext) {
    if (painterDelegate != null) {
      painterDelegate.paintLabel(g, aMode, aContext);
    } else {
      // A zero flag means the mode has no matching anchor, so nothing is painted.
      int flag = GxyLabelUtil.computeAnchorFlag(aMode);
      if (flag != 0) {
        delegate.paintLabel(g, flag, aContext);
      }
    }
  }

  public int getPossibleLocationCount(Graphics g) {
    return delegate.getPossibleLocationCount(g);
  }

  public double labelBoundsSFCT(Graphics g, int aMode, ILcdGXYContext aContext, Rectangle aBounds) throws TLcdNoBoundsException {
    if (painterDelegate != null) {
      return painterDelegate.labelBoundsSFCT(g, aMode, aContext, aBounds);
    } else {
      // The flag is not checked here, so a zero flag is passed on to the painter as is.
      return delegate.labelBoundsSFCT(g, GxyLabelUtil.computeAnchorFlag(aMode), aContext, aBounds);
    }
  }

  /*************************************************************************
   * GXYLabelEditor2 methods, forwarded when the delegated instance implements it.
   */
  public void setLabelLocation(LabelLocation labelLocation) {
    if (painterDelegate != null) {
      painterDelegate.setLabelLocation(labelLocation);
    } else {
      // The location is kept locally so getLabelLocation can return it, and its index is pushed to
      // the painter; a null location throws NullPointerException here.
      this.labelLocation = labelLocation;
      delegate.setLocationIndex(this.labelLocation.getLocationIndex());
    }
  }

  public LabelLocation getLabelLocation() {
    if (painterDelegate != null) {
      return painterDelegate.getLabelLocation();
    } else {
      return labelLocation;
    }
  }

  public boolean isLabelTouched(Graphics g, int aMode, ILcdGXYContext aContext) {
    if (painterDelegate != null) {
      return painterDelegate.isLabelTouched(g, aMode, aContext);
    } else {
      int flag = GxyLabelUtil.computeAnchorFlag(aMode);
      if (flag != 0) {
        try {
          // Fills scratchBounds with the painted label rectangle and returns its rotation angle.
          double lAngle = delegate.labelBoundsSFCT(g, flag, aContext, scratchBounds);
          // The touch point is the context position minus its drag delta.
          offsetPoint.setLocation(aContext.getX() - aContext.getDeltaX(), aContext.getY() - aContext.getDeltaY());
          // add some touch sensitivity
          int dist = ShapeRenderState.getSensitivity(aContext, 0);
          // Grows the box by dist on every side: bounds (10, 20, 30x12) with dist 3 become (7, 17,
          // 36x18).
          scratchBounds.translate(-dist, -dist);
          scratchBounds.setSize(scratchBounds.width + 2*dist, scratchBounds.height + 2*dist);
          // The angle is handed on so the test follows the label's rotation rather than its
          // axis-aligned box.
          return GxyLabelUtil.containsRotatedPoint(offsetPoint, lAngle, scratchBounds);
        } catch(TLcdNoBoundsException ex) {
          // A label without bounds cannot be touched.
          return false;
        }
      } else {
        return false;
      }
    }
  }

  public void labelAnchorPointSFCT(Graphics g, int aMode, ILcdGXYContext aContext, Point pointSFCTResult) throws TLcdNoBoundsException {
    if (painterDelegate != null) {
      painterDelegate.labelAnchorPointSFCT(g, aMode, aContext, pointSFCTResult);
    } else {
      int flag = GxyLabelUtil.computeAnchorFlag(aMode);
      if (flag != 0) {
        // The anchor is the top-left corner of the label bounds; with a zero flag pointSFCTResult
        // is left unchanged.
        delegate.labelBoundsSFCT(g, flag, aContext, scratchBounds);
        pointSFCTResult.setLocation(scratchBounds.getLocation());
      }
    }
  }

  public boolean supportLabelSnap(Graphics g, ILcdGXYContext aContext) {
    if (painterDelegate != null) {
      return painterDelegate.supportLabelSnap(g, aContext);
    } else {
      // Without an editor delegate, labels never snap, have no snap target, cursor or display
      // name.
      return false;
    }
  }

  public Object labelSnapTarget(Graphics g, ILcdGXYContext aContext) {
    if (painterDelegate != null) {
      return painterDelegate.labelSnapTarget(g, aContext);
    } else {
      return null;
    }
  }

  public Cursor getLabelCursor(Graphics g, int aMode, ILcdGXYContext aContext) {
    if (painterDelegate != null) {
      return painterDelegate.getLabelCursor(g, aMode, aContext);
    } else {
      return null;
    }
  }

  public String getDisplayName() {
    if (painterDelegate != null) {
      return painterDelegate.getDisplayName();
    } else {
      return null;
    }
  }

  /*************************************************************************
   * From here on illegal methods...
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Property-change listeners and cloning are rejected with UnsupportedOperationException.
    throw new UnsupportedOperationException("addPropertyChangeListener");
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    throw new UnsupportedOperationException("removePropertyChangeListener");
  }

  public Object clone() {
    throw new UnsupportedOperationException("clone");
  }

  /**
   * Without a MultiLabelPainter the setters below do nothing and the getters report one label with
   * one sub-label at index 0.
   */
  public void setLabelIndex(int iLabelIndex) {
    if (indexedDelegate != null) {
      indexedDelegate.setLabelIndex(iLabelIndex);
    }
  }

  public int getLabelIndex() {
    if (indexedDelegate != null) {
      return indexedDelegate.getLabelIndex();
    } else {
      return 0;
    }
  }

  public int getLabelCount(Graphics g, ILcdGXYContext aContext) {
    if (indexedDelegate != null) {
      return indexedDelegate.getLabelCount(g, aContext);
    } else {
      // One label, so valid label indices are only 0.
      return 1;
    }
  }

  public int getSubLabelIndex() {
    if (indexedDelegate != null) {
      return indexedDelegate.getSubLabelIndex();
    } else {
      return 0;
    }
  }

  public void setSubLabelIndex(int iSubIndex) {
    if (indexedDelegate != null) {
      indexedDelegate.setSubLabelIndex(iSubIndex);
    }
  }

  public int getSubLabelCount(int iLabelIndex) {
    if (indexedDelegate != null) {
      return indexedDelegate.getSubLabelCount(iLabelIndex);
    } else {
      return 1;
    }
  }
}
