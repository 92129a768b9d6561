/*
 * Value type over a list of named member types. It reports itself as an interface and has no Java
 * name of its own, so a TypeDecl of this kind gets the interface prefix.
 */
package com.luciad.internal.format.model;

import java.util.List;

public class SelectType extends FormatListener implements ValueType {

  private List<NamedComponentType> memberTypes;

  public SelectType(List<NamedComponentType> aMemberTypes) {
    memberTypes = aMemberTypes;
  }

  public List<NamedComponentType> getMemberTypes() {
    return memberTypes;
  }

  @Override
  public String getJavaTypeName() {
    return null;
  }

  @Override
  public boolean isInterface() {
    return true;
  }
}
