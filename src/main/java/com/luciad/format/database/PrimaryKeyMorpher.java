package com.luciad.format.database;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * The PrimaryKeyMorpher is used to extract the primary keys from the objects.
 * If the data type of an ILcdDataObject carries a TLcdPrimaryKeyAnnotation,
 * the value of the annotated property is returned (or the object itself if
 * that value is null).
 * Otherwise, for an ILcdFeatured object, the feature at the configured index
 * is returned.
 */
class PrimaryKeyMorpher implements ILcdMorphingFunction {
  private int featureIndex;

  public PrimaryKeyMorpher(int aFeatureIndex) {
    featureIndex = aFeatureIndex;
  }

  @Override
  public Object morph(Object aObject) {
    // An annotated data type takes precedence; ILcdFeatured is only the fallback.
    if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      TLcdPrimaryKeyAnnotation primaryKey = dataObject.getDataType().getAnnotation(TLcdPrimaryKeyAnnotation.class);
      if (primaryKey != null) {
        Object primaryKeyObject = dataObject.getValue(primaryKey.getProperty());
        // A null key value falls back to the object itself, so such objects are keyed by identity
        // or equality.
        return primaryKeyObject != null ? primaryKeyObject : aObject;
      }
    }
    if (aObject instanceof ILcdFeatured) {
      return ((ILcdFeatured) aObject).getFeature(featureIndex);
    } else {
      // Objects that have neither an annotated key nor features cannot be tracked.
      throw new IllegalArgumentException("The object " + aObject + " doesn't provide a primary key.");
    }
  }
}
