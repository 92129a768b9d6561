/*
 * Holds four values describing an application: a developer organization, a version label, a
 * full-name label and an identifier. Each is null until its setter runs, and accept passes the
 * object to the visitor's matching method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcApplication extends ALinIfc {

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
   * The visitor's handling is chosen by which method is called here, and accept visits only this
   * object; it does not walk into the developer organization or the labels.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcApplication(this);
  }
}
