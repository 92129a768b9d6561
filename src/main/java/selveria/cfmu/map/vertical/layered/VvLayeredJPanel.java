/*
 * Vertical profile panel whose model and renderer come from a TVVLayered that holds its layers.
 * Layer add, move and remove calls are forwarded there and reported to IVVLayeredListener
 * instances. Painting goes through an off-screen cache image. paintComponent redraws the profile
 * into it only when the image is too small, the panel size changed, or repaintNeeded was set. A
 * layer change, a layer visibility event or one of the overridden view setters sets repaintNeeded.
 * The controller's overlay is drawn on top after every paint, so it can change without redrawing
 * the profile.
 */
package selveria.cfmu.map.vertical.layered;

import com.luciad.view.vertical.TLcdDefaultVVGridLineOrdinateProvider;
import com.luciad.view.vertical.TLcdDefaultVVGridRenderer;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.vertical.controller.VvController;
import selveria.cfmu.map.vertical.gui.VvAltitudePanel;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.model.MainProfile;
import selveria.cfmu.map.vertical.renderer.MainProfileRenderer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Layered vertical Profile
 */
public class VvLayeredJPanel
    extends TLcdVVJPanel
    implements VvLayered {

  private final static long serialVersionUID = 2055579948263920186L;
  private static final Logger LOG = new Logger(VvLayeredJPanel.class);

  /**
   * Supplies the model and renderer installed in the constructor and owns the layer list.
   */
  private TVVLayered vvLayered;

  private Vector<IVVLayeredListener> layeredListeners = new Vector<IVVLayeredListener>();
  private MyLayerPropertyChangeListener layerPropertyChangeListener = new MyLayerPropertyChangeListener();

  /**
   * Current off-screen image; it is the pool's image and is swapped only when the panel outgrows
   * it.
   */
  private BufferedImage cacheImage = null;
  /**
   * Starts true so the first paint draws the profile; changes that alter the picture set it, and a
   * redraw clears it.
   */
  private boolean repaintNeeded = true;
  private ImagePool imagePool = new ImagePool();
  /**
   * Size the cache was last painted for; -1 never matches a real size.
   */
  private int lastWidth = -1;
  private int lastHeight = -1;

  private TVVLeftRightOffsetRangeSliderJPanel leftRightOffsetRangeSliderJPanel;
  private VvAltitudePanel altitudeRangeSliderJPanel;
  private VvController vvController;

  // Constructor
  public VvLayeredJPanel() {
    // The layered object must exist before its model and renderer can be installed on this panel.
    vvLayered = new TVVLayered(this);
    setVVModel(vvLayered.getVVModel());
    setVVRenderer(vvLayered.getVVRenderer());

    // Controller
    vvController = new VvController(this);
    // The same controller takes mouse input and paints its overlay in paintComponent.
    addMouseListener(vvController);
    addMouseMotionListener(vvController);

    // By default this VVJpanel uses the "MainProfile" grid renderer and ordinate provider but we don't want them
    setVVGridRenderer(new MyDummyRenderer());
    // MyDummyRenderer paints no grid lines, sub-grid lines or ordinate labels.
    setVVGridLineOrdinateProvider(new TLcdDefaultVVGridLineOrdinateProvider());
  }

  public TVVLabelBoundsCollection getLabelBoundsCollection() {
    return vvLayered.getLabelBoundsCollection();
  }

  public VvAltitudePanel getAltitudeRangeSliderJPanel() {
    return altitudeRangeSliderJPanel;
  }

  public void setAltitudeRangeSliderJPanel(VvAltitudePanel aAltitudeRangeSliderJPanel) {
    this.altitudeRangeSliderJPanel = aAltitudeRangeSliderJPanel;
  }

  public TVVLeftRightOffsetRangeSliderJPanel getLeftRightOffsetRangeSliderJPanel() {
    return leftRightOffsetRangeSliderJPanel;
  }

  public void setLeftRightOffsetRangeSliderJPanel(TVVLeftRightOffsetRangeSliderJPanel aLeftRightOffsetRangeSliderJPanel) {
    this.leftRightOffsetRangeSliderJPanel = aLeftRightOffsetRangeSliderJPanel;
  }

  public void setVvController(VvController aController) {
    // Only the field changes: the mouse listeners added in the constructor stay on the earlier
    // controller, while paintComponent, setMainProfileModel and dispose use this one.
    vvController = aController;
  }

  public TVVLayered getVVLayered() {
    return vvLayered;
  }

  @Override
  public VvLayer getLayer(int aLayerIndex) {
    return vvLayered.getVVLayer(aLayerIndex);
  }

  @Override
  public int layerCount() {
    return vvLayered.layerCount();
  }

  @Override
  public void moveLayerAt(final int aIndex, final VvLayer aLayer) {
    // moveVVLayer takes the layer first, then the index. Event type 0 marks a move; add, remove
    // and remove-all use 1, 2 and 3.
    vvLayered.moveVVLayer(aLayer, aIndex);
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("Layer [" + aLayer.getLabel() + "] moved at index [" + aIndex + "].");
    }
    repaintNeeded = true;
    notifyLayeredListeners(0, aLayer);
  }

  @Override
  public void addLayer(VvLayer aLayer) {
    // The property listener is attached before the layer is added, so the layer's visibility
    // changes invalidate the cache.
    aLayer.addPropertyChangeListener(layerPropertyChangeListener);
    vvLayered.addVVLayer(aLayer);
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("Layer [" + aLayer.getLabel() + "] added, [" + this.layerCount() + "] layers in total.");
    }
    repaintNeeded = true;
    notifyLayeredListeners(1, aLayer);
  }

  public void removeLayer(VvLayer aLayer) {
    // Detaching the listener stops a removed layer from forcing repaints of this panel.
    aLayer.removePropertyChangeListener(layerPropertyChangeListener);
    vvLayered.removeVVLayer(aLayer);
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("Layer [" + aLayer.getLabel() + "] removed, [" + this.layerCount() + "] layers in total.");
    }
    repaintNeeded = true;
    notifyLayeredListeners(2, aLayer);
  }

  @Override
  public void removeAllLayers() {
    // Always removes index 0 until none remain, detaching each layer's listener; listeners then
    // get one type-3 event with a null layer rather than one per layer.
    while (vvLayered.layerCount() != 0) {
      VvLayer vvLayer = vvLayered.getVVLayer(0);
      vvLayer.removePropertyChangeListener(layerPropertyChangeListener);
      vvLayered.removeVVLayer(vvLayer);
    }
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("All Layers removed, [" + this.layerCount() + "] layers in total.");
    }
    repaintNeeded = true;
    notifyLayeredListeners(3, null);
  }

  @Override
  public void addLayeredListener(final IVVLayeredListener aVVLayeredListener) {
    layeredListeners.add(aVVLayeredListener);
  }

  @Override
  public void removeLayeredListener(final IVVLayeredListener aVVLayeredListener) {
    layeredListeners.remove(aVVLayeredListener);
  }

  /**
   * Marks the cache stale; without aRepaint, the redraw waits for the next paint request.
   */
  public void invalidate(final boolean aRepaint) {
    repaintNeeded = true;
    if (aRepaint) {
      repaint();
    }
  }

  @Override
  public void paintComponent(final Graphics g) {
    // The check may replace cacheImage, so it has to run before anything draws into the image.
    if (!isCacheImageValidSFCT()) {
      // paint the profile into the cache image and remember the size it was painted for
      super.paintComponent(cacheImage.getGraphics());
      lastWidth = getWidth();
      lastHeight = getHeight();
      repaintNeeded = false;
    }
    // The cache image can now be drawn.
    g.drawImage(cacheImage, 0, 0, null);
    // The overlay is drawn after the cached image on every paint, so it never ends up inside the
    // cache.
    vvController.paint(g);
  }

  @Override
  public void setAdjustBottomGridLineWhenEqual(boolean aBoolean) {
    // This and the view setters overridden below mark the cache stale before delegating; otherwise
    // paintComponent would keep showing the old image.
    repaintNeeded = true;
    super.setAdjustBottomGridLineWhenEqual(aBoolean);
  }

  @Override
  public void setAdjustTopGridLineWhenEqual(boolean aBoolean) {
    repaintNeeded = true;
    super.setAdjustTopGridLineWhenEqual(aBoolean);
  }

  @Override
  public void setEndingPointIndex(int aEndingPointIndex) {
    repaintNeeded = true;
    super.setEndingPointIndex(aEndingPointIndex);
  }

  @Override
  public void setLeftOffset(final double aLeftOffset) {
    repaintNeeded = true;
    super.setLeftOffset(aLeftOffset);
  }

  public void setMainProfileModel(final MainProfile aVVMainProfileModel) {
    // The same profile goes to the layered object for drawing and to the controller.
    vvLayered.setVVMainProfileModel(aVVMainProfileModel);
    vvController.setMainProfile(aVVMainProfileModel);
  }

  public void setMainProfileRenderer(final MainProfileRenderer aVVMainProfileRenderer) {
    vvLayered.setVVMainProfileRenderer(aVVMainProfileRenderer);
  }

  @Override
  public void setRightOffset(final double aRightOffset) {
    repaintNeeded = true;
    super.setRightOffset(aRightOffset);
  }

  @Override
  public void setStartingPointIndex(int aStartingPointIndex) {
    repaintNeeded = true;
    super.setStartingPointIndex(aStartingPointIndex);
  }

  @Override
  public void setTopBottomOffsets(final double aTopOffset, final double aBottomOffset, boolean aRepaint) {
    repaintNeeded = true;
    super.setTopBottomOffsets(aTopOffset, aBottomOffset, aRepaint);
  }

  @Override
  public void setVerticalCursorVisible(boolean aBoolean) {
    repaintNeeded = true;
    super.setVerticalCursorVisible(aBoolean);
  }

  private void notifyLayeredListeners(final int aType, final VvLayer aLayer) {
    // A new TVVLayeredEvent is built for each listener, in the order they were added.
    Enumeration<IVVLayeredListener> lEnum = layeredListeners.elements();
    while (lEnum.hasMoreElements()) {
      lEnum.nextElement().layeredStateChanged(new TVVLayeredEvent(aType, aLayer));
    }
  }

  // Replaces the cache image as a side effect when it is too small for the panel
  private boolean isCacheImageValidSFCT() {
    // A missing or too small image is replaced first. A changed size forces a redraw even when the
    // image is big enough. Otherwise repaintNeeded alone decides.
    if (imagePool.isImageInValid()) {
      cacheImage = imagePool.getNewImage();
      return false;
    } else {
      if ((lastWidth != getWidth()) || (lastHeight != getHeight())) {
        return false;
      } else {
        return !repaintNeeded;
      }
    }
  }

  // Class: MyDummyRenderer
  private class MyDummyRenderer
      extends TLcdDefaultVVGridRenderer {
    public void paintGridLine(Graphics g, int startX, int startY, int endX, int endY) {
      // just never paint
    }

    public void paintOrdinateLabel(double ordinate, double relativeOrdinate, Graphics g, int x, int y, int justification) {
    }

    public void paintSubGridLine(Graphics g, int startX, int startY, int endX, int endY) {
    }
  }

  // Class: MyLayerPropertyChangeListener
  private class MyLayerPropertyChangeListener
      implements PropertyChangeListener {
    public void propertyChange(final PropertyChangeEvent aEvent) {
      // A null property name, which under the JavaBeans convention means an unspecified change, or
      // a visible change invalidates and repaints; other properties are ignored.
      if ((aEvent.getPropertyName() == null) || ("visible".equals(aEvent.getPropertyName()))) {
        invalidate(true);
      }
    }
  }

  // Class: ImagePool
  private class ImagePool {
    /**
     * Starts at 500 by 500 ARGB and only ever grows.
     */
    private BufferedImage fImage = new BufferedImage(500, 500, BufferedImage.TYPE_INT_ARGB);

    public ImagePool() {
    }

    public BufferedImage getNewImage() {
      // The current image is returned without resizing when it already covers the panel.
      if ((getWidth() > fImage.getWidth()) || (getHeight() > fImage.getHeight())) {
        int lWidth = fImage.getWidth();
        // Width and height double independently until they cover the panel; a 1200 by 300 panel
        // turns 500 by 500 into 2000 by 500.
        while (getWidth() > lWidth) {
          lWidth *= 2;
        }

        int lHeight = fImage.getHeight();
        while (getHeight() > lHeight) {
          lHeight *= 2;
        }
        fImage = new BufferedImage(lWidth, lHeight, BufferedImage.TYPE_INT_ARGB);
      }
      return fImage;
    }

    public boolean isImageInValid() {
      // A panel smaller than the image keeps using it; only a missing image, or one smaller than
      // the panel in either dimension, counts as invalid.
      return ((cacheImage == null) ||
              (getWidth() > cacheImage.getWidth()) ||
              (getHeight() > cacheImage.getHeight()));
    }
  }

  /**
   * Cleanup
   */
  public void dispose() {
    // Releases in turn the layered object, child slider panels, cache image, listeners and
    // controller mouse hooks, then clears the superclass's model and renderers.
    if (vvLayered != null) {
      vvLayered.dispose();
      vvLayered = null;
    }
    if (altitudeRangeSliderJPanel != null) {
      remove(altitudeRangeSliderJPanel);
    }
    altitudeRangeSliderJPanel = null;

    if (cacheImage != null) {
      cacheImage.flush();
      cacheImage = null;
    }
    imagePool = null;

    if (layeredListeners != null) {
      layeredListeners.clear();
      layeredListeners = null;
    }
    layerPropertyChangeListener = null;

    if (leftRightOffsetRangeSliderJPanel != null) {
      remove(leftRightOffsetRangeSliderJPanel);
      leftRightOffsetRangeSliderJPanel.dispose();
      leftRightOffsetRangeSliderJPanel = null;
    }

    if (vvController != null) {
      removeMouseMotionListener(vvController);
      removeMouseListener(vvController);
      vvController = null;
    }

    setVVModel(null);
    setVVRenderer(null);
    setVVGridRenderer(null);
    setVVXAxisRenderer(null);
  }
}
