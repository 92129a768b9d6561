/*
 * Turns the vertex data of a 3D mesh into the flat number streams of glTF accessors, one call per
 * attribute. The caller derives the mesh transform from the mesh bounds first, then passes that
 * transform and the same transformation to writePositions, along with the lists from
 * createPointList and createNormalList, which writePositions fills as it goes. The other
 * per-vertex writers always emit getVertexCount() entries and fill gaps with defaults, so all
 * accessors line up by vertex index. The instance helpers split instance matrices against one tile
 * transform and write per-instance ids, translations, rotations and scales.
 */
package com.luciad.internal.format.gltf.util;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.internal.format.batchtable.BatchIdMapping;
import com.luciad.internal.format.gltf3.BufferAccessor;
import com.luciad.internal.format.tiled3d.ogc3dtiles.AttributeMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;
import com.luciad.internal.format.tiled3d.ogc3dtiles.MeshAttribute;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.Transformation;
import com.luciad.util.KeyValuePair;
import com.luciad.util.TransformationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Point3f;
import org.hiranabe.vecmath.Quat4f;
import org.hiranabe.vecmath.Vector3d;

/**
 * Writes the vertices, indices and instances of a mesh into glTF accessors, for MeshWriterBuilder.
 * Positions are transformed (when a transformation is given) and then written relative to the
 * mesh transform, so that large coordinates keep their precision as floats.
 */
public final class MeshUtilities {

  private MeshUtilities() {
  }

  /**
   * The transform applied to the positions before they are written: a translation that moves the
   * (transformed) center of the mesh bounds to the origin.
   */
  public static Matrix4d computeMeshTransform(ILcd3DMesh aMesh, Transformation aTransformation) throws IOException {
    ILcdBounds bounds = aMesh.getBounds();
    // The center is taken in the mesh's own coordinates and only then transformed. For bounds at
    // (100, 200, 0) with width 10, height 20 and depth 4, the center is (105, 210, 2), and without
    // a transformation the translation becomes (-105, -210, -2).
    TLcdXYZPoint center = new TLcdXYZPoint(bounds.getLocation().getX() + bounds.getWidth() / 2,
                                           bounds.getLocation().getY() + bounds.getHeight() / 2,
                                           bounds.getLocation().getZ() + bounds.getDepth() / 2);
    transform(aTransformation, center);
    Matrix4d result = new Matrix4d();
    result.setIdentity();
    result.setTranslation(new Vector3d(-center.getX(), -center.getY(), -center.getZ()));
    return result;
  }

  /** The per-component minimum of the positions, filled by writePositions. */
  public static List<Float> createPointList(int aDimension) {
    // Starting at positive infinity lets the first Math.min in writePositions replace each entry;
    // for a mesh without vertices the entries stay infinite. writePositions sets components 0 to
    // 2, so the dimension must be at least 3.
    return new ArrayList<>(Collections.nCopies(aDimension, Float.POSITIVE_INFINITY));
  }

  /** The per-component maximum of the positions, filled by writePositions. */
  public static List<Float> createNormalList(int aDimension) {
    return new ArrayList<>(Collections.nCopies(aDimension, Float.NEGATIVE_INFINITY));
  }

  public static void writeIndices(ILcd3DPrimitive aPrimitive, BufferAccessor<?> aAccessor) {
    // One vertex index per element, in element order, so the accessor count equals
    // getElementCount().
    for (int i = 0; i < aPrimitive.getElementCount(); i++) {
      aAccessor.write(aPrimitive.getElement(i).getVertexIndex());
    }
  }

  public static void writePositions(ILcd3DMesh aMesh, Transformation aTransformation, Matrix4d aMeshTransform,
                                    List<Float> aMinSFCT, List<Float> aMaxSFCT, BufferAccessor<?> aAccessor) throws IOException {
    TLcdXYZPoint vertex = new TLcdXYZPoint();
    Point3d point = new Point3d();
    for (int i = 0; i < aMesh.getVertexCount(); i++) {
      aMesh.getVertexSFCT(i, vertex);
      transform(aTransformation, vertex);
      point.set(vertex.getX(), vertex.getY(), vertex.getZ());
      // The translation is applied in double precision before the cast to float, which keeps large
      // coordinates exact: x 16777217 with a center x of 16777216 becomes 1.0, whereas casting
      // 16777217 straight to float gives 16777216.
      aMeshTransform.transform(point);
      float[] values = {(float) point.x, (float) point.y, (float) point.z};
      for (int c = 0; c < 3; c++) {
        aAccessor.write(values[c]);
        aMinSFCT.set(c, Math.min(aMinSFCT.get(c), values[c]));
        aMaxSFCT.set(c, Math.max(aMaxSFCT.get(c), values[c]));
      }
    }
  }

  /**
   * Writes one unit normal per vertex; the mesh transform is a translation, so it leaves normals
   * as they are.
   */
  public static void writeNormals(ILcd3DMesh aMesh, Transformation aTransformation, Matrix4d aMeshTransform, BufferAccessor<?> aAccessor) {
    TLcdXYZPoint normal = new TLcdXYZPoint();
    TLcdXYZPoint vertex = new TLcdXYZPoint();
    TLcdXYZPoint tip = new TLcdXYZPoint();
    for (int i = 0; i < aMesh.getVertexCount(); i++) {
      // Vertices past the normal count get the default normal (0, 0, 1), so the accessor always
      // holds three values per vertex.
      if (i < aMesh.getNormalCount()) {
        aMesh.getNormalSFCT(i, normal);
      } else {
        normal.move3D(0, 0, 1);
      }
      double length = Math.sqrt(normal.getX() * normal.getX() + normal.getY() * normal.getY() + normal.getZ() * normal.getZ());
      // A zero-length normal gets scale 0 and is written as (0, 0, 0). Otherwise the scale makes
      // it a unit vector: (0, 0, 2) has length 2 and scale 0.5, and is written as (0, 0, 1).
      double scale = length == 0 ? 0 : 1 / length;
      // A transformation can turn directions differently at each location, so the normal is
      // carried by transforming the vertex and the tip of its unit normal, taking their difference
      // and normalizing it again.
      if (aTransformation != null && length != 0) {
        aMesh.getVertexSFCT(i, vertex);
        tip.move3D(vertex.getX() + normal.getX() * scale, vertex.getY() + normal.getY() * scale, vertex.getZ() + normal.getZ() * scale);
        try {
          transform(aTransformation, vertex);
          transform(aTransformation, tip);
        } catch (IOException e) {
          // The method declares no checked exception, so a failing transformation surfaces as an
          // IllegalStateException that wraps the IOException.
          throw new IllegalStateException(e.getMessage(), e);
        }
        normal.move3D(tip.getX() - vertex.getX(), tip.getY() - vertex.getY(), tip.getZ() - vertex.getZ());
        length = Math.sqrt(normal.getX() * normal.getX() + normal.getY() * normal.getY() + normal.getZ() * normal.getZ());
        scale = length == 0 ? 0 : 1 / length;
      }
      aAccessor.write((float) (normal.getX() * scale));
      aAccessor.write((float) (normal.getY() * scale));
      aAccessor.write((float) (normal.getZ() * scale));
    }
  }

  public static void writeTexCoords(ILcd3DMesh aMesh, BufferAccessor<?> aAccessor) {
    TLcdXYPoint texCoord = new TLcdXYPoint();
    for (int i = 0; i < aMesh.getVertexCount(); i++) {
      // Vertices past the texture coordinate count get (0, 0); the reset is needed because the
      // point is reused and would otherwise repeat the previous vertex's values.
      if (i < aMesh.getTexCoordCount()) {
        aMesh.getTexCoordSFCT(i, texCoord);
      } else {
        texCoord.move2D(0, 0);
      }
      aAccessor.write((float) texCoord.getX());
      aAccessor.write((float) texCoord.getY());
    }
  }

  public static void writeColors(ILcd3DMesh aMesh, BufferAccessor<?> aAccessor) {
    float[] color = new float[4];
    for (int i = 0; i < aMesh.getVertexCount(); i++) {
      // The array is reused, so it is reset to all ones before each vertex; vertices past the
      // color count keep these four ones.
      color[0] = color[1] = color[2] = color[3] = 1f;
      if (i < aMesh.getColorCount()) {
        aMesh.getColorSFCT(i, color);
      }
      for (float c : color) {
        aAccessor.write(c);
      }
    }
  }

  /** Writes, per vertex, the batch id of the feature that the source gives for that vertex. */
  public static <T extends ILcd3DMesh, P> void writeBatchIds(T aMesh, FeatureIdSource<T, P> aSource, BatchIdMapping<P> aMapping, BufferAccessor<?> aAccessor) {
    for (int i = 0; i < aMesh.getVertexCount(); i++) {
      aAccessor.write(aMapping.indexOf(aSource.getPropertyValue(aMesh, i)));
    }
  }

  public static void writeAttribute(AttributeMesh aMesh, MeshAttribute aAttribute, BufferAccessor<?> aAccessor) {
    for (int i = 0; i < aMesh.getVertexCount(); i++) {
      // Values are written vertex after vertex, and each vertex's values in the order
      // getPropertyValues returns them.
      for (Number value : aMesh.getPropertyValues(i, aAttribute)) {
        aAccessor.write(value);
      }
    }
  }

  /**
   * Splits an instance transform into the part written per instance and the tile transform that
   * all instances share: the first instance fixes the tile transform (the inverse mesh transform),
   * and each instance is then expressed relative to it.
   *
   * @return the instance part as key, the tile transform as value
   */
  public static KeyValuePair<Matrix4d, Matrix4d> computeInstanceTransform(Matrix4d aInstanceTransform, Matrix4d aTileTransform,
                                                                          Matrix4d aInverseMeshTransform, Transformation aTransformation) {
    // A caller's tile transform is used as is, while the inverse mesh transform is copied, so the
    // caller's matrix is not changed when the tile is inverted below.
    Matrix4d tileTransform = aTileTransform != null ? aTileTransform : new Matrix4d(aInverseMeshTransform);
    Matrix4d inverseTile = new Matrix4d(tileTransform);
    inverseTile.invert();
    Matrix4d instance = new Matrix4d(inverseTile);
    // The instance part is inverse(tile) times the instance matrix, so tile times instance part
    // gives back the instance matrix. With a tile translation of (105, 210, 2) and an instance
    // translation of (110, 210, 2), the instance part translates by (5, 0, 0).
    instance.mul(aInstanceTransform);
    return new KeyValuePair<>(instance, tileTransform);
  }

  public static <P> void writeInstanceBatchIds(List<P> aBatchIds, BatchIdMapping<P> aMapping, BufferAccessor<?> aAccessor) {
    for (P batchId : aBatchIds) {
      // Without a mapping the batch ids are written as their own numeric values, so each must be a
      // Number or the cast throws ClassCastException.
      aAccessor.write(aMapping != null ? aMapping.indexOf(batchId) : ((Number) batchId).intValue());
    }
  }

  public static void writeTranslations(List<Point3f> aTranslations, BufferAccessor<?> aAccessor) {
    // Translations use the same layout of three floats per instance as scales.
    writeScales(aTranslations, aAccessor);
  }

  public static void writeRotations(List<Quat4f> aRotations, BufferAccessor<?> aAccessor) {
    for (Quat4f rotation : aRotations) {
      aAccessor.write(rotation.x);
      aAccessor.write(rotation.y);
      aAccessor.write(rotation.z);
      aAccessor.write(rotation.w);
    }
  }

  public static void writeScales(List<Point3f> aScales, BufferAccessor<?> aAccessor) {
    for (Point3f scale : aScales) {
      aAccessor.write(scale.x);
      aAccessor.write(scale.y);
      aAccessor.write(scale.z);
    }
  }

  private static void transform(Transformation aTransformation, TLcdXYZPoint aPointSFCT) throws IOException {
    // A null transformation leaves the point unchanged, which is how untransformed meshes are
    // written. The point is both source and target, so it is overwritten in place.
    if (aTransformation != null) {
      try {
        aTransformation.transform(aPointSFCT, aPointSFCT);
      } catch (TransformationException e) {
        throw new IOException("Cannot transform mesh vertex " + aPointSFCT + ": " + e.getMessage(), e);
      }
    }
  }
}
