/*
 * Leaf node holding a type rendered as a single string. It has no child keys, and equality and
 * hashing add that string to the base comparison.
 */
package com.luciad.internal.imaging.ast;

public class TypeName extends AstNode {

  /**
   * Specifiers and declarator go through one TokenWriter, so spacing follows its rules ("unsigned
   * int" then "*" gives "unsigned int*"). Either part may be null, and the result keeps only the
   * text, not the input nodes.
   */
  public static TypeName create(DeclarationSpecifiers specifiers, Declarator declarator) {
    TokenWriter writer = new TokenWriter();
    if (specifiers != null)
      specifiers.writeTo(writer);
    if (declarator != null)
      declarator.writeTokens(writer);
    return new TypeName(writer.toString());
  }

  public static final ChildKeys typeNameKeys = new ChildKeys();
  private final String text;

  public TypeName(String text) {
    super(typeNameKeys);
    this.text = text;
  }

  public String getName() {
    return text;
  }

  @Override
  public String toString() {
    return text;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TypeName)) {
      return false;
    }
    // With no children and no keys, the base check always holds between two TypeNames, so the text
    // decides.
    if (!super.equals(o)) {
      return false;
    }

    TypeName typeName = (TypeName) o;

    if (!text.equals(typeName.text)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Extends the base hash with the text, matching equals.
    result = 31 * result + text.hashCode();
    return result;
  }

  public void accept(AstVisitor visitor) {
    visitor.visitTypeName(this);
  }
}
