/*
 * Fills the items of a CompositeFilter from the "featureTypes" value of the source data object.
 * The property, its value argument and the context are ignored; the list is read straight from the
 * source and passed to setItems without a copy here.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.internal.ogc.wfs.common.model.CompositeFilter;

import java.util.List;
import java.util.Map;

class FeatureTypesPropertyTransformation implements ILcdDataPropertyTransformation {

  @Override
  public void transform(ILcdDataObject aGeneralFilter, TLcdDataProperty aFilterProperty, Object aFeatureTypes, Object aCompositeFilter, Map<Object, Object> aContext) {

    ((CompositeFilter)aCompositeFilter).setItems((List)aGeneralFilter.getValue("featureTypes"));
  }
}
