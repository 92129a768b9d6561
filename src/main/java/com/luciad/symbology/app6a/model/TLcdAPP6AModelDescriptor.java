/*
 * Describes a model of APP-6 objects in two ways: as a featured descriptor with five fixed
 * features, and as a data model descriptor backed by the shared model from TLcdAPP6ADataTypes.
 * Every constructor first calls its superclass and then initFeatures, which replaces both feature
 * arrays, so the feature names and classes passed to the argument-taking constructors are
 * overwritten.
 */
package com.luciad.symbology.app6a.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.model.TLinDataModelDescriptorUtil;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;

import java.util.Set;

public class TLcdAPP6AModelDescriptor
    extends TLcdFeaturedModelDescriptor
    implements ILcdDataModelDescriptor, ILcdAPP6AModelDescriptor {

  public TLcdAPP6AModelDescriptor() {
    super();
    initFeatures();
  }

  public TLcdAPP6AModelDescriptor(String aSourceName,
                                  String aTypeName,
                                  String aDisplayName,
                                  String[] aFeatureNames) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames);
    initFeatures();
  }

  public TLcdAPP6AModelDescriptor(String aSourceName,
                                  String aTypeName,
                                  String aDisplayName,
                                  String[] aFeatureNames,
                                  Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
    initFeatures();
  }

  /**
   * Index 0 holds the coded value and indices 1 to 4 hold strings. The names match the display
   * names that TLcdAPP6ADataTypes gives the object type's properties.
   */
  private void initFeatures() {
    fFeatureClasses = new Class[5];
    fFeatureNames = new String[5];

    fFeatureClasses[0] = ILcdAPP6ACoded.class;
    fFeatureClasses[1] = String.class;
    fFeatureClasses[2] = String.class;
    fFeatureClasses[3] = String.class;
    fFeatureClasses[4] = String.class;

    fFeatureNames[0] = "APP6A Code";
    fFeatureNames[1] = "Affiliation";
    fFeatureNames[2] = "Status";
    fFeatureNames[3] = "Country";
    fFeatureNames[4] = "Order of battle";
  }

  public TLcdDataModel getDataModel() {
    return TLcdAPP6ADataTypes.getDataModel();
  }

  /**
   * The elements of such a model are described only by the APP6A object type.
   */
  public Set<TLcdDataType> getModelElementTypes() {
    return TLinDataModelDescriptorUtil.getSingletonSet(TLcdAPP6ADataTypes.APP6AObjectType);
  }

  public Set<TLcdDataType> getModelTypes() {
    return TLinDataModelDescriptorUtil.getModelTypes(TLcdAPP6ADataTypes.APP6AObjectType);
  }
}
