/*
 * Assembles one SymbolData through setters that write its package fields, with optional
 * sub-builders for the variant and the stroke style, and hands it over once via build. After build
 * the data field is null, so setters, getters and a first call to either sub-builder accessor
 * throw NullPointerException.
 */
package com.luciad.format.s52;

/**
 * Utility class for assembling symbol data.
 */
class SymbolDataBuilder {
  private SymbolData data = new SymbolData();
  private SymbolVariantHolder transformBuilder;
  private ShapeBuilder shapeBuilder;

  public SymbolData build() {
    SymbolData d = data;
    data = null;
    return d;
  }

  public SymbolVariantHolder transformBuilder() {
    // On the first call the new holder's variant is attached to the data at once. Later calls
    // return the same holder without touching the data, so a setTransform afterwards replaces what
    // the holder supplied, and the holder is not attached again.
    if (transformBuilder == null) {
      transformBuilder = new SymbolVariantHolder();
      data.transform = transformBuilder.getVariant();
    }
    return transformBuilder;
  }

  public ShapeBuilder shapeBuilder() {
    // Same attach-once rule as transformBuilder: a setShape afterwards replaces the attached
    // shape.
    if (shapeBuilder == null) {
      shapeBuilder = new ShapeBuilder();
      data.shape = shapeBuilder.getShape();
    }
    return shapeBuilder;
  }

  public void setVisible(boolean visible) {
    data.visible = visible;
  }

  public void setLayer(int layer) {
    data.layer = layer;
  }

  public void setShape(StrokeStyle shape) {
    data.shape = shape;
  }

  public void setTransform(SymbolVariant transform) {
    data.transform = transform;
  }

  public void setParts(TLcdS52Text[] parts) {
    data.parts = parts;
  }

  public void setIcons(IconSymbol[] icons) {
    data.icons = icons;
  }

  public void setLabels(String[] labels) {
    data.labels = labels;
  }

  public void setLabelX(int labelX) {
    data.labelX = labelX;
  }

  public void setLabelY(int labelY) {
    data.labelY = labelY;
  }

  public void setLabelSize(int labelSize) {
    data.labelSize = labelSize;
  }

  public void setLabelVisible(boolean labelVisible) {
    data.labelVisible = labelVisible;
  }

  public void setRotation(double rotation) {
    data.rotation = rotation;
  }

  public boolean isVisible() {
    return data.visible;
  }

  public int getLayer() {
    return data.layer;
  }

  public StrokeStyle getShape() {
    return data.shape;
  }

  public SymbolVariant getTransform() {
    return data.transform;
  }

  public TLcdS52Text[] getParts() {
    return data.parts;
  }

  public IconSymbol[] getIcons() {
    return data.icons;
  }

  public String[] getLabels() {
    return data.labels;
  }

  public int getLabelX() {
    return data.labelX;
  }

  public int getLabelY() {
    return data.labelY;
  }

  public boolean isLabelVisible() {
    return data.labelVisible;
  }

  public int getLabelSize() {
    return data.labelSize;
  }

  public double getRotation() {
    return data.rotation;
  }
}
