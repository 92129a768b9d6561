package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.DeviceScale;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.SelectionListener;
import com.luciad.util.ILcdInterval;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * <p>
 * A <code>GXYLayer</code> implementation which enables color indexing for any other layer.
 * </p>
 * <p>
 * All functionality is delegated to the wrapped layer. For the matching paint modes, the wrapped
 * layer is painted into an off screen image with an indexed color model, where every painted
 * object increments the color index of the pixels it covers. That image is then drawn.
 * </p>
 */
public class IndexedColorGXYLayer implements ILcdGXYLayer {

  private ILcdGXYLayer wrappedLayer;
  /**
   * Off screen image reused between paints. It is rebuilt when the device size changes or the
   * color model is replaced.
   */
  private BufferedImage cachedImage;
  private IndexColorModel colorModel;

  /**
   * Creates a new <code>IndexedColorGXYLayer</code> around the given
   * <code>wrappedLayer</code>.
   *
   * @param wrappedLayer A <code>GXYLayer</code> which should render using
   *                     indexed colors.
   * @param colorModel   The color model to use when rendering the
   *                     layer to an off screen buffer.
   */
  public IndexedColorGXYLayer(ILcdGXYLayer wrappedLayer,
                              IndexColorModel colorModel) {
    // All layer behaviour except the indexed paint is forwarded to this layer.
    this.wrappedLayer = wrappedLayer;
    this.colorModel = colorModel;
  }

  /**
   * Returns the layer to which this layer delegates all functionality.
   *
   * @return The wrapped <code>GXYLayer</code>.
   */
  public ILcdGXYLayer getGXYLayer() {
    return wrappedLayer;
  }

  /**
   * Returns the color model used when rendering the layer to an off
   * screen raster.
   *
   * @return The color model.
   */
  public IndexColorModel getColorModel() {
    return colorModel;
  }

  /**
   * Sets the color model which will be used when rendering this layer
   * to an off screen surface.
   *
   * @param colorModel The color model used on the off screen surface.
   */
  public void setColorModel(IndexColorModel colorModel) {
    this.colorModel = colorModel;
    // Forget the cached image so that it is recreated with the new color model.
    this.cachedImage = null;
  }

  @Override
  public void paint(Graphics graphics, int aLabelPlacement, ILcdGXYView aView) {
    // The off screen path is taken only when bit value 4 is set and bit value 2 is clear. Every
    // other mode paints straight through.
    if ((aLabelPlacement & 4) != 0 && (aLabelPlacement & 2) == 0) {
      // Paint objects and features into a separate image and then paint that image into the Graphics
      // object.

      // The device scale is recalculated every time we paint.
      double scale = DeviceScale.getScale(graphics);
      // The image is sized in device pixels. For example, an 800x600 view at scale 1.5 gives a
      // 1200x900 image.
      int width = (int) (aView.getWidth() * scale);
      int height = (int) (aView.getHeight() * scale);

      // The image is recreated only when it is missing or the device size differs, so it is not
      // reallocated on every paint.
      if (cachedImage == null || cachedImage.getWidth() != width || cachedImage.getHeight() != height) {
        // Create the off screen image at the full (scaled) view size.
        cachedImage = new BufferedImage(
            colorModel,
            colorModel.createCompatibleWritableRaster(width, height),
            colorModel.isAlphaPremultiplied(),
            null);
      }

      Graphics2D g = (Graphics2D) cachedImage.getGraphics();
      // The wrapped layer paints in view coordinates. This scale maps them onto the device sized
      // image.
      g.scale(scale, scale);
      try {
        Rectangle clip = graphics.getClipBounds();
        if (clip != null) {
          // Restrict the off screen painting to the clip of the target graphics.
          g.setClip(clip.x, clip.y, clip.width, clip.height);
        }
        // First every covered pixel is reset to index zero, then each painted object adds one to
        // the pixels it covers. Swapping these steps would leave counts from the previous paint.
        g.setComposite(new FillComposite());
        // The fill only reaches pixels inside the clip set above.
        g.fillRect(0, 0, width, height);
        g.setComposite(new IncrementComposite());
        wrappedLayer.paint(g, aLabelPlacement, aView);
        AffineTransform oldTransform = ((Graphics2D) graphics).getTransform();
        ((Graphics2D) graphics).scale(1.0 / scale, 1.0 / scale);
        // The image is drawn at the unscaled device resolution, because the target graphics has
        // just been scaled by the inverse factor.
        graphics.drawImage(cachedImage, 0, 0, null);
        ((Graphics2D) graphics).setTransform(oldTransform);
      } finally {
        // Disposes only the off screen graphics. The caller's graphics has its transform restored above.
        g.dispose();
      }
    } else {
      // Call the wrapped layer's paint method for all other cases.
      wrappedLayer.paint(graphics, aLabelPlacement, aView);
    }
  }

  @Override
  public int applyOnInteract(ILcdFunction aApplicable, Rectangle aView, boolean aBoundsChanged, ILcdGXYView aGXYView) {
    return wrappedLayer.applyOnInteract(aApplicable, aView, aBoundsChanged, aGXYView);
  }

  @Override
  public ILcdBounds getBounds(int aLabelPlacement, ILcdGXYView aView) throws TLcdNoBoundsException {
    return wrappedLayer.getBounds(aLabelPlacement, aView);
  }

  @Override
  public void stopPainting() {
    wrappedLayer.stopPainting();
  }

  @Override
  public ILcdInterval getScaleRange() {
    return wrappedLayer.getScaleRange();
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return wrappedLayer.getLabelScaleRange();
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aInterface) {
    return wrappedLayer.getGXYPainter(aInterface);
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aInterface) {
    return wrappedLayer.getGXYEditor(aInterface);
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aInterface) {
    return wrappedLayer.getGXYLabelPainter(aInterface);
  }

  @Override
  public GXYPen getGXYPen() {
    return wrappedLayer.getGXYPen();
  }

  @Override
  public ILcdIcon getIcon() {
    return wrappedLayer.getIcon();
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return wrappedLayer.getModelXYWorldTransfoClass();
  }

  @Override
  public boolean isLabeledSupported() {
    return wrappedLayer.isLabeledSupported();
  }

  @Override
  public boolean isLabeled() {
    return wrappedLayer.isLabeled();
  }

  @Override
  public void setLabeled(boolean aLabeled) {
    wrappedLayer.setLabeled(aLabeled);
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    wrappedLayer.setIcon(aIcon);
  }

  @Override
  public ILcdModel getModel() {
    return wrappedLayer.getModel();
  }

  @Override
  public String getLabel() {
    return wrappedLayer.getLabel();
  }

  @Override
  public void setLabel(String aLabel) {
    wrappedLayer.setLabel(aLabel);
  }

  @Override
  public boolean isVisible() {
    return wrappedLayer.isVisible();
  }

  @Override
  public void setVisible(boolean aVisible) {
    wrappedLayer.setVisible(aVisible);
  }

  @Override
  public boolean isSelectableSupported() {
    return wrappedLayer.isSelectableSupported();
  }

  @Override
  public boolean isSelectable() {
    return wrappedLayer.isSelectable();
  }

  @Override
  public void setSelectable(boolean aSelectable) {
    wrappedLayer.setSelectable(aSelectable);
  }

  @Override
  public boolean isEditableSupported() {
    return wrappedLayer.isEditableSupported();
  }

  @Override
  public boolean isEditable() {
    return wrappedLayer.isEditable();
  }

  @Override
  public void setEditable(boolean aEditable) {
    wrappedLayer.setEditable(aEditable);
  }

  @Override
  public void selectObject(Object aObject, boolean aSelect, int aException) {
    wrappedLayer.selectObject(aObject, aSelect, aException);
  }

  @Override
  public void fireCollectedSelectionChanges() {
    wrappedLayer.fireCollectedSelectionChanges();
  }

  @Override
  public void clearSelection(int aException) {
    wrappedLayer.clearSelection(aException);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // Wrapping the listener makes events report this layer as their source instead of the wrapped
    // layer.
    wrappedLayer.addPropertyChangeListener(new LayerPropertyChangeListener(this, aListener));
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    // A new wrapper is built here, but it equals the registered one because wrapper equality
    // compares only the delegate listener. Without that, removal would never match.
    wrappedLayer.removePropertyChangeListener(new LayerPropertyChangeListener(this, aListener));
  }

  @Override
  public int getSelectionCount() {
    return wrappedLayer.getSelectionCount();
  }

  @Override
  public Enumeration selectedObjects() {
    return wrappedLayer.selectedObjects();
  }

  @Override
  public boolean isSelected(Object aObject) {
    return wrappedLayer.isSelected(aObject);
  }

  @Override
  public void addSelectionListener(SelectionListener aListener) {
    wrappedLayer.addSelectionListener(aListener);
  }

  @Override
  public void removeSelectionListener(SelectionListener aListener) {
    wrappedLayer.removeSelectionListener(aListener);
  }
}
