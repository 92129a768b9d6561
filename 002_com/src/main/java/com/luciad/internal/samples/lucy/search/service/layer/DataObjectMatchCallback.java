/*
 * Turns each property match found in one data object into a search result on the owning
 * DataModelSearcher, but only when bounds can be derived from that object. The object, the
 * original result and the search pattern are fixed at construction, so one instance serves every
 * match of a single object.
 */
package com.luciad.internal.samples.lucy.search.service.layer;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.samples.common.search.PointSequenceWrapper;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.a_2;

import java.util.List;
import java.util.regex.Pattern;

class DataObjectMatchCallback implements PointSequenceWrapper {
  final ILcdDataObject dataObject;
  final Object owner;
  final Pattern pattern;
  final DataModelSearcher searcher;

  DataObjectMatchCallback(DataModelSearcher aSearcher,
                          ILcdDataObject aDataObject,
                          Object aOwner,
                          Pattern aPattern) {
    searcher = aSearcher;
    dataObject = aDataObject;
    owner = aOwner;
    pattern = aPattern;
  }

  @Override
  public void onPropertyMatch(TLcdDataType aDataType,
                              TLcdDataProperty aDataProperty,
                              Object aFieldValue,
                              List<String> aDataPropertyPath) {
    // Bounds are computed again for each matching property of the same object, and a match is
    // dropped silently when they are undefined.
    com.luciad.shape.ILcdBounds bounds = a_2.fromDomainObject(dataObject);
    if (a_2.isDefined(bounds)) {
      // The model reference is cast to com.luciad.reference.ILcdGeoReference; a reference of any other type
      // throws ClassCastException.
      ILcdModelReference modelReference = searcher.getModel().getModelReference();
      // The property path list is copied into an array, for example ["address","city"], and stored
      // with the matched value.
      searcher.addResult(
              owner,
              aDataPropertyPath.toArray(new String[aDataPropertyPath.size()]),
              aFieldValue,
              bounds,
              (com.luciad.reference.ILcdGeoReference) modelReference,
              pattern
      );
    }
  }
}
