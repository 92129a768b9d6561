package com.luciad.format.raster;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.format.raster.OutlineStyle;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;
import java.util.EnumSet;

/**
 * <p>This base implementation of the {@link ILcdRasterPainter} interface provides:</p>
 * <ul>
 *   <li>Painting a rectangular outline.</li>
 *   <li>Optionally filling the area with a hatched or solid fill.</li>
 *   <li>Supporting snapping to the paintable's outline.</li>
 *   <li>Support the minimum and maximum scale to paint this paintable.</li>
 * </ul>
 * <p>
 * <em>This class uses lower level, internal classes. The classes, APIs,
 * etc. that this class uses may be subject to change. Using this class is therefore not future
 * proof. It is recommended to provide your own painter instead.</em>
 * </p>
 * @see ALcdRaster
 */
public abstract class ALcdRasterPainter extends ALcdGXYPainter implements ILcdRasterPainter {

  /**
   * Return codes of densityCheck.
   */
  protected final static int DENSITY_TOO_HIGH = 0;
  protected final static int DENSITY_OK = 1;
  protected final static int DENSITY_TOO_LOW = 2;

  /**
   * A private key per painter instance, so several painters can cache world bounds in the same
   * raster without clashing.
   */
  private final Object cacheKey = new Object();

  /**
   * Painting needs resolutionFactor at most 10 and above 0, unless forced.
   */
  protected double fStartResolutionFactor = 10;
  protected double fStopResolutionFactor = 0;
  private double startScale = 0;
  private double stopScale = Double.POSITIVE_INFINITY;
  protected boolean fForcePainting = false;

  protected int fMaxNumberOfOutlineTiles = 100;
  protected boolean fPaintOutline = true;
  protected boolean fFillOutlineArea = false;

  protected ColorModel fColorModel = null;
  protected RGBImageFilter fRGBImageFilter = null;
  protected float fTransparency = 1.0f;
  protected float fBrightness = 1.0f;
  protected float fContrast = 1.0f;

  //The painter that is used to paint the boundingbox of the paintable
  private TLcdGXYBoundsPainter boundsPainter;

  //The outline style used by the bounds painter
  private OutlineStyle outlineStyle = new OutlineStyle();

  /**
   * Constructs a new ALcdRasterPainter with the following default values: <p>
   * Outline color : red.<br>
   * Fill style : {@link TLcdGXYHatchedFillStyle} with a slash pattern painted in red<br>
   * Start resolution factor = 10.0<br>
   * Stop resolution factor = 0.0<br>
   * Start scale = 0.0<br>
   * Stop scale = Double.POSITIVE_INFINITY<br>
   * Force Painting: no (false)<br>
   * Paint Outline : yes (true)<br>
   * Max number of tiles: 100<br>
   * Fill Outline Area: no (false)<br>
   * ColorModel : null (raster color model)<br>
   * RGB filter: null (no color filtering)<br>
   * Transparency: 1.0<br>
   * Brightness: 1.0<br>
   * Contrast: 1.0<br>
   */
  public ALcdRasterPainter() {
    super();

    // Initialize the outline painter
    outlineStyle.setOutlineColor( Color.RED );
    TLcdGXYHatchedFillStyle boundsFillStyle = new TLcdGXYHatchedFillStyle(
        EnumSet.of( TLcdGXYHatchedFillStyle.Pattern.SLASH ),
        Color.RED,
        Color.RED );
    boundsPainter = new TLcdGXYBoundsPainter();
    boundsPainter.setFillStyle( boundsFillStyle );
    boundsPainter.setLineStyle( outlineStyle );
    // OUTLINED matches the defaults: outline painted, no fill. updateBoundsPainterMode keeps the
    // mode consistent with those two flags after changes.
    boundsPainter.setMode( TLcdGXYBoundsPainter.OUTLINED );
  }

  /**
   * Sets the snap icon of the painter that is used to paint the outline of the paintable.
   *
   * @param aSnapIcon the snap icon to be used by this painter. The icon is painted at the edges of the paintable
   *                  when snapping occurs with this painter. The default icon provided by TLcdGXYBoundsPainter is used to begin with.
   */
  public void setSnapIcon( ILcdIcon aSnapIcon ) {
    ILcdIcon old_snap_icon = boundsPainter.getSnapIcon();
    boundsPainter.setSnapIcon( aSnapIcon );
    firePropertyChangeEvent( "snapIcon", old_snap_icon, aSnapIcon );
  }

  public ILcdIcon getSnapIcon() {
    return boundsPainter.getSnapIcon();
  }

  /**
   * Utility method used by the outline painter to update its mode of operation when
   * either of the {@link #setPaintOutline} or {@link #setFillOutlineArea}
   * properties is set.
   */
  private void updateBoundsPainterMode() {
    // Outline with fill gives 2, fill only gives 1, and outline only or nothing gives 0. With both
    // flags off the mode stays 0, and the outline callers themselves return early.
    int mode = 0;
    boolean outline = isPaintOutline();
    boolean fill = isFillOutlineArea();
    if ( outline ) {
      if ( fill ) {
        mode = 2;
      } else {
        mode = 0;
      }
    } else {
      if ( fill ) {
        mode = 1;
      }
    }
    boundsPainter.setMode( mode );
  }

  /**
   * Paints the outlines of a raster using the GXY context of a view.
   * The outlines are painted using this painter's outline style.
   *
   * @param aGraphics a {@link Graphics} object as passed to the paint() method.
   * @param aGXYContext the {@link ILcdGXYContext} object passed to the paint() method. Contains
   *                    additional information.
   * @param aRaster the {@link ILcdRaster} object of which the outlines will be painted.
   */
  void paintRasterOutlines( Graphics aGraphics, ILcdGXYContext aGXYContext, ILcdRaster aRaster ) {
    if ( !isPaintOutline() && !isFillOutlineArea() ) {
      return;
    }

    int ntr = aRaster.getTileRowCount(); //number of tile rows
    int ntc = aRaster.getTileColumnCount(); //number of tile columns

    ILcdBounds rasterBounds = aRaster.getBounds();
    double rx = rasterBounds.getLocation().getX(); //location x of raster
    double ry = rasterBounds.getLocation().getY(); //location y of raster
    double tw = aRaster.getTileWidth(); //width of a tile
    double th = aRaster.getTileHeight(); //height of a tile

    Color old_color = aGraphics.getColor();
    // Only paint per tile bounds if it makes sense.
    if ( ntr * ntc > fMaxNumberOfOutlineTiles ) {

      // Just paint the bounds once.
      boundsPainter.setObject( rasterBounds );
      // A fixed render mode is passed so the outline is drawn the same way whatever mode the
      // caller painted with.
      boundsPainter.paint( aGraphics, 17, aGXYContext );
    } else {
      // Paint bounds for each tiles
      ILcd2DEditableBounds tileBounds = rasterBounds.cloneAs2DEditableBounds();
      for ( int row = 0; row < ntr; row++ ) {
        for ( int col = 0; col < ntc; col++ ) {
          ILcdTile tile = aRaster.retrieveTile( row, col );
          // Null tiles and empty-tile placeholders get no outline.
          if ( tile != null && !( tile instanceof TLinEmptyTile ) ) {
            // Rows are counted downward from the top here, as in ALcdRaster.retrieveValue. Both
            // must stay in mind when changing either.
            tileBounds.move2D( rx + ( col * tw ),
                               ry + rasterBounds.getHeight() - ( ( row + 1 ) * th ) );
            tileBounds.setWidth( tw );
            tileBounds.setHeight( th );
            boundsPainter.setObject( tileBounds );
            boundsPainter.paint( aGraphics, 17, aGXYContext );
          }
        }
      }
    }

    // Restores the caller's color, which the bounds painter may change.
    aGraphics.setColor( old_color );
  }

  /**
   * Method to paint the raster.
   * @param aGraphics
   *            the graphics
   * @param aRenderMode
   *            the render mode
   * @param aGXYContext
   *            the gxy context
   */
  public void paint( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // The bounds are painted in this mode only when both mode bits are set.
    if ( ( ( aRenderMode & 1 ) != 0 ) && ( ( aRenderMode & 0x20 ) != 0 ) ) {
      if ( ( getObject() instanceof ILcdBounded ) && ( ( (ILcdBounded) getObject() ).getBounds() != null ) ) {
        boundsPainter.setObject( ( (ILcdBounded) getObject() ).getBounds() );
        boundsPainter.paint( aGraphics, aRenderMode, aGXYContext );
      }
    }

    if ( ( aRenderMode & 4 ) != 0 ) {
      if ( ( getObject() instanceof ILcdBounded ) && ( ( (ILcdBounded) getObject() ).getBounds() != null ) ) {
        boundsPainter.setObject( ( (ILcdBounded) getObject() ).getBounds() );
        //The bounds painter mode follows isPaintOutline and isFillOutlineArea
        boundsPainter.paint( aGraphics, aRenderMode, aGXYContext );
      }
    }
  }

  /**
   * Method to detect whether the mouse is located over the raster's bounds.
   * @param aGraphics
   *            the graphics
   * @param aMode
   *            representation mode
   * @param aGXYContext
   *            the gxy context
   * @return true if the mouse is located over the raster's bounds, otherwise
   *         false
   */
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    try {
      // Only bit 1 of the mode is tested. Any other mode is never touched.
      if ( ( aMode & 1 ) == 0 )
        return false;

      TLcdXYBounds bounds = new TLcdXYBounds();
      boundsSFCT( aGraphics, aMode, aGXYContext, bounds );
      //check if the bounds are touched

      return bounds.contains2D( aGXYContext.getX(), aGXYContext.getY() );
    } catch ( TLcdNoBoundsException e ) {
      return false;
    }
  }

  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return ( ( getObject() instanceof ILcdBounded ) && ( ( (ILcdBounded) getObject() ).getBounds() != null ) );
  }

  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    // Assumes supportSnap returned true first. A non-bounded object fails with ClassCastException
    // here.
    ILcdBounds bounds = ( (ILcdBounded) getObject() ).getBounds();
    if ( bounds != null ) {
      boundsPainter.setObject( bounds );
      return boundsPainter.snapTarget( aGraphics, aGXYContext );
    }
    return null;
  }

  // Implementation of ILcdGXYPainter resolution switching interface.

  /**
   * Set start resolution factor for this painter. The start resolution factor is the density ratio of
   * the desired and actual resolution for painting this raster, which must be below this
   * factor before this raster will be painted.
   */
  public void setStartResolutionFactor( double aFactor ) {
    double oldValue = fStartResolutionFactor;
    fStartResolutionFactor = aFactor;
    firePropertyChangeEvent( "startResolutionFactor", oldValue, aFactor );
  }

  /**
   * Returns the start resolution factor for this painter. The start resolution factor is the density ratio of
   * the desired and actual resolution for painting this raster, which must be below this
   * factor before this raster will be painted.
   */
  public double getStartResolutionFactor() {
    return fStartResolutionFactor;
  }

  /**
   * Set stop resolution factor for this painter. The stop resolution factor is the density ratio of
   * the desired and actual resolution for painting this raster, which must be exceeded before
   * this raster will be hidden.
   */
  public void setStopResolutionFactor( double aFactor ) {
    double oldValue = fStopResolutionFactor;
    fStopResolutionFactor = aFactor;
    firePropertyChangeEvent( "stopResolutionFactor", oldValue, aFactor );
  }

  /**
   * Returns the stop resolution factor for this painter. The stop resolution factor is the density ratio of
   * the desired and actual resolution for painting this raster, which must be exceeded before
   * this raster will be hidden.
   */
  public double getStopResolutionFactor() {
    return fStopResolutionFactor;
  }

  /**
   * Returns the scale starting at which the paintable will be painted.
   * The default is 0.
   * @return the scale starting at which the paintable will be painted.
   */
  public double getStartScale() {
    return startScale;
  }

  /**
   * Sets the scale starting at which the paintable will be painted.
   * So, if the scale of the view is smaller than the given scale,
   * then the paintable will not be painted.
   * The default is 0.
   * @param aStartScale scale at which to start painting this paintable
   */
  public void setStartScale( double aStartScale ) {
    double oldValue = startScale;
    startScale = aStartScale;
    firePropertyChangeEvent( "startScale", oldValue, aStartScale );
  }

  /**
   * Returns the scale above which the paintable should not be painted.
   * The default is Double.POSITIVE_INFINITY
   * @return the scale above which the paintable should not be painted.
   */
  public double getStopScale() {
    return stopScale;
  }

  /**
   * Sets the scale above which the paintable should not be painted.
   * So, if the scale of the view is bigger than or equal to the given scale,
   * then the paintable will not be painted.
   * The default is Double.POSITIVE_INFINITY
   * @param aStopScale the scale above which the paintable should not be painted.
   */
  public void setStopScale( double aStopScale ) {
    double oldValue = stopScale;
    stopScale = aStopScale;
    // The event carries the stored value, which equals the argument.
    firePropertyChangeEvent( "stopScale", oldValue, stopScale );
  }

  /**
   * Set if this raster is painted all the time or only when no more
   * detailed painter is available.
   * @param aForcePainting if true, this raster is painted all the time.
   */
  public void setForcePainting( boolean aForcePainting ) {
    boolean oldValue = fForcePainting;
    fForcePainting = aForcePainting;
    firePropertyChangeEvent( "forcePainting", oldValue, aForcePainting );
  }

  /**
   * Returns <code>true</code> if this raster is painted all the time or
   * <code>false</code> if this raster is only painted when no more detailed
   * painter is available.
   * @return  <code>true</code> if this raster is painted all the time or
   *          <code>false</code> if this raster is only painted when no more detailed
   *          painter is available.
   */
  public boolean isForcePainting() {
    return fForcePainting;
  }

  /**
   * Sets whether the outlines for raster cell are painted or not.
   * Will set the mode of the bounds painter depending on the values of {@link #isPaintOutline} and {@link #isFillOutlineArea}.
   */
  public void setPaintOutline( boolean aPaintOutline ) {
    boolean oldValue = fPaintOutline;
    fPaintOutline = aPaintOutline;
    updateBoundsPainterMode();
    firePropertyChangeEvent( "paintOutline", oldValue, aPaintOutline );
  }

  public boolean isPaintOutline() {
    return fPaintOutline;
  }

  /**
   * Sets the painter style used to paint the bounds outline of the paintable.
   *
   * @param aOutlineStyle a new {@link ILcdGXYPainterStyle} defining how the outline is painted.
   */
  public void setOutlineStyle( ILcdGXYPainterStyle aOutlineStyle ) {
    // The wrapper stays in place, so boundsPainter keeps referring to the same style object.
    outlineStyle.setWrappedStyle( aOutlineStyle );
  }

  /**
   * Gets the painter style used to paint the bounds outline of the paintable.
   *
   * @return the {@link ILcdGXYPainterStyle} defining how the outline is painted.
   */
  public ILcdGXYPainterStyle getOutlineStyle() {
    return outlineStyle.getWrappedStyle();
  }

  /**
   * Set the color used for painting outlines of this paintable's bounds.
   */
  public void setOutlineColor( Color aColor ) {
    Color oldValue = outlineStyle.getOutlineColor();
    outlineStyle.setOutlineColor( aColor );
    firePropertyChangeEvent( "outlineColor", oldValue, aColor );
  }

  /**
   * Returns the color used for painting outlines of this paintable's bounds.
   */
  public Color getOutlineColor() {
    return outlineStyle.getOutlineColor();
  }

  /**
   * Returns whether the area of the outline of the raster is filled or not.
   */
  public boolean isFillOutlineArea() {
    return fFillOutlineArea;
  }

  /**
   * Sets whether the area of the outline of the raster is filled or not.
   */
  public void setFillOutlineArea( boolean aFillOutlineArea ) {
    boolean oldValue = fFillOutlineArea;
    fFillOutlineArea = aFillOutlineArea;
    updateBoundsPainterMode();
    firePropertyChangeEvent( "fillOutlineArea", oldValue, aFillOutlineArea );
  }

  /**
   * Gets the painter style used to render the outline area when {@link #isFillOutlineArea()} is {@code true}.
   * The default painter style defined for the paintable is a {link TLcdGXYHatchedFillStyle} red slash pattern.
   *
   * @return the {@link ILcdGXYPainterStyle} defining how the outline area is painted.
   */
  public ILcdGXYPainterStyle getOutlineAreaFillStyle() {
    return boundsPainter.getFillStyle();
  }

  /**
   * Sets the painter style used to render the outline area when {@link #isFillOutlineArea()} is {@code true}.
   * The default painter style defined for the paintable is a {link TLcdGXYHatchedFillStyle} red slash pattern.
   *
   * @param aFillStyle a new {@link ILcdGXYPainterStyle} defining how the interior is painted.
   */
  public void setOutlineAreaFillStyle( ILcdGXYPainterStyle aFillStyle ) {
    ILcdGXYPainterStyle oldValue = boundsPainter.getFillStyle();
    boundsPainter.setFillStyle( aFillStyle );
    firePropertyChangeEvent( "outlineAreaFillStyle", oldValue, aFillStyle );
  }

  /**
   * Sets the maximum number of tile at which the outlines are painted.
   * Note: this property is used only when the outline is painted or filled.
   * @param aMaxNumberOfOutlineTiles the maximum number of tiles at which
   *                                 their outlines are painted.
   */
  public void setMaxNumberOfOutlineTiles( int aMaxNumberOfOutlineTiles ) {
    int oldValue = fMaxNumberOfOutlineTiles;
    fMaxNumberOfOutlineTiles = aMaxNumberOfOutlineTiles;
    firePropertyChangeEvent( "maxNumberOfOutlineTiles",
                             oldValue,
                             aMaxNumberOfOutlineTiles );
  }

  /**
   * Returns the maximum number of tile at which the outlines are painted.
   * Note: this property is used only when the outline is painted or filled.
   * @return the maximum number of tiles at which their outlines are painted.
   */
  public int getMaxNumberOfOutlineTiles() {
    return fMaxNumberOfOutlineTiles;
  }

  /**
   * Same as {@link #setMaxNumberOfOutlineTiles}.
   */
  public void setMaxNoOfOutlineTiles( int aMaxNumberOfOutlineTiles ) {
    setMaxNumberOfOutlineTiles( aMaxNumberOfOutlineTiles );
  }

  /**
   * Same as {@link #getMaxNumberOfOutlineTiles()}.
   */
  public int getMaxNoOfOutlineTiles() {
    return getMaxNumberOfOutlineTiles();
  }

  //Rendering parameters used by the paint() implementations.

  /**
   * Sets the default color model that is used by paint() renderer to decode the data.
   * This can be used to override the ColorModel provided by an ILcdTile object.
   * If null, the ColorModel as returned by the ILcdTile objects is used.
   * @param aColorModel a ColorModel object that defines how the data from an ILcdTile
   *                    will be converted to RGB values.
   */
  public void setColorModel( ColorModel aColorModel ) {
    Object old_value = fColorModel;
    fColorModel = aColorModel;
    firePropertyChangeEvent( "ColorModel", old_value, fColorModel );
  }

  /**
   * Returns the default color model that is used by paint() renderers to decode the data.
   * @return the default ColorModel used for rendering.
   */
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Sets the filter that can be used to modify the RGB values when rendering the image.
   * This filter should be set to NULL to obtain the standard RGB values.
   */
  public void setRGBImageFilter( RGBImageFilter aRGBImageFilter ) {
    Object old_value = fRGBImageFilter;
    fRGBImageFilter = aRGBImageFilter;
    firePropertyChangeEvent( "RGBImageFilter", old_value, fRGBImageFilter );
  }

  /**
   * Returns the RGB filter that is set to modify the RGB values.
   * @return the RGB filter used.
   */
  public RGBImageFilter getRGBImageFilter() {
    return fRGBImageFilter;
  }

  /**
   * Sets the level of transparency of the rendered image. 
   * @param aTransparency the level of transparency, ranging from 0.0 (completely transparent)
   *         to 1.0 (opaque).
   */
  public void setTransparency( float aTransparency ) {
    float old_value = fTransparency;
    fTransparency = aTransparency;
    firePropertyChangeEvent( "Transparency", old_value, fTransparency );
  }

  /**
   * Returns the level of transparency of the rendered image. 
   * @return the level of transparency.
   */
  public float getTransparency() {
    return fTransparency;
  }

  /**
   * Sets the level of brightness of the rendered image. This factor is applied
   * to the RGB values of the image.
   * The default value for this factor is 1.0 (no change).
   * @param aBrightness the level of brightness, ranging from 0.0 (absolute black)
   *         to 1.0 (unchanged brightness).
   */
  public void setBrightness( float aBrightness ) {
    float old_value = fBrightness;
    fBrightness = aBrightness;
    firePropertyChangeEvent( "Brightness", old_value, fBrightness );
  }

  /**
   * Returns the brightness factor.
   * This factor is applied to the RGB values of the image.
   * The default value for this factor is 1.0 (no change).
   * @return the level of brightness, ranging from 0.0 (absolute black)
   *         to 1.0 (unchanged brightness).
   */
  public float getBrightness() {
    return fBrightness;
  }

  /**
   * Sets the level of contrast for the rendered image.
   * The default value for this factor is 1.0 (no change).
   * @param aContrast the level of contrast.
   */
  public void setContrast( float aContrast ) {
    float old_value = fContrast;
    fContrast = aContrast;
    firePropertyChangeEvent( "Contrast", old_value, fContrast );
  }

  /**
   * Returns the level of contrast for the rendered image.
   * The default value for this factor is 1.0 (no change).
   * @return the level of contrast.
   */
  public float getContrast() {
    return fContrast;
  }

  /**
   * Method to perform a density check for a raster.
   * Returns DENSITY_TOO_HIGH if the raster density is too high (beyond the
   * start resolution factor), DENSITY_OK if between the start and stop factor, and
   * DENSITY_TOO_LOW if not above the stop factor.
   * @param aRaster the raster to do the density check on
   * @param aGXYContext the GXY context
   * @return DENSITY_TOO_HIGH, DENSITY_OK, or DENSITY_TOO_LOW, depending on the density check.
   */
  public int densityCheck( ILcdRaster aRaster, ILcdGXYContext aGXYContext ) {
    return densityCheck( aRaster, aGXYContext, null );
  }
  
  /**
   * Method to perform a density check for a raster.
   * Returns DENSITY_TOO_HIGH if the raster density is too high (beyond the
   * start resolution factor), DENSITY_OK if between the start and stop factor, and
   * DENSITY_TOO_LOW if not above the stop factor.
   * @param aRaster the raster to do the density check on
   * @param aGXYContext the GXY context
   * @param aGraphics the graphics used for rendering
   * @return DENSITY_TOO_HIGH, DENSITY_OK, or DENSITY_TOO_LOW, depending on the density check.
   */
  public int densityCheck( ILcdRaster aRaster, ILcdGXYContext aGXYContext, Graphics aGraphics ) {
  
    try {

      // Forced painting skips both the scale and the resolution checks, and never touches the
      // bounds.
      if ( fForcePainting ) {
        return DENSITY_OK;
      }
      double scale = aGXYContext.getGXYView().getScale();

      // Start is inclusive and stop is exclusive: a scale equal to stopScale already hides the
      // raster.
      if ( scale < startScale ) {
        return DENSITY_TOO_HIGH;
      } else if ( scale >= stopScale ) {
        return DENSITY_TOO_LOW;
      }
      //in the case of rasters, the density is given by the raster
      double resolution_factor = resolutionFactor( aRaster, aGXYContext, aGraphics );
      // A factor equal to the start factor still paints. A factor equal to the stop factor is too
      // low.
      if ( resolution_factor > fStartResolutionFactor ) {
        return DENSITY_TOO_HIGH;
      } else if ( resolution_factor <= fStopResolutionFactor ) {
        return DENSITY_TOO_LOW;
      } else {
        return DENSITY_OK;
      }

    } catch ( TLcdNoBoundsException ex ) {
      // A raster whose bounds cannot be transformed to world is treated as not paintable at this
      // scale.
      return DENSITY_TOO_LOW;
    }

  }

  /**
   * Method to calculate the resolution factor for a raster.
   * Return a ratio of the density of the raster and the desired density for
   * the view, which is specified by the view's scale.
   * @param aRaster the raster to do the density check on
   * @param aGXYContext the GXY context
   * @param aGraphics the graphics, if graphics based transformations like rotation are relevant, <code>null</code> otherwise
   * @return a ratio of the raster and the view's density.
   * @throws com.luciad.util.TLcdNoBoundsException if the bounds of the raster could not be determined.
   */
  public double resolutionFactor( ILcdRaster aRaster, ILcdGXYContext aGXYContext, Graphics aGraphics ) throws TLcdNoBoundsException {
    // This is the raster's pixels per model area over the screen pixels per model area. For
    // example, 4 means about four raster pixels fall on each screen pixel.
    return aRaster.getPixelDensity() / idealPixelDensity( aRaster, aGXYContext, aGraphics );
  }

  /**
   * Returns the ideal pixel density (in pixels per square model unit) for the given bounds (expressed in model
   * coordinates) in this graphical representation, given the graphics context provided.
   */
  public final double idealPixelDensity( ILcdBounds aModelBounds, ILcdGXYContext aGXYContext, Graphics aGraphics ) throws TLcdNoBoundsException {
    return computePixelDensity( aModelBounds, getCachedWorldBounds( aModelBounds, null, aGXYContext ), aGXYContext, aGraphics );
  }

  /**
   * Returns the ideal pixel density (in pixels per square model unit) for the given raster, given the graphics context provided.
   */
  public final double idealPixelDensity( ILcdRaster aRaster, ILcdGXYContext aGXYContext, Graphics aGraphics ) throws TLcdNoBoundsException {
    ILcdBounds rasterbounds = aRaster.getBounds();
    return computePixelDensity( rasterbounds, getCachedWorldBounds( rasterbounds, aRaster, aGXYContext ), aGXYContext, aGraphics );
  }

  /**
   * Returns the ideal pixel density (in pixels per square model unit) for the given multilevel raster, given the graphics context provided.
   */
  public final double idealPixelDensity( ILcdMultilevelRaster aRaster, ILcdGXYContext aGXYContext, Graphics aGraphics ) throws TLcdNoBoundsException {
    ILcdBounds rasterbounds = aRaster.getBounds();
    return computePixelDensity( rasterbounds, getCachedWorldBounds( rasterbounds, aRaster, aGXYContext ), aGXYContext, aGraphics );
  }

  private double computePixelDensity( ILcdBounds aModelBounds, ILcdBounds aWorldBounds, ILcdGXYContext aGXYContext, Graphics aGraphics ) {
    double scale = aGXYContext.getGXYView().getScale();
    // Squared because density is per area. For example, at scale 2 one world unit covers 2 x 2 = 4
    // pixels.
    double squared_scale = scale * scale;
    if ( aGraphics != null ) {
      // The determinant of the graphics transform is already an area factor, so it multiplies the
      // squared scale directly.
      squared_scale *= getTransformScale( aGraphics );
    }
    // A model area of zero width or height gives an infinite or NaN density.
    return squared_scale * ( aWorldBounds.getWidth() * aWorldBounds.getHeight() )
           / ( aModelBounds.getWidth() * aModelBounds.getHeight() );
  }

  final ILcdBounds getWorldBounds( ILcdRaster aRaster, ILcdGXYContext aGXYContext ) throws TLcdNoBoundsException {
    return getCachedWorldBounds( aRaster.getBounds(), aRaster, aGXYContext );
  }

  final ILcdBounds getWorldBounds( ILcdMultilevelRaster aRaster, ILcdGXYContext aGXYContext ) throws TLcdNoBoundsException {
    return getCachedWorldBounds( aRaster.getBounds(), aRaster, aGXYContext );
  }

  private static final class CachedBounds {
    public final ILcdXYWorldReference reference;
    public final ILcdBounds bounds;

    public CachedBounds( ILcdXYWorldReference aReference, ILcdBounds aBounds ) {
      reference = aReference;
      bounds = aBounds;
    }
  }

  private final ILcdBounds getCachedWorldBounds( ILcdBounds aBounds, ILcdCache aCache, ILcdGXYContext aGXYContext ) throws TLcdNoBoundsException {
    ILcdBounds bounds = null;
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

    // first check the cache (if any)
    if ( aCache != null ) {
      CachedBounds cached_bounds = (CachedBounds) aCache.getCachedObject( cacheKey );
      if ( cached_bounds != null ) {
        // The cached bounds are reused only while the view keeps the very same world reference
        // object, compared by identity. A new reference forces recomputation even if it is equal.
        if ( mwt.getXYWorldReference() == cached_bounds.reference ) {
          bounds = cached_bounds.bounds; // world bounds is still valid
        }
      }
    }

    // if not found in the cache, compute the world bounds through mwt
    if ( bounds == null ) {
      ILcd2DEditableBounds world_bounds = new TLcdXYBounds();
      // This may throw TLcdNoBoundsException. In that case nothing is cached, so the next call
      // tries again.
      mwt.modelBounds2worldSFCT( aBounds, world_bounds );
      bounds = world_bounds;
      // if a cache was provided, store the computed world bounds along with the current reference,
      // so that we'll automatically detect changes to mwt (next time round)
      if ( aCache != null ) {
        aCache.insertIntoCache( cacheKey, new CachedBounds( mwt.getXYWorldReference(), bounds ) );
      }
    }

    return bounds;
  }

  /**
   * @param aGraphics a Graphics to extract a transform scale from.
   * @return graphics transform scale as a positive number. If the actual scale is negative (in case of a mirroring
   *         transform) it is made positive. If the Graphics is not a Graphics2D, the scale defaults to 1 (as if the graphics is not scaled).
   */
  private static double getTransformScale( Graphics aGraphics ) {
    try {
      Graphics2D g2d = (Graphics2D) aGraphics;
      AffineTransform transform = g2d.getTransform();
      // The absolute determinant is the area scale of the transform, which stays positive under
      // mirroring. For example, scaleX 2 and scaleY -2 give 4.
      return Math.abs(transform.getScaleX() * transform.getScaleY() - transform.getShearX() * transform.getShearY());
    } catch ( ClassCastException e ) {
      // Graphics that are not Graphics2D are taken as unscaled.
      return 1.0;
    }
  }

  /**
   * Returns a copy of this painter with its own outline style and bounds painter.
   */
  public Object clone() {
    ALcdRasterPainter clone = (ALcdRasterPainter) super.clone();
    //clone the outline style
    clone.outlineStyle = this.outlineStyle.copy();
    //clone the boundspainter and initialize correctly
    clone.boundsPainter = (TLcdGXYBoundsPainter) this.boundsPainter.clone();
    // The cloned bounds painter would otherwise still draw with the original's outline style.
    clone.boundsPainter.setLineStyle( clone.outlineStyle );
    return clone;
  }
}
