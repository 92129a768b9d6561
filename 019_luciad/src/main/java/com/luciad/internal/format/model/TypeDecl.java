/*
 * Named type declaration. Its Java class name is a package prefix, then a kind-dependent prefix,
 * then the name. The kind can be set again later, so the Java name and the is-predicates always
 * reflect the latest kind.
 */
package com.luciad.internal.format.model;

public class TypeDecl {

  private String packagePrefix;
  private String name;
  private ValueType kind;

  public TypeDecl(String aPackagePrefix, String aName, ValueType aKind) {
    packagePrefix = aPackagePrefix;
    name = aName;
    kind = aKind;
  }

  public String getName() {
    return name;
  }

  public ValueType getKind() {
    return kind;
  }

  public void setKind(ValueType aKind) {
    kind = aKind;
  }

  // The class name prefix depends on the kind: interface, enumeration or plain type.
  public String getJavaTypeName() {
    // For example, prefix "a.b", name "Foo" and a SelectType kind give "a.b.ILinFoo", while an
    // EnumerationType kind gives "a.b.ELinFoo". A null kind throws NullPointerException.
    if (kind.isInterface()) {
      return packagePrefix + ".ILin" + name;
    } else if (kind.isEnumeration()) {
      return packagePrefix + ".ELin" + name;
    } else {
      return packagePrefix + ".TLin" + name;
    }
  }

  public boolean isAnonymous() {
    return false;
  }

  public boolean isInterface() {
    return getKind().isInterface();
  }

  public boolean isComposite() {
    return getKind().isComposite();
  }

  public boolean isEnumeration() {
    return getKind().isEnumeration();
  }
}
