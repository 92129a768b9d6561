/*
 * Wraps another 2D layer and, for paints whose mode has bit 4 set and bit 2 clear, turns its
 * drawing into a per-pixel overlap count shown through an index color model. paint renders the
 * wrapped layer into a cached indexed back buffer. It first uses ClearComposite to zero the
 * elements inside the clip. It then uses DensityComposite, so each draw call adds one to every
 * pixel it touches with nonzero alpha, and finally draws the buffer onto the real graphics. Every
 * other layer call is forwarded to the wrapped layer, and property change events are re-sourced to
 * this layer by PropertyChangeRelay. The buffer persists between paints and is rebuilt when the
 * view size changes or a new color model is set.
 */
package com.luciad.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * A wrapping layer that provides a visual density effect for the drawn geometries.
 * In other words, the more geometries overlap in a single pixel, the higher the
 * color index for that pixel.
 *
 * Since this layer needs to calculate the overlap before it can draw the pixels, an
 * intermediate back buffer is used.
 *
 */
public class TLcdGXYDensityLayer implements ILcdGXYLayer {

  private ILcdGXYLayer wrappedLayer;
  /**
   * Maps each overlap count to a color: index n is the color for n hits, and index 0 is the color
   * for pixels no geometry touched. Its pixel size decides whether buffer elements are bytes (up
   * to 8 bits) or shorts (above 8 bits), which is what both composites expect.
   */
  private IndexColorModel indexColorModel;

  /**
   * Back buffer holding one count per view pixel; null means paint must build it again before use.
   */
  private BufferedImage densityImage;

  /**
   * Creates a new TLcdGXYDensityLayer.
   * @param aGXYLayer          the layer to wrap.
   * @param aIndexColorModel   the color model describing the density colors.
   */
  public TLcdGXYDensityLayer(ILcdGXYLayer aGXYLayer,
                             IndexColorModel aIndexColorModel) {
    wrappedLayer = aGXYLayer;
    indexColorModel = aIndexColorModel;
  }

  /**
   * Returns the 2D layer being wrapped by this layer.
   * @return the 2D layer being wrapped by this layer.
   */
  public ILcdGXYLayer getGXYLayer() {
    return wrappedLayer;
  }

  /**
   * Returns the index color model specifying the density colors.
   * @return the index color model specifying the density colors.
   */
  public IndexColorModel getIndexColorModel() {
    return indexColorModel;
  }

  /**
   * Sets an index color model specifying the density colors.
   * @param aIndexColorModel an index color model specifying the density colors.
   */
  public void setIndexColorModel(IndexColorModel aIndexColorModel) {
    this.indexColorModel = aIndexColorModel;
    densityImage = null; // needed for new color model
  }

  /**
   * Paints the wrapped layer. When mode bit 4 is set and mode bit 2 is not,
   * the wrapped layer is painted into the density back buffer, which is then
   * drawn onto the given graphics; otherwise the wrapped layer paints directly.
   * @param aGraphics the graphics used for painting.
   * @param aMode     the paint mode.
   * @param aGXYView the 2D view being painted.
   */
  @Override
  public void paint(final Graphics aGraphics,
                    final int aMode,
                    final ILcdGXYView aGXYView) {
    if ((aMode & 4) != 0 && (aMode & 2) == 0) {
      final int width = aGXYView.getWidth();
      final int height = aGXYView.getHeight();
      // Rebuilt on first use, after setIndexColorModel, or on resize, for example from 800x600 to
      // 1024x768; otherwise the old buffer and its counts are reused.
      if (densityImage == null || densityImage.getWidth() != width ||
          densityImage.getHeight() != height) {
        // The raster comes from the index color model itself, so its element type matches what the
        // composites read and write.
        densityImage = new BufferedImage(
            indexColorModel,
            indexColorModel.createCompatibleWritableRaster(width, height),
            indexColorModel.isAlphaPremultiplied(),
            null
        );
      }
      // getGraphics on a BufferedImage returns a Graphics2D, which setComposite needs.
      final Graphics2D density_graphics = ((Graphics2D) densityImage.getGraphics());
      try {
        // Only the clip area is reset and repainted; buffer pixels outside it keep earlier counts,
        // while drawing onto aGraphics is held to that same clip.
        Rectangle clip = aGraphics.getClipBounds();
        if (clip != null) {
          density_graphics.setClip(clip.x, clip.y, clip.width, clip.height);
        }
        // Resets every count inside the clip to index 0 by writing the raw element rather than a
        // color; without this, counts from the previous paint would keep adding up.
        density_graphics.setComposite(new ClearComposite());
        density_graphics.fillRect(0, 0, width, height);
        // From here on each draw call by the wrapped layer adds one per covered pixel instead of
        // setting a color; for example, three overlapping polygons leave index 3 where all three
        // cover.
        density_graphics.setComposite(new DensityComposite());
        // The same mode is passed on, so the wrapped layer paints as it would directly, only into
        // the counting buffer.
        wrappedLayer.paint(density_graphics, aMode, aGXYView);
        // The index color model turns each count into its color as the buffer is drawn at the view
        // origin.
        aGraphics.drawImage(densityImage, 0, 0, null);
      } finally {
        // Released even when the wrapped layer throws; the buffer itself stays cached.
        density_graphics.dispose();
      }
    } else {
      // Any other mode bypasses the buffer, so the wrapped layer's own colors are drawn.
      wrappedLayer.paint(aGraphics, aMode, aGXYView);
    }
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction,
                             Rectangle aBounds,
                             boolean aStrictInteract,
                             ILcdGXYView aGXYView) {
    return wrappedLayer.applyOnInteract(aFunction, aBounds, aStrictInteract, aGXYView);
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction,
                             Graphics aGraphics,
                             int aPaintMode,
                             ILcdGXYView aGXYView) {
    return wrappedLayer.applyOnInteract(aFunction, aGraphics, aPaintMode, aGXYView);
  }

  @Override
  public ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) throws TLcdNoBoundsException {
    return wrappedLayer.getBounds(aMode, aGXYView);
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
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return wrappedLayer.getGXYPainter(aObject);
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return wrappedLayer.getGXYEditor(aObject);
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return wrappedLayer.getGXYLabelPainter(aObject);
  }

  @Override
  public ILcdGXYPen getGXYPen() {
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
  public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {
    wrappedLayer.selectObject(aObject, aSelection, aDispatchEventMode);
  }

  @Override
  public void fireCollectedSelectionChanges() {
    wrappedLayer.fireCollectedSelectionChanges();
  }

  @Override
  public void clearSelection(int aDispatchEventMode) {
    wrappedLayer.clearSelection(aDispatchEventMode);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Wrapped so listeners see this layer, not the wrapped one, as the event source.
    wrappedLayer.addPropertyChangeListener(new PropertyChangeRelay(aPropertyChangeListener));
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // A fresh relay stands in for the one registered by add; see the relay's equals.
    wrappedLayer.removePropertyChangeListener(new PropertyChangeRelay(aPropertyChangeListener));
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
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
    wrappedLayer.addSelectionListener(aSelectionListener);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
    wrappedLayer.removeSelectionListener(aSelectionListener);
  }

  /**
   * Re-fires events from the wrapped layer with this density layer as source, copying property
   * name, old value and new value unchanged.
   */
  private class PropertyChangeRelay implements PropertyChangeListener {

    private PropertyChangeListener listener;

    public PropertyChangeRelay(PropertyChangeListener aPropertyChangeListener) {
      this.listener = aPropertyChangeListener;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      listener.propertyChange(new PropertyChangeEvent(
          TLcdGXYDensityLayer.this,
          aEvent.getPropertyName(),
          aEvent.getOldValue(),
          aEvent.getNewValue()
      ));
    }

    /**
     * Equality and hash follow the wrapped listener only, so two relays around equal listeners
     * match when the wrapped layer compares listeners with equals.
     */
    @Override
    public boolean equals(Object aObject) {
      return aObject != null && this.getClass().equals(aObject.getClass()) &&
             listener.equals(((PropertyChangeRelay) aObject).listener);
    }

    @Override
    public int hashCode() {
      return listener.hashCode();
    }
  }

  /**
   * Hands each paint operation a context that increments destination indexes instead of blending
   * colors.
   */
  private static class DensityComposite implements Composite {

    @Override
    public CompositeContext createContext(ColorModel aSourceColorModel, ColorModel aDestinationColorModel, RenderingHints aHints) {
      // Only the source model is kept, because destination elements are read as raw indexes.
      return new DensityCompositeContext(aSourceColorModel);
    }
  }

  private static class DensityCompositeContext implements CompositeContext {

    private ColorModel sourceColorModel;

    private DensityCompositeContext(ColorModel aSourceColorModel) {
      this.sourceColorModel = aSourceColorModel;
    }

    /**
     * Each destination pixel under a source pixel with alpha above zero gains one, so an
     * antialiased edge with any alpha counts as a full hit; fully transparent source pixels leave
     * it untouched.
     */
    @Override
    public void compose(Raster aSourceRaster, Raster aDestinationRasterIn, WritableRaster aDestinationRasterOut) {
      int w = aDestinationRasterOut.getWidth();
      int h = aDestinationRasterOut.getHeight();

      // Passed back into getDataElements as reusable buffers to avoid an allocation per pixel.
      Object source_data = null;
      Object destination_data = null;
      for (int x = 0; x < w; x++) {
        for (int y = 0; y < h; y++) {
          source_data = aSourceRaster.getDataElements(x, y, source_data);
          // Coverage is decided by alpha alone; the source color itself is ignored.
          int alpha = sourceColorModel.getAlpha(source_data);
          if (alpha > 0) {
            destination_data = aDestinationRasterIn.getDataElements(x, y, destination_data);
            if (destination_data instanceof byte[]) {
              byte[] data = (byte[]) destination_data;
              // For a full 8-bit element, bytes are signed, so the all-ones value reads as -1;
              // adding one gives 0 and the write is skipped, which caps the count. Traced: 254
              // reads as -2 and becomes -1 (255); the next hit gives 0, so 255 stays.
              int v = data[0] + 1;
              if (v != 0) {
                data[0] = (byte) v;
                aDestinationRasterOut.setDataElements(x, y, data);
              }
            } else {
              // Any non-byte element is treated as a short, matching rasters wider than 8 bits.
              short[] data = (short[]) destination_data;
              int v = data[0] + 1;
              // The same cap applies here: 65535 reads as -1 and is not incremented further.
              if (v != 0) {
                data[0] = (short) v;
                aDestinationRasterOut.setDataElements(x, y, data);
              }
            }
          }
        }
      }
    }

    /**
     * Holds no resources, so there is nothing to release.
     */
    @Override
    public void dispose() {
    }
  }

  /**
   * Ignores the source and writes element 0 into every pixel the fill covers; paint uses it to
   * reset the counts.
   */
  private static class ClearComposite implements Composite {

    @Override
    public CompositeContext createContext(ColorModel aSourceColorModel, ColorModel aDestinationColorModel, RenderingHints aHints) {
      // The destination model decides the width of the zero element written.
      return new ClearCompositeContext(aDestinationColorModel);
    }
  }

  private static class ClearCompositeContext implements CompositeContext {

    /**
     * Shared single-element zero arrays; setDataElements only reads them, so sharing them across
     * contexts keeps them zero.
     */
    private static final byte zeroByteElement[] = new byte[1];
    private static final short zeroShortElement[] = new short[1];

    private final Object clearElement;

    /**
     * The zero element must match the destination's element type: a byte array for pixels of up
     * to 8 bits and a short array for anything wider.
     */
    private ClearCompositeContext(ColorModel aTarget) {
      // essentially, we need a data element set to 0
      if (aTarget.getPixelSize() <= 8) {
        clearElement = zeroByteElement;
      } else {
        clearElement = zeroShortElement;
      }
    }

    @Override
    public void compose(Raster aSourceRaster, Raster aDestinationRasterIn, WritableRaster aDestinationRasterOut) {
      int w = aDestinationRasterOut.getWidth();
      int h = aDestinationRasterOut.getHeight();

      for (int x = 0; x < w; x++) {
        for (int y = 0; y < h; y++) {
          aDestinationRasterOut.setDataElements(x, y, clearElement);
        }
      }
    }

    @Override
    public void dispose() {
    }
  }

}
