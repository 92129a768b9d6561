package com.luciad.internal.lucy.codec;

import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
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

/**
 * Common superclass for the tree codecs
 */
public abstract class ViewTreeCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Both keys are used with getPrefix() in front, on encoding and decoding alike.
   */
  private final String layersKey;
  private final String modelKey;
  private String uid;
  private String prefix;
  private ILcdFilter<ILcdLayerTreeNode> layerTreeNodeFilter;

  protected ViewTreeCodec(
      String aUID,
      String aPrefix,
      String aLayersKey,
      String aModelKey,
      ILcdFilter<ILcdLayerTreeNode> aKeepFilter) {
    this.layersKey = aLayersKey;
    this.modelKey = aModelKey;
    this.uid = aUID;
    this.prefix = aPrefix;
    this.layerTreeNodeFilter = aKeepFilter;
    // This runs after the fields are set, but a null filter still fails the constructor, so
    // canEncodeObject never meets a null filter.
    Preconditions.checkPresent(aKeepFilter, "The layer tree node filter in the codec can not be null");
  }

  /**
   * Returns the UID for this codec.
   * @return The UID for this codec.
   */
  @Override
  public String getUID() {
    return uid;
  }

  /**
   * The UID is not final; it can be replaced after construction.
   */
  public void setUID(String aUid) {
    uid = aUid;
  }

  /**
   * Returns the key reserved for storing the list of identifiers for all layers in the group.
   * @return The key reserved for storing the list of identifiers for all layers in the group.
   */
  protected String getLayersKey() {
    return layersKey;
  }

  /**
   * Returns the key reserved for storing the identifier of the group's model.
   * @return The key reserved for storing the identifier of the group's model.
   */
  protected String getModelKey() {
    return modelKey;
  }

  protected String getPrefix() {
    return prefix;
  }

  /**
   * Sets the prefix used to define the keys of the properties in the map file.
   * @param prefix The prefix to use.
   */
  public void setPrefix(String prefix) {
    // Every key written and read is prefixed, so encoding and decoding must use the same prefix or
    // saved values are not found.
    this.prefix = prefix;
  }

  /**
   * Checks if the given object is encodable.
   * Objects are encodable if they are layer tree nodes accepted by the filter.
   * @param aContext  The context during encoding.
   * @param aObject   The object to be encoded.
   * @param aParent   The parent of the specified object.
   * @return  <code>true</code> if the given object can be encoded; <code>false</code> otherwise
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aContext, Object aObject, Object aParent) {
    // The instanceof test guards the cast; the filter sees only layer tree nodes.
    return aObject instanceof ILcdLayerTreeNode && layerTreeNodeFilter.accept((ILcdLayerTreeNode) aObject);
  }

  /**
   * Encodes the group to the given stream
   * @param aContext  The context used to encode.
   * @param aObject   The object to encode to the stream.
   * @param aParent   The parent of the specified context.
   * @param aOutput   The output stream.
   * @throws IOException If the object cannot be encoded in the stream.
   * @throws WorkspaceException if the save of this node was canceled
   */
  @Override
  public void encodeObject(ALcyWorkspaceCodec aContext, Object aObject, Object aParent, OutputStream aOutput) throws IOException, WorkspaceException {
    if (!canEncodeObject(aContext, aObject, aParent)) {
      // Unlike the other codecs, this throws an unchecked IllegalArgumentException rather than an
      // IOException.
      throw new IllegalArgumentException("Cannot encode aObject [" + aObject + "]");
    }
    // The stream is written only after the whole node has been encoded into memory.
    TLcyStringProperties properties = new TLcyStringProperties();
    encodeNode(aContext, (ILcdLayerTreeNode) aObject, aParent, properties);
    new PropertyFileCodec().store(properties, aOutput);
  }

  /**
   * Encodes the specified node to the given properties.
   * @param aContext The given context (context of the codec).
   * @param aGroup The group representing the node.
   * @param aParent The parent of the group being encoded.
   * @param aProperties The given properties.
   * @throws IOException If there is a problem with the encoding of the properties or the description.
   */
  protected void encodeNode(ALcyWorkspaceCodec aContext, ILcdLayerTreeNode aGroup, Object aParent, ALcyProperties aProperties) throws IOException {
    // Extras are written last, so an override that writes the same key as the model or layer steps
    // replaces their value.
    encodeModelReference(aContext, aGroup, aProperties);
    encodeLayers(aContext, aGroup, aProperties);
    encodeExtras(aContext, aGroup, aProperties);
  }

  /**
   * Encodes a reference to the group's model.
   * This is only done if the model can be referenceable by the context.
   * @param aContext The given context (context of the codec).
   * @param aGroup The group representing the node.
   * @param aProperties The given properties.
   * @throws IOException If there is a problem with the encoding of the properties or the description.
   */
  protected void encodeModelReference(ALcyWorkspaceCodec aContext, ILcdLayerTreeNode aGroup, ALcyProperties aProperties) throws IOException {
    ILcdModel model = aGroup.getModel();
    // When the model cannot be referenced, the key is left out; decodeNode then finds no model and
    // restores no node.
    if (aContext.canEncodeReference(model)) {
      aProperties.putString(getPrefix() + getModelKey(), aContext.encodeReference(model));
    }
  }

  /**
   * Encodes the layers of the group.
   * All layers of the group that are referenceable by the context will be referenced.
   * @param aContext The given context (context of the codec).
   * @param aGroup The group representing the node.
   * @param aProperties The given properties.
   * @throws IOException If there is a problem with the encoding of the properties or the description.
   */
  protected void encodeLayers(ALcyWorkspaceCodec aContext, ILcdLayerTreeNode aGroup, ALcyProperties aProperties) throws IOException {
    Enumeration layers = aGroup.layers();
    List layerRefs = new ArrayList();
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      // Layers the context cannot reference are dropped silently, and the saved list keeps the
      // node's layer order.
      if (aContext.canEncodeReference(layer)) {
        layerRefs.add(aContext.encodeReference(layer));
      }
    }
    // This key is always written, as an empty list when no layer could be referenced.
    aProperties.putStringArray(getPrefix() + getLayersKey(), (String[]) layerRefs.toArray(new String[layerRefs.size()]));
  }

  /**
   * Encodes anything extra besides the layers and the model. By default this does nothing,
   * but if subclasses have extra information to encode this method can be overriden.
   * @param aContext The given context (context of the codec).
   * @param aGroup The group representing the node.
   * @param aProperties The given properties.
   * @throws IOException If there is a problem with the encoding of the properties or the description.
   */
  protected void encodeExtras(ALcyWorkspaceCodec aContext, ILcdLayerTreeNode aGroup, ALcyProperties aProperties) throws IOException {
    // do nothing per default
  }

  /**
   * Reconstructs the node configured with this codec's configuration.
   * @param aContext The context.
   * @param aParent The node's parent, can be null.
   * @param aInput The input stream used to decode the node. It cannot be null.
   * @return The new node created or null if none could be created.
   * @throws IOException If there is a problem with decoding the properties or the description.
   * @throws WorkspaceException
   */
  @Override
  public Object createObject(ALcyWorkspaceCodec aContext, Object aParent, InputStream aInput) throws IOException, WorkspaceException {
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(aInput);
    return decodeNode(aContext, aParent, properties);
  }

  /**
   * Decodes the node configured with this codec's configuration to the given parent.
   * @param aContext The context.
   * @param aParent The parent of the node.
   * @param aProperties The properties from which the node is to be decoded.
   * @return The node decoded from the properties.
   * @throws IOException If there is a problem with decoding the properties or the description.
   */
  protected ILcdLayerTreeNode decodeNode(ALcyWorkspaceCodec aContext, Object aParent, ALcyProperties aProperties) throws IOException {
    ILcdModel model = decodeModelReference(aContext, aProperties);
    // A node without a decodable model is not restored; createTreeNode is never called.
    if (model == null) {
      return null;
    }

    // The default createTreeNode returns null, so without an override decodeNode always returns
    // null.
    ILcdLayerTreeNode tree = createTreeNode(aContext, model, aProperties);
    if (tree == null) {
      return null;
    }
    // Any layers the new node came with are cleared, so the saved list alone decides its layers
    // and none are added twice.
    tree.removeAllLayers();

    decodeLayers(aContext, tree, aProperties);

    return tree;
  }

  /**
   * Decodes a reference to a model.
   * @param aContext The context.
   * @param aProperties The properties from which the node is to be decoded.
   * @return The model from the context, can be null.
   * @throws IOException If there is a problem with decoding the properties or the description.
   */
  protected ILcdModel decodeModelReference(ALcyWorkspaceCodec aContext, ALcyProperties aProperties) throws IOException {
    String modelRef;
    ILcdModel model = null;
    // A missing key leaves the model null.
    modelRef = aProperties.getString(getPrefix() + getModelKey(), null);
    if (modelRef != null) {
      model = (ILcdModel) aContext.decodeReference(modelRef);
    }
    return model;
  }

  /**
   * Creates a new node in the given context for this reconstruction.
   * @param aContext  The context to create the node.
   * @param aModel    The model of the node.
   * @param aProperties The properties used for reconstructing this node.
   * @return  The node to configure.
   * @throws IOException If there is a problem with decoding the properties or the description.
   */
  protected ILcdLayerTreeNode createTreeNode(ALcyWorkspaceCodec aContext, ILcdModel aModel, ALcyProperties aProperties) throws IOException {
    // Subclasses must override this; returning null makes decodeNode return null.
    return null;// subclasses create the node
  }

  /**
   * Decodes the layers of a node. Layers whose reference cannot be resolved are skipped.
   * @param aContext The context.
   * @param aNode The node to which the layers must be decoded.
   * @param aProperties The properties.
   * @throws IOException If there was a layer that could not be decoded.
   */
  protected void decodeLayers(ALcyWorkspaceCodec aContext, ILcdLayerTreeNode aNode, ALcyProperties aProperties) throws IOException {
    // A missing key gives an empty array, so the node keeps no layers. References that resolve to
    // null are skipped, and saved order is kept.
    String[] layers = aProperties.getStringArray(getPrefix() + getLayersKey(), new String[0]);
    ILcdLayer layer;
    for (String layer1 : layers) {
      layer = (ILcdLayer) aContext.decodeReference(layer1);
      if (layer != null) {
        aNode.addLayer(layer);
      }
    }
  }
}
