/*
 * Models a function declarator: an optional inner declarator that names the function, followed by
 * an optional parameter list. A missing inner declarator marks the node as abstract, as for a
 * parameter type written without a name. The text, token and dump outputs all put the inner
 * declarator before the parameters. The name and parameter queries both delegate to the children.
 */
package com.luciad.internal.imaging.ast;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

/**
 * AST function declarator node.
 */
public class FunctionDeclarator extends Declarator {

  public static final NodeKey<Declarator> DECLARATOR = newKey("Declarator", Declarator.class);
  public static final NodeKey<ParameterList> PARAMETERS = newKey("Parameters", ParameterList.class);

  public static final ChildKeys SCHEMA = new ChildKeys(
      DECLARATOR,
      PARAMETERS
  );

  public FunctionDeclarator() {
    super(SCHEMA);
  }

  public FunctionDeclarator(Declarator declarator) {
    this();
    setChild(DECLARATOR, declarator);
  }

  public FunctionDeclarator(Declarator declarator, ParameterList parameters) {
    this();
    setChild(DECLARATOR, declarator);
    setChild(PARAMETERS, parameters);
  }

  /**
   * For example, f(int a) has an inner declarator and is not abstract, while (int a) alone is
   * abstract.
   */
  @Override
  public boolean isAbstract() {
    return getFirstChild(DECLARATOR) == null;
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitFunctionDeclarator(this);
  }

  /**
   * Reads the parameter declarations that the ParameterList stores under paramDecls. With no list
   * the result is an empty list rather than null.
   */
  @Override
  public List<ParameterDeclaration> getParameters() {
    if (getFirstChild(PARAMETERS) != null) {
      return getFirstChild(PARAMETERS).getChildList(ParameterList.paramDecls);
    } else {
      return Collections.emptyList();
    }
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    if (getFirstChild(DECLARATOR) != null) {
      result.append(getFirstChild(DECLARATOR));
    }
    result.append("(");
    if (getFirstChild(PARAMETERS) != null) {
      result.append(getFirstChild(PARAMETERS));
    }
    result.append(")");
    return result.toString();
  }

  /**
   * Returns null when there is no inner declarator, so callers that handle abstract declarators
   * must check for null.
   */
  @Override
  public Name getIdentifier() {
    if (getFirstChild(DECLARATOR) != null) {
      return getFirstChild(DECLARATOR).getIdentifier();
    } else {
      return null;
    }
  }

  @Override
  public void writeTokens(TokenWriter tokens) {
    if (getFirstChild(DECLARATOR) != null) {
      getFirstChild(DECLARATOR).writeTokens(tokens);
    }
    tokens.append("(");
    if (getFirstChild(PARAMETERS) != null) {
      getFirstChild(PARAMETERS).writeTokens(tokens);
    }
    tokens.append(")");
  }

  /**
   * Only the inner declarator is written in its abstract form; the parameter list is written with
   * its ordinary tokens.
   */
  @Override
  public void writeAbstract(TokenWriter tokens) {
    if (getFirstChild(DECLARATOR) != null) {
      getFirstChild(DECLARATOR).writeAbstract(tokens);
    }
    tokens.append("(");
    if (getFirstChild(PARAMETERS) != null) {
      getFirstChild(PARAMETERS).writeTokens(tokens);
    }
    tokens.append(")");
  }

  /**
   * Writes a reading in words with the inner declarator first. With an identifier declarator for
   * f, the output starts "f as function ", then the parameter dump, then "returning ".
   */
  @Override
  public void dump(PrintWriter out) {
    Declarator innerDecl = getFirstChild(DECLARATOR);
    if (innerDecl != null) {
      innerDecl.dump(out);
    }
    out.write("function ");
    ParameterList params = getFirstChild(PARAMETERS);
    if (params != null) {
      params.dump(out);
    }
    out.write("returning ");
  }
}
