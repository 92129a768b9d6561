package com.luciad.internal.lucy.style.codec;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.util.f.a;
import com.luciad.internal.util.f.b;
import com.luciad.internal.util.f.f;

/**
 * <p>
 * Visitor to find out if an expression is of GTE form
 * </p>
 */
class GreaterEqualVisitor extends ExpressionVisitorBase {

  /**
   * The attribute must be visited before the constant, so only the form attribute >= constant
   * matches.
   */
  private f attribute = null;
  // Can be generic, since we do not really know if the constant needs to be converted to Float, integer...
  private Object boundValue = null;

  // Only the form attribute >= constant is accepted; other operand orders are rejected
  private boolean inGteOperands = false;

  @Override
  public void a(String operationName, b... operands) {
    // Only one GTE is accepted, and the attribute and constant may not already be set.
    if ("GTE".equals(operationName) && this.attribute == null && this.boundValue == null) {
      this.inGteOperands = true;
      operands[0].visit(this);
      operands[1].visit(this);
      // The flag is reset only on success. After a rejection the visitor is discarded.
      this.inGteOperands = false;
    } else {
      this.rejectUnexpectedPart();
    }
  }

  @Override
  public <T> void a(a<T> attribute) {
    if (this.attribute == null && this.boundValue == null && this.inGteOperands && attribute instanceof f) {
      this.attribute = (f) attribute;
    } else {
      this.rejectUnexpectedPart();
    }

  }

  @Override
  public <T> void jA(T value) {
    if (this.attribute != null && this.boundValue == null && this.inGteOperands) {
      this.boundValue = value;
    } else {
      this.rejectUnexpectedPart();
    }
  }

  public TLcdDataProperty findAttributeProperty(TLcdDataType modelType) {
    return modelType.getProperty(this.attribute.getName());
  }

  /**
   * Returns null for a non-numeric constant. The caller's doubleValue() then throws, which counts
   * as a rejection.
   */
  public Number getBoundNumber() {
    if (this.boundValue instanceof Number) {
      return (Number) this.boundValue;
    }
    return null;
  }
}
