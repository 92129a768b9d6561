/*
 * Reads an XML list of terrain assets into a model whose elements are DatasetMetadata, and writes
 * such a model back to XML. Decoding builds the model context and decodes the model reference for
 * the source. loadAssets then parses the file, follows Include elements recursively and turns each
 * Asset element into properties that the registered asset codecs convert to metadata. Exporting
 * runs the same codec list the other way, writing one Asset element per model element under a
 * Metadata root and then the model reference. Codecs are tried from the most recently added to the
 * oldest, so later registrations take precedence.
 */
package com.luciad.earth.metadata.format;

import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.metadata.TerrainMetadataFormat;
import com.luciad.internal.io.InputStreamFactories;
import com.luciad.internal.loading.ModelLoader;
import com.luciad.internal.model.ModelDecoderSupport;
import com.luciad.io.DefaultOutputStreamFactory;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.model.DataCategory;
import com.luciad.model.DecodedModelReference;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelReferenceMetadata;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.reference.TLcdModelReferenceEncoder;
import com.luciad.util.StringUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Model decoder and encoder for XML files that describe a collection of terrain assets.
 *
 * <p>The root element can contain <code>Include</code> elements, which name another asset file
 * relative to the directory of the current file, and <code>Asset</code> elements. Each asset
 * element has one child element per property. The registered asset codecs turn these properties
 * into <code>DatasetMetadata</code> objects and back.</p>
 *
 * To support encoding and decoding of custom data sets, use
 * {@link #addAssetCodec(AssetCodec)} and {@link #removeAssetCodec(AssetCodec)}.
 *
 * <pre>
 * Terrain Asset format:
 * ---------------------
 * &lt;Asset&gt;
 *   &lt;TypeName&gt;Raster&lt;/TypeName&gt;
 *   &lt;Source&gt;file-name&lt;/Source&gt;
 *   &lt;BoundsX&gt;-180&lt;/BoundsX&gt;
 *   &lt;BoundsY&gt;-90&lt;/BoundsY&gt;
 *   &lt;BoundsW&gt;360&lt;/BoundsW&gt;
 *   &lt;BoundsH&gt;180&lt;/BoundsH&gt;
 *   &lt;ZOrder&gt;0&lt;/ZOrder&gt;
 *   &lt;CoverageType&gt;coverage-type&lt;/CoverageType&gt;
 * &lt;/Asset&gt;
 * </pre>
 *
 * @see AssetCodec
 * @see ClippedRasterAssetCodec
 */
public class TLcdEarthAssetModelCodec implements ILcdModelDecoder, ILcdModelEncoder {

  private static Logger sLogger = LoggerFactory.getLogger(TLcdEarthAssetModelCodec.class.getName());
  /**
   * Static and shared by all instances; passed to the model reference decoding step in decode and
   * returned by getGeodeticReference.
   */
  private static final ILcdModelReference geodeticReference = new TLcdGeodeticReference();

  /**
   * Ordered registry of asset codecs; the order matters because decodeAsset and encodeAsset scan
   * it from the end.
   */
  private Vector<AssetCodec> assetCodecs = new Vector<AssetCodec>();
  private ILcdInputStreamFactory inputStreamFactory = InputStreamFactories.createDefault();
  private OutputStreamFactory outputStreamFactory = new DefaultOutputStreamFactory();

  private ILcdModelReferenceDecoder modelReferenceDecoder = new TLcdModelReferenceDecoder();
  private ILcdModelReferenceEncoder modelReferenceEncoder = new TLcdModelReferenceEncoder();

  private static final String VARIABLE_PREFIX = "${";
  private static final String VARIABLE_SUFFIX = "}";

  private Map<String, String> tagNames = new HashMap<String, String>();
  private Map<String, String> elementNames = new HashMap<String, String>();

  public TLcdEarthAssetModelCodec() {
    // Registered in this order so the clipped codec is tried first; otherwise the raster codec,
    // which also accepts ExtendedMetadata, would encode clipped assets as plain Raster.
    addAssetCodec(new RasterAssetCodec());
    addAssetCodec(new ClippedRasterAssetCodec());
  }

  private void registerNameMapping(String tagName, String elementName) {
    tagNames.put(tagName, elementName);
    elementNames.put(elementName, tagName);
  }

  private Map<String, String> getProperties() {
    return Collections.unmodifiableMap(tagNames);
  }

  private void unregisterNameMapping(String tagName) {
    String elementName = tagNames.remove(tagName);
    elementNames.remove(elementName);
  }

  public String getDisplayName() {
    return "Earth asset model";
  }

  public ILcdModelReference getGeodeticReference() {
    return geodeticReference;
  }

  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return this.modelReferenceDecoder;
  }

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder modelReferenceDecoder) {
    this.modelReferenceDecoder = modelReferenceDecoder;
  }

  public ILcdModelReferenceEncoder getModelReferenceEncoder() {
    return this.modelReferenceEncoder;
  }

  public void setModelReferenceEncoder(ILcdModelReferenceEncoder modelReferenceEncoder) {
    this.modelReferenceEncoder = modelReferenceEncoder;
  }

  public boolean canDecodeSource(String sourceName) {
    // Only the extension is checked, ignoring case, so "terrain.XML" is accepted without its
    // content being read.
    return StringUtil.endsWithIgnoreCase(sourceName, ".xml");
  }

  public boolean canSave(ILcdModel target) {
    return target.getModelDescriptor() instanceof TerrainMetadataFormat;
  }

  public void save(ILcdModel target) throws IllegalArgumentException, IOException {
    // Writes back to the descriptor's source name, replacing the file the model was read from.
    export(target, target.getModelDescriptor().getSourceName());
  }

  public boolean canExport(ILcdModel target, String sourceName) {
    return canSave(target);
  }

  public OutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this.inputStreamFactory = aInputStreamFactory;
  }

  public void export(ILcdModel target, String sourceName) throws IllegalArgumentException, IOException {
    // Create the document
    Element metadataElement = new Element("Metadata");
    // Every model element must be DatasetMetadata or the cast fails; assets appear in the file in
    // the model's enumeration order.
    for (Enumeration e = target.elements(); e.hasMoreElements(); ) {
      DatasetMetadata datasetMetadata = (DatasetMetadata) e.nextElement();
      Element assetElement = encodeAsset(datasetMetadata);
      metadataElement.addContent(assetElement);
    }
    Document document = new Document(metadataElement);

    // Create a pretty-print XMLOutputter
    XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());

    // Write the document to the output stream
    OutputStream outputStream = outputStreamFactory.createOutputStream(sourceName);
    // The stream is closed even when writing fails, and the model reference is written only after
    // the XML succeeded.
    try {
      xmlOutputter.output(document, outputStream);
    } finally {
      outputStream.close();
    }

    // Write the model reference if an encoder is set
    if (modelReferenceEncoder != null) {
      modelReferenceEncoder.encodeModelReference(target.getModelReference(), sourceName);
    }
  }

  @Override
  public ILcdModel decode(String sourceName) throws IOException {
    try {
      // The loader wraps the context prepared below; createModel is called last, after all assets
      // have been added.
      ModelLoader model = new ModelLoader(this);

      // Create the model context
      ILcdModel mc = new ILcdModel();
      mc.setModelDisposer(ModelDecoderSupport.createModelDisposer());
      // canSave checks for this TerrainMetadataFormat descriptor, so models decoded here can be
      // saved back through this codec, which is also set as their encoder.
      mc.setModelDescriptor(new TerrainMetadataFormat(sourceName));
      mc.setModelEncoder(this);

      // Set the model reference
      DecodedModelReference modelReferenceAndQualityMetadata = ModelDecoderSupport.decodeModelReference(sourceName, modelReferenceDecoder, geodeticReference, inputStreamFactory, sLogger);
      mc.setModelReference(modelReferenceAndQualityMetadata.getModelReference());

      // The decoded reference metadata, or null when there is none, is the single entry of the
      // reference metadata array.
      mc.setModelMetadataFunction(ModelDecoderSupport.createModelMetadataFunction("application/octet-stream", DataCategory.DEFAULT,
                                                           new ModelReferenceMetadata[]{(ModelReferenceMetadata) modelReferenceAndQualityMetadata.getMetadata().orElse(null)}));

      // Decode the assets
      loadAssets(sourceName, mc);

      return model.createModel(mc);
    } catch (JDOMException e) {
      // XML parse errors surface as an IOException naming the source, which keeps decode within
      // its declared exception type.
      throw new IOException("Can't read metadata from [" + sourceName + "]", e);
    }
  }

  /**
   * Loads <code>DatasetMetadata</code> instances from the given source
   * and adds them as elements to the terrain model.
   *
   * @param input the String to read from
   * @param model the model to add the metadata to
   *
   * @throws JDOMException on XML parsing errors
   * @throws IOException on I/O errors
   */
  private void loadAssets(String input, ILcdModel model) throws JDOMException, IOException {
    // Read the XML document
    Document doc;

    // If opening or parsing through the stream factory fails for any reason, the document is
    // parsed again using the input string as a system ID; errors from that second attempt
    // propagate.
    try (InputStream inputStream = inputStreamFactory.createInputStream(input)) {
      SAXBuilder builder = createSAXBuilder();
      doc = builder.build(inputStream);
    } catch (Exception e){
      SAXBuilder builder = createSAXBuilder();
      doc = builder.build(input);
    }

    // Loop through all elements
    List content = doc.getRootElement().getChildren();
    for (int i = 0; i < content.size(); i++) {
      Element el = (Element) content.get(i);

      // Process include tags
      if ("Include".equalsIgnoreCase(el.getName())) {
        // An include is resolved against the directory of the including file, so including
        // "more.xml" from "data/assets.xml" loads "data/more.xml", while a bare "assets.xml" has
        // no parent and the name is used as it is. Included assets are added where the Include
        // element stands, before later siblings of the current file.
        String toInclude = el.getTextTrim();
        // prepend the path from our own filename
        File parent = new File(input).getParentFile();
        loadAssets(parent == null ? toInclude : parent.getPath() + File.separatorChar + toInclude, model);
      }
      // Process asset tags
      else if ("Asset".equalsIgnoreCase(el.getName())) {
        final DatasetMetadata metadata = decodeAsset(el);

        // Assets that no codec could decode are skipped after the warning logged by decodeAsset.
        if (metadata != null) {
          model.addElement(metadata, 2);
        }
      } else {
        // Other elements are logged and skipped instead of failing the decode.
        sLogger.warn("Unsupported element: " + el.getName());
      }
    }
  }

  private static SAXBuilder createSAXBuilder() {
    // A fresh builder is created for each parse, and both the stream path and the system ID path
    // in loadAssets use this configuration.
    SAXBuilder builder = new SAXBuilder();
    // Do not resolve external entities or external DTDs
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return builder;
  }

  private DatasetMetadata decodeAsset(Element el) {
    // Create a metadata object from the asset element, trying the last added codec first
    for (int i = assetCodecs.size() - 1; i >= 0; i--) {
      // Read the keys and values from the element
      Properties properties = readProperties(el);
      // Each codec gets its own freshly read Properties, so changes one codec makes to it never
      // reach the next codec tried.
      AssetCodec decoder = assetCodecs.get(i);
      if (decoder.canDecode(properties)) {
        // A null result lets older codecs try; exceptions thrown while parsing values, such as
        // NumberFormatException, are not caught and leave decode.
        DatasetMetadata entry = decoder.createAsset(properties);
        if (entry != null) {
          return entry;
        }
      }
    }
    // When no codec claims the element, it is logged in compact XML form and null is returned.
    XMLOutputter outputter = new XMLOutputter(Format.getCompactFormat());
    sLogger.warn("Cannot decode asset: " + outputter.outputString(el));
    return null;
  }

  private Element encodeAsset(DatasetMetadata asset) {
    for (int i = assetCodecs.size() - 1; i >= 0; i--) {
      AssetCodec encoder = assetCodecs.get(i);
      // The first codec, scanning from the newest, whose canEncode accepts the asset writes it;
      // null is returned if none does.
      if (encoder.canEncode(asset)) {
        // Write the keys and values of the asset
        Properties properties = encoder.createProperties(asset);
        // Create an asset element from the properties
        Element element = buildAssetElement(properties);
        if (element != null) {
          return element;
        }
      }
    }
    sLogger.warn("Cannot encode asset: " + asset);
    return null;
  }

  /**
   * Child element names become property keys and their trimmed text the values; if a child name
   * repeats, the last occurrence wins.
   */
  private Properties readProperties(Element el) {
    Properties properties = new Properties();
    List<Element> children = el.getChildren();

    for (Element child : children) {
      properties.setProperty(child.getName(), child.getTextTrim());
    }
    Properties properties2 = new Properties();
    for (Element child : children) {
      String elementName = child.getName();
      properties2.setProperty(elementName, readProperty(elementName, properties, tagNames));
    }
    return properties2;
  }

  private Element buildAssetElement(Properties properties) {
    Properties mappedProperties = new Properties();
    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
      String elementName = (String) entry.getKey();
      mappedProperties.setProperty(elementName, writeProperty(elementName, properties, elementNames));
    }
    Element assetElement = new Element("Asset");
    // Each property becomes a child element named after its key, so keys must be valid XML element
    // names; children follow the Properties iteration order, not the order in which the codec set
    // them.
    for (Map.Entry<Object, Object> entry : mappedProperties.entrySet()) {
      String key = (String) entry.getKey();
      String value = (String) entry.getValue();
      Element child = new Element(key);
      child.setText(value);
      assetElement.addContent(child);
    }
    return assetElement;
  }

  // The name map is not applied; the value is returned unchanged.
  private String readProperty(String elementName, Properties properties, Map<String, String> map) {
    return properties.getProperty(elementName);
  }

  /**
   * Returns the value for the element name unchanged; the map argument plays no part.
   */
  private String writeProperty(String elementName, Properties properties, Map<String, String> map) {
    // Get the value from the properties
    String dsFile = properties.getProperty(elementName);
    return dsFile;
  }

  public void addAssetCodec(AssetCodec assetCodec) {
    // New codecs are appended to the end of the list and are therefore tried before all existing
    // ones.
    assetCodecs.add(assetCodec);
  }

  public boolean removeAssetCodec(AssetCodec assetCodec) {
    // Removes the first matching occurrence and reports whether one was found; the same codec can
    // be registered more than once.
    return assetCodecs.remove(assetCodec);
  }

  public void clearAssetCodecs() {
    // With no codecs left, every Asset element is logged and skipped on decode, and every asset is
    // logged as not encodable on export.
    assetCodecs.clear();
  }

  public Collection<AssetCodec> getAssetCodecs() {
    // A read-only view: later additions and removals show through it, but it cannot be used to
    // change the list.
    return Collections.unmodifiableCollection(assetCodecs);
  }
}
