/*
 * Loads the LTS schema data models for versions 1.0.0 to 1.1.1 and configures how objects are
 * converted between neighbouring versions. The public constructor first lets the superclass build
 * the models from the bundled schemas, with GML 3.1 as a shared dependency. It then adjusts the
 * encoder and decoder. Finally, for selected type pairs, it registers wrappers that each delegate
 * to the transformation the provider already returned for that pair. configureMapping and
 * registerModel override superclass hooks, and appendTilePoint builds tile points for the
 * pixel-density wrappers. Downgrading the dropped type from 1.0.5 to 1.0.4 is mapped to
 * NullTransformation, so such objects become null.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.format.gml31.model.Gml31DataTypes;
import com.luciad.format.xml.bind.schema.annotation.SchemaAnnotation;
import com.luciad.fusion.tilestore.descriptor.Resolution;
import com.luciad.internal.datamodel.transformation.Transformations;
import com.luciad.internal.format.xml.bind.schema.annotation.ClientModeAnnotation;
import com.luciad.internal.format.xml.schema.SchemaDataModelSet;
import com.luciad.internal.fusion.core.PrefixXmlOutputFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.ext.EntityResolver2;

public class LtsDataModelSet extends SchemaDataModelSet {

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

  private static final String SCHEMA_1_0_0 = "/fusion/lts/1.0.0/LuciadTileService.xsd";
  private static final String SCHEMA_1_0_1 = "/fusion/lts/1.0.1/LuciadTileService.xsd";
  private static final String SCHEMA_1_0_2 = "/fusion/lts/1.0.2/LuciadTileService.xsd";
  private static final String SCHEMA_1_0_3 = "/fusion/lts/1.0.3/LuciadTileService.xsd";
  private static final String SCHEMA_1_0_4 = "/fusion/lts/1.0.4/LuciadTileService.xsd";
  private static final String SCHEMA_1_0_5 = "/fusion/lts/1.0.5/LuciadTileService.xsd";
  private static final String SCHEMA_1_0_6 = "/fusion/lts/1.0.6/LuciadTileService.xsd";
  private static final String SCHEMA_1_0_7 = "/fusion/lts/1.0.7/LuciadTileService.xsd";
  private static final String SCHEMA_1_0_8 = "/fusion/lts/1.0.8/LuciadTileService.xsd";
  private static final String SCHEMA_1_0_9 = "/fusion/lts/1.0.9/LuciadTileService.xsd";
  private static final String SCHEMA_1_1_0 = "/fusion/lts/1.1.0/LuciadTileService.xsd";
  private static final String SCHEMA_1_1_1 = "/fusion/lts/1.1.1/LuciadTileService.xsd";

  /**
   * Listed oldest to newest, in step with SCHEMA_LOCATIONS: the entry at each index of one array
   * names the same version as the entry at that index of the other.
   */
  private static final String[] NAMESPACES = {
          NAMESPACE_1_0_0
          , NAMESPACE_1_0_1
          , NAMESPACE_1_0_2
          , NAMESPACE_1_0_3
          , NAMESPACE_1_0_4
          , NAMESPACE_1_0_5
          , NAMESPACE_1_0_6
          , NAMESPACE_1_0_7
          , NAMESPACE_1_0_8
          , NAMESPACE_1_0_9
          , NAMESPACE_1_1_0
          , NAMESPACE_1_1_1
  };

  private static final String[] SCHEMA_LOCATIONS = {
          SCHEMA_1_0_0
          , SCHEMA_1_0_1
          , SCHEMA_1_0_2
          , SCHEMA_1_0_3
          , SCHEMA_1_0_4
          , SCHEMA_1_0_5
          , SCHEMA_1_0_6
          , SCHEMA_1_0_7
          , SCHEMA_1_0_8
          , SCHEMA_1_0_9
          , SCHEMA_1_1_0
          , SCHEMA_1_1_1
  };

  /**
   * Order matters here. Every lookup below reads models that the super call loaded. Each wrapper
   * also fetches the provider's transformation for its type pair before registering itself for
   * that same pair, so it wraps what the provider returned before that registration.
   */
  public LtsDataModelSet() {
    super(
            NAMESPACES,
            SCHEMA_LOCATIONS,
            LtsSchemaResolver.createEntityResolver(),
            Collections.singletonList(Gml31DataTypes.getDataModel()),
            true);

    // Add the LTS namespace prefix to the output factory
    Map<String, String> prefixMap = new HashMap<>(1);
    // Only the unversioned LTS base URI is mapped, to the prefix "lts"; matching it against
    // versioned namespaces is left to PrefixXmlOutputFactory.
    prefixMap.put("http://www.luciad.com/lts", "lts");
    getEncoder().setOutputFactory(new PrefixXmlOutputFactory(prefixMap));

    // The OGC model is not among NAMESPACES, so it must already be present in getDataModels as a
    // loaded dependency; the PropertyNameType lookup below dereferences the same entry.
    PropertyNameConfigurator propertyNameConfigurator = new PropertyNameConfigurator(
            (TLcdDataModel) getDataModels().get("http://www.opengis.net/ogc"));
    propertyNameConfigurator.configureDecoder(getDecoder());
    propertyNameConfigurator.configureEncoder(getEncoder());

    CoverageUtils.registerSchemas(getEncoder(), getDecoder());

    TLcdDataType propertType = ((TLcdDataModel) getDataModels().get("http://www.opengis.net/ogc")).getDeclaredType("PropertyNameType");
    // Registers PropertyNameType onto itself with the identity transformation, so values of that
    // type pass between versions unchanged.
    getTransformation().getProvider().register(propertType, propertType, Transformations.IDENTITY);

    //1.0.1
    TLcdDataType dataType1 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_1)).getDeclaredType(SchemaQNames.INDEXED_TYPE.getLocalPart());
    // This is the first wrapper registration, and the pattern repeats below: fetch the provider's
    // transformation for a type pair, wrap it, and register the wrapper for the same pair. Here
    // the indexed type from 1.0.1 to 1.0.2 goes through IndexShiftTransformation.
    TLcdDataType dataType2 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_2)).getDeclaredType(SchemaQNames.INDEXED_TYPE.getLocalPart());
    ILcdObjectTransformation sourceTransformation = getTransformation().getProvider().getObjectTransformation(
            dataType1
            , dataType2);
    IndexShiftTransformation transformation = new IndexShiftTransformation(
            sourceTransformation);
    getTransformation().getProvider().register(
            dataType1
            , dataType2
            , transformation);

    //1.0.5
    getTransformation().getInverse().getProvider().register(
            ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_5)).getDeclaredType(SchemaQNames.DROPPED_TYPE.getLocalPart())
            , ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_4)).getDeclaredType(SchemaQNames.DROPPED_TYPE.getLocalPart())
            , new NullTransformation());

    //1.0.7
    dataType1 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_6)).getDeclaredType(SchemaQNames.RASTER_COVERAGE.getLocalPart());
    // dataType1 now holds the 1.0.6 RasterCoverage type. RasterCoverage, and RasterAssetPart after
    // it, each get an AreaTypeTransformation for the 1.0.6 to 1.0.7 step. dataType1, dataType2 and
    // sourceTransformation are reused for each pair, so every block must register before they are
    // reassigned.
    dataType2 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_7)).getDeclaredType(SchemaQNames.RASTER_COVERAGE.getLocalPart());
    sourceTransformation = getTransformation().getProvider().getObjectTransformation(
            dataType1
            , dataType2);
    AreaTypeTransformation areaTransformation = new AreaTypeTransformation(
            sourceTransformation);
    getTransformation().getProvider().register(
            dataType1
            , dataType2
            , areaTransformation);


    //1.0.7
    dataType1 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_6)).getDeclaredType(SchemaQNames.RASTER_ASSET_PART.getLocalPart());
    dataType2 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_7)).getDeclaredType(SchemaQNames.RASTER_ASSET_PART.getLocalPart());
    sourceTransformation = getTransformation().getProvider().getObjectTransformation(
            dataType1
            , dataType2);
    areaTransformation = new AreaTypeTransformation(
            sourceTransformation);
    getTransformation().getProvider().register(
            dataType1
            , dataType2
            , areaTransformation);

    //1.0.8
    dataType1 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_7)).getDeclaredType(SchemaQNames.RASTER_ASSET_PART.getLocalPart());
    // From 1.0.7 to 1.0.8, each RasterAssetPart gets a tile point derived from its PixelDensity.
    // When the part has none, PixelDensityToTilePoints falls back on the density that the metadata
    // wrapper registered next places in the context.
    dataType2 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_8)).getDeclaredType(SchemaQNames.RASTER_ASSET_PART.getLocalPart());

    sourceTransformation = getTransformation().getProvider().getObjectTransformation(
            dataType1
            , dataType2);
    PixelDensityToTilePoints downgrade = new PixelDensityToTilePoints(
            sourceTransformation);
    getTransformation().getProvider().register(
            dataType1
            , dataType2
            , downgrade);

    //raster-asset-metadata
    TLcdDataType rasterAssetMetadata7 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_7)).getDeclaredType(SchemaQNames.RASTER_ASSET_METADATA.getLocalPart());
    TLcdDataType rasterAssetMetadata8 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_8)).getDeclaredType(SchemaQNames.RASTER_ASSET_METADATA.getLocalPart());
    sourceTransformation = getTransformation().getProvider().getObjectTransformation(
            rasterAssetMetadata7
            , rasterAssetMetadata8);
    // PixelDensityTransformation puts the metadata's PixelDensity into the shared context while
    // its delegate runs and removes it in a finally block; this is what lets asset parts converted
    // during that call fall back on it. It also swaps plain asset parts in the result for raster
    // asset parts carrying a tile point. Its inverse, RasterFilterTransformation, drops RASTER
    // entries when downgrading.
    PixelDensityTransformation downgradeDensity =
            new PixelDensityTransformation(sourceTransformation);
    getTransformation().getProvider().register(
            rasterAssetMetadata7
            , rasterAssetMetadata8
            , downgradeDensity);

    TLcdDataType rasterCoverage7 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_7)).getDeclaredType(SchemaQNames.RASTER_COVERAGE.getLocalPart());
    TLcdDataType rasterCoverage8 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_8)).getDeclaredType(SchemaQNames.RASTER_COVERAGE.getLocalPart());
    // Registered on the inverse provider with the 1.0.8 type as source, so this wrapper acts only
    // when downgrading RasterCoverage from 1.0.8 to 1.0.7.
    sourceTransformation = getTransformation().getInverse().getProvider().getObjectTransformation(
            rasterCoverage8
            , rasterCoverage7);
    RasterExcludingTransformation removePixelDensity =
            new RasterExcludingTransformation(sourceTransformation);
    getTransformation().getInverse().getProvider().register(
            rasterCoverage8
            , rasterCoverage7
            , removePixelDensity);

    //1.0.9
    dataType1 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_8)).getDeclaredType(SchemaQNames.MODEL_REFERENCE.getLocalPart());
    dataType2 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_9)).getDeclaredType(SchemaQNames.MODEL_REFERENCE.getLocalPart());

    sourceTransformation = getTransformation().getProvider().getObjectTransformation(
            dataType1
            , dataType2);
    // From 1.0.8 to 1.0.9 the model reference string is re-encoded. The inverse that
    // ReferenceTransformation builds re-encodes it back and also sets the encoding name when
    // downgrading.
    ReferenceTransformation changeRefEncoding =
            new ReferenceTransformation(sourceTransformation);
    getTransformation().getProvider().register(
            dataType1
            , dataType2
            , changeRefEncoding);

    // 1.1.0
    TLcdDataType rasterCoverage9 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_9)).getDeclaredType(SchemaQNames.RASTER_COVERAGE.getLocalPart());
    TLcdDataType rasterCoverage11 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_1_0)).getDeclaredType(SchemaQNames.RASTER_COVERAGE.getLocalPart());
    sourceTransformation = getTransformation().getProvider().getObjectTransformation(
            rasterCoverage9
            , rasterCoverage11);
    // rasterCoverage11 holds the 1.1.0 type; RasterCoverageTransformation wraps the 1.0.9-to-1.1.0
    // coverage conversion.
    RasterCoverageTransformation addMinMax = new RasterCoverageTransformation(
            sourceTransformation);
    getTransformation().getProvider().register(
            rasterCoverage9
            , rasterCoverage11
            , addMinMax);

    // The variable rasterAssetMetadata8 is reused here for the 1.0.9 metadata type.
    rasterAssetMetadata8 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_0_9)).getDeclaredType(SchemaQNames.RASTER_ASSET_METADATA.getLocalPart());
    TLcdDataType rasterAssetMetadata11 = ((TLcdDataModel) getDataModels().get(NAMESPACE_1_1_0)).getDeclaredType(SchemaQNames.RASTER_ASSET_METADATA.getLocalPart());
    sourceTransformation = getTransformation().getProvider().getObjectTransformation(
            rasterAssetMetadata8
            , rasterAssetMetadata11);
    // The 1.0.9-to-1.1.0 metadata conversion returns null for any source whose type element is
    // "MULTIVALUED". The reverse direction goes through PassThroughTransformation, which has no
    // such check.
    MultivaluedFilterTransformation filterMultivalues =
            new MultivaluedFilterTransformation(sourceTransformation);
    getTransformation().getProvider().register(
            rasterAssetMetadata8
            , rasterAssetMetadata11
            , filterMultivalues);

  }

  /**
   * Loads the given namespaces and schemas with the same GML 3.1 dependency. It skips all the
   * prefix, property-name, coverage-schema and transformation setup that the public constructor
   * performs.
   */
  protected LtsDataModelSet(
          String[] aNamespace,
          String[] aSchemaLocation,
          EntityResolver2 aResolver) {
    super(
            aNamespace,
            aSchemaLocation,
            aResolver,
            Collections.singletonList(Gml31DataTypes.getDataModel()),
            true);
  }

  @Override
  protected void configureMapping(TLcdDataModelMapping aMapping, TLcdDataModel a, TLcdDataModel b) {
    // Only the 1.0.3-to-1.0.4 pair is customised; every other pair is left untouched here.
    if (a.getName().equals(NAMESPACE_1_0_3) && b.getName().equals(NAMESPACE_1_0_4)) {
      // The forward mapping renames BoundingShape to ClippingShape on AssetMetadataType and the
      // inverse mapping renames it back, so a round trip restores the 1.0.3 name.
      aMapping.mapType(a.getDeclaredType("AssetMetadataType")).
              mapProperty("BoundingShape", "ClippingShape");

      aMapping.getInverse().mapType(b.getDeclaredType("AssetMetadataType")).
              mapProperty("ClippingShape", "BoundingShape");

      //using the complex sub types too
      aMapping.mapType(a.getDeclaredType("AssetMetadataType_BoundingShape"), b.getDeclaredType("AssetMetadataType_ClippingShape"));
    }
  }

  @Override
  public void registerModel(TLcdDataModel aModel) {
    // The model itself is always rebuilt and stored, overwriting any entry under its name. Its
    // dependencies are then checked by name, one level deep, and only the absent ones are added.
    addModel(aModel);
    // Register the dependencies that are not registered yet
    Set<TLcdDataModel> deps = aModel.getDependencies();
    for (TLcdDataModel dep : deps) {
      if (!getDataModels().containsKey(dep.getName())) {
        addModel(dep);
      }
    }
  }

  private void addModel(TLcdDataModel aModel) {
    // A model counts as client mode whenever it carries a ClientModeAnnotation at all; the
    // annotation's content is not read.
    boolean clientMode = aModel.getAnnotation(ClientModeAnnotation.class) != null;

    SchemaAnnotation annotation = aModel.getAnnotation(SchemaAnnotation.class);

    // The model is recreated from the schema in its SchemaAnnotation rather than stored as passed
    // in, so a model without that annotation fails here with a NullPointerException.
    TLcdDataModel model = createDataModel(aModel.getName(), annotation.getSchema(), clientMode);
    getDataModels().put(
            model.getName(),
            model);
    getEncoder().addDataModel(model);
    getDecoder().addDataModel(model);

    // the mapping of a model onto itself is the identity
    TLcdDataModelMapping identity = new TLcdDataModelMapping(model, model);
    // Done after the model is added to the encoder and decoder; the self-mapping is configured on
    // the shared transformation so conversions within this model have a route.
    identity.configure(getTransformation());
  }

  /**
   * Builds a tile point from the resolution's x and y and appends it to the list held under the
   * RESOLUTION property. The point uses the TILE_POINT type declared in the same data model as
   * resolutionElement, so it matches that element's schema version. The list must already exist
   * and is changed in place.
   */
  static void appendTilePoint(Resolution resolution, ILcdDataObject resolutionElement) {
    ILcdDataObject tilePoint = resolutionElement.getDataType()
            .getDataModel()
            .getDeclaredType(SchemaTypes.TILE_POINT.getType().getName().getLocalPart())
            .newInstance();

    tilePoint.setValue(SchemaQNames.UNQUALIFIED_X.getLocalPart(), resolution.getX());
    tilePoint.setValue(SchemaQNames.UNQUALIFIED_Y.getLocalPart(), resolution.getY());

    List<ILcdDataObject> tilePoints = (List<ILcdDataObject>) resolutionElement.getValue(SchemaQNames.RESOLUTION.getLocalPart());
    tilePoints.add(tilePoint);
  }

}
