/*
 * Format wrapper that lets a format whose decoders return model lists show those lists as tree
 * nodes. Decoders wrap decoded lists in an adapter, and encoders remove that adapter before
 * saving. The format test also accepts the adapter when its wrapped model belongs to the format.
 * Customizer panel factories and workspace codecs are wrapped or extended in the same way, and
 * wrapModelList is the shared step the decoders use to apply the adapter.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.gui.customizer.CustomizerPanelFactoryWrapper;
import com.luciad.internal.lucy.modellist.AbstractSymbolAdapter;
import com.luciad.internal.lucy.modellist.DomainObjectWrapper;
import com.luciad.internal.lucy.workspace.PrefixedWorkspaceCodec;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdModelList;

public class TLcyModelListToTreeNodeFormatWrapper extends FormatWrapper {
  public TLcyModelListToTreeNodeFormatWrapper(FormatContext aFormatContext) {
    super(aFormatContext);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    ILcdModelDecoder[] delegates = super.createModelDecoders();
    // One wrapper per base decoder, keeping the base order and count.
    ILcdModelDecoder[] decoders = new ILcdModelDecoder[delegates.length];
    for (int i = 0; i < delegates.length; i++) {
      ILcdModelDecoder decoder = delegates[i];
      decoders[i] = new TLcyModelListToTreeNodeFormatWrapper$WrappingModelDecoder(decoder);
    }

    return decoders;
  }

  @Override
  protected com.luciad.model.ModelFactory createModelFactory() {
    com.luciad.model.ModelFactory delegateFactory = super.createModelFactory();
    // With no base factory there is no model factory; otherwise the tree-node factory wraps the
    // base one.
    return delegateFactory == null ? null : new TreeNodeModelFactory(this, delegateFactory);
  }

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    if (super.isModelOfFormat(aModel)) {
      return true;
    } else if (aModel instanceof AbstractSymbolAdapter) {
      AbstractSymbolAdapter wrapper = (AbstractSymbolAdapter) aModel;
      return super.isModelOfFormat(wrapper.getWrappedModel());
    }
    return false;
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    ILcdModelEncoder[] delegates = super.createModelEncoders();
    ILcdModelEncoder[] encoders = new ILcdModelEncoder[delegates.length];
    for (int i = 0; i < delegates.length; i++) {
      ILcdModelEncoder encoder = delegates[i];
      encoders[i] = new TLcyModelListToTreeNodeFormatWrapper$UnwrappingModelEncoder(encoder);
    }

    return encoders;
  }

  @Override
  protected CustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    CustomizerPanelFactory[] delegates = super.createModelEncoderCustomizerPanelFactories();
    CustomizerPanelFactory[] factories = new CustomizerPanelFactory[delegates.length];
    for (int i = 0; i < delegates.length; i++) {
      CustomizerPanelFactory factory = delegates[i];
      // Each base factory is combined with a tree-node customizer factory bound to this wrapper.
      factories[i] = new CustomizerPanelFactoryWrapper(null, factory, new TreeNodeCustomizerFactory(this));
    }
    return factories;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] delegateCodecs = super.createModelWorkspaceCodecs();
    // Replaces the entries in place, in the array returned by the base, before that array is
    // copied.
    for (int i = 0; i < delegateCodecs.length; i++) {
      ALcyWorkspaceObjectCodec codec = delegateCodecs[i];
      delegateCodecs[i] = new WrappedWorkspaceCodec(codec);
    }

    // Two domain-object codecs follow the wrapped ones, and both are limited by the format's
    // filter to models of the format. With 2 base codecs the array holds 4: the prefixed codec at
    // index 2 and the plain one at index 3.
    ALcyWorkspaceObjectCodec[] codecs = new ALcyWorkspaceObjectCodec[delegateCodecs.length + 2];
    System.arraycopy(delegateCodecs, 0, codecs, 0, delegateCodecs.length);
    DomainObjectWrapper wosy;

    wosy = new DomainObjectWrapper(
        getLongPrefix() + "WrappedModelListCodec.",
        getFormat().createModelOfFormatFilter(),
        getShortPrefix() + "WrappedModelList."
    );

    DomainObjectWrapper wrappermodelCodec = new DomainObjectWrapper(
        getLongPrefix() + "modelListWrapperCodec",
        getFormat().createModelOfFormatFilter(),
        getShortPrefix() + "modelListWrapper."
    );
    codecs[delegateCodecs.length] = new PrefixedWorkspaceCodec(wosy, wosy.getUID());
    codecs[delegateCodecs.length + 1] = wrappermodelCodec;

    return codecs;
  }

  static com.luciad.model.ILcdModel wrapModelList(com.luciad.model.ILcdModel aModel) {
    // Only TLcdModelList instances are adapted; anything else, including null, is returned as
    // given.
    if (aModel instanceof TLcdModelList) {
      return new AbstractSymbolAdapter((TLcdModelList) aModel);
    }
    return aModel;
  }
}
