/*
 * Describes a texture given as raw pixels: width, height, number of colour components and a list
 * of binary pixel values, each stored by its setter as given and visited through accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Class TLinIfcPixelTexture declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPixelTexture extends ALinIfcSurfaceTexture {

  private TLinIfcInteger width;
  private TLinIfcInteger height;
  private TLinIfcInteger colourComponents;
  /**
   * The list keeps the order it is given in; setPixel stores the caller's list itself rather than
   * a copy of it.
   */
  private List<TLinIfcBinary> pixel;

  public TLinIfcInteger getWidth() {
    return width;
  }

  public void setWidth(TLinIfcInteger value) {
    width = value;
  }

  public TLinIfcInteger getHeight() {
    return height;
  }

  public void setHeight(TLinIfcInteger value) {
    height = value;
  }

  public TLinIfcInteger getColourComponents() {
    return colourComponents;
  }

  public void setColourComponents(TLinIfcInteger value) {
    colourComponents = value;
  }

  public List<TLinIfcBinary> getPixel() {
    return pixel;
  }

  public void setPixel(List<TLinIfcBinary> value) {
    pixel = value;
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPixelTexture(this);
  }

}
