package com.luciad.lucy.addons.pim;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinFeaturedDataObjectUtil;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;

import java.util.Set;

/**
 * <p>
 * {@link com.luciad.model.ILcdModelDescriptor Model descriptor} for models containing
 * {@link PIMWayPoint PIMWayPoints}.
 * </p>
 */
class PIMWayPointModelDescriptor extends TLcdFeaturedModelDescriptor implements ILcdDataModelDescriptor {


  /**
   * Used only as the namespace of the generated data model when it is built below.
   */
  private static final String NAMESPACE = "http://www.vendor.example/datamodel/PIM/1.0/PIMWayPoint";
  private static final String DATA_TYPE_NAME = "PIMWayPointDataType";

  /**
   * Built once during class initialization and shared by every descriptor instance.
   */
  static final TLcdDataModel dataModel;

  /**
   * The field names for the PIMWayPoint objects.
   */
  private static final String[] fieldNames = new String[] { "PIM Id", "WayPointId" };
  /**
   * Parallel to fieldNames: entry i gives the type of field i, so both arrays must keep the same
   * length and order.
   */
  private static final Class[] fieldTypes = new Class[] { String.class, String.class };

  static {
    // Derive the data model from a temporary descriptor.
    PIMWayPointModelDescriptor descriptor = new PIMWayPointModelDescriptor(
        "dummy", "dummy", "dummy" );
    // A descriptor is built inside the static initializer, so fieldNames and fieldTypes must be
    // declared above this block; otherwise they are still null when the constructor reads them.
    dataModel = TLinFeaturedDataObjectUtil.createDataModelFromFeaturedDescriptor( descriptor,
                                                                                  NAMESPACE, DATA_TYPE_NAME, PIMWayPoint.class, new TLcdDataModel[0] );
  }

  /**
   * Constructor.
   *
   * @param aSourceName  the name of the source.
   * @param aTypeName    the name of the type.
   * @param aDisplayName the display name of the type.
   */
  public PIMWayPointModelDescriptor( String aSourceName, String aTypeName, String aDisplayName ) {
    super( aSourceName, aTypeName, aDisplayName, fieldNames, fieldTypes );
  }

  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // Elements of this model are of the declared types of the shared data model.
    return getDataModel().getDeclaredTypes();
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    // No model-level types are declared; callers get null, not an empty set.
    return null;
  }
}
