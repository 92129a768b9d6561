package com.luciad.view.gxy.painter;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.samples.gxy.common.OrientationHelper;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.view.TLinScaledIcon;
import com.luciad.internal.view.gxy.TLinGXYCreationContext;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p>
 * Painter that paints a given icon at the focus point of an object.
 * </p>
 * <p>
 * Icons can be provided through an {@link ILcdObjectIconProvider}. If no provider is set, or if it doesn't return an icon for
 * a given object, the static icon is returned.
 * </p>
 * <p>
 * This painter supports halo.
 * </p>
 */
public class
    TLcdGXYIconPainter
    extends ALcdGXYPainter
    implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYIconPainter.class.getName() );

  /**
   * This cursor visualizes that the selected object can be translated.
   */
  private static Cursor sCursorTranslating = new Cursor( Cursor.MOVE_CURSOR );

  // Range of view coordinates within which the icon is painted.
  private static final int MIN_VIEW_COORDINATE = -6 * Short.MAX_VALUE / 12;
  private static final int MAX_VIEW_COORDINATE = 6 * Short.MAX_VALUE / 12;

  private boolean fPaintCache = false;

  private ILcdObjectIconProvider iconProvider;
  private ILcdObjectIconProvider selectionIconProvider;
  private ILcdIcon icon = new TLcdSymbol( 3, 6, Color.darkGray );
  private ILcdIcon selectionIcon = new TLcdSymbol( 2, 10, Color.magenta );
  private ILcdIcon snapIcon = new TLcdSymbol( 2, 10, Color.magenta );

  private boolean useOrientation = false;
  private double scale = 1.0;
  private ScalingMode scalingMode = ScalingMode.PIXEL;
  private TransformedIcon transformedIcon = new TransformedIcon();
  private TLinScaledIcon scaledIcon = new TLinScaledIcon();
  private transient ILcdShape shape;
  private transient ILcdModelModelTransformation modelTransformation = new TLcdGeoReference2GeoReference();
  private transient TLcdXYZPoint tempModelPoint = new TLcdXYZPoint();
  private transient TLcdXYPoint tempWorldPoint = new TLcdXYPoint();
  private transient Point viewPoint = new Point();
  private transient Point anchorOffset = new Point();
  private transient Point boundsOffset = new Point();
  private TLcdXYPoint tempFocusPoint = new TLcdXYPoint();

  private transient OrientationHelper azimuthHelper = new OrientationHelper();

  /**
   * The defined scaling modes.
   */
  public static enum ScalingMode {
    /**
     * This painter will paint the icon at a size that is independent of the view's zoom level.
     */
    PIXEL,

    /**
     * This painter will paint the icon at a size that respects the view's pixel-per-meter resolution.
     */
    METER
  }

  /**
   * Creates a new icon painter with name "Point".
   */
  public TLcdGXYIconPainter() {
    this( "Point" );
  }

  /**
   * Creates a new icon painter with the given name.
   *
   * @param aDisplayName name for the icon painter
   */
  public TLcdGXYIconPainter( String aDisplayName ) {
    setDisplayName( aDisplayName );
  }

  @Override
  public void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
    // Listeners are always notified. The halo image cache is only cleared when old and new values
    // really differ, so a value that equals the old one (including null to null) keeps cached halo
    // images.
    super.firePropertyChangeEvent( aPropertyChangeEvent );

    Object oldValue = aPropertyChangeEvent.getOldValue();
    Object newValue = aPropertyChangeEvent.getNewValue();
    if ( oldValue == newValue || oldValue != null && oldValue.equals( newValue ) ) {
      return;
    }

    haloUtil.clearImageCache();
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    Point focus_awt = getFocusViewPoint( aGXYContext, getShape() );
    if ( focus_awt == null ) {
      super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
    } else {
      aPointSFCT.setLocation( focus_awt );
      // With any of these mode bits set, the anchor moves with the drag delta, as boundsSFCT does.
      // Without a focus point the superclass decides.
      if ( ( aMode & 0x100 ) != 0
           || ( aMode & 0x80 ) != 0
           || ( aMode & 0x40 ) != 0 ) {
        aPointSFCT.x += aGXYContext.getDeltaX();
        aPointSFCT.y += aGXYContext.getDeltaY();
      }
    }
  }

  @Override
  public void setObject( Object aObject ) {
    shape = (ILcdShape) aObject;
  }

  @Override
  public final Object getObject() {
    return shape;
  }

  private ILcdShape getShape() {
    return shape;
  }

  /**
   * Sets whether the painter should use the caching mechanism to speed up painting.
   * Only points that implement the {@link com.luciad.util.ILcdCache ILcdCache} interface can be cached.
   * The default value is false, meaning that all points are painted directly.
   * @param aPaintCache the new caching mode
   */
  public void setPaintCache( boolean aPaintCache ) {
    if ( fPaintCache != aPaintCache ) {
      fPaintCache = aPaintCache;

      if ( fPaintCache ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "paintCache", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "paintCache", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Returns the value of caching mode.
   * @return if caching mode is enabled
   */
  public boolean getPaintCache() {
    return fPaintCache;
  }

  /**
   * Sets the icon to paint to visualize the points of this painter in their regular state.
   * @param aNewIcon the icon to paint
   */
  public void setIcon( ILcdIcon aNewIcon ) {
    // No event is fired when the new icon equals the old one or both are null.
    if ( ( icon != null && !icon.equals( aNewIcon ) ) || icon == null && aNewIcon != null ) {
      ILcdIcon old_icon = icon;
      icon = aNewIcon;
      firePropertyChangeEvent(
          new PropertyChangeEvent( this, "icon", old_icon, icon )
      );
    }
  }

  /**
   * Returns the icon to paint if no {@link ILcdObjectIconProvider ILcdIconProvider} is set,
   * or if it doesn't return an icon.
   * @return the icon to paint
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets the icon to paint to visualize the points when they are selected. Setting to <code>null</code>
   * can be used to make this painter not visualize its objects after they have been selected.
   * @param aSelectionIcon the icon to paint when the points are selected.
   */
  public void setSelectionIcon( ILcdIcon aSelectionIcon ) {
    if ( ( selectionIcon != null && !selectionIcon.equals( aSelectionIcon ) ) ||
         ( selectionIcon == null && aSelectionIcon != null ) ) {
      ILcdIcon old_icon = selectionIcon;
      selectionIcon = aSelectionIcon;
      firePropertyChangeEvent(
          new PropertyChangeEvent( this, "selectionIcon", old_icon, selectionIcon )
      );
    }
  }

  /**
   * Returns the icon for the selection state.
   * @return the icon for the selection state.
   */
  public ILcdIcon getSelectionIcon() {
    return selectionIcon;
  }

  /**
   * Sets the icon for the target when an object is dragged over another.
   * @param aSnapIcon the icon for the target when an object is dragged over another.
   */
  public void setSnapIcon( ILcdIcon aSnapIcon ) {
    if ( ( snapIcon != null && !snapIcon.equals( aSnapIcon ) ) || snapIcon == null && aSnapIcon != null ) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent(
          new PropertyChangeEvent( this, "snapIcon", old_snap_icon, snapIcon )
      );
    }
  }

  /**
   * Returns the icon of the snap target.
   * @return the icon of the snap target.
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Sets an icon provider that will be used to determine the icon to paint for each object.
   * If no icon provider is given, or the set icon provider doesn't return an icon, the
   * static icon set on the painter is used.
   * @param aIconProvider the icon provider
   */
  public void setIconProvider( ILcdObjectIconProvider aIconProvider ) {
    if ( ( iconProvider != null && !iconProvider.equals( aIconProvider ) ) || iconProvider == null && aIconProvider != null ) {
      ILcdObjectIconProvider old_icon_provider = iconProvider;
      iconProvider = aIconProvider;
      firePropertyChangeEvent(
          new PropertyChangeEvent( this, "iconProvider", old_icon_provider, iconProvider )
      );
    }
  }

  /**
   * Returns the icon provider for the non-selection state.
   * @return the icon provider for the non-selection state.
   */
  public ILcdObjectIconProvider getIconProvider() {
    return iconProvider;
  }

  /**
   * Sets an icon provider that will be used to determine the icon to select for each object.
   * If no icon provider is given, or the set icon provider doesn't return an icon, the
   * static selection icon set on the painter is used.
   * @param aSelectionIconProvider the icon provider
   */
  public void setSelectionIconProvider( ILcdObjectIconProvider aSelectionIconProvider ) {
    if ( ( selectionIconProvider != null && !selectionIconProvider.equals( aSelectionIconProvider ) )
         || selectionIconProvider == null && aSelectionIconProvider != null ) {
      ILcdObjectIconProvider old_icon_provider = selectionIconProvider;
      selectionIconProvider = aSelectionIconProvider;
      firePropertyChangeEvent(
          new PropertyChangeEvent( this, "selectionIconProvider", old_icon_provider, selectionIconProvider )
      );
    }
  }

  /**
   * Returns the icon provider for the selection state.
   * @return the icon provider for the selection state.
   */
  public ILcdObjectIconProvider getSelectionIconProvider() {
    return selectionIconProvider;
  }

  private IconHaloUtil haloUtil = new IconHaloUtil();

  private boolean haloEnabled = false;

  /**
   * Checks whether the halo is enabled for this painter.
   * The halo is disabled by default.
   * @return True if this painter will paint with halo; false otherwise.
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * Enables or disables the halo for this painter. The halo is disabled by default.
   * @param aHaloEnabled whether to enable or disable the halo.
   */
  public void setHaloEnabled( boolean aHaloEnabled ) {
    // Clears the halo image cache directly; no property change event is fired.
    haloEnabled = aHaloEnabled;
    clearImageCache();
  }

  /**
   * Returns the halo thickness used for this painter.
   * @return the halo thickness used for this painter.
   */
  public int getHaloThickness() {
    return haloUtil.getHaloThickness();
  }

  /**
   * Sets the halo thickness.
   * @param aHaloThickness the halo thickness
   */
  public void setHaloThickness( int aHaloThickness ) {
    int old_thickness = haloUtil.getHaloThickness();
    if ( old_thickness != aHaloThickness ) {
      haloUtil.setHaloThickness( aHaloThickness );
      firePropertyChangeEvent(
              new PropertyChangeEvent( this, "haloThickness", old_thickness, aHaloThickness )
      );
    }
  }

  /**
   * Returns the halo color.
   * @return the halo color
   */
  public Color getHaloColor() {
    return haloUtil.getHaloColor();
  }

  /**
   * Sets the halo color.
   * @param aHaloColor the halo color
   */
  public void setHaloColor( Color aHaloColor ) {
    Color old_color = haloUtil.getHaloColor();
    if ( old_color != null && !old_color.equals( aHaloColor ) ||
         old_color == null && aHaloColor != null ) {
      haloUtil.setHaloColor( aHaloColor );
      firePropertyChangeEvent(
              new PropertyChangeEvent( this, "haloColor", old_color, aHaloColor )
      );
    }
  }

  /**
   * Set the algorithm used to generate the halo image.
   *
   * @param aHaloAlgorithm the halo algorithm
   */
  public void setHaloAlgorithm( TLcdHaloAlgorithm aHaloAlgorithm ) {
    TLcdHaloAlgorithm oldAlgorithm = haloUtil.getHaloAlgorithm();
    // Fires even when the algorithm is unchanged; the override above then skips clearing the halo
    // cache.
    haloUtil.setHaloAlgorithm( aHaloAlgorithm );
    PropertyChangeEvent event = new PropertyChangeEvent(
        this,
        "haloAlgorithm",
        oldAlgorithm, aHaloAlgorithm );
    firePropertyChangeEvent( event );
  }

  /**
   * Returns the algorithm used to generate the halo image.
   *
   * @return the algorithm used to generate the halo image
   */
  public TLcdHaloAlgorithm getHaloAlgorithm() {
    return haloUtil.getHaloAlgorithm();
  }

  /**
   * Return true is use image cache is set.
   *
   * @return true is use image cache is set.
   */
  public boolean isUseImageCache() {
    return haloUtil.isUseImageCache();
  }

  /**
   * Set the use image cache.
   *
   * @param aUseImageCache the use image cache.
   */
  public void setUseImageCache( boolean aUseImageCache ) {
    boolean old_cache = haloUtil.isUseImageCache();
    if ( old_cache != aUseImageCache ) {
      haloUtil.setUseImageCache( aUseImageCache );
      firePropertyChangeEvent(
              new PropertyChangeEvent( this, "useImageCache", old_cache, aUseImageCache )
      );

    }
  }

  /**
   * Clear the image cache of the wrapped halo util.
   */
  public void clearImageCache() {
    haloUtil.clearImageCache();
  }

  /**
   * Clear the image cache of the wrapped halo util
   * for a given object.
   * @param aObject the object whose image cache
   *                will be cleared.
   */
  public void clearImageCache( Object aObject ) {
    haloUtil.clearImageCache( aObject );
  }

  @Override
  public void paint( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // Only when the halo is enabled with a non-zero thickness and bit 0x20 is clear, the same bit
    // that selects the selection icon in getIcon. Otherwise the icon is painted directly.
    if ( haloEnabled && haloUtil.getHaloThickness() != 0 && ( aRenderMode & 0x20 ) == 0 ) {
      haloUtil.setMode( aRenderMode );
      haloUtil.setGXYContext( aGXYContext );
      haloUtil.paintWithHalo( getObject(), aGraphics );
      // The context is only needed while painting with halo; clearing it keeps the util from
      // holding it between paints.
      haloUtil.setGXYContext( null );
    }
    else {
      paintFocusIcon(aGraphics, aRenderMode, aGXYContext);
    }
  }

  private boolean paintFocusIcon(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    Point awt_point = getFocusViewPoint( aGXYContext, getShape() );
    if ( awt_point != null && isInViewRange( awt_point.x, awt_point.y ) ) {
      boolean editing = (aRenderMode & 0x80 ) != 0
                        || (aRenderMode & 0x40 ) != 0;

      // With either editing bit set, the icon is drawn shifted by the drag delta. The translation
      // is undone before the snap icon, which stays at the undragged focus point.
      if ( editing ) {
        aGraphics.translate( aGXYContext.getDeltaX(), aGXYContext.getDeltaY() );
      }

      ILcdIcon icon = getPaintIcon( aGXYContext, aRenderMode );
      if ( icon != null ) {
        paintIconCentered( aGraphics, awt_point.x, awt_point.y, icon );
      }

      if ( editing ) {
        aGraphics.translate( -aGXYContext.getDeltaX(), -aGXYContext.getDeltaY() );
      }

      if ( ( aRenderMode & 4 ) != 0 ) {
        paintSnap( aGraphics, aRenderMode, aGXYContext );
      }

      // The result tells the halo util whether anything was painted; out-of-range or unmappable
      // points report false.
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Returns the shared viewPoint field, which the next call overwrites; callers such as isTouched
   * change it in place.
   */
  private Point getFocusViewPoint( ILcdGXYContext aGXYContext, ILcdShape aShape ) {
    ILcdPoint world_point = getWorldFocusPoint( aGXYContext, aShape );
    if ( world_point == null ) {
      return null;
    }

    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT( world_point, viewPoint );
    return viewPoint;
  }

  /**
   * The returned point is only valid until the next call when caching is off, because it is the
   * shared tempFocusPoint. Cached points get their own instance since they outlive the call.
   */
  private ILcdPoint getWorldFocusPoint( ILcdGXYContext aGXYContext, ILcdShape aShape ) {
    // just return the world point if not cached
    if ( !getPaintCache() || !( aShape instanceof ILcdCache ) ) {
      return toWorldPoint( focusPointOf( aShape ), aGXYContext, tempFocusPoint );
    }

    // use the cached world point if possible
    ILcdCache cacher = (ILcdCache) aShape;
    // The cache entry is keyed by this painter in the shape's own ILcdCache. It is reused only
    // while the view's world reference is equal to the one it was made for. A null reference never
    // matches, so it is recomputed every time.
    WorldPointCache cache = (WorldPointCache) cacher.getCachedObject( this );
    ILcdXYWorldReference current_world_reference = aGXYContext.getGXYView().getXYWorldReference();
    if ( cache != null && cache.isSameReference( current_world_reference ) ) {
      return cache.getPoint();
    }

    // store the world point in the cache
    ILcdPoint world_point = toWorldPoint( focusPointOf( aShape ), aGXYContext, new TLcdXYPoint() );
    cache = new WorldPointCache( current_world_reference, world_point );
    cacher.insertIntoCache( this, cache );
    return world_point;
  }

  private ILcdPoint toWorldPoint( ILcdPoint aPoint, ILcdGXYContext aGXYContext, ILcd2DEditablePoint aWorldPointSFCT ) {
    try {
      aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT( aPoint, tempWorldPoint );
      aWorldPointSFCT.move2D( tempWorldPoint.getX(), tempWorldPoint.getY() );
      return aWorldPointSFCT;
    } catch ( TLcdOutOfBoundsException e ) {
      return null;
    }
  }

  private ILcdPoint focusPointOf(ILcdShape aShape) {
    return aShape.getFocusPoint();
  }

  private static class WorldPointCache {

    private ILcdXYWorldReference worldReference;
    public ILcdPoint point;

    public WorldPointCache( ILcdXYWorldReference aXYWorldReference, ILcdPoint aWorldPoint ) {
      worldReference = aXYWorldReference;
      point = aWorldPoint;
    }

    public boolean isSameReference( ILcdXYWorldReference aXYWorldReference ) {
      return worldReference != null && worldReference.equals( aXYWorldReference );
    }

    public ILcdPoint getPoint() {
      return point;
    }
  }

  protected void paintSnap( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    if ( snapIcon != null ) {
      ILcdPoint point = getShape().getFocusPoint();
      paintIconAt( aGraphics, aGXYContext, point, snapIcon );
    }
  }

  private boolean isInViewRange(int aX, int aY) {
    return MIN_VIEW_COORDINATE <= aX && aX <= MAX_VIEW_COORDINATE
           && MIN_VIEW_COORDINATE <= aY && aY <= MAX_VIEW_COORDINATE;
  }

  private static void paintIconCentered( Graphics aGraphics, int aX, int aY, ILcdIcon aIcon ) {
    int icon_width  = aIcon.getIconWidth();
    int icon_height = aIcon.getIconHeight();
    // Icons without a positive size are skipped.
    if (icon_height <= 0 || icon_width <= 0) {
      return;
    }

    Point temp_point = new Point();
    computeAnchorOffset( aIcon, temp_point );

    aIcon.paintIcon(
        null, aGraphics, aX - icon_width / 2 + temp_point.x, aY - icon_height / 2 + temp_point.y
    );
  }

  /**
   * A point outside the transformation bounds is silently not painted.
   */
  static void paintIconAt( Graphics aGraphics, ILcdGXYContext aGXYContext, ILcdPoint aPoint, ILcdIcon aIcon ) {
    try {
      ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
      gxy_pen.moveTo( aPoint, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation() );
      paintIconCentered( aGraphics, gxy_pen.getX(), gxy_pen.getY(), aIcon );
    } catch ( TLcdOutOfBoundsException e ) {
    }
  }

  /**
   * Returns the current scale applied to the icons. The default scale is 1.
   *
   * @return the current scale applied to the icons
   */
  public double getScale() {
    return scale;
  }

  /**
   * Sets the scale factor to apply to the icons.
   * @param aScale the scale factor to apply to the icons
   */
  public void setScale( double aScale ) {
    double old = scale;
    scale = aScale;

    // Listeners see this change under the property name "sizeFactor".
    if ( old != aScale ) {
      firePropertyChangeEvent(
              new PropertyChangeEvent( this, "sizeFactor", old, aScale ) );
    }
  }

  /**
   * Returns the scaling mode used to scale the icons.
   *
   * @return the scaling mode used to scale the icons
   */
  public ScalingMode getScalingMode() {
    return scalingMode;
  }

  /**
   * Sets the scaling mode used to scale the icons.
   *
   * @param aScalingMode a scaling mode used to scale the icons
   */
  public void setScalingMode( ScalingMode aScalingMode ) {
    ScalingMode old = scalingMode;
    scalingMode = aScalingMode;

    if ( old != aScalingMode ) {
      firePropertyChangeEvent(
              new PropertyChangeEvent( this, "scalingMode", old, aScalingMode )
      );
    }
  }

  /**
   * Indicates whether the icon can be rotated to follow the objects painted by this painter. If
   *  true , the icon set on this painter will be rotated to reflect the {@link ILcdOriented#getOrientation() orientation}
   *  of the objects painted by this painter.
   *
   * @return whether or not the icon will be rotated along the painted objects' orientation.
   */
  public boolean isUseOrientation() {
    return useOrientation;
  }

  /**
   * Sets whether the icon can be rotated to follow the objects painted by this painter.
   *
   * @param aUseOrientation whether or not to apply orientation to the icon.
   *
   * @see #isUseOrientation()
   */
  public void setUseOrientation( boolean aUseOrientation ) {
    // No property change event is fired for this setting.
    useOrientation = aUseOrientation;
  }

  /**
   * Returns the icon for the right scaling and orientation.
   *
   * @param aContext the gxy context.
   * @param aRenderMode the rendering mode.
   *
   * @return the icon for the right scaling and orientation.
   */
  private ILcdIcon getPaintIcon( ILcdGXYContext aContext, int aRenderMode ) {
    ILcdShape shape = getShape();
    ILcdIcon baseIcon = getIcon( aRenderMode );

    if ( baseIcon == null ) {
      return null;
    }

    if ( !useOrientation && scale == 1.0 && scalingMode == ScalingMode.PIXEL ) {
      return baseIcon;
    }

    transformedIcon.setDelegateIcon( baseIcon );
    if ( useOrientation && shape instanceof ILcdOriented && !Double.isNaN( ( (ILcdOriented) shape ).getOrientation() ) ) {
      ILcdOriented oriented = (ILcdOriented) shape;
      try {
        double viewAzimuth =
                azimuthHelper.getViewAzimuth(
                        focusPointOf( shape ),
                        oriented.getOrientation(),
                        aContext.getModelXYWorldTransformation(),
                        aContext.getGXYViewXYWorldTransformation() );

        // The view azimuth is in degrees; the rotated icon expects radians.
        transformedIcon.setRotation2( Math.PI / 180 * viewAzimuth );
      } catch ( TLcdOutOfBoundsException e ) {
        // If the orientation cannot be mapped into the view, the icon is painted unrotated rather
        // than skipped.
        transformedIcon.setRotation2( 0. );
      }
    } else {
      transformedIcon.setRotation2( 0 );
    }

    if ( scalingMode == ScalingMode.PIXEL ) {
      transformedIcon.setScale( scale );
    } else {
      try {
        transformedIcon.setScale( scale * azimuthHelper.getMapScaleAt( aContext, focusPointOf( shape ) ) );
      } catch ( TLcdOutOfBoundsException e ) {
        // If the map scale at the focus point is not available, only the painter's own scale
        // factor is used.
        transformedIcon.setScale( scale * 1 );
      }
    }
    return transformedIcon;
  }


  /**
   * Same scaling as getPaintIcon but without rotation. isTouched and boundsSFCT rotate the anchor
   * offset themselves from the object's orientation.
   */
  private ILcdIcon getScaledPaintIcon( ILcdGXYContext aContext, int aRenderMode ) {
    ILcdShape shape = getShape();
    ILcdIcon baseIcon = getIcon( aRenderMode );

    if ( baseIcon == null ) {
      return null;
    }

    if ( scale == 1.0 && scalingMode == ScalingMode.PIXEL ) {
      return baseIcon;
    }

    scaledIcon.setDelegateIcon( baseIcon );
    if ( scalingMode == ScalingMode.PIXEL ) {
      scaledIcon.setScale( scale );
    } else {
      try {
        scaledIcon.setScale( scale * azimuthHelper.getMapScaleAt( aContext, focusPointOf( shape ) ) );
      } catch ( TLcdOutOfBoundsException e ) {
        scaledIcon.setScale( scale * 1 );
      }
    }
    return scaledIcon;
  }


  // Computes the regular icon of the current object, using the icon provider if it has one.
  private ILcdIcon getObjectIcon() {
    ILcdIcon result = null;
    if ( iconProvider != null && iconProvider.canGetIcon( getObject() ) ) {
      result = iconProvider.getIcon( getObject() );
    }
    // The provider is only asked when it accepts the object; a null answer falls back to the
    // static icon, which may itself be null.
    return ( result == null ? icon : result);
  }

  private ILcdIcon getObjectSelectionIcon() {
    ILcdIcon result = null;
    if ( selectionIconProvider != null && selectionIconProvider.canGetIcon( getObject() ) ) {
      result = selectionIconProvider.getIcon( getObject() );
    }
    return ( result == null ? selectionIcon : result);
  }

  /**
   * Bit 0x20 takes priority and selects the selection icon. Bit 1 or 0x10 selects the regular
   * icon. Any other mode gives null, so nothing is painted, isTouched is false and boundsSFCT
   * throws.
   */
  protected ILcdIcon getIcon( int aRenderMode ) {
    if ( ( aRenderMode & 0x20 ) != 0 ) {
      return getObjectSelectionIcon();
    }
    if ( ( aRenderMode & 1 ) != 0 ||
         ( aRenderMode & 0x10 ) != 0 ) {
      return getObjectIcon();
    }
    return null;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    ILcdShape shape = getShape();
    ILcdIcon icon = getPaintIcon(aGXYContext, aRenderMode);
    // Only modes with bit 1 set and an icon to paint can hit.
    if (icon != null && (aRenderMode & 1) != 0) {
      Point focus_awt = getFocusViewPoint( aGXYContext, getShape() );
      if ( focus_awt == null ) {
        return false;
      }

      int aSensitivityX;
      int aSensitivityY;
      // Half the icon size plus the context sensitivity around the target. A 16x16 icon with
      // sensitivity 3 accepts points within +-11 pixels; a negative sensitivity adds nothing.
      if (aGXYContext.getSensitivity() >= 0) {
        int sensitivity = aGXYContext.getSensitivity();
        aSensitivityX = icon.getIconWidth() / 2 + sensitivity;
        aSensitivityY = icon.getIconHeight() / 2 + sensitivity;
      } else {
        aSensitivityX = icon.getIconWidth() / 2;
        aSensitivityY = icon.getIconHeight() / 2;
      }
      // The mouse position minus the drag delta, so while dragging the hit test runs against the
      // undragged location.
      int aTargetX = aGXYContext.getX() - aGXYContext.getDeltaX();
      int aTargetY = aGXYContext.getY() - aGXYContext.getDeltaY();
      ILcdIcon scaled_icon = getScaledPaintIcon(aGXYContext, aRenderMode);
      computeAnchorOffset( scaled_icon, anchorOffset );
      int offset_x = anchorOffset.x;
      int offset_y = anchorOffset.y;
      if ( useOrientation && shape instanceof ILcdOriented && !Double.isNaN( ( (ILcdOriented) shape ).getOrientation() ) ) {
        double orientation = ( (ILcdOriented) shape ).getOrientation();
        double cos = Math.cos( Math.PI / 180 * orientation );
        double sin = Math.sin( Math.PI / 180 * orientation );
        // Rotates the anchor offset by the orientation, converted from degrees to radians, so the
        // hit box follows the rotated anchor.
        offset_x = (int) ( anchorOffset.x * cos - anchorOffset.y * sin );
        offset_y = (int) ( anchorOffset.y * cos + anchorOffset.x * sin );
      }

      focus_awt.x += offset_x;
      focus_awt.y += offset_y;

      return focus_awt.x >= aTargetX - aSensitivityX && focus_awt.y >= aTargetY - aSensitivityY
             && focus_awt.x <= aTargetX + aSensitivityX && focus_awt.y <= aTargetY + aSensitivityY;
    } else {
      return false;
    }
  }

  @Override
  public Cursor getCursor( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    if ( ( aRenderMode & 0x80 ) != 0 ||
         ( aRenderMode & 0x40 ) != 0 ) {
      if ( isTouched( aGraphics, aRenderMode, aGXYContext ) ) {
        return sCursorTranslating;
      }
    }

    return null;
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    ILcdShape shape = getShape();
    ILcdIcon icon = getPaintIcon( aGXYContext, aRenderMode );
    if ( icon == null ) {
      throw new TLcdNoBoundsException();
    }

    int icon_width  = icon.getIconWidth();
    int icon_height = icon.getIconHeight();
    computeAnchorOffset( icon, anchorOffset );

    Point point = getFocusViewPoint( aGXYContext, shape );
    if ( point == null ) {
      throw new TLcdNoBoundsException( "Could not retrieve focus point of shape : " + shape );
    }

    ILcdIcon scaled_icon = getScaledPaintIcon( aGXYContext, aRenderMode );
    computeAnchorOffset( scaled_icon, boundsOffset );
    int offset_x = boundsOffset.x;
    int offset_y = boundsOffset.y;
    if ( useOrientation && shape instanceof ILcdOriented && !Double.isNaN( ( (ILcdOriented) shape ).getOrientation() ) ) {
      double orientation = ( (ILcdOriented) shape ).getOrientation();
      double cos = Math.cos( Math.PI / 180 * orientation );
      double sin = Math.sin( Math.PI / 180 * orientation );
      offset_x = (int) ( boundsOffset.x * cos - boundsOffset.y * sin );
      offset_y = (int) ( boundsOffset.y * cos + boundsOffset.x * sin );
    }


    // Adds a 2-pixel margin on every side. A 16x16 icon centred at x 100 with no anchor offset
    // gives x 90 and width 20.
    aBoundsSFCT.move2D(
        point.x - icon_width / 2 + offset_x - 2,
        point.y - icon_height / 2 + offset_y - 2
    );
    aBoundsSFCT.setWidth( icon_width + 4 );
    aBoundsSFCT.setHeight( icon_height + 4 );

    // The same mode bits as anchorPointSFCT shift the bounds by the drag delta, so bounds and
    // anchor point agree.
    if ( ( aRenderMode & 0x100 ) != 0
         || ( aRenderMode & 0x80 ) != 0
         || ( aRenderMode & 0x40 ) != 0 ) {
      aBoundsSFCT.translate2D( aGXYContext.getDeltaX(), aGXYContext.getDeltaY() );
    }
  }

  /**
   * Strips the wrappers this painter adds (TransformedIcon, RotatedIcon, TLinScaledIcon) to reach
   * an ILcdAnchoredIcon, then writes the shift that moves the anchor onto the drawing centre.
   * Non-anchored icons get (0, 0). A RotatedIcon passed here must wrap a TLinScaledIcon, as
   * TransformedIcon sets up; any other delegate throws ClassCastException.
   */
  private static void computeAnchorOffset( ILcdIcon aIcon, Point aPointSFCT ) {
    aPointSFCT.setLocation( 0, 0 );
    ILcdIcon icon = aIcon;
    if ( icon instanceof TransformedIcon ) {
      TransformedIcon transformed_icon = (TransformedIcon) icon;
      icon = transformed_icon.getDelegateIcon();
    }
    if ( icon instanceof RotatedIcon ) {
      TLinScaledIcon scaled_icon = (TLinScaledIcon) ( (RotatedIcon) icon ).getDelegateIcon();
      icon = scaled_icon.getDelegateIcon();
    }
    if ( icon instanceof TLinScaledIcon ) {
      TLinScaledIcon scaled_icon = (TLinScaledIcon) icon;
      icon = scaled_icon.getDelegateIcon();
    }
    if ( icon instanceof ILcdAnchoredIcon ) {
      ILcdAnchoredIcon anchored_icon = (ILcdAnchoredIcon) icon;
      anchored_icon.anchorPointSFCT( aPointSFCT );
      double anchor_x = aPointSFCT.x;
      double anchor_y = aPointSFCT.y;
      // The anchor is in the unscaled icon's pixels. For example, an anchored icon 20 wide with
      // anchor x 4, drawn 40 wide, gives scale 2 and offset 20 - 8 = 12. Centred drawing starts at
      // x - 20 + 12 = x - 8, so the scaled anchor (8) lands on x.
      double scale = (double) aIcon.getIconWidth() / (double) anchored_icon.getIconWidth();
      double offset_x = ( aIcon.getIconWidth() / 2.0 ) - ( anchor_x * scale );
      double offset_y = ( aIcon.getIconHeight() / 2.0 ) - ( anchor_y * scale );
      aPointSFCT.setLocation( offset_x, offset_y );
    }
  }

  @Override
  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    ILcdPoint point = getShape().getFocusPoint();
    try {
      // Moves the context's pen to the focus point as a side effect; false means the point lies
      // outside the transformation bounds.
      aGXYContext.getGXYPen().moveTo(
          point, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation()
      );
      return true;
    } catch ( TLcdOutOfBoundsException e ) {
      return false;
    }
  }

  @Override
  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    // Mode 1 makes the hit test use the regular icon.
    if ( isTouched( aGraphics, 1, aGXYContext ) ) {
      return getShape().getFocusPoint();
    }

    return null;
  }

  @Override
  public boolean edit( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // The edited object must implement ILcd2DEditableShape or this cast throws.
    ILcd2DEditableShape shape_2d = (ILcd2DEditableShape) getShape();

    // A drag that has not moved yet changes nothing and reports no edit.
    if ( ( ( aRenderMode & 0x40 ) != 0 ||
           ( aRenderMode & 0x80 ) != 0 ) &&
         aGXYContext.getDeltaY() == 0 && aGXYContext.getDeltaX() == 0 ) {
      return false;
    }

    // Snapping wins: if a target is accepted, the point jumps to it and the drag delta is ignored.
    if ( snapToTarget( aGraphics, shape_2d, aGXYContext ) ) {
      return true;
    }

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    try {
      if ( ( aRenderMode & 0x40 ) != 0 ||
           ( aRenderMode & 0x80 ) != 0 ) {
        // The focus point goes to the view, is shifted by the drag delta, then goes back through
        // world to model coordinates. A point that leaves the transformation bounds aborts the
        // edit.
        ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
        gxy_pen.moveTo( shape_2d.getFocusPoint(), mwt, vwt );
        viewPoint.x = gxy_pen.getX() + aGXYContext.getDeltaX();
        viewPoint.y = gxy_pen.getY() + aGXYContext.getDeltaY();
        vwt.viewAWTPoint2worldSFCT( viewPoint, tempWorldPoint );
        mwt.worldPoint2modelSFCT( tempWorldPoint, tempModelPoint );
        shape_2d.move2D( tempModelPoint );
      } else if ( ( aRenderMode & 0x200 ) != 0 ) {
        viewPoint.x = aGXYContext.getX();
        viewPoint.y = aGXYContext.getY();
        vwt.viewAWTPoint2worldSFCT( viewPoint, tempWorldPoint );
        mwt.worldPoint2modelSFCT( tempWorldPoint, tempModelPoint );
        shape_2d.move2D( tempModelPoint );
      } else {
        return false;
      }
    } catch ( TLcdOutOfBoundsException e ) {
      return false;
    }

    return true;
  }

  /**
   * Relies on acceptSnapTarget having run first: it sets the source and destination references
   * that destinationPoint2sourceSFCT uses here.
   */
  private boolean snapToTarget( Graphics aGraphics, ILcd2DEditableShape aPoint, ILcdGXYContext aGXYContext ) {
    if ( acceptSnapTarget( aGraphics, aGXYContext ) ) {

      ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();

      ILcdGXYLayer pointlist_layer = aGXYContext.getGXYLayer();
      ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();
      
      // compute the edited point vertex from the snap point location
      ILcdPoint tmp_point;
      if ( snap_layer == pointlist_layer ||
           snap_layer.getModel().getModelReference().equals(pointlist_layer.getModel().getModelReference())) {
        tmp_point = snap_point;
      }
      else {
        try {
          getModelTransformation().destinationPoint2sourceSFCT(snap_point, tempModelPoint);
          tmp_point = tempModelPoint;
        } catch ( TLcdOutOfBoundsException e ) {
          return false;
        }
      }
      
      // A 3D-editable point takes over the target's height as well.
      if ( aPoint instanceof ILcd3DEditableShape ) {
          ((ILcd3DEditableShape) aPoint).move3D( tmp_point );
      }
      else {
        aPoint.move2D( tmp_point );
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public int getCreationClickCount() {
    return 1;
  }

  /**
   * Sets the class of the model to model transformation used when attaching the currently edited point
   * to a point of another model.
   * In the case a null object is passed, the model to model transformation is not used
   * when attaching the currently edited point to another. It implies that only points that are
   * in the same model as the currently edited one, can be attached to it.
   *
   * @param aModel2ModelTransformationClass the class to be used as the model to model transformation OR <code>null</code> if no transformation should be used.
   */
  public void setModelModelTransformationClass( Class aModel2ModelTransformationClass ) {
    // The class needs an accessible no-argument constructor. A null class leaves no
    // transformation, so only targets with the same model reference or in the same layer can be
    // snapped to. Other failures are logged and keep the previous transformation.
    try {
      modelTransformation = (ILcdModelModelTransformation) aModel2ModelTransformationClass.newInstance();
    } catch ( InstantiationException e ) {
      sLogger.error( "Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. Instantiation exception:" + e.getMessage() + "." );
    } catch ( IllegalAccessException e ) {
      sLogger.error( "Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. Illegal access exception:" + e.getMessage() + "." );
    } catch ( ClassCastException e ) {
      sLogger.error( "Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                     " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e.getMessage() + "." );
    } catch ( NullPointerException e ) {
      modelTransformation = null;
    }

  }

  private ILcdModelModelTransformation getModelTransformation() {
    return modelTransformation;
  }

  @Override
  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {

    if ( !( shape instanceof ILcd2DEditableShape ) ) {
      return false;
    }
    Object snap_target = aGXYContext.getSnapTarget();
    ILcdGXYLayer object_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_target_layer = aGXYContext.getSnapTargetLayer();

    if ( !( snap_target instanceof ILcdPoint ) ) {
      return false;
    }
    ILcdPoint snap_point = (ILcdPoint) snap_target;

    // A point never snaps onto its own focus point.
    if ( snap_point.equals( shape.getFocusPoint() ) ) {
      return false;
    }

    boolean same_layer = snap_target_layer == object_layer;

    // Requires a snap target layer. The shared transformation is only tried when the model
    // references differ, and only the fact that the point converts is kept.
    boolean same_model_ref = ( snap_target_layer != null ) &&
                             ( object_layer.getModel().getModelReference().equals( snap_target_layer.getModel().getModelReference() ) );
    boolean compatible_model_ref = false;
    if ( !same_model_ref && ( getModelTransformation() != null ) ) {
      try {
        getModelTransformation().setSourceReference( object_layer.getModel().getModelReference() );
        getModelTransformation().setDestinationReference( snap_target_layer.getModel().getModelReference() );
        getModelTransformation().destinationPoint2sourceSFCT( snap_point, tempModelPoint );
        compatible_model_ref = true;
      } catch ( TLcdOutOfBoundsException ex ) {
        compatible_model_ref = false;
      }
    }

    boolean creation = aGXYContext instanceof TLinGXYCreationContext &&
                       ( (TLinGXYCreationContext) aGXYContext ).getCreation();

    // A creation context accepts without a hit test. Otherwise mode 33 (0x20 | 1) makes isTouched
    // run its test with the selection icon.
    return ( same_layer || same_model_ref || compatible_model_ref ) &&
           ( creation || isTouched( aGraphics, 33, aGXYContext ) );
  }

  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    // The painter is its own editor, so editing changes the object this painter paints.
    if ( aObject != getObject() ) {
      setObject( aObject );
    }
    return this;
  }

  @Override
  public Object clone() {
    try {
      TLcdGXYIconPainter clone = (TLcdGXYIconPainter) super.clone();
      if ( icon != null ) {
        clone.icon = (ILcdIcon) icon.clone();
      }
      if ( selectionIcon != null ) {
        clone.selectionIcon = (ILcdIcon) selectionIcon.clone();
      }
      if ( snapIcon != null ) {
        clone.snapIcon = (ILcdIcon) snapIcon.clone();
      }
      clone.transformedIcon = (TransformedIcon) transformedIcon.clone();
      clone.scaledIcon = (TLinScaledIcon) scaledIcon.clone();

      if ( modelTransformation != null ) {
        clone.modelTransformation = GeometryUtil.cloneTransformation(modelTransformation);
      }

      // Built with clone.new so the inner util paints through the clone, not through this painter.
      clone.haloUtil = clone.new IconHaloUtil( haloUtil );
      // Icon providers are shared between the original and the clone, not copied.
      clone.iconProvider = iconProvider;
      clone.selectionIconProvider = selectionIconProvider ;

      // The clone gets its own scratch points so the two painters never write into the same
      // instances.
      clone.initTransientFields();
      return clone;
    } catch ( Throwable t ) {
      // Rethrows checked exceptions such as CloneNotSupportedException without declaring or
      // wrapping them.
      throw sneakyThrow( t );
    }
  }

  // Rethrows the given throwable as is, without wrapping it.
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException sneakyThrow( Throwable aThrowable ) throws T {
    throw (T) aThrowable;
  }

  private void readObject( ObjectInputStream stream ) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    // Transient scratch fields are null after deserialization and must be recreated before
    // painting.
    initTransientFields();
  }

  private void initTransientFields() {
    tempModelPoint = new TLcdXYZPoint();
    tempWorldPoint = new TLcdXYPoint();
    viewPoint = new Point();
    azimuthHelper = new OrientationHelper();
    anchorOffset = new Point();
    boundsOffset = new Point();
    tempFocusPoint = new TLcdXYPoint();
  }

  private class IconHaloUtil extends ALinHaloUtil{

    private int renderMode;
    private ILcdGXYContext gxyContext;
    private TLcdXYBounds bounds3 = new TLcdXYBounds();

    public IconHaloUtil() {
    }

    public IconHaloUtil( IconHaloUtil aHaloUtil ) {
      super( aHaloUtil );
    }

    public void setGXYContext(ILcdGXYContext aGXYContext){
      gxyContext = aGXYContext;
    }
    public void setMode( int aMode ) {
      renderMode = aMode;
    }

    @Override
    public double boundsSFCT( Object aObject, Graphics aGraphics, Rectangle aRectangle ) throws TLcdNoBoundsException {
      // Uses the mode and context stored by setMode and setGXYContext, so both must be set before
      // the halo util asks for bounds.
      TLcdGXYIconPainter.this.boundsSFCT(aGraphics, renderMode, gxyContext, bounds3);
      aRectangle.setBounds((int) bounds3.getLocation().getX(), (int) bounds3.getLocation().getY(), (int) bounds3.getWidth(), (int) bounds3.getHeight());
      return 0;
    }

    @Override
    public boolean paint( Object aObject, Graphics aGraphics ) {
      return paintFocusIcon( aGraphics, renderMode, gxyContext );
    }

    @Override
    public Object clone() {
      IconHaloUtil clone = (IconHaloUtil) super.clone();
      // The clone needs its own scratch bounds; sharing them would let both utils overwrite each
      // other's result.
      clone.bounds3 = new TLcdXYBounds();
      return clone;
    }
  }

  private static class TransformedIcon implements ILcdIcon, Cloneable {

    private RotatedIcon rotatedIcon = new RotatedIcon();
    private TLinScaledIcon scaledIcon = new TLinScaledIcon();

    private TransformedIcon() {
      // The scale is applied first, inside the rotation, so rotation acts on the already-scaled
      // icon.
      rotatedIcon.setDelegateIcon( scaledIcon );
    }

    /**
     * Returns the delegate icon.
     *
     * @return the delegate icon.
     */
    public ILcdIcon getDelegateIcon() {
      return scaledIcon.getDelegateIcon();
    }

    /**
     * Sets the icon to delegate painting to.
     */
    public void setDelegateIcon( ILcdIcon aDelegateIcon ) {
      scaledIcon.setDelegateIcon( aDelegateIcon );
    }

    /**
     * Gets the rotation factor of the delegate icon.
     *
     * @return the rotation, in radians.
     */
    public double getRotation2() {
      return rotatedIcon.getRotation();
    }

    /**
     * Sets the rotation factor of the delegate icon.
     *
     * @param aRotation the rotation, in radians.
     */
    public void setRotation2( double aRotation ) {
      rotatedIcon.setRotation( aRotation );
    }

    /**
     * Returns the scaling factor applied to the delegate icon.
     *
     * @return the scaling factor.
     */
    public double getScale() {
      return scaledIcon.getScale();
    }

    /**
     * Sets the scaling factor applied to the delegate icon.
     *
     * @param aScale the scaling factor.
     */
    public void setScale( double aScale ) {
      scaledIcon.setScale( aScale );
    }

    @Override
    public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
      rotatedIcon.paintIcon( aComponent, aGraphics, aX, aY );
    }

    @Override
    public int getIconWidth() {
      return rotatedIcon.getIconWidth();
    }

    @Override
    public int getIconHeight() {
      return rotatedIcon.getIconHeight();
    }

    @Override
    public Object clone() {
      try {
        TransformedIcon clone = (TransformedIcon) super.clone();
        // Cloning the rotated icon also clones its delegate, so the clone's scaledIcon must be
        // taken from the cloned chain. Cloning it separately would leave setScale acting on an
        // icon that is never painted.
        clone.rotatedIcon = (RotatedIcon) rotatedIcon.clone();
        clone.scaledIcon = (TLinScaledIcon) clone.rotatedIcon.getDelegateIcon();
        return clone;
      } catch ( CloneNotSupportedException e ) {
        throw new InternalError();
      }
    }

  }

  /**
   * A simple rotation icon wrapper.
   */
  private static class RotatedIcon implements ILcdIcon, Cloneable {

    private ILcdIcon delegateIcon;
    private double fRotation;

    /**
     * Returns the delegate icon.
     *
     * @return the delegate icon.
     */
    public ILcdIcon getDelegateIcon() {
      return delegateIcon;
    }

    /**
     * Sets the icon to delegate painting to.
     */
    public void setDelegateIcon( ILcdIcon aDelegateIcon ) {
      delegateIcon = aDelegateIcon;
    }

    /**
     * Gets the rotation factor of the delegate icon.
     *
     * @return the rotation, in radians.
     */
    public double getRotation() {
      return fRotation;
    }

    /**
     * Sets the rotation factor of the delegate icon.
     *
     * @param aRotation the rotation, in radians.
     */
    public void setRotation( double aRotation ) {
      fRotation = aRotation;
    }

    @Override
    public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
      Point offset = new Point();
      // offset is the anchor shift of the whole rotated wrapper and offset2 that of the wrapped
      // icon. The first places the rotation pivot, the second places the delegate around it.
      computeAnchorOffset( this, offset );
      Point offset2 = new Point();
      computeAnchorOffset( delegateIcon, offset2 );

      Graphics2D g2d = (Graphics2D) aGraphics;
      // The caller's transform is restored afterwards, so the rotation never leaks into later
      // painting on the same Graphics. The Graphics must be a Graphics2D.
      AffineTransform transform_to_restore = g2d.getTransform();
      g2d.translate( aX + getIconWidth() / 2 - offset.x, aY + getIconHeight() / 2 - offset.y );
      g2d.rotate( fRotation );
      delegateIcon.paintIcon( aComponent, g2d, -delegateIcon.getIconWidth() / 2 + offset2.x, -delegateIcon.getIconHeight() / 2 + offset2.y );
      g2d.setTransform( transform_to_restore );
    }

    @Override
    public int getIconWidth() {
      // Width of the axis-aligned box around the rotated icon. A 20x10 icon at 90 degrees gives
      // 10; at 45 degrees it gives (20 + 10) * 0.707, truncated to 21.
      return (int) ( delegateIcon.getIconWidth() * Math.abs( Math.cos( fRotation ) ) + delegateIcon.getIconHeight() * Math.abs( Math.sin( fRotation ) ) );
    }

    @Override
    public int getIconHeight() {
      return (int) ( delegateIcon.getIconHeight() * Math.abs( Math.cos( fRotation ) ) + delegateIcon.getIconWidth() * Math.abs( Math.sin( fRotation ) ) );
    }

    @Override
    public Object clone() {
      try {
        RotatedIcon clone = (RotatedIcon) super.clone();
        clone.delegateIcon = delegateIcon == null ? null : (ILcdIcon) delegateIcon.clone();
        return clone;
      } catch ( CloneNotSupportedException e ) {
        throw new RuntimeException( e );
      }
    }

  }
}
