/*
 * Represents a type as a leaf node holding one flat name string. create builds that string by
 * feeding the declaration specifiers first and then the declarator into a TLinCishTypeBuilder,
 * skipping either one when it is null, so if both are null the name is empty.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishType extends ALinCishASTNode {

  public static final Descriptor DESCRIPTOR = new Descriptor();

  public static TLinCishType create(TLinCishDeclarationSpecifiers aDeclSpec, ALinCishDeclarator aDeclarator) {
    TLinCishTypeBuilder b = new TLinCishTypeBuilder();
    if (aDeclSpec != null) {
      aDeclSpec.appendTypeParts(b);
    }
    if (aDeclarator != null) {
      aDeclarator.appendTypeParts(b);
    }
    return new TLinCishType(b.toString());
  }

  private final String fName;

  public TLinCishType(String aName) {
    super(DESCRIPTOR);
    fName = aName;
  }

  public String getName() {
    return fName;
  }

  @Override
  public String toString() {
    return fName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLinCishType)) return false;
    // The name alone does not decide equality; the superclass's equals must also hold, and
    // hashCode mixes in the superclass hash to match.
    if (!super.equals(o)) return false;

    TLinCishType that = (TLinCishType) o;

    if (!fName.equals(that.fName)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + fName.hashCode();
    return result;
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit( this );
  }
}
