/*
 * Adds a fixed local name and a settable scope to a schema component. getQName pairs the name with
 * the target namespace of the owning schema and builds a new QName on every call, while isLocal
 * derives locality from these two fields alone.
 */
package com.luciad.internal.format.schema;

import javax.xml.namespace.QName;

/**
 * A named component of an XML Schema: an element, attribute or type declaration.
 * <p/>
 * A declaration without a name (an anonymous type) or with a scope (the declaration that
 * contains it) is local; any other declaration is global to its schema.
 */
public class TLinXSDeclaration extends TLinXSComponent {

  private final String name;
  private TLinXSDeclaration scope;

  TLinXSDeclaration(String aName, TLinXSSchema aSchema) {
    super(aSchema);
    name = aName;
  }

  /** Returns the local name of this declaration, or <code>null</code> if it is anonymous. */
  public String getName() {
    return name;
  }

  /**
   * Returns the qualified name of this declaration, in the target namespace of its schema, or
   * <code>null</code> if it is anonymous.
   */
  public QName getQName() {
    // An anonymous declaration gets no QName, even when its schema has a target namespace.
    if (name == null) {
      return null;
    }
    return new QName(getSchema().getTargetNamespace(), name);
  }

  /** Returns the declaration this declaration is local to, or <code>null</code> for a global one. */
  public TLinXSDeclaration getScope() {
    return scope;
  }

  /**
   * For a named declaration, this setter decides isLocal: a non-null scope makes it local, and
   * null makes it global again.
   */
  public void setScope(TLinXSDeclaration aScope) {
    scope = aScope;
  }

  /** Returns whether this declaration is anonymous or declared inside another declaration. */
  public boolean isLocal() {
    // For example, a named element with no scope is global; the same element with a scope set is
    // local, and an unnamed type is local whatever its scope.
    return name == null || scope != null;
  }
}
