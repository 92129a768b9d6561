/*
 * Resolves the float value that DrawingStyles reads from an SLD domain object's symbolizer and
 * wraps it in a ValueHolder.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.interaction.CachingObjectFilter;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.view.ILcdLayer;

class FloatValueResolver extends CachingObjectFilter {
  @Override
  protected ValueHolder createEvaluator(Object aObj, ILcdLayer aLayer) {
    if (aObj instanceof SldDomainObject) {
      SldDomainObject domainObject = (SldDomainObject) aObj;
      Float value = DrawingStyles.getFloat(domainObject.getSymbolizer());
      // A missing value gives a null marked invalid, and non-SLD objects get no holder at all.
      return new ValueHolder<>(value, value != null);
    }
    return null;
  }

}
