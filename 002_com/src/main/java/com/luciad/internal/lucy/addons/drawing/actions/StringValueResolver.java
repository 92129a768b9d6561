/*
 * Resolves the label of an SLD domain object's symbolizer and wraps it in a ValueHolder whose
 * validity depends on the kind of shape.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.format.DrawingShapeChecks;
import com.luciad.internal.lucy.addons.drawing.interaction.CachingObjectFilter;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.view.ILcdLayer;

class StringValueResolver extends CachingObjectFilter {

  @Override
  protected ValueHolder createEvaluator(Object aObj, ILcdLayer aLayer) {
    if (aObj instanceof SldDomainObject) {
      SldDomainObject domainObject = ((SldDomainObject) aObj);
      // For drawing shapes the label is still stored, but the holder is always marked invalid;
      // other SLD objects are valid only when they have a label.
      if (DrawingShapeChecks.isDrawingShape(domainObject)) {
        String name = DrawingStyles.getLabel(domainObject.getSymbolizer());
        return new ValueHolder<>(name, false);
      } else {
        String name = DrawingStyles.getLabel(domainObject.getSymbolizer());
        return new ValueHolder<>(name, name != null);
      }
    }
    // Objects that are not SLD domain objects get no holder at all.
    return null;
  }

}
