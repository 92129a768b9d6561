/*
 * Defines the visibility file format on top of StyledFileFormat. It recognizes visibility models
 * by their VisibilityModelDescriptor and visibility layers by their painter provider. It also
 * supplies the parts the base class puts together: content and layer type providers, a
 * TeaModelFactory, a wrapped decoder and encoder, file type descriptors, a styled layer factory
 * and a shape copier for layer selections. The decoder reaches the visibility add-on given at
 * construction each time it needs a source model, so the format does not hold a visibility model
 * of its own.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.ShapeCopier;
import com.luciad.internal.lucy.addons.tea.StyledFileFormat;
import com.luciad.internal.lucy.addons.tea.TeaModelFactory;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.lucy.util.preferences.binding.PreferenceBinding;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class VisibilityFormatAddOn
  extends StyledFileFormat {

  /**
   * Passed to the layer factory, and queried by the decoder's provider for the current visibility
   * model.
   */
  private final TLcyVisibilityAddOn visibilityAddOn;

  public VisibilityFormatAddOn( ILcyLucyEnv aLucyEnv, String aName, String aPrefix, String aDescription, PreferencesPlugin aPreferences, TLcyVisibilityAddOn aVisibilityAddOn, PreferenceBinding aConfigFile ) {
    super( aLucyEnv, aName, aPrefix, aDescription, aPreferences.getAllPreferences(), aConfigFile );
    visibilityAddOn = aVisibilityAddOn;
  }

  @Override
  public boolean isGXYLayerOfFormat( ILcdGXYLayer aLayer ) {
    // A layer qualifies only if it is a TLcdGXYLayer, its painter provider is a
    // VisibilityPainterFactory, and the base class also accepts it. The instanceof checks
    // short-circuit before the super call.
    return aLayer instanceof TLcdGXYLayer && ( (TLcdGXYLayer) aLayer ).getGXYPainterProvider() instanceof VisibilityPainterFactory &&
           super.isGXYLayerOfFormat( aLayer );
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModelContext ) {
    // Decided solely by the descriptor type, so any model carrying a VisibilityModelDescriptor
    // counts as this format.
    return aModelContext.getModelDescriptor() instanceof VisibilityModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new VisibilityContentTypeProvider( this );
  }

  @Override
  protected ModelFactory createModelFactory() {
    return new TeaModelFactory( VisibilityModelDescriptor.class, false, getLucyEnv() );
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The wrapper gets a supplier rather than a decoder. Each time the supplier runs, it builds a
    // new TLcyVisibilityModelDecoder wired to this format's input stream factory.
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.wrapInputStreamDecoder( () -> {
      // The provider defers to the add-on, so each call creates a source model from the visibility
      // model current at that moment, using an empty PropertyMap.
      VisibilitySourceModelProvider provider = () -> visibilityAddOn.getVisibilityModel().createSourceModel( new PropertyMap() );
      TLcyVisibilityModelDecoder delegate = new TLcyVisibilityModelDecoder( provider );
      delegate.setInputStreamFactory( getInputStreamFactory() );
      return delegate;
    }, getLucyEnv() );

    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new SourceDescriptor[]{
        createFileTypeDescriptor()
    };
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[1][];
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // Same supplier pattern as the decoder: the encoder and its stream factory are set up only
    // inside the supplier.
    ILcdModelEncoder encoder = TLcyLazyModelEncoderWrapperFactory.wrapOutputStreamEncoder( () -> {
      TLcyVisibilityModelEncoder delegate = new TLcyVisibilityModelEncoder();
      delegate.setOutputStreamFactory( getDataReaderFactory() );
      return delegate;
    }, getLucyEnv() );
    return new ILcdModelEncoder[]{encoder};
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new SourceDescriptor[]{
        createFileTypeDescriptor()
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new VisibilityLayerTypeProvider( this );
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return new TLcyVisibilityLayerFactory( visibilityAddOn );
  }

  private SourceDescriptor createFileTypeDescriptor() {
    String extension = TLcyVisibilityModelDecoder.getFileExtension();
    // Decoder and encoder share this descriptor, so both offer a single pattern built from the
    // decoder's extension. For an extension ext, the pattern is *.ext.
    return ActionUtils.createFileTypeDescriptor( getProperties(), getShortPrefix(), "Visibility files", new String[]{"*." + extension}, extension );
  }

  @Override
  protected UndoableTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    // The filter delegates back to isGXYLayerOfFormat, so only layers this format recognizes take
    // part in selection transfers.
    return new UndoableTransferHandler[]{new ShapeCopier( new VisibilityLayerFilter( this ) )};
  }
}
