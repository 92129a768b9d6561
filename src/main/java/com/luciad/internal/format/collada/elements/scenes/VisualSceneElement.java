/*
 * Root mesh node of a visual scene: it owns no meshes, exposes its nodes as read-only children,
 * and derives its transformation from the unit scale and up axis. Each setter marks the cached
 * matrix stale, and getTransformation rebuilds it lazily.
 */
package com.luciad.internal.format.collada.elements.scenes;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshNode;
import com.luciad.internal.format.collada.elements.general.Asset;
import com.luciad.internal.format.collada.elements.nodes.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Represents a &lt;visual_scene&gt;-element in a collada document.
 */
public class VisualSceneElement implements ILcd3DMeshNode {

  private String id;
  private String name;
  private Matrix4d transform = new Matrix4d();
  private List<Node> nodes = new ArrayList<Node>();
  /**
   * The default 1.0 leaves the scale part as identity.
   */
  private double metersPerUnit = 1.0;
  private Asset.UpAxis upAxis;
  /**
   * Clearing either flag forces a rebuild on the next getTransformation call.
   */
  private boolean scaleApplied = false;
  private boolean axisApplied = false;

  public List<Node> getNodes() {
    return nodes;
  }

  public void addNode(Node aNode) {
    nodes.add(aNode);
  }

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    id = aId;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }

  @Override
  public List<ILcd3DMesh> getMeshes() {
    // Geometry reaches callers only through the child nodes.
    return Collections.emptyList();
  }

  public void setMetersPerUnit(double aMetersPerUnit) {
    metersPerUnit = aMetersPerUnit;
    scaleApplied = false;
  }

  public void setUpAxis(Asset.UpAxis aUpAxis) {
    upAxis = aUpAxis;
    axisApplied = false;

  }

  @Override
  public double[] getTransformation() {
    if (!scaleApplied || !axisApplied) {
      // Rebuilding the scale wipes any earlier rotation, so the axis flag is reset to apply it
      // exactly once. With 0.01 meters per unit the diagonal becomes 0.01, 0.01, 0.01, 1.
      transform.set(new double[]{
          metersPerUnit, 0, 0, 0,
          0, metersPerUnit, 0, 0,
          0, 0, metersPerUnit, 0,
          0, 0, 0, 1
      });
      scaleApplied = true;
      axisApplied = false;
    }
    if (!axisApplied) {
      // rotate the model so that its up axis becomes the Z axis
      switch (upAxis) {
      case X_UP_AXIS:
        // With column vectors this gives new x = -old z and new z = old x.
        Matrix4d xup = new Matrix4d(new double[]{
            0, 0, -1, 0,
            0, 1, 0, 0,
            1, 0, 0, 0,
            0, 0, 0, 1
        });
        transform.mul(xup);
        break;
      case Y_UP_AXIS:
        // New x = -old x, new y = old z, new z = old y; after a 0.01 scale the rows are
        // (-0.01,0,0,0), (0,0,0.01,0), (0,0.01,0,0) and (0,0,0,1).
        Matrix4d yup = new Matrix4d(new double[]{
            -1, 0, 0, 0,
            0, 0, 1, 0,
            0, 1, 0, 0,
            0, 0, 0, 1
        });
        transform.mul(yup);
        break;
      default:
        break;
      }
      axisApplied = true;

    }

    double[] transformation = new double[16];
    for (int r = 0; r < 4; r++) {
      for (int c = 0; c < 4; c++) {
        transformation[4 * c + r] = transform.getElement(r, c);
      }
    }
    return transformation;
  }

  public List<ILcd3DMeshNode> getChildren() {
    // Nodes can only be added through addNode.
    return Collections.unmodifiableList(nodes);
  }
}
