package com.luciad.symbology.app6a.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.model.TLinDataModelDescriptorUtil;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;

import java.util.Set;

/**
 * This model descriptor describes APP6A objects. It is an implementation of the <code>ILcdModelDescriptor</code> interface.
 *
 * @see com.luciad.model.ILcdModelDescriptor
 */
public class TLcdAPP6AModelDescriptor extends TLcdFeaturedModelDescriptor implements ILcdDataModelDescriptor, ILcdAPP6AModelDescriptor {

  /**
   * Creates a model descriptor for APP6A objects.
   */
  public TLcdAPP6AModelDescriptor() {
    super();
    // Runs after the super constructor so the fixed feature arrays replace whatever it set.
    initFeatureArrays();
  }

  /**
   * Creates a new model descriptor for APP6A objects.
   *
   * @param aSourceName  the model descriptor's source name.
   * @param aTypeName    the model descriptor's type name.
   * @param aDisplayName the model descriptor's display name.
   */
  public TLcdAPP6AModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames);
    // Any names passed in are replaced by initFeatureArrays; only the source, type and display
    // names are kept.
    initFeatureArrays();
  }

  public TLcdAPP6AModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
    initFeatureArrays();
  }

  /**
   * These five features match, in order and display name, the object properties of
   * APP6AObjectType: code, affiliation, status, country and order of battle. Index 0 holds the
   * coded object, the rest hold strings.
   */
  private void initFeatureArrays() {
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

  /**
   * Returns the data model of the APP6A data types.
   *
   * @return the data model of the APP6A data types.
   */
  @Override
  public TLcdDataModel getDataModel() {
    return TLcdAPP6ADataTypes.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // Every element is described by APP6AObjectType, whatever feature arrays were passed to the
    // constructor.
    return TLinDataModelDescriptorUtil.getSingletonSet(TLcdAPP6ADataTypes.APP6AObjectType);
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return TLinDataModelDescriptorUtil.getModelTypes(TLcdAPP6ADataTypes.APP6AObjectType);
  }

}
