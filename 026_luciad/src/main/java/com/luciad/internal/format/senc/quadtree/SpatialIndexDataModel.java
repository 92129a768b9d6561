/*
 * Declares the "LuciadSpatialIndex" data model, with a dependency on SencTypes.DATA_MODEL and one
 * type, SpatialIndexType, tied to the SpatialIndex class. Its properties are the geodetic and
 * point flags, the four dataset bounds as doubles, the per-bucket feature counts, four byte lists
 * of per-feature bounds and the list of features. Every property is marked non-nullable. They are
 * declared in the same order in which SpatialIndexReader reads the matching values: flags, dataset
 * bounds, bucket counts, byte bounds, then features. Only the list of features goes through
 * PropertyConfigurer.configureObject; all the others use configure.
 */
package com.luciad.internal.format.senc.quadtree;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.senc.model.PropertyConfigurer;
import com.luciad.internal.format.senc.model.SencTypes;

public class SpatialIndexDataModel {

  public static final TLcdDataModel SPATIAL_INDEX_MODEL;
  /**
   * Cached lookup of the one declared type, so callers need not look it up by name.
   */
  public static final TLcdDataType SPATIAL_INDEX_TYPE;

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("LuciadSpatialIndex");

    builder.addDependency(SencTypes.DATA_MODEL);

    TLcdDataTypeBuilder spatialIndexTypeBuilder = builder.typeBuilder("SpatialIndexType").instanceClass(SpatialIndex.class);
    PropertyConfigurer.configure(
        spatialIndexTypeBuilder.addProperty("Geodetic", TLcdCoreDataTypes.BOOLEAN_TYPE)
                               .nullable(false)
    );
    PropertyConfigurer.configure(
        spatialIndexTypeBuilder.addProperty("ContainsPoints", TLcdCoreDataTypes.BOOLEAN_TYPE)
                               .nullable(false)
    );
    PropertyConfigurer.configure(
        spatialIndexTypeBuilder.addProperty("BoundsMinX", TLcdCoreDataTypes.DOUBLE_TYPE)
                               .nullable(false)
    );
    PropertyConfigurer.configure(
        spatialIndexTypeBuilder.addProperty("BoundsMinY", TLcdCoreDataTypes.DOUBLE_TYPE)
                               .nullable(false)
    );
    PropertyConfigurer.configure(
        spatialIndexTypeBuilder.addProperty("BoundsMaxX", TLcdCoreDataTypes.DOUBLE_TYPE)
                               .nullable(false)
    );
    PropertyConfigurer.configure(
        spatialIndexTypeBuilder.addProperty("BoundsMaxY", TLcdCoreDataTypes.DOUBLE_TYPE)
                               .nullable(false)
    );
    // Holds only counts; SpatialIndexReader rebuilds each bucket's start as a running sum of the
    // counts before it.
    PropertyConfigurer.configure(
        spatialIndexTypeBuilder.addProperty("BucketFeatureCount", SencTypes.INTEGER_TYPE)
                               .collectionType(TLcdDataProperty.CollectionType.LIST)
                               .nullable(false)
    );
    // One byte per feature, read back as 0..255 through SpatialIndex.toUnsigned.
    PropertyConfigurer.configure(
        spatialIndexTypeBuilder.addProperty("FeatureBoundsMinX", TLcdCoreDataTypes.BYTE_TYPE)
                               .collectionType(TLcdDataProperty.CollectionType.LIST)
                               .nullable(false)
    );
    PropertyConfigurer.configure(
        spatialIndexTypeBuilder.addProperty("FeatureBoundsMinY", TLcdCoreDataTypes.BYTE_TYPE)
                               .collectionType(TLcdDataProperty.CollectionType.LIST)
                               .nullable(false)
    );
    PropertyConfigurer.configure(
        spatialIndexTypeBuilder.addProperty("FeatureBoundsMaxX", TLcdCoreDataTypes.BYTE_TYPE)
                               .collectionType(TLcdDataProperty.CollectionType.LIST)
                               .nullable(false)
    );
    PropertyConfigurer.configure(
        spatialIndexTypeBuilder.addProperty("FeatureBoundsMaxY", TLcdCoreDataTypes.BYTE_TYPE)
                               .collectionType(TLcdDataProperty.CollectionType.LIST)
                               .nullable(false)
    );

    // In SpatialIndexReader each feature entry becomes a reference into the caller's feature
    // array, which can hold objects of any type.
    PropertyConfigurer.configureObject(
        spatialIndexTypeBuilder.addProperty("Feature", TLcdCoreDataTypes.OBJECT_TYPE)
                               .collectionType(TLcdDataProperty.CollectionType.LIST)
                               .nullable(false)
    );

    SPATIAL_INDEX_MODEL = builder.createDataModel();
    SPATIAL_INDEX_TYPE = SPATIAL_INDEX_MODEL.getDeclaredType("SpatialIndexType");

  }

  /**
   * Private so the class serves only as a holder for the two constants.
   */
  private SpatialIndexDataModel() {
  }
}
