package com.luciad.view.gxy;

import com.luciad.internal.util.TLinInternalPointUtil;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * <p>
 * This implementation of <b>{@link ILcdGXYLabelPainter}</b> puts a (given)
 * stamp in an area using a precalculated base point. The area is defined by
 * the geometric expanse of a polygon or complex polygon. The stamp is centered
 * on that point. </p>
 *
 * <h4>Labeling of complex polygons</h4>
 *
 * <p> If the object that is to be labeled is an <b>{@link
 * ILcdComplexPolygon}</b>, only the polygon with the largest bounding box of
 * which it consists is taken into consideration. </p>
 *
 * <p> With the <b>{@link #setPaintCache(boolean) paint cache}</b> enabled, the
 * computed location is stored in polygons that implement <b>{@link ILcdCache}</b>,
 * so that it does not need to be calculated again. </p>
 */
public class TLcdGXYPolygonStampLabelPainter extends ALcdGXYInteractiveStampLabelPainter {
  /**
   * The value placeLabel reports for its single location.
   */
  private static final double ZERO = 0.0;

  // Use cache
  private boolean fPaintCache = true;

  /**
   * Scratch objects reused on every anchor computation, so an instance must not be used from
   * several threads at once.
   */
  private transient ILcd2DEditablePoint worldLocation;
  private transient Point viewPoint;
  private transient ILcd2DEditablePoint modelLocation;
  private transient TLinInternalPointUtil pointUtil;

  /**
   * Creates an instance of this class.
   */
  public TLcdGXYPolygonStampLabelPainter() {
    this(null, null);
  }

  /**
   * Creates an instance of this class in which a given stamp is used.
   *
   * @param aGXYLabelStamp the stamp to use for painting the label
   */
  public TLcdGXYPolygonStampLabelPainter(ALcdGXYLabelStamp aGXYLabelStamp) {
    this(aGXYLabelStamp, null);
  }

  /**
   * Creates an instance of this class in which a given stamp is used and that
   * uses the given label provider.
   *
   * @param aGXYLabelStamp           the stamp to use.
   * @param aGXYInteractiveLabelProvider the label provider to use.
   */
  public TLcdGXYPolygonStampLabelPainter(ALcdGXYLabelStamp aGXYLabelStamp, ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider) {
    super(aGXYLabelStamp, aGXYInteractiveLabelProvider);
    initHelpers();
  }

  private void initHelpers() {
    this.pointUtil = new TLinInternalPointUtil();
    this.viewPoint = new Point();
    this.modelLocation = new TLcdXYPoint();
    this.worldLocation = new TLcdXYPoint();
  }

  @Override
  public Object clone() {
    TLcdGXYPolygonStampLabelPainter clone = (TLcdGXYPolygonStampLabelPainter) super.clone();
    // super.clone is shallow, so without new helpers the clone and the original would write into
    // the same scratch points.
    clone.initHelpers();
    return clone;
  }

  /**
   * Returns the polygon (in space coordinates) to be used for painting.
   *
   * @return the polygon to paint the label for
   */
  protected ILcdPolygon retrievePolygon() {
    if ( getObject() instanceof ILcdComplexPolygon ) {
        return retrieveLargestPolygon( (ILcdComplexPolygon)getObject() );
    }

    // Objects that are neither kind of polygon cause a ClassCastException here.
    return (ILcdPolygon)getObject();
  }

  /**
   * This implementation moves the given point to the top left corner of label bounds
   * of the given size that are centered on that point.
   */
  @Override
  double placeLabel( int aLocationIndex, int aWidth, int aHeight, Point aPointSFCT, int aMode, ILcdGXYContext aGXYContext, Graphics aGraphics ) {
    // since method getPossibleLocationCount returns one, there is only location 0
    // return the top left corner of the bounds
    aPointSFCT.translate( -(aWidth/2),-(aHeight/2) );
    return ZERO;
  }

  @Override
  protected void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // && binds tighter than ||. The super implementation is used when the label location yields an
    // anchor point, or when there is no current location index (-1).
    if (getLabelLocation() != null && getLabelLocation().getAnchorPoint(aPointSFCT) || getLocationIndex() == -1) {
      super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
      return;
    }
    locateAnchor(retrievePolygon(), modelLocation);
    try {
      aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(modelLocation, worldLocation);
    } catch (TLcdOutOfBoundsException e) {
      // If the model point has no world position, the super implementation's anchor point is used
      // instead.
      super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
      return;
    }
    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldLocation, viewPoint);
    aPointSFCT.move(viewPoint.x, viewPoint.y);
  }

  /**
   * This implementation allows only one location; the anchor point.
   */
  @Override
  public int getPossibleLocationCount( Graphics aGraphics ) {
      // Only index 0 exists, which is why placeLabel ignores the index.
      return 1;
  }

  /**
   * Determines the polygon a point is to be calculated for. Default: the polygon with
   * the largest bounding box area.
   *
   * @param aComplexPolygon the complex polygon for which the location of the label is to
   *                        be calculated
   * @return the largest surface patch of the given complex polygon
   */
  ILcdPolygon retrieveLargestPolygon(ILcdComplexPolygon aComplexPolygon) {
    // Bounding-box area is compared with a strict >, so on a tie the first polygon wins. For
    // example, 10x2 (20) beats 4x4 (16). No polygons gives null.
    ILcdPolygon largest = null;
    double largest_area = 0.0;
    for (int i=0; i<aComplexPolygon.getPolygonCount(); i++){
      if (largest==null) {
        largest =  aComplexPolygon.getPolygon(i);
        double wi = aComplexPolygon.getPolygon(i).getBounds().getWidth();
        double hi = aComplexPolygon.getPolygon(i).getBounds().getHeight();
        largest_area =  Math.abs( wi * hi );
      }
      else {
        double wi = aComplexPolygon.getPolygon(i).getBounds().getWidth();
        double hi = aComplexPolygon.getPolygon(i).getBounds().getHeight();
        double area = Math.abs( wi * hi );
        if (area > largest_area ){
          largest = aComplexPolygon.getPolygon(i);
          largest_area = area;
        }
      }
    }
    if ((largest==null) && (aComplexPolygon.getPolygonCount()>0)) {
      largest = aComplexPolygon.getPolygon(0);
    }

    return largest;
  }

  /**
   * Sets whether the computed label location is cached in polygons that support caching.
   *
   * @param aPaintCache a boolean value indicating whether to cache or not.
   */
  public void setPaintCache(boolean aPaintCache) {
    boolean old_cache = fPaintCache;
    fPaintCache = aPaintCache;
    // The event is fired even when the value does not change.
    PropertyChangeEvent event = new PropertyChangeEvent(
        this, "paintCache", old_cache, aPaintCache);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns whether the computed label location is cached.
   *
   * @return <code>true</code> if the location is cached, <code>false</code>
   *         otherwise.
   */
  public boolean getPaintCache() {
    return fPaintCache;

  }

  /**
   * Delegates to the super implementation.
   *
   * @param aGraphics   the graphics on which the label is to be painted.
   * @param aMode       the paint mode
   * @param aGXYContext the gxy context
   */
  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    super.paintLabel(aGraphics, aMode, aGXYContext);
  }

  /**
   * Delegates to the super implementation.
   *
   * @param aGraphics      the graphics to paint on
   * @param aMode          the paint mode
   * @param aGXYContext    the gxy context
   * @param aRectangleSFCT the label bounds
   *
   * @return the value returned by the super implementation
   */
  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    return super.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
  }

  private void locateAnchor(ILcdPolygon aPolygon, ILcd2DEditablePoint aLocationSFCT){
    try {
      if( getPaintCache() && aPolygon instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache)aPolygon;
        // The cache entry is keyed by this painter, so each painter stores its own location in a
        // shared polygon.
        Object object = cache.getCachedObject(this);
        if (object != null) {
          aLocationSFCT.move2D((ILcdPoint)object);
        }
        else {
          pointUtil.findLocation(aPolygon, aLocationSFCT);
          // A clone is stored because aLocationSFCT is a reused scratch point that later calls
          // overwrite.
          cache.insertIntoCache(this, aLocationSFCT.clone());
        }
      }
      else {
        pointUtil.findLocation(aPolygon, aLocationSFCT);
      }
    } catch (Throwable thrown) {
      // Rethrows checked exceptions unchanged and without wrapping, so callers see the original
      // type.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows the given throwable unchanged without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    // The cast is erased at runtime, so aThrown itself is thrown. The RuntimeException return type
    // only lets callers write "throw".
    throw (T) aThrown;
  }
}
