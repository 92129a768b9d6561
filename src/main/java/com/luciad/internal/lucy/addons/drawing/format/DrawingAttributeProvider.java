/*
 * Supplies the type, name and minimum and maximum altitude of drawn objects to the POL attribute
 * machinery. It finds the matching attribute position once per descriptor and then reads values by
 * that position. setDrawingModelDescriptor must run first: it picks data-model mode or featured
 * mode, records that choice in useDataModel, and fills the four indices. Each retrieve method then
 * calls getFeatureValue, which reads from ILcdDataObject properties or ILcdFeatured features. It
 * falls back to a default when the index is -1 or out of range, or when the value is null or
 * empty.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.pol.TLcdPOLDefaultAttributeProvider;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Helper class which, according to the type of the GIS model that is being
 * drawn on, retrieves the necessary information from the given objects
 */
class DrawingAttributeProvider extends TLcdPOLDefaultAttributeProvider {

  // Featured variables
  private int typeIndex = -1;
  private int nameIndex = -1;
  private int minAltitudeIndex = -1;
  private int maxAltitudeIndex = -1;

  /**
   * Selects the branch getFeatureValue takes; it is false until a data model descriptor is set, so
   * lookups use the featured path by default.
   */
  private boolean useDataModel;

  /**
   * Until this is called all indices stay -1, so every retrieve method returns its default value.
   */
  public void setDrawingModelDescriptor(TLcyDrawingModelDescriptor aDrawingModelDescriptor) {
    if (DrawingModelDescriptorBuilder.isDataModelDescriptor(aDrawingModelDescriptor)) {
      useDataModel = true;
      // The cast is only reached after isDataModelDescriptor accepted the descriptor.
      indexDataModelProperties((ILcdDataModelDescriptor) aDrawingModelDescriptor);
    } else {
      useDataModel = false;
      setFeaturedDescriptor(aDrawingModelDescriptor);
    }
  }

  /**
   * Indexes the name, type and altitude properties of the given data model descriptor. The indices are
   * reset first, so they stay -1 if no descriptor is given.
   *
   * @param aDataModelDescriptor  ILcdDataModelDescriptor from which to read attributes
   */
  private void indexDataModelProperties(ILcdDataModelDescriptor aDataModelDescriptor) {
    resetFeatureIndices();

    if (aDataModelDescriptor == null) {
      return;
    }

    TLcdDataType dataType = DrawingModelDescriptorBuilder.getDataType2(aDataModelDescriptor);
    java.util.List<TLcdDataProperty> dataProperties = dataType.getProperties();

    // Matching is a case-insensitive substring test, and a later match overwrites an earlier one.
    // For example, properties "Name" and "TypeName" give nameIndex 1 and typeIndex 1, because
    // "typename" contains both words.
    for (int feature_index = 0; feature_index < dataProperties.size(); feature_index++) {
      TLcdDataProperty property = dataProperties.get(feature_index);
      String feature_name = property.getName().toLowerCase();
      if (feature_name.indexOf("name") != -1) {
        nameIndex = feature_index;
      }

      if (feature_name.indexOf("type") != -1) {
        typeIndex = feature_index;
      }

      // An altitude property needs "alt" together with "min" or "max"; a plain "altitude" sets
      // neither index, while "minmaxalt" would set both.
      if (feature_name.indexOf("alt") != -1) {
        if (feature_name.indexOf("min") != -1) {
          minAltitudeIndex = feature_index;
        }
        if (feature_name.indexOf("max") != -1) {
          maxAltitudeIndex = feature_index;
        }
      }
    }
  }


  private void setFeaturedDescriptor(ILcdFeaturedDescriptor aFeaturedDescriptor) {
    resetFeatureIndices();

    if (aFeaturedDescriptor == null) {
      return;
    }

    // Uses the same substring rules as indexDataModelProperties, applied to feature names instead
    // of data properties.
    int feature_count = aFeaturedDescriptor.getFeatureCount();
    for (int feature_index = 0; feature_index < feature_count; feature_index++) {
      String feature_name_all_cases = aFeaturedDescriptor.getFeatureName(feature_index);
      String feature_name = feature_name_all_cases.toLowerCase();

      if (feature_name.indexOf("name") != -1) {
        nameIndex = feature_index;
      }

      if (feature_name.indexOf("type") != -1) {
        typeIndex = feature_index;
      }

      if (feature_name.indexOf("alt") != -1) {
        if (feature_name.indexOf("min") != -1) {
          minAltitudeIndex = feature_index;
        }
        if (feature_name.indexOf("max") != -1) {
          maxAltitudeIndex = feature_index;
        }
      }
    }
  }

  private void resetFeatureIndices() {
    typeIndex = -1;
    nameIndex = -1;
    minAltitudeIndex = -1;
    maxAltitudeIndex = -1;
  }

  private String getFeatureValue(Object aObject, int aFeatureIndex, String aDefaultValue) {
    if (useDataModel) {
      // The index is applied to the object's own data type property list, not the descriptor's.
      // The bounds check below returns the default if that list is shorter.
      if (aObject instanceof ILcdDataObject && aFeatureIndex != -1) {
        TLcdDataType dataType = ((ILcdDataObject) aObject).getDataType();
        java.util.List<TLcdDataProperty> dataProperties = dataType.getProperties();
        if (aFeatureIndex < dataProperties.size()) {
          Object value = ((ILcdDataObject) aObject).getValue(dataProperties.get(aFeatureIndex));
          // An empty string counts as missing, so the default is returned instead of "".
          if (value != null && !value.toString().isEmpty()) {
            return value.toString();
          }
        }
      }
    } else {
      if (aObject instanceof ILcdFeatured && aFeatureIndex != -1) {
        ILcdFeatured featured = (ILcdFeatured) aObject;
        if (aFeatureIndex < featured.getFeatureCount()) {
          Object feature_value = featured.getFeature(aFeatureIndex);
          if (feature_value != null && !feature_value.toString().isEmpty()) {
            return feature_value.toString();
          }
        }
      }
    }
    return aDefaultValue;
  }

  @Override
  public String retrieveTypeAsString(Object aObject) {
    // Without a type property the static POL default type string is used.
    return getFeatureValue(aObject, typeIndex, TLcdPOLDefaultAttributeProvider.getDefaultTypeasString());
  }

  @Override
  public String retrieveName(Object aObject) {
    return getFeatureValue(aObject, nameIndex, TLcdPOLDefaultAttributeProvider.getDefaultName());
  }

  @Override
  public String retrieveMinAltitudeAsString(Object aObject) {
    // The fallback is computed by super before the lookup, so super is called even when a feature
    // value is found.
    return getFeatureValue(aObject, minAltitudeIndex, super.retrieveMinAltitudeAsString(aObject));
  }

  @Override
  public String retrieveMaxAltitudeAsString(Object aObject) {
    return getFeatureValue(aObject, maxAltitudeIndex, super.retrieveMaxAltitudeAsString(aObject));
  }
}
