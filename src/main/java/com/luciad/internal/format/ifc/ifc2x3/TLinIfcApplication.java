/*
 * Record of the software application behind a model: a developer organization, a version label, a
 * full name label and an identifier, each a nullable reference set independently through its
 * setter. Visitors reach it through their application callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcApplication.
 * </p>
 */
public class TLinIfcApplication extends ALinIfc {

  /**
   * The setter keeps the organization reference it is given without copying it.
   */
  private TLinIfcOrganization applicationDeveloper;
  private TLinIfcLabel version;
  private TLinIfcLabel applicationFullName;
  private TLinIfcIdentifier applicationIdentifier;

  public TLinIfcOrganization getApplicationDeveloper() {
    return applicationDeveloper;
  }

  public void setApplicationDeveloper(TLinIfcOrganization applicationDeveloper) {
    this.applicationDeveloper = applicationDeveloper;
  }

  public TLinIfcLabel getVersion() {
    return version;
  }

  public void setVersion(TLinIfcLabel version) {
    this.version = version;
  }

  public TLinIfcLabel getApplicationFullName() {
    return applicationFullName;
  }

  public void setApplicationFullName(TLinIfcLabel applicationFullName) {
    this.applicationFullName = applicationFullName;
  }

  public TLinIfcIdentifier getApplicationIdentifier() {
    return applicationIdentifier;
  }

  public void setApplicationIdentifier(TLinIfcIdentifier applicationIdentifier) {
    this.applicationIdentifier = applicationIdentifier;
  }

  /**
   * Calls the visitor's application-specific method with this object, so visitor code gets the
   * concrete type without casting.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcApplication(this);
  }
}
