package com.luciad.format.magneticnorth.gxy;

import com.luciad.format.magneticnorth.f;
import com.luciad.geodesy.h;
import com.luciad.gui.S;
import com.luciad.gui.e;
import com.luciad.gui.r;
import com.luciad.projection.ILcdAzimuthal;
import com.luciad.projection.ILcdConic;
import com.luciad.projection.ILcdCylindrical;
import com.luciad.projection.ILcdTransverseCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.geodesic.R;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.n;
import com.luciad.util.aM;
import com.luciad.view.graphics.N;
import com.luciad.view.graphics.W;
import com.luciad.view.gxy.interaction.G;
import com.luciad.view.gxy.interaction.P;
import com.luciad.view.map.C;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * A controller that rotates the view so that magnetic north is at the top at the clicked location.
 * It uses a magnetic north map to get declination values and shows the declination at the mouse
 * position in a label. Clicking with the right mouse button restores the default rotation.
 */
public class MagneticNorthController extends G implements P {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger( MagneticNorthController.class.getName() );

  // offset of the label in screen coordinates
  private static final int LABEL_OFFSET_X = 5;
  private static final int LABEL_OFFSET_Y = 5;

  // arc size of the corners of the label
  private static final int LABEL_ARC_SIZE = 8;

  /**
   * Kept apart from northTracker so that a click, which recentres the view, does not disturb the
   * tracker that feeds the hover label.
   */
  private C recentreTracker = new C();
  private e actionToTrigger;
  private f magneticNorthMap;
  private double declination;
  private C northTracker;
  private float altitude;

  private N gxyView;
  private Point lastMousePoint;
  /**
   * Shared by updateLabel and recentre; recentre overwrites it with the clicked point before it
   * calls updateLabel again.
   */
  private R worldPoint = new R();

  private Color labelTextColor = Color.black;
  private Color labelBackgroundColor = new Color( 255, 255, 215 );
  private Font labelFont;

  private boolean labelsVisible = true;
  private boolean recentreEnabled = true;
  /**
   * Always true here, so a right click restores the default rotation whenever recentring is
   * enabled.
   */
  private boolean restoreOnModifier = true;

  private boolean hovered = false;
  /**
   * False while the mouse is off the map, so paint draws nothing and the repaint erases any
   * earlier label.
   */
  private boolean labelValid = false;

  private P nextGXYController;

  /**
   * Creates a new <code>MagneticNorthController</code>.
   */
  public MagneticNorthController() {
    this( null, null );
  }

  /**
   * Creates a new <code>MagneticNorthController</code>.
   *
   * @param aCursor the mouse cursor to be used.
   */
  public MagneticNorthController( Cursor aCursor ) {
    this( aCursor, null );
  }

  /**
   * Creates a new <code>MagneticNorthController</code>.
   *
   * @param aMagneticNorthMap The map that is used to get the declination at every point.
   */
  public MagneticNorthController( f aMagneticNorthMap ) {
    this( null, aMagneticNorthMap );
  }

  /**
   * Creates a new <code>MagneticNorthController</code>.
   *
   * @param aCursor the mouse cursor to be used, a crosshair cursor if null.
   * @param aMagneticNorthMap The map that is used to get the declination at every point.
   */
  public MagneticNorthController( Cursor aCursor, f aMagneticNorthMap ) {
    // A null cursor falls back to a crosshair, so setCursor never receives null.
    if ( aCursor == null ) {
      aCursor = Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR );
    }
    // A null map is accepted here, but the first mouse move over the map then throws in
    // updateLabel.
    setMagneticNorthMap( aMagneticNorthMap );
    // Created here but only bound to a view in startInteraction; mouse events before that reach a
    // tracker without a view.
    northTracker = new C();
    setName( "Magnetic north to top" );
    setShortDescription( "Turn magnetic north to top on mouse click" );
    setIcon( S.uY( "recenter" ) );
    setCursor( aCursor );
  }

  /**
   * Sets the action that is performed after the view has been recentred.
   *
   * @param aActionToTrigger The action to use for this controller.
   */
  public void setActionToTrigger( e aActionToTrigger ) {
    actionToTrigger = aActionToTrigger;
  }

  /**
   * Returns the action that is performed after the view has been recentred.
   *
   * @return The action that this controller uses.
   */
  public e getActionToTrigger() {
    return actionToTrigger;
  }

  /**
   * Returns the magnetic north map that is used to get the declination at every point.
   * @return the magnetic north map that is used to get the declination at every point
   */
  public f getMagneticNorthMap() {
    return magneticNorthMap;
  }

  /**
   * Sets the magnetic north map that is used to get the declination at every point.
   * @param aMagneticNorthMap the magnetic north map to use
   */
  public void setMagneticNorthMap( f aMagneticNorthMap ) {
    magneticNorthMap = aMagneticNorthMap;
  }

  /**
   * Returns the color used for the text in the label.
   * @return the color used for the text in the label.
   */
  public Color getLabelTextColor() {
    return labelTextColor;
  }

  /**
   * Sets the color used for the text in the label.
   * @param aLabelTextColor color used for the text in the label.
   */
  public void setLabelTextColor( Color aLabelTextColor ) {
    labelTextColor = aLabelTextColor;
  }

  /**
   * Returns the color used for the background of the label.
   * @return Returns the color used for the background of the label.
   */
  public Color getLabelBackgroundColor() {
    return labelBackgroundColor;
  }

  /**
   * Sets the color used for the background of the label.
   * @param aLabelBackgroundColor color used for the background of the label.
   */
  public void setLabelBackgroundColor( Color aLabelBackgroundColor ) {
    labelBackgroundColor = aLabelBackgroundColor;
  }

  /**
   * Returns the font of the label.
   * @return the font of the label.
   */
  public Font getLabelFont() {
    return labelFont;
  }

  /**
   * Sets the font of the label.
   * @param aLabelFont the font of the label.
   */
  public void setLabelFont( Font aLabelFont ) {
    labelFont = aLabelFont;
  }

  /**
   * Indicates whether the mouse positions label is visible
   * @return true by default
   */
  public boolean isLabelsVisible() {
    return labelsVisible;
  }

  /**
   * Determines whether a label is rendered indicating the declination at the mouse position
   * @param aLabelsVisible whether the labels should be visible or not (default=true)
   */
  public void setLabelsVisible( boolean aLabelsVisible ) {
    labelsVisible = aLabelsVisible;
  }

  /**
   * Indicates whether a mouse click will recentre the north direction to magnetic north
   * @return true if magnetic north will be centred when mouse is clicked, false otherwise
   */
  public boolean isRecentreEnabled() {
    return recentreEnabled;
  }

  /**
   * Determines whether the view should be recentred to magnetic north when the mouse is clicked.
   * @param aRecentreEnabled true to recentre the view, false otherwise
   */
  public void setRecentreEnabled( boolean aRecentreEnabled ) {
    recentreEnabled = aRecentreEnabled;
  }

  /**
   * Returns the altitude of the mouse
   * @return the altitude of the mouse
   */
  public float getAltitude() {
    return altitude;
  }

  /**
   * Sets the altitude to be used when we request the magnetic north map, for computing the declination.
   * @param aAltitude the altitude of the mouse
   */
  public void setAltitude( float aAltitude ) {
    altitude = aAltitude;
  }

  /**
   * Starts the interaction with the given view.
   * <p>
   * Calls this method on its 'next' controller, if any.
   * </p>
   * @param aGXYView The view that this controller will interact with.
   * @see #setNextGXYController
   * @see #appendGXYController
   */
  @Override
  public void startInteraction( N aGXYView ) {
    super.startInteraction( aGXYView );

    // Stored so that the mouse enter, exit and move handlers can repaint; those handlers fail if
    // they run before interaction starts.
    gxyView = aGXYView;
    northTracker.setGXYView( aGXYView );
    recentreTracker.setGXYView( aGXYView );

    if ( getNextGXYController() != null ) {
      getNextGXYController().startInteraction( aGXYView );
    }
  }

  /**
   * Terminates the interaction with the given view.
   * <p>
   * Calls this method on its 'next' controller, if any.
   * </p>
   * @param aGXYView The view that this controller will no longer interact with.
   * @see #setNextGXYController
   * @see #appendGXYController
   */
  @Override
  public void terminateInteraction( N aGXYView ) {
    super.terminateInteraction( aGXYView );

    if ( getNextGXYController() != null ) {
      getNextGXYController().terminateInteraction( aGXYView );
    }
  }

  /**
   * Order matters: the tracker must process the event before its lon, lat and string value are
   * read.
   */
  private void updateLabel( MouseEvent aEvent ) {
    // The declination value is not constant for an area, so we have to ask the map each time again.
    northTracker.mouseMoved( aEvent );
    // The altitude set by setAltitude is used as the height of the point, so the declination can
    // depend on it.
    worldPoint.move3D( northTracker.getLon(), northTracker.getLat(), altitude );
    // An empty tracker string means the mouse is off the map; in that case no declination is asked
    // for and no exception is raised for a null map.
    if ( !northTracker.valueAsString().equals( "" ) ) {  // when we aren't on the map we don't draw a label
      if ( magneticNorthMap == null ) {
        throw new NullPointerException( "magnetic north map is null, use setMagneticNorthMap with a correctly initialised map" );
      }
      declination = computeDeclination( aEvent );

      lastMousePoint = aEvent.getPoint();
      labelValid = true;
    } else {
      labelValid = false;
    }

    // if invalid, we will properly erase the previously displayed label
    gxyView.repaint();
  }

  /**
   * Returns the declination corresponding to the current location of the mouse.
   *
   * You may have to override this method if the magnetic north map
   * set on this controller uses extra information in the {@link MouseEvent}.
   *
   * @param aEvent the event of the current location of the mouse
   * @return the declination value
   */
  protected double computeDeclination( MouseEvent aEvent ) {
    // Relies on updateLabel having moved worldPoint to the mouse location before this call.
    return magneticNorthMap.x( worldPoint );  //calculate for the worldPoint
  }

  /**
   * Draws the current label for the mouse position, when it is above the map,
   * and then lets the next controller paint.
   * @param aGraphics The graphics context to paint on
   *
   * @see #setLabelsVisible(boolean)
   */
  @Override
  public void paint( Graphics aGraphics ) {
    super.paint( aGraphics );
    // the label is only drawn when the mouse is in the view, labels are visible and the location is on the map
    if ( hovered && labelsVisible && labelValid ) {
      // The font is filled in lazily from the first graphics context and then kept for every later
      // paint.
      if ( labelFont == null ) {
        labelFont = aGraphics.getFont();
      }
      if ( lastMousePoint != null ) {
        int x = lastMousePoint.x + LABEL_OFFSET_X;
        int y = lastMousePoint.y + LABEL_OFFSET_Y;
        String[] str = formatDegrees( declination );

        aGraphics.setFont( labelFont );
        int strLength = aGraphics.getFontMetrics().stringWidth( longestString( str ) );
        int fontHeight = aGraphics.getFontMetrics().getHeight();

        aGraphics.setColor( labelBackgroundColor );
        // The box is strLength plus 5 pixels wide and one font height per line plus 2 pixels tall;
        // for example 60 pixels of text and 15 pixel lines give a 65 by 17 box.
        aGraphics.fillRoundRect( x, y, strLength + LABEL_OFFSET_X, fontHeight * str.length + 2 * 1, LABEL_ARC_SIZE, LABEL_ARC_SIZE );

        aGraphics.setColor( labelTextColor );
        // The outline is drawn in the text color over the filled background, so both share the
        // same rectangle.
        aGraphics.drawRoundRect( x, y, strLength + LABEL_OFFSET_X, fontHeight * str.length + 2 * 1, LABEL_ARC_SIZE, LABEL_ARC_SIZE );
        aGraphics.setColor( labelTextColor );

        for ( int i = 0; i < str.length; i++ ) {
          // Text starts 3 pixels in from the box edge, and each baseline sits 1 pixel above the
          // bottom of its line slot.
          aGraphics.drawString( str[i], x + 3, y + fontHeight * ( i + 1 ) - 1 );
        }
      }
    }

    // The next controller paints after the label, so anything it draws lies on top of the label.
    if ( getNextGXYController() != null ) {
      getNextGXYController().paint( aGraphics );
    }
  }

  /**
   * Gets the longest string of an array.
   * @param aLabels array to iterate over to find longest string
   * @return the longest string or the empty string if the set is empty
   */
  private String longestString( String[] aLabels ) {
    // An empty array yields "", which gives a zero text width in paint.
    String result = "";
    for ( String label : aLabels ) {
      if ( label.length() > result.length() ) {
        result = label;
      }
    }
    return result;
  }

  /**
   * Formats a decimal value of degrees into a string with degrees, minutes and seconds.
   * @param aDecimalDegrees decimal degrees in value of degrees
   * @return an array with one string holding the degrees, minutes and seconds
   */
  protected String[] formatDegrees( double aDecimalDegrees ) {
    //for negative values (e.g. 'west'), we add minus sign in front
    boolean west = false;
    if ( aDecimalDegrees < 0 ) {
      west = true;
    }

    // The sign is handled separately so that d, m and s are never negative. For example, -12.5
    // gives "-12°30'0\"".
    double val = Math.abs( aDecimalDegrees );
    int d = (int) val;
    val = ( val - d ) * 60;
    int m = (int) val;
    // Seconds are rounded and not truncated, so 59.6 seconds rounds to 60 and is then carried into
    // the minutes below.
    int s = (int) Math.round( ( val - m ) * 60 );
    // rounding may give a full minute
    if ( s == 60 ) {
      s = 0;
      m++;
      // A carry can cascade into the degrees; for example, 10.99999 degrees becomes 11°0'0".
      if ( m == 60 ) {
        m = 0;
        d++;
      }
    }

    return west ? new String[]{ "-" + d + "\u00b0" + m + "'" + s + '"' } : new String[]{ d + "\u00b0" + m + "'" + s + '"' };
  }

  /**
   * Does nothing.
   * @param aMouseEvent the mouse event
   */
  @Override
  public void mouseReleased( MouseEvent aMouseEvent ) {
    return;
  }

  /**
   * Calls {@link #updateLabel} which handles the changing of the information label.
   * @param aMouseEvent the current mouse event
   * @see #updateLabel(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseDragged( MouseEvent aMouseEvent ) {
    updateLabel( aMouseEvent );
  }

  /**
   * Calls {@link #updateLabel} which handles the changing of the information label.
   * @param aMouseEvent the current mouse event
   * @see #updateLabel(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseMoved( MouseEvent aMouseEvent ) {
    updateLabel( aMouseEvent );
  }

  /**
   * Will restore the top north to the default.
   */
  public void restore() {
    // A rotating view is turned back directly; otherwise the grid reference is rebuilt with a
    // rotation of 0 and the other parameters unchanged.
    if ( isRotatingView() ) {
      ( (W) getGXYView() ).setRotation( 0 );
    } else {
      //get the current reference, and set its rotation back to 0.
      if ( getGXYView().dmj() instanceof com.luciad.reference.e ) {
        com.luciad.reference.e modelReference = (com.luciad.reference.e) getGXYView().dmj();
        TLcdGridReference gridReference = new TLcdGridReference( modelReference.emi(), modelReference.getProjection(), modelReference.emf(), modelReference.emg(), modelReference.getScale(), modelReference.emh(), 0 );
        getGXYView().c( gridReference );
        // The reference change alone is followed by an explicit repaint request so that the new
        // rotation becomes visible.
        getGXYView().a( true, this, "rotation back to normal" );
      } else {
        sLogger.warn( "You are using the com.luciad.format.magneticnorth.gxy.TLcdMagneticNorthGXYController with a world " +
                      "reference that is not an ILcdGridReference." );
      }
    }
  }

  private void recentre( MouseEvent aMouseEvent ) {
    // Read once up front, so that every later step in this method uses the same branch.
    boolean rotateView = isRotatingView();

    // determine the place to recentre
    recentreTracker.mouseMoved( aMouseEvent );
    worldPoint.move2D( recentreTracker.getLon(), recentreTracker.getLat() );

    // get the current reference, and apply to it the new lon, lat and north position.
    if ( getGXYView().dmj() instanceof com.luciad.reference.e ) {
      com.luciad.reference.e modelReference = (com.luciad.reference.e) getGXYView().dmj();

      // work on copies so the current reference is left unchanged
      com.luciad.projection.c projection = modelReference.getProjection();
      h datum = modelReference.emi();
      // The clones are changed below while the view's current reference stays untouched until the
      // new reference is set.
      projection = (com.luciad.projection.c) projection.clone();
      datum = (h) datum.clone();

      // This call has no null check; with recentring enabled and no map set, a click throws a
      // NullPointerException here.
      float declination = magneticNorthMap.x( worldPoint );
      TLcdGridReference gridReference = new TLcdGridReference( datum, projection, modelReference.emf(), modelReference.emg(),
                                                               modelReference.getScale(), modelReference.emh(),
                                                               rotateView ? modelReference.getRotation() : -0.017453292519943295 * declination );

      // The projection was already passed to the new grid reference above, so moving its origin
      // here still changes that reference.
      if ( projection instanceof ILcdAzimuthal ) {
        // change the position of the projection
        ( (ILcdAzimuthal) projection ).ce( worldPoint.getX() );
        ( (ILcdAzimuthal) projection ).cd( worldPoint.getY() );
      } else if ( projection instanceof ILcdCylindrical ) {
        ( (ILcdCylindrical) projection ).oL( worldPoint.getX() );
      } else if ( projection instanceof ILcdTransverseCylindrical ) {
        ( (ILcdTransverseCylindrical) projection ).oL( worldPoint.getX() );
      } else if ( projection instanceof ILcdConic ) {
        ( (ILcdConic) projection ).ce( worldPoint.getX() );
        ( (ILcdConic) projection ).cd( worldPoint.getY() );
      } else {
        // An unsupported projection still gets the rotated reference, and the following steps
        // still run.
        sLogger.warn( "Recentring and rotating is not supported for this projection.  Nothing changed." );
      }

      // set the new reference
      boolean lIsAutoChangingView = getGXYView().dfQ();

      try {
        // Auto-change is switched off while the center and reference change together; the finally
        // block restores it even if one of them throws.
        getGXYView().je( false );
        Point centerPoint = new Point( getGXYView().getWidth() / 2, getGXYView().getHeight() / 2 );
        getGXYView().C( centerPoint );
        getGXYView().c( gridReference );
        if ( rotateView ) {
          ( (W) getGXYView() ).setRotation( declination );
        }
      } finally {
        getGXYView().je( lIsAutoChangingView );
      }

      // recalculate the position of the new reference point to the mouse position
      n worldTransformer = new n( gridReference );
      TLcdXYPoint newReferenceCenterPoint = new TLcdXYPoint();
      try {
        worldTransformer.d( worldPoint.getX(), worldPoint.getY(), newReferenceCenterPoint );
        getGXYView().cq( newReferenceCenterPoint );
      } catch ( aM aE ) {
        // the point cannot be transformed; the view is left as it is
      }

      // The action only fires after a successful reference change, and a disabled action is
      // skipped.
      if ( actionToTrigger != null && actionToTrigger.isEnabled() ) {
        ActionEvent event = new ActionEvent( getGXYView(), ActionEvent.ACTION_PERFORMED, "recentre", 0 );
        actionToTrigger.actionPerformed( event );
      }

    } else {
      sLogger.warn( "You are using the com.luciad.format.magneticnorth.gxy.TLcdMagneticNorthGXYController with a world " +
                    "reference that is not an ILcdGridReference." );
    }

    // The label is refreshed because the clicked point now has a different screen position and
    // declination.
    updateLabel( aMouseEvent );
  }

  private boolean isRotatingView() {
    return getGXYView() instanceof W;
  }

  /**
   * Calls the {@link #restore} method when the mouse click occurs with the right mouse button,
   * otherwise recentres the view on the clicked location. Does nothing when recentring is disabled.
   * @param aMouseEvent the current mouse event
   * @see #setRecentreEnabled(boolean)
   */
  @Override
  public void mouseClicked( MouseEvent aMouseEvent ) {
    if ( recentreEnabled ) {
      // The second recentreEnabled test is always true inside this block; a right click restores
      // only the rotation and does not recentre.
      if ( ( ( aMouseEvent.getModifiers() & InputEvent.BUTTON3_MASK ) == InputEvent.BUTTON3_MASK ) && restoreOnModifier ) {
        restore();
      } else if ( recentreEnabled ) {
        recentre( aMouseEvent );
      }
    }
  }

  /**
   * Does nothing.
   * @param aMouseEvent the mouse event
   */
  @Override
  public void mousePressed( MouseEvent aMouseEvent ) {
    return;
  }

  /**
   * Sets the status to hovered when the mouse has entered the component, will be used for functionality like painting.
   * @param aMouseEvent the mouse event
   */
  @Override
  public void mouseEntered( MouseEvent aMouseEvent ) {
    hovered = true;
    gxyView.repaint();
  }

  /**
   * Sets the status to 'not hovered' when the mouse has left the component, will be used for functionality like painting.
   * @param aMouseEvent the mouse event
   */
  @Override
  public void mouseExited( MouseEvent aMouseEvent ) {
    hovered = false;
    gxyView.repaint();
  }

  /**
   * Returns the next controller that will be called by {@link #handleAWTEvent}.
   * @return the next controller that will be called by {@link #handleAWTEvent}, or null
   */
  @Override
  public P getNextGXYController() {
    return nextGXYController;
  }

  /**
   * Sets the next controller that will be called by {@link #handleAWTEvent}.
   * @param aGXYController the next controller that will be called by
   * {@link #handleAWTEvent}, null if none
   */
  @Override
  public void setNextGXYController( P aGXYController ) {
    nextGXYController = aGXYController;
  }

  /**
   * Appends a controller at the end of the chain of controllers.
   *
   * @param aController the controller to append
   */
  @Override
  public void appendGXYController( final P aController ) {
    // Appending walks to the end of the chain, so earlier controllers keep their order.
    if ( getNextGXYController() == null ) {
      setNextGXYController( aController );
    } else {
      getNextGXYController().appendGXYController( aController );
    }
  }

  /**
   * Handles the given AWT event and passes it on to the next controller, if any.
   * @param aEvent The AWT event to handle.
   * @see #startInteraction
   * @see #terminateInteraction
   */
  @Override
  public void handleAWTEvent( final AWTEvent aEvent ) {
    // events with id 500 (mouse clicks) are not passed on to the next controller
    final boolean keepGoing = aEvent.getID() != 500;

    // This controller dispatches the event first, so it runs before the next controller sees the
    // same event.
    r.a( aEvent, this );

    P next = getNextGXYController();
    if ( next != null && keepGoing ) {
      next.handleAWTEvent( aEvent );
    }
  }

}
