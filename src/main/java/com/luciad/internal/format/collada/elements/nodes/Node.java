/*
 * Scene-graph node: setters and add methods record ids, geometry instances, nested nodes and
 * referenced instance nodes, while the transform methods fold each step into one matrix by
 * post-multiplying, so they must be called in the document's element order. getMeshes builds
 * meshes from the geometry instances through ColladaMeshBuilder on first use and caches them, and
 * getChildren resolves instance-node URLs through the document context, so setContext must run
 * before either. getTransformation exports the combined matrix column-major.
 */
package com.luciad.internal.format.collada.elements.nodes;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshNode;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.internal.format.collada.elements.general.Asset;
import com.luciad.internal.format.collada.elements.general.ImageInfo;
import com.luciad.internal.format.collada.elements.scenes.InstanceGeometry;
import com.luciad.internal.format.collada.model.ColladaMeshBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Represents a &lt;node&gt;-element in a collada document.
 */
public class Node implements ILcd3DMeshNode {
  /**
   * Null until the first getMeshes call with geometry present and never cleared, so instances
   * added afterwards are not built.
   */
  private List<? extends ILcd3DMesh> meshes = null;
  private ILcdXMLDocumentContext context;

  private String id;
  private String name;
  private String sid;
  private Asset asset;
  private List<InstanceGeometry> geometryInstances = new ArrayList<InstanceGeometry>();
  private List<Node> childNodes = new ArrayList<Node>();
  private List<ImageInfo> instanceNodes = new ArrayList<ImageInfo>();
  private Matrix4d transform = new Matrix4d();

  public Node() {
    // Starting from identity makes the first transform call yield that transform alone.
    transform.setIdentity();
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

  public String getSid() {
    return sid;
  }

  public void setSid(String aSID) {
    sid = aSID;
  }

  public List<InstanceGeometry> getGeometryInstances() {
    return geometryInstances;
  }

  public void addGeometryInstance(InstanceGeometry aGeometryInstance) {
    geometryInstances.add(aGeometryInstance);
  }

  public void addChildNode(Node aNode) {
    childNodes.add(aNode);
  }

  public List<Node> getNodes() {
    return childNodes;
  }

  public Asset getAsset() {
    return asset;
  }

  public void setAsset(Asset aAsset) {
    asset = aAsset;
  }

  public void addInstanceNode(ImageInfo aNode) {
    instanceNodes.add(aNode);
  }

  public List<ImageInfo> getInstanceNodes() {
    return instanceNodes;
  }

  public void translate(double[] aTranslation) {
    Matrix4d translation = new Matrix4d();
    translation.setIdentity();
    translation.setTranslation(new Vector3d(aTranslation));
    // Post-multiplying makes each new step act inside the frame left by earlier ones: translate
    // then rotate turns the object before moving it.
    transform.mul(transform, translation);
  }

  public void multiply(double[] aMatrix) {
    Matrix4d matrix = new Matrix4d(aMatrix);
    transform.mul(transform, matrix);
  }

  public void rotate(double[] aRotation) {
    Matrix4d rot = new Matrix4d();
    rot.setIdentity();
    // Values are axis x, y, z then an angle in degrees; 0,0,1,90 turns a quarter turn about Z.
    rot.setRotation(new AxisAngle4d(aRotation[0], aRotation[1], aRotation[2], Math.toRadians(aRotation[3])));
    transform.mul(transform, rot);
  }

  public void scale(double[] aScale) {
    // A fresh Matrix4d is all zeros, so the fourth diagonal entry must be set to 1 too.
    Matrix4d scale = new Matrix4d();
    scale.setElement(0, 0, aScale[0]);
    scale.setElement(1, 1, aScale[1]);
    scale.setElement(2, 2, aScale[2]);
    scale.setElement(3, 3, 1.0);
    transform.mul(transform, scale);
  }

  public void skew(double[] aSkew) {
    Matrix4d matrix = new Matrix4d();
    matrix.setIdentity();
    // Angle in degrees, then two 3-vectors; the result is identity plus tan(angle) times the outer
    // product of the normalized vectors. For 45, (1,0,0), (0,1,0), row 0 becomes 1,1,0,0, so x
    // gains y.
    double tan = Math.tan(Math.toRadians(aSkew[0]));
    Vector3d v1 = new Vector3d(aSkew[1], aSkew[2], aSkew[3]);
    v1.normalize();
    Vector3d v2 = new Vector3d(aSkew[4], aSkew[5], aSkew[6]);
    v2.normalize();
    v1.scale(tan);
    matrix.setRow(0, 1 + v2.x * v1.x, v2.y * v1.x, v2.z * v1.x, 0);
    matrix.setRow(1, v2.x * v1.y, 1 + v2.y * v1.y, v2.z * v1.y, 0);
    matrix.setRow(2, v2.x * v1.z, v2.y * v1.z, 1 + v2.z * v1.z, 0);
    matrix.setRow(3, 0, 0, 0, 1);
    transform.mul(transform, matrix);
  }

  @Override
  public List<ILcd3DMesh> getMeshes() {
    // Returns early without touching the context when nothing is instanced.
    if (geometryInstances.size() == 0) {
      return Collections.emptyList();
    }
    if (meshes == null) {
      meshes = ColladaMeshBuilder.buildMeshes(this, context);
    }
    return (List) meshes;
  }

  @Override
  public double[] getTransformation() {
    double[] transformation = new double[16];
    for (int r = 0; r < 4; r++) {
      for (int c = 0; c < 4; c++) {
        // The translation at row 0, column 3 lands at index 12.
        transformation[4 * c + r] = transform.getElement(r, c);
      }
    }
    return transformation;
  }

  public List<ILcd3DMeshNode> getChildren() {
    List<ILcd3DMeshNode> result = new ArrayList<ILcd3DMeshNode>();
    for (ImageInfo instanceNode : instanceNodes) {
      // Unresolved URLs are skipped; a resolved object that is not a mesh node makes the cast
      // throw.
      ILcd3DMeshNode o = (ILcd3DMeshNode) lookupById(instanceNode.getURL(), context);
      if (o != null) {
        result.add(o);
      }
    }
    // Referenced nodes come first, then directly nested ones.
    result.addAll(childNodes);
    return result;
  }

  private static Object lookupById(String aId, ILcdXMLDocumentContext aContext) {
    aId = stripHash(aId);
    return aContext.get(aId, ILcdXMLDocumentContext.Scope.GLOBAL);
  }

  private static String stripHash(String aId) {
    // Turns #node1 into node1; strings without a leading hash pass unchanged.
    aId = aId.startsWith("#") ? aId.substring(1) : aId;
    return aId;
  }

  public ILcdXMLDocumentContext getContext() {
    return context;
  }

  public void setContext(ILcdXMLDocumentContext aContext) {
    context = aContext;
  }
}
