package com.luciad.symbology.milstd2525b.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.model.TLinDataModelDescriptorUtil;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;

import java.util.Set;

/**
 * A model descriptor to describe MS2525b models.
 */

public class TLcdMS2525bModelDescriptor extends TLcdFeaturedModelDescriptor implements ILcdDataModelDescriptor,
                                                                                        ILcdMS2525bModelDescriptor {

  /**
   * Constructs a model descriptor with a default source name, displayed name and type name. It also initializes the
   * String and class arrays with their features.
   */
  public TLcdMS2525bModelDescriptor() {
    super();
    // initFeatures reassigns fFeatureClasses and fFeatureNames after the superclass constructor.
    // Their final contents are always the five entries it sets.
    initFeatures();
  }

  /**
   * Constructs a model descriptor with the given type name. <p/> It also initializes the String with the given
   * <code>aFeatureNames</code> array.
   * @param aSourceName the source name
   * @param aTypeName the type name
   * @param aDisplayName the display name
   * @param aFeatureNames the feature names of the descriptor
   */
  public TLcdMS2525bModelDescriptor( String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames ) {
    super( aSourceName, aTypeName, aDisplayName, aFeatureNames );
    // Whatever aFeatureNames holds, the feature names end up as the five fixed names from
    // initFeatures.
    initFeatures();
  }

  /**
   * Constructs a model descriptor with the given parameters.
   * @param aSourceName the source name
   * @param aTypeName the type name
   * @param aDisplayName the display name
   * @param aFeatureNames the feature names
   * @param aFeatureClasses the feature classes
   */
  public TLcdMS2525bModelDescriptor( String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses ) {
    super( aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses );
    // Whatever aFeatureNames and aFeatureClasses hold, both arrays end up as the five fixed
    // entries from initFeatures.
    initFeatures();
  }

  /**
   * The two arrays are parallel: the class at position i describes the feature named at position
   * i. Entries must be added or reordered in both together, and both must keep length 5.
   */
  private void initFeatures() {
    fFeatureClasses = new Class[ 5 ];
    fFeatureNames = new String[ 5 ];

    fFeatureClasses[ 0 ] = ILcdMS2525bCoded.class;
    fFeatureClasses[ 1 ] = TLcdMS2525bAffiliationModifier.class;
    fFeatureClasses[ 2 ] = TLcdMS2525bStatusModifier.class;
    fFeatureClasses[ 3 ] = TLcdMS2525bCountryModifier.class;
    fFeatureClasses[ 4 ] = TLcdMS2525bOrderOfBattleModifier.class;

    fFeatureNames[ 0 ] = "MS2525b Code";
    fFeatureNames[ 1 ] = "Affiliation";
    fFeatureNames[ 2 ] = "Status";
    fFeatureNames[ 3 ] = "Country";
    fFeatureNames[ 4 ] = "Order of battle";
  }

  /**
   * Returns the data model for the features.
   * @return a TLcdDataModel instance.
   */
  public TLcdDataModel getDataModel() {
    return TLcdMS2525bDataTypes.getDataModel();
  }

  /**
   * Returns a set that contains the data type of the model.
   * @return a Set instance that contains only the data type.
   */
  public Set<TLcdDataType> getModelElementTypes() {
    // The set holds exactly one type. getModelTypes adds that type's super types.
    return TLinDataModelDescriptorUtil.getSingletonSet( TLcdMS2525bDataTypes.MS2525bObjectType );
  }

  /**
   * Returns a set that contains the super types of the data type of this model descriptor.
   * @return a Set instance that contains all the super types of the modelElementType().
   */
  public Set<TLcdDataType> getModelTypes() {
    return TLinDataModelDescriptorUtil.getModelTypes( TLcdMS2525bDataTypes.MS2525bObjectType );
  }
}
