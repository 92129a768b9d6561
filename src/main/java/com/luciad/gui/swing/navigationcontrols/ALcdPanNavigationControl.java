package com.luciad.gui.swing.navigationcontrols;

import com.luciad.internal.gui.swing.navigationcontrols.TLinImagePanel;
import com.luciad.io.TLcdInputStreamFactory;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.OverlayLayout;
import javax.swing.event.MouseInputAdapter;

/**
 * <p>Base class for navigation controls that provide pan functionality.</p>
 *
 * <p>This class renders the pan image, shows the pan direction and its rotation during panning,
 * and computes the current point of interaction relative to the maximum offsets.</p>
 *
 * <p>A derived class must implement hooks for the start and the end of the user interaction.</p>
 */
public abstract class ALcdPanNavigationControl extends ALcdNavigationControl {

  public static final String PAN_COMPONENT_DIR = "pan/";

  // Images
  private Image inactiveImage;
  private Image image;
  private Image directionImage;

  // Panels
  private TLinImagePanel imagePanel = new TLinImagePanel();
  /**
   * Drawn rotated by rotationAngle. The rotation is concatenated onto the current transform so
   * that it combines with Swing's translation into this panel.
   */
  private TLinImagePanel directionPanel = new TLinImagePanel() {
    @Override
    public void paint( Graphics g ) {
      AffineTransform t = ( (Graphics2D) g ).getTransform();
      t.concatenate( getRotationTransform() );
      ( (Graphics2D) g ).setTransform( t );
      super.paint( g );
    }
  };

  // State
  private double offsetX;
  private double offsetY;
  private double rotationAngle = 0;

  // Images are loaded by the super constructor, before these initializers run
  private double maxX = image.getWidth( null ) / 2;
  private double maxY = image.getHeight( null ) / 2;

  /**
   * Null until the first left-button press. It keeps its last value after the release.
   */
  private Point2D.Double point;
  private boolean dragging = false;

  /**
   * Creates a new pan control with the images of this control located in the
   * directory <code>aImagePath</code>.
   * @param aImagePath the directory location of the pan images.
   * @throws IOException if the images could not be loaded.
   */
  public ALcdPanNavigationControl( String aImagePath ) throws IOException {
    super( aImagePath );
    setup();
  }

  /**
   * Loads the images of this pan control from the folder <code>aImagePath</code>.
   * @param aImagePath the folder to load the images from.
   * @throws IOException if the images could not be loaded.
   */
  @Override
  void loadImages( String aImagePath ) throws IOException {
    TLcdInputStreamFactory iSF = new TLcdInputStreamFactory();
    inactiveImage = loadImage( iSF, aImagePath + "pan_inactive.png" );
    image = loadImage( iSF, aImagePath + "pan.png" );
    directionImage = loadImage( iSF, aImagePath + "pan_direction.png" );
  }

  /**
   * Sets up the pan control.
   */
  private void setup() {
    setOpaque( false );
    setLayout( new OverlayLayout( this ) );

    imagePanel.setOpaque( false );
    directionPanel.setOpaque( false );

    imagePanel.setImage( inactiveImage );
    directionPanel.setImage( directionImage );
    directionPanel.setVisible( false );

    // Swing paints the child at index 0 last, so the direction panel, added first, lies on top of
    // the pan image.
    add( directionPanel );
    add( imagePanel );

    PanMouseListener mouseListener = new PanMouseListener();
    addMouseListener( mouseListener );
    addMouseMotionListener( mouseListener );
  }

  /**
   * Returns the rotation transformation depending on the rotation angle and the current size of the indicator panel.
   * @return the rotation transformation depending on the rotation angle and the current size of the indicator panel.
   */
  private AffineTransform getRotationTransform() {
    // Rotates about the centre of this control, using the control's own size. Concatenation
    // applies the rightmost step first: move the centre to the origin, rotate, then move it back.
    int wOver2 = getWidth() / 2;
    int hOver2 = getHeight() / 2;
    AffineTransform transform = new AffineTransform( 1.0, 0.0, 0.0, 1.0, wOver2, hOver2 );
    transform.concatenate( AffineTransform.getRotateInstance( rotationAngle ) );
    transform.concatenate( new AffineTransform( 1.0, 0.0, 0.0, 1.0, -wOver2, -hOver2 ) );
    return transform;
  }

  // Implementations for JComponent.

  /**
   * Enables or disables the pan control.
   * @param enabled <code>true</code> for the pan control to be enabled, <code>false</code> otherwise.
   */
  @Override
  public void setEnabled( boolean enabled ) {
    super.setEnabled( enabled );
    // Enabling does not show the direction panel again. It appears on the next left-button press.
    if ( enabled ) {
      imagePanel.setImage( image );
    } else {
      imagePanel.setImage( inactiveImage );
      directionPanel.setVisible( false );
    }
  }

  // Implementations for ALcdNavigationControl.

  @Override
  int getImageWidth() {
    return image.getWidth( null );
  }

  @Override
  int getImageHeight() {
    return image.getHeight( null );
  }

  @Override
  double getMaxX() {
    return maxX;
  }

  @Override
  double getMaxY() {
    return maxY;
  }

  /**
   * Returns the <code>(x,y)</code> position of the current point of interaction,
   * relative to the maximum offsets of this control.
   * @return the <code>(x,y)</code> position of the current point of interaction.
   */
  protected Point2D.Double getPoint() {
    return point;
  }

  /**
   * Sets the <code>(x,y)</code> position of the current point of interaction.
   * @param aPoint the <code>(x,y)</code> position of the current point of interaction.
   */
  private void setPoint( Point2D.Double aPoint ) {
    point = aPoint;
  }

  /**
   * Called when the user interaction with this component starts.
   */
  protected abstract void interactionStarted();

  /**
   * Called when the user interaction with this component ends.
   */
  protected abstract void interactionStopped();

  /**
   * Saves the mouse offset.
   * @param aE the current source {@link java.awt.event.MouseEvent}.
   */
  private void storeMouseOffset( MouseEvent aE ) {
    Point2D.Double point = getClampedOffset( aE );
    offsetX = point.getX();
    offsetY = point.getY();
  }

  /**
   * Computes the rotation angle based on the current mouse offset.
   */
  private void computeRotationAngle() {
    // acos gives an angle in [0, π], and the sign of offsetY picks the half, so the result lies in
    // (-π, π]. With screen y growing downward, offset (0, 10) gives π/2 and (-5, 0) gives π.
    double angle = Math.acos( offsetX / Math.sqrt( offsetX * offsetX + offsetY * offsetY ) );
    if ( offsetY < 0 )
      angle = -angle;
    this.rotationAngle = angle;
  }

  /**
   * Handles mouse events for this pan navigation control.
   */
  private class PanMouseListener extends MouseInputAdapter {

    @Override
    public void mousePressed( MouseEvent e ) {
      // Exact equality accepts only the left button with no modifier keys held. A Shift-left press
      // is ignored.
      if ( e.getModifiers() == InputEvent.BUTTON1_MASK ) {
        if ( !dragging ) {
          dragging = true;
          directionPanel.setVisible( true );
        }
        if ( dragging ) {
          storeMouseOffset( e );
          computeRotationAngle();

          // Each offset is stored as a fraction of its maximum: offsetX 24 with maxX 48 gives x
          // 0.5.
          setPoint( new Point2D.Double( offsetX / getMaxX(), offsetY / getMaxY() ) );
          interactionStarted();
          repaint();
        }
      }
    }

    @Override
    public void mouseReleased( MouseEvent e ) {
      if ( e.getModifiers() == InputEvent.BUTTON1_MASK && dragging ) {
        dragging = false;
        // The offsets are zeroed, but point and rotationAngle keep their last values, so getPoint
        // still reports the final position when interactionStopped runs.
        offsetX = 0;
        offsetY = 0;
        directionPanel.setVisible( false );
        interactionStopped();
        repaint();
      }
    }

    @Override
    public void mouseDragged( MouseEvent e ) {
      if ( e.getModifiers() == InputEvent.BUTTON1_MASK && dragging ) {
        // Only point and rotation are updated here. No hook is called while dragging, so the
        // current position is available only through getPoint.
        storeMouseOffset( e );
        computeRotationAngle();

        setPoint( new Point2D.Double( offsetX / getMaxX(), offsetY / getMaxY() ) );
        repaint();
      }
    }
  }
}
