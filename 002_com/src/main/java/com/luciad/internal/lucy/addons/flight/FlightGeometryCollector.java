/*
 * Walks a node tree and collects a list of triangulated point lists whose vertices have been moved
 * by the matrices of the nodes above them. visit keeps a current transform; each non-null
 * MatrixNode saves a copy on a stack and multiplies in its matrix, and leave restores the copy.
 * Each Mesh is triangulated through a VertexTransformer that reads the current transform, so it
 * gets the matrix in force when it is visited. Instance definitions are stored by number and their
 * children are walked only where an instance reference names them.
 */
package com.luciad.internal.lucy.addons.flight;

import com.luciad.format.object3d.Mesh;
import com.luciad.format.object3d.openflight.node.HeaderNode;
import com.luciad.format.object3d.openflight.node.InstanceDefinitionNode;
import com.luciad.format.object3d.openflight.node.InstanceReferenceNode;
import com.luciad.format.object3d.openflight.node.LimitNode;
import com.luciad.format.object3d.openflight.node.MatrixNode;
import com.luciad.format.object3d.openflight.node.Node;
import com.luciad.format.object3d.openflight.node.NodeVisitor;
import com.luciad.internal.lucy.format.triangles.Object3DTriangulator;
import com.luciad.shape.points.EditablePointList3D;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Visitor that gathers the triangulated shapes of the visited nodes, with their
 * points transformed by the accumulated node matrices.
 * <p/>
 * Instance definitions are only visited through their instance references, and
 * limit nodes with a limit above 0.0001 are skipped.
 */
public class FlightGeometryCollector extends NodeVisitor {

  /**
   * Created once and shared by every mesh; it reads the transform field on each call rather than
   * keeping a copy.
   */
  private final ILcdMorphingFunction<EditablePointList3D, EditablePointList3D> vertexTransformer =
        new VertexTransformer( this );
  /**
   * Current accumulated transform, starting as identity; package-private and read directly by
   * VertexTransformer.
   */
  Matrix4d transform = new Matrix4d();
  /**
   * Definitions by instance number, filled as they are visited; a later definition with the same
   * number replaces the earlier one.
   */
  private HashMap<Integer, InstanceDefinitionNode> groupNodes = new HashMap<Integer, InstanceDefinitionNode>();
  /**
   * One saved copy per push; every pop in leave must match a push in visit.
   */
  private Stack<Matrix4d> transformStack = new Stack<Matrix4d>();
  private ArrayList<EditablePointList3D> shapes = new ArrayList<EditablePointList3D>();

  public FlightGeometryCollector() {
    transform.setIdentity();
  }

  private void pushTransform() {
    // Pushes a copy, because transform itself is then changed in place by mul, which would also
    // change a stacked reference.
    transformStack.push( new Matrix4d( transform ) );
  }

  private void popTransform() {
    transform = transformStack.pop();
  }

  public boolean visit( Node node ) {
    // The root header saves the starting transform so that leaving it restores that transform.
    if ( node instanceof HeaderNode && node.getParent() == null ) {
      pushTransform();
      return true;
    }

    if ( node instanceof LimitNode ) {
      LimitNode limit = (LimitNode) node;
      // A limit above 0.0001 makes visit return false; for example 0.5 is skipped and 0.00005 goes
      // on to the checks below.
      if ( limit.getLimit() > 0.0001 ) {
        return false;
      }
    }
    if ( node instanceof InstanceDefinitionNode ) {
      InstanceDefinitionNode groupNode = (InstanceDefinitionNode) node;
      // A reference finds only definitions already visited earlier in the traversal; a number with
      // no stored definition adds no geometry.
      groupNodes.put( groupNode.getInstanceNumber(), groupNode );
      return false;
    }
    if ( node instanceof InstanceReferenceNode ) {
      InstanceReferenceNode group = (InstanceReferenceNode) node;
      Integer index = group.getInstanceNumber();
      InstanceDefinitionNode groupNode = groupNodes.get( index );
      if ( groupNode != null ) {
        for ( int i = 0; i < groupNode.getChildCount(); i++ ) {
          // The definition's children are walked under the reference's current transform, so the
          // same geometry can be placed once per reference.
          traverse(
              groupNode
                    .getChild( i ) );
        }
      }
      return false;
    }
    if ( node instanceof MatrixNode ) {
      MatrixNode matr = (MatrixNode) node;
      if ( matr.getMatrix() != null ) {
        pushTransform();
        Matrix4d matrix = new Matrix4d( matr.getMatrix() );
        // The matrix is transposed and then post-multiplied (transform = transform × Mᵀ), so
        // points are moved by this node's matrix before the matrices of the nodes above it.
        matrix.transpose();
        transform.mul( matrix );
      }
    }
    if ( node instanceof Mesh ) {
      Object3DTriangulator.triangulate( (Mesh) node, vertexTransformer, shapes );

    }
    return true;
  }


  public void leave( Node node ) {
    if ( node instanceof HeaderNode && node.getParent() == null ) {
      popTransform();
      return;
    }
    if ( node instanceof MatrixNode ) {
      MatrixNode matr = (MatrixNode) node;
      if ( matr.getMatrix() != null ) {
        // Pops only when visit pushed, which was when the matrix was non-null, so the stack stays
        // balanced.
        popTransform();
      }
    }
  }

  /**
   * Returns the live list itself, not a copy; later visits keep appending to it.
   */
  public ArrayList<EditablePointList3D> getShapes() {
    return shapes;
  }
}
