/*
 * Geometry item pairing another geometric representation item with texture coordinates; accept
 * sends the visitor to its annotation-surface callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAnnotationSurface.
 * </p>
 */
public class TLinIfcAnnotationSurface extends ALinIfcGeometricRepresentationItem {

  /**
   * May hold any geometric representation item, including another TLinIfcAnnotationSurface, since
   * the setter does not restrict the assigned subtype; null until set.
   */
  private ALinIfcGeometricRepresentationItem item;
  private ALinIfcTextureCoordinate textureCoordinates;

  public ALinIfcGeometricRepresentationItem getItem() {
    return item;
  }

  public void setItem(ALinIfcGeometricRepresentationItem item) {
    this.item = item;
  }

  public ALinIfcTextureCoordinate getTextureCoordinates() {
    return textureCoordinates;
  }

  public void setTextureCoordinates(ALinIfcTextureCoordinate textureCoordinates) {
    this.textureCoordinates = textureCoordinates;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAnnotationSurface(this);
  }
}
