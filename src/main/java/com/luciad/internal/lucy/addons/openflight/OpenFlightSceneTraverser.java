package com.luciad.internal.lucy.addons.openflight;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.openflight.model.ALcdOpenFlightSceneTraverser;
import com.luciad.format.object3d.openflight.model.ILcdOpenFlightNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightHeaderNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightInstanceDefinitionNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightInstanceReferenceNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightLevelOfDetailNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightTransformableNode;
import com.luciad.internal.lucy.format.object3d.Mesh3DTriangulator;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;

/**
 * Custom traverser which converts node transformations to a 4x4 matrix and applies
 * all the transformations in its current stack to a mesh node, triangulates it and converts it to 3D
 * polygons
 */
public class OpenFlightSceneTraverser extends ALcdOpenFlightSceneTraverser {

  /**
   * Reads currentTransform when each polygon is morphed, so polygons get the transform in force
   * when their mesh node is entered.
   */
  private final ILcdMorphingFunction<TLcdXYZPolygon, TLcdXYZPolygon> polygonMorpher = new TransformingMorpher();
  private Matrix4d currentTransform;
  private HashMap<Integer, TLcdOpenFlightInstanceDefinitionNode> instanceDefinitions;
  /**
   * Holds one saved matrix per push: the root header, plus each transformable node with a non-null
   * transformation. exitSubtree pops for exactly the same nodes, so the two lists must stay in
   * step.
   */
  private Stack<Matrix4d> transformStack;
  private ArrayList<TLcdXYZPolygon> polygons;

  public OpenFlightSceneTraverser() {
    currentTransform = new Matrix4d();
    currentTransform.setIdentity();
    this.instanceDefinitions = new HashMap<Integer, TLcdOpenFlightInstanceDefinitionNode>();
    this.transformStack = new Stack<Matrix4d>();
    this.polygons = new ArrayList<TLcdXYZPolygon>();
  }

  private void pushTransform() {
    // A copy is pushed because currentTransform.mul later changes the current matrix in place.
    transformStack.push(new Matrix4d(currentTransform));
  }

  private void popTransform() {
    // java.util.Stack throws EmptyStackException if pops ever outnumber pushes.
    currentTransform = transformStack.pop();
  }

  public boolean enterSubtree(ILcdOpenFlightNode aOpenFlightNode) {

    // Only the root header is handled here; a header with a parent falls through to the checks
    // below.
    if (aOpenFlightNode instanceof TLcdOpenFlightHeaderNode && aOpenFlightNode.getParent() == null) {
      // push the root transform
      pushTransform();
      return true;
    }

    if (aOpenFlightNode instanceof TLcdOpenFlightLevelOfDetailNode) {
      TLcdOpenFlightLevelOfDetailNode lod = (TLcdOpenFlightLevelOfDetailNode) aOpenFlightNode;
      // Returning false prunes this level of detail and its whole subtree.
      if (lod.getSwitchOutDistance() > 0.0001) {
        // only the level of detail with a (near) zero switch out distance is used
        return false;
      }
    }

    if (aOpenFlightNode instanceof TLcdOpenFlightInstanceDefinitionNode) {
      // the instance definitions are traversed where they are referenced
      TLcdOpenFlightInstanceDefinitionNode def = (TLcdOpenFlightInstanceDefinitionNode) aOpenFlightNode;
      // Keyed by definition number, so a later definition with the same number replaces the
      // earlier one. A reference met before its definition finds nothing.
      instanceDefinitions.put(def.getInstanceDefinitionNumber(), def);
      return false;
    }

    if (aOpenFlightNode instanceof TLcdOpenFlightInstanceReferenceNode) {
      TLcdOpenFlightInstanceReferenceNode ref = (TLcdOpenFlightInstanceReferenceNode) aOpenFlightNode;
      Integer number = ref.getInstanceDefinitionNumber();

      TLcdOpenFlightInstanceDefinitionNode def = instanceDefinitions.get(number);
      if (def != null) {
        // traverse the "definition" node manually, because we will reach this point from
        // somewhere else in the tree.
        for (int i = 0; i < def.getChildCount(); i++) {
          // The children are traversed under the current transform, so each reference places the
          // shared definition under its own accumulated transform.
          traverseSceneGraph(def.getChild(i));
        }
      }
      // False stops the normal traversal from descending into the reference again.
      return false;
    }

    if (aOpenFlightNode instanceof TLcdOpenFlightTransformableNode) {
      TLcdOpenFlightTransformableNode tn = (TLcdOpenFlightTransformableNode) aOpenFlightNode;
      if (tn.getTransformation() != null) {
        pushTransform();
        Matrix4d mat4x4 = new Matrix4d(tn.getTransformation());
        // vecmath transforms column vectors (M·p), so the node matrix is transposed first. mul
        // then gives current·node, which applies the node's own transform to a point before its
        // parents' transforms.
        mat4x4.transpose();          
        currentTransform.mul(mat4x4);
      }
    }

    if (aOpenFlightNode instanceof ILcd3DMesh) {
      // Runs after this node's own transform was pushed, so a mesh that carries a transformation
      // is placed by it too. Results accumulate in the shared list.
      Mesh3DTriangulator.triangulate((ILcd3DMesh) aOpenFlightNode, polygonMorpher, polygons);
    }
    return true;
  }

  public void exitSubtree(ILcdOpenFlightNode aOpenFlightNode) {
    // post-order traversal

    if (aOpenFlightNode instanceof TLcdOpenFlightHeaderNode && aOpenFlightNode.getParent() == null) {
      // pop the transform, pushed on enter
      popTransform();
      return;
    } else if (aOpenFlightNode instanceof TLcdOpenFlightTransformableNode) {
      TLcdOpenFlightTransformableNode tn = (TLcdOpenFlightTransformableNode) aOpenFlightNode;
      if (tn.getTransformation() != null) {
        // the transformation should be popped from the stack
        popTransform();
      }
    }
  }

  public ArrayList<TLcdXYZPolygon> getPolygons() {
    // Returns the live list, which keeps growing across traversals and is never cleared.
    return polygons;
  }

  private class TransformingMorpher implements ILcdMorphingFunction<TLcdXYZPolygon, TLcdXYZPolygon> {
    /**
     * A scratch point reused for every vertex, so one morpher must not be used from several
     * threads at once.
     */
    private Point3d tempPoint = new Point3d();

    /**
     * Transform polygon points with model transformation accumulated at this point
     * @param aObject the polygon whose points are transformed in place
     * @return the transformed polygon
     */
    public TLcdXYZPolygon transformPolygon(TLcdXYZPolygon aObject) {
      int pointCount = aObject.getPointCount();
      for (int i = 0; i < pointCount; i++) {
        tempPoint.x = aObject.getX(i);
        tempPoint.y = aObject.getY(i);
        tempPoint.z = aObject.getZ(i);

        // Transforming a Point3d applies the full matrix, including translation.
        currentTransform.transform(tempPoint);
        aObject.move3DPoint(i, tempPoint.x, tempPoint.y, tempPoint.z);
      }
      return aObject;
    }

    @Override
    public TLcdXYZPolygon morph(TLcdXYZPolygon o) {
      // The polygon is changed in place and the same instance is returned.
      return transformPolygon(o);
    }
  }
}
