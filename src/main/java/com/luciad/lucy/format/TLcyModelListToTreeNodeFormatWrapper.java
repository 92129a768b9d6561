/*
 * Replaces each TLcdModelList that the wrapped format's decoders or model factory return with a
 * TLinModelTreeNodeModelListWrapper around it, and removes that wrapper again on the way out.
 * Encoders unwrap the model before delegating. The encoder customizer panels receive a context
 * whose encoder is swapped back to the wrapped one. isModelOfFormat also accepts a wrapper whose
 * list the wrapped format accepts. The wrapped format's workspace codecs are made to skip
 * wrappers, and two wrapper codecs are appended to handle them instead.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanelFactory;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapperCodec;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelList;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.io.IOException;

/**
 * A format wrapper for a format that automatically
 * expands to a model list. By wrapping it in a {@code TLinModelTreeNodeModelListWrapper}
 * you get a slightly more usable model.
 */

public class TLcyModelListToTreeNodeFormatWrapper extends ALcyFormatWrapper {
  public TLcyModelListToTreeNodeFormatWrapper(ALcyFormat aFormat) {
    super(aFormat);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Produces one wrapper per original decoder, in the same order, so an empty array yields an
    // empty array.
    ILcdModelDecoder[] originals = super.createModelDecoders();
    ILcdModelDecoder[] wrappers = new ILcdModelDecoder[originals.length];
    for (int i = 0; i < originals.length; i++) {
      ILcdModelDecoder original = originals[i];
      wrappers[i] = new WrappingModelDecoder(original);
    }
    return wrappers;
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    ILcdModelFactory factory = super.createModelFactory();
    // A missing factory stays null rather than being wrapped.
    return factory == null ? null : new ILcdModelFactory() {
      @Override
      public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
        // Only a TLcdModelList result is wrapped; any other model is passed through as is.
        return wrapModelList(factory.createModel(aModelDescriptor, aModelReference));
      }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // The plain check runs first. A wrapper is judged by its inner list, so wrapper(L) is accepted
    // only when the wrapped format accepts L.
    if (super.isModelOfFormat(aModel)) {
      return true;
    } else if (aModel instanceof TLinModelTreeNodeModelListWrapper) {
      TLinModelTreeNodeModelListWrapper wrapper = (TLinModelTreeNodeModelListWrapper) aModel;
      return super.isModelOfFormat(wrapper.getModelList());
    } else {
      return false;
    }
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    ILcdModelEncoder[] originals = super.createModelEncoders();
    ILcdModelEncoder[] wrappers = new ILcdModelEncoder[originals.length];
    for (int i = 0; i < originals.length; i++) {
      ILcdModelEncoder original = originals[i];
      // Index i of the result wraps index i of the originals, keeping the encoder order the
      // wrapped format defined.
      wrappers[i] = new UnwrappingModelEncoder(original);
    }
    return wrappers;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    ILcyCustomizerPanelFactory[] originals = super.createModelEncoderCustomizerPanelFactories();
    ILcyCustomizerPanelFactory[] wrappers = new ILcyCustomizerPanelFactory[originals.length];
    for (int i = 0; i < originals.length; i++) {
      ILcyCustomizerPanelFactory original = originals[i];
      // The wrapped panels were built for the wrapped format's own encoders. The morphing function
      // therefore rebuilds the context around the delegate when it holds an
      // UnwrappingModelEncoder, keeping the same model, layer and view. Every other object is
      // returned unchanged.
      wrappers[i] = new MorphingCustomizerPanelFactory(null, original, new ILcdMorphingFunction() {
        @Override
        public Object morph(Object aObject) {
          if (aObject instanceof TLcyModelEncoderContext) {
            TLcyModelEncoderContext context = (TLcyModelEncoderContext) aObject;
            if (context.getModelEncoder() instanceof UnwrappingModelEncoder) {
              return new TLcyModelEncoderContext(
                  ((UnwrappingModelEncoder) context.getModelEncoder()).getDelegate(),
                  context.getModelToEncode(),
                  context.getLayer(),
                  context.getView());
            }
          }
          return aObject;
        }
      });
    }
    return wrappers;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] oldCodecs = super.createModelWorkspaceCodecs();

    for (int i = 0; i < oldCodecs.length; i++) {
      ALcyWorkspaceObjectCodec oldCodec = oldCodecs[i];
      // Each inherited codec is replaced in the same array, so wrapper models fall to the two
      // codecs appended below.
      oldCodecs[i] = new WrapperExcludingObjectCodec(oldCodec);
    }

    // Two extra slots: the legacy codec first, then the current one.
    ALcyWorkspaceObjectCodec[] newCodecs = new ALcyWorkspaceObjectCodec[oldCodecs.length + 2];
    System.arraycopy(oldCodecs, 0, newCodecs, 0, oldCodecs.length);

    // Both codecs use the wrapped format's model-of-format filter. They differ only in the suffix
    // added to the long prefix for the UID and the suffix added to the short prefix.
    TLinModelTreeNodeModelListWrapperCodec legacyCodec =
        new TLinModelTreeNodeModelListWrapperCodec(getLongPrefix() + "WrappedModelListCodec.", getFormat().createModelOfFormatFilter(), getShortPrefix() + "WrappedModelList.");
    TLinModelTreeNodeModelListWrapperCodec codec =
        new TLinModelTreeNodeModelListWrapperCodec(getLongPrefix() + "modelListWrapperCodec", getFormat().createModelOfFormatFilter(), getShortPrefix() + "modelListWrapper.");

    // The legacy codec is placed inside a ReadOnlyObjectCodec under its own UID, ahead of the
    // current codec.
    newCodecs[oldCodecs.length] = new ReadOnlyObjectCodec(legacyCodec, legacyCodec.getUID());
    newCodecs[oldCodecs.length + 1] = codec;

    return newCodecs;
  }

  /**
   * Shared by the decoders and the model factory; only TLcdModelList instances are wrapped.
   */
  private static ILcdModel wrapModelList(ILcdModel aModel) {
    if (aModel instanceof TLcdModelList) {
      return new TLinModelTreeNodeModelListWrapper((TLcdModelList) aModel);
    } else {
      return aModel;
    }
  }

  /**
   * Forwards the display name and canDecodeSource checks unchanged; only the decode results pass
   * through wrapModelList. The private constructor means it is created only by
   * createModelDecoders.
   */
  static class WrappingModelDecoder implements ILcdDataSourceModelDecoder, ILcdModelDecoder {

    private final ILcdModelDecoder delegate;

    private WrappingModelDecoder(ILcdModelDecoder aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public String getDisplayName() {
      return delegate.getDisplayName();
    }

    @Override
    public boolean canDecodeSource(String aSourceName) {
      return delegate.canDecodeSource(aSourceName);
    }

    @Override
    public ILcdModel decode(String aSourceName) throws IOException {
      return wrapModelList(delegate.decode(aSourceName));
    }

    @Override
    public boolean canDecodeSource(ILcdDataSource aDataSource) {
      return delegate.canDecodeSource(aDataSource);
    }

    @Override
    public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
      return wrapModelList(delegate.decodeSource(aDataSource));
    }
  }

  /**
   * The delegate is exposed through getDelegate so the customizer morphing can restore the
   * original encoder.
   */
  static class UnwrappingModelEncoder implements ILcdModelEncoder {

    private final ILcdModelEncoder delegate;

    public UnwrappingModelEncoder(ILcdModelEncoder aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public String getDisplayName() {
      return delegate.getDisplayName();
    }

    /**
     * Removes a single level of wrapping; any other model is returned unchanged.
     */
    private ILcdModel unwrapModel(ILcdModel aModel) {
      if (aModel instanceof TLinModelTreeNodeModelListWrapper) {
        TLinModelTreeNodeModelListWrapper wrapper = (TLinModelTreeNodeModelListWrapper) aModel;
        return wrapper.getModelList();
      } else {
        return aModel;
      }
    }

    /**
     * canSave, save, canExport and export all unwrap first, so the delegate always receives the
     * inner TLcdModelList instead of the wrapper.
     */
    @Override
    public boolean canSave(ILcdModel aModel) {
      return delegate.canSave(unwrapModel(aModel));
    }

    @Override
    public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
      delegate.save(unwrapModel(aModel));
    }

    @Override
    public boolean canExport(ILcdModel aModel, String aDestinationName) {
      return delegate.canExport(unwrapModel(aModel), aDestinationName);
    }

    @Override
    public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
      delegate.export(unwrapModel(aModel), aDestinationName);
    }

    ILcdModelEncoder getDelegate() {
      return delegate;
    }
  }
}
