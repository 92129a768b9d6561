/*
 * Drops objects whose type element equals "MULTIVALUED" by returning null and hands every other
 * object to the wrapped transformation. The inverse goes through PassThroughTransformation, which
 * never filters.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

class MultivaluedFilterTransformation implements ILcdObjectTransformation {

  private final ILcdObjectTransformation forward;
  private final ILcdObjectTransformation inverse;

  public MultivaluedFilterTransformation(ILcdObjectTransformation aTransformation) {
    this.forward = aTransformation;
    this.inverse = new PassThroughTransformation(aTransformation.getInverse(), this);
  }

  @Override
  public Object transform(Object aSource, Map<Object, Object> aContext) {
    ILcdDataObject source = (ILcdDataObject)aSource;

    // The property is looked up on the source's own data type by the TYPE_ELEMENT local name.
    TLcdDataProperty key = source.getDataType()
            .getProperty(SchemaQNames.TYPE_ELEMENT.getLocalPart());

    if (source.hasValue(key) && "MULTIVALUED".equals(source.getValue(key))) {
      return null; //filtered
    }
    return forward.transform(aSource,aContext);
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return inverse;
  }
}
