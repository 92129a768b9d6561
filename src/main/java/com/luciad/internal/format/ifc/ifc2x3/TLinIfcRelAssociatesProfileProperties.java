/*
 * Associates the inherited related objects with profile properties, optionally narrowed by a shape
 * aspect that gives the section location and by an orientation. The three fields are independent
 * values with no cross-checks between them, and accept routes to
 * visitIfcRelAssociatesProfileProperties.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssociatesProfileProperties extends TLinIfcRelAssociates {

  private ALinIfcProfileProperties fRelatingProfileProperties;
  private TLinIfcShapeAspect fProfileSectionLocation;
  /**
   * The orientation is typed by a select interface, so the stored value may be any implementing
   * type; code that reads it must find out which one before using it.
   */
  private ILinIfcOrientationSelect fProfileOrientation;

  public ALinIfcProfileProperties getRelatingProfileProperties() {
    return fRelatingProfileProperties;
  }

  public void setRelatingProfileProperties(ALinIfcProfileProperties aRelatingProfileProperties) {
    fRelatingProfileProperties = aRelatingProfileProperties;
  }

  public TLinIfcShapeAspect getProfileSectionLocation() {
    return fProfileSectionLocation;
  }

  public void setProfileSectionLocation(TLinIfcShapeAspect aProfileSectionLocation) {
    fProfileSectionLocation = aProfileSectionLocation;
  }

  public ILinIfcOrientationSelect getProfileOrientation() {
    return fProfileOrientation;
  }

  public void setProfileOrientation(ILinIfcOrientationSelect aProfileOrientation) {
    fProfileOrientation = aProfileOrientation;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssociatesProfileProperties(this);
  }
}
