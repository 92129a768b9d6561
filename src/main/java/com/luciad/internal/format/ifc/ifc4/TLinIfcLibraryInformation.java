package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcLibraryInformation extends ALinIfcExternalInformation implements ILinIfcLibrarySelect {
  private TLinIfcLabel name;
  private TLinIfcLabel version;
  private ILinIfcActorSelect publisher;
  private TLinIfcDateTime versionDate;
  private TLinIfcURIReference location;
  private TLinIfcText description;
  /**
   * Both sets hold back-references. This class never fills them itself, so they remain null until
   * their setters are called.
   */
  private Set<TLinIfcRelAssociatesLibrary> libraryInfoForObjects;
  private Set<TLinIfcLibraryReference> hasLibraryReferences;

  public TLinIfcLibraryInformation() {
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcLabel getVersion() {
    return version;
  }

  public void setVersion(TLinIfcLabel version) {
    this.version = version;
  }

  public ILinIfcActorSelect getPublisher() {
    return publisher;
  }

  public void setPublisher(ILinIfcActorSelect publisher) {
    this.publisher = publisher;
  }

  public TLinIfcDateTime getVersionDate() {
    return versionDate;
  }

  public void setVersionDate(TLinIfcDateTime versionDate) {
    this.versionDate = versionDate;
  }

  public TLinIfcURIReference getLocation() {
    return location;
  }

  public void setLocation(TLinIfcURIReference location) {
    this.location = location;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public Set<TLinIfcRelAssociatesLibrary> getLibraryInfoForObjects() {
    return libraryInfoForObjects;
  }

  public void setLibraryInfoForObjects(Set<TLinIfcRelAssociatesLibrary> libraryInfoForObjects) {
    this.libraryInfoForObjects = libraryInfoForObjects;
  }

  public Set<TLinIfcLibraryReference> getHasLibraryReferences() {
    return hasLibraryReferences;
  }

  public void setHasLibraryReferences(Set<TLinIfcLibraryReference> hasLibraryReferences) {
    this.hasLibraryReferences = hasLibraryReferences;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcLibraryInformation(this);
  }
}
