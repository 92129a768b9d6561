/*
 * Abstract presentation item holding texture settings: two repeat flags, a mode, a 2D transform,
 * an ordered parameter list and two sets of related objects. All seven fields stay null until set,
 * and each setter stores the reference exactly as given.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;
import java.util.Set;

public abstract class ALinIfcSurfaceTexture extends ALinIfcPresentationItem {

  private TLinIfcBoolean repeatS;
  private TLinIfcBoolean repeatT;
  private TLinIfcIdentifier mode;
  /**
   * Replacing the transform through setTextureTransform swaps the reference and leaves the
   * previously set object untouched.
   */
  private TLinIfcCartesianTransformationOperator2D textureTransform;
  /**
   * A List, unlike the other collections here, so order and duplicates are kept as the caller
   * supplied them.
   */
  private List<TLinIfcIdentifier> parameter;
  private Set<ALinIfcTextureCoordinate> isMappedBy;
  private Set<TLinIfcSurfaceStyleWithTextures> usedInStyles;

  public TLinIfcBoolean getRepeatS() {
    return repeatS;
  }

  public void setRepeatS(TLinIfcBoolean aRepeatS) {
    repeatS = aRepeatS;
  }

  public TLinIfcBoolean getRepeatT() {
    return repeatT;
  }

  public void setRepeatT(TLinIfcBoolean aRepeatT) {
    repeatT = aRepeatT;
  }

  public TLinIfcIdentifier getMode() {
    return mode;
  }

  public void setMode(TLinIfcIdentifier aMode) {
    mode = aMode;
  }

  public TLinIfcCartesianTransformationOperator2D getTextureTransform() {
    return textureTransform;
  }

  public void setTextureTransform(TLinIfcCartesianTransformationOperator2D aTextureTransform) {
    textureTransform = aTextureTransform;
  }

  public List<TLinIfcIdentifier> getParameter() {
    return parameter;
  }

  public void setParameter(List<TLinIfcIdentifier> aParameter) {
    parameter = aParameter;
  }

  public Set<ALinIfcTextureCoordinate> getIsMappedBy() {
    return isMappedBy;
  }

  public void setIsMappedBy(Set<ALinIfcTextureCoordinate> aIsMappedBy) {
    isMappedBy = aIsMappedBy;
  }

  public Set<TLinIfcSurfaceStyleWithTextures> getUsedInStyles() {
    return usedInStyles;
  }

  public void setUsedInStyles(Set<TLinIfcSurfaceStyleWithTextures> aUsedInStyles) {
    usedInStyles = aUsedInStyles;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
