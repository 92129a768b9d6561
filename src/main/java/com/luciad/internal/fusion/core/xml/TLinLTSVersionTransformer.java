/*
 * Converts LTS XML documents between twelve schema versions by building one data model per version
 * and registering custom object transformations for the adjacent version pairs where the default
 * type mapping does not suffice. The constructor hands the index-aligned namespace and schema
 * location arrays to the linear base class, sets up output prefixes and OGC filter support, and
 * then wraps selected default transformations. Each wrapper delegates to the default
 * transformation first and then patches the result, or returns null to drop the object. Each
 * wrapper builds its inverse in its own constructor and the inverse points back to it, so
 * getInverse().getInverse() returns the original instance. The raster asset metadata and raster
 * asset part wrappers share state through the "PixelDensity" key of the context map; the metadata
 * wrapper puts it before delegating and removes it in a finally block.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.format.gml31.model.TLcdGML31DataTypes;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.fusion.tilestore.metadata.TLfnResolution;
import com.luciad.internal.datamodel.transformation.TLinBasicTypeTransformations;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLAddToSchemaPoolAnnotation;
import com.luciad.internal.format.xml.versioning.TLinXMLLinearVersionTransformer;
import com.luciad.internal.fusion.core.TLinFixedPrefixXMLOutputFactory;
import com.luciad.internal.fusion.core.util.TLinCompositeModelReferenceCodec;
import com.luciad.internal.fusion.core.xml.TLinLTSConstants.LTS;
import com.luciad.internal.fusion.tilestore.metadata.TLinResolutionUtil;
import com.luciad.model.ILcdModelReference;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.ext.EntityResolver2;

public class TLinLTSVersionTransformer extends TLinXMLLinearVersionTransformer {

  /**
   * One namespace per LTS schema version; only their position in NAMESPACES, not these names,
   * tells the base class the version order.
   */
  private static final String NAMESPACE_1_0_0 = "http://www.luciad.com/lts/1.0.0";
  private static final String NAMESPACE_1_0_1 = "http://www.luciad.com/lts/1.0.1";
  private static final String NAMESPACE_1_0_2 = "http://www.luciad.com/lts/1.0.2";
  private static final String NAMESPACE_1_0_3 = "http://www.luciad.com/lts/1.0.3";
  private static final String NAMESPACE_1_0_4 = "http://www.luciad.com/lts/1.0.4";
  private static final String NAMESPACE_1_0_5 = "http://www.luciad.com/lts/1.0.5";
  private static final String NAMESPACE_1_0_6 = "http://www.luciad.com/lts/1.0.6";
  private static final String NAMESPACE_1_0_7 = "http://www.luciad.com/lts/1.0.7";
  private static final String NAMESPACE_1_0_8 = "http://www.luciad.com/lts/1.0.8";
  private static final String NAMESPACE_1_0_9 = "http://www.luciad.com/lts/1.0.9";
  private static final String NAMESPACE_1_1_0 = "http://www.luciad.com/lts/1.1.0";
  private static final String NAMESPACE_1_1_1 = "http://www.luciad.com/lts/1.1.1";

  /**
   * Classpath location of the schema for each version, paired by index with the namespace of the
   * same version.
   */
  private static final String SCHEMA_LOCATION_1_0_0 = "/fusion/lts/1.0.0/LuciadTileService.xsd";
  private static final String SCHEMA_LOCATION_1_0_1 = "/fusion/lts/1.0.1/LuciadTileService.xsd";
  private static final String SCHEMA_LOCATION_1_0_2 = "/fusion/lts/1.0.2/LuciadTileService.xsd";
  private static final String SCHEMA_LOCATION_1_0_3 = "/fusion/lts/1.0.3/LuciadTileService.xsd";
  private static final String SCHEMA_LOCATION_1_0_4 = "/fusion/lts/1.0.4/LuciadTileService.xsd";
  private static final String SCHEMA_LOCATION_1_0_5 = "/fusion/lts/1.0.5/LuciadTileService.xsd";
  private static final String SCHEMA_LOCATION_1_0_6 = "/fusion/lts/1.0.6/LuciadTileService.xsd";
  private static final String SCHEMA_LOCATION_1_0_7 = "/fusion/lts/1.0.7/LuciadTileService.xsd";
  private static final String SCHEMA_LOCATION_1_0_8 = "/fusion/lts/1.0.8/LuciadTileService.xsd";
  private static final String SCHEMA_LOCATION_1_0_9 = "/fusion/lts/1.0.9/LuciadTileService.xsd";
  private static final String SCHEMA_LOCATION_1_1_0 = "/fusion/lts/1.1.0/LuciadTileService.xsd";
  private static final String SCHEMA_LOCATION_1_1_1 = "/fusion/lts/1.1.1/LuciadTileService.xsd";

  /**
   * Versions from oldest to newest. This array must stay index-aligned with SCHEMA_LOCATIONS,
   * because entry i of both arrays describes the same version. A new version must be appended to
   * both arrays at the same position.
   */
  private static final String[] NAMESPACES = {
      NAMESPACE_1_0_0,
      NAMESPACE_1_0_1,
      NAMESPACE_1_0_2,
      NAMESPACE_1_0_3,
      NAMESPACE_1_0_4,
      NAMESPACE_1_0_5,
      NAMESPACE_1_0_6,
      NAMESPACE_1_0_7,
      NAMESPACE_1_0_8,
      NAMESPACE_1_0_9,
      NAMESPACE_1_1_0,
      NAMESPACE_1_1_1,
  };

  /**
   * Parallel to NAMESPACES: entry i is the schema for namespace i, so both arrays always have the
   * same length, twelve here.
   */
  private static final String[] SCHEMA_LOCATIONS = {
      SCHEMA_LOCATION_1_0_0,
      SCHEMA_LOCATION_1_0_1,
      SCHEMA_LOCATION_1_0_2,
      SCHEMA_LOCATION_1_0_3,
      SCHEMA_LOCATION_1_0_4,
      SCHEMA_LOCATION_1_0_5,
      SCHEMA_LOCATION_1_0_6,
      SCHEMA_LOCATION_1_0_7,
      SCHEMA_LOCATION_1_0_8,
      SCHEMA_LOCATION_1_0_9,
      SCHEMA_LOCATION_1_1_0,
      SCHEMA_LOCATION_1_1_1,
  };

  /**
   * Builds all version models through the base class and then customizes them. Every step below
   * reads getDataModelMap() or getTransformer(), which are only populated once super has run, so
   * none of them can move above the super call.
   */
  public TLinLTSVersionTransformer() {
    // The GML 3.1 data model is passed as an extra model next to the LTS versions.
    super(
        NAMESPACES,
        SCHEMA_LOCATIONS,
        TLinLTSEntityResolverFactory.createEntityResolver(),
        Collections.singletonList(TLcdGML31DataTypes.getDataModel()),
        true);

    // The single key is the part that every LTS namespace above shares, so this one entry is meant
    // to cover all twelve versions. The encoder then writes LTS elements with the "lts" prefix
    // through the fixed-prefix output factory.
    Map<String, String> prefixesByNamespacePrefix = new HashMap<String, String>(1);
    prefixesByNamespacePrefix.put("http://www.luciad.com/lts", "lts");
    getEncoder().setXMLOutputFactory(new TLinFixedPrefixXMLOutputFactory(prefixesByNamespacePrefix));

    // The OGC filter library is built on the OGC model from the data model map and is configured
    // on both the decoder and the encoder, so filter content is read and written the same way.
    TLinOGCFilterXMLLibrary filterXmlLibrary = new TLinOGCFilterXMLLibrary(getDataModelMap().get("http://www.opengis.net/ogc"));
    filterXmlLibrary.configureDecoder(getDecoder());
    filterXmlLibrary.configureEncoder(getEncoder());
    TLinXMLUtil.configureForS52DisplaySettings(getEncoder(), getDecoder());

    // PropertyNameType is mapped onto itself with an as-is transformation, so property name values
    // cross every version step unchanged instead of going through the default structural mapping.
    TLcdDataType propertyNameType = getDataModelMap().get("http://www.opengis.net/ogc")
        .getDeclaredType("PropertyNameType");
    getTransformer().getProvider().register(
        propertyNameType,
        propertyNameType,
        TLinBasicTypeTransformations.AS_IS_TRANSFORMATION
    );

    // From here on the pattern repeats: fetch the default transformation for a type pair, wrap it,
    // and register the wrapper for the same pair. The default is fetched before register is
    // called, so the wrapper holds the default rather than itself.
    TLcdDataType vectorAssetPartType101 = getDataModelMap().get("http://www.luciad.com/lts/1.0.1").getDeclaredType(
        TLinLTSConstants.LTS.Name.VectorAssetPartType.getLocalPart());
    TLcdDataType vectorAssetPartType102 = getDataModelMap().get("http://www.luciad.com/lts/1.0.2").getDeclaredType(
        TLinLTSConstants.LTS.Name.VectorAssetPartType.getLocalPart());
    // VectorAssetPartType from 1.0.1 to 1.0.2: the wrapper rewrites a scale denominator of 0 as
    // -1.
    ILcdObjectTransformation defaultVectorAssetPart101To102Transformation = getTransformer().getProvider().getObjectTransformation(vectorAssetPartType101, vectorAssetPartType102);
    ScaleDenominatorTransformation scaleDenominatorTransformation = new ScaleDenominatorTransformation(defaultVectorAssetPart101To102Transformation);
    getTransformer().getProvider().register(vectorAssetPartType101, vectorAssetPartType102, scaleDenominatorTransformation);

    // This is registered only on the inverse provider. Going down from 1.0.5 to 1.0.4, every
    // CoverageMetadataType object becomes null and is dropped. Going up keeps the default mapping.
    getTransformer().getInverse().getProvider().register(
        getDataModelMap().get("http://www.luciad.com/lts/1.0.5").getDeclaredType(
            TLinLTSConstants.LTS.Name.CoverageMetadataType.getLocalPart()),
        getDataModelMap().get("http://www.luciad.com/lts/1.0.4").getDeclaredType(
            TLinLTSConstants.LTS.Name.CoverageMetadataType.getLocalPart()),
        new NullTransformation()
    );

    // RasterCoverageMetadataType from 1.0.6 to 1.0.7: the wrapper fills in SamplingMode, which
    // 1.0.6 lacks.
    TLcdDataType rasterCoverageMetadataType106 = getDataModelMap().get("http://www.luciad.com/lts/1.0.6").getDeclaredType(
        TLinLTSConstants.LTS.Name.RasterCoverageMetadataType.getLocalPart());
    TLcdDataType rasterCoverageMetadataType107 = getDataModelMap().get("http://www.luciad.com/lts/1.0.7").getDeclaredType(
        TLinLTSConstants.LTS.Name.RasterCoverageMetadataType.getLocalPart());
    ILcdObjectTransformation defaultSamplingModeTransformationForRasterCoverageMetadata = getTransformer().getProvider().getObjectTransformation(rasterCoverageMetadataType106, rasterCoverageMetadataType107);
    SamplingModeTransformation samplingModeTransformationForRasterCoverageMetadata = new SamplingModeTransformation(defaultSamplingModeTransformationForRasterCoverageMetadata);
    getTransformer().getProvider().register(rasterCoverageMetadataType106, rasterCoverageMetadataType107, samplingModeTransformationForRasterCoverageMetadata);

    // RasterAssetPartType gets the same SamplingMode wrapper for the same 1.0.6 to 1.0.7 step,
    // through a separate instance around its own default.
    TLcdDataType rasterAssetPartType106 = getDataModelMap().get("http://www.luciad.com/lts/1.0.6").getDeclaredType(
        TLinLTSConstants.LTS.Name.RasterAssetPartType.getLocalPart());
    TLcdDataType rasterAssetPartType107 = getDataModelMap().get("http://www.luciad.com/lts/1.0.7").getDeclaredType(
        TLinLTSConstants.LTS.Name.RasterAssetPartType.getLocalPart());
    ILcdObjectTransformation defaultSamplingModeTransformationForRasterAssetPart = getTransformer().getProvider().getObjectTransformation(rasterAssetPartType106, rasterAssetPartType107);
    SamplingModeTransformation samplingModeTransformationForRasterAssetPart = new SamplingModeTransformation(defaultSamplingModeTransformationForRasterAssetPart);
    getTransformer().getProvider().register(rasterAssetPartType106, rasterAssetPartType107, samplingModeTransformationForRasterAssetPart);

    // RasterAssetPartType from 1.0.7 to 1.0.8: the wrapper turns a PixelDensity value into an
    // entry in the new Resolution list.
    TLcdDataType rasterAssetPartType108 = getDataModelMap().get("http://www.luciad.com/lts/1.0.8").getDeclaredType(
        TLinLTSConstants.LTS.Name.RasterAssetPartType.getLocalPart());
    ILcdObjectTransformation defaultResolutionTransformationForRasterAssetPart = getTransformer().getProvider().getObjectTransformation(rasterAssetPartType107, rasterAssetPartType108);
    ResolutionTransformation resolutionTransformationForRasterAssetPart = new ResolutionTransformation(defaultResolutionTransformationForRasterAssetPart);
    getTransformer().getProvider().register(rasterAssetPartType107, rasterAssetPartType108, resolutionTransformationForRasterAssetPart);

    // RasterAssetMetadataType from 1.0.7 to 1.0.8. This wrapper publishes the metadata-level
    // PixelDensity in the context, which the part wrapper registered above reads as a fallback.
    TLcdDataType rasterAssetMetadataType107 = getDataModelMap().get("http://www.luciad.com/lts/1.0.7").getDeclaredType(
        TLinLTSConstants.LTS.Name.RasterAssetMetadataType.getLocalPart());
    TLcdDataType rasterAssetMetadataType108 = getDataModelMap().get("http://www.luciad.com/lts/1.0.8").getDeclaredType(
        TLinLTSConstants.LTS.Name.RasterAssetMetadataType.getLocalPart());
    ILcdObjectTransformation defaultRasterAssetMetadataTransformation107To108 = getTransformer().getProvider().getObjectTransformation(rasterAssetMetadataType107, rasterAssetMetadataType108);
    RasterAssetMetadataTransformation resolutionTransformationForRasterAssetMetadata = new RasterAssetMetadataTransformation(defaultRasterAssetMetadataTransformation107To108);
    getTransformer().getProvider().register(rasterAssetMetadataType107, rasterAssetMetadataType108, resolutionTransformationForRasterAssetMetadata);

    // The default is taken from the inverse provider and the wrapper is registered there too, so
    // its transform method runs in the 1.0.8 to 1.0.7 direction. Its getInverse, used going up, is
    // a plain pass-through.
    TLcdDataType rasterCoverageMetadataType108 = getDataModelMap().get("http://www.luciad.com/lts/1.0.8").getDeclaredType(
        TLinLTSConstants.LTS.Name.RasterCoverageMetadataType.getLocalPart());
    ILcdObjectTransformation defaultRasterCoverageMetadataTransformation108To107 = getTransformer().getInverse().getProvider().getObjectTransformation(rasterCoverageMetadataType108, rasterCoverageMetadataType107);
    RasterCoverageMetadataTransformation rasterCoverageMetadataTransformation108To107 = new RasterCoverageMetadataTransformation(defaultRasterCoverageMetadataTransformation108To107);
    getTransformer().getInverse().getProvider().register(rasterCoverageMetadataType108, rasterCoverageMetadataType107, rasterCoverageMetadataTransformation108To107);

    // GeoReferenceType from 1.0.8 to 1.0.9: the reference string is re-encoded from the 1.0.8
    // codec format into the 1.0.9 format.
    TLcdDataType geoReferenceType108 = getDataModelMap().get("http://www.luciad.com/lts/1.0.8").getDeclaredType(
        TLinLTSConstants.LTS.Name.GeoReferenceType.getLocalPart());
    TLcdDataType geoReferenceType109 = getDataModelMap().get("http://www.luciad.com/lts/1.0.9").getDeclaredType(
        TLinLTSConstants.LTS.Name.GeoReferenceType.getLocalPart());
    ILcdObjectTransformation defaultGeoReferenceTransformation108To109 = getTransformer().getProvider().getObjectTransformation(geoReferenceType108, geoReferenceType109);
    GeoReferenceTransformation geoReferenceTransformation108To109 = new GeoReferenceTransformation(defaultGeoReferenceTransformation108To109);
    getTransformer().getProvider().register(geoReferenceType108, geoReferenceType109, geoReferenceTransformation108To109);

    // RasterCoverageMetadataType from 1.0.9 to 1.1.0: coverage metadata whose Type is MULTIVALUED
    // is dropped.
    TLcdDataType rasterCoverageMetadataType109 = getDataModelMap().get("http://www.luciad.com/lts/1.0.9").getDeclaredType(
        TLinLTSConstants.LTS.Name.RasterCoverageMetadataType.getLocalPart());
    TLcdDataType rasterCoverageMetadataType110 = getDataModelMap().get("http://www.luciad.com/lts/1.1.0").getDeclaredType(
        TLinLTSConstants.LTS.Name.RasterCoverageMetadataType.getLocalPart());
    ILcdObjectTransformation defaultRasterCoverageMetadataTransformation109To110 = getTransformer().getProvider().getObjectTransformation(rasterCoverageMetadataType109, rasterCoverageMetadataType110);
    MultiValuedCoverageMetadataTransformation rasterCoverageMetadataTransformation109To110 = new MultiValuedCoverageMetadataTransformation(defaultRasterCoverageMetadataTransformation109To110);
    getTransformer().getProvider().register(rasterCoverageMetadataType109, rasterCoverageMetadataType110, rasterCoverageMetadataTransformation109To110);

    // RasterAssetMetadataType from 1.0.9 to 1.1.0: asset metadata whose Type is MULTIVALUED is
    // dropped in the same way.
    TLcdDataType rasterAssetMetadataType109 = getDataModelMap().get("http://www.luciad.com/lts/1.0.9").getDeclaredType(
        TLinLTSConstants.LTS.Name.RasterAssetMetadataType.getLocalPart());
    TLcdDataType rasterAssetMetadataType110 = getDataModelMap().get("http://www.luciad.com/lts/1.1.0").getDeclaredType(
        TLinLTSConstants.LTS.Name.RasterAssetMetadataType.getLocalPart());
    ILcdObjectTransformation defaultRasterAssetMetadataTransformation109To110 = getTransformer().getProvider().getObjectTransformation(rasterAssetMetadataType109, rasterAssetMetadataType110);
    MultiValuedAssetMetadataTransformation rasterAssetMetadataTransformation109To110 = new MultiValuedAssetMetadataTransformation(defaultRasterAssetMetadataTransformation109To110);
    getTransformer().getProvider().register(rasterAssetMetadataType109, rasterAssetMetadataType110, rasterAssetMetadataTransformation109To110);
  }

  /**
   * Constructs a TLinLTSVersionTransformer for the given data models.
   *
   * @param aDataModelPublicIds The public ids of the data models.
   * @param aDataModelSystemIds The system ids of the data models.
   * @param aEntityResolver2    The entity resolver to use.
   */
  protected TLinLTSVersionTransformer(String[] aDataModelPublicIds, String[] aDataModelSystemIds,
                                      EntityResolver2 aEntityResolver2) {
    // Only the base setup runs for the given models. None of the prefix, filter library,
    // PropertyNameType or version-specific registrations of the public constructor are made here.
    super(aDataModelPublicIds, aDataModelSystemIds, aEntityResolver2, Collections.singletonList(TLcdGML31DataTypes.getDataModel()), true);
  }

  /**
   * Hook that receives a mapping and two models. It reacts only when the pair is exactly 1.0.3 to
   * 1.0.4 and leaves the mapping of every other pair untouched.
   */
  @Override
  protected void configureSpecialCases(TLcdDataModelMapping aMapping, TLcdDataModel aModel1, TLcdDataModel aModel2) {
    // BoundingShape of 1.0.3 became ClippingShape in 1.0.4
    if (aModel1.getName().equals(NAMESPACE_1_0_3) &&
        aModel2.getName().equals(NAMESPACE_1_0_4)) {
      // Going up, the BoundingShape value of AssetMetadataType is carried into the renamed
      // ClippingShape property.
      aMapping.mapType(aModel1.getDeclaredType("AssetMetadataType"))
              .mapProperty("BoundingShape", "ClippingShape");
      // The inverse mapping gets the reverse rename, so going from 1.0.4 down to 1.0.3 puts
      // ClippingShape back into BoundingShape.
      aMapping.getInverse().mapType(aModel2.getDeclaredType("AssetMetadataType"))
              .mapProperty("ClippingShape", "BoundingShape");

      // The renamed properties also have differently named types, so these two types are paired
      // explicitly as well.
      aMapping.mapType(
          aModel1.getDeclaredType("AssetMetadataType_BoundingShape"),
          aModel2.getDeclaredType("AssetMetadataType_ClippingShape"));
    }
  }

  /**
   * Registers an extra data model and those of its dependencies whose names are not yet in the
   * data model map. The model itself is configured unconditionally, so calling this twice for the
   * same model rebuilds it and replaces its map entry. Dependencies that are already present, such
   * as the LTS versions, keep their existing entries.
   */
  public void configure(TLcdDataModel aDataModel) {
    configureDataModel(aDataModel);

    for (TLcdDataModel dependency : aDataModel.getDependencies()) {
      if (!getDataModelMap().containsKey(dependency.getName())) {
        configureDataModel(dependency);
      }
    }
  }

  private void configureDataModel(TLcdDataModel aDataModel) {
    // Only the presence of this annotation counts; its contents are not read.
    boolean addToSchemaPool = aDataModel.getAnnotation(TLinXMLAddToSchemaPoolAnnotation.class) != null;
    // A fresh model is built from the name and schema location instead of using aDataModel itself.
    // The model must carry a TLcdXMLSchemaTypeMappingAnnotation, because its schema location is
    // read unconditionally.
    TLcdDataModel genericDataModel = buildDataModel(
        aDataModel.getName(),
        aDataModel.<TLcdXMLSchemaTypeMappingAnnotation>getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class).getSchemaLocation(),
        addToSchemaPool);
    // Once the model is stored under its name, a later configure call finds it and skips it when
    // it appears as a dependency.
    getDataModelMap().put(genericDataModel.getName(), genericDataModel);
    getEncoder().configure(genericDataModel);
    getDecoder().configure(genericDataModel);

    // The model is mapped onto itself and the mapping is installed on the transformer, so objects
    // of this model have a transformation onto their own types.
    TLcdDataModelMapping mapping = new TLcdDataModelMapping(genericDataModel, genericDataModel);
    mapping.configure(getTransformer());
  }

  /**
   * Returns null for every input, which drops the object, and serves as its own inverse. It is
   * used only for CoverageMetadataType going from 1.0.5 to 1.0.4.
   */
  private static class NullTransformation implements ILcdObjectTransformation {
    @Override
    public Object transform(Object aObject, Map<Object, Object> aContext) {
      return null;
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return this;
    }
  }

  /**
   * Maps a scale denominator of 0 to -1 going to the 1.0.2 schema, and -1 back to 0 in the inverse direction.
   */
  private static class ScaleDenominatorTransformation implements ILcdObjectTransformation {
    /**
     * The default 1.0.1 to 1.0.2 transformation, which does the structural copy.
     */
    private final ILcdObjectTransformation delegate;
    private final ScaleDenominatorInverseTransformation inverse;

    /**
     * The inverse wraps the delegate's inverse and gets this instance, so the pair stays linked in
     * both directions.
     */
    public ScaleDenominatorTransformation(ILcdObjectTransformation aDelegate) {
      delegate = aDelegate;
      inverse = new ScaleDenominatorInverseTransformation(aDelegate.getInverse(), this);
    }

    @Override
    public Object transform(Object aObject, Map<Object, Object> aContext) {
      // The delegate copies the object first; only the copy is adjusted. ScaleDenominator must
      // hold a value, because it is unboxed to int.
      ILcdDataObject transformedObject = (ILcdDataObject) delegate.transform(aObject, aContext);
      int scaleDenominator = (Integer) transformedObject.getValue(LTS.Name.ScaleDenominator.getLocalPart());
      // Example: 0 becomes -1, while 50000 or -1 stays as it is.
      if (scaleDenominator == 0) {
        // Map scale denominator 0 to -1
        transformedObject.setValue(LTS.Name.ScaleDenominator.getLocalPart(), -1);
      }
      return transformedObject;
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return inverse;
    }

    /**
     * Handles the 1.0.2 to 1.0.1 direction around the delegate's inverse and returns the forward
     * wrapper as its inverse.
     */
    private static class ScaleDenominatorInverseTransformation implements ILcdObjectTransformation {
      private final ILcdObjectTransformation delegate;
      private final ScaleDenominatorTransformation owner;

      public ScaleDenominatorInverseTransformation(ILcdObjectTransformation aDelegate, ScaleDenominatorTransformation aInverse) {
        delegate = aDelegate;
        owner = aInverse;
      }

      @Override
      public Object transform(Object aObject, Map<Object, Object> aContext) {
        // Unlike the forward direction, the result is cast to TLcdDataObject.
        TLcdDataObject transformedObject = (TLcdDataObject) delegate.transform(aObject, aContext);
        int scaleDenominator = (Integer) transformedObject.getValue(LTS.Name.ScaleDenominator.getLocalPart());
        // Example: -1 becomes 0, so 0 survives a round trip as 0 to -1 to 0. A 1.0.1 value of -1
        // goes up as -1 and comes back as 0.
        if (scaleDenominator == -1) {
          transformedObject.setValue(LTS.Name.ScaleDenominator.getLocalPart(), 0);
        }
        return transformedObject;
      }

      @Override
      public ILcdObjectTransformation getInverse() {
        return owner;
      }
    }
  }

  /**
   * SamplingMode does not exist in 1.0.6, add "Area"
   */
  private static class SamplingModeTransformation implements ILcdObjectTransformation {
    /**
     * Default 1.0.6 to 1.0.7 transformation for either the coverage metadata or the asset part
     * type, depending on the instance.
     */
    private final ILcdObjectTransformation delegate;
    private final SamplingModeInverseTransformation inverse;

    public SamplingModeTransformation(ILcdObjectTransformation aDelegate) {
      delegate = aDelegate;
      inverse = new SamplingModeInverseTransformation(aDelegate.getInverse(), this);
    }

    @Override
    public Object transform(Object aObject, Map<Object, Object> aContext) {
      TLcdDataObject transformedObject = (TLcdDataObject) delegate.transform(aObject, aContext);
      // Every result gets "Area", overwriting whatever the delegate produced, because 1.0.6 input
      // has no SamplingMode to carry over.
      transformedObject.setValue(LTS.Name.SamplingMode.getLocalPart(), "Area");
      return transformedObject;
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return inverse;
    }

    /**
     * Downgrade direction with no SamplingMode handling of its own. Whatever happens to the field
     * is left entirely to the delegate.
     */
    private static class SamplingModeInverseTransformation implements ILcdObjectTransformation {
      private final ILcdObjectTransformation delegate;
      private final SamplingModeTransformation owner;

      public SamplingModeInverseTransformation(ILcdObjectTransformation aDelegate, SamplingModeTransformation aInverse) {
        delegate = aDelegate;
        owner = aInverse;
      }

      @Override
      public Object transform(Object aObject, Map<Object, Object> aContext) {
        return delegate.transform(aObject, aContext);
      }

      @Override
      public ILcdObjectTransformation getInverse() {
        return owner;
      }
    }
  }

  /**
   * Helper method to add given resolution to a RasterAssetPart data object.
   *
   * @param aResolution  the resolution to add
   * @param aDataObject108 the data object representing the LTS 1.0.8 RasterAssetPartType
   */
  private static void addResolution(TLfnResolution aResolution, ILcdDataObject aDataObject108) {
    // The ResolutionType is looked up in the data model of the target object, so the new entry
    // belongs to the same LTS version as the part it is added to.
    ILcdDataObject xmlResolution = aDataObject108.getDataType()
                                                 .getDataModel()
                                                 .getDeclaredType(LTS.Type.ResolutionType.getIdentifier().getTypeName().getLocalPart())
                                                 .newInstance();
    // x and y are copied straight from the TLfnResolution.
    xmlResolution.setValue(LTS.Name.x_unqual.getLocalPart(), aResolution.getX());
    xmlResolution.setValue(LTS.Name.y_unqual.getLocalPart(), aResolution.getY());
    @SuppressWarnings("unchecked")
    List<ILcdDataObject> xmlResolutions = (List<ILcdDataObject>) aDataObject108.getValue(LTS.Name.Resolution.getLocalPart());
    xmlResolutions.add(xmlResolution);
  }

  /**
   * Resolution from LTS version >=1.0.8.
   */
  private static class ResolutionTransformation implements ILcdObjectTransformation {
    /**
     * Default 1.0.7 to 1.0.8 RasterAssetPartType transformation.
     */
    private final ILcdObjectTransformation delegate;
    private final ResolutionInverseTransformation inverse;

    public ResolutionTransformation(ILcdObjectTransformation aDelegate) {
      delegate = aDelegate;
      inverse = new ResolutionInverseTransformation(aDelegate.getInverse(), this);
    }

    @Override
    public Object transform(Object aObject, Map<Object, Object> aContext) {
      // The density is read from the 1.0.7 source before the delegate runs. If neither the part
      // nor the context holds PixelDensity, no resolution is added. The context value exists only
      // while RasterAssetMetadataTransformation is transforming the enclosing metadata.
      ILcdDataObject assetPart107 = (ILcdDataObject) aObject;
      // Prefer PixelDensity on RasterAssetPart level before using one from RasterAssetMetadata
      Number pixelDensity = (Number) (assetPart107.hasValue("PixelDensity") ? assetPart107.getValue(
          "PixelDensity") : aContext.get("PixelDensity"));

      // Runs after pixelDensity was read from the 1.0.7 source, because the 1.0.8 result no longer
      // carries PixelDensity to read.
      TLcdDataObject transformedObject = (TLcdDataObject) delegate.transform(aObject, aContext);
      if (pixelDensity != null) {
        // The conversion from density to resolution is done by TLinResolutionUtil. The result goes
        // into the copy's Resolution list through addResolution.
        addResolution(TLinResolutionUtil.resolutionFromPixelDensity(pixelDensity.doubleValue()), transformedObject);
      }
      return transformedObject;
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return inverse;
    }

    private static class ResolutionInverseTransformation implements ILcdObjectTransformation {
      private final ILcdObjectTransformation delegate;
      private final ResolutionTransformation owner;

      public ResolutionInverseTransformation(ILcdObjectTransformation aDelegate, ResolutionTransformation aInverse) {
        delegate = aDelegate;
        owner = aInverse;
      }

      @Override
      public Object transform(Object aObject, Map<Object, Object> aContext) {
        // Downgrade: every entry of the 1.0.8 Resolution list is turned into a TLfnResolution, the
        // highest one is chosen, and it is converted back into a single PixelDensity. The other
        // entries are not carried into 1.0.7.
        ILcdDataObject assetPart108 = (ILcdDataObject) aObject;
        @SuppressWarnings("unchecked")
        List<ILcdDataObject> xmlResolutions = (List<ILcdDataObject>) assetPart108.getValue(LTS.Name.Resolution.getLocalPart());
        // The x and y values are read as Number and widened to double, so any numeric type stored
        // in the data object is accepted.
        List<TLfnResolution> resolutions = new ArrayList<>(xmlResolutions.size());
        for (ILcdDataObject xmlResolution : xmlResolutions) {
          resolutions.add(new TLfnResolution(
              ((Number) xmlResolution.getValue(LTS.Name.x_unqual.getLocalPart())).doubleValue(),
              ((Number) xmlResolution.getValue(LTS.Name.y_unqual.getLocalPart())).doubleValue()));
        }

        TLfnResolution highestResolution = TLinResolutionUtil.findHighestResolution(resolutions);
        double pixelDensity = TLinResolutionUtil.resolutionToPixelDensity(highestResolution);
        // The density is computed from the source before the delegate runs and is then written
        // onto the copy, overwriting any PixelDensity value the delegate set.
        TLcdDataObject transformedObject = (TLcdDataObject) delegate.transform(aObject, aContext);
        // Set PixelDensity on the RasterAssetPart from the highest resolution
        transformedObject.setValue("PixelDensity", pixelDensity);
        return transformedObject;
      }

      @Override
      public ILcdObjectTransformation getInverse() {
        return owner;
      }
    }
  }

  /**
   * GeoReference codec map has changed. This transformation rewrites the GeoReference code.
   */
  private static class GeoReferenceTransformation implements ILcdObjectTransformation {
    /**
     * The delegate does the structural 1.0.8 to 1.0.9 copy; only the "value" string is rewritten
     * afterwards.
     */
    private final ILcdObjectTransformation delegate;
    private final ILcdObjectTransformation inverse;
    /**
     * Reads and writes reference strings in the 1.0.8 form; it also supplies the encoding value
     * that the inverse writes.
     */
    private TLinCompositeModelReferenceCodec codec108To109 = TLinCompositeModelReferenceCodec.create108To109();
    /**
     * Reads and writes reference strings in the 1.0.9 form.
     */
    private final TLinCompositeModelReferenceCodec codec109 = TLinCompositeModelReferenceCodec.create("1.0.9");

    private GeoReferenceTransformation(ILcdObjectTransformation aDelegate) {
      delegate = aDelegate;
      inverse = new GeoReferenceInverseTransformation(aDelegate.getInverse(), this);
    }

    @Override
    public Object transform(Object aObject, Map<Object, Object> aContext) {
      ILcdDataObject geoReference109 = (ILcdDataObject) delegate.transform(aObject, aContext);

      // The copy still holds the 1.0.8 string. It is parsed into a model reference and formatted
      // again with the 1.0.9 codec.
      String referenceString108 = (String) geoReference109.getValue("value");
      try {
        ILcdModelReference reference = codec108To109.parseModelReference(referenceString108);
        String referenceString109 = codec109.formatModelReference(reference);
        geoReference109.setValue("value", referenceString109);
        return geoReference109;
      } catch (ParseException e) {
        throw new IllegalArgumentException("Parsing failed for reference: " + referenceString108, e);
      } catch (IllegalArgumentException e) {
        throw new IllegalArgumentException("Formatting failed for reference: " + referenceString108, e);
      }
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return inverse;
    }

    /**
     * Non-static inner class, so it uses the codecs of its enclosing instance, with their roles
     * reversed.
     */
    private class GeoReferenceInverseTransformation implements ILcdObjectTransformation {
      private final ILcdObjectTransformation delegate;
      private final ILcdObjectTransformation inverse;

      GeoReferenceInverseTransformation(ILcdObjectTransformation aDelegate, ILcdObjectTransformation aInverse) {
        delegate = aDelegate;
        inverse = aInverse;
      }

      @Override
      public Object transform(Object aObject, Map<Object, Object> aContext) {
        ILcdDataObject geoReference108 = (ILcdDataObject) delegate.transform(aObject, aContext);

        String referenceString109 = (String) geoReference108.getValue("value");
        try {
          // Parses with the 1.0.9 codec and formats with the 1.0.8 one. It also sets "encoding"
          // from the 1.0.8 codec, a value that the forward direction does not touch.
          ILcdModelReference reference = codec109.parseModelReference(referenceString109);
          String referenceString108 = codec108To109.formatModelReference(reference);
          geoReference108.setValue("value", referenceString108);
          String encoding = codec108To109.getReferenceEncoding(reference);
          geoReference108.setValue("encoding", encoding);
          return geoReference108;
        } catch (ParseException e) {
          // Uses the same error wrapping as the forward direction, reporting the 1.0.9 string.
          throw new IllegalArgumentException("Parsing failed for reference: " + referenceString109, e);
        } catch (IllegalArgumentException e) {
          throw new IllegalArgumentException("Formatting failed for reference: " + referenceString109, e);
        }
      }

      @Override
      public ILcdObjectTransformation getInverse() {
        return inverse;
      }
    }
  }

  /**
   * RasterAssetMetadata of LTS versions >=1.0.8 has dedicated RasterAssetPartType and Resolution.
   */
  private static class RasterAssetMetadataTransformation implements ILcdObjectTransformation {
    /**
     * Default 1.0.7 to 1.0.8 RasterAssetMetadataType transformation.
     */
    private final ILcdObjectTransformation delegate;
    private final ILcdObjectTransformation inverse;

    public RasterAssetMetadataTransformation(ILcdObjectTransformation aDelegate) {
      delegate = aDelegate;
      inverse = new RasterAssetMetadataInverseTransformation(aDelegate.getInverse(), this);
    }

    @Override
    public Object transform(Object aObject, Map<Object, Object> aContext) {
      ILcdDataObject assetMetadata107 = (ILcdDataObject) aObject;

      // Stays null when the metadata has no PixelDensity. In that case nothing is put in the
      // context and no asset part is replaced after the delegate runs.
      Number pixelDensity = null;
      if (assetMetadata107.hasValue("PixelDensity")) {
        pixelDensity = (Number) assetMetadata107.getValue("PixelDensity");
        // Published before the delegate runs, so each RasterAssetPart transformed inside the
        // delegate can fall back to this metadata-level density.
        aContext.put("PixelDensity", pixelDensity);
      }

      // The finally block removes the key even if the delegate throws, so the density never
      // reaches later transformations that share the same context map.
      try {
        TLcdDataObject transformedObject = (TLcdDataObject) delegate.transform(aObject, aContext);

        // After the copy, each plain AssetPartType entry is replaced by a RasterAssetPartType
        // carrying the metadata resolution. Raster parts were already handled by
        // ResolutionTransformation during the delegate call.
        if (pixelDensity != null) {
          TLfnResolution resolution = TLinResolutionUtil.resolutionFromPixelDensity(pixelDensity.doubleValue());
          @SuppressWarnings("unchecked")
          List<ILcdDataObject> xmlAssetParts = (List<ILcdDataObject>) transformedObject.getValue(LTS.Name.AssetPart.getLocalPart());
          // An index loop is used so entries can be replaced in place with set. The list size
          // never changes, so count is read once.
          for (int i = 0, count = xmlAssetParts.size(); i != count; ++i) {
            ILcdDataObject xmlAssetPart = xmlAssetParts.get(i);
            // The type's name must be exactly AssetPartType. Parts of any other type, including
            // raster parts, are left as they are.
            if (xmlAssetPart.getDataType().getName().equals(LTS.Type.AssetPartType.getIdentifier().getTypeName().getLocalPart())) {
              ILcdDataObject xmlRasterAssetPart = xmlAssetPart.getDataType()
                                                              .getDataModel()
                                                              .getDeclaredType(LTS.Type.RasterAssetPartType.getIdentifier().getTypeName().getLocalPart())
                                                              .newInstance();
              // Every property of the plain part's type is copied to the new raster instance
              // before the resolution is added.
              for (TLcdDataProperty property : xmlAssetPart.getDataType().getProperties()) {
                xmlRasterAssetPart.setValue(property, xmlAssetPart.getValue(property));
              }
              addResolution(resolution, xmlRasterAssetPart);
              xmlAssetParts.set(i, xmlRasterAssetPart);
            }
          }
        }

        return transformedObject;
      } finally {
        aContext.remove("PixelDensity");
      }
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return inverse;
    }

    private static class RasterAssetMetadataInverseTransformation implements ILcdObjectTransformation {
      private final ILcdObjectTransformation delegate;
      private final RasterAssetMetadataTransformation owner;

      public RasterAssetMetadataInverseTransformation(ILcdObjectTransformation aDelegate, RasterAssetMetadataTransformation aInverse) {
        delegate = aDelegate;
        owner = aInverse;
      }

      @Override
      public Object transform(Object aObject, Map<Object, Object> aContext) {
        // Downgrade from 1.0.8 to 1.0.7: metadata whose Type is RASTER is dropped by returning
        // null.
        ILcdDataObject assetMetadata108 = (ILcdDataObject) aObject;

        if (assetMetadata108.hasValue("Type") &&
            "RASTER".equals(assetMetadata108.getValue("Type"))) {
          return null;
        }

        // Otherwise "RASTER" is removed from SupportedCoverageType on the 1.0.8 source object
        // itself, before the delegate copies it.
        if (assetMetadata108.hasValue("SupportedCoverageType")) {
          @SuppressWarnings("unchecked")
          Iterator<String> supportedCoverageType = ((Collection<String>) assetMetadata108.getValue(
              "SupportedCoverageType")).iterator();
          // Removing through the iterator deletes every "RASTER" occurrence while iterating,
          // without a concurrent modification error. Example: [RASTER, IMAGE] becomes [IMAGE].
          while (supportedCoverageType.hasNext()) {
            if ("RASTER"
                               .equals(supportedCoverageType.next())) {
              supportedCoverageType.remove();
            }
          }
        }

        // PixelDensity is not restored here; parts get it back through
        // ResolutionInverseTransformation.
        return delegate.transform(aObject, aContext);
      }

      @Override
      public ILcdObjectTransformation getInverse() {
        return owner;
      }
    }
  }

  /**
   * Drops RasterCoverageMetadata of type RASTER when going from LTS 1.0.8 back to 1.0.7.
   */
  private static class RasterCoverageMetadataTransformation implements ILcdObjectTransformation {
    /**
     * Default 1.0.8 to 1.0.7 transformation, since this wrapper is registered on the inverse
     * provider.
     */
    private final ILcdObjectTransformation delegate;
    private final ILcdObjectTransformation inverse;

    public RasterCoverageMetadataTransformation(ILcdObjectTransformation aDelegate) {
      delegate = aDelegate;
      inverse = new RasterCoverageMetadataInverseTransformation(aDelegate.getInverse(), this);
    }

    @Override
    public Object transform(Object aObject, Map<Object, Object> aContext) {
      ILcdDataObject coverageMetadata108 = (ILcdDataObject) aObject;

      // A null return drops the metadata. Any other Type value, or no Type at all, is passed to
      // the delegate unchanged.
      if (coverageMetadata108.hasValue("Type") &&
          "RASTER".equals(coverageMetadata108.getValue("Type"))) {
        return null;
      }

      return delegate.transform(aObject, aContext);
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return inverse;
    }

    /**
     * Runs in the 1.0.7 to 1.0.8 direction and only delegates.
     */
    private static class RasterCoverageMetadataInverseTransformation implements ILcdObjectTransformation {
      private final ILcdObjectTransformation delegate;
      private final RasterCoverageMetadataTransformation owner;

      public RasterCoverageMetadataInverseTransformation(ILcdObjectTransformation aDelegate, RasterCoverageMetadataTransformation aInverse) {
        delegate = aDelegate;
        owner = aInverse;
      }

      @Override
      public Object transform(Object aObject, Map<Object, Object> aContext) {
        return delegate.transform(aObject, aContext);
      }

      @Override
      public ILcdObjectTransformation getInverse() {
        return owner;
      }
    }
  }

  /**
   * Drops RasterCoverageMetadata of type MULTIVALUED when going from LTS 1.0.9 to 1.1.0.
   */
  private static class MultiValuedCoverageMetadataTransformation implements ILcdObjectTransformation {
    private final ILcdObjectTransformation delegate;
    private final ILcdObjectTransformation inverse;

    public MultiValuedCoverageMetadataTransformation(ILcdObjectTransformation aDelegate) {
      delegate = aDelegate;
      inverse = new MultiValuedCoverageMetadataInverseTransformation(aDelegate.getInverse(), this);
    }

    @Override
    public Object transform(Object aObject, Map<Object, Object> aContext) {
      // Forward 1.0.9 to 1.1.0 step.
      ILcdDataObject coverageMetadata109 = (ILcdDataObject) aObject;

      // The Type property is looked up on the object's own data type, and hasValue and getValue
      // use that property object.
      TLcdDataProperty coverageTypeProperty = coverageMetadata109.getDataType().getProperty(LTS.Name.Type.getLocalPart());
      // Only the exact string "MULTIVALUED" triggers the drop; an unset Type is passed to the
      // delegate.
      if (coverageMetadata109.hasValue(coverageTypeProperty) &&
          "MULTIVALUED".equals(coverageMetadata109.getValue(coverageTypeProperty))) {
        // Drop the metadata if MULTIVALUED is set as the CoverageType
        return null;
      }

      return delegate.transform(aObject, aContext);
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return inverse;
    }

    /**
     * Runs from 1.1.0 back to 1.0.9 and only delegates, so nothing is added back.
     */
    private static class MultiValuedCoverageMetadataInverseTransformation implements ILcdObjectTransformation {
      private final ILcdObjectTransformation delegate;
      private final MultiValuedCoverageMetadataTransformation owner;

      public MultiValuedCoverageMetadataInverseTransformation(ILcdObjectTransformation aDelegate, MultiValuedCoverageMetadataTransformation aInverse) {
        delegate = aDelegate;
        owner = aInverse;
      }

      @Override
      public Object transform(Object aObject, Map<Object, Object> aContext) {
        return delegate.transform(aObject, aContext);
      }

      @Override
      public ILcdObjectTransformation getInverse() {
        return owner;
      }
    }
  }

  /**
   * Drops RasterAssetMetadata of type MULTIVALUED when going from LTS 1.0.9 to 1.1.0.
   */
  private static class MultiValuedAssetMetadataTransformation implements ILcdObjectTransformation {
    private final ILcdObjectTransformation delegate;
    private final ILcdObjectTransformation inverse;

    public MultiValuedAssetMetadataTransformation(ILcdObjectTransformation aDelegate) {
      delegate = aDelegate;
      inverse = new MultiValuedAssetMetadataInverseTransformation(aDelegate.getInverse(), this);
    }

    @Override
    public Object transform(Object aObject, Map<Object, Object> aContext) {
      // Forward 1.0.9 to 1.1.0 step for asset metadata, using the same Type check as the coverage
      // metadata wrapper.
      ILcdDataObject assetMetadata109 = (ILcdDataObject) aObject;

      TLcdDataProperty assetTypeProperty = assetMetadata109.getDataType().getProperty(LTS.Name.Type.getLocalPart());
      // Only the exact string "MULTIVALUED" drops the asset metadata; other values go through the
      // delegate.
      if (assetMetadata109.hasValue(assetTypeProperty) &&
          "MULTIVALUED".equals(assetMetadata109.getValue(assetTypeProperty))) {
        // Drop the metadata if MULTIVALUED is set as the asset type
        return null;
      }

      return delegate.transform(aObject, aContext);
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return inverse;
    }

    /**
     * Runs from 1.1.0 back to 1.0.9 and only delegates.
     */
    private static class MultiValuedAssetMetadataInverseTransformation implements ILcdObjectTransformation {
      private final ILcdObjectTransformation delegate;
      private final MultiValuedAssetMetadataTransformation owner;

      public MultiValuedAssetMetadataInverseTransformation(ILcdObjectTransformation aDelegate, MultiValuedAssetMetadataTransformation aInverse) {
        delegate = aDelegate;
        owner = aInverse;
      }

      @Override
      public Object transform(Object aObject, Map<Object, Object> aContext) {
        return delegate.transform(aObject, aContext);
      }

      @Override
      public ILcdObjectTransformation getInverse() {
        return owner;
      }
    }
  }

}
