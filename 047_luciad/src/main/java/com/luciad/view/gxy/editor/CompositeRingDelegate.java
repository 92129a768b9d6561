package com.luciad.view.gxy.editor;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * Does the work for SubGroupPainterImpl; keeps a back-reference to forward property change events
 * and holds the anchor location code.
 */
class CompositeRingDelegate extends CompositeCurvePainterBase {
  private SubGroupPainterImpl owner;
  /**
   * The anchor point location.
   */
  private int anchorLocation = SubGroupPainterImpl.ANCHOR_SUPER;

  /**
   * The anchor location starts as ANCHOR_SUPER.
   */
  CompositeRingDelegate( SubGroupPainterImpl owner ) {
    super( owner );
    this.owner = owner;
  }

  /**
   * Called after cloning so events come from the new owner.
   */
  public void setOwner( SubGroupPainterImpl owner ) {
    this.owner = owner;
    this.setSource( owner );
  }

  /**
   * Pass a property change event up to the owner.
   */
  void firePropertyChangeEvent( PropertyChangeEvent pce ) {
    owner.firePropertyChangeEvent( pce );
  }

  /**
   * Sets <code>p</code> to an anchor point for this painter. If this painter represents
   * an object, then the new point is an anchor point on this object.
   *
   * @param g       a Graphics object.
   * @param mode    a rendering mode.
   * @param lc      a LabelContext object.
   * @param point A Point object.
   */
  public void anchorPointSFCT( Graphics g, int mode, ILcdGXYContext lc, Point point ) throws TLcdNoBoundsException {
    // Codes 0 to 3 are handled; any other value throws. Center coordinates are truncated, e.g. x
    // 10 with width 5 gives 12.
    if ( anchorLocation == SubGroupPainterImpl.ANCHOR_BOUNDS_CENTER ) {
      final ILcd2DEditableBounds bounds = new TLcdXYBounds();
      boundsSFCT( g, mode, lc, bounds );
      point.x = (int) ( bounds.getLocation().getX() + bounds.getWidth() / 2 );
      point.y = (int) ( bounds.getLocation().getY() + bounds.getHeight() / 2 );
    }
    else if ( anchorLocation == SubGroupPainterImpl.ANCHOR_FOCUS_POINT ) {
      final ILcdCompositeCurve object = (ILcdCompositeCurve) this.getObject();
      ILcdPoint focusPoint = object.getFocusPoint();
      anchorAtFocusPoint( g, mode, lc, point, focusPoint );
    }
    else if ( anchorLocation == SubGroupPainterImpl.ANCHOR_SUPER ) {
      super.anchorPointSFCT( g, mode, lc, point );
    }
    else if ( anchorLocation == SubGroupPainterImpl.ANCHOR_CURVE ) {
      final ILcdCompositeCurve object = (ILcdCompositeCurve) this.getObject();
      // The first curve whose painter produces an anchor wins; if every curve fails, or there are
      // none, the bounds center is used.
      for ( int i = 0; i < object.getCurves().size(); i++ ) {
        final ILcdGXYPainter curvePainter = this.getCurvePainter( object, i );
        try {
          curvePainter.anchorPointSFCT( g, mode, lc, point );
          return;
        }
        catch ( TLcdNoBoundsException e ) {
          // This isn't useful, try next element
        }
      }
      ILcd2DEditableBounds bounds = new TLcdXYBounds();
      boundsSFCT( g, mode, lc, bounds );
      point.x = (int) ( bounds.getLocation().getX() + bounds.getWidth() / 2 );
      point.y = (int) ( bounds.getLocation().getY() + bounds.getHeight() / 2 );
    }
    else {
      throw new TLcdNoBoundsException( "Invalid anchor point location code: " + anchorLocation );
    }
  }

  private void anchorAtFocusPoint( Graphics g, int mode, ILcdGXYContext lc, Point point, ILcdPoint focusPoint ) throws TLcdNoBoundsException {
    try {
      // The point is taken from the pen's stroke width and height values after painting the focus
      // point; a conversion failure falls back to the bounds center.
      GXYPen pen = lc.getGXYPen();
      pen.paint( focusPoint, lc.getModelXYWorldTransformation(), lc.getGXYViewXYWorldTransformation() );
      point.setLocation( pen.getStrokeWidthValue(), pen.getStrokeHeightValue() );
    }
    catch ( TLcdOutOfBoundsException e ) {
      ILcd2DEditableBounds bounds = new TLcdXYBounds();
      boundsSFCT( g, mode, lc, bounds );
      point.x = (int) ( bounds.getLocation().getX() + bounds.getWidth() / 2 );
      point.y = (int) ( bounds.getLocation().getY() + bounds.getHeight() / 2 );
    }
  }

  /**
   * Returns an integer constant that specifies the location of the anchor point.
   *
   * @return integer anchor location code
   */
  public int getAnchorLocation() {
    return anchorLocation;
  }

  /**
   * Sets an integer constant that specifies the location of the anchor point.
   *
   * @param anchorLocation integer anchor location code
   */
  public void setAnchorLocation( int anchorLocation ) {
    this.anchorLocation = anchorLocation;
  }
}
