package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * A TLcyGXYLayerTreeNodeFormatWrapper2 does the following additional things to a delegate format:
 * <ul>
 * <li>A default layer factory for models which are empty models tree nodes. This layer contains a
 * LayerTreeNode layer which wraps a factory for every content of the model tree node.</li>
 * <li>Style providers ensuring that style can be retrieved and applied for empty model tree nodes</li>
 * </ul>
 */
public class TLcyGXYLayerTreeNodeFormatWrapper2 extends ALcyFormatWrapper {

  /**
   * Set after super(...) returns, so getFormat() is already the PlainImpl passed up by the
   * constructor.
   */
  private final PlainImpl impl = (PlainImpl) getFormat();

  /**
   * Default constructor.
   *
   * @param aFormat the format to wrap.
   */
  public TLcyGXYLayerTreeNodeFormatWrapper2(ALcyFormat aFormat) {
    this(aFormat, null);
  }

  /**
   * Default constructor with a filter for a model that may or may not be wrapped.
   *
   * @param aFormat              the format to wrap.
   * @param aModelTreeNodeFilter a filter for those models which must be wrapped and unwrapped using the supplied format.
   */
  public TLcyGXYLayerTreeNodeFormatWrapper2(ALcyFormat aFormat, ILcdFilter<ILcdModelTreeNode> aModelTreeNodeFilter) {
    super(new PlainImpl(aFormat, aModelTreeNodeFilter));
    // The owner must be set before the impl calls any of its overrides, because they all go
    // through it.
    impl.setOwner(this);
  }

  /**
   * Returns true if the specified layer is of this format, i.e. if the specified layer was created using a layer factory of this format.
   *
   * @param aGXYLayer a layer possibly created from this format
   * @return true if the specified layer was created using a layer factory of this layer format; false otherwise.
   */
  public boolean isGXYLayerTreeNodeOfFormat(ILcdGXYLayer aGXYLayer) {
    return impl.isTreeNodeLayer(aGXYLayer);
  }

  /**
   * Creates a new GXYLayerTreeNode.
   *
   * @return a new GXYLayerTreeNode.
   */
  public ILcdLayerTreeNode createGXYLayerNode() {
    return impl.createGXYLayerNode();
  }

  /**
   * Creates a new GXYLayerTreeNode wrapping the specified model.
   *
   * @param aModel the model to wrap in the node.
   * @return a new GXYLayerTreeNode wrapping the specified model.
   */
  public ILcdLayerTreeNode createGXYLayerNode(ILcdModel aModel) {
    return impl.createNodeForModel(aModel);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Unlike the deprecated wrapper, model list wrappers are not accepted here; only the delegate
    // format decides.
    return impl.isSuperModelOfFormat(aModel);
  }

  /**
   * Built with model list support off, so only model tree nodes become layer tree nodes.
   */
  private static class PlainImpl extends TLcyGXYLayerTreeNodeFormatWrapperImpl {

    private TLcyGXYLayerTreeNodeFormatWrapper2 owner;

    public PlainImpl(ALcyFormat aFormat, ILcdFilter aModelTreeNodeFilter) {
      super(aFormat, aModelTreeNodeFilter, false);
    }

    private void setOwner(TLcyGXYLayerTreeNodeFormatWrapper2 aWrapper) {
      owner = aWrapper;
    }

    @Override
    public ILcdLayerTreeNode createGXYLayerNode(ILcdModel aModel) {
      // These calls are sent back to the public wrapper so that its overrides apply inside the
      // shared impl.
      return owner.createGXYLayerNode(aModel);
    }

    @Override
    public boolean isGXYLayerTreeNodeOfFormat(ILcdGXYLayer aGXYLayer) {
      return owner.isGXYLayerTreeNodeOfFormat(aGXYLayer);
    }

    @Override
    public boolean isModelOfFormat(ILcdModel aModel) {
      return owner.isModelOfFormat(aModel);
    }
  }
}
