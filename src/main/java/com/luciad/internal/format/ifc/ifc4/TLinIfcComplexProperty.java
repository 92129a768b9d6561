/*
 * A property that groups other properties under a usage name. The nested set's element type
 * includes this class, so properties can nest, and the set is stored and returned by reference.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcComplexProperty extends ALinIfcProperty {

  private TLinIfcIdentifier usageName;
  private Set<ALinIfcProperty> hasProperties;

  public TLinIfcIdentifier getUsageName() {
    return usageName;
  }

  public void setUsageName(TLinIfcIdentifier aUsageName) {
    usageName = aUsageName;
  }

  public Set<ALinIfcProperty> getHasProperties() {
    return hasProperties;
  }

  public void setHasProperties(Set<ALinIfcProperty> aHasProperties) {
    hasProperties = aHasProperties;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcComplexProperty(this);
  }
}
