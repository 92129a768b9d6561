package com.luciad.view.gxy;

import com.luciad.internal.util.TLinInternalPointUtil;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import lombok.SneakyThrows;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * <p>Decorator and painter class for creating a simple label stamp on a polygon.</p>
 * <p>For a complex polygon, the label is attached to the polygon with the largest bounds.
 * For a shape list, the first shape is used.</p>
 * <p>The stamp is centered on a representative point of the polygon.</p>
 * <p>Enable paintCache to avoid recalculating the point location on the polygon.</p>
 */
public class TLcdGXYPolygonStampLabelPainter extends ALcdGXYInteractiveStampLabelPainter {

  private boolean fPaintCache = true;

  // work points
  private transient ILcd2DEditablePoint worldPoint;
  private transient Point viewPoint;
  private transient ILcd2DEditablePoint modelPoint;
  private transient TLinInternalPointUtil pointLocator;

  /**
   * Constructs a polygon stamp label painter without stamp.
   */
  public TLcdGXYPolygonStampLabelPainter() {
    // A null stamp is passed on, so a subclass has to install its own stamp before painting.
    this(null, null);
  }

  /**
   * Constructs a polygon stamp label painter using the given stamp.
   *
   * @param aGXYLabelStamp The stamp to be used.
   */
  public TLcdGXYPolygonStampLabelPainter(final ALcdGXYLabelStamp aGXYLabelStamp) {
    this(aGXYLabelStamp, null);
  }

  /**
   * Constructs a polygon stamp label painter using the given stamp and label provider.
   *
   * @param aGXYLabelStamp               The given stamp.
   * @param aGXYInteractiveLabelProvider The interactive label provider.
   */
  public TLcdGXYPolygonStampLabelPainter(final ALcdGXYLabelStamp aGXYLabelStamp,
                                         final ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider) {

    super(aGXYLabelStamp, aGXYInteractiveLabelProvider);
    initWorkPoints();
  }

  /**
   * Transient scratch objects reused across calls to avoid allocating per label; each clone gets
   * its own so two painters never share them.
   */
  private void initWorkPoints() {
    pointLocator = new TLinInternalPointUtil();
    viewPoint = new Point();
    modelPoint = new TLcdXYPoint();
    worldPoint = new TLcdXYPoint();
  }

  public Object clone() {
    TLcdGXYPolygonStampLabelPainter clone = (TLcdGXYPolygonStampLabelPainter) super.clone();
    clone.initWorkPoints();
    return clone;
  }

  protected ILcdPolygon retrievePolygon() {
    return toPolygon(ALcdShape.fromDomainObject(getObject()));
  }

  private ILcdPolygon toPolygon(Object aObject) {
    ILcdPolygon polygon;
    if (aObject instanceof ILcdShapeList) {
      // Only the first shape of a list is labelled. An empty list or a nested shape that is not a
      // polygon is not handled here.
      polygon = toPolygon(((ILcdShapeList) aObject).getShape(0));
    } else if (aObject instanceof ILcdComplexPolygon) {
      polygon = retrieveLargestPolygon((ILcdComplexPolygon) aObject);
    } else {
      // Any other shape type fails this cast with a ClassCastException.
      polygon = (ILcdPolygon) aObject;
    }
    return polygon;
  }

  protected final double labelPositionForLocationIndexSFCT(int aLocationIndex, int aWidth, int aHeight, Point aAnchorPoint, int aMode, ILcdGXYContext aGXYContext, Graphics aGraphics, Point aPointSFCT) {
    // Center the stamp on the anchor point
    aPointSFCT.setLocation(aAnchorPoint);
    // Centres the stamp on the anchor. For example, a 40x10 stamp at anchor (100,50) gets its
    // top-left at (80,45). Integer division rounds odd sizes toward zero.
    aPointSFCT.translate(-aWidth / 2, -aHeight / 2);
    return 0.0;
  }

  protected void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // If a location is set, just use that. Without a current location index, use the super as well
    if (getLabelLocation() != null && getLabelLocation().getAnchorPoint(aPointSFCT) || getCurrentLocationIndex() == -1) {
      super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
      return;
    }

    // Try finding a good location
    locatePolygonAnchor(retrievePolygon(), modelPoint);
    try {
      aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(modelPoint, worldPoint);
    } catch (TLcdOutOfBoundsException e) {
      super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
      return;
    }
    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
    aPointSFCT.move(viewPoint.x, viewPoint.y);
  }

  public int getPossibleLocationCount(Graphics aGraphics) {
    return 1;
  }

  ILcdPolygon retrieveLargestPolygon(ILcdComplexPolygon aComplexPolygon) {
    ILcdPolygon largest = null;
    double largest_area = 0;
    // Size is compared by bounding-box area, not true polygon area, so a thin diagonal polygon can
    // win over a compact, larger one. Ties keep the earlier polygon.
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      if (largest == null) {
        largest = aComplexPolygon.getPolygon(i);
        double wi = aComplexPolygon.getPolygon(i).getBounds().getWidth();
        double hi = aComplexPolygon.getPolygon(i).getBounds().getHeight();
        largest_area = Math.abs(wi * hi);
      } else {
        double wi = aComplexPolygon.getPolygon(i).getBounds().getWidth();
        double hi = aComplexPolygon.getPolygon(i).getBounds().getHeight();
        double area = Math.abs(wi * hi);
        if (area > largest_area) {
          largest = aComplexPolygon.getPolygon(i);
          largest_area = area;
        }
      }
    }
    // This only matters if the loop set nothing; an empty complex polygon returns null.
    if (largest == null && aComplexPolygon.getPolygonCount() > 0) {
      largest = aComplexPolygon.getPolygon(0);
    }
    return largest;
  }


  /**
   * Sets the point cache property. If set to true, the representative point of the polygon is cached on the polygon.
   * Representative point calculation can be expensive, so enabling the paint cache can speed up the painting.
   *
   * @param aPaintCache value of the cache property.
   */
  public void setPaintCache(boolean aPaintCache) {
    boolean old_cache = fPaintCache;
    fPaintCache = aPaintCache;
    PropertyChangeEvent event = new PropertyChangeEvent(
        this,
        "paintCache",
        old_cache,
        aPaintCache
    );
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the point cache property.
   *
   * @return value of the cache property.
   */
  public boolean getPaintCache() {
    return fPaintCache;
  }

  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    super.paintLabel(aGraphics, aMode, aContext);
  }

  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Rectangle aRectangle) throws TLcdNoBoundsException {
    return super.labelBoundsSFCT(aGraphics, aMode, aContext, aRectangle);
  }

  @SneakyThrows
  private void locatePolygonAnchor(ILcdPolygon aPolygon, ILcd2DEditablePoint aLocationSFCT) {
    // The point is cached on the polygon itself, keyed by this painter, so each painter keeps its
    // own entry. Enabling the paint cache only helps for polygons that implement ILcdCache.
    if (getPaintCache() && aPolygon instanceof ILcdCache) {
      ILcdCache cache = ((ILcdCache) aPolygon);
      Object object = cache.getCachedObject(this);
      if (object != null) {
        aLocationSFCT.move2D((ILcdPoint) object);
      } else {
        pointLocator.findLocation(aPolygon, aLocationSFCT);
        // A clone is stored because aLocationSFCT is a reused work point that later calls
        // overwrite.
        cache.insertIntoCache(this, aLocationSFCT.clone());
      }
    } else {
      pointLocator.findLocation(aPolygon, aLocationSFCT);
    }
  }
}
