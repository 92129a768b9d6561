/*
 * Derives a lookup key for a model object. It uses the value of the data type's primary-key
 * property when that annotation exists, and otherwise the feature at a fixed index. When the value
 * found is null, it falls back to the object itself.
 */
package com.luciad.format.database;

import com.luciad.datamodel.ILcdDataObject;

class PrimaryKeyMorpher implements com.luciad.util.enumeration.Transformer {

  private int keyIndex;

  public PrimaryKeyMorpher(int aKeyIndex) {
    keyIndex = aKeyIndex;
  }

  @Override
  public Object morph(Object aObject) {
    if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      PrimaryKeyAnnotation annotation = dataObject.getDataType().getAnnotation(PrimaryKeyAnnotation.class);
      if (annotation != null) {
        Object key = dataObject.getValue(annotation.getProperty());
        return key != null ? key : aObject;
      }
    }
    if (aObject instanceof com.luciad.util.ILcdFeatured) {
      Object key = ((com.luciad.util.ILcdFeatured) aObject).getFeature(keyIndex);
      return key != null ? key : aObject;
    }
    else {
      // Objects that are neither annotated data objects nor featured have no key source and are
      // rejected.
      throw new IllegalArgumentException("The object " + aObject + " doesn't provide a primary key.");
    }
  }
}
