/*
 * Narrows the shape domain-object converter so that curves are converted only when their
 * interpolation is geodesic or linear; every other object follows the inherited rule alone.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.samples.lucy.drawing.ShapeDomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdCurve;
import com.luciad.util.ILcdFilter;

class InterpolationAwareConverter extends ShapeDomainObjectConverter {

  final PolylineFormat owner;

  InterpolationAwareConverter(PolylineFormat owner, ShapeFormat aSourceType, ShapeCodec aSourceCodec, ILcdFilter aFilter) {
    super(aSourceType, aSourceCodec, aFilter);
    this.owner = owner;
  }

  @Override
  public boolean canConvert(Object aDomainObject, ILcdModel aSourceContext, ILcdModel aDestinationContext, Class aTargetClass) {
    // Non-curves depend only on the inherited check. A curve with any other interpolation, or a
    // null one, is rejected, because equals called on the literal returns false for null.
    return super.canConvert(aDomainObject, aSourceContext, aDestinationContext, aTargetClass) &&
           (!(aDomainObject instanceof ILcdCurve) ||
            "geodesic".equals(((ILcdCurve) aDomainObject).getInterpolation()) ||
            "linear".equals(((ILcdCurve) aDomainObject).getInterpolation()));
  }

}
