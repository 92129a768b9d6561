/*
 * Resolves the colour that DrawingStyles reads from an SLD domain object's symbolizer and wraps it
 * in a ValueHolder for the CachingObjectFilter base.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import java.awt.Color;

import com.luciad.internal.lucy.addons.drawing.interaction.CachingObjectFilter;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.view.ILcdLayer;

class ColorValueResolver extends CachingObjectFilter {
  @Override
  protected ValueHolder createEvaluator(Object aObj, ILcdLayer aLayer) {
    if (aObj instanceof SldDomainObject) {
      SldDomainObject domainObject = (SldDomainObject) aObj;
      Color color = DrawingStyles.getColor(domainObject.getSymbolizer());
      // A symbolizer without a colour gives a null value marked invalid, while non-SLD objects get
      // no holder at all.
      return new ValueHolder<>(color, color != null);
    }
    return null;
  }
}
