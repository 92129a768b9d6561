/*
 * Describes an external library by label, version, publisher, version date, URI location and
 * description, plus two sets that link back to the association relationships and library
 * references that use it. Implementing ILinIfcLibrarySelect lets it stand wherever that select is
 * accepted, alongside TLinIfcLibraryReference, which implements the same interface. Every accessor
 * stores or returns the reference as given, so the set fields stay null until a setter runs and
 * callers share the same Set instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcLibraryInformation extends ALinIfcExternalInformation implements ILinIfcLibrarySelect {

  private TLinIfcLabel name;
  private TLinIfcLabel version;
  private ILinIfcActorSelect publisher;
  private TLinIfcDateTime versionDate;
  private TLinIfcURIReference location;
  private TLinIfcText description;
  /**
   * A back-link set that nothing in this class adds to, so it holds only what a caller passes to
   * the setter.
   */
  private Set<TLinIfcRelAssociatesLibrary> libraryInfoForObjects;
  /**
   * Pairs with TLinIfcLibraryReference.referencedLibrary, and setting one side does not update the
   * other.
   */
  private Set<TLinIfcLibraryReference> hasLibraryReferences;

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

  public ILinIfcActorSelect getPublisher() {
    return publisher;
  }

  public void setPublisher(ILinIfcActorSelect aPublisher) {
    publisher = aPublisher;
  }

  public TLinIfcDateTime getVersionDate() {
    return versionDate;
  }

  public void setVersionDate(TLinIfcDateTime aVersionDate) {
    versionDate = aVersionDate;
  }

  public TLinIfcURIReference getLocation() {
    return location;
  }

  public void setLocation(TLinIfcURIReference aLocation) {
    location = aLocation;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public Set<TLinIfcRelAssociatesLibrary> getLibraryInfoForObjects() {
    return libraryInfoForObjects;
  }

  public void setLibraryInfoForObjects(Set<TLinIfcRelAssociatesLibrary> aLibraryInfoForObjects) {
    libraryInfoForObjects = aLibraryInfoForObjects;
  }

  public Set<TLinIfcLibraryReference> getHasLibraryReferences() {
    return hasLibraryReferences;
  }

  public void setHasLibraryReferences(Set<TLinIfcLibraryReference> aHasLibraryReferences) {
    hasLibraryReferences = aHasLibraryReferences;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLibraryInformation(this);
  }
}
