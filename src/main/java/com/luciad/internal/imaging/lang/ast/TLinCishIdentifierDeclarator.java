/*
 * Declarator leaf that wraps just an identifier, so it is never abstract, has no parameters and
 * adds nothing to type or return-type building. Its cdecl output starts the English reading of a
 * declaration, which enclosing declarators and the parameter declaration then continue.
 */
package com.luciad.internal.imaging.lang.ast;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

public class TLinCishIdentifierDeclarator extends ALinCishDeclarator {

  public static final ChildDescriptor<TLinCishIdentifier> IDENTIFIER =
          createChildDescriptor("Identifier", TLinCishIdentifier.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(
          IDENTIFIER
  );

  public TLinCishIdentifierDeclarator(TLinCishIdentifier aIdentifier) {
    super(DESCRIPTOR);
    setChild(IDENTIFIER, aIdentifier);
  }

  @Override
  public boolean isAbstract() {
    return false;
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    if (getChild(IDENTIFIER) != null) {
      b.append(getChild(IDENTIFIER));
    }
    return b.toString();
  }

  @Override
  public List<TLinCishParameterDeclaration> getParameters() {
    return Collections.emptyList();
  }

  @Override
  public TLinCishIdentifier getName() {
    return getChild(IDENTIFIER);
  }

  /**
   * Left empty because a bare name carries no type information; the specifiers and any wrapping
   * declarators supply it.
   */
  @Override
  public void appendTypeParts(TLinCishTypeBuilder aB) {
  }

  @Override
  public void appendReturnType(TLinCishTypeBuilder aB) {
  }

  /**
   * Writes "name as ", so a parameter "int x" reads "x as int" once the specifiers follow.
   */
  @Override
  public void cdecl(PrintWriter aWriter) {
    aWriter.write(getName().toString());
    aWriter.write(" as ");
  }

}
