/*
 * References an entry in an external library through a description, a language id, the
 * TLinIfcLibraryInformation it belongs to, and a set of association relationships that point at
 * it. It shares ILinIfcLibrarySelect with TLinIfcLibraryInformation, so either can fill a library
 * select slot. Its accessors store and return references unchanged.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcLibraryReference extends ALinIfcExternalReference implements ILinIfcLibrarySelect {

  private TLinIfcText description;
  private TLinIfcLanguageId language;
  /**
   * Setting this does not add the reference to the library's hasLibraryReferences set, so callers
   * must keep both sides consistent.
   */
  private TLinIfcLibraryInformation referencedLibrary;
  private Set<TLinIfcRelAssociatesLibrary> libraryRefForObjects;

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public TLinIfcLanguageId getLanguage() {
    return language;
  }

  public void setLanguage(TLinIfcLanguageId aLanguage) {
    language = aLanguage;
  }

  public TLinIfcLibraryInformation getReferencedLibrary() {
    return referencedLibrary;
  }

  public void setReferencedLibrary(TLinIfcLibraryInformation aReferencedLibrary) {
    referencedLibrary = aReferencedLibrary;
  }

  public Set<TLinIfcRelAssociatesLibrary> getLibraryRefForObjects() {
    return libraryRefForObjects;
  }

  public void setLibraryRefForObjects(Set<TLinIfcRelAssociatesLibrary> aLibraryRefForObjects) {
    libraryRefForObjects = aLibraryRefForObjects;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLibraryReference(this);
  }
}
