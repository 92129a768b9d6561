/*
 * Declares the GXY format for the models that GetFeatureInfo answers produce, as selected by the
 * filter given to the constructor. Every factory method that would read files or write workspaces
 * returns an empty array. The format therefore only handles models it is handed, giving each
 * content type 1 and layer type 1.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.getfeatureinfo;

import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;

/**
 * Format of the WMTS GetFeatureInfo add-on: it handles the models that the feature info requests
 * answer (GeoJSON features, see the add-on's model filter). It opens no files and saves nothing in
 * workspaces: the answers are made by the map's mouse listeners.
 */
class TLcyWMTSGetFeatureInfoFormat extends ALcyGXYVectorFormat {

  TLcyWMTSGetFeatureInfoFormat(ILcyLucyEnv aLucyEnv,
                               String aLongPrefix,
                               String aShortPrefix,
                               ALcyProperties aProperties,
                               ILcdFilter<ILcdModel> aModelFilter) {
    // The filter is handed to the superclass unchanged; nothing else in this class inspects a
    // model.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aModelFilter);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every model of this format gets content type 1, and every layer gets layer type 1 below.
    return aModel -> 1;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // No decoders here, and no file type descriptors or groups in the next two methods, so no file
    // can be opened through this format.
    return new ILcdModelDecoder[0];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return aGXYLayer -> 1;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // With no layer, model or domain-object codecs, none of these layers, models or objects go
    // into a workspace.
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }
}
