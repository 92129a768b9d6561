/*
 * Holds the texture attributes of an IFC surface texture as plain mutable fields behind getter and
 * setter pairs, and leaves visitor dispatch to concrete subclasses through the abstract accept.
 * Every field starts as null and nothing here validates or copies, so an optional attribute that
 * was omitted looks the same to readers as one that was never set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;
import java.util.Set;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcSurfaceTexture
 * Explicit attributes:
 *   RepeatS : OPTIONAL IfcBoolean
 *   RepeatT : OPTIONAL IfcBoolean
 *   Mode : OPTIONAL IfcIdentifier
 *   TextureTransform : OPTIONAL IfcCartesianTransformationOperator2D
 *   Parameter : OPTIONAL LIST OF IfcIdentifier
 *   IsMappedBy : SET [0:?] OF ALinIfcTextureCoordinate
 *   UsedInStyles : SET [0:?] OF IfcSurfaceStyleWithTextures
 */
public abstract class ALinIfcSurfaceTexture extends ALinIfcPresentationItem {
  private TLinIfcBoolean repeatS;
  private TLinIfcBoolean repeatT;
  private TLinIfcIdentifier mode;
  private TLinIfcCartesianTransformationOperator2D textureTransform;
  /**
   * This List, unlike the Sets below, keeps the identifiers in the order given and allows repeats.
   */
  private List<TLinIfcIdentifier> parameter;
  /**
   * ALinIfcTextureCoordinate lists textures in its maps field while this set holds coordinates.
   * Neither setter updates the other side, so the link stays consistent only if the caller fills
   * both.
   */
  private Set<ALinIfcTextureCoordinate> isMappedBy;
  private Set<TLinIfcSurfaceStyleWithTextures> usedInStyles;

  public TLinIfcBoolean getRepeatS() {
    return repeatS;
  }

  public void setRepeatS(TLinIfcBoolean repeatS) {
    this.repeatS = repeatS;
  }

  public TLinIfcBoolean getRepeatT() {
    return repeatT;
  }

  public void setRepeatT(TLinIfcBoolean repeatT) {
    this.repeatT = repeatT;
  }

  public TLinIfcIdentifier getMode() {
    return mode;
  }

  public void setMode(TLinIfcIdentifier mode) {
    this.mode = mode;
  }

  public TLinIfcCartesianTransformationOperator2D getTextureTransform() {
    return textureTransform;
  }

  public void setTextureTransform(TLinIfcCartesianTransformationOperator2D textureTransform) {
    this.textureTransform = textureTransform;
  }

  public List<TLinIfcIdentifier> getParameter() {
    return parameter;
  }

  public void setParameter(List<TLinIfcIdentifier> parameter) {
    this.parameter = parameter;
  }

  /**
   * Returns the stored set itself, so changes made through it show up in this object.
   */
  public Set<ALinIfcTextureCoordinate> getIsMappedBy() {
    return isMappedBy;
  }

  public void setIsMappedBy(Set<ALinIfcTextureCoordinate> isMappedBy) {
    this.isMappedBy = isMappedBy;
  }

  public Set<TLinIfcSurfaceStyleWithTextures> getUsedInStyles() {
    return usedInStyles;
  }

  public void setUsedInStyles(Set<TLinIfcSurfaceStyleWithTextures> usedInStyles) {
    this.usedInStyles = usedInStyles;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
