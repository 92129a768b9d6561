package com.luciad.internal.view.gxy;

import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.util.BidiUtil;
import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>
 *   Renderer that is able to draw text along a path, optionally with a halo.
 * </p>
 */
public class HaloLabelRenderer implements ILcdCloneable {

  private static final boolean DEBUG = false;

  private static final FontRenderContext defaultFontRenderContext = new FontRenderContext( null, false, false );

  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );

  private HaloRenderer haloPainter = new HaloRenderer();
  private boolean haloEnabled = false;

  private transient TLinMultiKeyCache.ReferenceList cacheKeys = new TLinMultiKeyCache.ReferenceList();

  private transient TLinMultiKeyCache.ReferenceList validationKeys = new TLinMultiKeyCache.ReferenceList();

  /**
   * Creates a new <code>HaloLabelRenderer</code>.
   */
  public HaloLabelRenderer() {
    this.haloPainter.setHaloAlgorithm( TLcdHaloAlgorithm.SHIFTING );
    this.haloPainter.setUseImageCache( true );
  }

  /**
   * Registers the given property change listener.
   * @param aPropertyChangeListener property change listener.
   */
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  /**
   * Unregisters the given property change listener.
   * @param aPropertyChangeListener property change listener.
   */
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  /**
   * Fires the given property change event to registered listeners.
   * If the new value of the event is different from the old one, all cached images are cleared.
   *
   * @param aPropertyChangeEvent property change event.
   *
   * @see #addPropertyChangeListener(java.beans.PropertyChangeListener)
   * @see #removePropertyChangeListener(java.beans.PropertyChangeListener)
   */
  private void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
    fPropertyChangeSupport.firePropertyChange( aPropertyChangeEvent );
    Object old_value = aPropertyChangeEvent.getOldValue();
    Object new_value = aPropertyChangeEvent.getNewValue();
    // Listeners are told first. The halo image cache is then cleared unless both values are
    // non-null and equal, so a change to or from null always clears it.
    if ( old_value != null && new_value != null && old_value.equals( new_value ) ) {
      return;
    }
    if ( haloPainter != null ) {
      haloPainter.clearImageCache();
    }
  }

  /**
   * Indicates whether labels are painted with a halo. The default is <code>false</code>.
   *
   * @return <code>true</code> if labels are painted with a halo,
   *         <code>false</code> otherwise.
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * Sets whether labels are painted with a halo.
   *
   * @param aHaloEnabled <code>true</code> if labels are painted with a halo, <code>false</code> otherwise.
   */
  public void setHaloEnabled( boolean aHaloEnabled ) {
    boolean old = this.haloEnabled;
    this.haloEnabled = aHaloEnabled;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "haloEnabled", old, haloEnabled ) );
  }

  /**
   * Returns the thickness of the halo, in pixels.
   */
  public int getHaloThickness() {
    return this.haloPainter.getHaloThickness();
  }

  /**
   * Sets the halo thickness.
   *
   * @param aInt thickness of the halo
   */
  public void setHaloThickness( int aInt ) {
    int old_thickness = this.haloPainter.getHaloThickness();
    this.haloPainter.setHaloThickness( aInt );
    PropertyChangeEvent event = new PropertyChangeEvent( this, "haloThickness", old_thickness, aInt );
    firePropertyChangeEvent( event );
  }

  /**
   * Retrieves the color in which the halo is painted.
   *
   * @return the color in which the halo is painted
   */
  public Color getHaloColor() {
    return this.haloPainter.getHaloColor();
  }

  /**
   * Sets the color in which the halo is painted.
   *
   * @param aColor the color in which the halo is painted
   */
  public void setHaloColor( Color aColor ) {
    Color old_color = this.haloPainter.getHaloColor();
    this.haloPainter.setHaloColor( aColor );
    PropertyChangeEvent event = new PropertyChangeEvent( this, "haloColor", old_color, aColor );
    firePropertyChangeEvent( event );
  }

  /**
   * Sets the algorithm used to calculate halos around areas and labels.
   *
   * @param aHaloAlgorithm the halo algorithm
   */
  public void setHaloAlgorithm( TLcdHaloAlgorithm aHaloAlgorithm ) {
    TLcdHaloAlgorithm oldAlgorithm = haloPainter.getHaloAlgorithm();
    haloPainter.setHaloAlgorithm( aHaloAlgorithm );
    PropertyChangeEvent event = new PropertyChangeEvent(
        this, "haloAlgorithm",
        oldAlgorithm, aHaloAlgorithm );
    firePropertyChangeEvent( event );
  }

  /**
   * Returns the algorithm used to calculate halos around areas and labels.
   *
   * @return haloAlgorithm the algorithm used to calculate halo's
   */
  public TLcdHaloAlgorithm getHaloAlgorithm() {
    return haloPainter.getHaloAlgorithm();
  }

  /**
   * Checks whether image caching is enabled or not.
   *
   * @return true if image caching is enabled
   */
  public boolean isUseImageCache() {
    return this.haloPainter.isUseImageCache();
  }

  /**
   * Sets whether image caching enabled or not.
   *
   * @param aUseCache boolean flag.
   */
  public void setUseImageCache( boolean aUseCache ) {
    boolean old_cache = this.haloPainter.isUseImageCache();
    this.haloPainter.setUseImageCache( aUseCache );
    PropertyChangeEvent event = new PropertyChangeEvent( this, "useImageCache", old_cache, aUseCache );
    firePropertyChangeEvent( event );
  }

  /**
   * Clears this halo painter's entire cache.
   */
  public void clearImageCache() {
    this.haloPainter.clearImageCache();
  }

  /**
   * Clears the cache of a given <code>Object</code>.
   *
   * @param aObject the <code>Object</code> whose cached images you'd like to remove.
   */
  public void clearImageCache( Object aObject ) {
    this.haloPainter.clearImageCache( aObject );
  }

  /**
   * Sets the font used to paint the labels.
   *
   * @param aFont the new font
   */
  public void setFont( Font aFont ) {
    Font old_font = this.font;
    this.font = aFont;
    PropertyChangeEvent event = new PropertyChangeEvent( this, "font", old_font, this.font );
    firePropertyChangeEvent( event );
  }

  /**
   * Returns the font used to paint the labels.
   *
   * @return the font used to paint the labels
   */
  public Font getFont() {
    return this.font;
  }

  /**
   * Programs the color of the foreground (i.e. text) of the labels painted with this painter.
   *
   * @param aForegroundColor the new foreground color
   */
  public void setForeground( Color aForegroundColor ) {
    Color old_foreground_color = this.foregroundColor;
    this.foregroundColor = aForegroundColor;
    PropertyChangeEvent event = new PropertyChangeEvent(
        this, "foreground",
        old_foreground_color, this.foregroundColor );
    firePropertyChangeEvent( event );
  }

  /**
   * Returns the color of the foreground (i.e. the text) of the labels painted with this painter.
   *
   * @return foregroundColor the color of the foreground of labels painted with this painter
   */
  public Color getForeground() {
    return this.foregroundColor;
  }

  /**
   * Programs the color of the foreground (i.e. text) of the selected labels painted with
   * this painter.
   *
   * @param aSelectionColor the new selection color
   */
  public void setSelectionColor( Color aSelectionColor ) {
    Color old_selection_color = this.selectionColor;
    this.selectionColor = aSelectionColor;
    PropertyChangeEvent event = new PropertyChangeEvent(
        this, "selectionColor",
        old_selection_color, this.selectionColor );
    firePropertyChangeEvent( event );
  }

  /**
   * Returns the color of the foreground (i.e. text) of the selected labels painted with this painter.
   *
   * @return selectionColor the color of the foreground (i.e. the text) of the selected labels painted with this renderer
   */
  public Color getSelectionColor() {
    return this.selectionColor;
  }

  /**
   * Returns the extra space between the characters of the label.  By default, no extra space
   * is inserted.
   *
   * @return the extra space between the characters (in pixels)
   */
  public double getExtraCharacterSpacing() {
    return extraCharacterSpacing;
  }

  /**
   * Sets the extra space between the renderered characters.
   *
   * @param aExtraCharacterSpacing the extra space between the characters (in pixels)
   */
  public void setExtraCharacterSpacing( double aExtraCharacterSpacing ) {
    this.extraCharacterSpacing = aExtraCharacterSpacing;
  }

  /**
   * Returns a copy of this <code>HaloLabelRenderer</code>.
   *
   * @return a copy of this <code>HaloLabelRenderer</code>
   */
  public HaloLabelRenderer copy() {

    HaloLabelRenderer result;
    try {
      result = (HaloLabelRenderer) super.clone();
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
    // Object.clone copies fields by reference, so the copy needs its own listener support, halo
    // renderer and key lists, and it starts with no listeners. fontDataCache and pathSampler
    // remain the same objects as in this instance.
    result.fPropertyChangeSupport = new PropertyChangeSupport( result );
    result.haloPainter = result.new HaloRenderer( this.haloPainter );
    result.cacheKeys = new TLinMultiKeyCache.ReferenceList();
    result.validationKeys = new TLinMultiKeyCache.ReferenceList();
    return result;
  }

  /**
   * Paints the label along the given path, with a halo if halos are enabled.
   */
  public void paintLabel( Graphics aGraphics,
                          int aMode,
                          TLcdLabelLocation aLabelLocation,
                          TLcdLabelIdentifier aLabel,
                          String aLabelString,
                          ILcdAWTPath aAWTPath,
                          int aSubPathIndex,
                          double aPathParameter,
                          ILcdGXYView aGXYView ) {

    boolean use_image_cache = this.haloPainter.isUseImageCache();

    try {
      if ( ( this.haloPainter.getHaloThickness() > 0 ) && haloEnabled ) {
        // 0x20 is the selected mode bit: no image caching for selected labels.
        if ( ( aMode & 0x20 ) != 0 ) {
          // Restored in the finally block, so selected labels never change the caching setting
          // seen by later calls.
          this.haloPainter.setUseImageCache( false );
        }

        // Keys are built only when a halo will be painted; the plain glyph path needs none.
        this.cacheKeys.reset();
        this.validationKeys.reset();
        addCacheKeys( aLabel, aLabelLocation, aGXYView, aSubPathIndex, aPathParameter, cacheKeys, validationKeys );
      }

      if ( haloEnabled && ( this.haloPainter.getHaloThickness() > 0 ) ) {
        this.haloPainter.setLabel( aMode, aLabelString, aAWTPath, aSubPathIndex, aPathParameter );
        this.haloPainter.paintWithHalo( aLabel.getDomainObject(), aGraphics, cacheKeys, validationKeys );
        this.haloPainter.clearLabel();
      } else {
        paintGlyphs( aGraphics, aMode, aLabelString, aAWTPath, aSubPathIndex, aPathParameter );
      }
    } finally {
      this.haloPainter.setUseImageCache( use_image_cache );
      // The shared key lists are emptied after every call, even when painting throws, so no label
      // or view references remain.
      this.cacheKeys.reset();
      this.validationKeys.reset();
    }
  }

  /**
   * Fills the two lists passed to paintWithHalo. aKeysSFCT gets the label index, sub label index
   * and view, and aValidationListSFCT gets the placement. A null location leaves its index,
   * position and rotation out of the validation list.
   */
  private void addCacheKeys( TLcdLabelIdentifier aLabel,
                             TLcdLabelLocation aLabelLocation,
                             ILcdGXYView aGXYView,
                             int aSubPathIndex,
                             double aPathParameter,
                             TLinMultiKeyCache.ReferenceList aKeysSFCT,
                             TLinMultiKeyCache.ReferenceList aValidationListSFCT ) {
    aKeysSFCT.add( Integer.valueOf( aLabel.getLabelIndex() ) );
    aKeysSFCT.add( Integer.valueOf( aLabel.getSubLabelIndex() ) );
    aKeysSFCT.add( aGXYView, false );

    aValidationListSFCT.add( Integer.valueOf( aSubPathIndex ) );
    aValidationListSFCT.add( Double.valueOf( aPathParameter ) );
    aValidationListSFCT.add( Double.valueOf( aGXYView.getScale() ) );

    if ( aLabelLocation != null ) {
      aValidationListSFCT.add( Integer.valueOf( aLabelLocation.getLocationIndex() ) );
      aValidationListSFCT.add( Float.valueOf( aLabelLocation.getLocationX() ) );
      aValidationListSFCT.add( Float.valueOf( aLabelLocation.getLocationY() ) );
      aValidationListSFCT.add( Double.valueOf( aLabelLocation.getRotation() ) );
    }
  }

  private void paintGlyphs( Graphics aGraphics, int aMode, String aLabelString, ILcdAWTPath aAWTPath, int aSubPathIndex, double aPathParameter ) {
    List<GlyphPosition> positions = computeGlyphPositions( aGraphics, aLabelString, aAWTPath, aSubPathIndex, aPathParameter );
    if ( positions.size() == 0 ) {
      return;
    }

    double offset_y = computeBaselineOffset( positions );

    // aGraphics must be a Graphics2D for this cast.
    Graphics2D g2d = (Graphics2D) aGraphics;
    if ( ( aMode & 0x20 ) == 0 ) {
      g2d.setColor( getForeground() );
    } else {
      g2d.setColor( getSelectionColor() );
    }

    for ( GlyphPosition position : positions ) {
      Shape character_shape = getGlyphOutline( position.characters, aGraphics );

      // Each glyph changes the transform, and it is restored in finally so later glyphs and the
      // caller see the original one.
      AffineTransform original_transform = g2d.getTransform();
      try {
        g2d.translate( position.anchorX, position.anchorY );
        g2d.rotate( position.rotation );
        // For an inverse label the four steps below turn the glyph 180 degrees about the point
        // (width / 2, 0) on its baseline, so x becomes width - x and y becomes -y. The glyph stays
        // over the same stretch of path but reads upright when the path runs right to left.
        if ( position.inverse ) {
          g2d.scale( 1.0, -1.0 );
          g2d.translate( position.untransformedBounds.getWidth()/2, 0.0 );
          g2d.scale( -1.0, 1.0 );
          g2d.translate( -position.untransformedBounds.getWidth()/2, 0.0 );
        }

        // By default, characters are drawn with the baseline as the Y axis.  The coordinates we're
        // working with are at the center of the characters.  So here we compensate by computing how
        // far the baseline lies from the center.
        g2d.translate( 0.0, offset_y );
        g2d.fill( character_shape );
      } finally {
        g2d.setTransform( original_transform );
      }
    }
  }

  /**
   * Retrieves the bounds as rendered by {@link #paintLabel(java.awt.Graphics, int,
   * com.luciad.view.TLcdLabelLocation, com.luciad.view.TLcdLabelIdentifier, String, com.luciad.view.gxy.ILcdAWTPath, int, double,
   * com.luciad.view.gxy.ILcdGXYView)}, including the halo if enabled.
   *
   * @param aGraphics            the <code>Graphics</code> object where the label will be painted
   * @param aLabelString         the label to be painted
   * @param aAWTPath             the path along which the label is painted
   * @param aSubPathIndex        the index of the subpath to paint the label on
   * @param aPathParameter       position on the path to start painting the label
   * @param aBoundsSFCT          a <code>Rectangle</code> to store the result in
   * @return the rotation of the labels (in rad)
   * @throws TLcdNoBoundsException if bounds are not available
   */
  public double getLabelBounds( Graphics aGraphics,
                                String aLabelString,
                                ILcdAWTPath aAWTPath,
                                int aSubPathIndex,
                                double aPathParameter,
                                Rectangle aBoundsSFCT ) throws TLcdNoBoundsException {
    double rotation = computeTextBounds( aGraphics, aLabelString, aAWTPath, aSubPathIndex, aPathParameter, aBoundsSFCT );

    int halo_thickness = this.haloEnabled ? this.haloPainter.getHaloThickness() : 0;
    // The text box grows by the halo thickness on every side, and only when halos are enabled. A
    // 100 x 20 box at (10, 10) with thickness 2 becomes 104 x 24 at (8, 8).
    aBoundsSFCT.setBounds( aBoundsSFCT.x - halo_thickness, aBoundsSFCT.y - halo_thickness,
                           aBoundsSFCT.width + 2 * halo_thickness, aBoundsSFCT.height + 2 * halo_thickness );
    return rotation;
  }

  private double computeTextBounds( Graphics aGraphics,
                                    String aLabelString,
                                    ILcdAWTPath aAWTPath,
                                    int aSubPathIndex,
                                    double aPathParameter,
                                    Rectangle aBoundsSFCT ) throws TLcdNoBoundsException {
    if ( aLabelString.length() == 0 ) {
      throw new TLcdNoBoundsException( "Could not calculate label bounds" );
    }

    List<GlyphPosition> positions = computeGlyphPositions( aGraphics, aLabelString, aAWTPath, aSubPathIndex, aPathParameter );
    // Fewer glyphs than characters means the path ran out or bent too sharply. Such a label has no
    // bounds.
    if ( positions.size() != aLabelString.length() ) {
      throw new TLcdNoBoundsException( "Could not calculate label bounds" );
    }

    double offset_y = computeBaselineOffset( positions );
    double min_x = 0.0;
    double min_y = 0.0;
    double max_x = 0.0;
    double max_y = 0.0;

    Rectangle2D temp_bounds = new Rectangle2D.Double();

    for ( int i = 0; i < positions.size(); i++ ) {
      GlyphPosition position = positions.get( i );

      // The glyph box is taken relative to its baseline origin at the anchor and shifted by the
      // same baseline offset paintGlyphs uses. It is then rotated about the anchor, matching the
      // translate, rotate, translate order used when painting.
      double x = position.anchorX + position.untransformedBounds.getX();
      double y = position.anchorY + position.untransformedBounds.getY() + offset_y;
      double w = position.untransformedBounds.getWidth();
      double h = position.untransformedBounds.getHeight();

      addRotatedBounds( x, y , w, h , position.rotation, position.anchorX, position.anchorY, temp_bounds );
      // The first glyph seeds the extremes, so the zero start values never end up in the result.
      if ( i == 0 ) {
        min_x = temp_bounds.getMinX();
        max_x = temp_bounds.getMaxX();
        min_y = temp_bounds.getMinY();
        max_y = temp_bounds.getMaxY();
      } else {
        double prev_min_x = min_x;
        double prev_max_x = max_x;
        double prev_min_y = min_y;
        double prev_max_y = max_y;
        min_x = Math.min( min_x, temp_bounds.getMinX() );
        max_x = Math.max( max_x, temp_bounds.getMaxX() );
        min_y = Math.min( min_y, temp_bounds.getMinY() );
        max_y = Math.max( max_y, temp_bounds.getMaxY() );
        // If the bounds don't change because of this character, then the label overlaps itself.
        if ( (prev_min_x == min_x) && (prev_max_x == max_x) && (prev_min_y == min_y) && (prev_max_y == max_y) ) {
          throw new TLcdNoBoundsException( "Could not calculate label bounds, text overlaps itself" );
        }
      }
    }

    aBoundsSFCT.setRect( min_x, min_y, max_x - min_x, max_y - min_y );

    // The bounds already enclose every rotated glyph axis-aligned, so the reported rotation is
    // always 0.
    return 0.0;
  }

  private List<GlyphPosition> computeGlyphPositions( Graphics aGraphics, String aLabelString, ILcdAWTPath aAWTPath, int aSubPathIndex, double aPathParameter ) {
    String label_string = BidiUtil.toVisualOrder( aLabelString );

    List<GlyphPosition> positions = new ArrayList<GlyphPosition>();
    // An empty string after bidirectional reordering, or a sub path index past the last, gives no
    // glyphs.
    if ( label_string.length() == 0 ) {
      return positions;
    }

    if ( aSubPathIndex >= aAWTPath.subPathCount() ) {
      return positions;
    }

    // This is the length the path must cover: the truncated sum of character widths plus one
    // spacing per gap, truncated again. Five characters of width 7 with spacing 1.5 give 35 +
    // (int) 6.0 = 41.
    int string_width = measureString( label_string, aGraphics ) + (int) ( (label_string.length() - 1) * getExtraCharacterSpacing() );
    if ( !pathSampler.fitPath( aAWTPath, aSubPathIndex, aPathParameter, string_width ) ) {
      return positions;
    }

    // Decided once for the whole label from where the needed stretch starts and ends.
    boolean draw_inverse = pathSampler.isDrawInverse();

    double current_string_length = 0.0;
    Point2D temp_location = new Point2D.Double();

    double previousRotation = Double.NaN;
    
    for ( int j = 0; j < label_string.length(); j++ ) {
      // When drawn inverse, characters are laid out last to first because each one is later turned
      // 180 degrees. The text then still reads in its normal order.
      int index = draw_inverse ? (label_string.length() - 1 - j) : j;
      char[] chars = {label_string.charAt( index )};
      Rectangle2D untransformed_bounds = getCharBounds( chars, aGraphics );

      if ( !pathSampler.locatePoint( current_string_length, temp_location ) ) {
        // The sampled path ended before this character, so the glyphs placed so far are kept.
        break;
      }

      double x = temp_location.getX();
      double y = temp_location.getY();
      double rotation = pathSampler.getRotationAt( current_string_length );

      // A turn sharper than MAX_ROTATION_JUMP between neighbouring glyphs ends the layout early,
      // and only the glyphs placed so far are returned. computeTextBounds then rejects the label
      // because the glyph count no longer matches the string length.
      if ( !Double.isNaN( previousRotation ) && (Math.abs( Math.IEEEremainder( rotation - previousRotation, 2 * Math.PI ) ) > MAX_ROTATION_JUMP) ) {
        return positions;
      }
      previousRotation = rotation;

      positions.add( new GlyphPosition( chars, x, y, rotation, untransformed_bounds, draw_inverse ) );

      // Advance by this character's own width plus the extra spacing; no pair kerning is applied.
      current_string_length += untransformed_bounds.getWidth() + getExtraCharacterSpacing();
    }
    return positions;
  }

  private double computeBaselineOffset( List<GlyphPosition> aPositions ) {
    if ( aPositions.size() == 0 ) {
      return 0.0;
    } else {
      double min_y = aPositions.get( 0 ).untransformedBounds.getMinY();
      double max_y = aPositions.get( 0 ).untransformedBounds.getMaxY();
      for ( int i = 1; i < aPositions.size(); i++ ) {
        Rectangle2D bounds = aPositions.get( i ).untransformedBounds;
        min_y = Math.min( min_y, bounds.getMinY() );
        max_y = Math.max( max_y, bounds.getMaxY() );
      }
      // Shifts the baseline so the vertical middle of the combined glyph box lands on the path.
      // This equals -(minY + maxY) / 2; for example, minY -12 and maxY 3 give 15 * 0.5 - 3 = 4.5.
      return (max_y-min_y) * 0.5 - max_y;
    }
  }

  private void addRotatedBounds( double aX, double aY, double aWidth, double aHeight, double aRotation, double aAnchorX, double aAnchorY, Rectangle2D aBoundsSFCT ) {
    // With zero rotation the box is used as is, and unlike the rotated case it need not contain
    // the anchor.
    if ( aRotation == 0.0 ) {
      aBoundsSFCT.setRect( aX, aY, aWidth, aHeight );
      return;
    }

    double cos_rotation = Math.cos( aRotation );
    double sin_rotation = Math.sin( aRotation );

    // The result is seeded with the anchor itself, so with a rotation it always contains the
    // anchor point as well as the four rotated corners.
    aBoundsSFCT.setRect( aAnchorX, aAnchorY, 0.0, 0.0 );
    addRotatedCorner( aX, aY, sin_rotation, cos_rotation, aAnchorX, aAnchorY, aBoundsSFCT );
    addRotatedCorner( aX + aWidth, aY, sin_rotation, cos_rotation, aAnchorX, aAnchorY, aBoundsSFCT );
    addRotatedCorner( aX + aWidth, aY + aHeight, sin_rotation, cos_rotation, aAnchorX, aAnchorY, aBoundsSFCT );
    addRotatedCorner( aX, aY + aHeight, sin_rotation, cos_rotation, aAnchorX, aAnchorY, aBoundsSFCT );
  }

  private void addRotatedCorner( double aX, double aY, double aSinRotation, double aCosRotation, double aAnchorX, double aAnchorY, Rectangle2D aRectangleSFCT ) {
    double x = aX - aAnchorX;
    double y = aY - aAnchorY;
    // Rotation about the anchor. For a rotation of pi/2, a corner 10 to the right of the anchor
    // moves to 10 below it, since y grows downward on screen.
    double rotated_x = x * aCosRotation - y * aSinRotation;
    double rotated_y = x * aSinRotation + y * aCosRotation;
    rotated_x += aAnchorX;
    rotated_y += aAnchorY;
    aRectangleSFCT.add( rotated_x, rotated_y );
  }

  /**
   * Outlines are cached per font and character, keyed by this.font. The font check is by identity,
   * and a cache miss may leave this.font set on aGraphics.
   */
  private Shape getGlyphOutline( char[] aCharacter, Graphics aGraphics ) {
    FontCache font_data = getFontData( this.font );
    Shape outline = font_data.outlines.get( aCharacter[0] );
    if ( outline == null ) {
      if ( aGraphics.getFont() != this.font ) {
        aGraphics.setFont( this.font );
      }
      FontRenderContext frc = getFontRenderContext2( aGraphics );
      GlyphVector glyph_vector = font.createGlyphVector( frc, aCharacter );
      outline = glyph_vector.getOutline( 0.0f, 0.0f );
      font_data.outlines.put( aCharacter[0], outline );
    }
    return outline;
  }

  private FontRenderContext getFontRenderContext2( Graphics aGraphics ) {
    if ( aGraphics instanceof Graphics2D ) {
      return ( (Graphics2D) aGraphics ).getFontRenderContext();
    } else {
      return defaultFontRenderContext;
    }
  }

  private Rectangle2D getCharBounds( char[] aCharacter, Graphics aGraphics ) {
    Font font = aGraphics.getFont();
    FontCache font_data = getFontData( font );
    return measureChar( aCharacter, font_data, aGraphics );
  }

  /**
   * getStringBounds gives bounds relative to the baseline origin, so parts above the baseline have
   * negative y. A cache miss may leave this.font set on aGraphics.
   */
  private Rectangle2D measureChar( char[] aCharacter, FontCache aFontData, Graphics aGraphics ) {
    Rectangle2D bounds = aFontData.charBounds.get( aCharacter[0] );
    if ( bounds == null ) {
      if ( aGraphics.getFont() != this.font ) {
        aGraphics.setFont( this.font );
      }
      FontMetrics fm = aGraphics.getFontMetrics();
      bounds = fm.getStringBounds( aCharacter, 0, 1, aGraphics );
      aFontData.charBounds.put( aCharacter[0], bounds );
    }
    return bounds;
  }

  private int measureString( String aLabelString, Graphics aGraphics ) {
    Font font = aGraphics.getFont();
    FontCache font_data = getFontData( font );
    double width = 0.0;
    char[] chars = new char[1];
    for ( int i = 0; i < aLabelString.length(); i++ ) {
      chars[0] = aLabelString.charAt( i );
      Rectangle2D bounds = measureChar( chars, font_data, aGraphics );
      width += bounds.getWidth();
    }
    return (int) width;
  }

  private FontCache getFontData( Font aFont ) {
    FontCache font_data = fontDataCache.get( aFont );
    if ( font_data == null ) {
      font_data = new FontCache();
      fontDataCache.put( aFont, font_data );
    }
    return font_data;
  }

  /**
   * Returns a copy of this <code>HaloLabelRenderer</code>.
   *
   * @return a copy of this <code>HaloLabelRenderer</code>
   */
  @Override
  public Object clone() {
    // Delegates to copy so both routes give the same separated state.
    return copy();
  }

  /**
   * This is pi/8 radians, 22.5 degrees: the largest change of direction allowed between
   * neighbouring glyphs.
   */
  private static final double MAX_ROTATION_JUMP = Math.PI / 8.0;

  /**
   * Glyph outlines and character bounds for one font, one entry per char value.
   */
  private static class FontCache {
    private Map<Character, Shape> outlines = new HashMap<Character, Shape>();
    private Map<Character, Rectangle2D> charBounds = new HashMap<Character, Rectangle2D>();
  }

  private Font font = new Font( "Dialog", Font.PLAIN, 12 );
  private Color foregroundColor = Color.BLACK;
  private Color selectionColor = Color.RED;
  private double extraCharacterSpacing = 0.0;

  /**
   * Weak keys mean a font's cached outlines and bounds go away once nothing else refers to that
   * Font.
   */
  private Map<Font, FontCache> fontDataCache = new WeakHashMap<Font, FontCache>();
  private PathSampler pathSampler = new PathSampler();

  /**
   * Connects the halo utility to this renderer. setLabel must be called before painting, because
   * both overrides work on the stored label rather than on their object argument.
   */
  private class HaloRenderer extends ALinHaloUtil {

    private int mode;
    private String labelString;
    private ILcdAWTPath awtPath;
    private int subPathIndex;
    private double pathParameter;

    public HaloRenderer() {
    }

    public HaloRenderer( ALinHaloUtil aHaloUtil ) {
      super( aHaloUtil );
    }

    public void setLabel( int aMode, String aLabelString, ILcdAWTPath aAWTPath, int aSubPathIndex, double aPathParameter ) {
      mode = aMode;
      labelString = aLabelString;
      awtPath = aAWTPath;
      subPathIndex = aSubPathIndex;
      pathParameter = aPathParameter;
    }

    /**
     * Drops the string and path references after painting. The mode and indices are simply
     * overwritten by the next setLabel.
     */
    public void clearLabel() {
      labelString = null;
      awtPath = null;
    }

    @Override
    protected double boundsSFCT( Object aObject, Graphics aGraphics, Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
      return computeTextBounds( aGraphics, labelString, awtPath, subPathIndex, pathParameter, aRectangleSFCT );
    }

    @Override
    protected boolean paint( Object aObject, Graphics aGraphics ) {
      paintGlyphs( aGraphics, mode, labelString, awtPath, subPathIndex, pathParameter );
      return true;
    }
  }

  /**
   * Placement of one character. The anchor is the path point where its baseline origin goes,
   * rotation is the path direction there, and the bounds are relative to that origin before
   * rotation.
   */
  private static class GlyphPosition {

    private double anchorX;
    private double anchorY;
    private double rotation;
    private Rectangle2D untransformedBounds;
    private char[] characters;
    private boolean inverse;

    public GlyphPosition(char[] aCharacter, double aX, double aY, double aRotation, Rectangle2D aUntransformedBounds, boolean aInverse) {
      characters = aCharacter;
      anchorX = aX;
      anchorY = aY;
      rotation = aRotation;
      untransformedBounds = aUntransformedBounds;
      inverse = aInverse;
    }
  }
  
  /**
   * Turns a stretch of one sub path into a smoothed polyline. samples holds interleaved x, y
   * pairs, and cumulativeLengths holds the running length at each point.
   */
  private class PathSampler {

    private static final int FIRST_SMOOTHING_PASSES = 2;
    private static final int SECOND_SMOOTHING_PASSES = 3;
    private static final double SAMPLE_STEP = 10.0;
    private TLcdDoubleArrayList samples = new TLcdDoubleArrayList();
    private TLcdDoubleArrayList scratch = new TLcdDoubleArrayList();
    private TLcdDoubleArrayList cumulativeLengths = new TLcdDoubleArrayList();
    private double totalLength;
    private double effectiveLength;

    public PathSampler() {
    }

    /**
     * Samples and smooths a part of a sub path of a <code>ILcdAWTPath</code>.
     *
     * @param aAWTPath        a <code>ILcdAWTPath</code>
     * @param aSubPathIndex   the index of a sub path to sample
     * @param aPathParameter  the position on the path where sampling starts
     * @param aMinimumLength  the minimum length to sample
     * @return <code>true</code> if any points were sampled
     */
    public boolean fitPath( ILcdAWTPath aAWTPath, int aSubPathIndex, double aPathParameter, final double aMinimumLength ) {
      if ( aAWTPath.subPathLength( aSubPathIndex ) == 0 ) {
        return false;
      }

      // compute a sample path that is slightly longer than needed, but not too long.
      final double over_sample_factor = 1.25;
      final int max_iterations = 4;

      // The 1.25 factor leaves room because smoothing can shorten the polyline and the last
      // 10-pixel step may stop short. For 80 pixels of text the attempts ask for 100, 200, 400,
      // 800 and 1600 pixels.
      double minimum_length = aMinimumLength * over_sample_factor;
      effectiveLength = aMinimumLength;

      int attempts_left = max_iterations;
      Point2D temp_point = new Point2D.Double();

      // Up to five attempts, each doubling the requested length. An attempt that sampled nothing
      // uses up a try without doubling.
      while ( attempts_left >= 0 ) {
        boolean end_reached = samplePath( aAWTPath, aSubPathIndex, aPathParameter, minimum_length, temp_point );
        if ( samples.size() == 0 ) {
          // nothing sampled, try again.
          attempts_left--;
          continue;
        }

        smooth( FIRST_SMOOTHING_PASSES );
        subdivide();
        smooth( SECOND_SMOOTHING_PASSES );

        computeCumulativeLengths();

        // Stops when the path ended or no tries are left, and effectiveLength is then cut to what
        // was sampled.
        if ( end_reached || (attempts_left == 0) ) {
          break;
        }

        // Long enough, so effectiveLength stays the full text width.
        if ( totalLength >= aMinimumLength ) {
          return true;
        }

        minimum_length *= 2.0;
        attempts_left--;
      }

      // A path shorter than the text leaves effectiveLength at the sampled length, so
      // isDrawInverse looks at a point that exists.
      effectiveLength = Math.min( aMinimumLength, totalLength );
      return samples.size() > 0;
    }

    /**
     * Takes a point every SAMPLE_STEP pixels from aPathParameter while below aMinimumLength; 100
     * gives points at 0, 10, ... 90, ten in all. Returns true if the path ended first, with
     * samples possibly empty.
     */
    private boolean samplePath( ILcdAWTPath aAWTPath, int aSubPathIndex, double aPathParameter, double aMinimumLength, Point2D aTempPoint ) {
      samples.clear();
      cumulativeLengths.clear();

      double path_parameter = aPathParameter;
      // compute data for re-use.
      double[] lengths = AWTPathUtil.computeCumulativeLengths( aAWTPath, aSubPathIndex );

      // compute the sample points on the path
      for ( double sample = 0.0; sample < aMinimumLength; sample += SAMPLE_STEP ) {
        if ( !AWTPathUtil.pointAtParameter( aAWTPath, aSubPathIndex, path_parameter, lengths, aTempPoint ) ) {
          // end of path reached.
          return true;
        }
        samples.addDouble( aTempPoint.getX() );
        samples.addDouble( aTempPoint.getY() );
        path_parameter = AWTPathUtil.offsetParameter( aAWTPath, aSubPathIndex, path_parameter, lengths, SAMPLE_STEP );
      }
      return false;
    }

    /**
     * If true, the label is rendered 'inverse'.  Otherwise it is rendered right side up.
     *
     * @return a boolean indicating that the label needs to be rendered upside down
     */
    public boolean isDrawInverse() {
      // Text whose end lies left of its start is drawn inverse. If either point lies beyond the
      // samples, the label is drawn normally.
      Point2D temp_point = new Point2D.Double();
      boolean found;

      found = locatePoint( 0.0, temp_point );
      if ( !found ) {
        return false;
      }
      double x0 = temp_point.getX();
      found = locatePoint( effectiveLength, temp_point );
      if ( !found ) {
        return false;
      }
      double x1 = temp_point.getX();
      double dx = x1 - x0;
      return dx < 0.0;
    }

    /**
     * One entry per point, starting at 0, with the last one becoming totalLength. At least one
     * sample point must exist.
     */
    private void computeCumulativeLengths() {
      cumulativeLengths.clear();
      cumulativeLengths.addDouble( 0.0 );
      for ( int i = 1; i < samples.size() / 2; i++ ) {
        double x0 = getX( i - 1 );
        double y0 = getY( i - 1 );
        double x1 = getX( i );
        double y1 = getY( i );

        double dx = x1 - x0;
        double dy = y1 - y0;

        double length = Math.sqrt( dx * dx + dy * dy );
        cumulativeLengths.addDouble( cumulativeLengths.getDouble( i - 1 ) + length );
      }

      totalLength = cumulativeLengths.getDouble( cumulativeLengths.size() - 1 );
    }

    /**
     * Each pass replaces every inner point by the mean of itself and its two neighbours. The first
     * and last points never move, so the ends stay where they were sampled.
     */
    private void smooth( int aIterationCount ) {
      final double one_third = 1.0 / 3.0;

      int last = samples.size() / 2 - 1;

      for ( int iteration = 0; iteration < aIterationCount; iteration++ ) {
        scratch.clear();
        for ( int i = 0; i < samples.size() / 2; i++ ) {
          double x1 = getX( i );
          double x0 = (i == 0) ? x1 : ((i == last) ? x1 : getX( i - 1 ));
          double x2 = (i == 0) ? x1 : ((i == last) ? x1 : getX( i + 1 ));

          double y1 = getY( i );
          double y0 = (i == 0) ? y1 : ((i == last) ? y1 : getY( i - 1 ));
          double y2 = (i == 0) ? y1 : ((i == last) ? y1 : getY( i + 1 ));

          scratch.addDouble( (x0 + x1 + x2) * one_third );
          scratch.addDouble( (y0 + y1 + y2) * one_third );
        }
        samples.clear();
        for ( int i = 0; i < scratch.size(); i++ ) {
          samples.addDouble( scratch.getDouble( i ) );
        }
      }
    }


    /**
     * Inserts three points at quarter steps into every segment, so n points become 4(n - 1) + 1.
     * For example, 10 points 10 apart become 37 points 2.5 apart.
     */
    private void subdivide() {
      if ( samples.size() == 0 ) {
        return;
      }

      scratch.clear();
      for ( int i = 0; i < samples.size() / 2 - 1; i++ ) {
        double x0 = getX( i );
        double y0 = getY( i );
        double x1 = getX( i + 1 );
        double y1 = getY( i + 1 );

        scratch.addDouble( x0 );
        scratch.addDouble( y0 );
        scratch.addDouble( 0.75 * x0 + 0.25 * x1 );
        scratch.addDouble( 0.75 * y0 + 0.25 * y1 );
        scratch.addDouble( 0.5 * x0 + 0.5 * x1 );
        scratch.addDouble( 0.5 * y0 + 0.5 * y1 );
        scratch.addDouble( 0.25 * x0 + 0.75 * x1 );
        scratch.addDouble( 0.25 * y0 + 0.75 * y1 );
      }
      // The last point has no following segment, so it is copied on its own.
      scratch.addDouble( samples.getDouble( samples.size() - 2 ) );
      scratch.addDouble( samples.getDouble( samples.size() - 1 ) );
      samples.clear();
      for ( int i = 0; i < scratch.size(); i++ ) {
        samples.addDouble( scratch.getDouble( i ) );
      }
    }

    public boolean locatePoint( double aPathPosition, Point2D aLocationSFCT ) {
      // Positions outside the sampled length have no point.
      if ( aPathPosition > totalLength ) {
        return false;
      }

      if ( aPathPosition < 0.0 ) {
        return false;
      }

      if ( cumulativeLengths.size() == 0 ) {
        return false;
      }

      // Position 0 is handled apart because the search below would match the first entry and ask
      // for index -1.
      if ( aPathPosition == 0.0 ) {
        aLocationSFCT.setLocation( samples.getDouble( 0 ), samples.getDouble( 1 ) );
        return true;
      }

      int index = -1;
      double param = 0.0;
      for ( int i = 0; i < cumulativeLengths.size(); i++ ) {
        if ( aPathPosition <= cumulativeLengths.getDouble( i ) ) {
          // found it.
          index = i - 1;
          double len1 = cumulativeLengths.getDouble( index );
          double len2 = cumulativeLengths.getDouble( index + 1 );
          // The match is at i >= 1, so index >= 0. The previous entry was below the position, so
          // len2 > len1 and the division never divides by zero.
          param = (aPathPosition - len1) / (len2 - len1);
          break;
        }
      }

      if ( index == -1 ) {
        return false;
      }

      double x0 = getX( index );
      double y0 = getY( index );
      double x1 = getX( index + 1 );
      double y1 = getY( index + 1 );

      aLocationSFCT.setLocation( x0 + param * (x1 - x0), y0 + param * (y1 - y0) );
      return true;
    }

    public double getRotationAt( double aPathPosition ) {
      if ( aPathPosition > totalLength ) {
        return 0.0;
      }

      if ( aPathPosition < 0.0 ) {
        return 0.0;
      }

      if ( cumulativeLengths.size() == 0 ) {
        return 0.0;
      }

      if ( cumulativeLengths.size() == 1 ) {
        // single point, no rotation.
        return 0.0;
      }

      // Position 0 would match the first entry, leave index at -1 and return 0.0, so the first
      // segment's angle is taken here instead.
      if ( aPathPosition == 0.0 ) {
        return getSegmentAngle( 0 );
      }

      int index = -1;
      for ( int i = 0; i < cumulativeLengths.size(); i++ ) {
        if ( aPathPosition <= cumulativeLengths.getDouble( i ) ) {
          // found it.
          index = i - 1;
          break;
        }
      }

      if ( index == -1 ) {
        return 0.0;
      }

      return getSegmentAngle( index );
    }

    private double getSegmentAngle( int aIndex ) {
      double x0 = getX( aIndex );
      double y0 = getY( aIndex );
      double x1 = getX( aIndex + 1 );
      double y1 = getY( aIndex + 1 );

      // atan2 gives an angle in (-pi, pi]. With y growing downward, positive angles turn clockwise
      // on screen.
      return Math.atan2( y1 - y0, x1 - x0 );
    }

    private double getX( int aIndex ) {
      return samples.getDouble( aIndex * 2 );
    }

    private double getY( int aIndex ) {
      return samples.getDouble( aIndex * 2 + 1 );
    }

    /**
     * Draws the sampled polyline, truncating coordinates to whole pixels.
     */
    public void paint( Graphics aGraphics ) {
      for ( int i = 1; i < samples.size() / 2.0; i++ ) {
        double x0 = getX( i - 1 );
        double y0 = getY( i - 1 );
        double x1 = getX( i );
        double y1 = getY( i );

        aGraphics.drawLine( (int) x0, (int) y0, (int) x1, (int) y1 );
      }
    }
  }
}
