package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;

/**
 * This visitor can be used to retrieve a {@link BIMMaterial}.
 */
class TLcdIFCMaterialUtil$IfcFillStyleVisitor extends TLcdModelVisitorBase {

  /**
   * Stays null until a draughting colour or an RGB colour is visited. Every other fill style
   * throws UnsupportedEntityException, and the caller logs it and tries the next fill style.
   */
  private BIMMaterial fMaterial;

  public BIMMaterial getMaterial() {
    return fMaterial;
  }

  @Override
  public void visitIfcFillAreaStyleHatching(TLinIfcFillAreaStyleHatching aIfcObject) {
    // Material not supported
    throw new UnsupportedEntityException(aIfcObject);
  }

  @Override
  public void visitIfcFillAreaStyleTiles(TLinIfcFillAreaStyleTiles aIfcObject) {
    // Material not supported
    throw new UnsupportedEntityException(aIfcObject);
  }

  @Override
  public void visitIfcExternallyDefinedHatchStyle(TLinIfcExternallyDefinedHatchStyle aIfcObject) {
    // Material not supported
    throw new UnsupportedEntityException(aIfcObject);
  }

  @Override
  public void visitIfcColourSpecification(ALinIfcColourSpecification aIfcObject) {
    // Material not supported
    throw new UnsupportedEntityException(aIfcObject);
  }

  @Override
  public void visitIfcPreDefinedColour(ALinIfcPreDefinedColour aIfcObject) {
    // Material not supported
    throw new UnsupportedEntityException(aIfcObject);
  }

  @Override
  public void visitIfcDraughtingPreDefinedColour(TLinIfcDraughtingPreDefinedColour aIfcObject) {
    TLinIfcLabel name = aIfcObject.getName();
    if (name == null) {
      return;
    }
    String value = name.getValue();
    if (value == null) {
      return;
    }
    // This is just an identifier that indicates that the layer style is used to determine the material.
    if (value.equals("by layer")) {
      // The material is left unset, so the search continues and can end at the layer style in
      // getBIMMaterial.
      return;
    }
    // Names that MaterialVisitor does not know make it throw UnsupportedEntityException.
    TLcdIFCMaterialUtil$MaterialVisitor materialVisitor = new TLcdIFCMaterialUtil$MaterialVisitor();
    aIfcObject.accept(materialVisitor);
    fMaterial = materialVisitor.getMaterial();
  }

  @Override
  public void visitIfcColourRgb(TLinIfcColourRgb aIfcObject) {
    TLcdIFCMaterialUtil$MaterialVisitor materialVisitor = new TLcdIFCMaterialUtil$MaterialVisitor();
    aIfcObject.accept(materialVisitor);
    fMaterial = materialVisitor.getMaterial();
  }
}
