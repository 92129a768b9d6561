/*
 * Routes each POL geometry to one of four OpenGL painters, based on whether its type is in the
 * draped set and the fill set, and lifts elevated types by the terrain height at their focus
 * point. The paint, bounds and anchor-point calls all go through selectPainter and are forwarded
 * unchanged to the chosen delegate; anything that is not a POL geometry only produces a warning.
 * The two height painters build paintables through ExtrudedPaintableFactory, which wraps elevated
 * types in TranslatedPaintable objects and records them per object in the shared
 * translatedPaintables map. HeightPainter.getPaintable then looks those wrappers up and sets their
 * offset, so wrappers must be created before offsets can be updated. Outline and fill styles come
 * from per-color caches, and selected objects are drawn in magenta.
 */
package com.luciad.lucy.addons.decoders.opengl;

import com.luciad.format.pol.ILcdPOLColorTable;
import com.luciad.format.pol.ILcdPOLGeometry;
import com.luciad.format.pol.ILcdPOLTypeTable;
import com.luciad.internal.lucy.opengl.TLinGLHeightPainterSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.decoders.TLcyPOLDecoderAddOn;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLAltitudeExaggerator;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLLocalOriginPaintable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintable.TLcdGLCompositePaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedPolylinePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLFillStyle;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * This painter wraps 4 simple Luciad painters: a draping painter for drapable POL objects, a draping painter for
 * fillable POL objects (used for drapable fillable shapes), a HAE painter for POL objects, and a HAE painter
 * for fillable POL objects. See the {@code selectPainter} method for more detail.
 */
class PolPainter implements ILcdGLPainter {

  /**
   * Messages are logged under the add-on class rather than under this painter.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcyPOLDecoderAddOn.class );

  /**
   * Used for draped types that are not both a fill type and closed; it draws only outlines, and
   * its factory picks polygon or polyline paintables by closedness.
   */
  private TLcdGLPaintablePainter2 drapedOutlinePainter;
  /**
   * Used only for draped fill types whose geometry is closed; it draws outline and fill with the
   * stock polygon factory.
   */
  private TLcdGLPaintablePainter2 drapedFillPainter;
  /**
   * Used for non-draped types outside the fill set; it draws only the outlines of extruded
   * paintables.
   */
  private HeightPainter flatOutlinePainter;
  /**
   * Used for every non-draped fill type, closed or not; it draws only fill, so these shapes get no
   * separate outline.
   */
  private HeightPainter flatFillPainter;

  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );

  /**
   * Passed to the height support whenever terrain elevation is looked up at a focus point.
   */
  private ILcyLucyEnv fLucyEnv;

  /**
   * Keys are looked up with a geometry's type, and only key membership is tested in this class.
   */
  private HashMap<String, Object> drapedTypes;
  private HashMap<String, Object> fillTypes;
  /**
   * Types present here get an elevation offset when painted by a HeightPainter; draped types never
   * reach that path, because draping is checked first.
   */
  private HashMap<String, Object> elevatedTypes;

  /**
   * Maps each elevated geometry to every TranslatedPaintable wrapper created for it, so all of
   * them receive the same offset; entries are only ever added in this class.
   */
  private HashMap<Object, Set<TranslatedPaintable>> translatedPaintables = new HashMap<Object, Set<TranslatedPaintable>>();

  /**
   * Creates a new PolPainter that wraps around 4 TLcdGLPaintablePainter2 objects.  Two are used
   * for drawing draped outlines and draped filled shapes, and two are used for
   * drawing non-draped outlines and filled shapes in height above ellipsoid mode.
   *
   * @param aTypeTable       The type table used to find the color
   * @param aColorTable      The color table used to find the color
   * @param aTransparencyAlpha The transparency used for filling shapes
   * @param aDrapedTypes     Array of types that should be painted draped (taken from the type table)
   * @param aElevatedTypes   The types of paintables that have to be painted at an elevation.
   * @param aFillTypes       Array of types that should be filled
   * @param aLucyEnv         The Lucy environment used to retrieve elevations
   */
  public PolPainter( ILcdPOLTypeTable aTypeTable,
                     ILcdPOLColorTable aColorTable,
                     float aTransparencyAlpha,
                     String[] aDrapedTypes,
                     String[] aElevatedTypes,
                     String[] aFillTypes,
                     ILcyLucyEnv aLucyEnv ) {
    super();

    fLucyEnv = aLucyEnv;

    //Convert arrays of type names into sets of POL types for fast lookup.
    drapedTypes = POLStyleUtil.createTypeSet( aDrapedTypes );
    elevatedTypes = POLStyleUtil.createTypeSet( aElevatedTypes );
    fillTypes = POLStyleUtil.createTypeSet( aFillTypes );

    //Create draped outline painter
    drapedOutlinePainter = new TLcdGLPaintablePainter2( new PaintableFactory() );
    // Fill is off and no fill style provider is set, so only the OutlineStyleProvider colors are
    // applied.
    drapedOutlinePainter.setPaintOutline( true );
    drapedOutlinePainter.setPaintFill( false );
    drapedOutlinePainter.setOutlineStyleProvider( new OutlineStyleProvider( aTypeTable, aColorTable ) );
    drapedOutlinePainter.setFillStyleProvider( null );

    //Create draped fill painter
    drapedFillPainter = new TLcdGLPaintablePainter2( new TLcdGLPolygonPaintableFactory() );
    // This painter uses the polygon factory directly, which is why selectPainter only hands it
    // closed geometries.
    drapedFillPainter.setPaintOutline( true );
    drapedFillPainter.setPaintFill( true );
    drapedFillPainter.setOutlineStyleProvider( new OutlineStyleProvider( aTypeTable, aColorTable ) );
    drapedFillPainter.setFillStyleProvider( new FillStyleProvider( aTypeTable, aColorTable, aTransparencyAlpha ) );

    //Create non-draped outline painter
    flatOutlinePainter = new HeightPainter( new ExtrudedPaintableFactory() );
    // Each HeightPainter gets its own ExtrudedPaintableFactory, but both register their wrappers
    // in the same outer map.
    flatOutlinePainter.setPaintOutline( true );
    flatOutlinePainter.setPaintFill( false );
    flatOutlinePainter.setOutlineStyleProvider( new OutlineStyleProvider( aTypeTable, aColorTable ) );
    flatOutlinePainter.setFillStyleProvider( null );

    //Create non-draped fill painter
    flatFillPainter = new HeightPainter( new ExtrudedPaintableFactory() );
    // Outline is switched off, so a non-draped fill type shows only its fill, drawn with the
    // transparency passed to the constructor.
    flatFillPainter.setPaintOutline( false );
    flatFillPainter.setPaintFill( true );
    flatFillPainter.setOutlineStyleProvider( new OutlineStyleProvider( aTypeTable, aColorTable ) );
    flatFillPainter.setFillStyleProvider( new FillStyleProvider( aTypeTable, aColorTable, aTransparencyAlpha ) );
  }

  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  /**
   * Uses the same delegate that paints the object, so the anchor matches the drawing; for non-POL
   * objects the point is left as passed in and only a warning is logged.
   */
  public void anchorPointSFCT( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint aPointSFCT ) throws TLcdNoBoundsException {
    ILcdGLPainter delegate = selectPainter( aObject );
    if ( delegate != null ) {
      delegate.anchorPointSFCT( aGLDrawable, aObject, aMode, aContext, aPointSFCT );
    }
    else {
      sLogger.warn( "Couldn't retrieve painter for " + aObject );
    }
  }

  /**
   * For non-POL objects the bounds object is left unchanged and no exception is thrown; only a
   * warning is logged.
   */
  public void boundsSFCT( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    ILcdGLPainter delegate = selectPainter( aObject );
    if ( delegate != null ) {
      delegate.boundsSFCT( aGLDrawable, aObject, aMode, aContext, aBoundsSFCT );
    }
    else {
      sLogger.warn( "Couldn't retrieve painter for " + aObject );
    }
  }

  /**
   * A non-POL object is skipped with a warning instead of raising an error.
   */
  public void paint( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext ) {
    ILcdGLPainter delegate = selectPainter( aObject );
    if ( delegate != null ) {
      delegate.paint( aGLDrawable, aObject, aMode, aContext );
    }
    else {
      sLogger.warn( "Couldn't retrieve painter for " + aObject );
    }
  }

  /**
   * Returns null only for objects that are not POL geometries. Example: a closed geometry whose
   * type is both draped and fill goes to drapedFillPainter, an open one of that type goes to
   * drapedOutlinePainter, and a non-draped fill type goes to flatFillPainter whether it is closed
   * or not.
   */
  private ILcdGLPainter selectPainter( Object aObject ) {
    if ( !( aObject instanceof ILcdPOLGeometry ) ) {
      return null;
    }
    ILcdPOLGeometry geom = (ILcdPOLGeometry) aObject;
    // Draping takes precedence: a type listed as both draped and elevated is painted draped and
    // never offset.
    boolean draped = drapedTypes.containsKey( geom.getType() );
    boolean fill = fillTypes.containsKey( geom.getType() );
    if ( draped ) {
      if ( fill && geom.isClosed() ) {
        return drapedFillPainter;
      }
      return drapedOutlinePainter;
    }
    else {
      if ( fill ) {
        return flatFillPainter;
      }
      return flatOutlinePainter;
    }
  }

  /**
   * Returns one outline style per POL color, caching each style so every distinct color maps to a
   * single instance; non-POL objects get null.
   */
  private class OutlineStyleProvider implements ILcdGLObjectStyleProvider<TLcdGLOutlineStyle> {

    private ILcdPOLTypeTable typeTable;
    private ILcdPOLColorTable colorTable;
    private HashMap<Color, TLcdGLOutlineStyle> styleCache;
    /**
     * One magenta style shared by every selected object, whatever its type.
     */
    private TLcdGLOutlineStyle selectedStyle;

    public OutlineStyleProvider( ILcdPOLTypeTable aTypeTable, ILcdPOLColorTable aColorTable ) {
      styleCache = new HashMap<Color, TLcdGLOutlineStyle>();
      selectedStyle = new TLcdGLOutlineStyle( Color.magenta );
      typeTable = aTypeTable;
      colorTable = aColorTable;
    }

    /**
     * Selection is checked first, so a selected POL geometry gets the magenta style without any
     * color lookup.
     */
    public TLcdGLOutlineStyle getStyle( Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext ) {
      if ( aObject instanceof ILcdPOLGeometry ) {
        if ( aPaintMode.isPaintAsSelected() ) {
          return selectedStyle;
        }
        // The color is resolved from the geometry through the type and color tables given at
        // construction.
        Color color = POLStyleUtil.findColor( (ILcdPOLGeometry) aObject, typeTable, colorTable );
        // The cache is keyed by Color, so different types that resolve to equal colors share one
        // style, and the map grows by one entry per new color.
        TLcdGLOutlineStyle style = styleCache.get( color );
        if ( style == null ) {
          style = new TLcdGLOutlineStyle( color );
          styleCache.put( color, style );
        }
        return style;
      }
      return null;
    }
  }

  /**
   * Works the same way as OutlineStyleProvider but produces fill styles, and applies the
   * constructor's transparency to each cached style.
   */
  private class FillStyleProvider implements ILcdGLObjectStyleProvider<TLcdGLFillStyle> {

    private ILcdPOLTypeTable typeTable;
    private ILcdPOLColorTable colorTable;
    private float transparencyAlpha;
    private HashMap<Color, TLcdGLFillStyle> styleCache;
    private TLcdGLFillStyle selectedStyle;

    public FillStyleProvider( ILcdPOLTypeTable aTypeTable, ILcdPOLColorTable aColorTable, float aTransparencyAlpha ) {
      styleCache = new HashMap<Color, TLcdGLFillStyle>();
      // The selected fill style is created without the transparency value, unlike the cached
      // per-color styles.
      selectedStyle = new TLcdGLFillStyle( Color.magenta );
      typeTable = aTypeTable;
      colorTable = aColorTable;
      transparencyAlpha = aTransparencyAlpha;
    }

    public TLcdGLFillStyle getStyle( Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext ) {
      if ( aObject instanceof ILcdPOLGeometry ) {
        if ( aPaintMode.isPaintAsSelected() ) {
          return selectedStyle;
        }
        Color color = POLStyleUtil.findColor( (ILcdPOLGeometry) aObject, typeTable, colorTable );
        TLcdGLFillStyle style = styleCache.get( color );
        if ( style == null ) {
          style = new TLcdGLFillStyle( color, transparencyAlpha );
          styleCache.put( color, style );
        }
        return style;
      }
      return null;
    }
  }

  /**
   * Creates extruded paintables for the height painters, extruded polygons for closed geometries
   * and extruded polylines for open ones, and wraps elevated types so they can be offset.
   */
  private class ExtrudedPaintableFactory implements ILcdGLPaintableFactory {
    private TLcdGLExtrudedPolylinePaintableFactory extrudedPolylineFactory =
            new TLcdGLExtrudedPolylinePaintableFactory() {
              //Override "decoration" method in superclass - we'll use this as an opportunity
              //to apply a global translation, if this shape has to be elevated.
              @Override
              protected ILcdGLPaintable decoratePaintable( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintable aPaintable, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aContext ) {
                // The superclass decoration receives the translation wrapper instead of the raw
                // paintable.
                return super.decoratePaintable( aGLDrawable, aObject, decorateForElevation( aPaintable, aObject ), aMode, aContext );
              }
            };
    private TLcdGLExtrudedPolygonPaintableFactory extrudedPolygonFactory =
            new TLcdGLExtrudedPolygonPaintableFactory() {
              //See above.
              @Override
              protected ILcdGLPaintable decoratePaintable( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintable aPaintable, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aContext ) {
                return super.decoratePaintable( aGLDrawable, aObject, decorateForElevation( aPaintable, aObject ), aMode, aContext );
              }
            };


    /**
     * Returns null for objects that are not POL geometries.
     */
    public ILcdGLPaintable createPaintable( ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aContext ) {
      if ( aObject instanceof ILcdPOLGeometry ) {
        if ( ( (ILcdPOLGeometry) aObject ).isClosed() ) {
          return extrudedPolygonFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
        }
        else {
          return extrudedPolylineFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
        }
      }
      return null;
    }

    /**
     * Reports every mode as supported.
     */
    public boolean isModeSupported( TLcdGLPaintableFactoryMode aMode ) {
      return true;
    }

    /**
     * Returns the paintable unchanged unless the object's type is elevated. Otherwise it returns a
     * new wrapper and adds it to the object's set, creating that set the first time.
     */
    private ILcdGLPaintable decorateForElevation( ILcdGLPaintable aPaintable, Object aObject ) {
      if ( aObject instanceof ILcdPOLGeometry && elevatedTypes.containsKey( ( (ILcdPOLGeometry) aObject ).getType() ) ) {
        // This return comes before the map entry is created, so an elevated object that so far has
        // only composite paintables gets no entry, and HeightPainter treats it as not elevated.
        if ( aPaintable instanceof TLcdGLCompositePaintable ) {
          //Composite paintables are left undecorated.
          return aPaintable;
        }
        //We need to register this shape in the translatedPaintables map, so the HeightPainter
        //can update its offset value.
        Set<TranslatedPaintable> translatedPaintables = PolPainter.this.translatedPaintables.get( aObject );
        if ( translatedPaintables == null ) {
          translatedPaintables = new HashSet<TranslatedPaintable>();
          PolPainter.this.translatedPaintables.put( aObject, translatedPaintables );
        }

        TranslatedPaintable paintable;
        // Local-origin paintables get the subclass wrapper so that code testing for
        // ILcdGLLocalOriginPaintable still finds that interface.
        if ( aPaintable instanceof ILcdGLLocalOriginPaintable ) {
          paintable = new LocalOriginTranslatedPaintable( (ILcdGLLocalOriginPaintable) aPaintable );
        }
        else {
          paintable = new TranslatedPaintable( aPaintable );
        }
        // Each factory call adds another wrapper, so an object whose paintable is built several
        // times holds several wrappers, and all of them get the same offset.
        translatedPaintables.add( paintable );
        return paintable;
      }
      else {
        return aPaintable;
      }
    }
  }

  /**
   * Non-extruded factory for drapedOutlinePainter: closed geometries become polygons and open ones
   * polylines, without elevation wrapping.
   */
  private class PaintableFactory implements ILcdGLPaintableFactory {
    private TLcdGLPolylinePaintableFactory polylineFactory = new TLcdGLPolylinePaintableFactory();
    private TLcdGLPolygonPaintableFactory polygonFactory = new TLcdGLPolygonPaintableFactory();

    public ILcdGLPaintable createPaintable( ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aContext ) {
      if ( aObject instanceof ILcdPOLGeometry ) {
        if ( ( (ILcdPOLGeometry) aObject ).isClosed() ) {
          return polygonFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
        }
        else {
          return polylineFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
        }
      }
      return null;
    }

    public boolean isModeSupported( TLcdGLPaintableFactoryMode aMode ) {
      return true;
    }
  }

  /**
   * Paintable that decorates another paintable, and adds an offset to all
   * its coordinates in each direction.
   */
  private class TranslatedPaintable implements ILcdGLPaintable {

    private ILcdGLPaintable delegate;

    //Offset is updated by the owning HeightPainter object whenever it retrieves the paintable.
    private double offsetX;
    private double offsetY;
    private double offsetZ;


    public TranslatedPaintable( ILcdGLPaintable aDelegate ) {
      delegate = aDelegate;
    }

    protected ILcdGLPaintable getDelegate() {
      return delegate;
    }

    /**
     * HeightPainter calls this each time it returns the paintable, so the offset follows the
     * latest elevation lookup; until then all three values are zero by default.
     */
    public void setOffset( double aX, double aY, double aZ ) {
      offsetX = aX;
      offsetY = aY;
      offsetZ = aZ;
    }

    /**
     * Saves the model-view matrix, translates by the offset, paints the delegate and restores the
     * matrix, so the translation does not carry over into later drawing.
     */
    public void paint( ILcdGLDrawable aGLDrawable ) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glMatrixMode( 5888 ); // GL_MODELVIEW
      gl.glPushMatrix();
      gl.glTranslated( offsetX, offsetY, offsetZ );
      delegate.paint( aGLDrawable );
      gl.glPopMatrix();
    }

    /**
     * Builds a bounds object from the delegate's bounds and shifts it by the current offset.
     * Example: delegate bounds spanning z 0 to 10 with offset (0, 0, 50) give z 50 to 60.
     */
    public ILcdBounds getBounds() throws TLcdNoBoundsException {
      TLcdXYZBounds bounds = new TLcdXYZBounds( delegate.getBounds() );
      bounds.translate3D( offsetX, offsetY, offsetZ );
      return bounds;
    }

    /**
     * Exaggeration is passed through as is; HeightPainter scales the offset itself separately by
     * the camera's factor.
     */
    public void exaggerateAltitudeValues( ILcdGLAltitudeExaggerator aAltitudeExaggerator, double aExaggerationFactor ) {
      delegate.exaggerateAltitudeValues( aAltitudeExaggerator, aExaggerationFactor );
    }

  }

  /**
   * Paintables that use a local origin have to be decorated with a different wrapper,
   * which forwards the local origin methods to the delegate.
   */
  private class LocalOriginTranslatedPaintable extends TranslatedPaintable implements ILcdGLLocalOriginPaintable {

    public LocalOriginTranslatedPaintable( ILcdGLLocalOriginPaintable aDelegate ) {
      super( aDelegate );
    }

    /**
     * The local origin is read straight from the wrapped paintable and does not include the
     * offset.
     */
    public boolean isUseLocalOrigin() {
      return ( (ILcdGLLocalOriginPaintable) getDelegate() ).isUseLocalOrigin();
    }

    public ILcdPoint getLocalOrigin() {
      return ( (ILcdGLLocalOriginPaintable) getDelegate() ).getLocalOrigin();
    }

    /**
     * Changes the delegate's origin only; the wrapper's offset stays as it is.
     */
    public void setLocalOrigin( ILcdPoint aNewOrigin ) {
      ( (ILcdGLLocalOriginPaintable) getDelegate() ).setLocalOrigin( aNewOrigin );
    }

  }

  /**
   * Draws POL shapes at an elevated height above the ellipsoid. This is done by extruding the shapes,
   * optionally with an offset equal to the elevation retrieved at the shape's focus point.
   */
  private class HeightPainter extends TLcdGLPaintablePainter2 {

    /**
     * Performs the terrain elevation lookups; a NaN result is treated as no elevation being
     * available.
     */
    private TLinGLHeightPainterSupport heightSupport = new TLinGLHeightPainterSupport();

    public HeightPainter( ILcdGLPaintableFactory aPaintableFactory ) {
      super( aPaintableFactory );
    }

    /**
     * On every retrieval, updates the offset of each wrapper registered for the object and returns
     * the superclass paintable; objects with no map entry are returned without any change.
     */
    @Override
    protected ILcdGLPaintable getPaintable( ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLPaintableFactory aPaintableFactory, ILcdGLContext aContext ) {
      ILcdGLPaintable paintable = super.getPaintable( aGLDrawable, aObject, aMode, aPaintableFactory, aContext );
      if ( paintable == null ) {
        return null;
      }

      Set<TranslatedPaintable> translatedPaintables = PolPainter.this.translatedPaintables.get( aObject );
      if ( translatedPaintables == null ) {
        //Not an elevated shape: paint it without offset.
        return paintable;
      }
      else {
        // This cast is only reached for objects with a map entry, and decorateForElevation creates
        // entries only for POL geometries.
        ILcdPoint location = ( (ILcdPOLGeometry) aObject ).getFocusPoint();

        double elevation = heightSupport.retrieveElevation( aContext, location, fLucyEnv );
        // The elevation is first multiplied by the camera's exaggeration factor; for example, 200
        // with a factor of 2 gives an offset of length 400.
        if ( !Double.isNaN( elevation ) ) {
          try {
            //take into account the view's altitude exaggeration
            elevation *= aContext.getView().getCamera().getAltitudeExaggerationFactor();

            // The focus point is converted to world XYZ, and the offset is that vector rescaled to
            // the elevation's length, pointing from the world origin through the point.
            TLcdXYZPoint point = new TLcdXYZPoint();
            aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT( location, point );

            // Example: world point (3, 0, 4) has length 5, so with an elevation of 100 the offset
            // is (60, 0, 80).
            double inverse_lenght = 1 / Math.sqrt( point.getX() * point.getX() + point.getY() * point.getY() + point.getZ() * point.getZ() );

            double x = point.getX() * elevation * inverse_lenght;
            double y = point.getY() * elevation * inverse_lenght;
            double z = point.getZ() * elevation * inverse_lenght;

            // Every wrapper registered for the object gets the same offset.
            for ( TranslatedPaintable p : translatedPaintables ) {
              p.setOffset( x, y, z );
            }
            return paintable;
          }
          catch ( TLcdOutOfBoundsException e1 ) {
            //ignored, falls back to no offset below
          }

        }
        //If no elevation data is available, default to no offset.
        for ( TranslatedPaintable p : translatedPaintables ) {
          // A NaN elevation and a failed model-to-world transform both reset the wrappers to zero,
          // so an offset from an earlier paint is not kept.
          p.setOffset( 0, 0, 0 );
        }
        return paintable;

      }
    }

  }
}
