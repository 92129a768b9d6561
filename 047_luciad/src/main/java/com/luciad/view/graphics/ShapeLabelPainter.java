package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.util.MaxRectangleFinder;
import com.luciad.shape.AbstractShape;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.SimplePoint2D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.ForwardSampleMapper;
import com.luciad.util.TLcdNoBoundsException;
import lombok.SneakyThrows;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * <p>
 * <code>ShapeLabelPainter</code> draws the label for an object visualized using a shape.
 * The domain object is retrieved using the <code>getObject</code> and <code>setObject</code> methods.
 * The label is centered on a label point that is computed from the shape of the domain object,
 * unless the label location provides an anchor point itself.
 * </p>
 * <p>
 * Subclasses can override {@link #getLabelShape} to provide the shape for which the label is painted.
 * </p>
 * <p>
 * <code>ShapeLabelPainter</code> additionally provides a caching mechanism. Caching means that the
 * label point for an object is not calculated each time when painting an object but computed once and then
 * retrieved from the cache.
 * </p>
 */
public class ShapeLabelPainter extends InteractiveLabelPainter
{
  // Variables for the cached label position.
  private boolean fPaintCache = true;
  /**
   * Reused scratch points to avoid allocation per paint; transient and rebuilt by initBuffers on
   * construction and clone.
   */
  private transient MutablePoint2D anchorShape2D;
  private transient Point anchorPoint2;
  private transient MutablePoint2D labelShape2D;
  // Object used to calculate the label point of a shape
  private transient MaxRectangleFinder shapeTransformer;

  private static final double ZERO_VALUE = 0.;

  /**
   * Constructs a <code>ShapeLabelPainter</code> instance with default values.
   */
  public ShapeLabelPainter() {
    this( null, null );
  }


  /**
   * Constructs a <code>ShapeLabelPainter</code> instance with default values using the given gxyLabelStamp.
   */
  public ShapeLabelPainter( AbstractSizedLabelPainter aGXYLabelStamp ) {
    this( aGXYLabelStamp, null );
  }

  /**
   * Constructs a <code>ShapeLabelPainter</code> instance with default values using the given gxyLabelStamp.
   * @param aGXYLabelStamp To actually render the text.
   * @param aSnapLabelPainter the label template passed to the super class, may be <code>null</code>.
   */
  public ShapeLabelPainter( AbstractSizedLabelPainter aGXYLabelStamp, LabelTemplate aSnapLabelPainter ) {
    super( aGXYLabelStamp, aSnapLabelPainter );
    initBuffers();
  }

  private void initBuffers() {
    shapeTransformer = new MaxRectangleFinder();
    anchorPoint2 = new Point();
    labelShape2D = new SimplePoint2D();
    anchorShape2D = new SimplePoint2D();
  }

  @Override
  public Object clone() {
    ShapeLabelPainter painter = (ShapeLabelPainter) super.clone();
    // Clones get their own scratch points and finder instead of sharing the original's.
    painter.initBuffers();
    return painter;
  }

  protected ILcdPolygon getLabelShape() {
    return resolveShape( AbstractShape.fromDomainObject( getObject() ) );
  }

  /**
   * A MultiShape uses only its first child, resolved recursively; a CircleShape uses its largest
   * child; anything else must be an ArcShape or the cast throws.
   */
  private ILcdPolygon resolveShape( Object aDomainObject ) {
    ILcdPolygon lShape;
    if ( aDomainObject instanceof ILcdShapeList ) {
      ILcdShapeList lMS = (ILcdShapeList) aDomainObject;
      lShape = resolveShape( lMS.getShape( 0 ) );
    }
    else if ( aDomainObject instanceof ILcdComplexPolygon ) {
      lShape = largestShape( (ILcdComplexPolygon) aDomainObject );
    }
    else {
      lShape = (ILcdPolygon) aDomainObject;
    }
    return lShape;
  }

  @Override
  protected final double labelPositionForLocationIndexSFCT( int aLabelLocationIndex, int aWidth, int aHeight,
                                                            Point aAnchorShape, int aLabelOffset,
                                                            ILcdGXYContext aLabelContext,
                                                            Graphics aGraphics, Point aPoint ) {
    // Centers the box on the anchor: a 40 by 10 label at (100, 50) gets its corner at (80, 45).
    aPoint.setLocation( aAnchorShape );
    aPoint.translate( -aWidth / 2, -aHeight / 2 );
    return ZERO_VALUE;
  }

  @Override
  protected void anchorPointSFCT( Graphics aGraphics, int aWidth, ILcdGXYContext aLabelContext, Point aPoint ) throws TLcdNoBoundsException {

    // First, retrieve the label location from the domain object itself.
    if ( ( getLabelLocation() != null && getLabelLocation().getAnchorPoint( aPoint ) ) ||
         ( getLabelLocationIndex() == -1 ) ) {
      super.anchorPointSFCT( aGraphics, aWidth, aLabelContext, aPoint );
      return;
    }

    // Second case, there is no location specified in the domain object. We first check the painter's cache.
    toCachedShape2D( getLabelShape(), labelShape2D );

    var lTransformation = aLabelContext.getModelXYWorldTransformation();

    try {
      // Transform the label point.
      lTransformation.transform( labelShape2D, anchorShape2D );
    }
    catch ( TLcdOutOfBoundsException e ) {
      // If the point can't be transformed, fall back to default implementation.
      super.anchorPointSFCT( aGraphics, aWidth, aLabelContext, aPoint );
      return;
    }

    var style = aLabelContext.getGXYViewXYWorldTransformation();
    // Model-to-view transform, then conversion to AWT pixels for the final anchor.
    style.toAWTPoint( anchorShape2D, anchorPoint2 );
    aPoint.move( anchorPoint2.x, anchorPoint2.y );
  }

  @Override
  public int getPossibleLocationCount( Graphics aGraphics ) {
    // Only one placement exists: the label is always centered on the anchor.
    return 1;
  }

  /**
   * Picks the child with the largest bounds area; ties keep the earlier one. With no children the
   * result is null.
   */
  ILcdPolygon largestShape( ILcdComplexPolygon aCircleShape ) {
    ILcdPolygon lEnvelope = null;
    double currentEnvelopeArea = 0;
    for ( int i = 0; i < aCircleShape.getPolygonCount(); i++ ) {
      if ( lEnvelope == null ) {
        lEnvelope = aCircleShape.getPolygon( i );
        currentEnvelopeArea = Math.abs( aCircleShape.getPolygon( i ).getBounds().getWidth() * aCircleShape.getPolygon( i ).getBounds().getHeight() );
      }
      else {
        double areaTemp = Math.abs( aCircleShape.getPolygon( i ).getBounds().getWidth() * aCircleShape.getPolygon( i ).getBounds().getHeight() );
        if ( areaTemp > currentEnvelopeArea ) {
          lEnvelope = aCircleShape.getPolygon( i );
          currentEnvelopeArea = areaTemp;
        }
      }
    }

    // Reached only if no child was picked, which the loop already prevents when children exist.
    if ( lEnvelope == null && aCircleShape.getPolygonCount() > 0 ) {
      lEnvelope = aCircleShape.getPolygon( 0 );
    }
    return lEnvelope;
  }

  /**
   * Calculates or retrieves the label point of the given shape. When the <code>paintCache</code> property
   * is <code>true</code> (the default) and the shape supports caching, the result is cached on the shape.
   */
  @SneakyThrows
  private void toCachedShape2D( ILcdPolygon aShape, MutablePoint2D aCachedShape ) {
    // The cache is keyed by this painter, so different painters keep separate label points on the
    // same shape.
    if ( getPaintCache() && aShape instanceof ForwardSampleMapper ) {
      Object location = ( ( ForwardSampleMapper ) aShape ).getCachedObject( this );
      if ( location != null ) {
        ILcdPoint cachedShape = (ILcdPoint) location;
        aCachedShape.move2D( cachedShape );
      }
      else {
        shapeTransformer.findLargestRectangle( aShape, aCachedShape );
        ( ( ForwardSampleMapper ) aShape ).insertIntoCache( this, aCachedShape.clone() );
      }
    }
    else {
      shapeTransformer.findLargestRectangle( aShape, aCachedShape );
    }
  }

  /**
   * Sets whether the label point of a shape must be cached or not.
   */
  public void setPaintCache( boolean aPaintCache ) {
    boolean oldValue = fPaintCache;
    fPaintCache = aPaintCache;
    // Fires even when the value is unchanged, unlike setAntiAliased.
    firePropertyChangeEvent( new PropertyChangeEvent( this, "paintCache", oldValue, aPaintCache ) );
  }

  /**
   * Indicates whether the painter will cache the label point of a shape. By default,
   * the cache is enabled.
   */
  public boolean getPaintCache() {
    return fPaintCache;
  }

  @Override
  public void paintLabel( Graphics aGraphics, int aWidth, ILcdGXYContext aLabelContext ) {
    super.paintLabel( aGraphics, aWidth, aLabelContext );
  }

  @Override
  public double labelBoundsSFCT( Graphics aGraphics, int aWidth, ILcdGXYContext aLabelContext, Rectangle aRectangle ) throws TLcdNoBoundsException {
    return super.labelBoundsSFCT( aGraphics, aWidth, aLabelContext, aRectangle );
  }
}
