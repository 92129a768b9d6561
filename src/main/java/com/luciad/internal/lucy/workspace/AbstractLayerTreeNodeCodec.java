/*
 * Saves a layer tree node into a workspace as one string-properties blob and rebuilds it on load.
 * The blob holds a reference to the node's model and an array of references to its child layers.
 * Encoding runs encodeObject, then encodeNode, which calls encodeModel, encodeLayers and the
 * encodeCustomProperties hook in that order, and writes the result with TLcyStringPropertiesCodec.
 * Loading runs createObject, which decodes the properties, then createNode: decodeModel, the
 * createTreeNode hook, clearing the node's layers, then decodeLayers. Every key is getPrefix()
 * plus a suffix, so the prefix must be the same when saving and when loading.
 */
package com.luciad.internal.lucy.workspace;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public abstract class AbstractLayerTreeNodeCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Joined to the prefix to form the key of the child-layer reference array; fixed at
   * construction, unlike the prefix.
   */
  private final String childLayersSuffix;
  private final String layerTreeNodeModelSuffix;
  private String uid;
  /**
   * Mutable through setPrefix; if it differs between save and load, decodeModel finds no model key
   * and createNode returns null.
   */
  private String prefix;
  /**
   * canEncodeObject calls accept on this for every candidate node, so it must be non-null.
   */
  private ILcdFilter<ILcdLayerTreeNode> layerTreeNodeFilter;

  protected AbstractLayerTreeNodeCodec(String aUID,
                                       String aPrefix,
                                       String aChildLayersSuffix,
                                       String aLayerTreeNodeModelSuffix,
                                       ILcdFilter<ILcdLayerTreeNode> aLayerTreeNodeFilter) {
    this.childLayersSuffix = aChildLayersSuffix;
    this.layerTreeNodeModelSuffix = aLayerTreeNodeModelSuffix;
    this.uid = aUID;
    this.prefix = aPrefix;
    this.layerTreeNodeFilter = aLayerTreeNodeFilter;
    TLinCheck.checkNotNull(aLayerTreeNodeFilter, "The layer tree node filter in the codec can not be null");
  }

  @Override
  public String getUID() {
    return uid;
  }

  public void setUID(String aUID) {
    uid = aUID;
  }

  protected String getChildLayersSuffix() {
    return childLayersSuffix;
  }

  protected String getLayerTreeNodeModelSuffix() {
    return layerTreeNodeModelSuffix;
  }


  protected String getPrefix() {
    return prefix;
  }

  public void setPrefix(String aPrefix) {
    this.prefix = aPrefix;
  }

  /**
   * Both tests must pass: an object that is not an ILcdLayerTreeNode is rejected before the filter
   * sees it, so the filter never gets a wrong type.
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof ILcdLayerTreeNode &&
           layerTreeNodeFilter.accept(((ILcdLayerTreeNode) aObject));
  }

  public void encodeObject(ALcyWorkspaceCodec aWSCodec,
                           Object aObject,
                           Object aParent,
                           OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {

    // Guards the cast below; a rejected object raises IllegalArgumentException, not IOException.
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IllegalArgumentException("Cannot encode aObject [" + aObject + "]");
    }

    TLcyStringProperties properties = new TLcyStringProperties();
    encodeNode(aWSCodec, (ILcdLayerTreeNode) aObject, aParent, properties);

    TLcyStringPropertiesCodec propertiesCodec = new TLcyStringPropertiesCodec();
    propertiesCodec.encode(properties, aOut);

  }

  /**
   * Subclasses can replace or extend any of the three steps; all of them write into the same
   * properties object, which is serialized only after all three return.
   */
  protected void encodeNode(ALcyWorkspaceCodec aWSCodec,
                            ILcdLayerTreeNode aNodeToEncode,
                            Object aParent,
                            ALcyProperties aPropertiesSFCT) throws IOException {
    encodeModel(aWSCodec, aNodeToEncode, aPropertiesSFCT);
    encodeLayers(aWSCodec, aNodeToEncode, aPropertiesSFCT);
    encodeCustomProperties(aWSCodec, aNodeToEncode, aPropertiesSFCT);
  }

  protected void encodeModel(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aNode, ALcyProperties aPropertiesSFCT) throws IOException {
    ILcdModel model = aNode.getModel();
    // When the model cannot be referenced, no model key is written, so on load decodeModel returns
    // null and the node is not restored.
    if (aWSCodec.canEncodeReference(model)) {
      aPropertiesSFCT.putString(getPrefix() + getLayerTreeNodeModelSuffix(), aWSCodec.encodeReference(model));
    }
  }

  protected void encodeLayers(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aNode, ALcyProperties aPropertiesSFCT) throws IOException {
    Enumeration layers = aNode.layers();

    // Layers that cannot be referenced are dropped without notice; the array is written even when
    // empty. For example, a node with three layers of which one is not referenceable is saved with
    // a two-element array.
    List<String> layerReferences = new ArrayList<String>();
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      if (aWSCodec.canEncodeReference(layer)) {
        layerReferences.add(aWSCodec.encodeReference(layer));
      }
    }
    aPropertiesSFCT.putStringArray(getPrefix() + getChildLayersSuffix(), layerReferences.toArray(new String[layerReferences.size()]));
  }

  protected void encodeCustomProperties(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aNode, ALcyProperties aPropertiesSFCT) throws IOException {
    // no custom properties to serialize
  }

  /**
   * Returns null whenever createNode cannot rebuild a node from the decoded properties.
   */
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    TLcyStringPropertiesCodec sfct = new TLcyStringPropertiesCodec();
    ALcyProperties properties = sfct.decode(aIn);
    return createNode(aWSCodec, aParent, properties);
  }

  protected ILcdLayerTreeNode createNode(ALcyWorkspaceCodec aWSCodec, Object aParent, ALcyProperties aProperties) throws IOException {

    ILcdModel model = decodeModel(aWSCodec, aProperties);
    if (model == null) {
      return null;
    }

    ILcdLayerTreeNode node = createTreeNode(aWSCodec, model, aProperties);

    if (node == null) {
      // no tree node could be created for this model
      return null;
    }

    // Clears any layers the newly created node already holds, so its children are exactly the ones
    // decoded below, in their saved order.
    node.removeAllLayers();

    decodeLayers(aWSCodec, node, aProperties);
    return node;
  }

  protected ILcdModel decodeModel(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) throws IOException {
    ILcdModel model = null;
    // A missing key yields the null default, and the method then returns null without touching the
    // workspace codec.
    String modelRef = aProperties.getString(getPrefix() + getLayerTreeNodeModelSuffix(), null);
    if (modelRef != null) {
      // The cast assumes the stored reference resolves to an ILcdModel; anything else fails with
      // ClassCastException.
      model = (ILcdModel) aWSCodec.decodeReference(modelRef);
    }
    return model;
  }

  /**
   * The default returns null, so createNode returns null; a subclass must override this for any
   * node to be restored.
   */
  protected ILcdLayerTreeNode createTreeNode(ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aProperties) throws IOException {
    return null;
  }

  protected void decodeLayers(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aLayerTreeNodeSFCT, ALcyProperties aProperties) throws IOException {
    // A missing key gives an empty array and the node ends up without layers; references that
    // decode to null are skipped.
    String[] childReferences = aProperties.getStringArray(getPrefix() + getChildLayersSuffix(), new String[0]);
    for (String childReference : childReferences) {
      ILcdLayer childLayer = (ILcdLayer) aWSCodec.decodeReference(childReference);
      if (childLayer != null) {
        aLayerTreeNodeSFCT.addLayer(childLayer);
      }
    }
  }

}
