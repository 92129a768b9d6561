/*
 * Describes models of MIL-STD-2525 coded objects with five fixed features and the shared data
 * model from TLcdMS2525bDataTypes. Every constructor ends with initFeatures, which overwrites the
 * feature names and classes, so any names or classes passed in are discarded.
 */
package com.luciad.symbology.milstd2525b.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.model.TLinDataModelDescriptorUtil;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;

import java.util.Set;

/**
 * Implementation of a model descriptor for objects that implement {@link ILcdMS2525bCoded}.
 */
public class TLcdMS2525bModelDescriptor extends TLcdFeaturedModelDescriptor implements ILcdDataModelDescriptor, ILcdMS2525bModelDescriptor {

  public TLcdMS2525bModelDescriptor() {
    initFeatures();
  }

  /**
   * The given feature names reach the superclass but are replaced right after.
   */
  public TLcdMS2525bModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames);
    initFeatures();
  }

  /**
   * Creates a new model descriptor; the given feature names and classes are replaced by the MS2525b features.
   */
  public TLcdMS2525bModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
    initFeatures();
  }

  private void initFeatures() {
    // There are five features: the coded object first, then four String fields whose names match
    // the display names of the object type's properties.
    fFeatureClasses = new Class[5];
    fFeatureNames = new String[5];

    fFeatureClasses[0] = ILcdMS2525bCoded.class;
    fFeatureClasses[1] = String.class;
    fFeatureClasses[2] = String.class;
    fFeatureClasses[3] = String.class;
    fFeatureClasses[4] = String.class;

    fFeatureNames[0] = "MS2525b Code";
    fFeatureNames[1] = "Affiliation";
    fFeatureNames[2] = "Status";
    fFeatureNames[3] = "Country";
    fFeatureNames[4] = "Order of battle";
  }

  @Override
  public TLcdDataModel getDataModel() {
    // Every descriptor returns the same shared model instance.
    return TLcdMS2525bDataTypes.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // Elements are described by the single editable-object type.
    return TLinDataModelDescriptorUtil.getSingletonSet(TLcdMS2525bDataTypes.MS2525bObjectType);
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return TLinDataModelDescriptorUtil.getModelTypes(TLcdMS2525bDataTypes.MS2525bObjectType);
  }
}
