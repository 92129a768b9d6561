/*
 * Maps an object to its primary key. For an ILcdDataObject whose type has a
 * TLcdPrimaryKeyAnnotation, the key is the value of the annotated property. Otherwise, for an
 * ILcdFeatured, it is the feature at featureIndex. Any other object gets an
 * IllegalArgumentException.
 */
package com.luciad.format.database;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class PrimaryFeatureKeyFilter
    implements ILcdMorphingFunction {

  private int featureIndex;

  public PrimaryFeatureKeyFilter(int aFeatureIndex) {
    featureIndex = aFeatureIndex;
  }

  @Override
  public Object morph(Object aObject) {
    if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      TLcdPrimaryKeyAnnotation annotation = dataObject.getDataType().
          getAnnotation(
              TLcdPrimaryKeyAnnotation.class);
      if (annotation != null) {

        Object key = dataObject.getValue(annotation.getProperty());
        // A null key value falls back to the object itself as the key.
        return key != null ? key : aObject;
      }
    }
    // Data objects whose type has no annotation also reach this branch, and the feature value
    // returned may be null.
    if (aObject instanceof ILcdFeatured) {
      return ((ILcdFeatured) aObject).getFeature(featureIndex);
    }
    throw new IllegalArgumentException("The object " + aObject + " doesn't provide a primary key.");
  }
}
