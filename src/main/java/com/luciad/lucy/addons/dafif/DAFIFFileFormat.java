/*
 * Declares the DAFIF format to the application. DAFIF data is opened only through the data source
 * handler, which passes a root path to the add-on's loader window, so the model decoder list and
 * its file type descriptors are empty. The format also supplies the layer factory built once in
 * the constructor, the filters that recognise DAFIF models and layers, and the workspace codecs
 * for DAFIF models and their domain objects.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.TLcdDAFIFDefaultLayerFactory;
import com.luciad.internal.lucy.addons.ais.LayerTypeProvider;
import com.luciad.internal.lucy.addons.dafif.DAFIFFilters;
import com.luciad.internal.lucy.addons.dafif.TLcyDAFIFFormatUtil;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class DAFIFFileFormat extends ALcyFileFormatWithStyle {

  private final TLcyDAFIFAddOn addOn;
  private final TLcdDAFIFDefaultLayerFactory layerFactory;

  protected DAFIFFileFormat(ILcyLucyEnv aLucyEnv,
                            String aLongPrefix,
                            String aShortPrefix,
                            ALcyProperties aProperties,
                            TLcyDAFIFAddOn aDAFIFAddOn) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    this.addOn = aDAFIFAddOn;
    // Built once and shared, so createStyledGXYLayerFactory and getLayerFactory return the same
    // instance.
    this.layerFactory = TLcyDAFIFFormatUtil.createLayerFactory(aShortPrefix, aProperties, true);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    // Builds from the same properties and short prefix as createDataSourceHandlers, but each call
    // returns a new descriptor instance.
    return new ALcyFileTypeDescriptor[]{TLcyDAFIFFormatUtil.createFileTypeDescriptor(getProperties(), getShortPrefix())};
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    // Reuses the superclass's model decoder grouping, not the empty override below, as the data
    // source handler grouping.
    return super.createModelDecoderFileTypeDescriptorGroups();
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // Empty, matching the empty decoder and descriptor arrays, since no model decoders are
    // provided.
    return new String[0][];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return layerFactory;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return DAFIFFilters.isDafifModel(aModel);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return TLcyDAFIFFormatUtil.createModelContentTypeProvider();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The codec UID is the long prefix followed by "modelCodec". The codec receives the DAFIF
    // model filter and the add-on.
    DAFIFModelCodec model_codec = new DAFIFModelCodec(getLongPrefix() + "modelCodec",
                                                      getShortPrefix(),
                                                      DAFIFFilters.dafifModelFilter, addOn);
    return new ALcyWorkspaceObjectCodec[]{model_codec};
  }
  
  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Handles domain objects of models that pass the same DAFIF model filter used by the model
    // codec.
    ModelObjectIndexCodec model_object_codec = new ModelObjectIndexCodec(getLongPrefix() + "modelObjectCodec",
                                     DAFIFFilters.dafifModelFilter,
                                     getShortPrefix());
    return new ALcyWorkspaceObjectCodec[]{model_object_codec};
  }
  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // DAFIF data is not read through model decoders; it is loaded by the data source handler
    // instead.
    return new ILcdModelDecoder[0];
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Layer types are recognised with the DAFIF GXY layer filter.
    return new LayerTypeProvider(DAFIFFilters.gxyDafifLayerFilter);
  }

  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    // The handler gets its own descriptor instance and the add-on, which it uses to find the
    // target map's active settable.
    DAFIFDataSourceHandler handler = new DAFIFDataSourceHandler(addOn, TLcyDAFIFFormatUtil.createFileTypeDescriptor(getProperties(), getShortPrefix()));
    return new ALcyDataSourceHandler[]{handler};
  }

  /**
   * Package accessor for the layer factory shared with createStyledGXYLayerFactory.
   */
  TLcdDAFIFDefaultLayerFactory getLayerFactory() {
    return layerFactory;
  }

}
