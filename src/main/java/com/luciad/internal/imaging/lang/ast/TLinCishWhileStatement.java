/*
 * Models a while loop as a statement node whose descriptor lists the inherited LABEL slot, then
 * the condition slot and the body slot. The constructor fills only the condition and the body.
 */
package com.luciad.internal.imaging.lang.ast;

/**
 * <p>A <code>TLinCishWhileStatement</code> models a while statement of the form: </p>
 *
 * <blockquote>
 *   <code>
 *     <b>while</b> (loop-condition) loop-statement
 *   </code>
 * </blockquote>
 */
public class TLinCishWhileStatement extends ALinCishStatement {

  public static final ChildDescriptor<ALinCishExpression> CONDITION = createChildDescriptor("Condition", ALinCishExpression.class);
  public static final ChildDescriptor<ALinCishStatement> STATEMENT = createChildDescriptor("Statement", ALinCishStatement.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(LABEL, CONDITION, STATEMENT);

  public TLinCishWhileStatement(ALinCishExpression aWhileCondition, ALinCishStatement aWhileStatement) {
    super(DESCRIPTOR);
    setChild(CONDITION, aWhileCondition);
    setChild(STATEMENT, aWhileStatement);
  }
  
  @Override
  public String toString() {
    // Prints on two lines, with the body indented by two spaces; the label slot is never printed
    // here.
    return "while(" + getChild(CONDITION) + ")\n  " + getChild(STATEMENT);
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit( this );
  }
  
}
