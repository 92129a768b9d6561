/*
 * Accepts an object exactly when FeatureInfoCustomizerFactory.canSetObject does, so the panel and
 * the factory admit the same feature info objects.
 */
package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.util.ILcdFilter;

class CustomizerFilter implements ILcdFilter {
  
  final FeatureInfoCustomizerFactory customizer;

  CustomizerFilter(FeatureInfoCustomizerFactory aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public boolean accept(Object aObject) {
    return FeatureInfoCustomizerFactory.canSetObject(aObject);
  }
}
