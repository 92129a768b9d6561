/*
 * Pulls a material out of one surface style element for
 * IfcPresentationStyleVisitor.visitIfcSurfaceStyle, which reuses a single instance across a
 * style's elements and reads getMaterial after each accept. Shading and rendering elements are
 * handed to a new MaterialVisitor, and its result overwrites fMaterial; the other element kinds
 * throw UnsupportedEntityException, which that caller logs before it moves to the next element.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;

/**
 * This visitor can be used to retrieve a {@link BIMMaterial}.
 */
class TLcdIFCMaterialUtil$IfcSurfaceStyleElementVisitor extends TLcdModelVisitorBase {

  /**
   * Stays null until a shading or rendering element is visited; a thrown exception leaves the
   * previous value in place.
   */
  private BIMMaterial fMaterial;

  public BIMMaterial getMaterial() {
    return fMaterial;
  }

  @Override
  public void visitIfcExternallyDefinedSurfaceStyle(TLinIfcExternallyDefinedSurfaceStyle aIfcObject) {
    // Material not supported
    throw new UnsupportedEntityException(aIfcObject);
  }

  @Override
  public void visitIfcSurfaceStyleLighting(TLinIfcSurfaceStyleLighting aIfcObject) {
    // Material not supported
    throw new UnsupportedEntityException(aIfcObject);
  }

  @Override
  public void visitIfcSurfaceStyleRefraction(TLinIfcSurfaceStyleRefraction aIfcObject) {
    // Material not supported
    throw new UnsupportedEntityException(aIfcObject);
  }

  @Override
  public void visitIfcSurfaceStyleShading(TLinIfcSurfaceStyleShading aIfcObject) {
    TLcdIFCMaterialUtil$MaterialVisitor materialVisitor = new TLcdIFCMaterialUtil$MaterialVisitor();
    aIfcObject.accept(materialVisitor);
    fMaterial = materialVisitor.getMaterial();
  }

  @Override
  public void visitIfcSurfaceStyleRendering(TLinIfcSurfaceStyleRendering aIfcObject) {
    TLcdIFCMaterialUtil$MaterialVisitor materialVisitor = new TLcdIFCMaterialUtil$MaterialVisitor();
    aIfcObject.accept(materialVisitor);
    fMaterial = materialVisitor.getMaterial();
  }

  @Override
  public void visitIfcSurfaceStyleWithTextures(TLinIfcSurfaceStyleWithTextures aIfcObject) {
    // Material not supported
    throw new UnsupportedEntityException(aIfcObject);
  }
}
