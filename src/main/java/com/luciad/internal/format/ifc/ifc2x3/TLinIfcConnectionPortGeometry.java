/*
 * Stores two placement references, one at the relating element and one at the related element,
 * plus a profile definition for the port, and dispatches to visitIfcConnectionPortGeometry. Each
 * setter overwrites only its own field and stores the reference as given. The same placement
 * object may be set on both sides, and a change to that object then shows through both getters.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcConnectionPortGeometry
  extends ALinIfcConnectionGeometry
{

  private ILinIfcAxis2Placement locationAtRelatingElement;
  private ILinIfcAxis2Placement locationAtRelatedElement;
  private ALinIfcProfileDef profileOfPort;

  public ILinIfcAxis2Placement getLocationAtRelatingElement() {
    return locationAtRelatingElement;
  }

  public void setLocationAtRelatingElement(ILinIfcAxis2Placement aLocationAtRelatingElement) {
    locationAtRelatingElement = aLocationAtRelatingElement;
  }

  public ILinIfcAxis2Placement getLocationAtRelatedElement() {
    return locationAtRelatedElement;
  }

  public void setLocationAtRelatedElement(ILinIfcAxis2Placement aLocationAtRelatedElement) {
    locationAtRelatedElement = aLocationAtRelatedElement;
  }

  public ALinIfcProfileDef getProfileOfPort() {
    return profileOfPort;
  }

  public void setProfileOfPort(ALinIfcProfileDef aProfileOfPort) {
    profileOfPort = aProfileOfPort;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConnectionPortGeometry(this);
  }

}
