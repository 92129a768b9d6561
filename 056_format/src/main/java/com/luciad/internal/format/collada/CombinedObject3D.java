package com.luciad.internal.format.collada;

import com.luciad.format.object3d.BasicObject3DMaterial;
import com.luciad.format.object3d.Object3D;
import com.luciad.format.object3d.Object3DGeometry;
import com.luciad.format.object3d.Object3DMaterial;
import com.luciad.format.object3d.Object3DPrimitive;
import com.luciad.format.object3d.Object3DPrimitiveType;
import com.luciad.format.object3d.Object3DVertexReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.shape.shape3D.MutableBounds3D;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector4d;

/**
 * Merges several geometries, each with its own matrix, into one Object3D, offsetting each part's
 * indices past those of the parts before it.
 */
class CombinedObject3D implements Object3D {

  static final BasicObject3DMaterial defaultKey = new DefaultMaterialKey();

  private List<Pair<Object3D, Matrix4d>> parts;
  /**
   * Keyed by the part matrix; parts sharing one matrix instance share one rotation entry.
   */
  private Map<Matrix4d,  Matrix4d> rotations = new HashMap<Matrix4d, Matrix4d>();
  private List<Integer> vertexStarts = new ArrayList<Integer>();
  private List<Integer> secondaryStarts = new ArrayList<Integer>();
  private List<Integer> pointStarts = new ArrayList<Integer>();
  private List<Integer> indexStarts = new ArrayList<Integer>();
  private List<Integer> primitiveStarts = new ArrayList<Integer>();
  private List<Primitive> primitives = new ArrayList<Primitive>();
  private MutableBounds3D bounds;

  CombinedObject3D(List<Pair<Object3D, Matrix4d>> aParts) {

    parts = aParts;
    build();
  }

  private void build() {
    // We lookup our parts by comparing the suggested indices to the list we build up of starting coordinates.
    // This list records the starting vertex, etc.
    int vertexStart = 0;
    int secondaryStart = 0;
    int pointStart = 0;
    int indexStart = 0;
    int primitiveStart = 0;

    // Normal indices are only kept if every part's normal indices are within its normal count.
    // Triangles are merged into one primitive per material; other primitives are copied one by one.
    HashMap<Object3DMaterial, List<VertexRef>> triangleVertices = new HashMap<Object3DMaterial, List<VertexRef>>();
    int partIndex = 0;
    // This is computed before any start lists are filled; if it is false, secondaryStarts gets
    // only the closing 0, so getNormalCount returns 0.
    boolean allIndicesFit = allIndicesFit();

    // For each part, we remap all the indices to be unique in our combined data.
    for (Pair<Object3D, Matrix4d> part : parts) {
      Object3D object = part.getKey();
      Matrix4d matrix = part.getValue();
      if (!rotations.containsKey(matrix)) {
        // Normals only need the rotation part of the matrix, so the translation is removed.
        Matrix4d rotation = new Matrix4d(matrix);
        // Clearing the fourth column removes translation, so a normal keeps its direction after
        // rotation.
        rotation.setElement(0, 3, 0);
        rotation.setElement(1, 3, 0);
        rotation.setElement(2, 3, 0);
        rotation.setElement(3, 3, 1);
        rotations.put(matrix, rotation);
      }

      // Each start list holds the first combined index of each part; for counts 4 and 6
      // vertexStarts ends up as 0, 4, 10.
      vertexStarts.add(vertexStart);
      vertexStart += object.getVertexCount();
      if (allIndicesFit) {
        secondaryStarts.add(secondaryStart);
        secondaryStart += object.getNormalCount();
      }
      pointStarts.add(pointStart);
      pointStart += object.getColorCount();
      indexStarts.add(indexStart);
      indexStart += object.getTextureCoordinateCount();
      primitiveStarts.add(primitiveStart);
      primitiveStart += object.getPrimitiveCount();

      for (int i = 0; i < object.getPrimitiveCount(); i++) {
        Object3DPrimitive primitive = object.getPrimitive(i);
        Object3DMaterial material = object.getMaterial(i);

        if (primitive.getType() == Object3DPrimitiveType.TRIANGLES) {
          // Look up which list of primitives we add this to.
          List<VertexRef> refs = groupByMaterial(triangleVertices, material);
          for (int c = 0; c < primitive.getVertexCount(); c++) {
            // Adding the triangle corners to the list, grouped by material.
            refs.add(convertVertex(partIndex, primitive.getVertex(c), allIndicesFit));
          }
        } else {
          // Import the primitive directly.
          primitives.add(convertPrimitive(partIndex, primitive, material, allIndicesFit));
        }
      }
      ++partIndex;
    }

    // Adding all the primitives from the results of merging triangles.
    for (Map.Entry<Object3DMaterial, List<VertexRef>> entry : triangleVertices.entrySet()) {
      VertexRef[] array = entry.getValue().toArray(new VertexRef[entry.getValue().size()]);
      // The substitute key is turned back into a null material on the merged primitive.
      Primitive primitive = new Primitive(Object3DPrimitiveType.TRIANGLES, array, entry.getKey() == defaultKey ? null : entry.getKey());
      primitives.add(primitive);
    }

    // Add the 'end' indices, so that the range of the last part is closed as well.
    vertexStarts.add(vertexStart);
    secondaryStarts.add(secondaryStart);
    pointStarts.add(pointStart);
    indexStarts.add(indexStart);
    primitiveStarts.add(primitiveStart);
  }

  private boolean allIndicesFit() {
    for (int c = 0; c < parts.size(); c++) {
      // Starting at -1 means a part with no normal indices always fits, even with zero normals.
      int max = -1;
      Object3DGeometry object = (Object3DGeometry) parts.get(c).getKey();
      for (int i = 0; i < object.getPrimitiveCount(); i++) {
        Object3DPrimitive primitive = object.getPrimitive(i);
        for (int j = 0; j < primitive.getVertexCount(); j++) {
          max = Math.max(max, primitive.getVertex(j).getNormalIndex());
        }
      }
      if (max >= object.getNormalCount()) {
        return false;
      }
    }
    return true;
  }

  private List<VertexRef> groupByMaterial(HashMap<Object3DMaterial, List<VertexRef>> triangles, Object3DMaterial material) {
    // A null material is stored under a substitute key.
    if (material == null) {
      // A null material is replaced by a shared key, so all triangles without material end up in
      // one list.
      material = defaultKey;
    }
    // Look up our list of primitives, or create it.
    List<VertexRef> list = triangles.get(material);
    if (list == null) {
      list = new ArrayList<VertexRef>();
      triangles.put(material, list);
    }
    return list;
  }

  private Primitive convertPrimitive(int partIndex, Object3DPrimitive aPrimitive, Object3DMaterial aMaterial, boolean allIndicesFit) {
    VertexRef[] refs = new VertexRef[aPrimitive.getVertexCount()];

    for (int c = 0; c < refs.length; c++) {
      refs[c] = convertVertex(partIndex, aPrimitive.getVertex(c), allIndicesFit);
    }

    return new Primitive(aPrimitive.getType(), refs, aMaterial);
  }

  private VertexRef convertVertex(int aPartIndex, Object3DVertexReference aVertex, boolean anAllIndicesFit) {
    int vertexOffset = vertexStarts.get(aPartIndex);
    int secondaryOffset = 0;
    if (anAllIndicesFit) {
      secondaryOffset = secondaryStarts.get(aPartIndex);
    }
    int primitiveOffset = indexStarts.get(aPartIndex);
    int pointOffset = pointStarts.get(aPartIndex);
    // Negative source indices stay -1; normal indices are also -1 when some part does not fit.
    return new VertexRef(aVertex.getVertexIndex() >= 0 ? aVertex.getVertexIndex() + vertexOffset : -1,
                         aVertex.getNormalIndex() >= 0 && anAllIndicesFit ? aVertex.getNormalIndex() + secondaryOffset : -1,
                         aVertex.getTextureCoordinateIndex() >= 0 ? aVertex.getTextureCoordinateIndex() + primitiveOffset : -1,
                         aVertex.getColorIndex() >= 0 ? aVertex.getColorIndex() + pointOffset : -1);
  }

  @Override
  public int getVertexCount() {
    // Stored in our last start index.
    return vertexStarts.get(vertexStarts.size() - 1);
  }

  @Override
  public int getNormalCount() {
    return secondaryStarts.get(secondaryStarts.size() - 1);
  }

  @Override
  public int getTextureCoordinateCount() {
    return indexStarts.get(indexStarts.size() - 1);
  }

  @Override
  public int getColorCount() {
    return pointStarts.get(pointStarts.size() - 1);
  }

  /**
   * Recursive search for the position of the first start greater than index; callers read the part
   * at that position minus one.
   */
  private static int findSegment(List<Integer> starts, int begin, int end, int index) {
    int testIndex = (begin + end) / 2;
    int test = starts.get(testIndex);
    if (test > index) {
      if (testIndex - 1 <= 0 || starts.get(testIndex - 1) <= index) {
        return testIndex;
      }
    }

    if (test > index) {
      return findSegment(starts, begin, testIndex, index);
    } else {
      return findSegment(starts, testIndex, end, index);
    }
  }

  // Scratch vectors used to transform the retrieved coordinates.

  private Vector4d scratchA = new Vector4d();
  @Override
  public void getVertex(int anIndex, EditablePoint3D aTarget) {
    // We search for the object that contains with indices before ours, by searching for a start index bigger than ours.
    // The object to look ourselves up in, then, is the previous (-1) to that index's position.
    int testIndex = findSegment(vertexStarts, 0, vertexStarts.size(), anIndex);
    // Example: with starts 0, 4, 10 and index 5, the search finds position 2, so part 1 supplies
    // local vertex 5 - 4 = 1.
    int part = vertexStarts.get(testIndex - 1);
    ((Object3DGeometry) parts.get(testIndex - 1).getKey()).getVertex(anIndex - part, aTarget);

    // Transforming the point to a world coordinate.
    Matrix4d matrix = parts.get(testIndex - 1).getValue();
    // A w of 1 makes the matrix translation apply to the vertex.
    scratchA.set(aTarget.getX(), aTarget.getY(), aTarget.getZ(), 1);
    matrix.transform(scratchA);

    aTarget.move3D(scratchA.x, scratchA.y, scratchA.z);
  }

  private Vector4d scratchB = new Vector4d();
  @Override
  public void getNormal(int anIndex, EditablePoint3D aTarget) {

    int testIndex = findSegment(secondaryStarts, 0, secondaryStarts.size(), anIndex);
    int part = secondaryStarts.get(testIndex - 1);
    ((Object3DGeometry) parts.get(testIndex - 1).getKey()).getNormal(anIndex - part, aTarget);

    // Rotating the normal with the rotation part of the part's matrix.
    Matrix4d matrix = rotations.get(parts.get(testIndex - 1).getValue());
    // The rotation matrix has no translation, so w = 1 leaves the normal unmoved apart from
    // rotation.
    scratchB.set(aTarget.getX(), aTarget.getY(), aTarget.getZ(), 1);
    matrix.transform(scratchB);

    aTarget.move3D(scratchB.x, scratchB.y, scratchB.z);
  }

  @Override
  public void getTextureCoordinate(int anIndex, ILcd2DEditablePoint aTarget) {
    // Linear scan; an index at or past the total leaves aTarget unchanged.
    for (int c = 1; c < indexStarts.size(); c++) {
      if (anIndex < indexStarts.get(c)) {
        int part = indexStarts.get(c - 1);
        ((Object3DGeometry) parts.get(c - 1).getKey()).getTextureCoordinate(anIndex - part, aTarget);
        break;
      }
    }
  }

  @Override
  public void getColor(int anIndex, float[] aTarget) {
    for (int c = 1; c < pointStarts.size(); c++) {
      if (anIndex < pointStarts.get(c)) {
        int part = pointStarts.get(c - 1);
        ((Object3DGeometry) parts.get(c - 1).getKey()).getColor(anIndex - part, aTarget);
        break;
      }
    }
  }

  @Override
  public int getPrimitiveCount() {
    return primitives.size();
  }

  @Override
  public Object3DPrimitive getPrimitive(int aPrimitiveIndex) {
    return primitives.get(aPrimitiveIndex);
  }

  @Override
  public Object3DMaterial getMaterial(int aPrimitiveIndex) {
    return primitives.get(aPrimitiveIndex).getMaterial();
  }

  public ILcdBounds getBounds() {
    // Computed once on first use and cached, in world coordinates.
    if (bounds == null) {
      Point3D coordinate = new Point3D();
      bounds = new MutableBounds3D();
      for (int c = 0; c < getVertexCount(); c++) {
        getVertex(c, coordinate);
        bounds.addPoint(coordinate);
      }
    }
    return bounds;
  }
}
