package com.luciad.lucy.format;

import com.luciad.internal.lucy.boundedmodel.ModelListCodec;
import com.luciad.internal.lucy.boundedmodel.ModelNodeWrapper;
import com.luciad.internal.lucy.codec.ReadOnlyCodec;
import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TreeNodeLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * <p>Tree node format wrapper that also accepts models that wrap a model of the wrapped format,
 * and unwraps them again for the model encoders.</p>
 */
@Deprecated
public class ModelListTreeNodeFormat extends FormatWrapper {

  private final ListTreeNodeFormatImpl impl;

  /**
   * Creates a tree node format for the given model format, without a model filter.
   *
   * @param aFormatContext
   *         The model format to wrap.
   */
  public ModelListTreeNodeFormat( com.luciad.lucy.format.ALcyFormat aFormatContext ) {
    this( aFormatContext, null );
  }

  /**
   * Creates a tree node format for the given model format and the given model filter.
   *
   * @param aFormatContext
   *         The model format to wrap.
   * @param aModelOfFormatFilter
   *         The filter that accepts only models of the given format.
   */
  public ModelListTreeNodeFormat( com.luciad.lucy.format.ALcyFormat aFormatContext, ILcdFilter aModelOfFormatFilter ) {
    // The impl is built before this object exists, so the owner back reference can only be set
    // once super has returned.
    super( new ListTreeNodeFormatImpl( aFormatContext, aModelOfFormatFilter ) );
    // The cast relies on getFormat() returning the instance handed to super.
    impl = ( ListTreeNodeFormatImpl ) getFormat();
    // Must run before anything uses the impl. Its overrides dereference the owner and would throw
    // a NullPointerException while it is still unset.
    impl.setOwner( this );
  }

  /**
   * Returns whether the given <code>aLayer</code> is a wrapper layer of this format.
   *
   * @param aLayer
   *         The layer to test.
   *
   * @return <code>true</code> if the <code>aLayer</code> is a wrapper layer of this format, <code>false</code> otherwise.
   */
  public boolean isLayerOfFormat( ILcdGXYLayer aLayer ) {
    return impl.isWrapperLayer( aLayer );
  }


  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The array from super is changed in place: each inherited codec is replaced by its
    // WrappedWorkspaceCodec.
    ALcyWorkspaceObjectCodec[] codecs = super.createModelWorkspaceCodecs();
    // wrap every model codec
    for ( int i = 0; i < codecs.length; i++ ) {
      ALcyWorkspaceObjectCodec codec = codecs[ i ];
      codecs[ i ] = new WrappedWorkspaceCodec( codec );
    }
    // The two extra slots come after the wrapped codecs. The order is the wrapped codecs, then the
    // read-only list codec, then the list wrapper codec.
    ALcyWorkspaceObjectCodec[] codecsPlusTwo = new ALcyWorkspaceObjectCodec[ codecs.length + 2 ];
    System.arraycopy( codecs, 0, codecsPlusTwo, 0, codecs.length );
    // Both list codecs get distinct long and short prefixes. The first is only exposed through a
    // ReadOnlyCodec under its own UID.
    ModelListCodec modelListCodec = new com.luciad.internal.lucy.boundedmodel.ModelListCodec(
        getLongPrefix() + "WrappedModelListCodec.",
        getFormat().createModelOfFormatFilter(),
        getShortPrefix() + "WrappedModelList." );
    ModelListCodec modelListWrapperCodec = new com.luciad.internal.lucy.boundedmodel.ModelListCodec( getLongPrefix()
                                                                                                      + "modelListWrapperCodec",
                                                                                                     getFormat().createModelOfFormatFilter(),
                                                                                                     getShortPrefix()
                                                                                                         + "modelListWrapper."
    );
    codecsPlusTwo[ codecs.length ] = new ReadOnlyCodec( modelListCodec, modelListCodec.getUID() );
    codecsPlusTwo[ codecs.length + 1 ] = modelListWrapperCodec;
    return codecsPlusTwo;
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModelContext ) {
    // A model is accepted when the default check accepts it, or when it is a ModelNodeWrapper
    // whose delegate passes that check. Only one level of wrapping is removed.
    if ( impl.isModelOfFormatDefault( aModelContext ) ) {
      return true;
    } else {
      if ( aModelContext instanceof ModelNodeWrapper ) {
        ModelNodeWrapper modelNodeWrapper = ( ModelNodeWrapper ) aModelContext;
        return impl.isModelOfFormatDefault( modelNodeWrapper.getDelegate() );
      }
    }

    return false;
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // The result has the same length and order as the inherited encoders. Each one is wrapped so
    // that wrapped models are unwrapped before encoding.
    ILcdModelEncoder[] encoders = super.createModelEncoders();
    ILcdModelEncoder[] wrappedEncoders = new ILcdModelEncoder[ encoders.length ];
    for ( int i = 0; i < encoders.length; i++ ) {
      ILcdModelEncoder encoder = encoders[ i ];
      wrappedEncoders[ i ] = new TLcyModelListToTreeNodeFormatWrapper$UnwrappingModelEncoder( encoder );
    }
    return wrappedEncoders;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    ILcyCustomizerPanelFactory[] cPanelFactories = super.createModelEncoderCustomizerPanelFactories();
    ILcyCustomizerPanelFactory[] wrappedCPanelFactories = new ILcyCustomizerPanelFactory[ cPanelFactories.length ];
    for ( int i = 0; i < cPanelFactories.length; i++ ) {
      ILcyCustomizerPanelFactory panelFactory = cPanelFactories[ i ];
      // The morpher swaps the unwrapping encoder in a ModelEncoderContext back to the encoder it
      // wraps, so each panel sees the original encoder.
      wrappedCPanelFactories[ i ] = new MorphingCustomizerFactory( null, panelFactory, new ModelListUnwrapMorpher( this ) );
    }
    return wrappedCPanelFactories;
  }

  /**
   * Returns the top level layer for this format.
   *
   * @return the top level layer of this format.
   */
  public TreeNodeLayer getTreeNodeView() {
    // Each call asks the impl for a new top-level layer.
    return impl.createDummyLayer();
  }

  /**
   * Returns a model view for the given <code>aModelContext</code>.
   *
   * @param aModelContext
   *         the model to create the view for.
   *
   * @return a model view for the given <code>aModelContext</code>.
   */
  public TreeNodeLayer getModelView( ILcdModel aModelContext ) {
    // The impl's createLayer routes to this method. Overriding it therefore changes the layers the
    // impl creates for models.
    return impl.createLayerForModel( aModelContext );
  }
}
