package com.luciad.model.transformation.clustering;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdHasGeometryAnnotation;

/**
 * Provides constants for data types and properties to work with clusters of a {@link
 * TLcdClusteringTransformer}.
 * The data model contains:
 * <ul>
 *   <li>A {@code ClusterType} with:
 *   <ul>
 *     <li>An {@code elements} property holding a set of objects.</li>
 *     <li>A {@code classification} property of type {@code String}.</li>
 *     <li>A {@code geometry} property of type {@code GeometryType}, which is the geometry of the type.</li>
 *   </ul>
 *   </li>
 *   <li>A {@code GeometryType} to wrap objects of type {@link ILcdShape}.</li>
 * </ul>
 *
 * @see com.luciad.model.transformation.ALcdTransformingModel#getModelDescriptor()
 */
public final class TLcdClusterDataTypes {

  /**
   * The name of the cluster data type.
   */
  private static final String CLUSTER_TYPE_NAME = "ClusterType";

  /**
   * The name of the property referencing the elements pooled to form the cluster data object.
   */
  private static final String ELEMENTS_NAME = "elements";

  /**
   * The name of the property referencing the classification of the cluster data object.
   */
  private static final String CLASSIFICATION_NAME = "classification";

  /**
   * The name of the property referencing the shape of the cluster data object.
   */
  private static final String GEOMETRY_NAME = "geometry";

  /**
   * The data type of a cluster data object.
   */
  public static final TLcdDataType CLUSTER_TYPE;

  /**
   * Allows to get the elements pooled to form the cluster data object.
   */
  public static final TLcdDataProperty COMPOSING_ELEMENTS_PROPERTY;

  /**
   * Allows to get the classification of the cluster data object.
   */
  public static final TLcdDataProperty CLASSIFICATION_PROPERTY;

  /**
   * Allows to get the shape of the cluster data object.
   */
  public static final TLcdDataProperty SHAPE_PROPERTY;

  private static final TLcdDataModel DATA_MODEL;

  static {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("com.luciad.model.transformation.clustering");

    String geometryTypeName = "GeometryType";
    TLcdDataTypeBuilder geometryType = modelBuilder.typeBuilder(geometryTypeName);
    // A primitive type whose instances are ILcdShape values, so shapes are stored as they are,
    // with no properties of their own.
    geometryType.primitive(true).instanceClass(ILcdShape.class);

    TLcdDataTypeBuilder typeBuilder = modelBuilder.typeBuilder(CLUSTER_TYPE_NAME);
    // The elements property is set-valued with object element type, matching the Set returned by
    // TLcdCluster.getComposingElements.
    typeBuilder.addProperty(ELEMENTS_NAME, TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.SET);
    typeBuilder.addProperty(CLASSIFICATION_NAME, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(GEOMETRY_NAME, geometryType);

    // The type and property constants can only be looked up once the data model is created; the
    // builders do not hand them out.
    DATA_MODEL = modelBuilder.createDataModel();
    CLUSTER_TYPE = DATA_MODEL.getDeclaredType(CLUSTER_TYPE_NAME);
    COMPOSING_ELEMENTS_PROPERTY = CLUSTER_TYPE.getProperty(ELEMENTS_NAME);
    CLASSIFICATION_PROPERTY = CLUSTER_TYPE.getProperty(CLASSIFICATION_NAME);
    SHAPE_PROPERTY = CLUSTER_TYPE.getProperty(GEOMETRY_NAME);
    // Marks the geometry property as the one holding the shape of a cluster, so that code reading
    // this annotation can find it.
    CLUSTER_TYPE.addAnnotation(new TLcdHasGeometryAnnotation(CLUSTER_TYPE.getProperty(GEOMETRY_NAME)));
  }

  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  private TLcdClusterDataTypes() {
    //no instances
  }
}
