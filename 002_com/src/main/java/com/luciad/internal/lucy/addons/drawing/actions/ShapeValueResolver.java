/*
 * Resolves the TextStyle that DrawingStyles reads from an SLD domain object's symbolizer and wraps
 * it in a ValueHolder for the caching filter.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.interaction.CachingObjectFilter;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.TextStyle;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.view.ILcdLayer;

class ShapeValueResolver extends CachingObjectFilter {
  @Override
  protected ValueHolder createEvaluator(Object aObj, ILcdLayer aLayer) {
    if (aObj instanceof SldDomainObject) {
      SldDomainObject domainObject = (SldDomainObject) aObj;
      TextStyle textStyle = DrawingStyles.getTextStyle(domainObject.getSymbolizer());
      // A symbolizer without a text style gives a null value marked invalid, while non-SLD objects
      // get no holder at all.
      return new ValueHolder<>(textStyle, textStyle != null);
    }
    return null;
  }
}
