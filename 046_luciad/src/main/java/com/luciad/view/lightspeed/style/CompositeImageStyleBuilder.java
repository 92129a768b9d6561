package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

/**
 * Builder for a {@link CompositeImageStyle} that combines swatches, images, icons, text,
 * shapes and spacers into one style.
 */

public class CompositeImageStyleBuilder<B extends CompositeImageStyleBuilder<B>>
      extends ALspStyle.Builder {

  /**
   * Used by addText when no font is given.
   */
  private static final Font DEFAULT_FONT =
        new Font("Arial Narrow", Font.BOLD, 24);

  /**
   * Kept in the order added. Each add method appends exactly one StyleIcon.
   */
  List<StyleIcon> layers = new LinkedList<>();
  int zOrder = 0;

  /**
   * Copies the configuration of the given style into this builder.
   */
  public B copyFrom(ALspStyle aStyle) {
    if (aStyle instanceof CompositeImageStyle) {
      CompositeImageStyle style = (CompositeImageStyle) aStyle;
      // Replaces the existing layers instead of appending to them. The StyleIcon instances are
      // shared with the source style. A non-composite style leaves the builder unchanged.
      layers.clear();
      layers.addAll(style.layers);
      setZOrder(style.getZOrder());
    }
    return (B) this;
  }

  /**
   * Creates a {@link CompositeImageStyle composite image style}.
   *
   * @return new instance of style
   */

  public CompositeImageStyle createStyle() {
    return new CompositeImageStyle(this);
  }

  /**
   * Add a swatch of a given size and color to the composite image.
   *
   * @param aWidth  width of the swatch
   * @param aHeight height of the swatch
   * @param aColor  color of the swatch
   */
  public B addSwatch(int aWidth, int aHeight, Color aColor) {
    layers.add(new StyleIcon(aWidth, aHeight, aColor));
    return (B) this;
  }

  /**
   * Add an image to the composite image.
   *
   * @param aImage bitmap to add
   */
  public B addImage(BufferedImage aImage) {
    layers.add(new StyleIcon(aImage));
    return (B) this;
  }

  /**
   * Add an image to the composite image.
   *
   * @param aImage bitmap to add
   * @param aColor color of the image layer
   */
  public B addImage(BufferedImage aImage, Color aColor) {
    layers.add(new StyleIcon(aImage, aColor));
    return (B) this;
  }

  /**
   * Add an icon to the composite image.
   *
   * @param aIcon to add.
   */
  public B addIcon(ILcdIcon aIcon) {
    layers.add(new StyleIcon(aIcon));
    return (B) this;
  }

  /**
   * Add a text label to the composite image, using a default font.
   *
   * @param aText  string to add
   * @param aColor color to apply to the text
   */
  public B addText(String aText, Color aColor) {
    return addText(aText, aColor, DEFAULT_FONT);
  }

  /**
   * Add a text label to the composite image, using given font.
   *
   * @param aText  string to add
   * @param aColor color to apply to the text
   * @param aFont  font to apply to the text
   */
  public B addText(String aText, Color aColor, Font aFont) {
    layers.add(new StyleIcon(aText, aColor, aFont));
    return (B) this;
  }

  /**
   * Add an arbitrary shape to the composite image.
   *
   * @param aShape outline of shape
   * @param aColor color to fill the shape interior
   */
  public B addShape(Shape aShape, Color aColor) {
    layers.add(new StyleIcon(aShape, aColor));
    return (B) this;
  }

  /**
   * Add an arbitrary shape with halo to the composite image.
   *
   * @param aShape         outline of shape
   * @param aColor         color to fill the shape interior
   * @param aHaloColor     color to draw around the shape
   * @param aHaloThickness thickness of the shape's halo
   */
  public B addHaloShape(Shape aShape, Color aColor, Color aHaloColor,
                        int aHaloThickness) {
    StyleIcon halo = new StyleIcon(aShape, aColor, aHaloColor, aHaloThickness);
    layers.add(halo);
    return (B) this;
  }

  /**
   * Add horizontal spacing to the composite, e.g. to add horizontal "padding" between two images in the composite.
   *
   * @param aX the width of the spacing
   */
  public B addSpacer(int aX) {
    // A spacer has width aX, height 0, and no color or image, so StyleIcon.isEmpty returns true.
    layers.add(new StyleIcon(aX));
    return (B) this;
  }

  /**
   * Sets the z-order of the style.
   */
  public B setZOrder(int aZOrder) {
    // Copied into the built style as its base z-order.
    zOrder = aZOrder;
    return (B) this;
  }

  @Override
  public ALspStyle build() {
    return createStyle();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle aStyle) {
    return copyFrom(aStyle);
  }
}
