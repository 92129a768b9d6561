package com.luciad.internal.format.s101.view.stroke;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Specifies how an area is filled.
 * <p>
 * An area can be filled with either a color or an image.
 */

public class FillStyle extends LabelBase {
  private final Color color;
  private final BufferedImage image;

  public FillStyle(Color color) {
    this(color, null);
  }

  public FillStyle(BufferedImage image) {
    this(null, image);
  }

  /**
   * The public constructors set exactly one of color and image and leave the other null, so check
   * both before filling.
   */
  private FillStyle(Color color, BufferedImage image) {
    this.color = color;
    this.image = image;
  }

  /**
   * The color used to fill an area.
   *
   * @return The solid color used to fill an area.
   */
  public Color getColor() {
    return color;
  }

  /**
   * The image used to fill an area.
   *
   * @return The image used to fill an area.
   */
  public BufferedImage getImage() {
    return image;
  }

}
