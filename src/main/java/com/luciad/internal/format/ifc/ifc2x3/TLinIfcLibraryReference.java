/*
 * Links an external reference to a set of library information objects, which can list references
 * back, and dispatches itself to the visitor; both types satisfy the library selection interface.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcLibraryReference extends ALinIfcExternalReference implements ILinIfcLibrarySelect {

  private Set<TLinIfcLibraryInformation> referenceIntoLibrary;

  public Set<TLinIfcLibraryInformation> getReferenceIntoLibrary() {
    return referenceIntoLibrary;
  }

  public void setReferenceIntoLibrary(Set<TLinIfcLibraryInformation> aReferenceIntoLibrary) {
    referenceIntoLibrary = aReferenceIntoLibrary;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLibraryReference(this);
  }

}
