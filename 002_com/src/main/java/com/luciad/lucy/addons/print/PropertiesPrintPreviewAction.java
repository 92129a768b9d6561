/*
 * Print area editor whose settings are the property map given at construction; getSettings returns
 * that same map on every call.
 */
package com.luciad.lucy.addons.print;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.PropertyMap;

/**
 * <p>A {@link PrintAreaEditor} that takes its properties from
 * a given property map.</p>
 *
 */
class PropertiesPrintPreviewAction extends PrintAreaEditor {

  final TLcyPrintAddOn printAddOn2;
  final PropertyMap properties;

  PropertiesPrintPreviewAction(TLcyPrintAddOn addOn, ILcyLucyEnv aLucyEnv, TLcyPrintAddOn aPrintAddOn, ILcyGenericMapComponent aMapComponent, SinglePointWrapper aTimeEditor, boolean aEnableTimeEditing, PropertyMap aProperties) {
    super(aLucyEnv, aPrintAddOn, aMapComponent, aTimeEditor, aEnableTimeEditing);
    // Two add-on references are taken: aPrintAddOn goes to the superclass, while addOn is only
    // kept in this field.
    printAddOn2 = addOn;
    properties = aProperties;
  }

  @Override
  protected PropertyMap getSettings() {
    return properties;
  }
}
