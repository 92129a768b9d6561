/*
 * Contract for copying values from one data object into another, with access to the transformer
 * context map.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.ILcdDataObject;

import java.util.Map;

public interface DataObjectCopier {

  void copyValues(ILcdDataObject src, ILcdDataObject dst, Map<Object, Object> aTransformerContext);

}
