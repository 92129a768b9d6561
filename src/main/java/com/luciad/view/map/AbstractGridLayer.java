package com.luciad.view.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.gxy.TLinGXYLayerUtil;
import com.luciad.internal.view.map.grid.GridOverlayLabel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Abstract layer of the grid layers families. This class provides some basic painting mechanism,
 * overlay label support, label and icon support.
 */

abstract class AbstractGridLayer {

  private final ILcdLogger fLogger;

  private ILcdIcon icon;
  private String label;
  private final ILcdGXYLayer layer;
  private GridLayerPainter painter = null;

  /**
   * Insertion order is kept, so overlay labels are painted in the order they were added. Each key
   * is allowed only once.
   */
  private final Map<Object, OverlayLabelInfo> overlayLabels = new LinkedHashMap<Object, OverlayLabelInfo>();

  private static class OverlayLabelInfo {
    private final GridOverlayLabel label;
    private final TLcdOverlayLayout.Location location;

    private OverlayLabelInfo(GridOverlayLabel aLabel, TLcdOverlayLayout.Location aLocation) {
      label = aLabel;
      location = aLocation;
    }
  }

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  public AbstractGridLayer(ILcdGXYLayer aLayerToSupport) {
    fLogger = TLcdLoggerFactory.getLogger(aLayerToSupport.getClass().getName());
    layer = aLayerToSupport;
  }

  /**
   * Creates and returns the {@link GridLayerPainter} that is used to paint this grid layer.
   *
   * @return the painter.
   */
  protected abstract GridLayerPainter createPainter();

  /**
   * Adds a PropertyChangeListener to the layer.
   *
   * @param aPropertyChangeListener the listener.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Adds a label positioned in an overlay region of the view.
   *
   * @param aOverlayLabelBuilder the key under which the label is registered.
   * @param aOverlayLabel        a label
   * @param aLocation            the location of the label
   * @throws IllegalArgumentException if the location is not supported or the builder was already added.
   */
  public void addOverlayLabel(Object aOverlayLabelBuilder,
                              GridOverlayLabel aOverlayLabel,
                              TLcdOverlayLayout.Location aLocation) {
    // Overlay labels need a positioned region, so the FULL_EXTENT and NO_LAYOUT locations are
    // refused.
    if (aLocation == TLcdOverlayLayout.Location.FULL_EXTENT || aLocation == TLcdOverlayLayout.Location.NO_LAYOUT) {
      throw new IllegalArgumentException("Location '" + aLocation + "' is no supported");
    }
    OverlayLabelInfo previousInfo = overlayLabels.get(aOverlayLabelBuilder);
    if (previousInfo != null) {
      throw new IllegalArgumentException(
          "The same TLcdMGRSGridOverlayLabelBuilder instance can only be added once.");
    }

    OverlayLabelInfo overlayLabelInfo = new OverlayLabelInfo(aOverlayLabel, aLocation);
    overlayLabels.put(aOverlayLabelBuilder, overlayLabelInfo);
  }

  /**
   * Removes the given overlay label.
   *
   * @param aOverlayLabelBuilder the overlay label builder to remove.
   */
  public void removeOverlayLabel(Object aOverlayLabelBuilder) {
    overlayLabels.remove(aOverlayLabelBuilder);
  }

  /**
   * Signals the current painter of this layer to abort painting as soon as possible.
   */
  public void stopPainting() {
    // The field is read once into a local, so a concurrent resetPainter() cannot null it between
    // the check and the call.
    GridLayerPainter currentPainter = painter;
    if (currentPainter != null) {
      currentPainter.setAborted(true);
    }
  }

  /**
   * Returns the label associated to this layer. This allows a richer customization of the look and feel for this layer in the view layer (like a checkbox).
   *
   * @return the label.
   */
  public String getLabel() {
    return label;
  }

  /**
   * Sets the label associated to this layer. This allows a richer customization of the look and feel for this layer in the view layer (like a checkbox). If the label has changed
   * then it fires a property change event with "label" as the name.
   *
   * @param aLabel the label.
   */
  public void setLabel(String aLabel) {
    // An event fires only on a real change, including a change to or from null. Setting the same
    // value fires nothing.
    if ((label != null && !label.equals(aLabel)) ||
        (label == null && aLabel != null)) {
      String old_value = label;
      label = aLabel;
      fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "label", old_value, label));
    }
  }

  /**
   * Returns the icon associated to this layer. This allows a richer customization of the look and feel for this layer in the view layer (like a checkbox).
   *
   * @return the icon.
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets the icon associated to this layer. This allows a richer customization of the look and feel for this layer in the view layer (like a checkbox). If the icon has changed
   * then it fires a property change event with "icon" as the name.
   *
   * @param aIcon the icon.
   */
  public void setIcon(ILcdIcon aIcon) {
    ILcdIcon old_icon = icon;
    icon = aIcon;
    // A null-to-null change fires nothing. A non-null old icon always fires an event, even when it
    // equals the new one.
    if ((icon != null && !icon.equals(old_icon)) || old_icon != null) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "icon", old_icon, aIcon);
      fPropertyChangeSupport.firePropertyChange(event);
    }
  }

  /**
   * Returns the scale range in which this grid layer will be painted.
   *
   * @return the scale range for this layer (can be null).
   */
  public ILcdInterval getScaleRange() {
    return getPainter().getScaleRange();
  }

  /**
   * Returns the view scale range in which this layer's labels will be painted.
   *
   * @return the scale range for this layer's labels (can be null).
   */
  public ILcdInterval getLabelScaleRange() {
    return getPainter().getLabelScaleRange();
  }

  private GridLayerPainter getPainter() {
    // The painter is created lazily on first use. After resetPainter() the next call builds a
    // fresh one.
    if (painter == null) {
      painter = createPainter();
    }
    return painter;
  }

  /**
   * Resets the painter for this layer, so that the next paint operation creates a new painter. Subclasses should call this
   * method if they have changed parameterization which is used to paint this layer.
   */
  public void resetPainter() {
    painter = null;
  }

  /**
   * Paints this layer in the given Graphics object.
   *
   * @param aGraphics       the Graphics object to paint in.
   * @param aMode           the mode the data should be painted.
   * @param aGXYView        the view in which to paint.
   * @param aModelReference the target model reference of painting styles.
   */
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView, ILcdModelReference aModelReference) {
    long start_time = System.currentTimeMillis();
    // Nothing is painted when bit 0x2 is set without bit 0x1.
    if ((aMode & 1) == 0 &&
        ((aMode & 2) != 0)) {
      return;
    }

    GridLayerPainter currentPainter = getPainter();
    // A flag set by an earlier stopPainting() is cleared, so each paint starts unaborted.
    currentPainter.setAborted(false);

    double scale = TLinGeodeticGridReferenceUtil.getScaleInModelUnit(aGXYView, aModelReference);
    boolean paintBodies = (aMode & 4) != 0;
    // Labels are painted only when bit 0x10 is set and the layer itself is labeled.
    boolean paintLabels = (aMode & 0x10) != 0 && layer.isLabeled();
    if (!isVisibleAtScale(scale, currentPainter) || (!paintBodies && !paintLabels)) {
      // The painter won't do anything, so don't even try it.
      return;
    }

    ILcdGXYContext context = new TLcdGXYContext(aGXYView, layer);
    // The model must implement ILcdBounded, otherwise this cast throws an exception.
    ILcdBounded model = (ILcdBounded) layer.getModel();
    Rectangle viewClip = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
    ILcdBounds modelClip = TLinGXYLayerUtil.computeModelClip(context, viewClip, model.getBounds());
    if (modelClip == null) {
      // The layer is outside the view.
      return;
    }

    if (paintBodies) {
      // For example, mode 1|4 = 5 gives painter mode 0x10|1 = 0x11.
      int painterMode = toBodyPaintMode(aMode) | toBodyEditMode(aMode);
      currentPainter.paintBodies(aGraphics, painterMode, modelClip, context);
    }

    if (paintLabels) {
      int labelPainterMode = toLabelPaintMode(aMode) | toLabelPresenceMode(aMode);
      currentPainter.paintLabels(aGraphics, labelPainterMode, modelClip, context);
      // Overlay labels are drawn only when labels are painted, after the grid labels, so they
      // appear on top.
      for (OverlayLabelInfo overlayLabelInfo : overlayLabels.values()) {
        overlayLabelInfo.label.paint(overlayLabelInfo.location, aGraphics, context, aModelReference);
      }
    }

    long end_time = System.currentTimeMillis();
    if (fLogger.isTraceEnabled()) {
      fLogger.trace("  <" + getLabel() + "> [" + TLcdGXYLayer.modeToString(aMode) +
                    "] painted in " + (end_time - start_time) + " ms");
    }
  }

  // Translates the layer mode bits into the painter's mode bits.
  private int toBodyPaintMode(int aLayerMode) {
    int result = 0;
    if ((aLayerMode & 1) != 0) {
      result |= 0x10;
    }
    if ((aLayerMode & 2) != 0) {
      result |= 0x20;
    }
    return result;
  }

  private int toBodyEditMode(int aLayerMode) {
    int result = 0;
    if ((aLayerMode & 4) != 0) {
      result |= 1;
    }
    // Bit 0x8 turns into painter bit 2 only when the layer is both editable and supports editing.
    if ((aLayerMode & 8) != 0 &&
        layer.isEditable() && layer.isEditableSupported()) {
      result |= 2;
    }
    return result;
  }

  private int toLabelPaintMode(int aLayerMode) {
    int result = 0;
    if ((aLayerMode & 1) != 0) {
      result |= 0x10;
    }
    if ((aLayerMode & 2) != 0) {
      result |= 0x20;
    }
    return result;
  }

  private int toLabelPresenceMode(int aLayerMode) {
    int result = 0;
    // Either label bit, 0x10 or 0x20, maps to painter presence bit 1.
    if ((aLayerMode & 0x10) != 0 ||
        (aLayerMode & 0x20) != 0) {
      result |= 1;
    }
    return result;
  }

  private boolean isVisibleAtScale(double aScale, GridLayerPainter aPainter) {
    ILcdInterval scaleRange = aPainter.getScaleRange();
    // A null range from getScaleRange() means the layer is visible at every scale. That check goes
    // through getPainter(), which returns the same painter that was passed in.
    return layer.isVisible() && ((getScaleRange() == null) || (scaleRange.getMin() <= aScale) && (scaleRange.getMax() >= aScale));
  }
}
