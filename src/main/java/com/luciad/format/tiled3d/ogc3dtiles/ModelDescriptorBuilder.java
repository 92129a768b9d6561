/*
 * Collects the settings for a 3D Tiles model descriptor through chained setters and turns them
 * into one of three descriptor classes in build. The three names are required, both compressions
 * default to NONE and cannot be set to null, and the model type defaults to UNKNOWN. build picks
 * the descriptor by model type. Mesh descriptors take the feature info provider and mesh
 * compression, point cloud descriptors take the data model, data type, data type name and point
 * cloud compression, and each branch ignores the other settings.
 */
package com.luciad.format.tiled3d.ogc3dtiles;

import java.util.Objects;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;
import com.luciad.model.ILcdModelDescriptor;

final class ModelDescriptorBuilder<T extends ILcd3DMesh, P> {
  private String sourceName;
  private String typeName;
  private String displayName;

  /**
   * Only the POINTCLOUD branch of build reads these three fields; they stay null unless set.
   */
  private TLcdDataModel dataModel = null;
  private TLcdDataType dataType = null;
  private String dataTypeName = null;

  /**
   * These defaults keep the descriptors' non-null compression rule even when the setters are never
   * called.
   */
  private CompressionType meshCompression = CompressionType.NONE;
  private PointCloudCompressionType pointCloudCompression = PointCloudCompressionType.NONE;

  /**
   * Left at UNKNOWN, build succeeds only for a type name of exactly "3D Tiles 1.1".
   */
  private ModelType modelType = ModelType.UNKNOWN;
  private FeatureIdSource<T, P> featureInfoProvider = null;

  public ModelDescriptorBuilder() {
  }

  public ModelDescriptorBuilder<T, P> setSourceName(String sourceName) {
    this.sourceName = sourceName;
    return this;
  }

  public ModelDescriptorBuilder<T, P> setTypeName(String typeName) {
    this.typeName = typeName;
    return this;
  }

  public ModelDescriptorBuilder<T, P> setDisplayName(String displayName) {
    this.displayName = displayName;
    return this;
  }

  /**
   * The model and the type are set together; neither is checked for null or against the other.
   */
  public ModelDescriptorBuilder<T, P> setDataModel(TLcdDataModel dataModel, TLcdDataType dataType) {
    this.dataModel = dataModel;
    this.dataType = dataType;
    return this;
  }

  public ModelDescriptorBuilder<T, P> setDataTypeName(String dataTypeName) {
    this.dataTypeName = dataTypeName;
    return this;
  }

  public ModelDescriptorBuilder<T, P> setMeshCompression(CompressionType meshCompression) {
    Objects.requireNonNull(meshCompression, "The model descriptor cannot handle null as mesh compression type.");
    this.meshCompression = meshCompression;
    return this;
  }

  public ModelDescriptorBuilder<T, P> setPointCloudCompression(PointCloudCompressionType pointCloudCompression) {
    Objects.requireNonNull(pointCloudCompression, "The model descriptor cannot handle null as point cloud compression type.");
    this.pointCloudCompression = pointCloudCompression;
    return this;
  }

  /**
   * Specifies which {@link ModelType} is represented by the built model descriptor.
   *
   * @param modelType The type of the model that is represented. E.g. a model for a point cloud
   *                  or a model for meshes
   *
   * @return This ModelDescriptorBuilder.
   */
  public ModelDescriptorBuilder<T, P> setModelType(ModelType modelType) {
    // Null is accepted here, but build then throws a NullPointerException when it switches on the
    // value.
    this.modelType = modelType;
    return this;
  }

  /**
   * Sets the provider of the Feature information for this mesh.
   *
   * @param featureInfoProvider The feature information provider
   *
   * @return This ModelDescriptorBuilder
   */
  public ModelDescriptorBuilder<T, P> setFeatureInfoProvider(FeatureIdSource<T, P> featureInfoProvider) {
    this.featureInfoProvider = featureInfoProvider;
    return this;
  }

  public ILcdModelDescriptor build() {
    // The names are checked in this order, so the message names the first missing one.
    Objects.requireNonNull(sourceName, "The source name must be specified before building the model descriptor.");
    Objects.requireNonNull(typeName, "The type name must be specified before building the model descriptor.");
    Objects.requireNonNull(displayName, "The display name must be specified before building the model descriptor.");

    switch (modelType) {
    case MESH:
      // featureInfoProvider is passed on even when null, because MeshModelDescriptor does not
      // check it.
      return new MeshModelDescriptor<>(sourceName, typeName, displayName, featureInfoProvider, meshCompression);

    case POINTCLOUD:
      return new PointCloudModelDescriptor(sourceName, typeName, displayName, dataModel, dataType, dataTypeName, pointCloudCompression);

    default:
      //without a mesh or point cloud type, only a 3D Tiles 1.1 tileset gets a descriptor
      if (typeName.equals("3D Tiles 1.1")) {
        // The match is exact and case-sensitive, so any other type name with an UNKNOWN model type
        // reaches the exception below.
        return new Tiles11ModelDescriptor(sourceName, typeName, displayName);
      }
      throw new IllegalStateException("The represented model type is expected to be MESH or POINTCLOUD but was " + modelType);
    }
  }
}
