/*
 * Widens a delegating Lightspeed format so that layer tree nodes whose model is an empty model
 * tree node also count as layers of the format, and so that such nodes can be stored in
 * workspaces. isLayerOfFormat adds isEmptyLayer to the inherited check. createLayerFactory wraps
 * the inherited factory in a LayerTreeNodeLayerFactory. createLayerWorkspaceCodecs appends one
 * LayerTreeNodeCodec after the inherited codecs.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.util.bB;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.P;

/**
 * A {@link DelegatingFormat delegating format} that makes sure layers of this format can be aggregated in layer tree nodes.
 */
public class LayerTreeNodeFormat extends DelegatingFormat {

  com.luciad.util.ILcdFilter<com.luciad.model.ILcdModel> modelFilter = null;

  public LayerTreeNodeFormat(com.luciad.lucy.format.lightspeed.ALcyLspFormat aLcyLspFormat) {
    this(aLcyLspFormat, null);
  }

  private LayerTreeNodeFormat(com.luciad.lucy.format.lightspeed.ALcyLspFormat aLcyLspFormat, com.luciad.util.ILcdFilter<com.luciad.model.ILcdModel> aModelFilter) {
    super(aLcyLspFormat);
    modelFilter = aModelFilter;
  }

  @Override
  public boolean isLayerOfFormat(com.luciad.view.lightspeed.layer.ILspLayer aLayer) {
    // For example, a tree node layer whose model tree node holds no models fails the inherited
    // check but still passes here.
    return super.isLayerOfFormat(aLayer) || isEmptyLayer(aLayer);
  }

  /**
   * Returns <code>true</code> if the given layer is an empty layer with a model this format can handle.
   * This is in addition to the default check for the layer to be of the format.
   */
  public boolean isEmptyLayer(com.luciad.view.lightspeed.layer.ILspLayer aLayer) {
    // All three conditions must hold, in this order: a layer that is not a tree node is rejected
    // before its model is examined, and the model is read from the layer twice.
    return aLayer instanceof com.luciad.view.ILcdLayerTreeNode && canHandleModel(aLayer.getModel()) && isEmptyModel(aLayer.getModel());
  }

  final boolean isEmptyModel(com.luciad.model.ILcdModel aModel) {
    if (aModel instanceof com.luciad.model.ILcdModelTreeNode) {
      // The emptiness check runs under the model's read lock, which try-with-resources releases
      // when the return leaves the block, so the check does not overlap a writer holding the
      // model's lock.
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.readLock(aModel)) {
        return ((com.luciad.model.ILcdModelTreeNode) aModel).isEmpty();
      }
    } else {
      // Models that are not tree nodes are never treated as empty, even if they hold no elements.
      return false;
    }
  }

  @Override
  public boolean canHandleModel(com.luciad.model.ILcdModel aModel) {
    return super.canHandleModel(aModel);
  }

  public com.luciad.view.ILcdLayerTreeNode createLayerForModel(com.luciad.model.ILcdModel aModel) {
    P layer = new P(bB.gn(aModel));
    layer.setModel(aModel);
    return layer;
  }

  @Override
  public ILspLayerFactory createLayerFactory() {
    ILspLayerFactory existingLayerFactory = super.createLayerFactory();
    // The inherited factory is handed to LayerTreeNodeLayerFactory together with this format.
    return new LayerTreeNodeLayerFactory(this, existingLayerFactory);
  }

  @Override
  public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] codecs = super.createLayerWorkspaceCodecs();
    // The inherited codecs are copied into an array one slot longer, and the tree node codec goes
    // last; two inherited codecs, for instance, give a three-element array with the new codec at
    // index 2. Its UID and its prefix are built from this format's long and short prefixes.
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] codecsWithTree = new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[codecs.length + 1];
    System.arraycopy(codecs, 0, codecsWithTree, 0, codecs.length);
    codecsWithTree[codecs.length] = new LayerTreeNodeCodec(
        getLongPrefix() + "LspLayerTreeNodeCodec",
        getShortPrefix() + "LspLayerTreeNode.",
        "layers",
        "layerTreeNodeModel", this);
    return codecsWithTree;
  }
}
