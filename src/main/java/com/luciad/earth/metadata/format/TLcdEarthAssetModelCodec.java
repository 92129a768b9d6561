/*
 * Reads and writes an XML metadata file whose root element holds Asset and Include children,
 * turning each Asset into an ILcdEarthAsset element of a bounds-indexed model. decode builds the
 * model and gives it a descriptor, this codec as its encoder, and a model reference. loadAssets
 * then parses the file, follows Include entries recursively and hands each Asset's child elements,
 * as Properties, to the registered asset codecs. export goes the other way: it asks the codecs for
 * Properties for each model element and writes one Asset element per element. Codecs are tried
 * from the last added to the first, so later registrations take precedence over the two defaults.
 */
package com.luciad.earth.metadata.format;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.TLcdEarthAssetModelDescriptor;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.reference.TLcdModelReferenceEncoder;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Implements a model decoder/encoder for 3D assets. It works on an
 * XML file containing a list of external asset references.
 */
public class  TLcdEarthAssetModelCodec
    implements ILcdModelDecoder, ILcdModelEncoder {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthAssetModelCodec.class.getName());
  /**
   * Passed to TLinModelUtil.decodeModelReference as the fallback argument and also returned by
   * getDefaultModelReference.
   */
  private static final ILcdModelReference defaultModelReference = new TLcdGeodeticReference();
  /**
   * Order matters: decodeAssetElement and encodeAssetElement scan from the highest index down, so
   * the most recently added codec that accepts an asset wins.
   */
  private Vector<ILcdEarthAssetCodec> assetCodecs = new Vector<ILcdEarthAssetCodec>();
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();
  private ILcdModelReferenceDecoder modelReferenceDecoder = new TLcdModelReferenceDecoder();
  private ILcdModelReferenceEncoder modelReferenceEncoder = new TLcdModelReferenceEncoder();

  private static final String VARIABLE_START = "${";
  private static final String VARIABLE_END = "}";
  /**
   * putProperty keeps relativeProperties as the inverse of absoluteProperties, mapping each value
   * back to its key.
   */
  private Map<String, String> absoluteProperties = new HashMap<String, String>();
  private Map<String, String> relativeProperties  = new HashMap<String, String>();

  /**
   * The raster codec is added first and the clipped codec second, so lookups consult the clipped
   * codec first; it accepts only a "Clipped Raster" TypeName and leaves every other asset to the
   * raster codec.
   */
  public TLcdEarthAssetModelCodec() {
    addAssetCodec(new TLcdEarthRasterAssetCodec());
    addAssetCodec(new TLcdEarthClippedRasterAssetCodec());
  }

  /**
   * If two keys share a value, the reverse map keeps only the key written last.
   */
  private void putProperty(String aKey, String aValue) {
    absoluteProperties.put(aKey, aValue);
    relativeProperties.put(aValue, aKey);
  }

  private Map<String, String> getProperties() {
    return Collections.unmodifiableMap(absoluteProperties);
  }

  /**
   * The value removed from the forward map is used as the key for the reverse removal, so both
   * maps stay in step.
   */
  private void removeProperty(String aKey) {
    relativeProperties.remove(absoluteProperties.remove(aKey));
  }

  public String getDisplayName() {
    return "Earth asset model";
  }

  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  public ILcdModelReferenceEncoder getModelReferenceEncoder() {
    return modelReferenceEncoder;
  }

  public void setModelReferenceEncoder(ILcdModelReferenceEncoder aModelReferenceEncoder) {
    modelReferenceEncoder = aModelReferenceEncoder;
  }

  /**
   * Only the extension is checked, ignoring case, so "assets.XML" is accepted without the content
   * being examined.
   */
  public boolean canDecodeSource(String aSourceName) {
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".xml");
  }

  /**
   * Only models that carry the asset descriptor are accepted, which is the descriptor decode gives
   * its models.
   */
  public boolean canSave(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdEarthAssetModelDescriptor;
  }

  /**
   * Writes back to the source name stored in the descriptor, i.e. the file the model was decoded
   * from.
   */
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  public boolean canExport(ILcdModel aModel, String aDestination) {
    return canSave(aModel);
  }

  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    this.outputStreamFactory = aOutputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this.inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Every model element is cast to ILcdEarthAsset, so a model holding any other object fails with
   * a ClassCastException before anything is written.
   */
  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    Element root = new Element("Metadata");
    Enumeration assets = aModel.elements();
    while (assets.hasMoreElements()) {
      ILcdEarthAsset o = (ILcdEarthAsset)assets.nextElement();
      Element asset = encodeAssetElement(o);
      root.addContent(asset);
    }
    Document d = new Document(root);
    XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
    OutputStream os = outputStreamFactory.createOutputStream(aDestination);
    try {
      outputter.output(d, os);
    } finally {
      // Closing in finally releases the stream even when JDOM fails part way through writing.
      os.close();
    }

    // With the encoder set to null, only the XML is written and the model reference is not saved.
    if (modelReferenceEncoder != null) {
      modelReferenceEncoder.save(aModel.getModelReference(), aDestination);
    }
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    try {
      TLinDecoderPerformanceLogger performance_logger =
          new TLinDecoderPerformanceLogger(this);

      TLcd2DBoundsIndexedModel assetModel = new TLcd2DBoundsIndexedModel();
      assetModel.setModelDisposer(TLinModelUtil.createModelElementsDisposer());
      assetModel.setModelDescriptor(new TLcdEarthAssetModelDescriptor(aSourceName));
      // Registering this codec as the model's encoder is what lets save(ILcdModel) later write the
      // model back.
      assetModel.setModelEncoder(this);
      assetModel.setModelReference(TLinModelUtil.decodeModelReference(aSourceName, modelReferenceDecoder, defaultModelReference, sLogger));

      loadAssets(aSourceName, assetModel);

      return performance_logger.finish(assetModel);
    } catch (JDOMException e) {
      IOException ex = new IOException("Can't read metadata from [" + aSourceName + "]");
      ex.initCause(e);
      throw ex;
    }
  }

  // Builder that does not resolve external entities.
  private static SAXBuilder createSaxBuilder() {
    SAXBuilder builder = new SAXBuilder();
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    return builder;
  }

  /**
   * The stream factory is tried first. Any exception, including a parse error, falls back to
   * letting SAXBuilder read aSourceName directly, so a malformed file is parsed twice and the
   * second failure is what propagates.
   */
  private void loadAssets(String aSourceName, ILcdModel aAssetModel) throws JDOMException, IOException {
    Document d;
    try {
      InputStream is = inputStreamFactory.createInputStream(aSourceName);
      try {
        d = createSaxBuilder().build(is);
      } finally {
        is.close();
      }
    } catch (Exception ex) {
      d = createSaxBuilder().build(aSourceName);
    }
    List children = d.getRootElement().getChildren();
    for (int i = 0; i < children.size(); i++) {
      Element child = (Element)children.get(i);
      // Element names are compared ignoring case, so "include" and "ASSET" are accepted; any other
      // name is logged and skipped.
      if ("Include".equalsIgnoreCase(child.getName())) {
        String inc = child.getTextTrim();
        // Include paths are resolved relative to the including file's directory and processed
        // recursively; for a source with no parent directory they are used as given. An
        // include cycle recurses without end.
        File dir = new File(aSourceName).getParentFile();
        loadAssets(dir == null ? inc : dir.getPath() + File.separatorChar + inc, aAssetModel);
      } else if ("Asset".equalsIgnoreCase(child.getName())) {
        ILcdEarthAsset asset = decodeAssetElement(child);
        // An asset that no codec could decode has already been logged by decodeAssetElement and is
        // dropped here. FIRE_LATER defers model change events, so none are sent while loading.
        if (asset != null)
          aAssetModel.addElement(asset, ILcdModel.FIRE_LATER);
      } else {
        sLogger.warn("Unsupported element: " + child.getName());
      }
    }
  }

  private ILcdEarthAsset decodeAssetElement(Element aElement) {
    // The Properties are rebuilt on each pass, so every codec gets a fresh copy that earlier
    // codecs have not changed. A codec that accepts the properties but returns null does not end
    // the search.
    for (int i = assetCodecs.size() - 1; i >= 0; i--) {
      Properties properties = toProperties(aElement);
      ILcdEarthAssetCodec codec = assetCodecs.get(i);
      if (codec.canDecodeAsset(properties)) {
        ILcdEarthAsset asset = codec.decodeAsset(properties);
        if (asset != null) {
          return asset;
        }
      }
    }
    String elementStr = new XMLOutputter(Format.getCompactFormat()).outputString(aElement);
    sLogger.warn("Cannot decode asset: " + elementStr);
    return null;
  }

  private Element encodeAssetElement(ILcdEarthAsset aAsset) {
    // As in decoding, a codec that accepts the asset but yields no element lets the search go on
    // to the next lower codec.
    for (int i = assetCodecs.size() - 1; i >= 0; i--) {
      ILcdEarthAssetCodec codec = assetCodecs.get(i);
      if (codec.canEncodeAsset(aAsset)) {
        Properties properties = codec.encodeAsset(aAsset);
        Element element = toAssetElement(properties);
        if (element != null) return element;
      }
    }
    sLogger.warn("Cannot encode asset: " + aAsset);
    return null;
  }

  /**
   * Only direct children are read, each as a name plus trimmed text. For a repeated child name,
   * the last value wins. For example, <Asset><Source> a.tif </Source></Asset> gives Source=a.tif.
   */
  private Properties toProperties(Element aElement) {
    Properties properties = new Properties();
    List elements = aElement.getChildren();
    for (Object elem : elements) {
      Element prop = (Element) elem;
      String name = prop.getName();
      String value = prop.getTextTrim();
      properties.setProperty(name, value);
    }
    // The second pass runs each name through resolveProperty, which returns the first pass's value
    // unchanged, so the result has the same content as the first map.
    Properties absoluteProperties = new Properties();
    for (Object elem : elements) {
      Element prop = (Element) elem;
      String name = prop.getName();
      String value = resolveProperty(name, properties, this.absoluteProperties);
      absoluteProperties.setProperty(name, value);
    }
    return absoluteProperties;
  }

  private Element toAssetElement(Properties aProperties) {
    Properties relativeProperties = new Properties();
    for (Map.Entry<Object, Object> entry : aProperties.entrySet()) {
      String name = (String) entry.getKey();
      // unresolveProperty returns the stored value unchanged, so the values written are exactly
      // those the codec produced.
      String relativeValue = unresolveProperty(name, aProperties, this.relativeProperties);
      relativeProperties.setProperty(name, relativeValue);
    }
    Element e = new Element("Asset");
    // Child elements follow the Properties iteration order, which is hash order, not the order in
    // which the codec set the keys.
    for (Map.Entry<Object, Object> entry : relativeProperties.entrySet()) {
      String name = (String) entry.getKey();
      String value = (String) entry.getValue();
      Element prop = new Element(name);
      prop.setText(value);
      e.addContent(prop);
    }
    return e;
  }

  private String resolveProperty(String aName, Properties aProperties, Map<String, String> aReferencedProperties) {
    return aProperties.getProperty(aName);
  }

  private String unresolveProperty(String aName, Properties aProperties, Map<String, String> aReverseReferencedProperties) {
    return aProperties.getProperty(aName);
  }

  /**
   * Nothing prevents duplicates; the same codec added twice appears twice in the lookup order.
   */
  public void addAssetCodec(ILcdEarthAssetCodec aCodec) {
    assetCodecs.add(aCodec);
  }

  public boolean removeAssetCodec(ILcdEarthAssetCodec aCodec) {
    // Vector.remove drops only the first occurrence of a codec that was added more than once.
    return assetCodecs.remove(aCodec);
  }

  /**
   * With no codecs left, every Asset element is logged as undecodable and dropped until codecs are
   * added again.
   */
  public void removeAllAssetCodecs() {
    assetCodecs.clear();
  }

  public Collection<ILcdEarthAssetCodec> getAssetCodecs() {
    // A read-only view of the live vector, so later add and remove calls show through it.
    return Collections.unmodifiableCollection(assetCodecs);
  }
}
