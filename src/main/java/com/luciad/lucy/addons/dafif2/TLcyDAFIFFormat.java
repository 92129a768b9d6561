/*
 * Defines the DAFIF file format: the constructor builds one layer factory, one model decoder and
 * one model registry, and the format's create methods hand these out. The decoder and the layer
 * factory share notLoadedDataTypes, read from the preferences, so a type whose elements the
 * decoder does not load also gets a layer that starts hidden. The registry, which the decoder
 * fills with each decoded model keyed by its source, is also passed to both model workspace
 * codecs.
 */
package com.luciad.lucy.addons.dafif2;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.dafif.DAFIFFilters;
import com.luciad.internal.lucy.addons.dafif.TLcyDAFIFFormatUtil;
import com.luciad.internal.lucy.addons.ais.LayerTypeResolver;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.Set;

/**
 * Format for DAFIF.
 */
class TLcyDAFIFFormat extends ALcyFileFormatWithStyle {

  private final ILcdGXYLayerFactory layerFactory;
  private final DafifModelMemory modelRegistry;
  private final ILcdModelDecoder modelDecoder;
  /**
   * Read directly by InitiallyInvisibleLayerFactoryWrapper; the decoder gets the same set, so both
   * work from one list of types.
   */
  final Set<TLcdDataType> notLoadedDataTypes;

  protected TLcyDAFIFFormat(ILcyLucyEnv aEnv, String longPrefix, String shortPrefix, ALcyProperties preferences) {
    super(aEnv, longPrefix, shortPrefix, preferences);

    // The wrapper only stores this format here and reads notLoadedDataTypes later, when it creates
    // a layer, by which time the set below is assigned.
    layerFactory = new InitiallyInvisibleLayerFactoryWrapper(this,
                                                             TLcyDAFIFFormatUtil.createLayerFactory(shortPrefix, preferences, true));

    modelRegistry = new DafifModelMemory(aEnv.getWorkspaceManager());
    // The preference key is the short prefix followed by initiallyNotLoadedDataTypes; when it is
    // absent an empty array of type names is used.
    notLoadedDataTypes = DAFIFFilters.getDataTypes(preferences.getStringArray(shortPrefix + "initiallyNotLoadedDataTypes", new String[0]));
    // Must come after notLoadedDataTypes is assigned because the decoder receives the set here;
    // the decoder also registers itself with modelRegistry.
    modelDecoder = new TLcyDAFIFModelDecoder(modelRegistry, TLinIOUtil.createDefaultInputStreamFactory(aEnv), notLoadedDataTypes);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{
        TLcyDAFIFFormatUtil.createFileTypeDescriptor(getProperties(), getShortPrefix())};
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Returns the one wrapper built in the constructor on every call.
    return layerFactory;
  }

  @Override
  public boolean isModelOfFormat(final ILcdModel aModelContext) {
    return DAFIFFilters.isDafifModel(aModelContext);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return TLcyDAFIFFormatUtil.createModelContentTypeProvider();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new ModelObjectIndexCodec(getLongPrefix() + "modelObjectCodec", DAFIFFilters.leafDafifModelFilter, getShortPrefix())};
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The decoder is wrapped so its status events reach the Lucy environment, added here as a
    // status listener.
    TLinStatusSourceModelDecoder statusSourceModelDecoder = new TLinStatusSourceModelDecoder(modelDecoder);
    statusSourceModelDecoder.addStatusListener(getLucyEnv());

    return new ILcdModelDecoder[]{statusSourceModelDecoder};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The list codec handles container DAFIF models and the id codec leaf models; both use the
    // same modelRegistry as the decoder.
    DafifSourceNameMemory codec = new DafifSourceNameMemory(
        getLongPrefix() + "ModelListCodec", DAFIFFilters.containerDafifModelFilter,
        modelRegistry, getShortPrefix());
    DafifModelIdMemory idCodec = new DafifModelIdMemory(
        getLongPrefix() + "ModelCodec", DAFIFFilters.leafDafifModelFilter, getShortPrefix(),
        modelRegistry);
    return new ALcyWorkspaceObjectCodec[]{
        idCodec, codec,
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new LayerTypeResolver(DAFIFFilters.gxyDafifLayerFilter);
  }
}
