package com.luciad.view.gxy.painter;

import com.luciad.internal.shape.TLinCompositeCurveUtil;
import com.luciad.internal.util.TLinInternalPointUtil;
import com.luciad.internal.view.gxy.GeneralPathCopier;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdEditableSurface;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.constraints.ILcdCurveConnectorProvider;
import com.luciad.shape.constraints.TLcdDefaultCurveConnectorProvider;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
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
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * A <code>TLcdGXYSurfacePainter</code> is an <a
 * href="{@docRoot}/com/luciad/view/gxy/ILcdGXYPainter.html">ILcdGXYPainter</a>
 * for a model element that implements <a
 * href="{@docRoot}/com/luciad/shape/ILcdSurface.html">ILcdSurface</a>.
 * </p>
 * <p>
 * To paint the exterior and interior rings of a surface, a <code>TLcdGXYSurfacePainter</code> uses
 * <a href="{@docRoot}/com/luciad/view/gxy/painter/ILcdGXYPathPainter.html">ILcdGXYPathPainter</a> objects.
 * These are obtained from an
 * <a href="{@docRoot}/com/luciad/view/gxy/ILcdGXYPainterProvider.html">ILcdGXYPainterProvider</a>,
 * which takes an exterior or interior ring as input and returns an
 * <a href="{@docRoot}/com/luciad/view/gxy/painter/ILcdGXYPathPainter.html">ILcdGXYPathPainter</a> object that can paint that input.
 * </p>
 *
 * <p><i>The <code>paint</code> and <code>isTouched</code> methods of this class are
 * not, by themselves, thread-safe with respect to themselves nor with respect to each other,
 * since they internally may use fields of the class that are not local to the method.
 * If you want to use a method of this class on different threads, you are responsible
 * to make sure that those cannot be used simultaneously.</i></p>
 */
public class TLcdGXYSurfacePainter extends ALcdGXYAreaPainter implements ILcdDeepCloneable, ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter {

  /**
   * Shared by all instances; used only to log out-of-bounds failures while building ring paths, at
   * debug level.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYSurfacePainter.class.getName());

  /**
   * Use this mode to specify that the anchor point should be located in the middle of the bounds.
   *
   * @see #setAnchorPointLocation(int)
   */
  public static final int MIDDLE_OF_BOUNDS = 0;

  /**
   * Use this mode to specify that the anchor point should be located inside the surface.
   *
   * @see #setAnchorPointLocation(int)
   */
  public static final int INSIDE_SURFACE = 1;

  // The support object to which painting and editing are delegated
  private AreaPainterSupport support = new SurfacePainterSupport(this);

  // Provides the painters for the exterior and interior rings.
  private ILcdGXYPainterProvider<ILcdGXYPathPainter> ringPainterProvider;

  // The curve connector provider used for editing the surface
  private ILcdCurveConnectorProvider curveConnectorProvider;

  // Indicates the anchor point location
  private int anchorPointLocation = MIDDLE_OF_BOUNDS;

  /**
   * Per-instance working object for the inside-surface anchor search. clone() gives each copy its
   * own, so copies never share it.
   */
  private TLinInternalPointUtil internalPointUtil = new TLinInternalPointUtil();

  /**
   * Reused for every INSIDE_SURFACE anchor computation instead of allocating a point per call.
   * Because of this reuse, anchorPointSFCT must not run on two threads at once.
   */
  private TLcdXYPoint anchorWorldPoint = new TLcdXYPoint();

  /**
   * Creates a new default implementation of a <code>TLcdGXYSurfacePainter</code>.
   */
  public TLcdGXYSurfacePainter() {
    // The two-argument constructor would store a null curve connector provider, so a default one
    // is set again right after delegation.
    this(null, null);
    curveConnectorProvider = new TLcdDefaultCurveConnectorProvider();
  }

  /**
   * Creates a new default implementation of a <code>TLcdGXYSurfacePainter</code> that uses
   * the given provider to paint its rings.
   */
  public TLcdGXYSurfacePainter(ILcdGXYPainterProvider<ILcdGXYPathPainter> aRingGXYPainterProvider) {
    setDisplayName("Surface");
    ringPainterProvider = aRingGXYPainterProvider;
    curveConnectorProvider = new TLcdDefaultCurveConnectorProvider();
  }

  /**
   * Creates a new default implementation of a <code>TLcdGXYSurfacePainter</code> that uses
   * the given providers to paint and manage its curves.
   */
  public TLcdGXYSurfacePainter(ILcdGXYPainterProvider<ILcdGXYPathPainter> aRingGXYPainterProvider, ILcdCurveConnectorProvider aCurveConnectorProvider) {
    setDisplayName("Surface");
    ringPainterProvider = aRingGXYPainterProvider;
    curveConnectorProvider = aCurveConnectorProvider;
  }

  /**
   * Sets the minimum delta to edit the surface.
   * @param aDelta The minimum delta.
   */
  public void setMinimumEditDelta( int aDelta ) {
    support.setMinimumEditDelta( aDelta );
  }

  /**
   * Returns the minimum delta to edit the surface.
   */
  public int getMinimumEditDelta() {
    return support.getMinimumEditDelta();
  }

  //
  // Painter settings
  //
  /**
   * Sets the <a href="{@docRoot}/com/luciad/view/gxy/ILcdGXYPainterProvider.html">ILcdGXYPainterProvider</a>
   * that this surface painter will use to paint its rings.
   * <p/>
   *
   * @param aCurveGXYPainterProvider a <a
   *          href="{@docRoot}/com/luciad/view/gxy/ILcdGXYPainterProvider.html">ILcdGXYPainterProvider</a>
   *          that indicates a <a
   *          href="{@docRoot}/com/luciad/view/gxy/painter/ILcdGXYPathPainter.html">ILcdGXYPathPainter</a>
   *          for each ring of an <code>ILcdSurface</code> object.
   * @see #getRingGXYPainterProvider()
   */
  public void setRingGXYPainterProvider( ILcdGXYPainterProvider<ILcdGXYPathPainter> aCurveGXYPainterProvider ) {
    ringPainterProvider = aCurveGXYPainterProvider;
  }

  /**
   * Returns the <a href="{@docRoot}/com/luciad/view/gxy/ILcdGXYPainterProvider.html">ILcdGXYPainterProvider</a> that
   * this surface painter uses to paint its rings.
   * <p/>
   *
   * @return the <a href="{@docRoot}/com/luciad/view/gxy/painter/ILcdGXYPathPainter.html">ILcdGXYPathPainter</a> provider.
   */
  public ILcdGXYPainterProvider<ILcdGXYPathPainter> getRingGXYPainterProvider() {
    return ringPainterProvider;
  }

  /**
   * Sets the curve connector provider that this editor will use.
   *
   * @param aCurveConnectorProvider a curve connector provider.
   */
  public void setCurveConnectorProvider( ILcdCurveConnectorProvider aCurveConnectorProvider ) {
    curveConnectorProvider = aCurveConnectorProvider;
  }

  /**
   * Return the curve connector provider that this editor is using.
   *
   * @return The curve connector provider.
   */
  public ILcdCurveConnectorProvider getCurveConnectorProvider() {
    return curveConnectorProvider;
  }

  /**
   * Indicates how the location of the anchor point is defined. By default it is
   * {@link #MIDDLE_OF_BOUNDS}.
   *
   * @return the anchor point location code.
   * @see #setAnchorPointLocation(int)
   */
  public int getAnchorPointLocation() {
    return anchorPointLocation;
  }

  /**
   * Modifies the way in which the location of the anchor point is defined.
   *
   * @param aAnchorPointLocation one of {@link #MIDDLE_OF_BOUNDS} or {@link #INSIDE_SURFACE}.
   * @see #getAnchorPointLocation()
   */
  public void setAnchorPointLocation( int aAnchorPointLocation ) {
    anchorPointLocation = aAnchorPointLocation;
  }

  //
  // ILcdGXYPainter implementation
  //
  @Override
  public void setObject( Object aObject ) {
    // The support object validates and caches the shape. getObject therefore returns what the
    // support holds, not a separate field.
    support.setObject( aObject );
  }

  @Override
  public Object getObject() {
    return support.getShape2();
  }

  @Override
  public void paint( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    support.paint( aGraphics, aRenderMode, aGXYContext );
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    return support.isTouched( aGraphics, aMode, aGXYContext );
  }

  /**
   * Anchor placement depends on anchorPointLocation. MIDDLE_OF_BOUNDS uses the inherited
   * bounds-based anchor. INSIDE_SURFACE looks for a point inside the exterior ring and outside all
   * interior rings. Any other code throws TLcdNoBoundsException.
   */
  @Override
  public void anchorPointSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {
    switch ( anchorPointLocation ) {
    case MIDDLE_OF_BOUNDS: {
      super.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
    }
    break;
    case INSIDE_SURFACE: {
      final ILcdGeneralPath general_path = new TLcdGeneralPath();
      // The general path is in world coordinates. buildGeneralPath places the exterior ring in
      // sub-path 0 and each interior ring in its own following sub-path, which the indexing below
      // relies on.
      if ( support.buildGeneralPath( support.getShapeCache( support.getShape2(), aGXYContext ), aMode, aGXYContext, general_path ) ) {
        final int sub_path_count = general_path.subPathCount();

        // This is a view onto sub-path 0, not a copy. getPoint moves and returns the same point
        // instance on every call, so a caller must read or copy the coordinates before the next
        // call.
        ILcdPointList exterior_point_list = new ILcdPointList() {
          private ILcd2DEditablePoint point = new TLcdXYPoint();

          @Override
          public int getPointCount() {
            return general_path.subPathLength( 0 );
          }

          @Override
          public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
            point.move2D( general_path.getX( 0, aIndex ), general_path.getY( 0, aIndex ) );
            return point;
          }
        };

        // Sub-paths 1 to count-1 are the holes. With no interior rings this list stays empty.
        List<ILcdPointList> internal_point_lists = new ArrayList<ILcdPointList>();
        for ( int i = 1; i < sub_path_count; i++ ) {
          // The loop index is copied into a final local because the anonymous class must capture a
          // fixed value per iteration.
          final int sub_path_index = i;
          internal_point_lists.add( new ILcdPointList() {
            private ILcd2DEditablePoint point = new TLcdXYPoint();

            @Override
            public int getPointCount() {
              return general_path.subPathLength( sub_path_index );
            }

            @Override
            public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
              point.move2D( general_path.getX( sub_path_index, aIndex ), general_path.getY( sub_path_index, aIndex ) );
              return point;
            }
          } );
        }
        // If no interior location is found, for example because holes cover the whole exterior,
        // the bounds-based anchor is used instead of failing.
        if ( !internalPointUtil.findLocation( exterior_point_list, internal_point_lists, anchorWorldPoint ) ) {
          super.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
          return;
        }

        ILcdGXYViewXYWorldTransformation transformation = aGXYContext.getGXYViewXYWorldTransformation();
        // anchorWorldPoint holds world coordinates, so only the world-to-view step is needed to
        // get the AWT point.
        transformation.worldPoint2viewAWTPointSFCT( anchorWorldPoint, aPointSFCT );
      }
      else {
        // in case of errors fall back to the default.
        super.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
      }
    }
    break;
    default: {
      throw new TLcdNoBoundsException( "Invalid anchor point location code: " + anchorPointLocation );
    }
    }
  }

  @Override
  public Cursor getCursor( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    return support.getCursor( aGraphics, aRenderMode, aGXYContext );
  }

  /**
   * Snapping is delegated to the ring painters: the exterior ring is asked first, then the
   * interior rings in order. The first ring that supports snapping decides, so later rings are not
   * queried.
   */
  @Override
  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    ILcdSurface surface = (ILcdSurface) getObject();

    ILcdGXYPainter ringPainter = ringPainterProvider.getGXYPainter( surface.getExteriorRing() );
    if ( ringPainter.supportSnap( aGraphics, aGXYContext ) ) {
      return true;
    }

    for ( ILcdRing ring : surface.getInteriorRings() ) {
      ringPainter = ringPainterProvider.getGXYPainter( ring );
      if ( ringPainter.supportSnap( aGraphics, aGXYContext ) ) {
        return true;
      }
    }

    return false;
  }

  /**
   * Uses the same order as supportSnap: the first non-null target wins, and null is returned when
   * no ring offers one.
   */
  @Override
  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    ILcdSurface surface = (ILcdSurface) getObject();
    ILcdGXYPainter ringPainter = ringPainterProvider.getGXYPainter( surface.getExteriorRing() );
    Object snapTarget = ringPainter.snapTarget( aGraphics, aGXYContext );
    if ( snapTarget != null ) {
      return snapTarget;
    }

    for ( ILcdRing ring : surface.getInteriorRings() ) {
      ringPainter = ringPainterProvider.getGXYPainter( ring );
      snapTarget = ringPainter.snapTarget( aGraphics, aGXYContext );
      if ( snapTarget != null ) {
        return snapTarget;
      }
    }

    return null;
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    support.boundsSFCT( aGraphics, aRenderMode, aGXYContext, aBoundsSFCT );
  }

  //
  // ILcdGXYEditorProvider implementation
  //
  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    return support.getGXYEditor( aObject );
  }

  //
  // ILcdGXYEditor implementation
  //
  @Override
  public boolean edit( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    return support.edit( aGraphics, aRenderMode, aGXYContext );
  }

  @Override
  public int getCreationClickCount() {
    return support.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return support.acceptSnapTarget( aGraphics, aGXYContext );
  }

  //
  // Cloneable implementation
  //
  @Override
  public Object clone( Map aObjectDictionary ) {
    // The dictionary maps each original to its copy, so an object reached twice during a deep
    // clone is copied only once.
    TLcdGXYSurfacePainter clone = (TLcdGXYSurfacePainter) aObjectDictionary.get( this );
    if ( clone == null ) {
      try {
        clone = (TLcdGXYSurfacePainter) super.clone();
        // The clone is registered before its members are cloned, so a cycle leading back to this
        // painter resolves to this same clone instead of recursing.
        aObjectDictionary.put( this, clone );

        if ( ringPainterProvider != null ) {
          clone.ringPainterProvider = (ILcdGXYPainterProvider<ILcdGXYPathPainter>) ringPainterProvider.clone();
        }
        else {
          clone.ringPainterProvider = null;
        }

        clone.support = (AreaPainterSupport) support.clone();
        clone.curveConnectorProvider = (ILcdCurveConnectorProvider) curveConnectorProvider.clone();

        // Working objects are recreated, not cloned, so the copy never shares mutable scratch
        // state with the original.
        clone.internalPointUtil = new TLinInternalPointUtil();

        // The cloned support still points at the original painter after cloning. It must be
        // re-targeted, otherwise the copy would read the original's providers and settings.
        clone.support.owner = clone;

        clone.anchorWorldPoint = new TLcdXYPoint();
      }
      catch ( Throwable e ) {
        // Rethrows any failure unchanged, including checked exceptions such as
        // CloneNotSupportedException, without declaring them.
        throw rethrow( e );
      }
    }
    return clone;
  }

  @Override
  public Object clone() {
    return clone( new IdentityHashMap() );
  }

  /**
   * @param aPaintCache <code>true</code> if you want to enable caching; otherwise
   * <code>false</code>.
   * @see #getPaintCache()
   */
  public void setPaintCache( boolean aPaintCache ) {
    support.setPaintCache( aPaintCache );
  }

  /**
   * @return <code>true</code> if caching is turned on; otherwise <code>false</code>.
   * @see #setPaintCache(boolean)
   */
  public boolean getPaintCache() {
    return support.getPaintCache();
  }

  // Rethrows the given throwable unchanged, without having to declare it.
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException rethrow( Throwable aThrown ) throws T {
    // The unchecked cast erases T to Throwable at runtime, so the original exception object
    // propagates as is. The declared return type only lets callers write "throw rethrow(e)".
    throw (T) aThrown;
  }

  /**
   * The painter support for a closed polygon, used to draw surfaces.
   * @see ALcdGXYAreaPainter
   */
  private static class SurfacePainterSupport extends AreaPainterSupport {

    /**
     * The owner must be a TLcdGXYSurfacePainter; the private accessors below cast getOwner() to
     * that type.
     */
    protected SurfacePainterSupport( ALcdGXYAreaPainter aOwner ) {
      super( aOwner );
    }

    private ILcdGXYPainterProvider<ILcdGXYPathPainter> getRingGXYPainterProvider() {
      return ( (TLcdGXYSurfacePainter) getOwner() ).ringPainterProvider;
    }

    private ILcdCurveConnectorProvider getCurveConnectorProvider() {
      return ( (TLcdGXYSurfacePainter) getOwner() ).curveConnectorProvider;
    }

    @Override
    protected void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
      ( (TLcdGXYSurfacePainter) getOwner() ).firePropertyChangeEvent( aPropertyChangeEvent );
    }

    @Override
    protected boolean isSupportedShape( ILcdShape aShape ) {
      return aShape instanceof ILcdSurface;
    }

    @Override
    protected boolean isEditableShape( ILcdShape aShape ) {
      return aShape instanceof ILcdEditableSurface;
    }

    @Override
    protected MyShapeCache createShapeCache( ILcdShape aShape ) {
      return new SurfaceShapeCache( aShape );
    }

    @Override
    protected boolean buildAWTPath( MyShapeCache aShapeCache, int aRenderMode, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT ) {
      ILcdSurface surface = (ILcdSurface) aShapeCache.getShape();
      if ( surface.getExteriorRing() == null ) {
        return false;
      }
      try {
        //Add the exterior ring.
        ILcdGXYPathPainter pathPainter = getRingGXYPainterProvider().getGXYPainter( surface.getExteriorRing() );
        // The pen is moved to the exterior start point before the ring painter appends. The path
        // is reset after that, so segments from a previous build never remain.
        aGXYContext.getGXYPen().moveTo( surface.getExteriorRing().getStartPoint(), aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation() );
        aAWTPathSFCT.reset();
        // The ring painters receive the mode with the 450 bits cleared, so they only contribute
        // geometry and apply none of their own paint behavior.
        pathPainter.appendAWTPath( aGXYContext, withoutPaintFlags( aRenderMode ), aAWTPathSFCT );

        //Add the interior rings.
        for ( ILcdRing ring : surface.getInteriorRings() ) {
          pathPainter = getRingGXYPainterProvider().getGXYPainter( ring );
          pathPainter.appendAWTPath( aGXYContext, withoutPaintFlags( aRenderMode ), aAWTPathSFCT );
        }

        //Close the polygon and return true;
        aAWTPathSFCT.closePolygon();
        return true;
      }
      catch ( TLcdOutOfBoundsException e ) {
        // A ring that cannot be transformed makes the whole surface unpaintable for this call;
        // false tells the caller that no path was built.
        sLogger.debug( "Out of bounds exception while drawing surface ", surface );
      }

      return false;
    }

    @Override
    protected boolean buildGeneralPath( MyShapeCache aShapeCache, int aRenderMode, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPathSFCT ) {
      ILcdSurface surface = (ILcdSurface) aShapeCache.getShape();
      try {
        //Add the exterior ring.
        ILcdGXYPathPainter pathPainter = getRingGXYPainterProvider().getGXYPainter( surface.getExteriorRing() );
        // Only the model-to-world transformation is passed here, because the general path is built
        // in world coordinates, not view coordinates.
        aGXYContext.getGXYPen().moveTo( surface.getExteriorRing().getStartPoint(), aGXYContext.getModelXYWorldTransformation() );

        //Add the interior rings.
        if ( surface.getInteriorRings().isEmpty() ) {
          // Without holes the exterior ring can be appended directly, with no temporary path.
          pathPainter.appendGeneralPath( aGXYContext, withoutPaintFlags( aRenderMode ), aGeneralPathSFCT );
        }
        else {
          //Add a temp shape inside each iteration.
          ILcdGeneralPath tempPath = new TLcdGeneralPath();
          // Each ring is first built into its own temporary path, then appended. This keeps every
          // ring as a separate sub-path, which the INSIDE_SURFACE anchor search relies on:
          // sub-path 0 is the exterior ring.
          pathPainter.appendGeneralPath( aGXYContext, withoutPaintFlags( aRenderMode ), tempPath );
          GeneralPathCopier.copyPathTo( tempPath, aGeneralPathSFCT, aGXYContext );

          for ( ILcdRing ring : surface.getInteriorRings() ) {
            //Add a temp shape inside each iteration and reuse the object.
            tempPath.reset();
            pathPainter = getRingGXYPainterProvider().getGXYPainter( ring );
            pathPainter.appendGeneralPath( aGXYContext, withoutPaintFlags( aRenderMode ), tempPath );
            GeneralPathCopier.copyPathTo( tempPath, aGeneralPathSFCT, aGXYContext );
          }
        }

        //Close the polygon and return true;
        aGeneralPathSFCT.closePolygon();
        return true;
      }
      catch ( TLcdOutOfBoundsException e ) {
        sLogger.debug( "Out of bounds exception while drawing surface ", surface );
      }

      return false;
    }

    private int withoutPaintFlags( int aMode ) {
      // Clears exactly the bits set in the mask 450 and keeps all other bits of the mode.
      return clearFlags( aMode, 450 );
    }

    private int clearFlags( int aMode, int aModeFlag ) {
      // This equals aMode & ~aModeFlag, since the XOR only changes bits that the AND then clears.
      // Example: mode 15, flag 6 gives 15 ^ 6 = 9, and 9 & ~6 = 9, the same result as 15 & ~6.
      return ( aMode ^ aModeFlag ) & ~aModeFlag;
    }

    @Override
    protected void paintSnaps( MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      // The surface is taken from the support's current shape, not from aShapeCache.
      ILcdSurface surface = (ILcdSurface) getShape2();

      //Clear the 0x1c3 mode flags before passing the mode on to the ring painters.
      int ringRenderMode = aRenderMode & ~0x1c3;

      //Paint the exterior ring.
      ILcdGXYPainter ringPainter = getRingGXYPainterProvider().getGXYPainter( surface.getExteriorRing() );
      // Snap painting is delegated to the ring painters: the exterior ring first, then every
      // interior ring.
      ringPainter.paint( aGraphics, ringRenderMode, aGXYContext );

      //Paint all interior rings.
      for ( ILcdRing ring : surface.getInteriorRings() ) {
        ringPainter = getRingGXYPainterProvider().getGXYPainter( ring );
        ringPainter.paint( aGraphics, ringRenderMode, aGXYContext );
      }
    }

    /**
     * Surfaces cannot be created interactively. With a click count of 0 and no-op createShape and
     * reshapeShape, the only supported edit is translation.
     */
    @Override
    public int getCreationClickCount() {
      return 0;
    }

    @Override
    protected int applyEditAt( MyShapeCache aShapeCache, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, int aTouched ) throws TLcdOutOfBoundsException {
      return 0;
    }

    @Override
    protected int reshapeShape( MyShapeCache aShapeCache, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, int aTouched ) throws TLcdOutOfBoundsException {
      return 0;
    }

    @Override
    protected void translateShape( MyShapeCache aShapeCache, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, int aTouched ) throws TLcdOutOfBoundsException {
      // The whole surface, all rings included, is moved through the curve connector provider, so
      // connected curves stay consistent.
      TLinCompositeCurveUtil.translateSurface( (ILcdSurface) aShapeCache.getShape(), aGXYContext, getCurveConnectorProvider() );
    }

    /**
     * No touch ever counts as a reshape, which matches the empty handle and snap-point arrays
     * below.
     */
    @Override
    protected boolean isReshapeTouch( int aTouched ) {
      return false;
    }

    @Override
    protected boolean isSnapTouched( MyShapeCache aShapeCache, int aPointId, ILcdPoint aSnapTarget, Graphics aGraphics, ILcdGXYContext aGXYContext ) {
      return false;
    }

    @Override
    protected boolean fillEditablePoint( MyShapeCache aShapeCache, int aId, ILcd2DEditablePoint aPointSFCT ) {
      return false;
    }

    @Override
    protected boolean fillPoint( MyShapeCache aShapeCache, int aPointId, ILcdPoint aPoint ) {
      return false;
    }

    @Override
    protected int[] getSnapPointIds( MyShapeCache aShapeCache, Graphics aGraphics, ILcdGXYContext aGXYContext ) {
      return new int[0];
    }

    @Override
    protected int[] getHandleIds( MyShapeCache aShapeCache, Graphics aGraphics, ILcdGXYContext aGXYContext ) {
      return new int[0];
    }

    @Override
    protected boolean isHandleVisible( int aId, MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      return false;
    }

    @Override
    protected int getPaintMode( int aRenderingMode ) {
      return ( (TLcdGXYSurfacePainter) owner ).resolveMode( aRenderingMode );
    }

    @Override
    protected boolean shouldTestFill( int aMode ) {
      return ( (TLcdGXYSurfacePainter) owner ).isFilledRendering( aMode );
    }

    /**
     * Returns true if the outline lies within sensitivity of the mouse point. Otherwise, when
     * aTestFill is set, returns true only if the point is inside the exterior ring and outside
     * every interior ring.
     */
    @Override
    protected boolean testTouched( MyShapeCache aShapeCache, boolean aTestFill, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      ILcdSurface surface = (ILcdSurface) aShapeCache.getShape();

      //If the polyline is touched, return true.
      TLcdAWTPath path = new TLcdAWTPath();
      buildPath( aShapeCache, aRenderMode, aGXYContext, path, false );
      // The context's drag deltas are subtracted, so the test uses the position before the current
      // drag.
      if ( path.isPolylineTouched( aGXYContext.getX() - aGXYContext.getDeltaX(),
                                   aGXYContext.getY() - aGXYContext.getDeltaY(),
                                   TLinGXYPainterUtil.getSensitivity( aGXYContext, aGXYContext.getGXYPen().getHotPointSize() ) ) ) {
        return true;
      }

      //If we want to test for the fill of the surface...
      if ( aTestFill ) {
        //The view point is converted to a model point, which is then tested against the rings.
        try {
          // The fill test runs in model coordinates because the rings' contains2D works on model
          // points. This requires the view-to-world-to-model round trip.
          TLcdXYZPoint worldPoint = new TLcdXYZPoint();
          TLcdXYZPoint modelPoint = new TLcdXYZPoint();
          aGXYContext.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT( new Point( aGXYContext.getX() - aGXYContext.getDeltaX(),
                                                                                           aGXYContext.getY() - aGXYContext.getDeltaY() ), worldPoint );
          aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT( worldPoint, modelPoint );

          //If the exterior ring contains the point, start hit-testing the interior rings. If one of the interior rings contains
          //the point, then it can not be touched.
          if ( surface.getExteriorRing().contains2D( modelPoint ) ) {
            for ( ILcdRing ring : surface.getInteriorRings() ) {
              if ( ring.contains2D( modelPoint ) ) {
                // A point inside a hole lies outside the surface, so the fill is not touched even
                // though the exterior ring contains it.
                return false;
              }
            }
          }
          else {
            return false;
          }

          //No interior ring contains the point, so the surface is touched.
          return true;
        }
        catch ( TLcdOutOfBoundsException ignored ) {
        }
      }
      return false;
    }

    private class SurfaceShapeCache extends MyShapeCache {
      protected SurfaceShapeCache( ILcdShape aShape ) {
        super( aShape );
      }

      @Override
      public boolean isComplete() {
        // A surface is always treated as complete, because it is never built point by point.
        return true;
      }
    }
  }
}
