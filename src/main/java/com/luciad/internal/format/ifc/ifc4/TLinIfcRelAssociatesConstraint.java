/*
 * Holds one association between an intent label and a constraint, both stored as plain references
 * with no checks, and hands itself to a model visitor through the visit method meant for
 * constraint associations.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcRelAssociatesConstraint
    extends ALinIfcRelAssociates
{
  private TLinIfcLabel intent;
  private ALinIfcConstraint relatingConstraint;

  public TLinIfcRelAssociatesConstraint()
  {
  }

  public TLinIfcLabel getIntent()
  {
    return intent;
  }

  public void setIntent(TLinIfcLabel aIntent)
  {
    intent = aIntent;
  }

  public ALinIfcConstraint getRelatingConstraint()
  {
    return relatingConstraint;
  }

  public void setRelatingConstraint(ALinIfcConstraint aRelatingConstraint)
  {
    relatingConstraint = aRelatingConstraint;
  }

  /**
   * Double dispatch: calls the visitor method made for this class and passes this object, so the
   * visitor can read the intent and the constraint.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelAssociatesConstraint(this);
  }

}
