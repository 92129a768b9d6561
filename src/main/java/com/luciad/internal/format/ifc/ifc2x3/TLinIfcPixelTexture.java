/*
 * Stores a texture's width, height, colour component count and pixel list, and routes visitors to
 * visitIfcPixelTexture.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcPixelTexture extends ALinIfcSurfaceTexture {

  private TLinIfcInteger width;
  private TLinIfcInteger height;
  private TLinIfcInteger colourComponents;
  /**
   * Typed as Object, so the compiler does not constrain what each element is. Nothing here ties
   * the list's length to width, height or colourComponents, so callers must keep them consistent.
   */
  private List<Object> pixel;

  public TLinIfcInteger getWidth() {
    return width;
  }

  public void setWidth(TLinIfcInteger width) {
    this.width = width;
  }

  public TLinIfcInteger getHeight() {
    return height;
  }

  public void setHeight(TLinIfcInteger height) {
    this.height = height;
  }

  public TLinIfcInteger getColourComponents() {
    return colourComponents;
  }

  public void setColourComponents(TLinIfcInteger colourComponents) {
    this.colourComponents = colourComponents;
  }

  public List<Object> getPixel() {
    return pixel;
  }

  public void setPixel(List<Object> pixel) {
    this.pixel = pixel;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPixelTexture(this);
  }
}
