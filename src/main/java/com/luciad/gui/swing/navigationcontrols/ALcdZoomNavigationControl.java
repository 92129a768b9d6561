package com.luciad.gui.swing.navigationcontrols;

import com.luciad.internal.gui.swing.navigationcontrols.TLinImagePanel;
import com.luciad.io.TLcdInputStreamFactory;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.event.MouseInputAdapter;

/**
 * <p>A zoom control, consisting of a plus button, a slider with an indicator and a minus button.</p>
 *
 * <p>This class renders the zoom images, highlights the plus and minus buttons on mouse over,
 * and computes a zoom value in the range [-1, 1] from the position of the slider indicator.</p>
 *
 * <p>A derived class must implement hooks for the start and the end of the user interaction.</p>
 */
public abstract class ALcdZoomNavigationControl extends ALcdNavigationControl {

  public static final String ZOOM_COMPONENT_DIR = "zoom/";

  // Constants
  private static final int MINUS = -1;
  private static final int NONE = 0;
  private static final int PLUS = 1;

  // Panels
  private TLinImagePanel sliderPanel = new TLinImagePanel();
  private TLinImagePanel plusPanel = new TLinImagePanel();
  private TLinImagePanel minusPanel = new TLinImagePanel();
  private TLinImagePanel indicatorPanel = new TLinImagePanel() {
    @Override
    public void paint( Graphics g ) {
      AffineTransform t = ( (Graphics2D)g ).getTransform();
      t.concatenate( getIndicatorTransform() );
      ( (Graphics2D) g ).setTransform( t );
      super.paint( g );
    }
  };

  // Images
  private Image sliderInactiveImage;
  private Image sliderImage;
  private Image indicatorInactiveImage;
  private Image indicatorImage;
  private Image plusInactiveImage;
  private Image minusInactiveImage;
  private Image plusImage;
  private Image minusImage;
  private Image plusSelectedImage;
  private Image minusSelectedImage;

  // State
  private double sliderOffset;
  /**
   * Stays -1 until setup computes the value from the image heights.
   */
  private double maxY = -1;
  private double zoom;

  /**
   * Creates a new zoom control with the images of this control located in the directory <code>aImagePath</code>.
   * @param aImagePath the directory location of the zoom images.
   * @throws IOException if the images could not be loaded.
   */
  public ALcdZoomNavigationControl( String aImagePath ) throws IOException {
    super( aImagePath );
    setup();
  }

  /**
   * Loads the images of this zoom control from the folder <code>aImagePath</code>.
   * @param aImagePath the folder to load the images from.
   * @throws IOException if the images could not be loaded.
   */
  @Override
  void loadImages( String aImagePath ) throws IOException {
    TLcdInputStreamFactory iSF = new TLcdInputStreamFactory();
    sliderInactiveImage = loadImage( iSF, aImagePath + "zoom_slider_inactive.png" );
    sliderImage = loadImage( iSF, aImagePath + "zoom_slider.png" );
    indicatorInactiveImage = loadImage( iSF, aImagePath + "zoom_indicator_inactive.png" );
    indicatorImage = loadImage( iSF, aImagePath + "zoom_indicator.png" );
    plusInactiveImage = loadImage( iSF, aImagePath + "zoom_plus_inactive.png" );
    minusInactiveImage = loadImage( iSF, aImagePath + "zoom_min_inactive.png" );
    plusImage = loadImage( iSF, aImagePath + "zoom_plus.png" );
    minusImage = loadImage( iSF, aImagePath + "zoom_min.png" );
    plusSelectedImage = loadImage( iSF, aImagePath + "zoom_plus_selected.png" );
    minusSelectedImage = loadImage( iSF, aImagePath + "zoom_min_selected.png" );
  }

  /**
   * Sets up the zoom control.
   */
  private void setup() {
    setOpaque( false );
    // Stacks plus, slider and minus from top to bottom. getButtonAt, updateSliderOffset and
    // getImageHeight all assume this order.
    setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

    sliderPanel.setOpaque( false );
    indicatorPanel.setOpaque( false );
    plusPanel.setOpaque( false );
    minusPanel.setOpaque( false );

    sliderPanel.setImage( sliderInactiveImage );
    indicatorPanel.setImage( indicatorInactiveImage );
    plusPanel.setImage( plusInactiveImage );
    minusPanel.setImage( minusInactiveImage );

    JPanel panel = new JPanel();
    panel.setOpaque( false );
    panel.setLayout( new OverlayLayout( panel ) );
    // Added first so that Swing paints the indicator above the slider.
    panel.add( indicatorPanel );
    panel.add( sliderPanel );

    add( plusPanel );
    add( panel );
    add( minusPanel );

    // The travel left on each side once the indicator fits inside the slider, using integer
    // division: a slider 120 high and an indicator 21 high give 49.
    maxY = (sliderImage.getHeight( null ) - indicatorImage.getHeight( null )) / 2;

    ZoomMouseListener mouseListener = new ZoomMouseListener();
    addMouseListener( mouseListener );
    addMouseMotionListener( mouseListener );
  }

  /**
   * Returns the vertical translation transform of the indicator panel.
   * @return the vertical translation transform of the indicator panel.
   */
  private AffineTransform getIndicatorTransform() {
    // Shifts the indicator vertically by sliderOffset pixels from where the layout put it. Zero
    // leaves it in place.
    return AffineTransform.getTranslateInstance( 0, sliderOffset );
  }

  // Implementations for JComponent.

  /**
   * Enables or disables the zoom control.
   * @param enabled <code>true</code> for the zoom control to be enabled, <code>false</code> otherwise.
   */
  @Override
  public void setEnabled( boolean enabled ) {
    super.setEnabled( enabled );
    if ( enabled ) {
      sliderPanel.setImage( sliderImage );
      indicatorPanel.setImage( indicatorImage );
      plusPanel.setImage( plusImage );
      minusPanel.setImage( minusImage );
    } else {
      sliderPanel.setImage( sliderInactiveImage );
      indicatorPanel.setImage( indicatorInactiveImage );
      plusPanel.setImage( plusInactiveImage );
      minusPanel.setImage( minusInactiveImage );
    }
  }

  // Implementations for ALcdNavigationControl.

  @Override
  int getImageWidth() {
    return sliderImage.getWidth( null );
  }

  @Override
  int getImageHeight() {
    return sliderImage.getHeight( null ) + plusImage.getHeight( null ) + minusImage.getHeight( null );
  }

  @Override
  double getMaxX() {
    // The slider moves only vertically.
    return 0;
  }

  @Override
  double getMaxY() {
    return maxY;
  }

  /**
   * Returns the zoom value, in the range [-1, 1], of the most recent user interaction.
   * @return the zoom value of the most recent user interaction.
   */
  protected double getZoom() {
    return zoom;
  }

  /**
   * Sets the zoom value of the current user interaction.
   * @param aY the zoom value of the current user interaction.
   */
  private void setZoom( double aY ) {
    zoom = aY;
  }

  /**
   * Called when the user interaction with this component starts.
   */
  protected abstract void startInteraction();

  /**
   * Called when the user interaction with this component ends.
   */
  protected abstract void endInteraction();

  /**
   * Handles mouse events for this zoom navigation control.
   */
  private class ZoomMouseListener extends MouseInputAdapter {

    private boolean dragging = false;
    private int activeButton = NONE;

    @Override
    public void mouseReleased( MouseEvent e ) {
      if ( e.getModifiers() == InputEvent.BUTTON1_MASK && dragging ) {
        // The indicator returns to its rest position, but zoom keeps the last dragged value for
        // getZoom.
        sliderOffset = 0;
        dragging = false;
        endInteraction();
        repaint();
      }
      // Refreshes the button highlight, since the pointer may have moved onto or off a button
      // during the drag.
      mouseMoved( e );
    }

    @Override
    public void mouseDragged( MouseEvent e ) {
      if ( e.getModifiers() == InputEvent.BUTTON1_MASK && dragging ) {
        updateSliderOffset( e );
        repaint();
        // The zoom is negative above the slider centre, toward the plus button, and positive below
        // it.
        setZoom( sliderOffset / getMaxY() );
      }
      // Motion during a drag arrives here and not in mouseMoved, so the highlight is updated
      // explicitly.
      mouseMoved( e );
    }

    @Override
    public void mouseExited( MouseEvent e ) {
      // Keeps the highlight while dragging, because the pointer may leave the control in the
      // middle of a drag.
      if ( dragging ) {
        return;
      }

      if ( plusPanel.getImage().equals( plusSelectedImage ) ) {
        plusPanel.setImage( plusImage );
        activeButton = NONE;
        repaint();
      }
      if ( minusPanel.getImage().equals( minusSelectedImage ) ) {
        minusPanel.setImage( minusImage );
        activeButton = NONE;
        repaint();
      }
    }

    @Override
    public void mouseMoved( MouseEvent e ) {
      Point mousePosition = getMousePosition( e );
      int button = getButtonAt( mousePosition.x, mousePosition.y );
      // Images change only when the button under the pointer changes, so repeated moves within one
      // area do not repaint.
      if ( activeButton != button ) {
        switch ( button ) {
        case MINUS:
          minusPanel.setImage( minusSelectedImage );
          break;
        case PLUS:
          plusPanel.setImage( plusSelectedImage );
          break;
        default:
          plusPanel.setImage( plusImage );
          minusPanel.setImage( minusImage );
          break;
        }
        activeButton = button;
        repaint();
      }
    }

    // Get active button at this position, if any.
    private int getButtonAt( int x, int y ) {
      if ( inImage( x, y, plusSelectedImage ) ) {
        return PLUS;
      } else if ( inImage( x, y - plusSelectedImage.getHeight( null ) - sliderImage.getHeight( null ), minusSelectedImage ) ) {
        return MINUS;
      }
      return NONE;
    }

    @Override
    public void mousePressed( MouseEvent e ) {
      if ( e.getModifiers() == InputEvent.BUTTON1_MASK ) {
        // A press anywhere sets the offset, including on the plus or minus button. A press on the
        // plus button lies above the slider and clamps to -maxY, which gives zoom -1.
        updateSliderOffset( e );
        dragging = true;
        setZoom( sliderOffset / getMaxY() );
        startInteraction();
        repaint();
      }
    }
  }

  /**
   * Updates the vertical slider offset for the given {@link java.awt.event.MouseEvent}.
   * @param e the {@link java.awt.event.MouseEvent} triggering this action.
   */
  private void updateSliderOffset( MouseEvent e ) {
    Point mousePosition = getMousePosition( e );
    // Distance of the pointer from the slider centre: y 100 with a plus image 30 high and a slider
    // 120 high gives 100 - 30 - 60 = 10.
    sliderOffset = (int) ( mousePosition.getY() ) - plusImage.getHeight( this ) - sliderImage.getHeight( this ) / 2;

    // Clamping keeps sliderOffset in [-maxY, maxY], so sliderOffset / maxY stays in [-1, 1].
    if ( sliderOffset > getMaxY() ) {
      sliderOffset = getMaxY();
    } else if ( sliderOffset < -getMaxY() ) {
      sliderOffset = -getMaxY();
    }
  }
}
