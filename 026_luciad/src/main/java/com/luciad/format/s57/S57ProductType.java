/*
 * Loads and holds the catalogues for one S57Variant and builds decoders and encoders configured
 * with them. The constructor reads a properties file named by the variant, then builds description
 * lookups, the attribute class map and, from those, the object class catalog. getInstance caches
 * one instance per variant, while open always loads anew. Decoders created later share these maps
 * instead of reloading them.
 */
package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdCompositeModelDecoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class S57ProductType {

  /**
   * Static and shared by all threads; its only use is inside synchronized (instances).
   */
  private static final Map<S57Variant, S57ProductType> instances = new HashMap<S57Variant, S57ProductType>(1);

  private S57Variant productType;
  private AttributeClassMap attributeClassMap;
  private S57FeatureTypeCatalog objectClassMap;
  private ResourceNameLookup attributeClassDescriptions;
  private ResourceBundleNameProvider objectClassDescriptions;

  /**
   * Creates an instance of S57ProductType that is not cached.
   *
   * @param productType the product type
   * @return the S57ProductType
   * @throws IOException
   */
  public static S57ProductType open(S57Variant productType) throws IOException {
    return new S57ProductType(productType);
  }

  /**
   * Return a cached S57ProductType instance for the given product type,
   * creating it when it is not cached yet.
   *
   * @param productType the product type
   * @return the S57ProductType
   * @throws IllegalStateException if the product type could not be read
   */
  public static S57ProductType getInstance(S57Variant productType) {
    // Locking the whole lookup and create means two threads asking for the same variant load it
    // once; a failed load is not stored, so a later call retries.
    synchronized (instances) {
      S57ProductType result = instances.get(productType);
      if (result == null) {
        try {
          result = new S57ProductType(productType);
          instances.put(productType, result);
        } catch (IOException e) {
          // Only IOException is wrapped; an IllegalStateException from the profile check passes
          // through unchanged.
          throw new IllegalStateException(e);
        }
      }
      return result;
    }
  }

  public S57Variant getProductType() {
    return productType;
  }


  public S57FeatureTypeCatalog getObjectClassMap() {
    return objectClassMap;
  }

  public AttributeClassMap getAttributeClassMap() {
    return attributeClassMap;
  }

  public ResourceBundleNameProvider getObjectClassDescriptions() {
    return objectClassDescriptions;
  }

  public ResourceNameLookup getAttributeClassDescriptions() {
    return attributeClassDescriptions;
  }

  public TLcdDataModel getDataModel() {
    return objectClassMap.getDataModel();
  }

  public ILcdModelDecoder createCompositeDecoder() {
    // The S-57 decoder comes first and the catalogue decoder second, each built fresh from this
    // instance's maps.
    TLcdCompositeModelDecoder s57Decoder = new TLcdCompositeModelDecoder(new ILcdModelDecoder[]{createS57Decoder(), createCatalogueDecoder()});
    s57Decoder.setDisplayName("S-57");
    return s57Decoder;
  }

  public TLcdS57ModelDecoder createS57Decoder() {
    TLcdS57ModelDecoder modelDecoder = new TLcdS57ModelDecoder();
    modelDecoder.setObjectClassMap(objectClassMap);
    modelDecoder.setAttributeMap(attributeClassMap);
    return modelDecoder;
  }

  public TLcdS57ModelEncoder createEncoder() {
    return new TLcdS57ModelEncoder(productType);
  }

  public TLcdS57CatalogueModelDecoder createCatalogueDecoder() {
    // The catalogue decoder wraps its own new S-57 decoder and is set to the weak-referenced
    // loading policy.
    TLcdS57CatalogueModelDecoder catDecoder = new TLcdS57CatalogueModelDecoder(createS57Decoder());
    catDecoder.setLoadingPolicy(ReferenceType.WEAK_REFERENCED);
    return catDecoder;
  }

  private S57ProductType(S57Variant productType) throws IOException {
    this.productType = productType;
    Properties props = new Properties();
    // Properties.getProperty returns null for an absent key, and that null is passed straight to
    // the readers below.
    props.load(new TLcdInputStreamFactory().createInputStream(productType.getPropertiesPath()));
    attributeClassDescriptions = new ResourceNameLookup(props.getProperty("attributeClassDescriptionMap"));
    objectClassDescriptions = new ResourceBundleNameProvider(props.getProperty("objectClassDescriptionMap"));
    AttributeClassMapReader attributeClassMapReader = new AttributeClassMapReader();
    attributeClassMap = attributeClassMapReader.read(props.getProperty("attributeClassMap"));
    // The catalog reader needs the attribute map and both description lookups, so those are built
    // first.
    TLcdS57FeatureTypeCatalogReader catalogReader = new TLcdS57FeatureTypeCatalogReader();
    catalogReader.setAttributeCatalog(attributeClassMap);
    catalogReader.setLocalizer(attributeClassDescriptions);
    catalogReader.setDisplayNames(objectClassDescriptions);
    objectClassMap = catalogReader.load(props.getProperty("objectClassMap"));
    // Compared by identity: the loaded catalog's profile must be this exact variant, otherwise
    // construction fails and nothing is cached.
    if (objectClassMap.getProfile() != productType) {
      throw new IllegalStateException("Product type of object class map doesn't correspond: " + "expected " + productType + " but got " + objectClassMap.getProfile() + " for " + props.getProperty("objectClassMap"));
    }
  }
}
