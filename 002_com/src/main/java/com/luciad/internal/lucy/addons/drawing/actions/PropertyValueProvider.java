/*
 * Supplies the fill color property of each SLD domain object as the evaluator of a
 * CachingObjectFilter; SymbolizerPropertyProvider uses it for fill color lookups.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.interaction.CachingObjectFilter;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.view.ILcdLayer;

class PropertyValueProvider extends CachingObjectFilter {

  @Override
  protected ValueHolder createEvaluator(Object aObject, ILcdLayer aLayer) {
    if (aObject instanceof SldDomainObject) {
      SldDomainObject sld = (SldDomainObject) aObject;
      return DrawingStyles.getFillColorProperty(sld.getSymbolizer());
    }
    // Objects of any other type yield null.
    return null;
  }
}
