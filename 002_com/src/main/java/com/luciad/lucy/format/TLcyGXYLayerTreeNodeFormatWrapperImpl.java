/*
 * Format wrapper that shows a format's tree-node models, and optionally its model lists, as layer
 * tree nodes on a GXY map. Each create override asks the base wrapper for its component and wraps
 * or extends it. Where the base has no component it returns null, except for the asynchronous
 * paint hint provider, which is always wrapped. Layers built here carry the long prefix as their
 * ID, which is how isWrapperLayer later recognises them. The layer style codec held here labels
 * new layers and also loads and saves their styles in workspaces.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.workspace.CodecBase;
import com.luciad.internal.lucy.workspace.PrefixedWorkspaceCodec;
import com.luciad.internal.util.ModelUtil;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.LayerTypeProvider;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyGXYLayerTreeNodeFormatWrapperImpl extends FormatWrapper {

  /**
   * Optional filter on the models to wrap; when it is null, every model is accepted.
   */
  final com.luciad.util.ILcdFilter modelFilter;
  final LayerStyleCodec layerStyler;
  /**
   * When true, model lists are turned into tree layers as well as tree-node models.
   */
  final boolean wrapListModels;

  public TLcyGXYLayerTreeNodeFormatWrapperImpl(FormatContext aFormatContext, com.luciad.util.ILcdFilter aModelFilter, boolean aWrapListModels) {
    super(aFormatContext);
    modelFilter = aModelFilter;
    layerStyler = new LayerStyleCodec("", getLucyEnv());
    wrapListModels = aWrapListModels;
  }

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    return isModelOfFormatDefault(aModel);
  }

  /**
   * Final, so a subclass that overrides isModelOfFormat can still reach the base format test.
   */
  protected final boolean isModelOfFormatDefault(com.luciad.model.ILcdModel aModel) {
    return super.isModelOfFormat(aModel);
  }

  @Override
  public boolean isGXYLayerOfFormat(com.luciad.view.gxy.Layer aLayer) {
    return super.isGXYLayerOfFormat(aLayer) || isWrapperLayerOfFormat(aLayer);
  }

  public boolean isWrapperLayerOfFormat(com.luciad.view.gxy.Layer aLayer) {
    return isWrapperLayer(aLayer);
  }

  protected final boolean isWrapperLayer(com.luciad.view.gxy.Layer aLayer) {
    // Checks both the class and the ID, so only tree nodes created with this wrapper's long prefix
    // count.
    return aLayer instanceof LayerTreeNode && ((LayerTreeNode) aLayer).getID().equals(getLongPrefix());
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();

    // Appends two codecs after the base ones. With 3 base codecs the result holds 5: the prefixed
    // codec at index 3 and the plain one at index 4. Both share one CodecBase instance, and the
    // prefixed one is keyed by that instance's UID plus a dot.
    ALcyWorkspaceObjectCodec[] newCodecs = new ALcyWorkspaceObjectCodec[codecs.length + 2];
    System.arraycopy(codecs, 0, newCodecs, 0, codecs.length);

    CodecBase realCodec = new CodecBase(
        getLongPrefix() + "GXYLayerListCodec",
        getLongPrefix(),
        getShortPrefix() + "GXYLayerList.",
        new TLcyGXYLayerTreeNodeFormatWrapperImpl$LayerPropertiesCodec(this)
    );
    ALcyWorkspaceObjectCodec wosy = new PrefixedWorkspaceCodec(realCodec, realCodec.getUID() + ".");

    newCodecs[codecs.length] = wosy;
    newCodecs[codecs.length + 1] = realCodec;

    return newCodecs;
  }

  @Override
  protected LayerTypeProvider createGXYLayerTypeProvider() {
    LayerTypeProvider delegate = super.createGXYLayerTypeProvider();
    if (delegate == null)
      return null;
    return new TreeNodeTypeProvider(this, delegate);
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    final ILcdGXYLayerFactory delegate = super.createGXYLayerFactory();
    if (delegate == null) {
      return null;
    } else {
      // Tree node models get a layer tree node, other models go to the delegate
      return new TLcyGXYLayerTreeNodeFormatWrapperImpl$2(this, delegate);
    }
  }

  @Override
  protected AsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    AsynchronousPaintHintProvider delegate = super.createAsynchronousPaintHintProvider();
    // Wrapped even when the base returns null, unlike the other providers here.
    return new TreeNodeAsynchronousPaintHintProvider(this, delegate);
  }

  @Override
  protected LayerStyleProvider createGXYLayerStyleProvider() {
    LayerStyleProvider delegateStyleProvider = super.createGXYLayerStyleProvider();
    if (delegateStyleProvider == null) {
      return null;
    }
    // The wrapped base provider is added before the tree-node provider.
    com.luciad.lucy.map.CompositeLayerStyleProvider styleProvider = new com.luciad.lucy.map.CompositeLayerStyleProvider();
    styleProvider.addStyleProvider(new DelegatingStyleProvider(delegateStyleProvider));
    styleProvider.addStyleProvider(new TreeNodeStyleProvider(this));
    return styleProvider;
  }

  public com.luciad.view.TreeLayer createDummyLayer() {
    return new LayerTreeNode("dummyLabel", getLongPrefix());
  }

  public com.luciad.view.TreeLayer createLayer(com.luciad.model.ILcdModel aModel) {
    return createLayerForModel(aModel);
  }

  protected final com.luciad.view.TreeLayer createLayerForModel(com.luciad.model.ILcdModel aModel) {
    // The node is named after the model's display name, and its label styles are installed through
    // the shared layer style codec under the "layer." prefix.
    LayerTreeNode layerTreeNode = new LayerTreeNode(ModelUtil.getDisplayName(aModel), getLongPrefix());
    layerTreeNode.setModel(aModel);
    LabelStyles.install(layerTreeNode, layerStyler, "layer.");

    return layerTreeNode;
  }

}
