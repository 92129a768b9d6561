/*
 * Describes the NVG file format to the application. It decodes NVG files, recognises NVG models by
 * their descriptor type, and builds read-only, selectable, labeled GXY layers painted by NVG
 * painter providers. The base class obtains the decoder and layer factory through the overridden
 * create methods. The content-type and layer-type providers return fixed values whatever model or
 * layer they receive.
 */
package com.luciad.lucy.addons.nvg;

import com.luciad.format.nvg.gxy.TLcdNVGGXYLabelPainterProvider;
import com.luciad.format.nvg.gxy.TLcdNVGGXYPainterProvider;
import com.luciad.format.nvg.xml.TLcdNVGModelDecoder;
import com.luciad.format.nvg.xml.TLcdNVGModelDescriptor;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

class NvgFormat extends ALcyFileFormatWithStyle {
  private final ILcdModelDecoder modelDecoder;

  public NvgFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    // The lazy wrapper defers building the NVG decoder until it is first needed, and the supplier
    // gives it the base class's default input stream factory.
    modelDecoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(() -> {
      TLcdNVGModelDecoder nvgModelDecoder = new TLcdNVGModelDecoder();
      nvgModelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
      return nvgModelDecoder;
    }, aLucyEnv);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A null model is reported as not of this format.
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdNVGModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Returns the same value for every model without inspecting it.
        return 2;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{this.modelDecoder};
  }

  /**
   * One factory instance, shared by every call to createStyledGXYLayerFactory.
   */
  private final ILcdGXYLayerFactory styledLayerFactory = new ILcdGXYLayerFactory() {
    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // The layer is tagged with the short prefix, and both the isEditableSupported override and
      // setEditable(false) below keep it read-only.
      TLcdGXYLayer layer = new IdentifiedGXYLayer(aModel, NvgFormat.this.getShortPrefix()) {
        @Override
        public boolean isEditableSupported() {
          return false;
        }
      };

      TLcdNVGGXYPainterProvider provider = new TLcdNVGGXYPainterProvider();
      layer.setGXYPainterProvider((ILcdGXYPainterProvider) provider);
      layer.setGXYLabelPainterProvider(new TLcdNVGGXYLabelPainterProvider());

      // The pen is built for the model's reference at fast quality.
      layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FAST));

      layer.setSelectable(true);
      layer.setEditable(false);
      layer.setLabeled(true);

      return layer;
    }
  };

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return styledLayerFactory;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Returns the same value for every layer.
        return 1;
      }
    };
  }
}
