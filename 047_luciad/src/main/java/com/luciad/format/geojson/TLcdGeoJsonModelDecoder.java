package com.luciad.format.geojson;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.geojson.FeatureCollection;
import com.luciad.internal.format.geojson.GeoJsonConstants;
import com.luciad.internal.format.geojson.GeoJsonDecoder;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.reference.CompositeModelReferenceParser;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.ResourceLocator;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelReferenceParser;
import com.luciad.reference.format.ReferenceFormatFacade;
import com.luciad.reference.format.ReferenceStringParser;
import com.luciad.shape.ILcdShape;
import com.luciad.util.StringCase;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Set;

/**
 * Loads a GeoJSON file.
 */
@LcdService(
    service = ILcdModelDecoder.class,
    priority = 20000
)
public class TLcdGeoJsonModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  private ILcdInputStreamFactory fInputStreamFactory;

  private ILcdModelReference fModelReference = null;
  private String fDataTypeName = null;
  private String fSourceName = null;
  private TLcdDataType fDataType = null;
  private ModelReferenceParser fReferenceResolver;

  /**
   * Default constructor.
   */
  public TLcdGeoJsonModelDecoder() {
    // Default factory for opening sources. setInputStreamFactory replaces it, and decode always
    // reads through whichever factory is current.
    this.fInputStreamFactory = CompositeStreamFactories.createCompositeFactory();
    // the parsers are tried in this order
    this.fReferenceResolver = new CompositeModelReferenceParser(Arrays.asList(
        new ReferenceStringParser(),
        new ReferenceFormatFacade(),
        new CrsReferenceResolver(this)
    ));
  }

  /**
   * Sets the data type to use during decoding.
   *
   * @param aDataType the data type to use
   *
   * @throws IllegalArgumentException if the data type has complex properties
   */
  public void setDataType(TLcdDataType aDataType) {
    // The check runs before the assignment, so a rejected type leaves the previously set data type
    // in place.
    if (!(GeoJsonDecoder.isSimpleType(aDataType))) {
      throw new IllegalArgumentException("The data type is not supported by the decoder. Must only use primitive data types," +
                                         "or use maps or lists to represent collections.");
    }
    fDataType = aDataType;
  }

  /**
   * Returns the data type, null by default.
   *
   * @return the data type, null by default
   */
  public TLcdDataType getDataType() {
    return fDataType;
  }

  @Override
  public String getDisplayName() {
    return GeoJsonConstants.formatNameGeoJson;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return isDecodableSource(aSourceName);
  }

  /**
   * The same list serves two purposes: canDecodeSource matches it, and decode strips it from the
   * display name.
   */
  private static final String[] SUPPORTED_EXTENSIONS = new String[]{"json", "js", "geojson"};

  static boolean isDecodableSource(String aSourceName) {
    // This must run before the extension loop, because "tileset.json" would otherwise match
    // ".json". For example, "city/tileset.json" gives false and "roads.json" gives true.
    if (StringCase.endsWithIgnoreCase(aSourceName, "tileset.json")) {
      return false;
    }
    // Matching ignores case and requires the dot. "roads.GeoJSON" matches; a bare "geojson" does
    // not.
    for (String ext : SUPPORTED_EXTENSIONS) {
      if (StringCase.endsWithIgnoreCase(aSourceName, "." + ext)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    BoundsIndexedModel model;
    // The stream is opened outside the try, so a failure here propagates unwrapped. Once it is
    // open, the finally block closes it on both success and failure.
    InputStream inputStream = fInputStreamFactory.createInputStream(aSourceName);
    try {
      String sourceName = deriveSourceName(aSourceName);
      String dataTypeName = deriveDataTypeName(sourceName);

      // Passing the method reference lets a subclass override of parseCustomGeometry take part in
      // decoding.
      FeatureCollection featureCollection = GeoJsonDecoder.readModel(inputStream, fReferenceResolver, fModelReference, sourceName, dataTypeName, fDataType, this::parseCustomGeometry);

      // The model reference comes from the decoded collection, not straight from fModelReference.
      model = new BoundsIndexedModel(featureCollection.getModelReference(), null);
      model.setModelMetadataFunction(ModelUtils.createModelFunction("application/json", ModelKind.VECTOR));

      for (Object domainObject : featureCollection.getFeatures()) {
        model.addElement(domainObject, 2);
      }

      String displayName = DisplayNames.sourceNameToDisplayName(aSourceName, SUPPORTED_EXTENSIONS);
      TLcdDataModel dataModel = featureCollection.getDataModel();
      Set<TLcdDataType> types = dataModel.getDeclaredTypes();
      model.setModelDescriptor(new GeoJsonModelDescriptor(aSourceName, displayName, dataModel, types));

      model.setModelEncoder(new TLcdGeoJsonModelEncoder());
    } catch (Exception e) {
      // Every failure, including an IOException from reading or from parseCustomGeometry, is
      // rewrapped with this message, and the original is kept as the cause.
      throw new IOException("Cannot decode FeatureCollection.", e);
    } finally {
      inputStream.close();
    }
    return model;
  }

  private String deriveDataTypeName(String aSourceName) {
    String dataTypeName;
    if (fDataTypeName != null) {
      dataTypeName = fDataTypeName;
    } else {
      // Only letters, digits and '_' survive, then "_type" is appended. For example, source name
      // "myroads" gives "myroads_type".
      dataTypeName = aSourceName.replaceAll("[^a-zA-Z0-9_]", "") + "_type";
    }
    return dataTypeName;
  }

  private String deriveSourceName(String aSourceName) {
    String source;
    try {
      if (fSourceName != null) {
        source = fSourceName;
      } else {
        String lastPathSegment = ResourceLocator.getLastPathSegment(aSourceName);
        // lastDot > 0 skips names that only start with a dot. For example,
        // "/data/my-roads.geojson" gives "my-roads", then "myroads".
        int lastDot = lastPathSegment.lastIndexOf('.');
        if (lastDot > 0) {
          lastPathSegment = lastPathSegment.substring(0, lastDot);
        } else {
          // With no usable dot, the whole path is kept before stripping. For example,
          // "/data/roads" gives "dataroads".
          lastPathSegment = aSourceName;
        }
        source = lastPathSegment.replaceAll("[^a-zA-Z0-9]", "");
      }
    } catch (Exception e) {
      // Any failure falls back to the raw name, which is not stripped of other characters.
      source = aSourceName;
    }
    return source;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  /**
   * Returns the model reference resolver used to transform the reference specified
   * in the GeoJSON file into an actual instance of {@link ILcdModelReference}.
   *
   * @return the model reference resolver used to transform the reference specified
   * in the GeoJSON file into an actual instance of {@link ILcdModelReference}.
   */
  public ModelReferenceParser getReferenceResolver() {
    return fReferenceResolver;
  }

  /**
   * Sets the model reference resolver used to transform the reference specified
   * in the GeoJSON file into an actual instance of {@link ILcdModelReference}.
   *
   * @param aReferenceResolver a {@link ModelReferenceParser} instance
   */
  public void setReferenceResolver(ModelReferenceParser aReferenceResolver) {
    fReferenceResolver = aReferenceResolver;
  }

  /**
   * Sets the model reference.
   *
   * @param aModelReference the model reference to use during decoding.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
  }

  /**
   * Returns the model reference, null by default.
   *
   * @return the model reference, null by default.
   */
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Sets the data type name to use when features are decoded.
   *
   * @param aDataTypeName the data type name to use.
   *
   * @throws IllegalArgumentException if the data type name is an invalid data type name
   */
  public void setDataTypeName(String aDataTypeName) {
    // Deleting every run of letters, digits and '_' must leave nothing. "road_1" and "" pass,
    // "road-1" throws, and null throws from the call itself.
    if (!aDataTypeName.replaceAll("[a-zA-Z0-9_]*", "").equals("")) {
      throw new IllegalArgumentException("Data type must only contain letters or digits. " + aDataTypeName);
    }
    fDataTypeName = aDataTypeName;
  }

  /**
   * Returns the data type name to use when features are decoded, null by default.
   *
   * @return the data type name to use when features are decoded, null by default.
   */
  public String getDataTypeName() {
    return fDataTypeName;
  }

  /**
   * Sets the name to use as source on the decoded data objects.
   *
   * @param aSourceName the name to use as source on the decoded data objects.
   */
  public void setSourceName(String aSourceName) {
    fSourceName = aSourceName;
  }

  /**
   * Returns the name to use as source on the decoded data objects.
   *
   * @return the name to use as source on the decoded data objects.
   */
  public String getSourceName() {
    return fSourceName;
  }

  /**
   * Reads GeoJSON from the given {@code InputStream}.
   *
   * @param aInputStream The source of the data to be read.
   * @param aModelReference The {@link ILcdModelReference} of the returned geometry.
   * @param aDataType the Feature type used to decode the file.
   * @return The decoded {@link ILcdDataObject}.
   * @throws java.io.IOException When the feature cannot be decoded
   */
  public static ILcdDataObject decodeFeature(InputStream aInputStream,
                                             ILcdModelReference aModelReference,
                                             TLcdDataType aDataType) throws IOException {
    try {
      return GeoJsonDecoder.readFeatureStream(aInputStream, aModelReference, aDataType);
    } catch (Exception e) {
      throw new IOException("Cannot decode feature.", e);
    }
  }

  /**
   * Reads GeoJSON from the given {@code InputStream}.
   *
   * @param aInputStream The source of the data to be read.
   * @param aModelReference The {@link ILcdModelReference} of the returned geometry.
   * @return The {@link Shape2} represented by the given stream.
   * @throws java.io.IOException When the geometry cannot be decoded
   */
  public static ILcdShape decodeGeometry(InputStream aInputStream, ILcdModelReference aModelReference) throws IOException {
    try {
      // An IOException is rethrown as is; only other exceptions are wrapped.
      return GeoJsonDecoder.readGeometry(aInputStream, aModelReference);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException("Failed to parse geometry.", e);
    }
  }

  /**
   * Parsing is not handled by this class. Override this to add support for it.
   *
   * @param aGeoJSON A String containing a GeoJSON object.
   * @return A {@link Shape2} by the same model reference as the reference given during decoding.
   * @throws IOException If the data cannot be parsed.
   */
  protected ILcdShape parseCustomGeometry(String aGeoJSON, ILcdModelReference aModelReference) throws IOException {
    // The default rejects every custom geometry. During decode this failure aborts the whole file.
    throw new IOException("Cannot decode object - geometry not supported. " + aGeoJSON);
  }

}
