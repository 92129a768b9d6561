/*
 * Limits an existing styler to a tracked set of selected objects. setSelected adds or removes
 * objects and fires a style change only when the set actually changed. style passes on just the
 * bounded objects found in that set, each through a new ModelRefGeometry so their geometry targets
 * become bounds tied to a model reference. Changes of the wrapped styler are relayed through a
 * StyleChangeForwarder.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.imaging.Image;
import com.luciad.internal.view.buffers.vertex.ObjectSet;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

class SelectionStyle extends StyleBase {
  private final ILspStyler style;
  /**
   * Wrapped with Collections.synchronizedSet so that each single add, remove and contains call is
   * atomic.
   */
  private final Set<Object> selectedObjects = Collections.synchronizedSet(new ObjectSet<Object>());

  public SelectionStyle(ILspStyler aStyle) {
    style = aStyle;
    style.addStyleChangeListener(new StyleChangeForwarder(this));
  }

  public void setSelected(Object aObject, boolean aSelectedState) {
    if (aSelectedState) {
      if (selectedObjects.add(aObject)) {
        fireStyleChangeEvent();
      }
    } else {
      if (selectedObjects.remove(aObject)) {
        fireStyleChangeEvent();
      }
    }
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleBuilder, TLspContext aView) {
    for (Object object : aObjects) {
      if (object instanceof ILcdBounded) {
        // only operate on the "real" selected set, avoiding the computing of bounding boxes if nothing is selected
        if (selectedObjects.contains(object)) {
          ILcdModelReference modelRef = aView.getModelReference();
          Image shapeInfo = Image.fromDomainObject(object);
          // The image's own model reference takes precedence when the object carries image
          // information; otherwise the view's model reference is used.
          if (shapeInfo != null) {
            modelRef = shapeInfo.getProperties().getModelReference();
          }
          ModelRefGeometry styler = new ModelRefGeometry(aStyleBuilder, modelRef);
          style.style(Collections.singleton(object), styler, aView);
        }
      }
    }
  }
}
