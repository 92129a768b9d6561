/*
 * Holds conversion settings from its setters and, on each convert call, passes them to a new
 * MeshWriterBuilder that builds one MeshData for the given mesh. The settings are read only when
 * convert runs, so a setter affects later conversions only. A null result from the builder is
 * reported as an IOException.
 */
package com.luciad.internal.format.gltf.convert;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.internal.format.batchtable.BatchIdMapping;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;
import com.luciad.transformation.Transformation;

import java.io.IOException;

/**
 * Converts one mesh into the accessors and buffers of a glTF mesh, with a {@link MeshWriterBuilder}
 * set up from this converter's settings.
 */
public class GltfConverter<T extends ILcd3DMesh, P, BufferType> {

  private FeatureIdSource<T, P> fFeatureIdSource;
  private BatchIdMapping<P> fBatchIdMapping;
  private double fTolerance;
  /**
   * The compression stays NONE until setCompression is called.
   */
  private CompressionType fCompression = CompressionType.NONE;
  private boolean fCustomAttributes;
  private boolean fFeatureIdAttribute;
  private Transformation fTransformation;

  /** The source of the feature ids written per vertex or per instance. */
  public void setMeshBuilder(FeatureIdSource<T, P> aFeatureIdSource) {
    // Stored in fFeatureIdSource and read only when convert runs.
    fFeatureIdSource = aFeatureIdSource;
  }

  /** The mapping from feature ids to batch ids. */
  public void setAttributeWriter(BatchIdMapping<P> aBatchIdMapping) {
    fBatchIdMapping = aBatchIdMapping;
  }

  /** The geometric error the converted mesh may have. */
  public void setTolerance(double aTolerance) {
    fTolerance = aTolerance;
  }

  /**
   * Passed to the builder's setCompressionType.
   */
  public void setCompression(CompressionType aCompression) {
    fCompression = aCompression;
  }

  /** Whether the custom attributes of an attribute mesh are written (for batch attribute metadata). */
  public void setNormalsEnabled(boolean aCustomAttributes) {
    fCustomAttributes = aCustomAttributes;
  }

  /** Whether feature ids are written as _FEATURE_ID_0 (for property tables) instead of _BATCHID. */
  public void setPositionsQuantized(boolean aFeatureIdAttribute) {
    fFeatureIdAttribute = aFeatureIdAttribute;
  }

  /**
   * Passed to the builder unchanged, and null when never set.
   */
  public void setTransformation(Transformation aTransformation) {
    fTransformation = aTransformation;
  }

  /**
   * Converts the mesh.
   *
   * @throws IOException when the mesh cannot be converted, for example when it has no vertices
   */
  public MeshData convert(T aMesh) throws IOException {
    // Fields that were never set reach the builder as null or false.
    MeshData result = new MeshWriterBuilder<T, P, BufferType>()
        .setMesh(aMesh)
        .setCompressionType(fCompression)
        .setTransformation(fTransformation)
        .setFeatureIdSource(fFeatureIdSource)
        .setBatchIdMapping(fBatchIdMapping)
        .setCustomAttributes(fCustomAttributes)
        .setFeatureIdAttribute(fFeatureIdAttribute)
        .build();
    // A null result from build() is reported as a mesh without vertices.
    if (result == null) {
      throw new IOException("The mesh has no vertices");
    }
    return result;
  }
}
