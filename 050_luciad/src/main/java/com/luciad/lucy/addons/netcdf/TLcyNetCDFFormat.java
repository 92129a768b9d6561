/*
 * Defines a styled file format for NetCDF and Grib models. A model list cache, a caching decoder
 * and a layer factory are built once in the constructor and shared by the factory methods. The
 * workspace codecs wrap two source codecs in AxisRangeCodec so that the selected axis ranges are
 * saved as well. Layers are created without selection support and are painted by the NetCDF
 * painter provider.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.format.netcdf.gxy.TLcdNetCDFGXYPainterProvider;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.ad;
import com.luciad.internal.lucy.util.aH;
import com.luciad.internal.lucy.util.ac;
import com.luciad.lucy.map.d_2;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.J;
import com.luciad.view.gxy.measure.TLcdGXYImageLayerMeasureProviderFactory;

/**
 * An {@link ALcyFileFormatWithStyle} for NetCDF-files.
 *
 */
class TLcyNetCDFFormat extends ALcyFileFormatWithStyle {

  /**
   * These three objects are created once per format instance and reused by createModelDecoders,
   * the workspace codecs and cvC.
   */
  private final TLcdNetCDFModelDecoder netCdfDecoder;
  private final NetCDFModelListMemory netCdfModelCache;
  private final ILcdGXYLayerFactory layerFactory;

  protected TLcyNetCDFFormat(com.luciad.lucy.d aLucyEnv,
                             String aLongPrefix,
                             String aShortPrefix,
                             a_2 aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);
    // Order matters here: the cache exists first so the decoder can write into it, and the cache
    // then gets the decoder back through setDecoder, so each holds the other.
    netCdfModelCache = new NetCDFModelListMemory(aLucyEnv.cuO());
    netCdfDecoder = new NetCDFSourceDecoder(netCdfModelCache);
    netCdfModelCache.setDecoder(netCdfDecoder);
    layerFactory = new TLcyNetCDFGXYLayerFactory();
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Matches on the descriptor's type name only, so a Grib model passes as well as a NetCDF one.
    return "NetCDF".equals(aModel.getModelDescriptor().getTypeName()) ||
           "Grib".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected com.luciad.lucy.model.f createModelContentTypeProvider() {
    return new NetCDFContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Each call registers the Lucy environment as a status listener again, and the array always
    // wraps the same decoder instance.
    netCdfDecoder.addStatusListener(getLucyEnv());
    return new ILcdModelDecoder[]{netCdfDecoder};
  }

  @Override
  protected d_2 createGXYLayerTypeProvider() {
    return new NetCDFLayerTypeProvider(this);
  }

  @Override
  protected ILcdGXYLayerFactory cvC() {
    return layerFactory;
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return new TLcdGXYImageLayerMeasureProviderFactory();
  }

  /**
   * Creates the model workspace codecs for NetCDF models. Each codec is wrapped so that the
   * selected axis ranges of filtered models are stored as well.
   *
   * @return the model workspace codecs for NetCDF.
   */
  @Override
  protected com.luciad.lucy.c.c[] createModelWorkspaceCodecs() {
    // Both codecs share the cache and the long prefix but use different name suffixes; only the
    // model list codec receives ac.des(), and only the model codec receives the decoder and an
    // accept-all filter.
    NetCDFSourceCodec modelListCodec = new NetCDFSourceCodec(getLongPrefix() + "ModelListCodec",
                                                             getShortPrefix(),
                                                             ac.des(),
                                                             netCdfModelCache);
    NetCDFPrefixedSourceCodec modelCodec = new NetCDFPrefixedSourceCodec(getLongPrefix() + "modelCodec",
                                                                         new NetCDFModelFilter(this),
                                                                         getShortPrefix(),
                                                                         netCdfModelCache,
                                                                         netCdfDecoder);
    // The AxisRangeCodec wrappers add the axis ranges only for TLcdNetCDFFilteredModel objects and
    // leave other models to the wrapped codec.
    return new com.luciad.lucy.c.c[]{new AxisRangeCodec(modelListCodec), new AxisRangeCodec(modelCodec)};
  }

  /**
   * A layer factory that creates non-selectable layers painted by a
   * {@link com.luciad.format.netcdf.gxy.TLcdNetCDFGXYPainterProvider}.
   */
  class TLcyNetCDFGXYLayerFactory implements ILcdGXYLayerFactory {

    /**
     * Selection is both disabled and marked as unsupported. The pen is built by aH.a from the
     * model reference, the format properties and the short prefix, and painting uses a
     * TLcdNetCDFGXYPainterProvider created for this model.
     */
    @Override
    public A createGXYLayer(ILcdModel aModel) {
      ad layer = new ad(aModel, getShortPrefix());
      layer.setSelectable(false);
      layer.setSelectableSupported(false);
      layer.setGXYPen(aH.a(aModel.getModelReference(), getProperties(), getShortPrefix()));
      layer.setGXYPainterProvider((J) new TLcdNetCDFGXYPainterProvider(aModel));
      return layer;
    }

  }

}
