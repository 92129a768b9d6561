/*
 * Reads a named property from the parent's value, or from the context root when there is no
 * parent.
 */
package com.luciad.datamodel.expression;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.ArrayList;
import java.util.Collection;

class PropertyExpression implements ILcdDataObjectExpression {
  private final String name;
  private final ILcdDataObjectExpression parent;

  public PropertyExpression(String aName) {
    this(aName, null);
  }

  public PropertyExpression(String aName, ILcdDataObjectExpression aParent) {
    name = aName;
    parent = aParent;
  }

  @Override
  public Object evaluate(TLcdDataObjectExpressionContext aContext) {
    // A null parent value, such as a missing intermediate property, propagates as null instead of
    // failing.
    Object parentValue = parent != null ? parent.evaluate(aContext) : aContext.getRoot();
    if (parentValue == null) {
      return null;
    }
    // Applies the property to every element and flattens the results, skipping nulls. For example,
    // elements whose values are x, null and [y, z] give [x, y, z].
    if (parentValue instanceof Collection) {
      Collection<?> parentValues = (Collection<?>) parentValue;
      Collection<Object> result = new ArrayList<>(parentValues.size());
      for (ILcdDataObject dataObject : (Collection<ILcdDataObject>) parentValues) {
        // The property is looked up per element because elements may be of different data types; a
        // type without the property contributes nothing.
        TLcdDataProperty property = dataObject.getDataType().getProperty(name);
        Object value = property == null ? null : dataObject.getValue(property);
        if (value != null) {
          if (value instanceof Collection) {
            result.addAll((Collection<?>) value);
          } else {
            result.add(value);
          }
        }
      }
      return result;
    } else {
      // A non-collection parent must be a data object, otherwise the cast throws
      // ClassCastException.
      ILcdDataObject dataObject = (ILcdDataObject) parentValue;
      TLcdDataProperty property = dataObject.getDataType().getProperty(name);
      return property == null ? null : dataObject.getValue(property);
    }
  }
}
