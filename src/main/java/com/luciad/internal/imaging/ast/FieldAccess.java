/*
 * Member-access expression holding the object expression and the field name under separate keys.
 * It prints them joined by a dot.
 */
package com.luciad.internal.imaging.ast;

public class FieldAccess extends Expression {

  public static final NodeKey<Expression> expression = newKey("Expression", Expression.class);
  public static final NodeKey<Name> field = newKey("Field", Name.class);
  public static final ChildKeys fieldAccessKeys = new ChildKeys(expression, field);

  public FieldAccess(Expression expression, Name field) {
    super(fieldAccessKeys);
    setChild(FieldAccess.expression, expression);
    setChild(FieldAccess.field, field);
  }

  @Override
  public String toString() {
    // Expression a and field b print as "a.b"; an empty slot prints as "null".
    return getFirstChild(expression) + "." + getFirstChild(field);
  }

  public void accept(AstVisitor visitor) {
    visitor.visitFieldAccess(this);
  }

}
