package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.model.ModelTreeUtil;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayerTreeNode;

import java.util.Arrays;
import java.util.Collection;

/**
 * <p>
 * <code>ALcyLspFormat</code> wrapper that adds layer tree node support to any <code>ALcyLspFormat</code>.
 * </p>
 */
public class TLcyLspLayerTreeNodeFormatWrapper extends ALcyLspFormatWrapper {

  private ILcdFilter<ILcdModel> modelTreeNodeFilter;

  /**
   * Creates a new <code>TLcyLspLayerTreeNodeFormatWrapper</code>
   *
   * @param aFormat <code>ALcyLspFormat</code> to be wrapped
   */
  public TLcyLspLayerTreeNodeFormatWrapper(ALcyLspFormat aFormat) {
    // Without a filter, every model tree node is turned into a layer tree node by this wrapper.
    this(aFormat, null);
  }

  /**
   * Creates a new <code>TLcyLspLayerTreeNodeFormatWrapper</code>
   *
   * @param aFormat             <code>ALcyLspFormat</code> to be wrapped
   * @param aModelTreeNodeFilter filter that will filter out ILcdModelTreeNode for which this wrapper will create ILcdLayerTreeNode.
   *                             The delegate format will be used to convert other models into layers
   */
  private TLcyLspLayerTreeNodeFormatWrapper(ALcyLspFormat aFormat, ILcdFilter<ILcdModel> aModelTreeNodeFilter) {
    super(aFormat);
    modelTreeNodeFilter = aModelTreeNodeFilter;
  }

  @Override
  public boolean isLayerOfFormat(ILspLayer aLayer) {
    return super.isLayerOfFormat(aLayer) || isLayerTreeNodeOfFormat(aLayer);
  }

  /**
   * Checks whether the given layer is a layer tree node whose underlying model can be handled by <code>this</code> format
   * and is an empty model tree node
   *
   * @param aLayer the layer to check
   * @return true if the given layer is a layer tree node whose underlying model can be handled by <code>this</code> format
   *         and is an empty model tree node
   */
  public boolean isLayerTreeNodeOfFormat(ILspLayer aLayer) {
    // Only empty model tree nodes count here; layers for non-empty tree nodes come from the
    // delegate and are expected to be recognised by super.isLayerOfFormat.
    return aLayer instanceof ILcdLayerTreeNode && canHandleModel(aLayer.getModel()) && isEmptyModel(aLayer.getModel());
  }

  private boolean isEmptyModel(ILcdModel aModel) {
    return aModel instanceof ILcdModelTreeNode &&
           ((ILcdModelTreeNode) aModel).isEmpty();
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    return super.canHandleModel(aModel);
  }

  /**
   * Helper method that creates an ILcdLayerTreeNode for the given ILcdModel
   *
   * @param aModel model to create ILcdLayerTreeNode for
   * @return the newly created ILcdLayerTreeNode
   */
  public ILcdLayerTreeNode createLayerNode(final ILcdModel aModel) {
    // The node's label is derived from the model, and the model is attached so canHandleModel and
    // isEmptyModel can inspect it later.
    TLspLayerTreeNode node = new TLspLayerTreeNode(TLinStringUtil.getDefaultLayerLabel(aModel));
    node.setModel(aModel);
    return node;
  }

  /**
   * Creates the ILspLayerFactory for this format. Model tree nodes accepted by the filter are turned into
   * layer tree nodes; other models are passed to the delegate factory.
   *
   * @return the factory should create layers for models which this wrapper can handle
   */
  @Override
  public ILspLayerFactory createLayerFactory() {
    final ILspLayerFactory delegate = super.createLayerFactory();
    return new ILspLayerFactory() {
      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        return canHandleModel(aModel);
      }

      @Override
      public Collection<ILspLayer> createLayers(ILcdModel aModel) {
        // A null filter accepts every model tree node.
        if (aModel instanceof ILcdModelTreeNode &&
            (modelTreeNodeFilter == null || modelTreeNodeFilter.accept(aModel))) {
          ILcdLayerTreeNode node;
          // An empty model tree node is built here without the delegate, which matches
          // isLayerTreeNodeOfFormat recognising such layers as belonging to this format.
          if (isEmptyModel(aModel)) {
            //empty model tree node: create a plain layer tree node for it
            node = createLayerNode(aModel);
          } else {
            Collection<ILspLayer> layers = delegate.createLayers(aModel);
            // The children are added to the returned node below, so the delegate must yield
            // exactly one layer tree node; zero, several, or a non-tree layer would leave no
            // single parent for them.
            if (layers.size() != 1 || !(layers.iterator().next() instanceof ILcdLayerTreeNode)) {
              throw new UnsupportedOperationException("Delegate layer factory should create exactly one ILcdLayerTreeNode");
            }
            node = (ILcdLayerTreeNode) layers.iterator().next();
          }

          //recursively add layers
          for (int i = 0; i < ModelTreeUtil.getContainedModelCount(aModel); i++) {
            Collection<ILspLayer> layers = createLayers(ModelTreeUtil.getChildModel(aModel, i));
            // A child the delegate cannot turn into layers may come back as null; it is skipped so
            // the parent node is still built.
            if (layers != null) {
              for (ILspLayer layer : layers) {
                node.addLayer(layer);
              }
            }
          }
          return Arrays.asList(new ILspLayer[]{(ILspLayer) node});
        }
        // Models that are not accepted model tree nodes go to the delegate; with no delegate the
        // result is null, which the recursive loop above skips.
        return delegate != null ? delegate.createLayers(aModel) : null;
      }
    };
  }

  /**
   * <p>
   * Creates an array of ALcyWorkspaceObjectCodec for saving and loading layers of the format.
   * </p>
   *
   * @return the codecs
   */
  @Override
  public ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] oldCodecs = super.createLayerWorkspaceCodecs();
    ALcyWorkspaceObjectCodec[] newCodecs = new ALcyWorkspaceObjectCodec[oldCodecs.length + 1];
    System.arraycopy(oldCodecs, 0, newCodecs, 0, oldCodecs.length);

    // The layer tree node codec is appended after the delegate's codecs, so the existing codecs
    // keep their order and positions.
    newCodecs[oldCodecs.length] = new LayerTreeNodeCodec(getLongPrefix() + "LspLayerTreeNodeCodec",
                                                         getShortPrefix() + "LspLayerTreeNode.",
                                                         "layers",
                                                         "layerTreeNodeModel",
                                                         this);
    return newCodecs;
  }

}
