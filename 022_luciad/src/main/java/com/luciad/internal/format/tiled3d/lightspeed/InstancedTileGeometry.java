/*
 * Exposes an instanced mesh as one flat geometry holding every instance, multiplying each
 * attribute count by the instance count and splitting a flat index into a per-copy index plus an
 * instance number. Vertices pass through the instance transform, then the optional model and tile
 * transforms, then a shift by the optional center; normals follow a matching chain built from
 * inverted, transposed matrices. Primitives are wrapped once in the constructor as
 * InstancedPrimitive objects sharing the same tile content and instance count, so their element
 * indices line up with the flat attribute indices served here.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.format.object3d.Geometry3D;
import com.luciad.format.object3d.Primitive;
import com.luciad.format.object3d.Primitive2;
import com.luciad.internal.format.tiled3d.ogc3dtiles.InstancedMesh;
import com.luciad.internal.shape.ShapeBoundsFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Point3D;
import com.luciad.shape.shape2D.Mutable2D;
import com.luciad.shape.shape3D.Bounds3D;
import com.luciad.shape.shape3D.Mutable3D;
import com.luciad.shape.shape3D.MutableBounds3D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Describes a tile whose geometry is instanced one or more times depending on the tileCount of
 * an {@link InstancedMesh}.
 */
class InstancedTileGeometry implements Geometry3D {
  private static final Logger logger = LoggerFactory.getLogger(InstancedTileGeometry.class);
  /**
   * Caps the number of instances drawn; the default of Integer.MAX_VALUE leaves the tile count
   * unchanged.
   */
  private static final com.luciad.internal.SystemProperty<Integer> maxInstances = com.luciad.internal.SystemProperty.create("com.luciad.format.glb.instances.max",
                                                                                                          Integer.MAX_VALUE,
                                                                                                          logger);

  private final InstancedMesh tileContent;
  private final Point3D center;
  /**
   * The normal matrices are the inverse transpose of the point matrices, so normals stay
   * perpendicular to surfaces under non-uniform scaling; each is null when its point matrix is
   * null.
   */
  private final Matrix4d modelTransform, tileTransform, modelNormalTransform, tileNormalTransform;
  private final List<Primitive2> primitives;
  private final int instanceCount;

  public InstancedTileGeometry(InstancedMesh aTileContent) {
    tileContent = aTileContent;
    center = tileContent.getCenter();
    modelTransform = tileContent.getTransform();
    tileTransform = tileContent.getInverseTransform();
    if (tileContent.getTransform() != null) {
      modelNormalTransform = new Matrix4d(tileContent.getTransform());
      modelNormalTransform.invert();
      modelNormalTransform.transpose();
    } else {
      modelNormalTransform = null;
    }
    if (tileTransform != null) {
      tileNormalTransform = new Matrix4d(tileTransform);
      tileNormalTransform.invert();
      tileNormalTransform.transpose();
    } else {
      tileNormalTransform = null;
    }
    // Every count and element mapping uses this capped value, so a lower system property drops the
    // trailing instances consistently.
    instanceCount = Math.min(maxInstances.getValue(), tileContent.getTileCount());
    primitives = new ArrayList<>(tileContent.getPrimitiveCount());
    for (int i = 0; i < tileContent.getPrimitiveCount(); i++) {
      primitives.add(new InstancedPrimitive(tileContent, instanceCount, i));
    }
  }

  @Override
  public int getVertexCount() {
    return instanceCount * tileContent.getVertexCount();
  }

  @Override
  public int getNormalCount() {
    return instanceCount * tileContent.getNormalCount();
  }

  @Override
  public int getTextureCoordinateCount() {
    return instanceCount * tileContent.getTextureCoordinateCount();
  }

  @Override
  public int getColorCount() {
    return instanceCount * tileContent.getColorCount();
  }

  @Override
  public void getVertex(int index, Mutable3D result) {
    // With 100 vertices per copy, index 250 reads source vertex 50 and transforms it with instance
    // 2's matrix.
    int tileIndex = index % tileContent.getVertexCount();
    tileContent.getVertex(tileIndex, result);
    int instance = index / tileContent.getVertexCount();
    // A fresh matrix per call is handed to the tile content to receive this instance's transform.
    Matrix4d instanceTransform = new Matrix4d();
    tileContent.setTransform(instance, instanceTransform);
    com.luciad.internal.format.common.math.TransformUtil.transformPoint(instanceTransform, result);
    applyTileTransform(result);
  }

  /**
   * The order matters: model transform, then tile transform, then the center offset, each skipped
   * when null.
   */
  private void applyTileTransform(Mutable3D aResult) {
    if (modelTransform != null) {
      com.luciad.internal.format.common.math.TransformUtil.transformPoint(modelTransform, aResult);
    }
    if (tileTransform != null) {
      com.luciad.internal.format.common.math.TransformUtil.transformPoint(tileTransform, aResult);
    }
    if (center != null) {
      aResult.translate3D(center.getX(), center.getY(), center.getZ());
    }
  }

  @Override
  public void getNormal(int index, Mutable3D result) {
    int tileIndex = index % tileContent.getNormalCount();
    int instance = index / tileContent.getNormalCount();
    tileContent.getNormal(tileIndex, result);
    Matrix4d instanceTransform = new Matrix4d();
    // Normals take the instance's inverse transform from the tile content rather than the point
    // transform.
    tileContent.setInverseTransform(instance, instanceTransform);
    com.luciad.internal.format.common.math.TransformUtil.transformNormal(instanceTransform, result);
    applyNormalTransform(result);
  }

  private void applyNormalTransform(Mutable3D aResult) {
    if (modelNormalTransform != null) {
      com.luciad.internal.format.common.math.TransformUtil.transformNormal(modelNormalTransform, aResult);
    }
    if (tileNormalTransform != null) {
      com.luciad.internal.format.common.math.TransformUtil.transformNormal(tileNormalTransform, aResult);
    }
  }

  @Override
  public void getTextureCoordinate(int index, Mutable2D result) {
    // Texture coordinates are not transformed; the modulo makes every instance reuse the source
    // values.
    int tileIndex = index % tileContent.getTextureCoordinateCount();
    tileContent.getTextureCoordinate(tileIndex, result);
  }

  @Override
  public void getColor(int index, float[] result) {
    // Colors are shared across instances in the same way.
    int tileIndex = index % tileContent.getColorCount();
    tileContent.getColor(tileIndex, result);
  }

  @Override
  public int getPrimitiveCount() {
    return primitives.size();
  }

  @Override
  public Primitive2 getPrimitive(int primitiveIdx) {
    return primitives.get(primitiveIdx);
  }

  @Override
  public ILcdBounds getBounds() {
    // The result is the union of the tile bounds placed by each instance's transform, one pass per
    // capped instance.
    MutableBounds3D result = new Bounds3D();
    Bounds3D tileBounds = new Bounds3D(tileContent.getBounds());
    for (int i = 0; i < instanceCount; i++) {
      Matrix4d instanceTransform = new Matrix4d();
      tileContent.setTransform(i, instanceTransform);
      result.include(ShapeBoundsFactory.createTransformed(tileBounds, instanceTransform));
    }
    return result;
  }

  @Override
  public Primitive getPrimitiveData(int index) {
    return tileContent.getPrimitiveData(index);
  }
}
