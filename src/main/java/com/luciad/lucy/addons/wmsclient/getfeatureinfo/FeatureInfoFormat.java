/*
 * Defines a vector format for GetFeatureInfo results that decodes no files and saves nothing to
 * workspaces, since its decoder, file type descriptor and workspace codec methods all return empty
 * arrays. Which models it handles is decided by the filter passed to the constructor. Domain
 * objects are edited through the panel from FeatureInfoPanelFactory, and each configured layer
 * gets a label painter that labels only objects MimeTypeListener accepts.
 */
package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.samples.wms.client.common.MimeTypeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;

/**
 * Format of the GetFeatureInfo add-on.
 */
class FeatureInfoFormat extends ALcyGXYVectorFormat {

  /**
   * All arguments go straight to the base format; the model filter is what limits the format to
   * the models it takes.
   */
  FeatureInfoFormat(ILcyLucyEnv aLucyEnv,
                    String aLongPrefix,
                    String aShortPrefix,
                    ALcyProperties aProperties,
                    ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aModelFilter);
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    // A single factory, which accepts only data objects of the add-on data type holding HTML or
    // plain-text content.
    return new ILcyCustomizerPanelFactory[]{
      new FeatureInfoPanelFactory()
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // The same constant is returned whatever the model holds.
        return 2;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Empty arrays rather than null: with no decoder the format cannot open files itself.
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
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Every layer gets this constant, whatever the layer.
        return 2;
      }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // With this and the next two empty arrays the format supplies no workspace codecs for its
    // layers, models or domain objects.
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

  @Override
  protected void configureLayer(TLcyStyledSnappableGXYLayer aLayerSFCT) {
    // Base configuration runs first, so the provider installed below is the one the layer keeps.
    super.configureLayer(aLayerSFCT);
    FeatureInfoLabelPainter labelPainterProvider = new FeatureInfoLabelPainter();
    // The painter is configured from the layer's model before it is installed.
    LayerPropertyCodecs.configureLabelPainter(aLayerSFCT.getModel(), labelPainterProvider);
    aLayerSFCT.setGXYLabelPainterProvider(labelPainterProvider);
  }

  /**
   * Only provides label painters for objects accepted as FeatureInfo responses
   */
  private static class FeatureInfoLabelPainter extends TLcdGXYDataObjectLabelPainter {
    @Override
    public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
      // Objects that MimeTypeListener does not accept get null here, so they are not labeled.
      if (!MimeTypeListener.acceptsObject(aObject)) {
        return null;
      }
      return super.getGXYLabelPainter(aObject);
    }
  }
}
