package com.luciad.format.s52;

import com.luciad.format.s52.gxy.TLcdS52GXYCatalogueLayer;
import com.luciad.format.s52.gxy.TLcdS52GXYLayer;
import com.luciad.format.s52.gxy.TLcdS52GXYPainterProvider;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.format.s57.TLcdS57ProductConfiguration;
import com.luciad.internal.format.s52.TLinS52MapSupport;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Provides the S-52 symbology, painter providers, layer factories and ordered model decoders
 * for an S-57 product type.
 */
public class TLcdS52ProductConfiguration {

  /**
   * Shared configurations, one per distinct product type, anti-aliasing flag and scale factor.
   * Every read and write goes through a lock on this map, so concurrent callers with equal
   * settings get the same instance. Entries are never removed.
   */
  private static final Map<CacheKey, TLcdS52ProductConfiguration> instances = new HashMap<>(1);

  private TLcdS57ProductConfiguration s57Configuration;
  /**
   * Decoded once in the constructor and reused. Each call to createSymbology derives a fresh
   * symbology from it for the given display settings.
   */
  private DecodedSymbology symbology;

  /**
   * Creates a new S-52 product configuration instance for the given product type
   * using anti-aliasing and a scale factor of 3.
   * @param aProductType A product type.
   * @return A new S-52 product configuration instance for the given product type.
   */
  public static TLcdS52ProductConfiguration newInstance(ELcdS57ProductType aProductType) throws IOException {
    // Unlike getInstance, this always builds and decodes a fresh configuration, so an IOException
    // reaches the caller instead of being wrapped.
    return new TLcdS52ProductConfiguration(aProductType, true, 3);
  }

  /**
   * Creates a new S-52 product configuration instance for the given product type
   * with a scale factor of 3.
   * @param aProductType A product type.
   * @param aAntiAliasing Whether the symbology should be configured with anti-aliasing.
   * @return A new S-52 product configuration instance for the given product type.
   */
  public static TLcdS52ProductConfiguration newInstance(ELcdS57ProductType aProductType, boolean aAntiAliasing) throws IOException {
    return new TLcdS52ProductConfiguration(aProductType, aAntiAliasing, 3);
  }

  /**
   * Returns a shared S-52 product configuration instance for the given product type
   * using anti-aliasing and a scale factor of 3.
   * @param aProductType A product type.
   * @return A shared S-52 product configuration instance for the given product type.
   */
  public static TLcdS52ProductConfiguration getInstance(ELcdS57ProductType aProductType) {
    return getInstance(aProductType, true, 3);
  }

  /**
   * Returns a shared S-52 product configuration instance for the given product type
   * with a scale factor of 3.
   * @param aProductType A product type.
   * @param aAntiAliasing Whether the symbology should be configured with anti-aliasing.
   * @return A shared S-52 product configuration instance for the given product type.
   */
  public static TLcdS52ProductConfiguration getInstance(ELcdS57ProductType aProductType, boolean aAntiAliasing) {
    return getInstance(aProductType, aAntiAliasing, 3);
  }

  /**
   * Returns a shared S-52 product configuration instance for the given product type,
   * anti-aliasing setting and scale factor.
   * @param aProductType A product type.
   * @param aAntiAliasing Whether the symbology should be configured with anti-aliasing.
   * @param aScaleFactor The scale factor for the symbology images.
   * @return A shared S-52 product configuration instance for the given product type.
   */
  public static TLcdS52ProductConfiguration getInstance(ELcdS57ProductType aProductType, boolean aAntiAliasing, double aScaleFactor) {
    // Construction happens inside the lock, so a slow symbology decode blocks every other
    // getInstance caller, even for other keys. In exchange, two threads can never decode the same
    // key twice.
    synchronized (instances) {
      CacheKey key = new CacheKey(aProductType, aAntiAliasing, aScaleFactor);
      TLcdS52ProductConfiguration s52ProductConfiguration = instances.get(key);
      if (s52ProductConfiguration == null) {
        try {
          s52ProductConfiguration = new TLcdS52ProductConfiguration(aProductType, aAntiAliasing, aScaleFactor);
          instances.put(key, s52ProductConfiguration);
        } catch (IOException e) {
          // A failed load is not cached, so the next call with the same key retries the decode.
          throw new IllegalStateException(e);
        }
      }
      return s52ProductConfiguration;
    }
  }

  /**
   * Creates a new symbology instance for the given settings.
   * @param aDisplaySettings The display settings.
   * @return A new symbology instance for the given settings.
   */
  public ILcdS52Symbology createSymbology(TLcdS52DisplaySettings aDisplaySettings) {
    return symbology.copyWithSettings(aDisplaySettings);
  }

  /**
   * Creates a new ordered model builder for the given display settings.
   * @param aDisplaySettings The display settings.
   * @return A new ordered model builder for the given display settings.
   */
  public TLcdS52ModelListBuilder createModelListBuilder(TLcdS52DisplaySettings aDisplaySettings) {
    TLcdS52ModelListBuilder modelListBuilder = new TLcdS52ModelListBuilder(aDisplaySettings);
    // The builder gets the S-57 maps and a symbology for the same settings, so ordering is based
    // on the product type this configuration was built for.
    modelListBuilder.setS57ObjectClassMap(s57Configuration.getObjectClassMap());
    modelListBuilder.setS57AttributeClassMap(s57Configuration.getAttributeClassMap());
    modelListBuilder.setS52Symbology(createSymbology(aDisplaySettings));
    return modelListBuilder;
  }

  /**
   * Creates a new TLcdS52GXYPainterProvider for the given display settings.
   * @param aDisplaySettings The display settings.
   * @return A new TLcdS52GXYPainterProvider for the given display settings.
   */
  public TLcdS52GXYPainterProvider createGXYPainterProvider(TLcdS52DisplaySettings aDisplaySettings) {
    TLcdS52GXYPainterProvider provider = new TLcdS52GXYPainterProvider(aDisplaySettings);
    provider.setS57ObjectClassMap(s57Configuration.getObjectClassMap());
    provider.setS57AttributeClassMap(s57Configuration.getAttributeClassMap());
    provider.setS57AttributeClassDescriptionMap(s57Configuration.getAttributeClassDescriptionMap());
    provider.setS52Symbology(createSymbology(aDisplaySettings));
    return provider;
  }

  /**
   * Creates a new layer factory for the given display settings.
   * @param aDisplaySettings The display settings.
   * @return A new layer factory for the given display settings.
   */
  public ILcdGXYLayerFactory createGXYLayerFactory(TLcdS52DisplaySettings aDisplaySettings) {
    return new LayerFactory(aDisplaySettings);
  }

  /**
   * Creates a new ordered model decoder for the given display settings.
   * Wraps the given S-57 model decoder to produce ordered models.
   * @param aS57ModelDecoder An S-57 model decoder.
   * @param aDisplaySettings The display settings.
   * @return A new ordered model decoder for the given display settings.
   */
  public ILcdModelDecoder createOrderedModelDecoder(ILcdModelDecoder aS57ModelDecoder, TLcdS52DisplaySettings aDisplaySettings) {
    // Each decoder gets its own model list builder, created here for the given display settings.
    return new OrderedModelDecoder(aS57ModelDecoder, createModelListBuilder(aDisplaySettings), aDisplaySettings);
  }

  /**
   * Decorates an S-57 decoder: it delegates source checks, display names and stream factories, and
   * wraps each decoded model in an ordered model.
   */
  private static class OrderedModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

    private ILcdModelDecoder modelDecoder;
    private TLcdS52ModelListBuilder modelListBuilder;
    private TLcdS52DisplaySettings displaySettings;

    public OrderedModelDecoder(ILcdModelDecoder aS57ModelDecoder, TLcdS52ModelListBuilder aS52ModelListBuilder, TLcdS52DisplaySettings aDisplaySettings) {
      modelDecoder = aS57ModelDecoder;
      modelListBuilder = aS52ModelListBuilder;
      displaySettings = aDisplaySettings;
    }

    public boolean canDecodeSource(String aSource) {
      return modelDecoder.canDecodeSource(aSource);
    }

    public ILcdModel decode(String aSource) throws IOException {
      ILcdModel model = modelDecoder.decode(aSource);
      // The ordered model built from the raw model decides the wrapper. A container result gets
      // the container wrapper. Either way the raw model is passed along with the ordered one.
      ILcdModel orderedModel = modelListBuilder.buildModelList(model);
      if (orderedModel instanceof ILcdModelContainer) {
        return new OrderedContainerModel(modelListBuilder, model, (ILcd2DBoundsIndexedModel) orderedModel, displaySettings);
      } else {
        return new OrderedModel(modelListBuilder, model, (ILcd2DBoundsIndexedModel) orderedModel, displaySettings);
      }
    }

    public String getDisplayName() {
      return modelDecoder.getDisplayName();
    }

    public ILcdInputStreamFactory getInputStreamFactory() {
      // This cast throws ClassCastException if the wrapped decoder is not input-stream-factory
      // capable.
      return ((ILcdInputStreamFactoryCapable) modelDecoder).getInputStreamFactory();
    }

    public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
      ((ILcdInputStreamFactoryCapable) modelDecoder).setInputStreamFactory(aInputStreamFactory);
    }
  }

  private TLcdS52ProductConfiguration(ELcdS57ProductType aProductType, boolean aAntiAliasing, double aScaleFactor) throws IOException {
    Properties properties = new Properties();
    // The product type names a properties resource. Its "symbology" entry is the source decoded
    // below.
    properties.load(new TLcdInputStreamFactory().createInputStream(aProductType.getConfigurationSourceName()));

    // The S-57 configuration must be loaded before the decoder is set up, because its object and
    // attribute class maps are needed to resolve the symbology.
    s57Configuration = TLcdS57ProductConfiguration.getInstance(aProductType);

    TLcdS52SymbologyDecoder symbologyDecoder = new TLcdS52SymbologyDecoder();
    symbologyDecoder.setS57ObjectClassMap(s57Configuration.getObjectClassMap());
    symbologyDecoder.setS57AttributeClassMap(s57Configuration.getAttributeClassMap());
    symbologyDecoder.setAntiAliasing(aAntiAliasing);
    symbologyDecoder.setScaleFactor(aScaleFactor);
    // The cast assumes this decoder returns a DecodedSymbology. Any other result fails here with
    // ClassCastException.
    symbology = (DecodedSymbology) symbologyDecoder.decodeS52Symbology(properties.getProperty("symbology"));
  }

  /**
   * An inner, non-static class, so its layers get painter providers and symbologies from this
   * configuration.
   */
  private class LayerFactory implements ILcdGXYLayerFactory {

    private TLcdS52DisplaySettings displaySettings;

    private LayerFactory(TLcdS52DisplaySettings aDisplaySettings) {
      displaySettings = aDisplaySettings;
    }

    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // Catalogue descriptors are tested first, so a descriptor that is both kinds gets a
      // catalogue layer.
      if (aModel.getModelDescriptor() instanceof TLcdS57CatalogueModelDescriptor) {
        return createCatalogueLayer(displaySettings, aModel);
      } else if (aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor) {
        return createS57Layer(displaySettings, aModel);
      }

      // Models with any other descriptor are not handled, and the caller gets null.
      return null;
    }

    private TLcdS52GXYCatalogueLayer createCatalogueLayer(TLcdS52DisplaySettings aDisplaySettings,
                                                                        ILcdModel aModel) {
      TLcdS52GXYCatalogueLayer layer = new TLcdS52GXYCatalogueLayer(aModel, aDisplaySettings);
      layer.setLabel(aModel.getModelDescriptor().getDisplayName());
      layer.setVisible(true);
      layer.setSelectable(true);
      layer.setEditable(false);
      layer.setLabeled(false);
      layer.setGXYPen(TLinS52MapSupport.createPen(aModel.getModelReference()));

      TLcdS52GXYPainterProvider painterProvider = createGXYPainterProvider(aDisplaySettings);
      layer.setGXYPainterProvider(painterProvider);
      // Only catalogue layers get their own symbology. S-57 layers get theirs through the painter
      // provider.
      layer.setS52Symbology(createSymbology(aDisplaySettings));
      return layer;
    }

    private TLcdS52GXYLayer createS57Layer(TLcdS52DisplaySettings aDisplaySettings,
                                                         ILcdModel aModel
    ) {
      TLcdS52GXYLayer layer = new TLcdS52GXYLayer(aModel, aDisplaySettings);
      layer.setLabel(aModel.getModelDescriptor().getDisplayName());
      layer.setVisible(true);
      layer.setSelectable(true);
      layer.setEditable(false);
      layer.setLabeled(false);
      layer.setGXYPen(TLinS52MapSupport.createPen(aModel.getModelReference()));

      TLcdS52GXYPainterProvider painterProvider = createGXYPainterProvider(aDisplaySettings);
      layer.setGXYPainterProvider(painterProvider);
      return layer;
    }
  }

  /**
   * Map key for shared instances. equals and hashCode must stay consistent, so both use the same
   * three fields.
   */
  private static class CacheKey {

    private final ELcdS57ProductType productType;
    private final boolean antiAliasing;
    private final double scaleFactor;

    private CacheKey(ELcdS57ProductType aProductType, boolean aAntiAliasing, double aScaleFactor) {
      productType = aProductType;
      antiAliasing = aAntiAliasing;
      scaleFactor = aScaleFactor;
    }

    @Override
    public boolean equals(Object aOther) {
      if (this == aOther) return true;
      if (aOther == null || getClass() != aOther.getClass()) return false;

      CacheKey that = (CacheKey) aOther;

      if (antiAliasing != that.antiAliasing) return false;
      // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
      // doubleToLongBits in hashCode.
      if (Double.compare(that.scaleFactor, scaleFactor) != 0) return false;
      if (productType != that.productType) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = productType != null ? productType.hashCode() : 0;
      result = 31 * result + (antiAliasing ? 1 : 0);
      long temp = Double.doubleToLongBits(scaleFactor);
      // Folds the 64 bits of the double into an int by XORing its high and low halves.
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      return result;
    }
  }
}
