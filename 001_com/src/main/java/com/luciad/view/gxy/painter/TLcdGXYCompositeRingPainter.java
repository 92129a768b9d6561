package com.luciad.view.gxy.painter;

import com.luciad.internal.samples.common.CursorUtil;
import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.constraints.TLcdDefaultCurveConnectorProvider;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdDeepCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>This painter paints and edits composite rings: objects that are both an {@link ILcdRing} and an
 * {@link ILcdCompositeCurve}.</p>
 *
 * <p>The sub-curves of the ring are painted and edited with the painters and editors of the configured
 * curve painter and curve editor providers.</p>
 */
public class TLcdGXYCompositeRingPainter
  extends ALcdGXYAreaPainter
  implements ILcdDeepCloneable, ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPathPainter {

  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger( TLcdGXYCompositeRingPainter.class.getName() );
  // Indicates that bounds need to be drawn around the composite.
  private boolean drawBounds = false;
  private transient ILcdCompositeCurve compositeCurve;

  private CompositeAreaPainter areaPainter = new CompositeAreaPainter(
      this
  );
  private CompositePathSupport pathSupport = new CompositePathSupport(
      this
  );

  private TLcdAWTPath outlinePath = new TLcdAWTPath();
  private TLcdAWTPath fillPath = new TLcdAWTPath();

  public TLcdGXYCompositeRingPainter() {
    setDisplayName( "CompositeRing" );
    // The curve connector provider is set here, so a new painter has one without further setup.
    areaPainter.setCurveConnectorProvider( new TLcdDefaultCurveConnectorProvider() );
  }

  // Implementations for ILcdGXYPainter.

  public void paint( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    boolean isCreating = ( aRenderMode & 0x100 ) != 0;
    boolean drawFilled = mustPaintFill( aRenderMode );
    // Check pre-conditions on sub-curves if not creating.
    List<ILcdCurve> curves = compositeCurve.getCurves();
    // The null start/end checks run only outside creation, because a ring still being drawn may
    // have sub-curves without both end points yet.
    for ( int i = 0; !isCreating && i < curves.size(); i++ ) {
      if ( curves.get( i ).getStartPoint() == null ) {
        throw new RuntimeException( "Cannot paint sub-curve " + i + " because it does not have a valid start point." );
      } else if ( curves.get( i ).getEndPoint() == null ) {
        throw new RuntimeException( "Cannot paint sub-curve " + i + " because it does not have a valid end point." );
      }
    }
    try {
      // Editing support.
      int[] touched_edit = new int[]{ 0 };
      ILcdAWTPath[] paths = new ILcdAWTPath[2];
      // The paths are retrieved before painting so that the fill, the outline loop and the bounds
      // below all use the ring as edited, not the stored object.
      ILcdCompositeCurve compositeRing = (ILcdCompositeCurve) pathSupport.retrieveEditedPaths( compositeCurve, aGraphics, aRenderMode, aGXYContext, touched_edit, outlinePath,
                                                                          ( drawFilled ? fillPath : null ), paths );
      curves = compositeRing.getCurves();

      // Paint the filled polygon.
      if ( !curves.isEmpty() ) {
        if ( drawFilled ) {
          setupFillStyle( compositeRing, aGraphics, aRenderMode, aGXYContext );
          // While creating, the first retrieved path is filled; otherwise the second one is.
          if ( isCreating ) {
            paths[0].fillPolygon( aGraphics );
          } else {
            paths[1].fillPolygon( aGraphics );
          }
        }
        // Paint its outline.
        if ( mustPaintOutline( aRenderMode ) || ( aRenderMode & 2 ) != 0 || ( aRenderMode & 4 ) != 0 ) {
          setupLineStyle( compositeRing, aGraphics, aRenderMode, aGXYContext );

          for ( int index = 0; index < compositeRing.getCurves().size(); index++ ) {
            ILcdGXYPainter curvePainter;
            curvePainter = areaPainter.getCurvePainter( compositeRing, index );
            // While creating, the last sub-curve is skipped here and painted after the loop with
            // the unmasked render mode, so its creation feedback keeps the 0x1c0 bits stripped
            // from the other sub-curves.
            if ( curvePainter != null && !( isCreating && index == compositeRing.getCurves().size() - 1 ) ) {
              // Sub-curves are painted with the 0x1c0 mode bits cleared; the outline bit 1 is also
              // cleared below when this painter itself must not paint an outline.
              int curveRenderMode = aRenderMode & ~0x1c0;
              if ( !mustPaintOutline( aRenderMode ) ) {
                curveRenderMode &= ~1;
              }
              curvePainter.paint( aGraphics, curveRenderMode, aGXYContext );
            }
          }
          if ( isCreating ) {
            ILcdGXYPainter curvePainter = areaPainter.getCurvePainter(
                compositeCurve,
                compositeCurve.getCurves().size() - 1
            );
            curvePainter.paint( aGraphics, aRenderMode, aGXYContext );
          }
        }
      }

      // Paint the bounds and the connection points between the sub-curves if applicable.
      if ( ( aRenderMode & 2 ) != 0 ) {
        if ( !isCreating && drawBounds ) {

          // The view bounds are computed from the field, so the edited ring is swapped in for the
          // call and the original is restored right after; a throw in between leaves the edited
          // ring in the field.
          ILcdCompositeCurve oldCompositeRing = compositeCurve;
          compositeCurve = compositeRing;
          ILcdBounds box = areaPainter.computeViewBounds( aGraphics, aGXYContext );
          compositeCurve = oldCompositeRing;

          if ( box != null ) {
            Color oldCol = aGraphics.getColor();

            aGraphics.setColor( Color.BLACK );

            double sx = box.getLocation().getX();
            double sy = box.getLocation().getY();
            double ex = box.getLocation().getX() + box.getWidth();
            double ey = box.getLocation().getY() + box.getHeight();

            ( (Graphics2D) aGraphics ).draw( new Rectangle2D.Double( sx, sy, ex - sx, ey - sy ) );

            aGraphics.setColor( oldCol );
          }
        }
        // Connection points are painted only with two or more sub-curves; with one the start point
        // is its own end point.
        int nrCurves = curves.size();
        if ( nrCurves > 1 && areaPainter.isPaintConnectionPoints() ) {
          // Start/end point of the ring is the first point.
          areaPainter.paintConnectionPoint(
              aGXYContext,
              aGraphics,
              compositeRing,
              curves.get( 0 ).getStartPoint(),
              ( curves.get( 0 ).getStartTangent2D() + curves.get( nrCurves - 1 ).getEndTangent2D() ) * 0.5
          );
          // Each intermediate point of the ring.
          for ( int i = 0; i < nrCurves - 1; i++ ) {
            //noinspection ConstantConditions
            areaPainter.paintConnectionPoint(
                aGXYContext,
                aGraphics,
                compositeRing,
                curves.get( i ).getEndPoint(),
                ( curves.get( i ).getEndTangent2D() + curves.get( i + 1 ).getStartTangent2D() ) * 0.5
            );
          }
        }
      }
    }
    catch ( Exception e ) {
      // Any failure while painting is logged, with the object and render mode, rather than thrown,
      // so one bad ring does not stop the rest of the layer from painting.
      sLogger.error( "paint: " + compositeCurve + " in state: " + aRenderMode + " ex:" + e );
      sLogger.error( e.getMessage(), e );
    }
  }

  private void setupFillStyle( Object aObject, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    if ( getFillStyle() != null ) {
      getFillStyle().setupGraphics( aGraphics, aObject, aRenderMode, aGXYContext );
    }
  }

  private void setupLineStyle( Object aObject, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    if ( getLineStyle() != null ) {
      getLineStyle().setupGraphics( aGraphics, aObject, aRenderMode, aGXYContext );
    }
  }

  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( areaPainter.isTouched( aGraphics, aMode, aGXYContext ) ) {
      return true;
    }
    // After the outline and handles, the interior is checked by taking the touch point minus the
    // drag delta back to model coordinates and testing containment.
    if ( mustCheckInterior( aMode ) ) {
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      TLcdXYZPoint modelPoint = new TLcdXYZPoint();

      aGXYContext.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(
          new Point( aGXYContext.getX() - aGXYContext.getDeltaX(),
                     aGXYContext.getY() - aGXYContext.getDeltaY() ),
          worldPoint
      );

      try {
        aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT( worldPoint, modelPoint );
        return compositeCurve.contains2D( modelPoint );
      }
      catch ( TLcdOutOfBoundsException e ) {
        return false;
      }
    }
    return false;
  }

  // Implementations for ILcdGXYEditor.

  public Cursor getCursor( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    Cursor cursor = areaPainter.getCursor( aGraphics, aRenderMode, aGXYContext );
    // When no edit handle gives a cursor but the shape is touched, the move cursor is shown.
    if ( cursor == null && isTouched( aGraphics, aRenderMode, aGXYContext ) ) {
      return CursorUtil.getMoveCursor();
    }
    return cursor;
  }

  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    // The object is set again only when it is a different instance, comparing by identity.
    if ( aObject != getObject() ) {
      setObject( aObject );
    }
    return this;
  }

  public void setObject( Object aObject ) {
    // Only objects that are both a composite curve and a ring, or null, are accepted; anything
    // else clears the object and throws.
    if ( aObject == null || ( aObject instanceof ILcdCompositeCurve && aObject instanceof ILcdRing ) ) {
      this.compositeCurve = (ILcdCompositeCurve) aObject;
      areaPainter.setObject( aObject );
    }
    else {
      this.compositeCurve = null;
      areaPainter.setObject( null );
      throw new IllegalArgumentException( "Composite ring painter can only " +
                                          "paint objects that are of type ILcdRing and ILcdCompositeCurve." );
    }
  }

  public Object getObject() {
    return areaPainter.getObject();
  }

  // Specific methods.

  public void setCurveGXYPainterProvider( ILcdGXYPainterProvider<ILcdGXYPathPainter> aCurveGXYPainterProvider ) {
    areaPainter.setCurveGXYPainterProvider( aCurveGXYPainterProvider );
  }

  public ILcdGXYPainterProvider<ILcdGXYPathPainter> getCurveGXYPainterProvider() {
    return areaPainter.getCurveGXYPainterProvider();
  }

  public void setCurveGXYEditorProvider( ILcdGXYEditorProvider aCurveGXYEditorProvider ) {
    areaPainter.setCurveGXYEditorProvider( aCurveGXYEditorProvider );
  }

  public void setPaintCache( boolean aPaintCache ) {
    pathSupport.setPaintCache( aPaintCache );
  }

  // Delegation to the area painter.

  public boolean edit( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    return areaPainter.edit( aGraphics, aRenderMode, aGXYContext );
  }

  public void anchorPointSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {
    areaPainter.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
  }

  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return areaPainter.supportSnap( aGraphics, aGXYContext );
  }

  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return areaPainter.snapTarget( aGraphics, aGXYContext );
  }

  public void boundsSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    areaPainter.boundsSFCT( aGraphics, aRenderMode, aGXYContext, aBoundsSFCT );
  }

  public int getCreationClickCount() {
    return areaPainter.getCreationClickCount();
  }

  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return areaPainter.acceptSnapTarget( aGraphics, aGXYContext );
  }

  // Implementation of the ILcdGXYPathPainter interface methods.

  public boolean appendAWTPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT ) {
    return areaPainter.appendCurvesToAWTPath( compositeCurve, aGXYContext, aRenderMode, aAWTPathSFCT, true );
  }

  public boolean appendGeneralPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT ) {
    return areaPainter.appendCurvesToGeneralPath( compositeCurve, aGXYContext, aRenderMode, aGeneralPathSFCT, true );
  }

  // Implementation of the ILcdDeepCloneable interface methods.

  public Object clone( Map aObjectDictionary ) {
    // The dictionary maps each original to its clone, so a painter reached twice in one deep clone
    // is cloned only once.
    TLcdGXYCompositeRingPainter clone = (TLcdGXYCompositeRingPainter) aObjectDictionary.get( this );
    if ( clone == null ) {
      clone = (TLcdGXYCompositeRingPainter) super.clone();
      aObjectDictionary.put( this, clone );
      if ( areaPainter != null ) {
        clone.areaPainter = (CompositeAreaPainter) areaPainter.clone( aObjectDictionary );
        // The cloned area painter must point back at the clone, or its events and painter would
        // still go to the original.
        clone.areaPainter.setOwner( clone );
      } else {
        clone.areaPainter = null;
      }
      clone.pathSupport = (CompositePathSupport) pathSupport.clone();
      clone.pathSupport.attachPainter( clone );
      // Fresh paths are made because the shallow clone would otherwise share the working paths
      // with the original.
      clone.outlinePath = new TLcdAWTPath();
      clone.fillPath = new TLcdAWTPath();
    }
    return clone;
  }

  public Object clone() {
    // An identity map is used so originals are matched by reference, not by equals.
    return clone( new IdentityHashMap() );
  }

  /**
   * Area painter support for the composite ring that computes the anchor point in one of several ways.
   */
  private static class CompositeAreaPainter extends CompositeCurvePainterBase {
    private TLcdGXYCompositeRingPainter owner;
    // Where to paint the anchor point: 0 = center of the bounds, 1 = focus point,
    // 2 = as the parent class does, 3 = first available sub-curve anchor.
    private int anchorLocation = 2;

    private CompositeAreaPainter( TLcdGXYCompositeRingPainter aPainter ) {
      super( aPainter );
      owner = aPainter;
    }

    public void setOwner( TLcdGXYCompositeRingPainter aPainter ) {
      owner = aPainter;
      setPainter( aPainter );
    }

    void firePropertyChangeEvent( PropertyChangeEvent aEvent ) {
      owner.firePropertyChangeEvent( aEvent );
    }

    /**
     * Gets the position of the anchor point in screen coordinates.
     * By default the anchor point is retrieved in the way the parent class retrieves it. Depending on the
     * anchor location code it can also be the center of the bounds, the focus point of the ring, or
     * the anchor point of the first sub-curve for which one is retrievable.
     *
     * @param aGraphics   The {@link java.awt.Graphics Graphics} object to which the label
     *                    must be painted.
     * @param aRenderMode A flag specifying how this label is to be painted.
     * @param aGXYContext the {@link ILcdGXYContext ILcdGXYContext} from which this painter can
     *                    find support.
     * @param aPointSFCT  an {@link Point Point} object which is used to store the anchoring point.
     *                    Specifically, the <code>x</code> and <code>y</code> fields in this object are set
     *                    to the anchor point of this shape, given in screen coordinates.
     * @throws TLcdNoBoundsException if the anchor point of this shape cannot be retrieved.
     */
    public void anchorPointSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {
      //paint the anchor at the center of the polygon
      if ( anchorLocation == 0 ) {
        TLcdXYBounds bounds = new TLcdXYBounds();
        boundsSFCT( aGraphics, aRenderMode, aGXYContext, bounds );
        // Center of the bounds truncated to int; for example bounds at x 10 with width 5 give x
        // 12.
        aPointSFCT.x = (int) ( bounds.getLocation().getX() + bounds.getWidth() / 2 );
        aPointSFCT.y = (int) ( bounds.getLocation().getY() + bounds.getHeight() / 2 );
      } else if ( anchorLocation == 1 ) {
        //use the focus point as anchor
        ILcdCompositeCurve curve = (ILcdCompositeCurve) getObject();
        ILcdPoint point = curve.getFocusPoint();
        anchorAtPoint( aGraphics, aRenderMode, aGXYContext, aPointSFCT, point );
      } else if ( anchorLocation == 2 ) {
        super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
      } else if ( anchorLocation == 3 ) {
        //use the first anchor point we can get hold of 
        ILcdCompositeCurve composite_curve = (ILcdCompositeCurve) getObject();
        for ( int i = 0; i < composite_curve.getCurves().size(); i++ ) {
          ILcdGXYPainter curve_painter = getCurvePainter( composite_curve, i );
          try {
            // The first sub-curve whose painter yields an anchor wins; a sub-curve without bounds
            // is skipped.
            curve_painter.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
            return;
          }
          catch ( TLcdNoBoundsException e ) {
            //Continue with the next one
          }
        }
        //Only if no other anchor point is available
        TLcdXYBounds bounds = new TLcdXYBounds();
        boundsSFCT( aGraphics, aRenderMode, aGXYContext, bounds );
        aPointSFCT.x = (int) ( bounds.getLocation().getX() + bounds.getWidth() / 2 );
        aPointSFCT.y = (int) ( bounds.getLocation().getY() + bounds.getHeight() / 2 );
      } else {
        throw new TLcdNoBoundsException( "Invalid anchor point location code: " + anchorLocation );
      }
    }

    /**
     * Gets the position of the given point in screen coordinates, using the model-world and
     * view-world transformations of the context. Falls back to the center of the bounds if the point
     * cannot be transformed.
     *
     * @param aGraphics   The {@link java.awt.Graphics Graphics} object to which the label
     *                    must be painted.
     * @param aRenderMode A flag specifying how this label is to be painted.
     * @param aGXYContext the {@link ILcdGXYContext ILcdGXYContext} from which this painter can
     *                    find support.
     * @param aPointSFCT  an {@link Point Point} object which is used to store the anchoring point.
     *                    Specifically, the <code>x</code> and <code>y</code> fields in this object are set
     *                    to the anchor point, given in screen coordinates.
     * @param aPoint      the model point to use as anchor.
     * @throws TLcdNoBoundsException if the bounds of this shape cannot be retrieved.
     */
    private void anchorAtPoint( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT, ILcdPoint aPoint ) throws TLcdNoBoundsException {
      try {
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        pen.moveTo( aPoint, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation() );
        aPointSFCT.setLocation( pen.getXAsDouble(), pen.getYAsDouble() );
      }
      catch ( TLcdOutOfBoundsException e ) {
        //use the middle of the bounds if the focus point is not valid
        TLcdXYBounds bounds = new TLcdXYBounds();
        boundsSFCT( aGraphics, aRenderMode, aGXYContext, bounds );
        aPointSFCT.x = (int) ( bounds.getLocation().getX() + bounds.getWidth() / 2 );
        aPointSFCT.y = (int) ( bounds.getLocation().getY() + bounds.getHeight() / 2 );
      }
    }

  }

  private static class CompositePathSupport extends ALinGXYPathPainterSupport {
    private TLcdGXYCompositeRingPainter owner;

    public CompositePathSupport( TLcdGXYCompositeRingPainter aPainter ) {
      super( aPainter );
      owner = aPainter;
      // The sliding cache is switched on for every instance at construction.
      setSlidingCache( true );
    }

    public void attachPainter( TLcdGXYCompositeRingPainter aPainter ) {
      owner = aPainter;
      setEventSource( aPainter );
    }

    protected boolean isEditable( Object aObject ) {
      return aObject instanceof ILcdEditableCompositeCurve;
    }

    protected int edit( Object aObject, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      return owner.areaPainter.editCompositeCurve( (ILcdCompositeCurve) aObject, aGraphics, aRenderMode, aGXYContext ) ? 1 : 0;
    }

    protected void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
      owner.firePropertyChangeEvent( aPropertyChangeEvent );
    }

    public boolean canUseCache( Object aObject, ILcdGXYContext aContext, int aRenderMode ) {
      // Caching is used only when the ring and every sub-curve can hold a cache entry, since the
      // validity check casts each sub-curve to ILcdCache.
      return aObject instanceof ILcdCache && ( (ILcdCompositeCurve) aObject ).getCurves().stream().allMatch( c -> c instanceof ILcdCache );
    }

    protected void insertIntoCache( Object aObject, ILcdGXYContext aContext, int aRenderMode, MyCache aCache ) {
      super.insertIntoCache( aObject, aContext, aRenderMode, aCache );
      // get the composite curve and its curves
      ILcdCompositeCurve compositeCurve = (ILcdCompositeCurve) aObject;
      // we also want to cache information about the shapes we use, so the composite curve needs to be ILcdCache compatible
      ILcdCache cacher = (ILcdCache) aObject;
      // the owning painter serves as cache key
      Object id = owner;
      // copy the list of sub-curves
      ILcdCurve[] curves = compositeCurve.getCurves().toArray( new ILcdCurve[compositeCurve.getCurves().size()] );
      // cache the copied list
      cacher.insertIntoCache( id, curves );
      // for each curve, we also add an entry
      for ( ILcdCurve curve : curves ) {
        ILcdCache subCacher = (ILcdCache) curve;
        // Each sub-curve gets a marker under the same key; the validity check treats a missing
        // marker as a changed sub-curve.
        subCacher.insertIntoCache( id, "Composite cache valid" ); // marker value
      }
    }

    public MyCache retrieveFromCache( Object aObject, ILcdGXYContext aContext, int aRenderMode ) {
      ILcdCompositeCurve compositeCurve = (ILcdCompositeCurve) aObject;
      MyCache cache = super.retrieveFromCache( aObject, aContext, aRenderMode );
      if ( cache == null ) {
        return null;
      }
      ILcdCache cacher = (ILcdCache) aObject;
      Object id = owner;
      // get the stored shapes
      ILcdCurve[] curves = (ILcdCurve[]) cacher.getCachedObject( id );
      // The cache is used only if the stored array matches the current list in length and in the
      // identity of each element, and every sub-curve still has its marker.
      if ( curves != null && curves.length == compositeCurve.getCurves().size() ) {
        // make sure the stored shapes are the same objects as the composite shape, and check if the storage is valid
        for ( int i = 0; i < curves.length; i++ ) {
          ILcdCurve curve = curves[i];
          ILcdCache subCacher = (ILcdCache) curve;
          if ( curve != compositeCurve.getCurves().get( i ) || subCacher.getCachedObject( id ) == null ) {
            // something has changed
            return null;
          }
        }
        return cache;
      }
      // nothing in cache
      return null;
    }

    protected boolean calculateAWTPath( Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath ) {
      boolean result = owner.areaPainter.appendCurvesToAWTPath( (ILcdCompositeCurve) aObject, aGXYContext, aRenderMode, aAWTPathSFCT, true );
      // Only a top-level path is closed; a sub-path is left open so the caller can add to it.
      if ( !aIsSubPath ) {
        aAWTPathSFCT.closePolygon();
      }
      return result;
    }

    protected boolean calculateGeneralPath( Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath ) {
      boolean result = owner.areaPainter.appendCurvesToGeneralPath( (ILcdCompositeCurve) aObject, aGXYContext, aRenderMode, aGeneralPathSFCT, true );
      if ( !aIsSubPath ) {
        aGeneralPathSFCT.closePolygon();
      }
      return result;
    }
  }
}
