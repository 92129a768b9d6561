/*
 * Wraps an object transformation so that a scale denominator of 0 in its result becomes -1; for
 * example 0 yields -1, while 5000 stays 5000. The matching IndexUnshiftTransformation maps -1 back
 * to 0. The two are built as a pair, and each one's getInverse returns the other.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

class IndexShiftTransformation implements ILcdObjectTransformation {

  private final ILcdObjectTransformation delegate;
  private final IndexUnshiftTransformation inverse;

  public IndexShiftTransformation(ILcdObjectTransformation aObjectTransformation) {
    super();
    delegate = aObjectTransformation;
    // The delegate's inverse is fetched once, here. The new inverse receives this instance, so
    // that the round trip returns to the same object.
    inverse = new IndexUnshiftTransformation(aObjectTransformation.getInverse(), this);
  }

  @Override
  public Object transform(Object aSource, Map<Object, Object> aContext) {
    ILcdDataObject target = (ILcdDataObject) delegate.transform(aSource, aContext);
    // The value must be present, since unboxing a null Integer throws NullPointerException.
    if ((Integer) target.getValue(SchemaQNames.SCALE_DENOMINATOR.getLocalPart()) == 0) {
      target.setValue(SchemaQNames.SCALE_DENOMINATOR.getLocalPart(), -1);
    }
    return target;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return inverse;
  }
}
