/*
 * File format with style support for NVG models, recognised by a TLcdNVGModelDescriptor. The
 * constructor builds one decoder by wrapping a supplier, and createModelDecoders returns that same
 * instance on every call. Styled GXY layers come from one shared factory field that makes an
 * NVGGXYLayer with NVG body and label painters. Content and layer types come from the NVG
 * providers.
 */
package com.luciad.lucy.addons.nvg;

import com.luciad.format.nvg.gxy.TLcdNVGGXYLabelPainterProvider;
import com.luciad.format.nvg.gxy.TLcdNVGGXYPainterProvider;
import com.luciad.format.nvg.xml.TLcdNVGModelDecoder;
import com.luciad.format.nvg.xml.TLcdNVGModelDescriptor;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.l;

/**
 * File format with style support for NVG data.
 */
class TLcyNVGFormat extends ALcyFileFormatWithStyle {

  public TLcyNVGFormat(final ILcyLucyEnv aLucyEnv, final String aFullPrefix, final String aShortPrefix, final ALcyProperties aProperties) {
    super(aLucyEnv, aFullPrefix, aShortPrefix, aProperties);
    // The lambda that builds the TLcdNVGModelDecoder and gives it this format's input stream
    // factory is handed to the wrapper, not run here.
    decoder = TLcyLazyModelDecoderWrapperFactory.wrapDecoder(() -> {
      TLcdNVGModelDecoder decoder = new TLcdNVGModelDecoder();
      decoder.setInputStreamFactory(getInputStreamFactory());
      return decoder;
    }, aLucyEnv);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A null model is rejected before its descriptor is read.
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdNVGModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new NVGModelContentTypeProvider(
    );
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return layerFactory;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new NVGGXYLayerTypeProvider(
    );
  }

  private final ILcdModelDecoder decoder;
  /**
   * Field initializers run after super(...) returns, so this factory exists before the constructor
   * body runs. Each call makes a fresh layer with new painter providers; the layer is selectable
   * and labeled but not editable.
   */
  private final ILcdGXYLayerFactory layerFactory = new ILcdGXYLayerFactory() {
    @Override
    public A createGXYLayer(ILcdModel aModel) {
      final aS layer = new NVGGXYLayer(aModel, getShortPrefix());
      layer.setGXYPainterProvider(new TLcdNVGGXYPainterProvider());
      layer.setGXYLabelPainterProvider(new TLcdNVGGXYLabelPainterProvider());
      layer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), l.VpD));
      layer.setSelectable(true);
      layer.setEditable(false);
      layer.setLabeled(true);
      return layer;
    }
  };

}
