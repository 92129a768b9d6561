package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

import java.util.Set;

/**
 * A data model for the objects of one S-57 level.
 */
public class S57LevelDataModel extends com.luciad.model.DataModelDescriptor implements com.luciad.util.FeaturedDescriptorProvider {

  public static final String LEVEL_DISPLAY_NAME = "S-57 Level";

  private int level;

  /**
   * Creates a new S-57 levels data model.
   *
   * @param aName        the name of the data model.
   * @param aSource      the source for the data model.
   * @param aLevel       the S-57 level number.
   */
  public S57LevelDataModel( String aName, String aSource, int aLevel ) {
    // Passes null for the model, the additional types and the data types.
    this( aName, aSource, aLevel, null, null, null );
  }

  /**
   * Creates a new S-57 levels data model.
   *
   * @param aName        the name of the data model.
   * @param aSource      the source for the data model.
   * @param aLevel       the S-57 level number.
   * @param aModelSpec   the data model.
   * @param aAdditional  a set of data types.
   * @param aDataTypes   a set of data types.
   */
  public S57LevelDataModel( String aName, String aSource, int aLevel, TLcdDataModel aModelSpec,
                            Set<TLcdDataType> aAdditional, Set<TLcdDataType> aDataTypes ) {
    super( aName, LEVEL_DISPLAY_NAME, aSource, aModelSpec, aAdditional, aDataTypes );
    // Stored as given and not checked against any range.
    level = aLevel;
  }

  /**
   * Returns the level number for this data model.
   *
   * @return the level number for this data model.
   */
  public int getLevel() {
    return level;
  }

  /**
   * Throws a ClassCastException if the element is not a FeatureView or if its geometry is not an
   * S57Object.
   */
  public com.luciad.util.FeaturedDescriptor getMetadata( com.luciad.util.Featured aElement ) {
    return ( ( S57Object ) ( ( FeatureView ) aElement ).getGeometry() ).getObjectClass();
  }
}
