/*
 * Stores four RGB colours for a lighting-based surface style element, each read and written
 * through a plain getter and setter pair. Because it implements the surface style element select
 * interface, it can sit in a surface style's styles set, and accept dispatches it to the visitor's
 * lighting callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSurfaceStyleLighting extends ALinIfcPresentationItem implements ILinIfcSurfaceStyleElementSelect {

  private TLinIfcColourRgb diffuseTransmissionColour;
  private TLinIfcColourRgb diffuseReflectionColour;
  private TLinIfcColourRgb transmissionColour;
  private TLinIfcColourRgb reflectanceColour;

  /**
   * Each colour stays null until its setter runs, and the setters keep the given reference without
   * copying or checking it.
   */
  public TLinIfcColourRgb getDiffuseTransmissionColour() {
    return diffuseTransmissionColour;
  }

  public void setDiffuseTransmissionColour(TLinIfcColourRgb diffuseTransmissionColour) {
    this.diffuseTransmissionColour = diffuseTransmissionColour;
  }

  public TLinIfcColourRgb getDiffuseReflectionColour() {
    return diffuseReflectionColour;
  }

  public void setDiffuseReflectionColour(TLinIfcColourRgb diffuseReflectionColour) {
    this.diffuseReflectionColour = diffuseReflectionColour;
  }

  public TLinIfcColourRgb getTransmissionColour() {
    return transmissionColour;
  }

  public void setTransmissionColour(TLinIfcColourRgb transmissionColour) {
    this.transmissionColour = transmissionColour;
  }

  public TLinIfcColourRgb getReflectanceColour() {
    return reflectanceColour;
  }

  public void setReflectanceColour(TLinIfcColourRgb reflectanceColour) {
    this.reflectanceColour = reflectanceColour;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSurfaceStyleLighting(this);
  }
}
