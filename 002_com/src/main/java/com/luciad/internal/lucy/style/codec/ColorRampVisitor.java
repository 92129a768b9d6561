/*
 * Recognizes a color ramp written as nested conditionals. Each condition tests LT or LTE of
 * TO_FLOAT(attribute) against a Float constant. The true branch is a Color or a MIX, and the false
 * branch is the rest of the chain. Each node sets expectation flags before visiting its children,
 * and a node that arrives while no matching flag is set throws. The visit fills the float and
 * color stop lists, which findAttributeProperty and buildColorRamp then turn into a color map.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.util.f.b;
import com.luciad.internal.util.f.f;
import com.luciad.util.K;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdColorMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Complex visitor to detect if an expression is a color ramp expression.
 * </p>
 */
class ColorRampVisitor extends ExpressionVisitorBase {

  private final List<Float> floatStops = new ArrayList<>();
  private final List<Color> colorStops = new ArrayList<>();

  private boolean expectThreshold = false;
  private boolean expectToFloat = false;
  private boolean expectMix = false;
  private boolean expectColor = false;
  private boolean expectFloat = false;

  private f attribute = null;

  @Override
  public void a(String operationName, b... operands) {
    if (this.expectThreshold && ("LT".equals(operationName) || "LTE".equals(operationName))) {
      this.expectThreshold = false;
      // The first always must be the attribute
      this.expectToFloat = true;
      // The left operand must be a TO_FLOAT node, and the right one must be a Float constant,
      // which becomes the next float stop.
      operands[0].visit(this);
      this.expectFloat = true;
      operands[1].visit(this);
    } else if (this.expectToFloat && "TO_FLOAT".equals(operationName)) {
      this.expectToFloat = false;
      if (operands[0] instanceof f) {
        if (this.attribute == null) {
          this.attribute = (f) operands[0];
        } else if (!this.attribute.equals(operands[0])) {
          throw new RuntimeException("Two different attributes are used");
        }
      } else {
        this.rejectUnexpectedPart();
      }
    } else if (this.expectMix && "MIX".equals(operationName)) {
      this.expectMix = false;
      this.expectColor = true;
      // Only the second MIX operand is inspected, and it must be a Color constant.
      operands[1].visit(this);
    } else {
      this.rejectUnexpectedPart();
    }
  }

  @Override
  public <T> void a(b<Boolean> condition, b<T> trueValue, b<T> falseValue) {
    this.expectColor = false;
    this.expectThreshold = true;
    condition.visit(this);
    this.expectColor = true;
    this.expectMix = true;
    trueValue.visit(this);
    this.expectColor = false;
    this.expectMix = false;
    // The false branch is either the final Color constant or a nested conditional, which clears
    // expectColor itself before visiting its condition.
    this.expectColor = true;
    falseValue.visit(this);
  }

  @Override
  public <T> void jA(T value) {
    if (this.expectColor && value instanceof Color) {
      this.colorStops.add((Color) value);
      this.expectColor = false;
    } else if (this.expectFloat && value instanceof Float) {
      this.floatStops.add((Float) value);
      this.expectFloat = false;
    } else {
      this.rejectUnexpectedPart();
    }
  }

  public TLcdColorMap buildColorRamp(TLcdDataProperty attribute) {
    // Cover both the stops and the default range of the attribute
    K attributeConfiguration = StyleValueCodec.createDefaultColorMap(attribute).getLevelInterval();
    // With stops running from 10 to 30 and a default level interval of 0..25, the interval becomes
    // 0..30.
    return new ap(
        new aC(
            Math.min(this.floatStops.get(0).floatValue(), attributeConfiguration.getMin()),
            Math.max(this.floatStops.get(this.floatStops.size() - 1).floatValue(), attributeConfiguration.getMax())),
        this.floatStops.stream().mapToDouble(Float::doubleValue).toArray(),
        this.colorStops.subList(0, this.colorStops.size() - 1).toArray(new Color[this.colorStops.size() - 1]));
  }

  public TLcdDataProperty findAttributeProperty(TLcdDataType modelType) {
    return modelType.getProperty(this.attribute.getName());
  }
}
