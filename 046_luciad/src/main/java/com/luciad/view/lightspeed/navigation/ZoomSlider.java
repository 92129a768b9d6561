package com.luciad.view.lightspeed.navigation;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.gui.swing.MouseUtil;
import com.luciad.internal.gui.swing.icon.IconPanel;
import com.luciad.internal.view.EdtUtil;
import com.luciad.internal.view.gxy.controls.images.ControlImages;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**
 * ZoomSlider is a vertical slider control which can be added the a Swing Container and attached to a ILspView.
 * <p>
 * The slider and the ILspView have to be constructed with a <i>minValue</i> and <i>maxValue</i>, which correspond respectively to
 * the bottom and the top of the slider. To update the zoom level, the user can either move the slider using drag and drop, or use the plus or minus buttons
 * at the ends of the slider. Clicking on plus or minus will make an animation towards its direction.
 * </p>
 * <p>
 * In this example, the slider is configured with values 1 (bottom of the slider) to 60,000,000 (top of the slider).
 * <pre>
 * ILspView view = ...; // is expected to be initialized somewhere.
 * ZoomSlider zoomSlider = new ZoomSlider(view, 1, 60000000);
 * </pre>
 * </p>
 * It is up to the user to add the ZoomSlider to the Swing container, possibly using an OverlayLayout.
 */
public class ZoomSlider extends JPanel {

  private static final Logger LOGGER = LoggerFactory.getLogger( ZoomSlider.class.getName() );

  private static final int DIRECTION_BACKWARD = -1;
  private static final int DIRECTION_FORWARD = 1;
  private static final int DIRECTION_NONE = 0;
  final IconPanel plusPanel = new IconPanel();
  final OutlinedLabel topLabel = new OutlinedLabel( plusPanel );
  private final IconPanel sliderPanel = new IconPanel();
  final IconPanel minusPanel = new IconPanel();
  private final IconPanel indicatorPanel = new TransformedPanel( this );
  final double minValue;
  final double maxValue;

  final ILspView view;

  final ILcdIcon sliderImage;
  private final ILcdIcon indicatorImage;
  final ILcdIcon plusImage, minusImage;
  private final ILcdIcon sliderImageInactive, indicatorImageInactive, plusImageInactive, minusImageInactive;
  final ILcdIcon plusImageSelected;
  final ILcdIcon minusImageSelected;
  /**
   * Slider position, from -1 at the bottom (minValue) to 1 at the top (maxValue). It starts at -1,
   * so the indicator sits at the bottom until the first drag or animation.
   */
  private double position = -1;

  /**
   * Creates a ZoomSlider for the given ILspView and the given minimum and maximum zoom levels.
   *
   * @param aView    The Lightspeed2 view on which the zoom slider will operate
   * @param minValue The minimum zoom level corresponding to the bottom of the slider
   * @param maxValue The maximum zoom level corresponding to the top of the slider
   *
   * @throws java.io.IOException If the images for the ZoomSlider could not be loaded
   */
  public ZoomSlider(ILspView aView, double minValue, double maxValue) throws IOException {
    // The default images are read from the "zoom/" subfolder of the shared control image folder.
    this( ControlImages.getImageFolder() + "zoom/", aView, minValue, maxValue );
  }

  /**
   * Creates a ZoomSlider for the given ILspView and the given minimum and maximum zoom levels.
   *
   * @param aImageFolder Path to a folder containing the images to be used in the zoom slider
   * @param aView        The Lightspeed2 view on which the zoom slider will operate
   * @param minValue     The minimum zoom level corresponding to the bottom of the slider
   * @param maxValue     The maximum zoom level corresponding to the top of the slider
   *
   * @throws java.io.IOException If the images for the ZoomSlider could not be loaded
   */
  public ZoomSlider(String aImageFolder, ILspView aView, double minValue, double maxValue) throws IOException {
    // All ten icons are loaded before the view listener is registered, so a failed load throws
    // before the view holds a reference to this slider.
    sliderImage = new TLcdImageIcon( aImageFolder + "zoom_slider.png" );
    indicatorImage = new TLcdImageIcon( aImageFolder + "zoom_indicator.png" );
    plusImage = new TLcdImageIcon( aImageFolder + "zoom_plus.png" );
    minusImage = new TLcdImageIcon( aImageFolder + "zoom_min.png" );

    sliderImageInactive = new TLcdImageIcon( aImageFolder + "zoom_slider_inactive.png" );
    indicatorImageInactive = new TLcdImageIcon( aImageFolder + "zoom_indicator_inactive.png" );
    plusImageInactive = new TLcdImageIcon( aImageFolder + "zoom_plus_inactive.png" );
    minusImageInactive = new TLcdImageIcon( aImageFolder + "zoom_min_inactive.png" );

    plusImageSelected = new TLcdImageIcon( aImageFolder + "zoom_plus_selected.png" );
    minusImageSelected = new TLcdImageIcon( aImageFolder + "zoom_min_selected.png" );

    view = aView;

    // Visibility is re-evaluated only when the view fires a property change, on any property.
    // Until then the panel keeps its default visibility.
    view.addPropertyChangeListener( ( evt ) -> EdtUtil.runOnEdt( () -> {
      // The slider is only shown for 3D views.
      setVisible( aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D );
    } ) );
    // ZoomAnimation divides by maxValue - minValue, so equal bounds give a NaN slider position
    // there.
    this.minValue = minValue;
    this.maxValue = maxValue;
    initComponents();
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension preferredSize = super.getPreferredSize();
    // Tall enough for all stacked components
    int panelsHeight = topLabel.getPreferredSize().height + plusPanel.getPreferredSize().height + sliderPanel.getPreferredSize().height + minusPanel.getPreferredSize().height;
    preferredSize.height = Math.max( preferredSize.height, panelsHeight );
    return preferredSize;
  }

  /**
   * This is half the indicator's travel in pixels, and position 1 or -1 maps to plus or minus this
   * offset from the track center. The subtraction and halving are int arithmetic, so odd
   * differences truncate: 201 - 20 gives 90, not 90.5.
   */
  final double getMaxY() {
    return ( sliderImage.getIconHeight() - indicatorImage.getIconHeight() ) / 2;
  }

  /**
   * Enables or disables the ZoomSlider. When disabled, each component of the ZoomSlider will be painted in grey and the behavior of the slider
   * will be disabled.
   *
   * @param aEnabled true if the slider should be enabled, false otherwise.
   */
  @Override
  public void setEnabled(boolean aEnabled) {
    super.setEnabled( aEnabled );
    if ( aEnabled ) {
      topLabel.setEnabled( true );

      sliderPanel.setIcon( sliderImage );
      indicatorPanel.setIcon( indicatorImage );

      plusPanel.setIcon( plusImage );
      minusPanel.setIcon( minusImage );
    }
    else {
      topLabel.setEnabled( false );

      sliderPanel.setIcon( sliderImageInactive );
      indicatorPanel.setIcon( indicatorImageInactive );

      plusPanel.setIcon( plusImageInactive );
      minusPanel.setIcon( minusImageInactive );
    }
  }

  /**
   * Initialisation method that fills and prepares all necessary components
   */
  private void initComponents() {
    // The add order matters in two places. In the OverlayLayout, the indicator is added before the
    // track, so Swing paints it on top. The BoxLayout order (label, plus, track, minus) is assumed
    // by the pixel offsets in SliderMouseHandler's hit tests and position computation.
    setOpaque( false );
    setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
    plusPanel.setOpaque( false );
    sliderPanel.setOpaque( false );
    minusPanel.setOpaque( false );
    indicatorPanel.setOpaque( false );

    plusPanel.setIcon( plusImage );
    sliderPanel.setIcon( sliderImage );
    minusPanel.setIcon( minusImage );
    indicatorPanel.setIcon( indicatorImage );

    JPanel sliderContainer = new JPanel();
    sliderContainer.setOpaque( false );
    sliderContainer.setLayout( new OverlayLayout( sliderContainer ) );
    sliderContainer.add( indicatorPanel );
    sliderContainer.add( sliderPanel );

    add( topLabel );
    add( plusPanel );
    add( sliderContainer );
    add( minusPanel );

    // One handler on the whole panel handles the buttons and the track. Points are converted to
    // this panel's coordinates via toLocalPoint.
    SliderMouseHandler l = new SliderMouseHandler( this );
    addMouseListener( l );
    addMouseMotionListener( l );

    doLayout();
    updateUI();
  }

  /**
   * Create the transformation that moves the indicator. The y offset corresponds to the position relative to the
   * center of the slider.
   *
   * @return the transform
   */
  final AffineTransform getTranslationTransform() {
    // Screen y grows downward, so a positive position moves the indicator up. Example: maxY 90 and
    // position 0.5 give a translation of (0, -45).
    return AffineTransform.getTranslateInstance( 0, -position * getMaxY() );
  }

  /**
   * Gets the slider's position
   *
   * @return The slider's position. This value is between 1 and -1.
   */
  protected double getPosition() {
    return position;
  }

  /**
   * Sets the slider's posision
   *
   * @param aPosition The slider's position. This value should be between 1 and -1.
   */
  final void setPosition(double aPosition) {
    // No clamping is done here. Callers must keep the value within [-1, 1]: updatePosition clamps
    // it, and ZoomAnimation derives it from a clamped zoom level.
    position = aPosition;
  }

  /**
   * Updates the zoom level corresponding with the slider's position
   */
  final void applyPosition() {
    // Linear map from [-1, 1] to [minValue, maxValue]. Example: min 1, max 60,000,000 and position
    // 0 give 30,000,000.5.
    view.setAltitudeExaggerationFactor( ( position + 1 ) / 2 * ( maxValue - minValue ) + minValue );
  }

  Point toLocalPoint(MouseEvent e) {
    return MouseUtil.toComponentPoint( e, this );
  }

  boolean isOverImage(int aX, int aY, ILcdIcon aButtonImage) {
    return MouseUtil.isInsideIcon( aX, aY, aButtonImage );
  }

}
