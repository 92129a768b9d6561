/*
 * Holds the rendering settings of a surface style on top of the one surface colour it inherits
 * from TLinIfcSurfaceStyleShading. These are a transparency ratio, five colour-or-factor slots, a
 * specular highlight and a reflectance method. Each setter stores the given reference and each
 * getter returns that same reference, so every field is null until set. accept sends visitors to
 * their rendering-specific method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSurfaceStyleRendering extends TLinIfcSurfaceStyleShading {

  private TLinIfcNormalisedRatioMeasure transparency;
  /**
   * The five colour slots share the ILinIfcColourOrFactor type, so each can hold any
   * implementation of that interface; nothing here tells them apart or checks them.
   */
  private ILinIfcColourOrFactor diffuseColour;
  private ILinIfcColourOrFactor transmissionColour;
  private ILinIfcColourOrFactor diffuseTransmissionColour;
  private ILinIfcColourOrFactor reflectionColour;
  private ILinIfcColourOrFactor specularColour;
  private ILinIfcSpecularHighlightSelect specularHighlight;
  private ELinIfcReflectanceMethodEnum reflectanceMethod;

  public TLinIfcSurfaceStyleRendering() {
  }

  public TLinIfcNormalisedRatioMeasure getTransparency() {
    return transparency;
  }

  public void setTransparency(TLinIfcNormalisedRatioMeasure aTransparency) {
    transparency = aTransparency;
  }

  public ILinIfcColourOrFactor getDiffuseColour() {
    return diffuseColour;
  }

  public void setDiffuseColour(ILinIfcColourOrFactor aDiffuseColour) {
    diffuseColour = aDiffuseColour;
  }

  public ILinIfcColourOrFactor getTransmissionColour() {
    return transmissionColour;
  }

  public void setTransmissionColour(ILinIfcColourOrFactor aTransmissionColour) {
    transmissionColour = aTransmissionColour;
  }

  public ILinIfcColourOrFactor getDiffuseTransmissionColour() {
    return diffuseTransmissionColour;
  }

  public void setDiffuseTransmissionColour(ILinIfcColourOrFactor aDiffuseTransmissionColour) {
    diffuseTransmissionColour = aDiffuseTransmissionColour;
  }

  public ILinIfcColourOrFactor getReflectionColour() {
    return reflectionColour;
  }

  public void setReflectionColour(ILinIfcColourOrFactor aReflectionColour) {
    reflectionColour = aReflectionColour;
  }

  public ILinIfcColourOrFactor getSpecularColour() {
    return specularColour;
  }

  public void setSpecularColour(ILinIfcColourOrFactor aSpecularColour) {
    specularColour = aSpecularColour;
  }

  public ILinIfcSpecularHighlightSelect getSpecularHighlight() {
    return specularHighlight;
  }

  public void setSpecularHighlight(ILinIfcSpecularHighlightSelect aSpecularHighlight) {
    specularHighlight = aSpecularHighlight;
  }

  public ELinIfcReflectanceMethodEnum getReflectanceMethod() {
    return reflectanceMethod;
  }

  public void setReflectanceMethod(ELinIfcReflectanceMethodEnum aReflectanceMethod) {
    reflectanceMethod = aReflectanceMethod;
  }

  /**
   * Overrides the inherited accept, so a visitor gets visitIfcSurfaceStyleRendering and not
   * visitIfcSurfaceStyleShading; a visitor that needs the surface colour must read it through
   * getSurfaceColour itself.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSurfaceStyleRendering(this);
  }
}
