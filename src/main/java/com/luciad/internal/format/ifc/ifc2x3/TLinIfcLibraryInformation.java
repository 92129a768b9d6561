/*
 * Describes a library by name, version, publisher, version date and a set of library references,
 * and can stand wherever a library selection is accepted. It dispatches itself to the model
 * visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcLibraryInformation extends ALinIfc implements ILinIfcLibrarySelect {

  private TLinIfcLabel name;
  private TLinIfcLabel version;
  private TLinIfcOrganization publisher;
  private TLinIfcCalendarDate versionDate;
  /**
   * Stored by reference; TLinIfcLibraryReference in turn holds a set of these, so the two types
   * can point at each other in a cycle.
   */
  private Set<TLinIfcLibraryReference> libraryReference;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcLabel getVersion() {
    return version;
  }

  public void setVersion(TLinIfcLabel aVersion) {
    version = aVersion;
  }

  public TLinIfcOrganization getPublisher() {
    return publisher;
  }

  public void setPublisher(TLinIfcOrganization aPublisher) {
    publisher = aPublisher;
  }

  public TLinIfcCalendarDate getVersionDate() {
    return versionDate;
  }

  public void setVersionDate(TLinIfcCalendarDate aVersionDate) {
    versionDate = aVersionDate;
  }

  public Set<TLinIfcLibraryReference> getLibraryReference() {
    return libraryReference;
  }

  public void setLibraryReference(Set<TLinIfcLibraryReference> aLibraryReference) {
    libraryReference = aLibraryReference;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLibraryInformation(this);
  }
}
