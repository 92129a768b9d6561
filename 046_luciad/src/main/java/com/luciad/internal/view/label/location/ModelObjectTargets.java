/*
 * Collects the model objects of one group and hands them all back as style targets, in the order
 * added, under the model reference given at construction.
 */
package com.luciad.internal.view.label.location;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.Layer;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ModelObjectTargets extends ALspStyleTargetProvider {

  private final Collection<Object> objects = new ArrayList<Object>();
  private final ILcdModelReference modelReference;

  public ModelObjectTargets(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  public void addObject(Object aObject) {
    objects.add(aObject);
  }

  /**
   * Ignores the object being styled and the layer; every call appends the whole group to the
   * result list again.
   */
  @Override
  public void getStyleTargetsSFCT(Object aObjectToStyle, Layer aLayer, List<Object> aResultList) {
    aResultList.addAll(objects);
  }

  @Override
  public ILcdModelReference getStyleTargetReference(Layer aLayer) {
    return modelReference;
  }
}
