/*
 * A leaf expression node with no child slots that stores its text as given and prints it
 * unchanged, so any quotes are whatever the caller included.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishStringLiteralExpression extends ALinCishExpression {

  public static final Descriptor DESCRIPTOR = new Descriptor();
  
  public final String fText;
  
  public TLinCishStringLiteralExpression(String aText) {
    super(DESCRIPTOR);
    fText = aText;
  }
  
  public String getText() {
    return fText;
  }
  
  @Override
  public String toString() {
    return fText;
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit( this );
  }
}
