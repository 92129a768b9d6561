/*
 * Holds the token run of a pointer part in a declarator, such as a star followed by qualifiers. It
 * has no child slots; the tokens live in a field that three renderings read.
 */
package com.luciad.internal.imaging.lang.ast;

import com.luciad.internal.imaging.lang.ELinCishTokenType;
import com.luciad.internal.imaging.lang.TLinCishToken;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

public class TLinCishPointer extends ALinCishASTNode {

  public static final Descriptor DESCRIPTOR = new Descriptor(
  );

  /**
   * Stored as passed and not copied, so later changes to the caller's list are visible here. From
   * the varargs constructor it is a fixed-size view of the array.
   */
  private final List<TLinCishToken> tokens;

  public TLinCishPointer(TLinCishToken... aTokens) {
    this(Arrays.asList(aTokens));
  }

  public TLinCishPointer(List<TLinCishToken> aTokens) {
    super(DESCRIPTOR);
    this.tokens = aTokens;
  }

  public List<TLinCishToken> getTokens() {
    return tokens;
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < tokens.size(); i++) {
      TLinCishToken token = tokens.get(i);
      if (i > 0) {
        b.append(" ");
      }
      b.append(token.getText());
    }
    return b.toString();
  }

  /**
   * Token texts go in with no separator, whereas toString puts spaces between them: "* const"
   * there, "*const" here.
   */
  public void appendTypeParts(TLinCishTypeBuilder aB) {
    for (TLinCishToken token : tokens) {
      aB.append(token.getText());
    }
  }

  /**
   * Each Star token becomes "pointer to ", and any other token is written as its text plus a
   * space. Tokens * and const therefore give "pointer to const ".
   */
  public void cdecl(PrintWriter aWriter) {
    for (int i = 0; i < tokens.size(); i++) {
      TLinCishToken token = tokens.get(i);
      if(token.getType().equals(ELinCishTokenType.Star)){
        aWriter.write("pointer to ");
      } else {
        aWriter.write(token.getText());
        aWriter.write(" ");
      }
    }
  }
}
