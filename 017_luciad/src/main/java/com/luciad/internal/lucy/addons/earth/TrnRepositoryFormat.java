package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.tileset.terrain.TLcdEarthHeightProviderFactory;
import com.luciad.internal.lucy.addons.earth.layer.HeightProviderPainterFactory;
import com.luciad.internal.lucy.addons.earth.layer.TLcyEarthGXYTileSetLayerFactory;
import com.luciad.internal.lucy.addons.earth.model.EarthTileSetModel;
import com.luciad.internal.lucy.addons.earth.model.TLcyTrnModelDecoder;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * File format for TRN terrain models, with a single decoder.
 */
public class TrnRepositoryFormat extends ALcyFileFormatWithStyle {

  private static final String trnFormatPrefix = "trnFormat.";
  private TLcyTrnModelDecoder trnModelDecoder;
  private TLcyEarthGXYTileSetLayerFactory styledLayerFactory3;

  public TrnRepositoryFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix + trnFormatPrefix, aShortPrefix + trnFormatPrefix, aProperties);

    trnModelDecoder = new TLcyTrnModelDecoder();
    // The decoder reads its input through the format's default stream factory.
    trnModelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());

    styledLayerFactory3 = new TLcyEarthGXYTileSetLayerFactory(aLucyEnv, getShortPrefix());
    styledLayerFactory3.setAsynchronousWrapper(false);
  }

  public boolean isModelOfFormat(ILcdModel aModel) {
    return isTrnModelOfFormat(aModel);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Models of this format report content type 2 and all others report 8.
        if (isModelOfFormat(aModel)) {
          return 2;
        } else {
          return 8;
        }
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{trnModelDecoder};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // No layer type provider is supplied for this format.
    return null;
  }

  @Override
  protected ILcdModelHeightProviderFactory createModelHeightProviderFactory() {
    return new TLcdEarthHeightProviderFactory();
  }

  @Override
  protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
    return new HeightProviderPainterFactory();
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return styledLayerFactory3;
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  /**
   * A model belongs to this format only if it is an EarthTileSetModel whose descriptor is a
   * TrnModelDescriptor.
   */
  public static boolean isTrnModelOfFormat(ILcdModel aModel) {
    if (!(aModel instanceof EarthTileSetModel)) {
      return false;
    }

    EarthTileSetModel model = (EarthTileSetModel) aModel;
    if (!(model.getModelDescriptor() instanceof TLcyTrnModelDecoder.TrnModelDescriptor)) {
      return false;
    }

    return true;
  }
}
