/*
 * Plugs the visibility format into the Lucy styled-format framework by supplying its model
 * factory, decoder, encoder, file type descriptors, layer factory, layer-type and content-type
 * providers, and a shape transfer handler. A model counts as visibility data when its descriptor
 * is a VisibilityModelDescriptor. A GXY layer counts when its painter provider is a
 * VisibilityPainterProvider and the base class also accepts it. The decoder and encoder are built
 * inside suppliers handed to the lazy wrapper factories. The add-on reference is kept so the
 * decoder and layer factory can reach the visibility back end when they run.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.DescriptorModelFactory;
import com.luciad.internal.lucy.addons.tea.ShapeTransferHandler;
import com.luciad.internal.lucy.addons.tea.StyledFormatBase;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * Delegate that creates the Lucy components for the visibility format.
 */
class VisibilityAddOnDelegate extends StyledFormatBase {

  /**
   * Source of the visibility back end for the decoder's descriptor provider, and passed on to the
   * layer factory.
   */
  private final TLcyVisibilityAddOn visibilityAddOn;

  /**
   * Constructor for the add-on to construct this delegate.
   *
   * @param aLucyEnv            the Lucy environment.
   * @param aLongPrefix         the long property prefix.
   * @param aShortPrefix        the short property prefix.
   * @param aShortTeaPrefix     the short property prefix for TEA definitions.
   * @param aPrefsTool          the tool for accessing the Lucy preferences.
   * @param aVisibilityAddOn    the visibility add-on.
   * @param aPropertyConverter  the converter for between preference HashMaps and properties.
   */
  public VisibilityAddOnDelegate(ILcyLucyEnv aLucyEnv,
                                 String aLongPrefix,
                                 String aShortPrefix,
                                 String aShortTeaPrefix,
                                 TLcyPreferencesTool aPrefsTool,
                                 TLcyVisibilityAddOn aVisibilityAddOn,
                                 WorkspacePropertyConverter aPropertyConverter) {
    // The base class receives the composite workspace preferences taken from the tool, not the
    // tool itself.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aShortTeaPrefix, aPrefsTool.getCompositeWorkspacePreferences(), aPropertyConverter);
    visibilityAddOn = aVisibilityAddOn;
  }

  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aGXYLayer) {
    // All three tests must hold; the cast to TLcdGXYLayer happens only after the instanceof check
    // has succeeded, so other layer types return false instead of throwing.
    return aGXYLayer instanceof TLcdGXYLayer && ((TLcdGXYLayer) aGXYLayer).getGXYPainterProvider() instanceof VisibilityPainterProvider && super.isGXYLayerOfFormat(aGXYLayer);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Only the descriptor type is checked, so a null descriptor yields false.
    return aModel.getModelDescriptor() instanceof VisibilityModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // The same constant is returned for every model; the argument is not inspected.
        return 2;
      }
    };
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    return new DescriptorModelFactory(
        VisibilityModelDescriptor.class,
        false,
        getLucyEnv());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The supplier builds the real decoder; the wrapper factory decides when to call it, so no
    // decoder or back-end work happens here.
    ILcdModelDecoder decoder =
        TLcyLazyModelDecoderWrapperFactory.createInputStreamCapable(
            () -> {
              // Each call asks the add-on's back end for a new descriptor made from an empty
              // property set, so no descriptor is cached between decodes.
              TLcyVisibilityLineMatrixSHPModelDecoder.VisibilityDescriptorProvider
                  provider = () -> visibilityAddOn.getVisibilityBackEnd()
                  .createVisibilityDescriptor(new TLcyProperties());
              TLcyVisibilityModelDecoder decoder1 =
                  new TLcyVisibilityModelDecoder(provider);
              // The default input stream factory is set on the inner decoder, which is what
              // actually opens the files.
              decoder1.setInputStreamFactory(createDefaultInputStreamFactory());
              return decoder1;
            },
            getLucyEnv());
    return new ILcdModelDecoder[]{
        decoder
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{
        // The visibility model extension
        createFileTypeDescriptor()
    };
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // One group slot whose entry is null, matching the single file type descriptor returned above.
    return new String[1][];
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    ILcdModelEncoder encoder =
        TLcyLazyModelEncoderWrapperFactory.createOutputStreamCapable(
            () -> {
              TLcyVisibilityModelEncoder encoder1 = new TLcyVisibilityModelEncoder();
              // Output goes through a file output stream factory from the base class.
              encoder1.setOutputStreamFactory(createFileOutputStreamFactory());
              return encoder1;
            },
            getLucyEnv());
    return new ILcdModelEncoder[]{
        encoder
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{
        // The visibility model extension
        createFileTypeDescriptor()};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Every layer gets the same constant type, whatever its class or contents.
        return 2;
      }
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // The layer factory gets the add-on rather than just its properties.
    return new TLcyVisibilityLayerFactory(visibilityAddOn);
  }

  /**
   * Decoder and encoder both use this descriptor, so both accept the same "*.<ext>" pattern, taken
   * from the decoder's default extension.
   */
  private ALcyFileTypeDescriptor createFileTypeDescriptor() {
    String extension = TLcyVisibilityModelDecoder.getDefaultExtension();
    return ActionBarConfigs.createFileTypeDescriptor(
        getProperties(),
        getShortPrefix(),
        "Visibility files",
        new String[]{"*." + extension},
        extension);
  }

  @Override
  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[]{
        new ShapeTransferHandler(
            new ILcdFilter<ILcdLayer>() {
              @Override
              public boolean accept(ILcdLayer aObject) {
                // Transfers apply only to GXY layers that pass the same format test used for layer
                // recognition.
                return aObject instanceof ILcdGXYLayer && isGXYLayerOfFormat((ILcdGXYLayer) aObject);
              }
            })
    };
  }
}
