/*
 * Declares the data model for a stored spatial index: one type, SpatialIndexType, bound to
 * SencSpatialIndex. Its properties are the two flags, the four extent doubles, the per-bucket
 * feature counts, four lists of quantized feature bounds and the feature list. They appear in the
 * same order in which SpatialIndexReader.read consumes the matching values. Everything is built
 * once in the static initializer.
 */
package com.luciad.internal.format.senc.spatialindex;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.senc.systemdata.SencPropertyUtil;
import com.luciad.internal.format.senc.systemdata.SencSystemDataModel;

/**
 * Static data model for the SpatialIndex object.
 */
public class SencSpatialIndexModel {

  public final static TLcdDataModel DATA_MODEL;

  public final static TLcdDataType SPATIAL_INDEX_TYPE;

  static {
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder("LuciadSpatialIndex");
    // The dependency is needed because BucketFeatureCount uses the compact integer type of the
    // system data model.
    dataModelBuilder.addDependency(SencSystemDataModel.DATA_MODEL);

    TLcdDataTypeBuilder typeBuilder = dataModelBuilder.typeBuilder("SpatialIndexType").instanceClass(SencSpatialIndex.class);
    // Every property is declared non-nullable.
    SencPropertyUtil.annotatePlain(typeBuilder.addProperty("Geodetic", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false));
    SencPropertyUtil.annotatePlain(typeBuilder.addProperty("ContainsPoints", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false));

    SencPropertyUtil.annotatePlain(typeBuilder.addProperty("BoundsMinX", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false));
    SencPropertyUtil.annotatePlain(typeBuilder.addProperty("BoundsMinY", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false));
    SencPropertyUtil.annotatePlain(typeBuilder.addProperty("BoundsMaxX", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false));
    SencPropertyUtil.annotatePlain(typeBuilder.addProperty("BoundsMaxY", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false));

    // One count per bucket, as read into primitiveCounts.
    SencPropertyUtil.annotatePlain(typeBuilder.addProperty("BucketFeatureCount", SencSystemDataModel.COMPACT_INT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));

    SencPropertyUtil.annotatePlain(typeBuilder.addProperty("FeatureBoundsMinX", TLcdCoreDataTypes.BYTE_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    SencPropertyUtil.annotatePlain(typeBuilder.addProperty("FeatureBoundsMinY", TLcdCoreDataTypes.BYTE_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    SencPropertyUtil.annotatePlain(typeBuilder.addProperty("FeatureBoundsMaxX", TLcdCoreDataTypes.BYTE_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    SencPropertyUtil.annotatePlain(typeBuilder.addProperty("FeatureBoundsMaxY", TLcdCoreDataTypes.BYTE_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));

    // Only this property is annotated as referenceable; all the others are annotated as plain.
    SencPropertyUtil.annotateReferenceable(typeBuilder.addProperty("Feature", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));

    DATA_MODEL = dataModelBuilder.createDataModel();
    // The type is looked up in the built model, so the constant refers to the model's own
    // instance.
    SPATIAL_INDEX_TYPE = DATA_MODEL.getDeclaredType("SpatialIndexType");
  }

  /**
   * Holds only static members; the private constructor prevents instantiation.
   */
  private SencSpatialIndexModel() {
  }

}
