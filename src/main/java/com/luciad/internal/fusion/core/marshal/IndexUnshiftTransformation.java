/*
 * Inverse of IndexShiftTransformation. It runs the delegate, then turns a scale denominator of -1
 * back into 0; any other value, such as 2500, is left unchanged. It is normally created by its
 * forward partner, which passes itself in.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

class IndexUnshiftTransformation implements ILcdObjectTransformation {

  private final ILcdObjectTransformation delegate;
  private final IndexShiftTransformation forward;

  public IndexUnshiftTransformation(ILcdObjectTransformation aObjectTransformation, IndexShiftTransformation aForward) {
    super();
    delegate = aObjectTransformation;
    forward = aForward;
  }

  @Override
  public Object transform(Object aSource, Map<Object, Object> aContext) {
    TLcdDataObject target = (TLcdDataObject) delegate.transform(aSource, aContext);
    // Any -1, including one already in the source, becomes 0, so 0 and -1 both come back as 0.
    if ((Integer) target.getValue(SchemaQNames.SCALE_DENOMINATOR.getLocalPart()) == -1) {
      target.setValue(SchemaQNames.SCALE_DENOMINATOR.getLocalPart(), 0);
    }
    return target;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    // The forward instance that created this one, which completes the pair.
    return forward;
  }

}
