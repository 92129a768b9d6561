/*
 * Describes the LRDB file format to the application. Models are read through a decoder wrapped to
 * report status, written through the LRDB encoder wrapper with its options panel, and drawn as
 * non-selectable raster layers styled through a codec and customizer registry. Two static model
 * filters, keyed on the earth descriptor's type name, separate imagery from elevation. They drive
 * painter choice, style codecs, customizers and format recognition. For elevation data, a
 * height-provider factory finds the tile set's elevation coverage and adapts it to the caller's
 * geo-reference.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.terrain.TLcdEarthTileSetElevationProvider;
import com.luciad.earth.tileset.terrain.TLcdEarthTileSetElevationProviderAdapter;
import com.luciad.earth.view.gxy.TLcdEarthGXYElevationRasterPainter;
import com.luciad.format.sqlite.lrdb.TLcdLRDBModelDecoder;
import com.luciad.internal.lucy.addons.earth.layer.RasterTilePainter;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.RasterPainterStyleCodec;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.EarthRasterPainterCustomizerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdUnsupportedPropertyException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.Map;

final class LRDBFormat extends ALcyFileFormatWithStyle {

  /**
   * Base check for both type filters. Null models and models without an earth descriptor are
   * rejected, so the getTypeName calls below only run on earth descriptors.
   */
  private static final ILcdFilter<ILcdModel> earthModelFilter = new ILcdFilter<ILcdModel>() {

    public boolean accept(ILcdModel aModel) {
      return aModel != null && aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor;
    }
  };

  /**
   * Imagery and elevation differ only by descriptor type name. An earth model with any other type
   * name passes neither filter, so isModelOfFormat does not claim it.
   */
  private static final ILcdFilter<ILcdModel> imageryFilter = new ILcdFilter<ILcdModel>() {

    public boolean accept(ILcdModel aModel) {
      return earthModelFilter.accept(aModel) && "vnd.luciad.lrdb/imagery".equals(aModel.getModelDescriptor().getTypeName());
    }
  };

  private static final ILcdFilter<ILcdModel> elevationFilter = new ILcdFilter<ILcdModel>() {

    public boolean accept(ILcdModel aModel) {
      return earthModelFilter.accept(aModel) && "vnd.luciad.lrdb/elevation".equals(aModel.getModelDescriptor().getTypeName());
    }
  };

  LRDBFormat(ILcyLucyEnv aLucyEnv, final String aLongPrefix, final String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new ILcdGXYLayerFactory() {
      public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
        IdentifiedGXYLayer layer = new IdentifiedGXYLayer(aModel, getShortPrefix());
        layer.setSelectable(false);
        layer.setSelectableSupported(false);
        // Imagery gets a tile painter and elevation gets an elevation raster painter. An earth
        // model of another type gets a layer with no painter provider set here.
        if (imageryFilter.accept(aModel)) {
          layer.setGXYPainterProvider(new RasterTilePainter());
        } else if (elevationFilter.accept(aModel)) {
          layer.setGXYPainterProvider(new TLcdEarthGXYElevationRasterPainter());
        }
        return layer;
      }
    };
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    // The painter codec applies only to layers whose model passes the imagery filter, so elevation
    // layers get only the unfiltered layer codec.
    ILcdFilter imageryLayerFilter = createImageryLayerFilter();
    StyleCodecRegistry builder = new StyleCodecRegistry();

    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addPainterCodec(new RasterPainterStyleCodec("earthRasterPainter."), imageryLayerFilter);

    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    ILcdFilter imageryLayerFilter = createImageryLayerFilter();

    // Built in parallel with the codec registry in createLayerPropertiesCodec: it uses the same
    // painter source, an empty layer prefix, and an imagery-only painter part with the same
    // "earthRasterPainter." prefix.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));
    builder.addPainterCustomizerFactory(new EarthRasterPainterCustomizerFactory("earthRasterPainter."), imageryLayerFilter);

    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  /**
   * Accepts a model only when it is an earth model typed as LRDB imagery or elevation. A null
   * model yields false through the base filter.
   */
  public boolean isModelOfFormat(ILcdModel aModel) {
    return imageryFilter.accept(aModel) || elevationFilter.accept(aModel);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      public int getModelContentType(ILcdModel aModel) {
        // Every model gets content type 1, whatever it holds.
        return 1;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The plain LRDB decoder is wrapped so its status events reach the environment, which is
    // registered here as a listener.
    TLinStatusSourceModelDecoder modelDecoder = new TLinStatusSourceModelDecoder(new TLcdLRDBModelDecoder());
    modelDecoder.addStatusListener(getLucyEnv());
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    TLcyLRDBModelEncoderWrapper encoder = new TLcyLRDBModelEncoderWrapper();
    encoder.addStatusListener(getLucyEnv());
    return new ILcdModelEncoder[]{encoder};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Export reuses the decoder file type descriptors, so the writable types are the same as the
    // readable ones.
    return createModelDecoderFileTypeDescriptors();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[]{new LRDBEncoderPanelFactory(getLucyEnv())};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Every layer reports type 1, regardless of its model.
        return 1;
      }
    };
  }

  @Override
  protected ILcdModelHeightProviderFactory createModelHeightProviderFactory() {
    return new ILcdModelHeightProviderFactory() {
      @Override
      public ILcdHeightProvider createHeightProvider(ILcdModel aModel,
                                                     Map<String, Object> aRequiredPropertiesSFCT,
                                                     Map<String, Object> aOptionalProperties) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {

        // The first model element is taken as the tile set. The cast expects an earth tile set
        // there, and an empty model makes nextElement throw NoSuchElementException.
        ILcdEarthTileSet earthTileSet = (ILcdEarthTileSet) aModel.elements().nextElement();
        ILcdEarthTileSetCoverage elevationCoverage = findElevationCoverage(earthTileSet);
        // A tile set with no elevation coverage, such as imagery only, gives no height provider.
        // Null is returned before any property is checked.
        if (elevationCoverage == null) {
          return null;
        }

        // Removing the key both reads it and marks it as handled. Whatever remains afterwards is a
        // required property this factory cannot honor.
        ILcdGeoReference requestedGeoReference = (ILcdGeoReference) aRequiredPropertiesSFCT.remove("geoReference");
        if (requestedGeoReference == null) {
          throw new TLcdMissingPropertyException("geoReference");
        }

        // For example, required {geoReference, foo} leaves {foo} after the removal and fails with
        // that key set. Required {geoReference} alone leaves the map empty and passes.
        if (!aRequiredPropertiesSFCT.isEmpty()) {
          throw new TLcdUnsupportedPropertyException(aRequiredPropertiesSFCT.keySet());
        }

        // The tile set provider works in the coverage's native reference; the adapter converts to the requested one
        TLcdEarthTileSetElevationProvider earthTileSetProvider = new TLcdEarthTileSetElevationProvider(earthTileSet, elevationCoverage.getNativeGeoReference());
        return new TLcdEarthTileSetElevationProviderAdapter(earthTileSetProvider, requestedGeoReference);
      }
    };
  }

  /**
   * Linear scan that returns the first coverage of type ELEVATION. It returns null when the set
   * has zero coverages or none of that type.
   */
  private static ILcdEarthTileSetCoverage findElevationCoverage(ILcdEarthTileSet aTileSet) {

    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage currCoverage = aTileSet.getTileSetCoverage(i);
      if (currCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.ELEVATION) {
        return currCoverage;
      }
    }

    return null;
  }

  /**
   * Adapts the model-level imagery filter to layers. Non-layer objects are rejected, and a layer
   * passes only if its model passes imageryFilter. Each call creates a new instance.
   */
  private static ILcdFilter createImageryLayerFilter() {
    return new ILcdFilter() {
      @SuppressWarnings("unchecked")
      public boolean accept(Object aLayer) {
        return aLayer instanceof ILcdLayer &&
               imageryFilter.accept(((ILcdLayer) aLayer).getModel());
      }
    };
  }
}
