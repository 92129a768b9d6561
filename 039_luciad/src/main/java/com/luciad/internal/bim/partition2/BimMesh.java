package com.luciad.internal.bim.partition2;

import com.luciad.format.object3d.MeshPrimitive;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.material.TextureProvider;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.mesh.BaseMesh;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.collection.IntArrayList;
import com.luciad.util.collection.IntList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.hiranabe.vecmath.Point2d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Point3i;
import org.hiranabe.vecmath.Vector3d;

/// Custom mesh implementation with a single indexed triangle primitive.
/// Each vertex has a position, a normal, a texture coordinate and a source index.<br/>
/// Faces are immutable (once added they cannot be modified or removed).
public class BimMesh extends BaseMesh {

  private final static Logger logger = LoggerFactory.getLogger(BimMesh.class);

  private final TextureProvider bimModel;
  private final boolean includeNormals;

  /**
   * Holds one feature id per vertex, at the same index as that vertex in the position buffer.
   */
  private final IntList sourceIndices;
  private final IndexedPrimitive triangleIndices;
  private final int textureSize;

  /**
   * The atlas images are read from bimModel only once, here. The single triangle primitive is
   * registered at once, so every face added later lands in it.
   */
  public BimMesh(TextureProvider bimModel, boolean includeNormals) {
    super(new BimMeshTextures(bimModel.getBaseColorImage(), bimModel.getPbrColorImage(), includeNormals));
    this.bimModel = bimModel;
    this.includeNormals = includeNormals;
    this.textureSize = bimModel.getCount();
    this.sourceIndices = new IntArrayList();
    this.triangleIndices = new IndexedPrimitive();
    super.addPrimitive(triangleIndices);
  }

  protected TextureProvider getBimModel() {
    return bimModel;
  }

  protected boolean includesNormals() {
    return includeNormals;
  }

  /**
   * Adds a vertex to the mesh. The vertex is initially free-standing, i.e. it is not part of any face. Passing the returned index to
   * {@linkplain BimMesh#addTriangleIndex(int)} makes it a corner of a triangle.
   *
   * @param sourceIndex associates the vertex with the feature ID from the source BIM model, this is used for e.g. identification when picking from the 3D visualization.
   * @param pos         vertex position
   * @param normal      vertex normal
   * @param uv          associates the position with the texture, the U component will index the texture atlas, the V component will give a position within the material
   * @return index of the vertex
   */
  protected int addVertex(int sourceIndex, Point3d pos, Vector3d normal, Point2d uv) {
    Vector3d checkedNormal = normal;
    // A NaN or infinite component in any axis turns the whole normal into zero.
    if (!Double.isFinite(normal.x) || !Double.isFinite(normal.y) || !Double.isFinite(normal.z)) {
      logger.error(() -> "Invalid normal: " + normal);
      // Avoid breaking the export with an invalid normal
      checkedNormal = new Vector3d(0, 0, 0);
    }
    int idx = appendVertex(pos.x, pos.y, pos.z, checkedNormal.x, checkedNormal.y, checkedNormal.z, uv.x, uv.y);
    // Keeps sourceIndices parallel to the vertex buffers. A mismatch means a vertex was appended
    // without going through this method.
    if (idx != sourceIndices.size()) {
      throw new IllegalStateException();
    }
    sourceIndices.addInt(sourceIndex);
    return idx;
  }

  /**
   * Adds a vertex reference to a new triangle.<br/>
   * CAUTION: The first 3 inserted indices corresponds to the first triangle, the second 3 inserted indices corresponds to the second triangle, ...<br/>
   * No rearrangement or deletion of added vertex refs should be done to the primitive property.
   *
   * @param index of an existing vertex
   */
  protected void addTriangleIndex(int index) {
    triangleIndices.addIndex(index);
  }

  public int getSourceIndex(int index) {
    return sourceIndices.get(index);
  }

  public long estimateMemorySize() {
    return getVertexCount() * 3L * Double.BYTES
        + getNormalCount() * 3L * Double.BYTES
        + getTexCoordCount() * 2L * Double.BYTES
        + sourceIndices.size() * Long.BYTES
        + getPrimitives().stream().mapToLong(i -> i.getIndexCount() * 4L * Integer.BYTES).sum();
  }

  /**
   * Adds the vertices and triangles of the given input, tagging every vertex with the given feature id.
   */
  public void addFeature(ContourResult mesh, int instanceId) {
    // Input triangle indices are local to the input mesh, so they are shifted by the current
    // vertex count. For example, with 100 vertices already present, input triangle (0,1,2) becomes
    // (100,101,102).
    int offset = getVertexCount();

    // add vertices
    TriangleIndexList indices = mesh.getTriangles();
    // One Point2d is reused for every vertex; addVertex copies its x and y out straight away.
    Point2d texCoord = new Point2d();
    for (int i = 0; i < mesh.getVertexCount(); i++) {
      BimMaterial mat = mesh.getMaterial(i);
      int textureIndex = bimModel.indexOf(mat);
      setUv(textureIndex, getTextureSize(), texCoord);
      Vector3d n = mesh.getNormal(i);
      // For each invalid normal, every input triangle is scanned for ones that use this vertex, so
      // the cost grows with the triangle count. If all adjacent triangles are degenerate, the sum
      // stays zero and a zero normal is stored.
      if (!isValidNormal(n)) {
        logger.debug("Invalid normal {0} for feature {1}", new Object[]{n, instanceId});
        int vertexIndex = i; // this needs to be final for the lambdas
        Vector3d sum = new Vector3d(0, 0, 0);
        // we need to get a correct value for the normal, sum up the values of the triangles adjacent to this vertex
        indices.stream()
               .filter(t -> t.x == vertexIndex || t.y == vertexIndex || t.z == vertexIndex)
               .forEach((t) -> accumulateNormal(t, mesh, sum));
        n = sum;
        logger.debug("Replaced invalid normal by {0}", n);
      }
      double lengthSquared = n.lengthSquared();
      // A zero vector is left unchanged. A normal whose squared length is already within 1e-10 of
      // 1 is not rescaled.
      if (lengthSquared > 0 && Math.abs(lengthSquared - 1) >= 1e-10) {
        double length = Math.sqrt(lengthSquared);
        n.x /= length;
        n.y /= length;
        n.z /= length;
      }
      addVertex(instanceId, mesh.getPoint(i), n, texCoord);
    }

    // add triangles
    for (Point3i index : indices) {
      triangleIndices.addIndex(index.x + offset);
      triangleIndices.addIndex(index.y + offset);
      triangleIndices.addIndex(index.z + offset);
    }
  }

  /**
   * Rejects non-finite and all-zero normals, since neither can be normalized.
   */
  private boolean isValidNormal(Vector3d n) {
    if (!Double.isFinite(n.x) || !Double.isFinite(n.y) || !Double.isFinite(n.z)) {
      return false;
    }
    // a zero normal is unlikely, but possible:
    if ((n.x == 0) && (n.y == 0) && (n.z == 0)) {
      return false;
    }
    return true;
  }

  private void accumulateNormal(Point3i t, ContourResult mesh, Vector3d n) {
    // calculate a normal for the triangle and add it to the sum
    Point3d v1 = mesh.getPoint(t.x);
    Point3d v2 = mesh.getPoint(t.y);
    Point3d v3 = mesh.getPoint(t.z);
    try {
      Vector3d last = GeometryMath.faceNormal(v1, v2, v3);
      n.add(last);
    } catch (ArithmeticException e) {
      logger.debug("Triangle is degenerate: {0}", t);
    }
  }

  @Override
  public void addPrimitive(MeshPrimitive primitive) {
    // The mesh keeps exactly one primitive, the one added in the constructor, and refuses any
    // further primitive.
    throw new UnsupportedOperationException("Method not available for BIM 3D mesh: only one primitive by design. Use addInputToMesh(...) to add content.");
  }

  public void finish() {
    // nothing to do
  }

  /**
   * U selects the centre of column atlasIndex in an atlas of atlasSize equal columns, and V is
   * fixed at the middle. For example, index 1 of 4 gives u = 1.5 / 4 = 0.375.
   */
  private void setUv(int atlasIndex, int atlasSize, Point2d texCoord) {
    double u = (atlasIndex + 0.5) / atlasSize;
    // always point to middle of square
    double v = 0.5;
    texCoord.set(u, v);
  }

  public int getTextureSize() {
    return textureSize;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("Mesh:").append(System.lineSeparator());
    sb.append("Vertices:").append(System.lineSeparator());

    TLcdDoubleArrayList positionBuffer = getPositionBuffer();
    TLcdDoubleArrayList normalBuffer = getNormalBuffer();
    TLcdDoubleArrayList texCoordBuffer = getTexCoordBuffer();
    // Normals and texture coordinates are read at the vertex's own index, because addVertex stores
    // one of each per vertex.
    for (int i = 0; i < sourceIndices.size(); i++) {
      double pX = positionBuffer.getDouble(3 * i + 0);
      double pY = positionBuffer.getDouble(3 * i + 1);
      double pZ = positionBuffer.getDouble(3 * i + 2);
      double nX = normalBuffer.getDouble(3 * i + 0);
      double nY = normalBuffer.getDouble(3 * i + 1);
      double nZ = normalBuffer.getDouble(3 * i + 2);
      double u = texCoordBuffer.getDouble(2 * i + 0);
      double v = texCoordBuffer.getDouble(2 * i + 1);
      sb.append(i)
        .append(";")
        .append(pX)
        .append(";")
        .append(pY)
        .append(";")
        .append(pZ)
        .append(";")
        .append(nX)
        .append(";")
        .append(nY)
        .append(";")
        .append(nZ)
        .append(";")
        .append(u)
        .append(";")
        .append(v)
        .append(";")
        .append(sourceIndices.get(i))
        .append(System.lineSeparator());
    }

    sb.append("TriangleConfig:").append(System.lineSeparator());
    // There are 3 indices (one for each vertex of the triangle) for each triangle
    int numTriangles = triangleIndices.getIndexCount() / 3;
    for (int i = 0; i < numTriangles; i++) {
      int vi1 = triangleIndices.getIndex(3 * i + 0).getVertexIndex();
      int vi2 = triangleIndices.getIndex(3 * i + 1).getVertexIndex();
      int vi3 = triangleIndices.getIndex(3 * i + 2).getVertexIndex();
      sb.append("Triangle ").append(i).append(" refers to vertices with indices:")
        .append(vi1).append(";")
        .append(vi2).append(";")
        .append(vi3)
        .append(System.lineSeparator());
    }
    return sb.toString();
  }

  protected void copyFrom(BimMesh other) {
    // Indices of other are shifted by this mesh's vertex count, as in addFeature, and each vertex
    // keeps its source id.
    int offset = getVertexCount();
    for (int i = 0; i < other.getVertexCount(); i++){
      ILcd3DEditablePoint p = new TLcdXYZPoint();
      ILcd3DEditablePoint n = new TLcdXYZPoint();
      ILcd2DEditablePoint texcoords = new TLcdXYPoint();
      other.getPosition(i, p);
      other.getNormal(i, n);
      other.getTexCoord(i, texcoords);
      addVertex(other.getSourceIndex(i),
                new Point3d(p.getX(), p.getY(), p.getZ()),
                new Vector3d(n.getX(), n.getY(), n.getZ()),
                new Point2d(texcoords.getX(), texcoords.getY()));
    }

    // Only the first primitive of other is copied, and a BimMesh never has more than one.
    MeshPrimitive ips = other.getPrimitive(0);
    for (int i = 0; i < ips.getIndexCount(); i++) {
      addTriangleIndex(ips.getIndex(i).getVertexIndex() + offset);
    }
  }

  /**
   * Exports a BufferedImage to a PNG byte array:<br/>
   *
   * @param image to be exported (can be null, in which case an empty array is returned)
   * @return an array of PNG bytes
   */
  static byte[] encodePng(BufferedImage image) {
    if (image == null) {
      return new byte[0];
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "png", baos);
    } catch (IOException e) {
      // On IOException, whatever bytes were written so far are returned, possibly none.
      logger.warn("texture could not be written: " + e.getMessage());
    }
    return baos.toByteArray();
  }

}
