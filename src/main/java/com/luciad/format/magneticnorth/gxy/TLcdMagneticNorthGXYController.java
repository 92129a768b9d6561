package com.luciad.format.magneticnorth.gxy;

import com.luciad.format.magneticnorth.ILcdMagneticNorthMap;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.projection.ILcdAzimuthal;
import com.luciad.projection.ILcdConic;
import com.luciad.projection.ILcdCylindrical;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.ILcdTransverseCylindrical;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;
import com.luciad.view.gxy.controller.ALcdGXYSmartController;
import com.luciad.view.map.TLcdMapLocation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * <p>
 * GXY controller that rotates the map so that magnetic north points to the top.
 * A mouse click recentres the projection on the clicked point and rotates the view by the magnetic
 * declination at that point. For views that are not rotation capable, the rotation is achieved by
 * replacing the existing ILcdGridReference with a new one that uses clones of the projection and the
 * geodetic datum, but with a modified rotation.</p>
 * <p>
 * The 'restore' functionality resets the rotation of the view to zero. For views that are not rotation
 * capable, the view should use an ILcdGridReference for this to work.</p>
 * <p>
 * Recentring is supported for azimuthal, cylindrical, transverse cylindrical and conic projections.
 * For other projections recentring does not happen; only the rotation takes place.
 * </p>
 *
 * <p>A {@link #setMagneticNorthMap(ILcdMagneticNorthMap) magnetic north map} is required for this controller to work.
 * With the setHeightAboveSeaLevel method you can determine for which altitude you want to determine the magnetic
 * north.</p>
 */
public class TLcdMagneticNorthGXYController extends ALcdGXYSmartController {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMagneticNorthGXYController.class.getName() );

  // some items defining the look of the tooltip that displays the magnetic north declination
  private static final int TOOLTIP_OFFSET_X = 5;
  private static final int TOOLTIP_OFFSET_Y = 5;
  private static final int TOOLTIP_CORNER_RADIUS = 8;
  private TLcdMapLocation recentreLocation = new TLcdMapLocation();
  private ILcdAction actionToTrigger;
  private ILcdMagneticNorthMap magneticNorthMap;
  private double declination;
  private TLcdMapLocation toolTipLocation;
  private float heightAboveSeaLevel;
  private ILcdGXYView gxyView;
  private Point toolTipPoint;
  private TLcdLonLatHeightPoint geodetic_point = new TLcdLonLatHeightPoint();
  private Color labelFontColor = Color.black;
  private Color labelBackgroundColor = new Color( 255, 255, 215 );
  private Font labelFont;
  private boolean displayLabel = true;
  private boolean rotateNorthToTopOnClick = true;
  private boolean restoreOnModifierClick = true;
  private boolean mouseInside = false;
  private boolean toolTipVisible = false;

  /**
   * Create a TLcdMagneticNorthGXYController with the default crosshair cursor and no {@link com.luciad.format.magneticnorth.ILcdMagneticNorthMap ILcdMagneticNorthMap} set.
   */
  public TLcdMagneticNorthGXYController() {
    // Both the cursor and the magnetic north map start out null; the crosshair cursor is filled in
    // by the full constructor.
    this( null, null );
  }


  /**
   * Create a TLcdMagneticNorthGXYController with the default crosshair cursor with a given {@link com.luciad.format.magneticnorth.ILcdMagneticNorthMap ILcdMagneticNorthMap}.
   * @param aMagneticNorthMap the magnetic north map
   */
  public TLcdMagneticNorthGXYController( ILcdMagneticNorthMap aMagneticNorthMap ) {
    this( null, aMagneticNorthMap );
  }


  /**
   *
   * Create a TLcdMagneticNorthGXYController with a custom cursor and without a {@link com.luciad.format.magneticnorth.ILcdMagneticNorthMap ILcdMagneticNorthMap} set.
   * @param aCursor the cursor to use, null indicates the default cross hair cursor
   */
  public TLcdMagneticNorthGXYController( Cursor aCursor ) {
    this( aCursor, null );
  }


  /**
   * Create a TLcdMagneticNorthGXYController with a custom cursor and a {@link com.luciad.format.magneticnorth.ILcdMagneticNorthMap ILcdMagneticNorthMap} which can be null.
   * @param aCursor the cursor to use, null indicates the default cross hair cursor
   * @param aMagneticNorthMap the magnetic north map
   */
  public TLcdMagneticNorthGXYController( Cursor aCursor, ILcdMagneticNorthMap aMagneticNorthMap ) {
    // A null cursor is replaced here, so the controller never installs a null cursor.
    if ( aCursor == null ) {
      aCursor = new Cursor( Cursor.CROSSHAIR_CURSOR );
    }
    // A null map is accepted at construction; it only fails later, on the first mouse move over a
    // valid location.
    setMagneticNorthMap( aMagneticNorthMap );
    toolTipLocation = new TLcdMapLocation();
    setName( "Magnetic north to top" );
    setShortDescription( "Turn magnetic north to top on mouse click" );
    setIcon( new TLcdGUIIcon( (short) 149 ) );
    setCursor( aCursor );
  }

  /**
   * Sets an action to trigger after the map has been recentred and rotated.
   * The action is only triggered when it is enabled.
   * @param aActionToTrigger the ILcdAction to trigger.
   */
  public void setActionToTrigger( ILcdAction aActionToTrigger ) {
    actionToTrigger = aActionToTrigger;
  }


  /**
   * @see #setActionToTrigger(com.luciad.gui.ILcdAction)
   * @return the ILcdAction to trigger.
   */
  public ILcdAction getActionToTrigger() {
    return actionToTrigger;
  }


  /**
   * Returns the ILcdMagneticNorthMap.
   * @return the ILcdMagneticNorthMap
   */
  public ILcdMagneticNorthMap getMagneticNorthMap() {
    return magneticNorthMap;
  }

  /**
   * Sets the ILcdMagneticNorthMap.
   * @param aMagneticNorthMap the ILcdMagneticNorthMap
   */
  public void setMagneticNorthMap( ILcdMagneticNorthMap aMagneticNorthMap ) {
    this.magneticNorthMap = aMagneticNorthMap;
  }

  /**
   * Returns the font color of the declination label.
   * @return the declination label font color
   */
  public Color getLabelFontColor() {
    return labelFontColor;
  }

  /**
   * Sets the font color of the declination label.
   * @param aLabelFontColor the label font color to set
   */
  public void setLabelFontColor( Color aLabelFontColor ) {
    this.labelFontColor = aLabelFontColor;
  }

  /**
   * Returns the background color of the declination label.
   * @return the background color of the declination label
   */
  public Color getLabelBackgroundColor() {
    return labelBackgroundColor;
  }


  /**
   * Sets the background color of the declination label.
   * @param aLabelBackgroundColor the background color
   */
  public void setLabelBackgroundColor( Color aLabelBackgroundColor ) {
    this.labelBackgroundColor = aLabelBackgroundColor;
  }

  /**
   * Returns the label font for the declination label.
   * @return the label font
   */
  public Font getLabelFont() {
    return labelFont;
  }

  /**
   * Sets the label font for the declination label.
   * @param aLabelFont the label font to use
   */
  public void setLabelFont( Font aLabelFont ) {
    this.labelFont = aLabelFont;
  }


  /**
   * Whether the declination label is to be displayed.
   * @return true if the declination label is to be displayed, false otherwise.
   */
  public boolean isDisplayLabel() {
    return displayLabel;
  }

  /**
   * Whether the declination label is to be displayed.
   * @param aDisplayLabel whether to display the declination label
   */
  public void setDisplayLabel( boolean aDisplayLabel ) {
    this.displayLabel = aDisplayLabel;
  }


  /**
   * Whether a mouse click recentres the map on the clicked location and rotates magnetic north to the top.
   * @return whether the map is re-centred on the location of a mouse click and rotated to top.
   */
  public boolean isRotateNorthToTopOnClick() {
    return rotateNorthToTopOnClick;
  }

  /**
   * Determines whether a mouse click recentres the map on the clicked location and rotates magnetic north to the top.
   * @param aRotateNorthToTopOnClick whether to re-center and actually rotate the projection
   */
  public void setRotateNorthToTopOnClick( boolean aRotateNorthToTopOnClick ) {
    this.rotateNorthToTopOnClick = aRotateNorthToTopOnClick;
  }


  /**
   * Retrieve the height above sea level in meters that is used to evaluate the magnetic north map.
   * @return the height above sea level in metres
   */
  public float getHeightAboveSeaLevel() {
    return heightAboveSeaLevel;
  }

  /**
   * Set the height above sea level in meters that is used to evaluate the magnetic north map.
   * @param aHeightAboveSeaLevel the height above sea level in metres
   */
  public void setHeightAboveSeaLevel( float aHeightAboveSeaLevel ) {
    this.heightAboveSeaLevel = aHeightAboveSeaLevel;
  }

  @Override
  public void startInteraction( ILcdGXYView aView ) {
    super.startInteraction( aView );
    // Kept so that the mouse handlers and updateToolTip can repaint the view; mouse events that
    // arrive before startInteraction would find this null.
    gxyView = aView;
    toolTipLocation.setGXYView( aView );
    recentreLocation.setGXYView( aView );
  }


  private void updateToolTip( MouseEvent aMouseEvent ) {
    toolTipLocation.mouseMoved( aMouseEvent );
    // Only lon and lat are taken from the mouse, while the height comes from heightAboveSeaLevel,
    // so every tooltip declination is evaluated at that one altitude.
    geodetic_point.move3D( toolTipLocation.getLon(), toolTipLocation.getLat(), heightAboveSeaLevel );
    // An empty location string marks a position the view cannot map to lon/lat, for example
    // outside the projection bounds; in that case the tooltip is hidden and no declination is
    // looked up.
    if ( !toolTipLocation.valueAsString().equals( "" ) ) {
      // The null check sits inside the valid-location branch, so a missing map goes unnoticed
      // until the mouse is over a mappable point.
      if ( magneticNorthMap == null ) {
        throw new NullPointerException( "magnetic north map is null, use setMagneticNorthMap with a correctly initialised map" );
      }
      // This call must come after geodetic_point has been moved, because the default
      // retrieveDeclination reads that shared field rather than the event.
      declination = retrieveDeclination( aMouseEvent );
      toolTipPoint = aMouseEvent.getPoint();
      toolTipVisible = true;
    } else {
      toolTipVisible = false;
    }
    gxyView.repaint();
  }


  /**
   * Allows implementers to provide their own way of retrieving the declination for the current mouse location.
   *
   * @param aMouseEvent the mouse event at the current location
   *
   * @return the magnetic declination in degrees
   */
  protected double retrieveDeclination( MouseEvent aMouseEvent ) {
    // This uses the geodetic_point that updateToolTip set just before the call; the event itself
    // is ignored here but is passed so that overrides can use it.
    return magneticNorthMap.retrieveDeclinationAt( geodetic_point );
  }

  @Override
  public void paint( Graphics aGraphics ) {
    super.paint( aGraphics );

    // All three flags must be set; mouseExited clears mouseInside, which hides the tooltip without
    // touching the cached declination.
    if ( mouseInside && displayLabel && toolTipVisible ) {
      if ( labelFont == null ) {
        // The first paint caches the graphics font, so later changes to the graphics font no
        // longer affect the label unless setLabelFont is called again.
        labelFont = aGraphics.getFont();
      }
      if ( toolTipPoint != null ) {
        int x = toolTipPoint.x + TOOLTIP_OFFSET_X;
        int y = toolTipPoint.y + TOOLTIP_OFFSET_Y;
        String[] toolTipInformation = formatToolTip( declination );
        aGraphics.setFont( labelFont );
        int width = aGraphics.getFontMetrics().stringWidth( longestString( toolTipInformation ) );
        int height = aGraphics.getFontMetrics().getHeight();
        aGraphics.setColor( labelBackgroundColor );
        // The box is 5 pixels wider than the longest line and 2 pixels taller than all lines
        // together. For example, 2 lines at height 14 give a box 30 pixels high.
        aGraphics.fillRoundRect( x, y, width + 5, height * toolTipInformation.length + 2, TOOLTIP_CORNER_RADIUS, TOOLTIP_CORNER_RADIUS );
        aGraphics.setColor( labelFontColor );
        aGraphics.drawRoundRect( x, y, width + 5, height * toolTipInformation.length + 2, TOOLTIP_CORNER_RADIUS, TOOLTIP_CORNER_RADIUS );

        aGraphics.setColor( labelFontColor );
        for ( int i = 0; i < toolTipInformation.length; i++ ) {
          // Each line's baseline sits one font height below the previous one and 1 pixel up, so
          // the text stays inside the box drawn above.
          aGraphics.drawString( toolTipInformation[ i ], x + 3, y + height * ( i + 1 ) - 1 );
        }
      }
    }
  }


  private String longestString( String[] strings ) {
    // An empty array yields "", so the width is 0 and only the 5 pixel padding remains.
    String longest = "";
    for ( String aString : strings ) {
      if ( aString.length() > longest.length() ) {
        longest = aString;
      }
    }
    return longest;
  }


  /**
   * Formats the declination as degrees, minutes and seconds. Subclasses can override this to provide their own format.
   *<br>
   * @param aValue the declination in degrees
   * @return the lines of the tooltip
   */
  protected String[] formatToolTip( double aValue ) {
    // The sign is kept apart from the magnitude so that the truncating casts below work on a
    // positive value. Without this, -0.5 would give deg 0 and lose its sign.
    boolean neg_sign = false;
    if ( aValue < 0 ) {
      neg_sign = true;
    }
    aValue = Math.abs( aValue );
    int deg = (int) aValue;
    aValue = ( aValue - deg ) * 60.;
    int min = (int) aValue;
    aValue = ( aValue - min ) * 60.;
    // Only seconds are rounded, so 59.6 seconds becomes 60 rather than carrying over into the
    // minutes. For example, 12.5 gives 12°30'0", and -3.25 gives -3°15'0".
    int sec = (int) Math.round( aValue );
    return neg_sign ? new String[]{"-" + deg + "°" + min + "'" + sec + "\""} : new String[]{deg + "°" + min + "'" + sec + "\""};
  }


  public void mouseReleased( MouseEvent aMouseEvent ) {
  }


  public void mouseDragged( MouseEvent aMouseEvent ) {
    updateToolTip( aMouseEvent );
  }


  public void mouseMoved( MouseEvent aMouseEvent ) {
    updateToolTip( aMouseEvent );
  }

  /**
   * Resets the rotation of the view to zero.
   */
  public void restore() {
    // A rotation capable view is rotated directly; any other view instead needs its grid reference
    // rebuilt with a rotation of zero.
    boolean viewRotationCapable = isViewRotationCapable();
    if ( viewRotationCapable ) {
      ( (ILcdRotationCapableGXYView) getGXYView() ).setRotation( 0.0 );
    } else {
      // Get references to the objects we are going to work with
      final ILcdXYWorldReference xy_world_ref = getGXYView().getXYWorldReference();
      // Check if the ILcdXYWorldReference in the GXY view is really an ILcdGridReference, it must be for this to work properly.
      if ( xy_world_ref instanceof ILcdGridReference ) {
        final ILcdGridReference grid_ref = (ILcdGridReference) xy_world_ref;
        // The projection and datum are reused as they are, without cloning, because only the
        // rotation changes here.
        final TLcdGridReference new_grid_ref = new TLcdGridReference( grid_ref.getGeodeticDatum(),
                                                                      grid_ref.getProjection(),
                                                                      grid_ref.getFalseEasting(),
                                                                      grid_ref.getFalseNorthing(),
                                                                      grid_ref.getScale(),
                                                                      grid_ref.getUnitOfMeasure(),
                                                                      0.0 );
        getGXYView().setXYWorldReference( new_grid_ref );
        // Replacing the world reference alone does not redraw the view, so an explicit invalidate
        // is needed.
        getGXYView().invalidate( true, this, "rotation back to normal" );
      } else {
        sLogger.warn( "You are using the com.luciad.format.magneticnorth.gxy.TLcdMagneticNorthGXYController with a world reference that is not an ILcdGridReference." );
      }
    }
  }


  /**
   * The steps run in a fixed order: compute the click position, build the rotated reference,
   * recentre the projection, swap the reference with auto update off, set the world origin, and
   * finally fire the action.
   */
  private void recentre( MouseEvent aMouseEvent ) {
    boolean viewRotationCapable = isViewRotationCapable();
    // Get the geo-position of this mouse click first. This will be the center of the projection that we are about to make.
    recentreLocation.mouseMoved( aMouseEvent );

    // The position is taken in the current, old reference, so it must be read before the world
    // reference is replaced.
    geodetic_point.move2D( recentreLocation.getLon(), recentreLocation.getLat() );

    final ILcdXYWorldReference xy_world_ref = getGXYView().getXYWorldReference();
    // Check if the ILcdXYWorldReference in the GXY view is really an ILcdGridReference, it must be for this to work properly.
    if ( xy_world_ref instanceof ILcdGridReference ) {
      final ILcdGridReference grid_ref = (ILcdGridReference) xy_world_ref;
      // Get references to the objects we are going to work with
      ILcdProjection projection = grid_ref.getProjection();
      ILcdGeodeticDatum geodetic_datum = grid_ref.getGeodeticDatum();
      // Create a clone of both the datum and the projection, so we can properly play around with them without influencing the rest of the runtime which
      // might also be using the given objects.
      projection = (ILcdProjection) projection.clone();
      // The projection clone is edited in place below; editing the original would change every
      // other user of it.
      geodetic_datum = (ILcdGeodeticDatum) geodetic_datum.clone();
      // Unlike the tooltip, this lookup does not override the height: move2D leaves the previous
      // height in geodetic_point, and retrieveDeclination is not used here, so overrides do not
      // apply to clicks. This local declination hides the field.
      float declination = magneticNorthMap.retrieveDeclinationAt( geodetic_point );

      // The declination in degrees is converted to radians and negated to get the grid rotation.
      // For example, 10° gives about -0.1745.
      double rotation = -TLcdConstant.DEG2RAD * (double) declination;
      TLcdGridReference new_grid_ref;
      // A rotation capable view keeps its grid rotation and is turned with setRotation instead, so
      // the rotation is never applied twice.
      new_grid_ref = new TLcdGridReference( geodetic_datum,
                                            projection,
                                            grid_ref.getFalseEasting(),
                                            grid_ref.getFalseNorthing(),
                                            grid_ref.getScale(),
                                            grid_ref.getUnitOfMeasure(),
                                            viewRotationCapable ? grid_ref.getRotation() : rotation );
      // Change the projection to use the clicked position as the center for the projection.
      if ( projection instanceof ILcdAzimuthal ) {
        ILcdAzimuthal azimuthal = (ILcdAzimuthal) projection;
        azimuthal.setOriginLon( geodetic_point.getX() );
        azimuthal.setOriginLat( geodetic_point.getY() );
      } else if ( projection instanceof ILcdCylindrical ) {
        ILcdCylindrical cylindrical = (ILcdCylindrical) projection;
        cylindrical.setCentralMeridian( geodetic_point.getX() );
      } else if ( projection instanceof ILcdTransverseCylindrical ) {
        ILcdTransverseCylindrical transverse_cylindrical = (ILcdTransverseCylindrical) projection;
        transverse_cylindrical.setCentralMeridian( geodetic_point.getX() );
      } else if ( projection instanceof ILcdConic ) {
        ILcdConic conic = (ILcdConic) projection;
        conic.setOriginLon( geodetic_point.getX() );
        conic.setOriginLat( geodetic_point.getY() );
      } else {
        // The reference is still replaced and the world origin still moved to the click, so only
        // the recentring of the projection is skipped.
        sLogger.warn( "Recentring and rotating is not supported for this projection.  Nothing changed." );
      }

      // set the new xy world reference in the ALcdGXYView
      final boolean auto_update_mode_to_restore = getGXYView().isAutoUpdate();
      // Auto update is switched off so that the origin, reference and rotation changes cause a
      // single repaint; the finally block restores it even if one of these calls throws.
      try {
        // suspend any repaints
        getGXYView().setAutoUpdate( false );

        // Use the centre of the view as view origin.
        Point view_origin = new Point( getGXYView().getWidth() / 2, getGXYView().getHeight() / 2 );
        // The view origin has to be the centre before the world origin is set, so that the clicked
        // point lands in the middle of the view.
        getGXYView().setViewOrigin( view_origin );

        // Set the new xy world reference
        getGXYView().setXYWorldReference( new_grid_ref );

        // Only rotate the view itself if it is rotation capable
        if ( viewRotationCapable ) {
          ( (ILcdRotationCapableGXYView) getGXYView() ).setRotation( declination );
        }
      } finally {
        // restore the original update mode to what it was
        getGXYView().setAutoUpdate( auto_update_mode_to_restore );
      }

      // Set the world origin to the clicked point so that it is shown in the center of the view,
      // using the new TLcdGridReference so calculations use the correct reference.
      TLcdGridReferenceUtil gridrefutil = new TLcdGridReferenceUtil( new_grid_ref );
      // The world origin is computed with the new reference, because the clicked lon/lat maps to
      // different grid coordinates after recentring.
      TLcdXYPoint new_world_origin = new TLcdXYPoint();
      try {
        gridrefutil.lonlat2gridSFCT( geodetic_point.getX(), geodetic_point.getY(), new_world_origin );
        getGXYView().setWorldOrigin( new_world_origin );
      } catch ( TLcdOutOfBoundsException e ) {
        // Can't do anything with world origin, just leave it as it is then.
      }

      // The action is fired only after a successful reference change; a non-grid reference skips
      // it.
      if ( actionToTrigger != null && actionToTrigger.isEnabled() ) {
        final ActionEvent action_event = new ActionEvent( getGXYView(), ActionEvent.ACTION_PERFORMED, "recentre" );
        actionToTrigger.actionPerformed( action_event );
      }

    } else {
      // The tooltip is still refreshed below, so the declination label keeps working even when the
      // view cannot be rotated.
      sLogger.warn( "You are using the com.luciad.format.magneticnorth.gxy.TLcdMagneticNorthGXYController with a world reference that is not an ILcdGridReference." );
    }

    // and update the tooltip to the new position
    updateToolTip( aMouseEvent );
  }


  private boolean isViewRotationCapable() {
    return getGXYView() instanceof ILcdRotationCapableGXYView;
  }


  public void mouseClicked( MouseEvent aMouseEvent ) {
    if ( rotateNorthToTopOnClick ) {
      // A right click restores the rotation only if restoreOnModifierClick is set; otherwise it
      // falls through to recentring. The inner repeat of rotateNorthToTopOnClick is always true at
      // this point.
      if ( ( aMouseEvent.getModifiers() & InputEvent.BUTTON3_MASK ) == InputEvent.BUTTON3_MASK && restoreOnModifierClick ) {
        restore();
      } else if ( rotateNorthToTopOnClick ) {
        recentre( aMouseEvent );
      }
    }
  }


  public void mousePressed( MouseEvent me ) {
  }


  /**
   * This dereferences the view stored by startInteraction.
   */
  public void mouseEntered( MouseEvent me ) {
    mouseInside = true;
    gxyView.repaint();
  }


  public void mouseExited( MouseEvent me ) {
    mouseInside = false;
    gxyView.repaint();
  }

}
