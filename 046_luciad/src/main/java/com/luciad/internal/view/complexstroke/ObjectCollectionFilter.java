/*
 * Selects complex stroked line styles: it registers ComplexStrokedLineStyle with the superclass
 * under 300, and accepts matches a layer key only when its payload is a collection whose first
 * element is such a style.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.internal.view.paintable.TypedStyleSelector;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;

import java.util.Collection;

/**
 * Style selector for complex stroked line styles.
 */
public class ObjectCollectionFilter
    extends TypedStyleSelector<ComplexStrokedLineStyle, ComplexStrokedLineStyle> {

  public ObjectCollectionFilter() {
    super(ComplexStrokedLineStyle.class, 300);
  }

  @Override
  public boolean accepts(Object aPaintElement) {
    if (aPaintElement instanceof LayerKey) {
      Object o = ((LayerKey) aPaintElement).getPayload();
      // Only the first element of the payload collection is inspected; the other elements are not
      // checked.
      if (o instanceof Collection && ((Collection) o).iterator().next() instanceof ComplexStrokedLineStyle) {
        return true;
      }
    }
    return false;
  }
}
