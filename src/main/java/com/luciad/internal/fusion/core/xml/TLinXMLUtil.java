package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.util.TLcdXMLEntityResolver;
import com.luciad.internal.datamodel.transformation.TLinBasicTypeTransformations;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataModelBuilderAccessor;
import com.luciad.internal.fusion.core.TLinConstants;
import com.luciad.internal.fusion.core.model.TLinLTSCoverageMetadata;
import com.luciad.internal.fusion.util.DataModels;
import com.luciad.internal.fusion.util.OptionalComponents;
import com.luciad.internal.ogc.se.model11.TLinSE11DataTypes;
import com.luciad.internal.ogc.sld.xml.TLinSLDEntityResolverFactory;
import com.luciad.ogc.sld.model.TLcdSEDataTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility methods to deal with the XML standards.
 */
public final class TLinXMLUtil {

  /**
   * S52 data models built from the bundled schemas, used when the ECDIS components are not available.
   */
  private static final class S52DataModels {

    /**
     * Holder class: Java runs its static block only on first access to these fields, so the
     * bundled schemas are parsed only on the paths taken when the ECDIS components are
     * unavailable.
     */
    private static final TLcdDataModel s52DataModel;
    private static final TLcdDataModel s52SLDDataModel;
    private static final TLcdDataModel s52SLDSuperDataModel;

    static {
      // One entity resolver is shared by all three builders below.
      TLcdXMLEntityResolver entityResolver = TLinSLDEntityResolverFactory.createEntityResolver();

      // S52
      TLcdXMLDataModelBuilder s52DataModelBuilder = new TLcdXMLDataModelBuilder();
      TLinXMLDataModelBuilderAccessor.getAccessor().setAddToSchemaPool(s52DataModelBuilder, true);
      ClassLoader classLoader = TLinXMLUtil.class.getClassLoader();
      s52DataModelBuilder.setEntityResolver(entityResolver);
      // getResource returns null for a missing schema, and the toString call then fails this
      // static block with ExceptionInInitializerError; later accesses get NoClassDefFoundError.
      s52DataModel = s52DataModelBuilder.createDataModel(
          "http://www.luciad.com/ecdis/s52/1.0",
          classLoader.getResource("com/luciad/format/s52/s52.xsd").toString()
      );

      // S52-SLD
      TLcdDataModel sldDataModel = TLinSE11DataTypes.getDataModel();
      // Builds on s52DataModel and the SE 1.1 model, so s52DataModel must be created first.
      TLcdXMLDataModelBuilder s52SLDDataModelBuilder = new TLcdXMLDataModelBuilder(s52DataModel, sldDataModel);
      TLinXMLDataModelBuilderAccessor.getAccessor().setAddToSchemaPool(s52SLDDataModelBuilder, true);
      s52SLDDataModelBuilder.setEntityResolver(entityResolver);
      s52SLDDataModel = s52SLDDataModelBuilder.createDataModel(
          "http://www.luciad.com/ecdis/s52-sld/1.0",
          classLoader.getResource("com/luciad/format/s52/s52-sld.xsd").toString()
      );

      // S52-SLD-SUPER
      TLcdXMLDataModelBuilder s52SLDSuperDataModelBuilder = new TLcdXMLDataModelBuilder(TLcdSEDataTypes.getDataModel());
      // The super model builds on the SE data model, unlike the S52-SLD model, which builds on the
      // SE 1.1 model.
      TLinXMLDataModelBuilderAccessor.getAccessor().setAddToSchemaPool(s52SLDSuperDataModelBuilder, true);
      s52SLDSuperDataModelBuilder.setEntityResolver(entityResolver);
      s52SLDSuperDataModel = s52SLDSuperDataModelBuilder.createDataModel(
          "http://www.luciad.com/ecdis/s52-sld/super/1.0",
          classLoader.getResource("com/luciad/internal/format/s52/s52-sld-super.xsd").toString()
      );
    }

  }

  /**
   * Sized by the number of versions, since each version adds one entry to each map.
   */
  private static final Map<String, String> ltsVersionByNamespace = new HashMap<String, String>(TLinConstants.LTS_VERSIONS.length);
  private static final Map<String, String> ltsNamespaceByVersion = new HashMap<String, String>(TLinConstants.LTS_VERSIONS.length);

  private static final Map<String, String> lfsVersionByNamespace = new HashMap<String, String>(TLinConstants.LFS_VERSIONS.length);
  private static final Map<String, String> lfsNamespaceByVersion = new HashMap<String, String>(TLinConstants.LFS_VERSIONS.length);

  /**
   * A map: namespace to the data model namespace of the same type
   */
  public static final Map<String, String> DATA_MODEL_NAMES_BY_NAMESPACE = new HashMap<String, String>(
      TLinConstants.LTS_VERSIONS.length +
      TLinConstants.LFS_VERSIONS.length);

  static {
    //Build the maps to keep the LTS/LFS version of each namespace and vice-versa
    for (String version : TLinConstants.LTS_VERSIONS) {
      String namespace = "http://www.luciad.com/lts/" + version;
      ltsVersionByNamespace.put(namespace, version);
      ltsNamespaceByVersion.put(version, namespace);
      // Every LTS namespace, whatever its version, maps to the same 1.1.1 data model name.
      DATA_MODEL_NAMES_BY_NAMESPACE.put(namespace, "http://www.luciad.com/lts/1.1.1");
    }
    for (String version : TLinConstants.LFS_VERSIONS) {
      String namespace = "http://www.luciad.com/lfs/" + version;
      lfsVersionByNamespace.put(namespace, version);
      lfsNamespaceByVersion.put(version, namespace);
      // Likewise every LFS namespace maps to the LFS 1.1.1 data model name.
      DATA_MODEL_NAMES_BY_NAMESPACE.put(namespace, "http://www.luciad.com/lfs/1.1.1");
    }
  }

  /**
   * Static utility, never instantiated.
   */
  private TLinXMLUtil() {
  }

  /**
   * Returns the LTS version for the given namespace.
   *
   * @param aNamespace a namespace
   *
   * @return The LTS version for the given namespace.
   */
  public static String getLTSVersionForNamespace(String aNamespace) {
    // An unknown or null namespace gives IllegalArgumentException instead of null, so callers need
    // no null check.
    String version = ltsVersionByNamespace.get(aNamespace);
    if (version == null) {
      throw new IllegalArgumentException("Unknown namespace: " + aNamespace);
    }
    return version;
  }

  /**
   * Returns the namespace for the given LTS version.
   *
   * @param aVersion an LTS version
   *
   * @return The namespace for the given LTS version.
   */
  public static String getLTSNamespaceForVersion(String aVersion) {
    String namespace = ltsNamespaceByVersion.get(aVersion);
    if (namespace == null) {
      throw new IllegalArgumentException("Unknown version: " + aVersion);
    }
    return namespace;
  }

  /**
   * Returns the LFS version for the given namespace.
   *
   * @param aNamespace a namespace
   *
   * @return The LFS version for the given namespace.
   */
  public static String getLFSVersionForNamespace(String aNamespace) {
    String version = lfsVersionByNamespace.get(aNamespace);
    if (version == null) {
      throw new IllegalArgumentException("Unknown namespace: " + aNamespace);
    }
    return version;
  }

  /**
   * Returns the namespace for the given LFS version.
   *
   * @param aVersion an LFS version
   *
   * @return The namespace for the given LFS version.
   */
  public static String getLFSNamespaceForVersion(String aVersion) {
    String namespace = lfsNamespaceByVersion.get(aVersion);
    if (namespace == null) {
      throw new IllegalArgumentException("Unknown version: " + aVersion);
    }
    return namespace;
  }

  /**
   * Configures the encoder and decoder with the S52 (display settings) data types.
   * Without the ECDIS components, only the decoder is configured with the S52 data models.
   *
   * @param aEncoder the encoder
   * @param aDecoder the decoder
   */
  public static void configureForS52DisplaySettings(TLcdXMLSchemaBasedEncoder aEncoder, TLcdXMLSchemaBasedDecoder aDecoder) {
    // The SE 1.1 types are configured on both encoder and decoder in every case; the S52 models
    // build on them.
    aDecoder.configure(TLinSE11DataTypes.getDataModel());
    aEncoder.configure(TLinSE11DataTypes.getDataModel());
    if (OptionalComponents.ecdisAvailable) {
      aDecoder.configure(DataModels.getS52DataModel());
      aEncoder.configure(DataModels.getS52DataModel());
      aDecoder.configure(DataModels.getS52SLDDataModel());
      aEncoder.configure(DataModels.getS52SLDDataModel());
    } else {
      // Only the decoder receives the bundled models, so in this case S52 content can be read but
      // the encoder has no S52 types.
      aDecoder.configure(S52DataModels.s52DataModel);
      aDecoder.configure(S52DataModels.s52SLDDataModel);
    }
  }

  /**
   * Configures the transformer with the S52 (display settings) data types.
   * <p>
   * If {@link OptionalComponents#ecdisAvailable} is {@code true}, the SLD data mapping of the
   * ECDIS components is used. Otherwise the S52 symbolizer type is mapped as-is onto the SE symbolizer type.
   * </p>
   * @param aTransformer the transformer
   */
  public static void configureForS52DisplaySettings(TLcdTransformer aTransformer) {
    if (!OptionalComponents.ecdisAvailable) {
      TLcdDataModelMapping mapping = new TLcdDataModelMapping();

      // Looked up as a declared type because S52SymbolizerType is declared in the S52-SLD model
      // itself.
      TLcdDataType s52SymbolizerType = S52DataModels.s52SLDDataModel.getDeclaredType("S52SymbolizerType");

      // the SymbolizerType is looked up among all types of the s52SLDSuperDataModel
      TLcdDataType symbolizerType = null;
      // The first type with a matching name is taken; if none matches, symbolizerType stays null.
      for (TLcdDataType type : S52DataModels.s52SLDSuperDataModel.getTypes()) {
        if ("SymbolizerType".equals(type.getName())) {
          symbolizerType = type;
          break;
        }
      }

      // map both types onto each other without conversion
      mapping.mapType(s52SymbolizerType, symbolizerType, TLinBasicTypeTransformations.AS_IS_TRANSFORMATION);
      // Mapped in both directions so the transformer can convert either way.
      mapping.mapType(symbolizerType, s52SymbolizerType, TLinBasicTypeTransformations.AS_IS_TRANSFORMATION);

      mapping.configure(aTransformer);
    } else {
      // use the S52 mapping of the ECDIS components
      DataModels.createSLDDataMapping().configure(aTransformer);
    }
  }

  /**
   * Returns {@code true} if the given coverage metadata has a stubbed S52 symbolizer.
   * <p>
   * If {@link OptionalComponents#ecdisAvailable} is {@code false},
   * the S52 symbolizer might have been parsed as a stub (generic data object).
   * </p>
   * @param aCoverageMetadata the metadata structure
   * @return {@code true} if the given coverage metadata has a stubbed S52 symbolizer, and {@code false} otherwise.
   */
  public static boolean hasStubbedS52Symbolizer(Object aCoverageMetadata) {
    // With the ECDIS components this always returns false.
    if (OptionalComponents.ecdisAvailable) {
      return false;
    }

    // Any other object, including null, gives false.
    if (aCoverageMetadata instanceof TLinLTSCoverageMetadata) {
      TLinLTSCoverageMetadata coverageMetadata = (TLinLTSCoverageMetadata) aCoverageMetadata;
      // The FeatureTypeStyle, Rule_OnlineResource and Symbolizer values are iterated directly, so
      // each is expected to be a list, possibly empty.
      List<ILcdDataObject> featureTypeStyles = (List<ILcdDataObject>) coverageMetadata.getValue("FeatureTypeStyle");

      // loop over all styles to check the S52 symbolizer
      for (ILcdDataObject featureTypeStyle : featureTypeStyles) {
        List<ILcdDataObject> rules = (List<ILcdDataObject>) featureTypeStyle.getValue("Rule_OnlineResource");

        for (ILcdDataObject rule : rules) {
          List<ILcdDataObject> symbolizers = (List<ILcdDataObject>) rule.getValue("Symbolizer");

          for (ILcdDataObject symbolizer : symbolizers) {
            // a stubbed symbolizer keeps the S52 symbolizer type name
            if ("S52SymbolizerType".equals(symbolizer.getDataType().getName())) {
              // Stops at the first stubbed symbolizer found.
              return true;
            }
          }
        }
      }
    }
    return false;
  }

}
