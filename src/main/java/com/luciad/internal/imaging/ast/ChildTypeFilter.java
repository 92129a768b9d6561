/*
 * Filter accepting any node that is an instance of the given class; findByType hands it to
 * findDescendant.
 */
package com.luciad.internal.imaging.ast;

import com.luciad.util.ILcdFilter;

class ChildTypeFilter implements ILcdFilter {

  final Class type;
  final AstNode node;

  ChildTypeFilter(AstNode node, Class type) {
    this.node = node;
    this.type = type;
  }

  public boolean matches(AstNode node) {
    return type.isInstance(node);
  }

  public boolean accept(Object o) {
    return matches((AstNode) o);
  }
}
