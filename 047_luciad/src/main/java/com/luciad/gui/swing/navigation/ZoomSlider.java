/*
 * Builds a vertical zoom control that stacks a plus icon, a track with an overlaid indicator, and
 * a minus icon. ZoomMouseHandler turns pointer positions into a pixel offset of the indicator from
 * the track centre, clamped to getMaxY(), and into a value equal to offset over that maximum.
 * SliderOverlay paints the indicator translated by the offset. Subclasses react through
 * onDragStart and onDragEnd and read getValue. Icons start in their inactive forms, and setEnabled
 * switches all four between active and inactive.
 */
package com.luciad.gui.swing.navigation;

import com.luciad.gui.GuiIcon;
import com.luciad.gui.ScalableImageIcon;
import com.luciad.internal.gui.icon.IconPanel;
import com.luciad.io.TLcdInputStreamFactory;

import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**
 * Vertical zoom slider with a plus button, a draggable indicator and a minus button.
 * Subclasses are notified when dragging the indicator starts and ends.
 */
public abstract class ZoomSlider extends ImagePanel {

  public static final String ZOOM_PREFIX = "zoom/";

  private static final int MODE_MINUS = -1;
  private static final int MODE_NONE = 0;
  private static final int MODE_PLUS = 1;

  private final IconPanel sliderTrack = new IconPanel();
  /**
   * Package-private so ZoomMouseHandler can swap the button icons.
   */
  final IconPanel plusButton = new IconPanel();
  final IconPanel minButton = new IconPanel();
  private final IconPanel indicatorOverlay = new SliderOverlay(this);

  private GuiIcon sliderInactiveImage;
  GuiIcon sliderImage;
  private GuiIcon indicatorInactiveImage;
  private GuiIcon indicatorImage;
  private GuiIcon plusInactiveImage;
  private GuiIcon minInactiveImage;
  GuiIcon plusImage;
  GuiIcon minImage;
  GuiIcon plusSelectedImage;
  GuiIcon minSelectedImage;

  // Vertical offset of the indicator from the centre of the slider, in pixels.
  double offset;

  // Offset relative to the maximum offset, set while dragging.
  private double value;

  public ZoomSlider(String imagePackage) throws IOException {
    super(imagePackage);
    // initLayout reads the image fields, so they must already be loaded when it runs.
    initLayout();
  }

  @Override
  void loadImages(String imagePrefix) throws IOException {
    TLcdInputStreamFactory streamFactory = new TLcdInputStreamFactory();
    sliderInactiveImage = new ScalableImageIcon(imagePrefix + "zoom_slider_inactive.png");

    sliderImage = new ScalableImageIcon(imagePrefix + "zoom_slider.png");

    indicatorInactiveImage = new ScalableImageIcon(imagePrefix + "zoom_indicator_inactive.png");

    indicatorImage = new ScalableImageIcon(imagePrefix + "zoom_indicator.png");

    plusInactiveImage = new ScalableImageIcon(imagePrefix + "zoom_plus_inactive.png");

    minInactiveImage = new ScalableImageIcon(imagePrefix + "zoom_min_inactive.png");

    plusImage = new ScalableImageIcon(imagePrefix + "zoom_plus.png");

    minImage = new ScalableImageIcon(imagePrefix + "zoom_min.png");

    plusSelectedImage = new ScalableImageIcon(imagePrefix + "zoom_plus_selected.png");

    minSelectedImage = new ScalableImageIcon(imagePrefix + "zoom_min_selected.png");
  }

  private void initLayout() {
    setOpaque(false);
    // This top-to-bottom stacking is what updateOffset and the hit test assume when they subtract
    // the plus and track heights from y.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    sliderTrack.setOpaque(false);
    indicatorOverlay.setOpaque(false);
    plusButton.setOpaque(false);
    minButton.setOpaque(false);

    sliderTrack.setIcon(sliderInactiveImage);
    indicatorOverlay.setIcon(indicatorInactiveImage);
    plusButton.setIcon(plusInactiveImage);
    minButton.setIcon(minInactiveImage);

    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new OverlayLayout(panel));
    // Swing paints earlier-added children on top, so the indicator is drawn over the track.
    panel.add(indicatorOverlay);
    panel.add(sliderTrack);

    add(plusButton);
    add(panel);
    add(minButton);

    ZoomMouseHandler mouseHandler = new ZoomMouseHandler(this);
    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);
  }


  final AffineTransform createOffsetTransform() {
    return AffineTransform.getTranslateInstance(0, offset);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (enabled) {
      sliderTrack.setIcon(sliderImage);
      indicatorOverlay.setIcon(indicatorImage);
      plusButton.setIcon(plusImage);
      minButton.setIcon(minImage);
    } else {
      sliderTrack.setIcon(sliderInactiveImage);
      indicatorOverlay.setIcon(indicatorInactiveImage);
      plusButton.setIcon(plusInactiveImage);
      minButton.setIcon(minInactiveImage);
    }
  }

  @Override
  int getImageWidth() {
    return sliderImage.getIconWidth();
  }

  @Override
  int getImageHeight() {
    // Matches the three stacked icons: plus, track and minus.
    return sliderImage.getIconHeight() + plusImage.getIconHeight() + minImage.getIconHeight();
  }

  @Override
  double getMaxX() {
    // A maximum horizontal offset of zero, since the indicator moves only vertically.
    return 0;
  }

  @Override
  double getMaxY() {
    // Half the room left for the indicator inside the track; a 100-pixel track and a 20-pixel
    // indicator give 40, so the indicator moves at most 40 pixels either side of centre.
    return (sliderImage.getIconHeight() - indicatorImage.getIconHeight()) / 2;
  }

  public double getValue() {
    // Keeps the last ratio set during a drag; a release recentres offset but leaves this value as
    // it was.
    return value;
  }

  final void setValue(double aValue) {
    this.value = aValue;
  }

  protected abstract void onDragStart();

  protected abstract void onDragEnd();

  final void updateOffset(MouseEvent e) {
    // Converts pointer y into a distance from the track centre. With plus height 20 and track 100,
    // y = 90 gives an offset of 20, and y = 200 gives 130, which is clamped to 40.
    offset = (int) toComponentPoint(e).getY() - plusImage.getIconHeight() - sliderImage.getIconHeight() / 2;
    if (offset > getMaxY())
      offset = getMaxY();
    else if (offset < -getMaxY())
      offset = -getMaxY();
  }
}
