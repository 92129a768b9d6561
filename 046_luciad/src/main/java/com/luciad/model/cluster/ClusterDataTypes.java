package com.luciad.model.cluster;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.L;
import com.luciad.util.az;

/**
 * Defines the Cluster as data type (data-modeling based).
 */
public final class ClusterDataTypes {

  public static final TLcdDataType CLUSTER_TYPE;
  public static final TLcdDataProperty ELEMENTS_PROPERTY;
  public static final TLcdDataProperty CLASSIFICATION_PROPERTY;
  public static final TLcdDataProperty GEOMETRY_PROPERTY;
  private static final TLcdDataModel dataModel;
  private static final String CLUSTER_TYPE_NAME = "ClusterType";
  private static final String ELEMENTS_NAME = "elements";
  private static final String CLASSIFICATION_NAME = "classification";
  private static final String GEOMETRY_NAME = "geometry";

  static {
    //create a data model builder with a fixed name.

    TLcdDataModelBuilder dmb = new TLcdDataModelBuilder("com.luciad.model.transformation.clustering");

    //Define some custom geometry type. Will used to represent the geometry of the cluster
    TLcdDataTypeBuilder geometryTypeBuilder = dmb.typeBuilder("GeometryType");
    // The geometry type is primitive, with L as its instance class, so values of it are held as
    // shapes.
    geometryTypeBuilder.primitive(true).instanceClass(L.class);

    //Define the cluster type
    TLcdDataTypeBuilder clusterTypeBuilder = dmb.typeBuilder(CLUSTER_TYPE_NAME);

    //Define the elements property, containing a generic set
    clusterTypeBuilder.addProperty(ELEMENTS_NAME, TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.SET);

    //Define the classification property, containing the classification of the cluster
    clusterTypeBuilder.addProperty(CLASSIFICATION_NAME, TLcdCoreDataTypes.STRING_TYPE);

    //Define the geometry property, of the custom geometry type
    clusterTypeBuilder.addProperty(GEOMETRY_NAME, geometryTypeBuilder);

    //Create a data model for the properties
    dataModel = dmb.createDataModel();

    //get some constants for convenience
    CLUSTER_TYPE = dataModel.getDeclaredType(CLUSTER_TYPE_NAME);
    ELEMENTS_PROPERTY = CLUSTER_TYPE.getProperty(ELEMENTS_NAME);
    CLASSIFICATION_PROPERTY = CLUSTER_TYPE.getProperty(CLASSIFICATION_NAME);
    GEOMETRY_PROPERTY = CLUSTER_TYPE.getProperty(GEOMETRY_NAME);

    // Mark the GEOMETRY_PROPERTY as the geometry of the data type
    CLUSTER_TYPE.addAnnotation(new az(
        CLUSTER_TYPE.getProperty(GEOMETRY_NAME)
    ));
  }

  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  private ClusterDataTypes() {
    // make unavailable
  }
}
