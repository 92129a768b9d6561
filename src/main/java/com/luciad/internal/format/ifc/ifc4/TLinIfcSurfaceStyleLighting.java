package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcSurfaceStyleLighting extends ALinIfcPresentationItem implements ILinIfcSurfaceStyleElementSelect {

  private TLinIfcColourRgb diffuseTransmissionColour;

  private TLinIfcColourRgb diffuseReflectionColour;

  private TLinIfcColourRgb transmissionColour;

  /**
   * Each colour may be null; the setters accept null and store it unchanged.
   */
  private TLinIfcColourRgb reflectanceColour;

  /**
   * Lighting colour that describes the transmitted lighting through the surface. This attribute is used to represent the thinness of the surface if it is
   * not expressed in the geometry.
   */
  public TLinIfcColourRgb getDiffuseTransmissionColour() {
    return this.diffuseTransmissionColour;
  }

  public void setDiffuseTransmissionColour(TLinIfcColourRgb aDiffuseTransmissionColour) {
    diffuseTransmissionColour = aDiffuseTransmissionColour;
  }

  /**
   * Lighting colour that describes the diffuse reflections to the viewer.
   */
  public TLinIfcColourRgb getDiffuseReflectionColour() {
    return this.diffuseReflectionColour;
  }

  public void setDiffuseReflectionColour(TLinIfcColourRgb aDiffuseReflectionColour) {
    diffuseReflectionColour = aDiffuseReflectionColour;
  }

  /**
   * Lighting colour that describes the transmitted lighting through the surface based on direct illumination. It is usually coloured by multiplying the
   * SurfaceColour with the transmitted (glass) colour thereby filtering out selected light. This attribute is used to represent dense artefacts.
   */
  public TLinIfcColourRgb getTransmissionColour() {
    // The transmitted colour filters the surface colour. For example, a white surface under a
    // transmission colour of (0.2, 0.8, 0.2) passes mostly green light.
    return this.transmissionColour;
  }

  public void setTransmissionColour(TLinIfcColourRgb aTransmissionColour) {
    transmissionColour = aTransmissionColour;
  }

  /**
   * Lighting colour that describes the reflection of the environment based on ambient illumination to the viewer. The colour usually multiplies the
   * surface colour with the reflection colour thereby filtering out certain light. This attribute is used to represent metal and metallic effects.
   */
  public TLinIfcColourRgb getReflectanceColour() {
    // The reflectance colour also multiplies the surface colour. For example, a surface of (1.0,
    // 0.5, 0.5) with reflectance (0.5, 0.5, 0.5) reflects (0.5, 0.25, 0.25).
    return this.reflectanceColour;
  }

  public void setReflectanceColour(TLinIfcColourRgb aReflectanceColour) {
    reflectanceColour = aReflectanceColour;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSurfaceStyleLighting(this);
  }
}
