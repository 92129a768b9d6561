/*
 * Holds four descriptive references about an application. Each is stored and returned unchanged by
 * its accessor pair, with nothing validated or derived.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcApplication extends ALinIfc {

  public TLinIfcApplication(){
    }


  private TLinIfcOrganization applicationDeveloper;
  private TLinIfcLabel version;
  private TLinIfcLabel applicationFullName;
  /**
   * The identifier uses its own type while name and version use labels, so the compiler keeps the
   * two kinds from being swapped.
   */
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

  public void accept(ILcdModelVisitor visitor) {
    // Forwards to visitIfcApplication so that the visitor's type-specific overload handles this
    // record.
    visitor.visitIfcApplication(this);
  }
}
