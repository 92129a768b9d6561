package com.luciad.internal.imaging.ccode;

import com.luciad.internal.imaging.ast.AstNode;
import com.luciad.internal.imaging.ast.Name;

import java.util.HashMap;
import java.util.Map;

/**
 * One level of names. Lookups depend on how Name defines equality and hashing.
 */
class Scope {
  private Map<Name, Name> identifiers = new HashMap<Name, Name>();
  private Map<Name, AstNode> symbols = new HashMap<Name, AstNode>();

  public Name findIdentifier(Name name) {
    return identifiers.get(name);
  }

  public AstNode findSymbol(Name name) {
    if (symbols.containsKey(name)) {
      return symbols.get(name);
    }
    return null;
  }

  public void define(Name name, AstNode decl) {
    // Redefining a name in the same scope replaces both the stored Name and its declaration.
    identifiers.put(name, name);
    symbols.put(name, decl);
  }
}
