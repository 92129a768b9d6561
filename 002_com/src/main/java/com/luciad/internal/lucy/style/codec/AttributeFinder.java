package com.luciad.internal.lucy.style.codec;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.util.f.a;
import com.luciad.internal.util.f.f;

/**
 * <p>
 *   Visitor that accepts an expression consisting of a single attribute and finds that attribute.
 * </p>
 */
class AttributeFinder extends ExpressionVisitorBase {

  /**
   * Holds at most one attribute; a second one is rejected.
   */
  private f attribute = null;

  @Override
  public <T> void a(a<T> attribute) {
    if (attribute instanceof f && this.attribute == null) {
      this.attribute = (f) attribute;
    } else {
      this.rejectUnexpectedPart();
    }
  }

  /**
   * This throws a NullPointerException if no attribute was visited.
   */
  public TLcdDataProperty findAttributeProperty(TLcdDataType dataType) {
    return dataType.getProperty(this.attribute.getName());
  }
}
