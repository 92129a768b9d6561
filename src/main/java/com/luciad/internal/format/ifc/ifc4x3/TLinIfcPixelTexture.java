/*
 * Holds an image texture as three typed integers, width, height and colour component count, plus
 * the pixel data as an ordered list of binary values. Each setter changes one field on its own, so
 * a visitor reading the node sees whatever combination was last set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcPixelTexture extends ALinIfcSurfaceTexture {
  private TLinIfcInteger width;
  private TLinIfcInteger height;
  private TLinIfcInteger colourComponents;
  private List<TLinIfcBinary> pixel;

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

  public List<TLinIfcBinary> getPixel() {
    return pixel;
  }

  /**
   * Keeps the given list reference, so the caller and this node share one list of pixel values.
   */
  public void setPixel(List<TLinIfcBinary> pixel) {
    this.pixel = pixel;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPixelTexture(this);
  }
}
