/*
 * Extends the shading element with colour-or-factor values for diffuse, transmission, diffuse
 * transmission, reflection and specular terms, plus a specular highlight and a reflectance method.
 * Because it inherits surface colour and transparency from the shading class, a rendering object
 * carries both groups of values and is itself a surface style element. Its accept override sends
 * it to the rendering callback rather than the shading one, and the inherited fields stay readable
 * from there through the inherited getters.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSurfaceStyleRendering extends TLinIfcSurfaceStyleShading {

  /**
   * Each of these five fields is typed by the colour-or-factor interface, so it may hold any
   * implementation of that interface, and the reader must check which one it got.
   */
  private ILinIfcColourOrFactor diffuseColour;
  private ILinIfcColourOrFactor transmissionColour;
  private ILinIfcColourOrFactor diffuseTransmissionColour;
  private ILinIfcColourOrFactor reflectionColour;
  private ILinIfcColourOrFactor specularColour;
  private ILinIfcSpecularHighlightSelect specularHighlight;
  private ELinIfcReflectanceMethodEnum reflectanceMethod;

  public ILinIfcColourOrFactor getDiffuseColour() {
    return diffuseColour;
  }

  public void setDiffuseColour(ILinIfcColourOrFactor diffuseColour) {
    this.diffuseColour = diffuseColour;
  }

  public ILinIfcColourOrFactor getTransmissionColour() {
    return transmissionColour;
  }

  public void setTransmissionColour(ILinIfcColourOrFactor transmissionColour) {
    this.transmissionColour = transmissionColour;
  }

  public ILinIfcColourOrFactor getDiffuseTransmissionColour() {
    return diffuseTransmissionColour;
  }

  public void setDiffuseTransmissionColour(ILinIfcColourOrFactor diffuseTransmissionColour) {
    this.diffuseTransmissionColour = diffuseTransmissionColour;
  }

  public ILinIfcColourOrFactor getReflectionColour() {
    return reflectionColour;
  }

  public void setReflectionColour(ILinIfcColourOrFactor reflectionColour) {
    this.reflectionColour = reflectionColour;
  }

  public ILinIfcColourOrFactor getSpecularColour() {
    return specularColour;
  }

  public void setSpecularColour(ILinIfcColourOrFactor specularColour) {
    this.specularColour = specularColour;
  }

  public ILinIfcSpecularHighlightSelect getSpecularHighlight() {
    return specularHighlight;
  }

  public void setSpecularHighlight(ILinIfcSpecularHighlightSelect specularHighlight) {
    this.specularHighlight = specularHighlight;
  }

  public ELinIfcReflectanceMethodEnum getReflectanceMethod() {
    return reflectanceMethod;
  }

  public void setReflectanceMethod(ELinIfcReflectanceMethodEnum reflectanceMethod) {
    this.reflectanceMethod = reflectanceMethod;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSurfaceStyleRendering(this);
  }
}
