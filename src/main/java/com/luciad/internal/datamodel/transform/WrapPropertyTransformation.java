package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

/**
 * <p>Transformation that wraps a value an object in a newly created object of a given {@link TLcdDataType}
 * <p>transform(source) = {o: "o" is a newly created value in aTargetTypeset to [aProperty] to source). instanceof(o) = aTargetType}.
 */
final class WrapPropertyTransformation implements ILcdObjectTransformation {

  final TLcdDataProperty property;

  private final TLcdDataType type;
  private final ILcdObjectTransformation inverse;

  WrapPropertyTransformation(TLcdDataProperty aProperty, TLcdDataType aTargetType) {
    property = aProperty;
    type = aTargetType;
    // Created eagerly and linked back to this instance, so getInverse().getInverse() returns this
    // instance.
    inverse = new UnwrapPropertyTransformation(this);
  }

  public Object transform(Object aotherObject, Map<Object, Object> aTransformerContext) {
    // Every call creates a new instance of the target type, even for a null value, and sets only
    // the given property.
    ILcdDataObject ddo = type.newInstance();
    ddo.setValue(property, aotherObject);
    return ddo;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return inverse;
  }

}
