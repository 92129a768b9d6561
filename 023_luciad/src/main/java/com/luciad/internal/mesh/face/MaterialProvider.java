package com.luciad.internal.mesh.face;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.material.Material;
import com.luciad.internal.tiled3d.cache.disk.BinaryIo;
import com.luciad.internal.tiled3d.cache.disk.Writable;
import com.luciad.internal.border.EdgeMetrics;
import com.luciad.internal.geometry.MeshUtil;
import com.luciad.shape.Bounded;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Box2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.Point2;
import com.luciad.shape.shape2D.TexCoord;
import com.luciad.shape.shape3D.Box3D;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.EditablePoint3;
import com.luciad.shape.shape3D.Vector3;
import com.luciad.util.collections.IntList;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Point2d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Representation of a 3 vertex face.
 */
public class MaterialProvider implements Writable, EdgeMetrics, Bounded {

  /**
   * Logs the rejected construction just before the IllegalArgumentException is thrown.
   */
  private static final Logger LOG = LoggerFactory.getLogger(MaterialProvider.class);

  /**
   * Every per-vertex accessor accepts only indices 0, 1 and 2 and gives -1, null or NaN outside
   * that range.
   */
  public static final int VERTEX_COUNT = 3;

  /**
   * Builds a debug string that starts with toString(). Missing points print as "null", and UVs
   * print only their X and Y.
   */
  public static final Function<MaterialProvider, String> TO_STRING = face -> {
    StringBuilder sb = new StringBuilder(face.toString()).append(": face with ");
    Function<ILcdPoint, String> v3toString = point -> point == null ? "null" : "(" + point.getX() + ", " + point.getY() + ", " + point.getZ() + ")";
    Function<ILcdPoint, String> v2toString = point -> point == null ? "null" : "(" + point.getX() + ", " + point.getY() + ")";

    Collector<? super String, ?, String> collector = Collectors.joining(", ", "{", "}");
    sb.append("positions ").append(MeshUtil.streamVertices(face).map(v3toString).collect(collector));
    sb.append(" and normals ").append(MeshUtil.streamAuxVertices(face).map(v3toString).collect(collector));
    sb.append(" and materialIndex <").append(face.getMaterialIndex()).append(">");
    sb.append(" and UVs ").append(MeshUtil.streamVertices2D(face).map(v2toString).collect(collector));
    sb.append(" and identifier ").append(face.getIdentifier());

    return sb.toString();
  };

  private final Mesh mesh;
  private final IntList positionIndices;
  private final IntList normalIndices;
  private final IntList uvIndices;
  private final IntList metadataIndices;
  private final IntList extraIndices;
  private final ILcd3DEditableBounds bounds;
  private final ILcd2DEditableBounds bounds2D;
  private final IntList groups;

  /**
   * The material index.
   */
  private int materialIndex = -1;

  /**
   * The identifier index.
   */
  private int identifierIndex = -1;

  /**
   * The plane equation of this face.
   */
  private final FacePlane plane;

  /**
   * An enlarged version of the bounds, created lazily.
   */
  private Bounds3D pickBounds;

  /**
   * Factor applied to each extent of the bounds. For example, a box 0.1 wide becomes 3.0 wide, so
   * its volume grows 27000 times.
   */
  private static final double PICK_SCALE = 30.0;

  /**
   * Indicates whether the face is enabled.
   */
  private boolean enabled;

  /**
   * Indicates whether the face has three distinct position indices.
   */
  private boolean valid;

  /**
   * Indicates whether the face has been marked dirty.
   */
  private boolean dirty;

  /**
   * An integer tag attached to this face, -1 when unset.
   */
  private int tag;

  /**
   * Exactly three position indices are required, otherwise this throws. Repeated indices are
   * accepted but leave the face invalid. The lists are stored as given and later mutated by
   * remapIndices. uvIndices, normalIndices, metadataIndices, extraIndices and groups must be
   * non-null, since they are iterated or sized without a check. An empty list means the face lacks
   * that attribute.
   */
  MaterialProvider(Mesh mesh, IntList positionIndices, IntList normalIndices, IntList uvIndices, IntList metadataIndices, IntList extraIndices, IntList groups, int materialIndex, int identifierIndex,
                   boolean enabled, FacePlane plane) {
    this.mesh = mesh;
    if (positionIndices != null && positionIndices.size() == VERTEX_COUNT) {
      // For example, [4, 4, 7] has two distinct values, so valid becomes false.
      this.valid = positionIndices.stream().distinct().count() == VERTEX_COUNT;
      this.positionIndices = positionIndices;
      bounds = new Box3D();
      // The bounds are computed once, here, and are not updated when remapIndices changes the
      // positions.
      for (Integer i : positionIndices) {
        bounds.setToIncludePoint3D(mesh.getPosition(i));
      }
      this.normalIndices = normalIndices;
      this.uvIndices = uvIndices;
      this.metadataIndices = metadataIndices;
      this.extraIndices = extraIndices;
      bounds2D = new Box2D();
      for(Integer i : uvIndices) {
        bounds2D.setToIncludePoint2D(mesh.getUv(i));
      }

      this.groups = groups;

      this.materialIndex = materialIndex;
      this.identifierIndex = identifierIndex;
      this.enabled = enabled;
      this.plane = plane;

      // -1 means no tag has been set.
      tag = -1;
      dirty = false;
    } else {
      valid = false;
      this.positionIndices = null;
      LOG.error("An invalid face (no positions) was created.");
      throw new IllegalArgumentException("Expect 3 position indices");
    }
  }


  public static MeshFaceBuilder newBuilder() {
    return new MeshFaceBuilder();
  }

  public MeshFaceBuilder toBuilder() {
    return newBuilder().copyFrom(this);
  }

  public static MeshFaceReader newReader() {
    return new MeshFaceReader();
  }

  /**
   * Returns the bounds of this face.
   *
   * @return The bounds of this face.
   */
  public Bounds3D getBounds() {
    return bounds;
  }

  public ILcd2DEditableBounds getBounds2D() {
    return bounds2D;
  }

  /**
   * Returns the mesh that owns this face.
   *
   * @return The mesh that owns this face.
   */
  public Mesh getMesh() {
    return mesh;
  }

  /**
   * Indicates if this face has three distinct position indices.
   *
   * @return <code>true</code> in case the face's position indices are distinct, <code>false</code> otherwise.
   */
  public boolean isValid() {
    return valid;
  }

  /**
   * Returns the position indices for this face.
   *
   * @return The position indices for this face.
   */
  public IntList getPositionIndices() {
    return positionIndices;
  }

  /**
   * Returns the position index for this face.
   *
   * @param index The position index for this face: 0, 1 or 2.
   *
   * @return The position index for this face.
   */
  public int getPositionIndex(int index) {
    if (positionIndices.size() == 0 || index < 0 || index >= VERTEX_COUNT) {
      return -1;
    } else {
      return positionIndices.get(index);
    }
  }

  /**
   * Returns the position vertex for this face.
   *
   * @param index The position vertex index for this face: 0, 1 or 2.
   *
   * @return The position vertex for this face.
   */
  public ILcdPoint getPosition(int index) {
    if (positionIndices.size() == 0 || index < 0 || index >= VERTEX_COUNT) {
      return null;
    } else {
      return mesh.getPosition(getPositionIndex(index));
    }
  }

  /**
   * Indicates if this face has UV attributes.
   *
   * @return <code>true</code> if this face has UV attributes, <code>false</code> otherwise.
   */
  public boolean hasUVs() {
    return uvIndices.size() > 0;
  }

  public boolean hasNormals() {
    return normalIndices.size() > 0;
  }

  public boolean hasMetadata() {
    return metadataIndices.size() > 0;
  }

  public boolean hasExtras() {
    return extraIndices.size() > 0;
  }

  /**
   * Returns the material index for this face.
   *
   * @return The material index for this face.
   */
  public int getMaterialIndex() {
    return materialIndex;
  }

  public Material getMaterial() {
    // A negative material index means the face has no material.
    if(materialIndex < 0) {
      return null;
    }
    return mesh.getMaterial(materialIndex);
  }

  public int getIdentifierIndex() {
    return identifierIndex;
  }

  public MeshKey getIdentifier() {
    // A negative identifier index means the face has no identifier.
    if(identifierIndex < 0) {
      return null;
    }
    return mesh.getMetadata(identifierIndex);
  }

  /**
   * Returns the normal indices for this face.
   *
   * @return The normal indices for this face.
   */
  public IntList getNormalIndices() {
    return normalIndices;
  }

  /**
   * Returns the normal index for this face.
   *
   * @param index The normal index for this face: 0, 1 or 2.
   *
   * @return The normal index for this face.
   */
  public int getNormalIndex(int index) {
    if (normalIndices.isEmpty() || index < 0 || index >= VERTEX_COUNT) {
      return -1;
    } else {
      return normalIndices.get(index);
    }
  }

  /**
   * Returns the normal vertex for this face.
   *
   * @param index The normal vertex index for this face: 0, 1 or 2.
   *
   * @return The normal vertex for this face.
   */
  public ILcdPoint getNormal(int index) {
    if (normalIndices.isEmpty() || index < 0 || index >= VERTEX_COUNT) {
      return null;
    } else {
      return mesh.getNormal(getNormalIndex(index));
    }

  }

  /**
   * Returns the UV indices for this face.
   *
   * @return The UV indices for this face.
   */
  public IntList getUVIndices() {
    return uvIndices;
  }

  /**
   * Returns the UV index for this face.
   *
   * @param index The UV index for this face: 0, 1 or 2.
   *
   * @return The UV index for this face.
   */
  public int getUVIndex(int index) {
    if (uvIndices.isEmpty() || index < 0 || index >= VERTEX_COUNT) {
      return -1;
    } else {
      return uvIndices.get(index);
    }
  }

  /**
   * Returns the UV vertex for this face.
   *
   * @param index The UV vertex index for this face: 0, 1 or 2.
   *
   * @return The UV vertex for this face.
   */
  public ILcdPoint getUV(int index) {
    if (uvIndices.size() == 0 || index < 0 || index >= VERTEX_COUNT) {
      return null;
    } else {
      return mesh.getUv(getUVIndex(index));
    }
  }

  public IntList getExtraIndices() {
    return extraIndices;
  }

  public int getExtraIndex(int index) {
    // Bounded by the list size rather than VERTEX_COUNT, so extras may hold any number of entries.
    if (extraIndices.isEmpty() || index < 0 || index >= extraIndices.size()) {
      return -1;
    } else {
      return extraIndices.get(index);
    }
  }

  public int getMetadataIndex(int index) {
    if (metadataIndices.isEmpty()|| index < 0 || index >= VERTEX_COUNT) {
      return -1;
    } else {
      return metadataIndices.get(index);
    }
  }

  public IntList getMetadataIndexList() {
    return metadataIndices;
  }

  public double getMetadata(int component, int index) {
    if (metadataIndices.size() == 0 || index < 0 || index >= VERTEX_COUNT) {
      // NaN signals that the face carries no metadata.
      return Double.NaN;
    } else {
      return mesh.getUserDataValue(component, getMetadataIndex(index));
    }
  }

  public double[] getMetadataValues(int index) {
    if (metadataIndices.size() == 0 || index < 0 || index >= VERTEX_COUNT) {
      return null;
    } else {
      return mesh.getUserData(getMetadataIndex(index));
    }
  }

  protected Point2d toPoint2d(int index) {
    ILcdPoint point = getUV(index);
    if(point == null) {
      return null;
    }
    return new Point2d(point.getX(), point.getY());
  }

  /**
   * No null check, so callers must pass 0, 1 or 2.
   */
  protected Point3d toPoint3d(int index) {
    ILcdPoint point = getPosition(index);
    return new Point3d(point.getX(), point.getY(), point.getZ());
  }

  /**
   * Unlike liftTo3D, the weights are not checked with isInside, so a UV is computed even for
   * points off the triangle. Without UVs, toPoint2d yields null.
   */
  public Point2 projectTo2D(EditablePoint3 point) {
    double[] interpolationValues = FaceInterpolator.weightsAtPosition(point, this);
    Point2d uvCoordinates = FaceInterpolator.interpolate2D(toPoint2d(0), toPoint2d(1), toPoint2d(2), interpolationValues);
    return new TexCoord(uvCoordinates.x, uvCoordinates.y);
  }

  /**
   * Returns null when the UV point gives weights that isInside rejects.
   */
  public EditablePoint3 liftTo3D(Point2 point) {
    double[] interpolationValues = FaceInterpolator.weightsAtUV(point, this);
    if(FaceInterpolator.isInside(interpolationValues)) {
      Point3d positionCoordinates = FaceInterpolator.interpolate3D(toPoint3d(0), toPoint3d(1), toPoint3d(2), interpolationValues);
      return new Vector3(positionCoordinates.x, positionCoordinates.y, positionCoordinates.z);
    }
    return null;
  }

  /**
   * Interpolates a position on this face from the provided interpolation values.
   *
   * @param interpolationValue The interpolation weights of the three positions.
   *
   * @return The interpolated position, or <code>null</code> when the weights are not accepted by {@link FaceInterpolator#isInside(double[])}.
   */
  public ILcdPoint interpolate(double[] interpolationValue) {
    if(FaceInterpolator.isInside(interpolationValue)) {
      Point3d position = FaceInterpolator.interpolate3D(toPoint3d(0), toPoint3d(1), toPoint3d(2), interpolationValue);
      return new Vector3(position.x, position.y, position.z);
    }
    return null;
  }

  public IntList getGroups() {
    return groups;
  }

  public int getGroup(int index) {
    if (groups.isEmpty() || index < 0 || index >= VERTEX_COUNT) {
      // 0 stands for no group; hasGroup counts only values above 0.
      return 0;
    } else {
      return groups.get(index);
    }
  }

  /**
   * Evaluates A·x + B·y + C·z + D with the plane coefficients. For the plane (0, 0, 1, -2), the
   * point (5, 5, 3) gives 1, and 0 means the point lies on the plane.
   */
  public double planeDistance(org.hiranabe.vecmath.Point3d point) {
    return minError() * point.x + maxError() * point.y + meanError() * point.z + errorSpread();
  }

  public org.hiranabe.vecmath.Vector3d getPlaneNormal() {
    // Normal (A, B, C) taken straight from the plane equation, not normalised here.
    return new org.hiranabe.vecmath.Vector3d(minError(), maxError(), meanError());
  }

  /**
   * Returns a copy of the bounds of this face with its width, height and depth multiplied by {@link #PICK_SCALE}. The copy is created once.
   *
   * @return The enlarged version of the bounds of this face.
   */
  public Bounds3D getPickBounds() {
    // Built on first use from the bounds at that moment and never refreshed afterwards.
    if(pickBounds == null) {
      ILcd3DEditableBounds cloned = getBounds().cloneAs3DEditableBounds();
      cloned.setWidth(cloned.getWidth() * PICK_SCALE);
      cloned.setHeight(cloned.getHeight() * PICK_SCALE);
      cloned.setDepth(cloned.getDepth() * PICK_SCALE);
      pickBounds = cloned;
    }
    return pickBounds;
  }

  /**
   * Sets whether this face is enabled.
   *
   * @param enabled <code>true</code> in case this face should be enabled, <code>false</code> otherwise.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean hasGroup() {
    return groups.stream().anyMatch(integer -> integer > 0);
  }

  public FacePlane getPlane() {
    return plane;
  }

  /**
   * The EdgeMetrics accessors map to the plane coefficients: minError is A, maxError is B,
   * meanError is C and errorSpread is D.
   */
  @Override
  public double minError() {
    return plane.getA();
  }

  @Override
  public double maxError() {
    return plane.getB();
  }

  @Override
  public double meanError() {
    return plane.getC();
  }

  @Override
  public double errorSpread() {
    return plane.getD();
  }

  @Override
  public double totalError() {
    return plane.totalError();
  }

  public double getCentroidX() {
    return plane.getCentroidX();
  }

  public double getCentroidY() {
    return plane.getCentroidY();
  }

  public double getCentroidZ() {
    return plane.getCentroidZ();
  }

  /**
   * Also flags the owning mesh. Nothing in this class clears either flag.
   */
  public void markDirty() {
    dirty = true;
    mesh.setDirty(true);
  }

  public boolean isDirty() {
    return dirty;
  }

  public void setTag(int tag) {
    this.tag = tag;
  }

  public int getTag() {
    return tag;
  }

  /**
   * Each translation array maps an old index to a new one and must cover every index in use. The
   * one exception is metadata, where indices past the array end are kept unchanged. The lists are
   * changed in place.
   */
  public void remapIndices(int[] positionTranslation, int[] normalTranslation, int[] uvTranslation, int[] materialTranslation, int[] identifierTranslation, int[] metaTranslation) {
    for(int v = 0; v < VERTEX_COUNT; v++) {
      positionIndices.set(v, positionTranslation[ positionIndices.get(v) ]);
    }
    // Remapping can merge positions. For example, [0, 1, 2] with {0, 0, 5} becomes [0, 0, 5],
    // which is invalid.
    valid = positionIndices.stream().distinct().count() == VERTEX_COUNT;

    if(hasNormals()) {
      for(int v = 0; v < VERTEX_COUNT; v++) {
        normalIndices.set(v, normalTranslation[normalIndices.get(v)]);
      }
    }

    if(hasUVs()) {
      for(int v = 0; v < VERTEX_COUNT; v++) {
        uvIndices.set(v, uvTranslation[uvIndices.get(v)]);
      }
    }

    // Negative (unset) indices are left as they are.
    if (materialIndex >= 0) {
      materialIndex = materialTranslation[materialIndex];
    }
    if (identifierIndex >= 0) {
      identifierIndex = identifierTranslation[identifierIndex];
    }

    if(hasMetadata()) {
      for(int v = 0; v < VERTEX_COUNT; v++) {
        int previousIndex = metadataIndices.get(v);
        if(previousIndex >= metaTranslation.length) {
          metadataIndices.set(v, previousIndex);
        } else {
          metadataIndices.set(v, metaTranslation[previousIndex]);
        }
      }
    }
  }

  /**
   * The bounds 0 and 1 count as inside. A UV of (1.0, 0.5) is inside, while (1.01, 0) is outside.
   */
  public boolean hasUVsOutsideUnit() {
    if (!hasUVs()) {
      return false;
    }

    for (int index = 0; index < VERTEX_COUNT; index++) {
      ILcdPoint position = getUV(index);
      if (position.getX() < 0 || position.getX() > 1 || position.getY() < 0 || position.getY() > 1) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "TLcdMeshupFace[" + getPositionIndex(0) + ";" + getPositionIndex(1) + ";" + getPositionIndex(2) + "]" + (hasUVs() ?
                                                                                                                "[" + getUVIndex(0) + ";" + getUVIndex(
                                                                                                                    1) + ";" + getUVIndex(2) + ']' : "");
  }

  @Override
  public int hashCode() {
    // Groups, enabled state, plane and tag play no part in the hash or in equals.
    return Objects.hash(positionIndices, normalIndices, uvIndices, mesh, materialIndex, identifierIndex, metadataIndices, extraIndices);
  }

  @Override
  public boolean equals(Object object) {
    if (object instanceof MaterialProvider face) {
      // The mesh is compared by identity, not with equals.
      if (mesh != face.mesh) {
        return false;
      }
      // Indices are compared only when both are set. One set and one unset is unequal, and two
      // unset indices are equal whatever their negative values.
      if (face.materialIndex >= 0 && materialIndex >= 0) {
        if (materialIndex != face.materialIndex) {
          return false;
        }
      } else if (face.materialIndex >= 0 || materialIndex >= 0) {
        return false;
      }

      if (face.identifierIndex >= 0 && identifierIndex >= 0) {
        if (identifierIndex != face.identifierIndex) {
          return false;
        }
      } else if (face.identifierIndex >= 0 || identifierIndex >= 0) {
        return false;
      }

      if(!Objects.equals(positionIndices, face.positionIndices)) {
        return false;
      }
      if(!Objects.equals(normalIndices, face.normalIndices)) {
        return false;
      }
      if(!Objects.equals(uvIndices, face.uvIndices)) {
        return false;
      }
      if(!Objects.equals(metadataIndices, face.metadataIndices)) {
        return false;
      }
      if(!Objects.equals(extraIndices, face.extraIndices)) {
        return false;
      }

      return true;
    }
    return false;
  }

  @Override
  public void encode(OutputStream os) throws IOException {
    // The write order must match MeshFaceReader.decode field for field.
    DataOutputStream dos = new DataOutputStream(os);
    BinaryIo.writeIntList(dos, getPositionIndices());
    BinaryIo.writeIntList(dos, getNormalIndices());
    BinaryIo.writeIntList(dos, getUVIndices());
    BinaryIo.writeIntList(dos, getMetadataIndexList());
    BinaryIo.writeIntList(dos, getExtraIndices());
    BinaryIo.writeIntList(dos, getGroups());
    dos.writeInt(getMaterialIndex());
    dos.writeInt(getIdentifierIndex());
    dos.writeBoolean(enabled);
    // Writing the plane straight to os keeps the byte order, because DataOutputStream does not
    // buffer.
    getPlane().encode(os);
  }
}
