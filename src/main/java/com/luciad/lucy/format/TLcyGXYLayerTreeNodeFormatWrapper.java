package com.luciad.lucy.format;

import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanelFactory;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapperCodec;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * @deprecated use {@link TLcyGXYLayerTreeNodeFormatWrapper2}. This version wraps all model lists with a {@link TLinModelTreeNodeModelListWrapper}.<br>
 * This wrapper can encode and decode both the persisted model list wrapper as the wrapped {@link com.luciad.model.TLcdModelList}.
 */
@Deprecated
public class TLcyGXYLayerTreeNodeFormatWrapper extends ALcyFormatWrapper {

  /**
   * The field initializer runs after super(...) returns, so getFormat() is already the
   * ModelListAwareImpl built in the constructor; the cast holds only for that reason.
   */
  private final ModelListAwareImpl impl = (ModelListAwareImpl) getFormat();

  /**
   * Default constructor.
   *
   * @param aFormat the format to wrap.
   */
  public TLcyGXYLayerTreeNodeFormatWrapper(ALcyFormat aFormat) {
    this(aFormat, null);
  }

  /**
   * Default constructor with a filter for a model that may or may not be wrapped.
   *
   * @param aFormat                the format to wrap.
   * @param aModelTreeNodeFilter   a filter for those models which must be wrapped and unwrapped using the supplied format.
   */
  public TLcyGXYLayerTreeNodeFormatWrapper(ALcyFormat aFormat, ILcdFilter aModelTreeNodeFilter) {
    super(new ModelListAwareImpl(aFormat, aModelTreeNodeFilter));
    // The impl is built before this object exists, so its owner is set afterwards; until then its
    // overrides that call the owner would throw a NullPointerException.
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

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] oldCodecs = super.createModelWorkspaceCodecs();

    for (int i = 0; i < oldCodecs.length; i++) {
      //wrap each of the existing codecs
      ALcyWorkspaceObjectCodec oldCodec = oldCodecs[i];
      // Every inherited model codec is wrapped so that it is kept apart from the model list
      // wrapper models, which the two codecs added below handle.
      oldCodecs[i] = new WrapperExcludingObjectCodec(oldCodec);
    }

    // Two extra slots: one for the read-only legacy codec and one for the current wrapper codec.
    ALcyWorkspaceObjectCodec[] newCodecs = new ALcyWorkspaceObjectCodec[oldCodecs.length + 2];
    System.arraycopy(oldCodecs, 0, newCodecs, 0, oldCodecs.length);

    TLinModelTreeNodeModelListWrapperCodec legacyCodec = new TLinModelTreeNodeModelListWrapperCodec(
        getLongPrefix() + "WrappedModelListCodec.",
        getFormat().createModelOfFormatFilter(),
        getShortPrefix() + "WrappedModelList."
    );
    TLinModelTreeNodeModelListWrapperCodec codec = new TLinModelTreeNodeModelListWrapperCodec(
        getLongPrefix() + "modelListWrapperCodec",
        getFormat().createModelOfFormatFilter(),
        getShortPrefix() + "modelListWrapper."
    );

    // The legacy prefix is only decoded, never written, so older workspaces still load while new
    // ones use the current codec.
    newCodecs[oldCodecs.length] = new ReadOnlyObjectCodec(legacyCodec, legacyCodec.getUID());
    newCodecs[oldCodecs.length + 1] = codec;

    return newCodecs;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A model is accepted either directly or, when it is a model list wrapper, through the model
    // list it wraps.
    if (impl.isSuperModelOfFormat(aModel)) {
      return true;
    }
    if (aModel instanceof TLinModelTreeNodeModelListWrapper) {
      TLinModelTreeNodeModelListWrapper wrapper = (TLinModelTreeNodeModelListWrapper) aModel;
      return impl.isSuperModelOfFormat(wrapper.getModelList());
    }
    return false;
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    ILcdModelEncoder[] originals = super.createModelEncoders();
    ILcdModelEncoder[] wrappers = new ILcdModelEncoder[originals.length];

    for (int i = 0; i < originals.length; i++) {
      ILcdModelEncoder original = originals[i];
      // Each encoder is wrapped so that a wrapped model list can be unwrapped before the original
      // encoder sees it.
      wrappers[i] = new TLcyModelListToTreeNodeFormatWrapper.UnwrappingModelEncoder(original);
    }
    return wrappers;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    ILcyCustomizerPanelFactory[] originals = super.createModelEncoderCustomizerPanelFactories();
    ILcyCustomizerPanelFactory[] wrappers = new ILcyCustomizerPanelFactory[originals.length];

    for (int i = 0; i < originals.length; i++) {
      ILcyCustomizerPanelFactory original = originals[i];

      // The encoder context is morphed back to the unwrapped delegate encoder, so that the
      // original customizer panels get the encoder they were made for.
      wrappers[i] = new MorphingCustomizerPanelFactory(null, original, new ILcdMorphingFunction() {
        @Override
        public Object morph(Object aObject) {
          if (aObject instanceof TLcyModelEncoderContext) {
            TLcyModelEncoderContext context = (TLcyModelEncoderContext) aObject;
            if (context.getModelEncoder() instanceof TLcyModelListToTreeNodeFormatWrapper.UnwrappingModelEncoder) {
              return new TLcyModelEncoderContext(
                  ((TLcyModelListToTreeNodeFormatWrapper.UnwrappingModelEncoder) context.getModelEncoder()).getDelegate(),
                  context.getModelToEncode(),
                  context.getLayer(),
                  context.getView()
              );
            }
          }
          // Any other object is passed through unchanged.
          return aObject;
        }
      });
    }
    return wrappers;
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

  /**
   * Built with model list support on, so plain model lists are also turned into layer tree nodes.
   */
  private static class ModelListAwareImpl extends TLcyGXYLayerTreeNodeFormatWrapperImpl {

    private TLcyGXYLayerTreeNodeFormatWrapper owner;

    public ModelListAwareImpl(ALcyFormat aFormat, ILcdFilter aModelTreeNodeFilter) {
      super(aFormat, aModelTreeNodeFilter, true);
    }

    private void setOwner(TLcyGXYLayerTreeNodeFormatWrapper aWrapper) {
      owner = aWrapper;
    }

    @Override
    public ILcdLayerTreeNode createGXYLayerNode(ILcdModel aModel) {
      // These overrides send calls from the shared impl back to the public wrapper, so subclasses
      // of the wrapper that override these methods are also used by the impl's layer factory and
      // style providers.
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
