package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.fusion.core.TileStoreConstants;
import com.luciad.internal.fusion.core.schema.CoverageMetadataData;
import com.luciad.internal.fusion.support.DataModelFactory;
import com.luciad.internal.fusion.support.OptionalComponents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utilities for the LTS and LFS version namespaces and the S52 schema registration.
 */
public final class CoverageUtils {

  /**
   * These four lookup maps are filled once, in the static block. Their capacities come from the
   * version arrays.
   */
  private static final Map<String, String> ltsUriToName = new HashMap<String, String>(TileStoreConstants.LTS_VERSIONS.length);
  private static final Map<String, String> ltsNameToUri = new HashMap<String, String>(TileStoreConstants.LTS_VERSIONS.length);
  private static final Map<String, String> lfsUriToName = new HashMap<String, String>(TileStoreConstants.LFS_VERSIONS.length);
  private static final Map<String, String> lfsNameToUri = new HashMap<String, String>(TileStoreConstants.LFS_VERSIONS.length);
  /**
   * Maps every known LTS or LFS namespace to the single 1.1.1 namespace of its kind. For a version
   * v, the key .../lts/v maps to .../lts/1.1.1.
   */
  public static final Map<String, String> versionByUri = new HashMap<String, String>(TileStoreConstants.LTS_VERSIONS.length + TileStoreConstants
                                                                                                                                .LFS_VERSIONS.length);

  static {
    for (String ltsVersion : TileStoreConstants.LTS_VERSIONS) {
      // The namespace is this fixed prefix plus the version string, so names and URIs correspond
      // one to one. A duplicate version string only rewrites the same entries.
      String uri = "http://www.luciad.com/lts/" + ltsVersion;

      ltsUriToName.put(uri, ltsVersion);
      ltsNameToUri.put(ltsVersion, uri);

      versionByUri.put(uri, "http://www.luciad.com/lts/1.1.1");
    }
    for (String lfsVersion : TileStoreConstants.LFS_VERSIONS) {
      String uri = "http://www.luciad.com/lfs/" + lfsVersion;

      lfsUriToName.put(uri, lfsVersion);
      lfsNameToUri.put(lfsVersion, uri);

      versionByUri.put(uri, "http://www.luciad.com/lfs/1.1.1");
    }
  }

  private CoverageUtils() {
    // utility class
  }

  /**
   * Returns the name of a supported LTS version, given its namespace.
   *
   * @param aUri The namespace of a supported LTS version.
   * @return the version.
   */
  public static String getLtsName(String aUri) {
    // An unknown namespace, or a null one, ends in IllegalArgumentException rather than a null
    // return.
    String name = ltsUriToName.get(aUri);
    if (name == null) {
      throw new IllegalArgumentException("Unknown namespace: " + aUri);
    }
    return name;
  }

  /**
   * Returns the namespace of a supported LTS version, given its name.
   *
   * @param aName The name of a supported LTS version.
   * @return the namespace.
   */
  public static String getLtsUri(String aName) {
    // An unknown version name, or a null one, ends in IllegalArgumentException.
    String uri = ltsNameToUri.get(aName);
    if (uri == null) {
      throw new IllegalArgumentException("Unknown version: " + aName);
    }
    return uri;
  }

  /**
   * Returns the name of a supported LFS version, given its namespace.
   *
   * @param aUri The namespace of a supported LFS version.
   * @return the version.
   */
  public static String getLfsName(String aUri) {
    // An unknown namespace, or a null one, ends in IllegalArgumentException rather than a null
    // return.
    String name = lfsUriToName.get(aUri);
    if (name == null) {
      throw new IllegalArgumentException("Unknown namespace: " + aUri);
    }
    return name;
  }

  /**
   * Returns the namespace of a supported LFS version, given its name.
   *
   * @param aName The name of a supported LFS version.
   * @return the namespace.
   */
  public static String getLfsUri(String aName) {
    // An unknown version name, or a null one, ends in IllegalArgumentException.
    String uri = lfsNameToUri.get(aName);
    if (uri == null) {
      throw new IllegalArgumentException("Unknown version: " + aName);
    }
    return uri;
  }

  /**
   * The OGC model is always registered on both sides. With ECDIS available, the S52 symbol and S52
   * models go to both sides. Without it, the bundled S52 and S52-SLD models go to the decoder
   * only.
   */
  public static void registerSchemas(TLcdXMLSchemaBasedEncoder aEncoderConfiguration,
                                     TLcdXMLSchemaBasedDecoder aDecoderConfiguration) {
    // register ogc
    aDecoderConfiguration.k(com.luciad.internal.ogc.i.a.a.getDataModel());
    aEncoderConfiguration.k(com.luciad.internal.ogc.i.a.a.getDataModel());

    //register s52
    if (OptionalComponents.ECDIS_AVAILABLE) {
      aDecoderConfiguration.k(DataModelFactory.getS52SymbolDataModel());
      aEncoderConfiguration.k(DataModelFactory.getS52SymbolDataModel());
      aDecoderConfiguration.k(DataModelFactory.getS52DataModel());
      aEncoderConfiguration.k(DataModelFactory.getS52DataModel());
    }
    else {
      // In this branch the encoder gets no S52 model; only decoding of these types is set up.
      aDecoderConfiguration.k(SchemaModels.s52Model);
      aDecoderConfiguration.k(SchemaModels.s52SldModel);
    }
  }

  public static void configureTransformer(TLcdTransformer aTransformer) {
    if (!OptionalComponents.ECDIS_AVAILABLE) {
      TLcdDataModelMapping mapping = new TLcdDataModelMapping();

      TLcdDataType type = SchemaModels.s52SldModel.getDeclaredType("S52SymbolizerType");
      // Stays null if the super model declares no type named SymbolizerType.
      TLcdDataType superType = null;
      for (TLcdDataType t : SchemaModels.s52SldSuperModel.getTypes()) {
        if ("SymbolizerType".equals(t.getName())) {
          superType = t;
          break;
        }
      }
      // Mapped in both directions so the transformer can convert S52 symbolizers to the generic
      // symbolizer type and back.
      mapping.mapType(type, superType, com.luciad.internal.d.a.b.naB);
      mapping.mapType(superType, type, com.luciad.internal.d.a.b.naB);

      mapping.configure(aTransformer);
    }
    else {
      DataModelFactory.getS52SldMapping().configure(aTransformer);
    }
  }

  public static boolean hasS52Symbolizer(Object aMetadataObject) {
    // With ECDIS available this always returns false, without inspecting the object.
    if (OptionalComponents.ECDIS_AVAILABLE) {
      return false;
    }
    // A null argument or any other metadata type yields false.
    if (!(aMetadataObject instanceof CoverageMetadataData)) {
      return false;
    }
    CoverageMetadataData metadata = (CoverageMetadataData) aMetadataObject;
    //noinspection unchecked
    for (ILcdDataObject featureTypeStyle : (List<ILcdDataObject>) metadata.getValue("FeatureTypeStyle")) {

      //noinspection unchecked
      for (ILcdDataObject rule : (List<ILcdDataObject>) featureTypeStyle.getValue("Rule_OnlineResource")) {
        //noinspection unchecked
        for (ILcdDataObject symbolizer : (List<ILcdDataObject>) rule.getValue("Symbolizer")) {
          String symbolizerType = symbolizer.getDataType().getName();
          if ("S52SymbolizerType".equals(symbolizerType)) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
