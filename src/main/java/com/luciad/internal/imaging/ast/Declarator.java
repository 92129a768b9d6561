/*
 * Abstract base for declarator nodes: subclasses supply two token renderings (writeTokens and
 * writeAbstract), parameter and identifier lookup, an abstractness check and a text dump.
 */
package com.luciad.internal.imaging.ast;

import java.io.PrintWriter;
import java.util.List;

public abstract class Declarator extends AstNode {

  protected Declarator(ChildKeys keys) {
    super(keys);
  }

  public abstract boolean isAbstract();

  public abstract String toString();

  public abstract List<ParameterDeclaration> getParameters();

  public abstract Name getIdentifier();

  public abstract void writeTokens(TokenWriter writer);

  public abstract void writeAbstract(TokenWriter writer);

  public abstract void dump(PrintWriter writer);
}
