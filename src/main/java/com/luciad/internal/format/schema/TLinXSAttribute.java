/*
 * Models an attribute declaration with a type and a use, where use defaults to OPTIONAL. A local
 * type given to setType gets this attribute as its scope.
 */
package com.luciad.internal.format.schema;

public class TLinXSAttribute extends TLinXSDeclaration {

  public static enum Use {
    PROHIBITED, OPTIONAL, REQUIRED;

    @Override
    public String toString() {
      // Gives the lowercase constant name, for example "required", which matches the XML Schema
      // spelling of the use attribute.
      return name().toLowerCase();
    }
  }

  private TLinXSDeclaration type;
  private Use use = Use.OPTIONAL;

  TLinXSAttribute(String aName, TLinXSComponent aScope) {
    // Only the schema of aScope is used; the scope itself is not recorded here.
    super(aName, aScope.getSchema());
  }

  public TLinXSDeclaration getType() {
    return type;
  }

  /**
   * aType must not be null, because isLocal is called on it.
   */
  public void setType(TLinXSDeclaration aType) {
    type = aType;
    if (aType.isLocal()) {
      aType.setScope(this);
    }
  }

  public Use getUse() {
    return use;
  }

  public void setUse(Use aUse) {
    use = aUse;
  }
}
