/*
 * A property made of other properties under a usage name; because hasProperties holds abstract
 * properties, a complex property may contain further complex properties and so nest. accept
 * dispatches to the complex property visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcComplexProperty extends ALinIfcProperty {
  private TLinIfcIdentifier usageName;
  private Set<ALinIfcProperty> hasProperties;

  public TLinIfcIdentifier getUsageName() {
    return usageName;
  }

  public void setUsageName( TLinIfcIdentifier usageName ) {
    this.usageName = usageName;
  }

  public Set<ALinIfcProperty> getHasProperties() {
    return hasProperties;
  }

  public void setHasProperties( Set<ALinIfcProperty> hasProperties ) {
    this.hasProperties = hasProperties;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcComplexProperty( this );
  }
}
