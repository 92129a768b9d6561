/*
 * Defines the LOS coverage format: which models and layers belong to it, how its files are decoded
 * and encoded, and which layer factory, type providers and selection transfer handler it uses.
 * Models are recognized by a LosCoverageModelDescriptor. Layers are recognized by being a
 * GxyLayerTypeProviderWrapper whose painter provider is an UnwrappingEncoderMorpher, the provider
 * LosCoverageLayer installs. The decoder and encoder share one file descriptor built from the
 * decoder's extension.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.DescriptorModelFactory;
import com.luciad.internal.lucy.addons.tea.LayerSelectionTransferHandler;
import com.luciad.internal.lucy.addons.tea.ModelFactoryWrapper;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.internal.lucy.util.FileTypeDescriptors;
import com.luciad.internal.lucy.util.preferences.filter.FormatDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GxyLayerTypeProviderWrapper;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class LosCoverageFormat extends ModelFactoryWrapper {
  private final TLcyLOSCoverageAddOn addOn;

  public LosCoverageFormat( ILcyLucyEnv aLucyEnv, String aBaseName, String aShortPrefix, String aFormatPrefix,
                             PreferencesPlugin aPreferencesTool, TLcyLOSCoverageAddOn addOn, FormatDescriptor aDescriptor) {
    super( aLucyEnv, aBaseName, aShortPrefix, aFormatPrefix, aPreferencesTool.getAllPreferences(), aDescriptor );
    // Registers a forwarder so that property sets added to or removed from the preferences reach
    // this format's properties listener.
    aPreferencesTool.getPreferenceFilters().add(new LosCoverageViewListener( this ));
    this.addOn = addOn;
  }

  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aGXYLayer) {
    // All three checks must hold, and the superclass check runs last, only for layers that already
    // have the right wrapper and painter types.
    return aGXYLayer instanceof GxyLayerTypeProviderWrapper
        && ((GxyLayerTypeProviderWrapper) aGXYLayer).getGXYPainterProvider() instanceof UnwrappingEncoderMorpher
        && super.isGXYLayerOfFormat(aGXYLayer);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Membership depends only on the descriptor type.
    return aModel.getModelDescriptor() instanceof LosCoverageModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new LosCoverageContentTypeProvider( this );
  }

  @Override
  protected ModelFactory createModelFactory() {
    return new DescriptorModelFactory( LosCoverageModelDescriptor.class, false, getLucyEnv() );
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.wrapInputStreamDecoder(
        () -> {
          TLcyLOSCoverageModelDecoder dec = new TLcyLOSCoverageModelDecoder();
          dec.setInputStreamFactory( this.getInputStreamFactory() );
          return dec;
        }, getLucyEnv() );
    return new ILcdModelDecoder[]{
        decoder
    };
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return newFileTypeDescriptor();
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    String[][] result = new String[1][];
    return result;
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    ILcdModelEncoder encoder = TLcyLazyModelEncoderWrapperFactory.wrapOutputStreamEncoder(
        () -> {
          TLcyLOSCoverageModelEncoder enc = new TLcyLOSCoverageModelEncoder();
          enc.setOutputStreamFactory( this.getOutputStreamFactory() );
          return enc;
        }, getLucyEnv() );
    return new ILcdModelEncoder[]{
        encoder
    };
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    return newFileTypeDescriptor( );
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new LosCoverageLayerTypeProvider( this );
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return new TLcyLOSCoverageLayerFactory(addOn);
  }

  private SourceDescriptor[] newFileTypeDescriptor(){
    // If the extension were ext, the descriptor offers the pattern *.ext and passes ext again as
    // the last argument.
    String extension = TLcyLOSCoverageModelDecoder.getFileExtension();
    return new SourceDescriptor[]{FileTypeDescriptors
        .create( this.getProperties(), getShortPrefix(), "Line-of-sight coverage files", new String[]{
            "*." + extension }, extension )};
  }

  @Override
  protected UndoableTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    // Selection transfer applies only to layers that LosCoverageLayerFilter accepts, which are the
    // layers isGXYLayerOfFormat recognizes.
    return new UndoableTransferHandler[]{
        new LayerSelectionTransferHandler( new LosCoverageLayerFilter( this ) )
    };
  }
}
