/*
 * Holds the parts of a parsed document, set one by one through setters, and turns them into a
 * model in loadVisualScene. That method reads the visual scene URL from the asset, resolves it
 * through the binding context, and copies the node's scale and orientation onto the resolved
 * scene. The asset, node and binder must be set before loadVisualScene is called, or it fails with
 * a NullPointerException. The other fields are only stored and returned by their accessors.
 */
package com.luciad.internal.format.document;

import com.luciad.format.object3d.Object3DModel;
import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.internal.format.collada.document.annotation.Annotation;
import com.luciad.internal.format.collada.document.asset.Asset;
import com.luciad.internal.format.collada.document.common.Node;
import com.luciad.internal.format.collada.document.common.Transformation;
import com.luciad.internal.format.collada.document.controller.Controller;
import com.luciad.internal.format.collada.document.effect.Effect;
import com.luciad.internal.format.collada.document.library.ImageLibrary;
import com.luciad.internal.format.document.model.GeometryCollection;
import com.luciad.internal.format.collada.document.scene.SceneNode;
import com.luciad.internal.format.collada.document.scene.VisualSceneNode;

public class SceneLoader {

  /**
   * Separate from the local url in loadVisualScene, which comes from the asset and hides this
   * field there.
   */
  private String url;
  private String reference;
  private SpecVersion version;
  private Asset asset;
  private Node node;
  private Annotation annotation;
  private Controller controller;
  private ImageLibrary instance;
  private GeometryCollection geometryLibrary;
  private Effect skinController;
  private SceneNode sceneNode;
  /**
   * The only source used to resolve the visual scene URL; it has no getter.
   */
  private BindingContext binder;

  public Controller getController() {
    return controller;
  }

  public void setController(Controller controller) {
    this.controller = controller;
  }

  public SceneNode getSceneNode() {
    return sceneNode;
  }

  public void setSceneNode(SceneNode sceneNode) {
    this.sceneNode = sceneNode;
  }

  public Effect getSkinController() {
    return skinController;
  }

  public void setSkinController(Effect skinController) {
    this.skinController = skinController;
  }

  public ImageLibrary getInstance() {
    return instance;
  }

  public void setInstance(ImageLibrary instance) {
    this.instance = instance;
  }

  public GeometryCollection getGeometryLibrary() {
    return geometryLibrary;
  }

  public void setGeometryLibrary(GeometryCollection geometryLibrary) {
    this.geometryLibrary = geometryLibrary;
  }

  public Node getNode() {
    return node;
  }

  public Annotation getAnnotation() {
    return annotation;
  }

  public void setAnnotation(Annotation annotation) {
    this.annotation = annotation;
  }

  public void setNode(Node node) {
    this.node = node;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getReference() {
    return reference;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public SpecVersion getVersion() {
    return version;
  }

  public void setVersion(SpecVersion version) {
    this.version = version;
  }

  public Asset getAsset() {
    return asset;
  }

  public void setAsset(Asset asset) {
    this.asset = asset;
  }

  public void setBinder(BindingContext binder) {
    this.binder = binder;
  }

  /**
   * Returns the resolved scene node itself, as an Object3DModel, after changing its scale and
   * orientation. A URL that resolves to nothing, or to something other than a VisualSceneNode,
   * ends in a RuntimeException that names the URL.
   */
  public Object3DModel loadVisualScene() {
    String url = asset.getVisualSceneInstance().getURL();
    Object o = resolveElement(url, binder);
    if (o != null && o instanceof VisualSceneNode) {
      VisualSceneNode visualSceneNode = (VisualSceneNode) o;
      Transformation transformation = node.getTransformation();
      // A scale of 0.0 counts as unset and leaves the scene's own scale alone. A scale of 2.0 is
      // copied; a null transformation or a scale of 0.0 changes nothing.
      if (transformation != null && transformation.getScale() != 0.0d){
        visualSceneNode.setScale(transformation.getScale());
      }
      // Copied even when the node's orientation is null.
      visualSceneNode.setOrientation(node.getOrientation());
      return visualSceneNode;
    } else {
      throw new RuntimeException("Could not find visual scene with url: " + url);
    }
  }

  /**
   * Looks the identifier up as an ID reference, after any leading '#' has been removed.
   */
  private static Object resolveElement(String url, BindingContext bindingContext) {
    url = stripFragment(url);
    return bindingContext.resolve(url, BindingConstants.ID_REFERENCE);
  }

  /**
   * "#scene" becomes "scene", and "scene" is returned unchanged. Only one leading '#' is removed,
   * and a null url throws a NullPointerException.
   */
  private static String stripFragment(String url) {
    return url.startsWith("#") ? url.substring(1) : url;
  }
}
