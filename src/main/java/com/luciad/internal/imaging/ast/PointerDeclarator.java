/*
 * Declarator made of a pointer part (qualifier tokens) and an inner declarator. Most queries
 * delegate to the inner declarator. The two token renderings differ only in which rendering they
 * ask of the inner declarator, and the dump writes the inner part before the qualifiers.
 */
package com.luciad.internal.imaging.ast;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

public class PointerDeclarator extends Declarator {

  public static final NodeKey<TypeQualifiers> pointer = newKey("Pointer", TypeQualifiers.class);
  public static final NodeKey<Declarator> declarator = newKey("Declarator", Declarator.class);

  /**
   * Pointer part comes first in child order, so getChildren and the default traversal visit the
   * qualifiers before the inner declarator.
   */
  public static final ChildKeys pointerKeys = new ChildKeys(pointer, declarator);

  /**
   * A null argument leaves that slot empty, and every method below tolerates an empty slot.
   */
  public PointerDeclarator(TypeQualifiers pointer, Declarator declarator) {
    super(pointerKeys);
    setChild(PointerDeclarator.pointer, pointer);
    setChild(PointerDeclarator.declarator, declarator);
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitPointerDeclarator(this);
  }

  @Override
  public String toString() {
    // The two parts are separated by one space only when both exist: qualifiers "* const" and
    // inner "p" print as "* const p".
    TypeQualifiers pointer = getFirstChild(PointerDeclarator.pointer);
    Declarator declarator = getFirstChild(PointerDeclarator.declarator);
    StringBuilder buffer = new StringBuilder();
    if (pointer != null) {
      buffer.append(pointer);
      if (declarator != null) {
        buffer.append(" ");
      }
    }
    if (declarator != null) {
      buffer.append(declarator);
    }
    return buffer.toString();
  }

  @Override
  public List<ParameterDeclaration> getParameters() {
    // Parameters come from the inner declarator, or an empty list when there is none.
    Declarator d = getFirstChild(declarator);
    if (d != null) {
      return d.getParameters();
    } else {
      return Collections.emptyList();
    }
  }

  @Override
  public Name getIdentifier() {
    // Null when there is no inner declarator.
    Declarator d = getFirstChild(declarator);
    if (d != null) {
      return d.getIdentifier();
    } else {
      return null;
    }
  }

  @Override
  public void writeTokens(TokenWriter writer) {
    // Writes the qualifier tokens and then the inner declarator's tokens into the same writer, so
    // "*" followed by "p" becomes "*p".
    if (getFirstChild(pointer) != null) {
      getFirstChild(pointer).writeTokens(writer);
    }
    if (getFirstChild(declarator) != null) {
      getFirstChild(declarator).writeTokens(writer);
    }
  }

  @Override
  public void writeAbstract(TokenWriter writer) {
    // Same as writeTokens except that the inner declarator is asked for its abstract rendering.
    if (getFirstChild(pointer) != null) {
      getFirstChild(pointer).writeTokens(writer);
    }
    if (getFirstChild(declarator) != null) {
      getFirstChild(declarator).writeAbstract(writer);
    }
  }

  @Override
  public boolean isAbstract() {
    // A pointer with no inner declarator counts as abstract.
    Declarator d = getFirstChild(declarator);
    return d == null || d.isAbstract();
  }

  public void dump(PrintWriter writer) {
    // Reverse of writeTokens: the inner declarator is dumped first, then the qualifiers, so each
    // star appears after it as "pointer to ".
    Declarator d = getFirstChild(declarator);
    if (d != null) {
      d.dump(writer);
    }
    TypeQualifiers n = getFirstChild(pointer);
    if (n != null) {
      n.dump(writer);
    }
  }
}
