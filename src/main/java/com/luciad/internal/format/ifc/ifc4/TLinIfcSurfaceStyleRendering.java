package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcSurfaceStyleRendering extends TLinIfcSurfaceStyleShading {

  /**
   * The colour fields hold either a colour or a factor, and a factor applies to the inherited
   * surface colour. For example, a factor of 0.5 on a surface colour of (0.8, 0.6, 0.4) gives
   * (0.4, 0.3, 0.2).
   */
  private ILinIfcColourOrFactor diffuseColour;

  private ILinIfcColourOrFactor transmissionColour;

  private ILinIfcColourOrFactor diffuseTransmissionColour;

  private ILinIfcColourOrFactor reflectionColour;

  /**
   * Whether this field is null carries meaning: a null value means the surface has no reflected
   * highlights, so code must not swap in a default colour here.
   */
  private ILinIfcColourOrFactor specularColour;

  private ILinIfcSpecularHighlightSelect specularHighlight;

  private ELinIfcReflectanceMethodEnum reflectanceMethod;

  /**
   * The colour which represents the response of the material to the diffuse component of light (usually the colour of the material).
   */
  public ILinIfcColourOrFactor getDiffuseColour() {
    return this.diffuseColour;
  }

  public void setDiffuseColour(ILinIfcColourOrFactor aDiffuseColour) {
    diffuseColour = aDiffuseColour;
  }

  /**
   * The colour which represents the response of the material to the light illuminating the transparent part (usually the same as the diffuse colour of
   * the material).
   */
  public ILinIfcColourOrFactor getTransmissionColour() {
    return this.transmissionColour;
  }

  public void setTransmissionColour(ILinIfcColourOrFactor aTransmissionColour) {
    transmissionColour = aTransmissionColour;
  }

  /**
   * The colour which represents the response of the material to the diffuse illumination of the transparent part (usually the same as the diffuse colour
   * of the material).
   */
  public ILinIfcColourOrFactor getDiffuseTransmissionColour() {
    return this.diffuseTransmissionColour;
  }

  public void setDiffuseTransmissionColour(ILinIfcColourOrFactor aDiffuseTransmissionColour) {
    diffuseTransmissionColour = aDiffuseTransmissionColour;
  }

  /**
   * The colour which represents the response of the material to the reflected illumination (like images of the surrounding brightest environment).
   */
  public ILinIfcColourOrFactor getReflectionColour() {
    return this.reflectionColour;
  }

  public void setReflectionColour(ILinIfcColourOrFactor aReflectionColour) {
    reflectionColour = aReflectionColour;
  }

  /**
   * The colour to specify the colour of specular highlights. The presence or absence of this colour specifies whether reflected highlights are present
   * or not.
   */
  public ILinIfcColourOrFactor getSpecularColour() {
    return this.specularColour;
  }

  public void setSpecularColour(ILinIfcColourOrFactor aSpecularColour) {
    specularColour = aSpecularColour;
  }

  /**
   * Specular highlight of the material. The higher the value, the sharper is the specularity of a narrow cone highlight.
   */
  public ILinIfcSpecularHighlightSelect getSpecularHighlight() {
    return this.specularHighlight;
  }

  public void setSpecularHighlight(ILinIfcSpecularHighlightSelect aSpecularHighlight) {
    specularHighlight = aSpecularHighlight;
  }

  /**
   * The indication of the method used to calculate specular highlights on a surface.
   */
  public ELinIfcReflectanceMethodEnum getReflectanceMethod() {
    return this.reflectanceMethod;
  }

  public void setReflectanceMethod(ELinIfcReflectanceMethodEnum aReflectanceMethod) {
    reflectanceMethod = aReflectanceMethod;
  }

  /**
   * This overrides the shading visit, so a visitor sees a rendering as a rendering and not as its
   * shading base type.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSurfaceStyleRendering(this);
  }
}
