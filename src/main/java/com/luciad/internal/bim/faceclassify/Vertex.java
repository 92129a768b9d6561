package com.luciad.internal.bim.faceclassify;

import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/*
 * Represents a Vertex in a Face Set 2: contains position and normal.
 */
public class Vertex implements ILcdBounded {

  private final double tolerance;
  private final int index;
  private final Point3d position;
  private final Vector3d normal;
  private long tag;
  private BimMaterial material;
  private VertexKind status;
  private final ArrayList<Integer> faceIndices;

  /**
   * Constructs a new vertex with given index, position, normal, material and status.
   * The status may be {@link VertexKind#UNKNOWN}, {@link VertexKind#BOUNDARY}, or {@link VertexKind#OTHER}.
   * The tag for this vertex defaults to <code>-1</code>.
   *
   * @param index    vertex index
   * @param position vertex position
   * @param normal   vertex normal
   * @param material vertex material
   * @param status   vertex status
   *
   * @throws FaceException if normal has length 0 or if status is {@link VertexKind#INSIDE} or {@link VertexKind#OUTSIDE}
   */
  public Vertex(int index, Point3d position, Vector3d normal, BimMaterial material, VertexKind status)
          throws FaceException {
    // Defaults the tag to -1 and uses Tolerances.epsilon as the half-width of the bounding box
    // returned by getBounds.
    this(index, position, normal, material, -1, status, Tolerances.epsilon);
  }

  /**
   * Constructs a new vertex with given index, position, normal, material, tag and status.
   * The status may be {@link VertexKind#UNKNOWN}, {@link VertexKind#BOUNDARY}, or {@link VertexKind#OTHER}.
   *
   * @param index    vertex index
   * @param position vertex position
   * @param normal   vertex normal
   * @param material vertex material
   * @param tag      vertex tag
   * @param status   vertex status
   *
   * @throws FaceException if normal has length 0 or if status is {@link VertexKind#INSIDE} or {@link VertexKind#OUTSIDE}
   */
  public Vertex(int index, Point3d position, Vector3d normal, BimMaterial material, long tag, VertexKind status, double tolerance)
          throws FaceException{
    // Only an exactly zero length is rejected; a very short nonzero normal passes and is then
    // scaled to unit length.
    if(normal.length() == 0)
      throw new FaceException("Invalid normal for vertex: normal has length 0");
    if(VertexKind.INSIDE.equals(status) || VertexKind.OUTSIDE.equals(status))
      throw new FaceException("Expected UNKNOWN or BOUNDARY status");
    this.index = index;
    this.position = position;
    // The caller's vector is stored as is, so the normalize below also changes the Vector3d the
    // caller passed in.
    this.normal = normal;
    this.normal.normalize();
    this.material = material;
    this.status = status;
    this.tag = tag;
    this.tolerance = tolerance;
    this.faceIndices = new ArrayList<>();
  }

  @Override
  public ILcdBounds getBounds() {
    // The box is a cube of side 2 * tolerance centred on the position. For example, tolerance 1e-6
    // gives a box 2e-6 wide on each axis.
    return new TLcdXYZBounds(position.x - tolerance, position.y - tolerance, position.z - tolerance, 2 * tolerance, 2 * tolerance, 2 * tolerance);
  }

  @Override
  public String toString() {
    return status + ";" + tag + ";" + index + ";" + position.x + ";" + position.y + ";" + position.z + ";" + normal.x + ";" + normal.y + ";" + normal.z;
  }

  // Exact equals.
  @Override
  public boolean equals(Object o){
    // Compares index, position, normal and material exactly; tag, status and faceIndices play no
    // part.
    if(!(o instanceof Vertex other)) return false;
    return this.index == other.getIndex() && this.position.equals(other.getPosition()) &&
            this.normal.equals(other.getNormal()) && Objects.equals(other.material, this.material);
  }

  @Override
  public int hashCode() {
    return Objects.hash(index, position, normal, material);
  }

  /*
   * Modify the status of this vertex after construction.
   */
  public void setStatus(VertexKind status) {
    this.status = status;
  }

  public int getIndex() {
    return index;
  }

  public Point3d getPosition() {
    return position;
  }

  public Vector3d getNormal() {
    return normal;
  }

  public long getTag() {
    return tag;
  }

  public VertexKind getStatus() {
    return status;
  }

  public BimMaterial getMaterial() {
    return material;
  }

  public void setMaterial(BimMaterial material) {
    this.material = material;
  }

  public void setTag(long tag) {
    this.tag = tag;
  }

  /**
   * Returns the live list, so adding through it skips the duplicate check in addFaceIndex.
   */
  public List<Integer> getFaceIndices() {
    return faceIndices;
  }

  // Tolerance.
  public boolean almostEquals(Vertex other) {
    return almostEqualsWithin(other, Tolerances.epsilon);
  }

  /**
   * This vertex's material must be non-null, because equals is called on it directly. Position and
   * normal must each agree within epsilon.
   */
  public boolean almostEqualsWithin(Vertex other, double epsilon) {
    return this.position.epsilonEquals(other.getPosition(), epsilon) &&
           this.normal.epsilonEquals(other.getNormal(), epsilon) &&
            this.material.equals(other.material);
  }


  /**
   * Stores the index of the given vertex, at most once. The contains check makes each call linear
   * in the list size.
   */
  public void addFaceIndex(Vertex o) {
    if(!this.faceIndices.contains(o.getIndex())) {
      this.faceIndices.add(o.getIndex());
    }
  }
}
