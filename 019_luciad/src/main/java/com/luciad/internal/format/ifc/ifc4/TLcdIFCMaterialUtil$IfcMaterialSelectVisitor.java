package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This visitor can be used to retrieve a {@link BIMMaterial}.
 */
class TLcdIFCMaterialUtil$IfcMaterialSelectVisitor extends TLcdModelVisitorBase {

  /**
   * Set only by visitIfcMaterial, and only when the material has at least one representation.
   */
  private BIMMaterial fMaterial;

  public BIMMaterial getMaterial() {
    return fMaterial;
  }

  @Override
  public void visitIfcMaterialDefinition(ALinIfcMaterialDefinition aIfcObject) {
    // Material not supported
    throw new UnsupportedEntityException(aIfcObject);
  }

  @Override
  public void visitIfcMaterialLayerSet(TLinIfcMaterialLayerSet aIfcObject) {
    // Try the first material layer only
    List<TLinIfcMaterialLayer> materialLayers = aIfcObject.getMaterialLayers();
    if (materialLayers == null || materialLayers.isEmpty()) {
      return;
    }
    // Further layers are ignored, even when the first one yields no material.
    materialLayers.get(0).accept(this);
  }

  @Override
  public void visitIfcMaterialLayerSetUsage(TLinIfcMaterialLayerSetUsage aIfcObject) {
    TLinIfcMaterialLayerSet forLayerSet = aIfcObject.getForLayerSet();
    if (forLayerSet == null) {
      return;
    }
    // A usage resolves exactly like its layer set.
    forLayerSet.accept(this);
  }

  @Override
  public void visitIfcMaterialList(TLinIfcMaterialList aIfcObject) {
    // All materials need to be the same
    List<TLinIfcMaterial> materials = aIfcObject.getMaterials();
    if (materials == null || materials.isEmpty()) {
      return;
    }
    // Skip if more distinct types of materials are present
    if (new HashSet<>(materials).size() > 1) {
      return;
    }
    materials.get(0).accept(this);
  }

  @Override
  public void visitIfcMaterialLayer(TLinIfcMaterialLayer aIfcObject) {
    TLinIfcMaterial material = aIfcObject.getMaterial();
    if (material == null) {
      return;
    }
    material.accept(this);
  }

  @Override
  public void visitIfcMaterialUsageDefinition(ALinIfcMaterialUsageDefinition aIfcObject) {
    // Material not supported
    throw new UnsupportedEntityException(aIfcObject);
  }

  @Override
  public void visitIfcMaterial(TLinIfcMaterial aIfcObject) {
    // Visit all material representations with the same material visitor
    Set<TLinIfcMaterialDefinitionRepresentation> hasRepresentation = aIfcObject.getHasRepresentation();
    if (hasRepresentation == null || hasRepresentation.isEmpty()) {
      return;
    }
    // All representations feed one visitor, so later values overwrite earlier ones. Anything never
    // set keeps its default: black diffuse with alpha 1.
    TLcdIFCMaterialUtil$MaterialVisitor materialVisitor = new TLcdIFCMaterialUtil$MaterialVisitor();
    hasRepresentation.forEach(x -> x.accept(materialVisitor));
    fMaterial = materialVisitor.getMaterial();
  }
}
