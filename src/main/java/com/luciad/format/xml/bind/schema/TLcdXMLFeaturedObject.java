/*
 * Holds the feature values of one object whose layout is given by a featured descriptor, together
 * with its XML element name and nil flag. The value array is sized from the descriptor's feature
 * count when the object is built. Features that have an element class are list-valued, and an
 * empty list for them is created lazily on the first read. Writes are checked against the
 * descriptor's feature class. Cloning copies nested featured objects in depth and puts list
 * contents into fresh lists.
 */
package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLElementInfo;
import com.luciad.internal.util.TLinCollections;
import com.luciad.util.ILcdSelfDescribedFeatured;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Class to represent objects that originate from a schema-based context.
 */
public class TLcdXMLFeaturedObject implements ILcdXMLElementInfo, ILcdSelfDescribedFeatured, Cloneable {

  /**
   * The length is fixed at construction and is not resized if the descriptor changes later.
   */
  private Object[] featureValues;
  private TLcdXMLFeaturedDescriptor featuredDescriptor;
  private QName xmlName;
  private boolean nil;

  /**
   * Creates a new TLcdXMLFeaturedObject to match the given TLcdXMLFeaturedDescriptor
   *
   * @param aFeaturedDescriptor The TLcdXMLFeaturedDescriptor to which this TLcdXMLFeaturedObject is supposed to conform.
   */
  public TLcdXMLFeaturedObject(TLcdXMLFeaturedDescriptor aFeaturedDescriptor) {
    featuredDescriptor = aFeaturedDescriptor;
    featureValues = new Object[aFeaturedDescriptor.getFeatureCount()];
  }

  @Override
  public boolean isNil() {
    return nil;
  }

  @Override
  public void setNil(boolean aNil) {
    nil = aNil;
  }

  @Override
  public QName getXMLName() {
    return xmlName;
  }

  @Override
  public void setXMLName(QName aName) {
    xmlName = aName;
  }

  public TLcdXMLFeaturedDescriptor getFeaturedDescriptor() {
    return featuredDescriptor;
  }

  public boolean canSetFeature(int aIndex) {
    return true;
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    // If elements have a value of null, convert to the appropriate list
    if (featuredDescriptor.getFeatureElementClass(aIndex) != null && featureValues[aIndex] == null) {
      featureValues[aIndex] = TLinCollections.newList(featuredDescriptor.getFeatureElementClass(aIndex));
    }
    return featureValues[aIndex];
  }

  public int getFeatureCount() {
    return featureValues.length;
  }

  public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
    // Null is accepted for every feature; for a list feature, the next read replaces it with an
    // empty list.
    if (aFeature == null) {
      featureValues[aIndex] = null;
    } else if (featuredDescriptor.getFeatureClass(aIndex).isAssignableFrom(aFeature.getClass())) {
      featureValues[aIndex] = aFeature;
    } else {
      throw new IllegalArgumentException("Could not set Feature: " + aFeature + " The required type is: " + featuredDescriptor.getFeatureClass(aIndex).toString());
    }
  }

  public Object getFeature(String aFeatureName) {
    return getFeature(getFeaturedDescriptor().getFeatureIndex(aFeatureName));
  }

  public void setFeature(String aFeatureName, Object aValue) throws IllegalArgumentException {
    int featureIndex = getFeaturedDescriptor().getFeatureIndex(aFeatureName);
    if (featureIndex == -1) {
      throw new IllegalArgumentException("This object does not contain a feature with name " + aFeatureName + ".");
    }
    setFeature(featureIndex, aValue);
  }

  @Override
  public String toString() {
    return xmlName == null ? super.toString() : xmlName.getLocalPart();
  }

  @Override
  public TLcdXMLFeaturedObject clone() {
    try {
      // super.clone copies the descriptor, name and nil flag by reference, so only the value array
      // is replaced below.
      TLcdXMLFeaturedObject result = (TLcdXMLFeaturedObject) super.clone();
      result.featureValues = new Object[featureValues.length];
      for (int i = 0; i < featureValues.length; i++) {
        Object feature = featureValues[i];
        if (feature != null) {
          if (featuredDescriptor.getFeatureElementClass(i) != null) {
            // result.getFeature(i) creates a fresh empty list in the clone, since its slot is
            // still null, and the copied elements are added to that list.
            for (Object elem : (List<?>) feature) {
              ((List<Object>) result.getFeature(i)).add(cloneFeature(elem));
            }
          } else {
            result.featureValues[i] = cloneFeature(feature);
          }
        }
      }
      return result;
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so this is not expected; the exception is wrapped because
      // clone declares no checked exception.
      throw new RuntimeException(e);
    }
  }

  /**
   * Only nested featured objects are deep-copied, and any other value is shared between the
   * original and the clone.
   */
  private Object cloneFeature(Object feature) {
    if (feature instanceof TLcdXMLFeaturedObject) {
      return ((TLcdXMLFeaturedObject) feature).clone();
    } else {
      return feature;
    }
  }
}
