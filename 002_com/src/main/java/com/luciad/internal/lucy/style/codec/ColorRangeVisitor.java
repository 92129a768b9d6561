/*
 * Reads a color map out of a chain of nested conditionals of the form IF(LT(TO_FLOAT(attribute),
 * threshold), color, else), collecting thresholds and colors in visiting order. The four awaiting
 * flags form a small state machine: visitConditional arms LT, visitOperation moves from LT to
 * TO_FLOAT and then arms the float, and visitValue takes a color or float only while its flag is
 * set; anything else goes to rejectUnexpectedPart.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.util.TLcdInterval;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.util.expression.Expression;
import com.luciad.internal.util.expression.PropertyAttributeExpression;
import com.luciad.util.ILcdInterval;
import com.luciad.util.RasterLevels;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the definition of a color map from an expression.
 */
class ColorRangeVisitor extends ExpressionVisitorBase {

  private boolean awaitingLT = false;
  private boolean awaitingToFloat = false;
  private boolean awaitingColor = false;
  private boolean awaitingFloat = false;

  private PropertyAttributeExpression attribute = null;
  private final List<Float> thresholds = new ArrayList<>();
  private final List<Color> colors = new ArrayList<>();

  @Override
  public void visitOperation(String aName, Expression... aSubExpressions) {
    // LT is accepted only right after visitConditional armed it; its first operand must be
    // TO_FLOAT and its second a Float value, visited in that order.
    if (this.awaitingLT && "LT".equals(aName)) {
      // LT(to_float(attr),value)
      this.awaitingLT = false;
      this.awaitingToFloat = true;
      aSubExpressions[0].visit(ColorRangeVisitor.this);
      awaitingFloat = true;
      aSubExpressions[1].visit(ColorRangeVisitor.this);
    } else if (this.awaitingToFloat && "TO_FLOAT".equals(aName)) {
      this.awaitingToFloat = false;
      // Every condition must test the same attribute: the first one seen is kept, and a different
      // one later throws.
      if (aSubExpressions[0] instanceof PropertyAttributeExpression) {
        if (this.attribute == null) {
          // the attribute
          this.attribute = (PropertyAttributeExpression) aSubExpressions[0];
        } else if (!this.attribute.equals(aSubExpressions[0])) {
          throw new RuntimeException("Two different attributes are used");
        }
      } else {
        rejectUnexpectedPart();
      }
    } else {
      rejectUnexpectedPart();
    }
  }

  @Override
  public <T> void visitConditional(Expression<Boolean> aCondition, Expression<T> aThenExpression,
                                   Expression<T> aElseExpression) {
    // The condition is visited with awaitingColor off, so a Color inside it is rejected; each
    // branch then expects a color, and an else branch that is another conditional clears the flag
    // and adds the next threshold.
    this.awaitingColor = false;
    this.awaitingLT = true;
    aCondition.visit(ColorRangeVisitor.this);
    this.awaitingColor = true;
    aThenExpression.visit(ColorRangeVisitor.this);
    this.awaitingColor = true;
    aElseExpression.visit(ColorRangeVisitor.this);
  }

  @Override
  public <T> void visitValue(T aValue) {
    if (this.awaitingColor && aValue instanceof Color) {
      this.colors.add((Color) aValue);
      this.awaitingColor = false;
    } else if (this.awaitingFloat && aValue instanceof Float) {
      this.thresholds.add((Float) aValue);
      this.awaitingFloat = false;
    } else {
      rejectUnexpectedPart();
    }
  }

  /**
   * Needs at least one threshold, else get(0) throws. The default map's level range is widened to
   * cover the first and last thresholds: thresholds 10 and 20 with a default range of 0 to 15 give
   * 0 to 20.
   */
  public RasterLevels createColorMap(TLcdDataProperty aProperty) {
    ILcdInterval levelRangeSource = StyleValueCodec.createDefaultColorMap(aProperty).getLevelRange();
    return new RasterLevels(new TLcdInterval(
        Math.min(this.thresholds.get(0), levelRangeSource.getMin()),
        Math.max(this.thresholds.get(this.thresholds.size() - 1), levelRangeSource.getMax())
    ), this.thresholds.stream().mapToDouble(Float::doubleValue).toArray(), this.colors.toArray(new Color[this.colors.size()]));
  }

  /**
   * Usable only after a visit has stored an attribute; the property is looked up in the given type
   * by that attribute's name.
   */
  public TLcdDataProperty toDataProperty(TLcdDataType aDataType) {
    return aDataType.getProperty(this.attribute.getName());
  }
}
