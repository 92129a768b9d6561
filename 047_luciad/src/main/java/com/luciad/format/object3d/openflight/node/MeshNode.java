/*
 * Flattens the vertex lists under its FaceNode children into one vertex list plus one primitive
 * per list, and serves them through MaterialMesh. Every accessor calls rebuild first, which
 * rebuilds only while dirty is false; a build sets it true, and addChild sets it back to false.
 * Bounds are computed from the vertex coordinates on the first getBounds call after a build and
 * are kept until the next build.
 */
package com.luciad.format.object3d.openflight.node;

import com.luciad.format.object3d.Material;
import com.luciad.format.object3d.MaterialMesh;
import com.luciad.format.object3d.Mesh;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.MutablePoint2D;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * A MeshNode collects the vertices and primitives of the vertex lists of its face children.
 */
public class MeshNode extends MatrixNode implements MaterialMesh {

  private Vector vertices = new Vector();
  private Vector primitives = new Vector();
  private BoundingBox3D bounds = null;
  /**
   * true means the lists are current; false, the initial value, makes the next accessor rebuild.
   */
  private boolean dirty = false;

  private void rebuild() {
    if (!dirty) {
      vertices.clear();
      primitives.clear();
      bounds = null;
      // Example: face A with a 3-vertex list and face B with a 4-vertex list give vertices 0 to 6
      // and primitives (A, 0, 3) and (B, 3, 4). A face with two lists yields two primitives that
      // share that face, and other children are skipped.
      for (int i = 0; i < getChildCount(); i++) {
        if (getChild(i) instanceof FaceNode) {
          FaceNode face = (FaceNode) getChild(i);
          for (int j = 0; j < face.getChildCount(); j++) {
            if (face.getChild(j) instanceof VertexListNode) {
              int baseIndex = vertices.size();
              // Each vertex list must have run resolveVertices before the first accessor call,
              // because a null array here fails on length. Lists changed later inside a face are
              // not picked up, since only this node's addChild clears the flag.
              VertexArrays[] vertexArrays = ((VertexListNode) face.getChild(j)).getVertices();
              for (int k = 0; k < vertexArrays.length; k++) {
                vertices.add(vertexArrays[k]);
              }
              primitives.add(new VertexPool2(face, baseIndex, vertexArrays.length));
            }
          }
        }
      }
      dirty = true;
    }
  }

  public MeshNode(Node2 aParent) {
    super(aParent);
  }

  @Override
  public void addChild(Node2 aChild) {
    super.addChild(aChild);
    dirty = false;
  }

  @Override
  public int getVertexCount() {
    rebuild();
    return vertices.size();
  }

  @Override
  public int getNormalCount() {
    rebuild();
    return vertices.size(); // normals are referenced by vertices
  }

  @Override
  public int getTextureCoordinateCount() {
    rebuild();
    return vertices.size(); // uvs are referenced by vertices
  }

  @Override
  public int getColorCount() {
    rebuild();
    return vertices.size();  // colors are referenced by vertices
  }

  private VertexArrays getVertex(int aIndex) {
    rebuild();
    return (VertexArrays) vertices.get(aIndex);
  }

  @Override
  public void setVertex(int aIndex, ILcd3DEditablePoint aPoint) {
    rebuild();
    double[] coords = getVertex(aIndex).getCoordinates();
    aPoint.move3D(coords[0], coords[1], coords[2]);
  }

  @Override
  public void setNormal(int aIndex, ILcd3DEditablePoint aNormal) {
    rebuild();
    double[] coords = getVertex(aIndex).getNormals();
    if (coords != null) {
      aNormal.move3D(coords[0], coords[1], coords[2]);
    } else {
      // A vertex without normals reports (0, 0, 1), one without uvs reports (0, 0), and one
      // without colors reports all ones.
      aNormal.move3D(0., 0., 1.);
    }
  }

  @Override
  public void setTextureCoordinate(int aIndex, MutablePoint2D aTexc) {
    rebuild();
    double[] coords = getVertex(aIndex).getUvs();
    if (coords != null) {
      aTexc.move2D(coords[0], coords[1]);
    } else {
      aTexc.move2D(0, 0);
    }
  }

  @Override
  public void setVertexColor(int aIndex, float[] aColor) {
    rebuild();
    float[] colorValues = getVertex(aIndex).getColors();
    if (colorValues != null) {
      // The four stored values are written in reverse order: stored {a, b, c, d} becomes aColor
      // {d, c, b, a}. aColor needs at least four entries.
      aColor[3] = colorValues[0];
      aColor[2] = colorValues[1];
      aColor[1] = colorValues[2];
      aColor[0] = colorValues[3];
    } else {
      aColor[3] = 1f;
      aColor[2] = 1f;
      aColor[1] = 1f;
      aColor[0] = 1f;
    }
  }


  @Override
  public Material getMaterial(int aIndex) {
    rebuild();
    return ((VertexPool2) primitives.get(aIndex)).getPalette();
  }

  @Override
  public int getPrimitiveCount() {
    rebuild();
    return primitives.size();
  }

  @Override
  public com.luciad.format.object3d.Primitive getPrimitive(int aIndex) {
    rebuild();
    return (com.luciad.format.object3d.Primitive)primitives.get(aIndex);
  }

  @Override
  public ILcdBounds getBounds() {
    rebuild();
    if (bounds == null) {
      // With no vertices the loop never runs and getBounds returns null. Otherwise the box starts
      // with zero size at the first vertex and grows to include each later one.
      for (int i = 0; i < vertices.size(); i++) {
        double[] coords = getVertex(i).getCoordinates();
        if (bounds == null) {
          bounds = new BoundingBox3D(coords[0], coords[1], coords[2], 0, 0, 0);
        } else {
          bounds.unionCoords(coords[0], coords[1], coords[2]);
        }
      }
    }

    return bounds;
  }

  @Override
  public List<Mesh> getMeshes() {
    return getPrimitiveCount() > 0 ? Collections.singletonList(this) : Collections.emptyList();
  }

  @Override
  public void accept(NodeVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
