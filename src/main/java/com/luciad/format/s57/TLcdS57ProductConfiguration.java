package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdCompositeModelDecoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TLcdS57ProductConfiguration {

  private ELcdS57ProductType productType;

  /**
   * Holds one configuration per product type for the life of the class; entries are never removed.
   * Access is guarded by synchronizing on the map itself.
   */
  private static final Map<ELcdS57ProductType, TLcdS57ProductConfiguration> instanceCache = new HashMap<ELcdS57ProductType, TLcdS57ProductConfiguration>(1);

  private TLcdS57AttributeClassMap attributeClassMap;
  private TLcdS57ObjectClassMap objectClassMap;
  private TLcdS57AttributeClassDescriptionMap attributeClassDescriptionMap;
  private TLcdS57ObjectClassDescriptionMap objectClassDescriptionMap;

  /**
   * Returns a new instance of a TLcdS57ProductConfiguration for the given S-57 product type.
   *
   * @param aProductType the type of product for which to load configuration.
   * @return a new TLcdS57ProductConfiguration instance for the given type.
   * @throws IOException if there is a problem with loading the configuration.
   */
  public static TLcdS57ProductConfiguration newInstance(ELcdS57ProductType aProductType) throws IOException {
    // Unlike getInstance, every call reloads the configuration and shares nothing with the cache.
    return new TLcdS57ProductConfiguration(aProductType);
  }

  /**
   * Returns a cached instance of a TLcdS57ProductConfiguration for the given S-57 product type.
   *
   * @param aProductType the type of product for which to load configuration.
   * @return a cached TLcdS57ProductConfiguration instance for the given type.
   */
  public static TLcdS57ProductConfiguration getInstance(ELcdS57ProductType aProductType) {
    // Lookup and creation happen under one lock, so concurrent first calls for a type build a
    // single instance.
    synchronized (instanceCache) {
      TLcdS57ProductConfiguration s57ProductConfiguration = instanceCache.get(aProductType);
      if (s57ProductConfiguration == null) {
        try {
          s57ProductConfiguration = new TLcdS57ProductConfiguration(aProductType);
          instanceCache.put(aProductType, s57ProductConfiguration);
        } catch (IOException e) {
          // A load failure is rethrown unchecked and nothing is cached, so a later call for the
          // same type tries to load again.
          throw new IllegalStateException(e);
        }
      }
      return s57ProductConfiguration;
    }
  }

  public ELcdS57ProductType getProductType() {
    return productType;
  }

  public TLcdS57ObjectClassMap getObjectClassMap() {
    return objectClassMap;
  }

  public TLcdS57AttributeClassMap getAttributeClassMap() {
    return attributeClassMap;
  }

  public TLcdS57ObjectClassDescriptionMap getObjectClassDescriptionMap() {
    return objectClassDescriptionMap;
  }

  public TLcdS57AttributeClassDescriptionMap getAttributeClassDescriptionMap() {
    return attributeClassDescriptionMap;
  }

  public TLcdDataModel getDataModel() {
    // The data model is the one owned by the object class map.
    return objectClassMap.getDataModel();
  }

  /**
   * Creates a composite model decoder, containing a {@link TLcdS57ModelDecoder} and a {@link
   * TLcdS57CatalogueModelDecoder} model decoder.
   *
   * @return a new composite decoder containing a S-57 model decoder, and a catalogue model decoder.
   */
  public ILcdModelDecoder createCompositeModelDecoder() {
    // Each call builds fresh decoders that share this configuration's class maps. The S-57 decoder
    // is listed before the catalogue decoder.
    TLcdCompositeModelDecoder compositeModelDecoder = new TLcdCompositeModelDecoder(new ILcdModelDecoder[]{createModelDecoder(), createCatalogueModelDecoder()});
    compositeModelDecoder.setDisplayName("S-57");
    return compositeModelDecoder;
  }

  /**
   * Creates a new model decoder for S-57 features, initializing it with the object class map and
   * attribute class map of this configuration.
   *
   * @return a new model decoder for S-57 features.
   */
  public TLcdS57ModelDecoder createModelDecoder() {
    TLcdS57ModelDecoder decoder = new TLcdS57ModelDecoder();
    decoder.setObjectClassMap(objectClassMap);
    decoder.setAttributeClassMap(attributeClassMap);
    return decoder;
  }

  /**
   * Creates a new model encoder for the product type of this configuration.
   *
   * @return a new model encoder for S-57 features.
   */
  public TLcdS57ModelEncoder createModelEncoder() {
    TLcdS57ModelEncoder encoder = new TLcdS57ModelEncoder(productType);
    return encoder;
  }

  /**
   * Creates a new catalogue model decoder for S-57 charts, using a model decoder created by
   * {@link #createModelDecoder()}.
   *
   * @return a new catalogue model decoder for S-57 charts.
   */
  public TLcdS57CatalogueModelDecoder createCatalogueModelDecoder() {
    TLcdS57CatalogueModelDecoder decoder = new TLcdS57CatalogueModelDecoder(createModelDecoder());
    // Weakly referenced loading is the default here; TLcdS57UnifiedModelDecoder switches its
    // copies to soft references.
    decoder.setLoadingPolicy(TLcdS57CatalogueModelDecoder.LoadingPolicy.WEAK_REFERENCED);
    return decoder;
  }

  /**
   * Creates a new TLcdS57ProductConfiguration using the given information.
   *
   * @param aProductType the type of product for which to load configuration.
   * @throws IOException if there is a problem with loading the configuration.
   */
  private TLcdS57ProductConfiguration(ELcdS57ProductType aProductType) throws IOException {
    productType = aProductType;

    Properties properties = new Properties();
    // The product type names a properties file whose entries give the sources of the four maps.
    properties.load(new TLcdInputStreamFactory().createInputStream(aProductType.getConfigurationSourceName()));
    attributeClassDescriptionMap = new TLcdS57AttributeClassDescriptionMap(properties.getProperty("attributeClassDescriptionMap"));
    objectClassDescriptionMap = new TLcdS57ObjectClassDescriptionMap(properties.getProperty("objectClassDescriptionMap"));

    TLcdS57AttributeClassMapDecoder attributeClassMapDecoder = new TLcdS57AttributeClassMapDecoder();
    attributeClassMap = attributeClassMapDecoder.decodeS57AttributeClassMap(properties.getProperty("attributeClassMap"));

    // Built last, because its decoder is given the attribute class map and both description maps,
    // so those must already be loaded.
    TLcdS57ObjectClassMapDecoder objectClassMapDecoder = new TLcdS57ObjectClassMapDecoder();
    objectClassMapDecoder.setAttributeClassMap(attributeClassMap);
    objectClassMapDecoder.setAttributeClassDescriptionMap(attributeClassDescriptionMap);
    objectClassMapDecoder.setObjectClassDescriptionMap(objectClassDescriptionMap);
    objectClassMap = objectClassMapDecoder.decodeS57ObjectClassMap(properties.getProperty("objectClassMap"));
  }
}
