/*
 * Keeps per-asset progress records in memory and persists them as one XML file in a given
 * directory. Each record holds an asset, a start date, a level/X/Y cursor and a completion flag.
 * The constructor registers codecs and then loads any existing file. startLog adds or replaces
 * records, and commit rewrites the whole file from the in-memory table. Codecs convert assets to a
 * "Definition" element and back; they are tried from the last added to the first, so codecs
 * supplied by the caller take precedence over the two built-in raster codecs.
 */
package com.luciad.earth.metadata.preprocessor;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.format.ILcdEarthAssetCodec;
import com.luciad.earth.metadata.format.TLcdEarthClippedRasterAssetCodec;
import com.luciad.earth.metadata.format.TLcdEarthRasterAssetCodec;
import com.luciad.internal.earth.util.DateFormatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class TLcdPreprocessorLog {

  /**
   * Context of the asset log.
   */
  public static final class AssetLog {
    private ILcdEarthAsset asset;
    private boolean complete;
    private int cursorLevel;
    private long cursorX;
    private long cursorY;
    private Date startDate;

    public AssetLog(ILcdEarthAsset aAsset,
                    Date aStartDate) {
      asset = aAsset;
      startDate = aStartDate;
    }

    /**
     * The completion flag is stored alongside the cursor instead of being derived from it, so
     * callers must pass it explicitly every time the cursor moves.
     */
    public void setCursor(int aLevel,
                          long aX,
                          long aY,
                          boolean aComplete) {
      cursorLevel = aLevel;
      cursorX = aX;
      cursorY = aY;
      complete = aComplete;
    }

    public ILcdEarthAsset getAsset() {
      return asset;
    }

    public boolean isComplete() {
      return complete;
    }

    public int getCursorLevel() {
      return cursorLevel;
    }

    public long getCursorX() {
      return cursorX;
    }

    public long getCursorY() {
      return cursorY;
    }

    public Date getStartDate() {
      return startDate;
    }
  }

  private String directory;
  private Hashtable<ILcdEarthAsset, AssetLog> assetLogs;
  private Vector<ILcdEarthAssetCodec> assetCodecs = new Vector<ILcdEarthAssetCodec>();

  /**
   * The built-in codecs are added before the supplied ones because lookup runs from the end of the
   * list. The file is loaded here, so a malformed log makes construction fail, with the parse
   * error kept as the cause of the IOException.
   */
  public TLcdPreprocessorLog(String aDirectory,
                             Vector<? extends ILcdEarthAssetCodec> aAssetCodecs) throws IOException {
    assetLogs = new Hashtable<ILcdEarthAsset, AssetLog>();
    directory = aDirectory;
    addAssetCodec(new TLcdEarthRasterAssetCodec());
    addAssetCodec(new TLcdEarthClippedRasterAssetCodec());
    for (ILcdEarthAssetCodec aAssetCodec : aAssetCodecs) {
      addAssetCodec(aAssetCodec);
    }

    File logFile = getLogFile();
    if (logFile.exists()) {
      try {
        readLog(logFile);
      } catch (JDOMException e) {
        IOException ex = new IOException("Cannot decode log file");
        ex.initCause(e);
        throw ex;
      }
    }
  }

  private File getLogFile() {
    // The file name is fixed, so there is one log per directory and each commit overwrites it.
    return new File(directory, "log.xml");
  }

  /**
   * Replaces any existing record for an equal asset, which resets its start date to now and its
   * completion flag to false. Nothing is persisted until commit.
   */
  public AssetLog startLog(ILcdEarthAsset aAsset,
                           int aLevel,
                           long aX,
                           long aY) {
    AssetLog log = new AssetLog(aAsset, new Date());
    log.setCursor(aLevel, aX, aY, false);
    assetLogs.put(aAsset, log);
    return log;
  }

  public AssetLog getLog(ILcdEarthAsset aAsset) {
    return assetLogs.get(aAsset);
  }

  /**
   * Writes every record, complete or not. The element order follows Hashtable iteration order, not
   * insertion order. Opening a FileOutputStream truncates the previous file, and
   * try-with-resources closes the stream even when writing fails.
   */
  public void commit() throws IOException {
    Element root = new Element("Log");
    for (AssetLog log : assetLogs.values()) {
      Element asset = new Element("Asset");

      Element definition = encodeAsset(log.getAsset());
      asset.addContent(definition);

      Element startDate = new Element("StartDate");
      startDate.setText(DateFormatUtil.formatDate(log.getStartDate()));
      asset.addContent(startDate);

      Element cursor = new Element("Cursor");
      Element level = new Element("Level");
      level.setText(Integer.toString(log.getCursorLevel()));
      cursor.addContent(level);
      Element x = new Element("X");
      x.setText(Long.toString(log.getCursorX()));
      cursor.addContent(x);
      Element y = new Element("Y");
      y.setText(Long.toString(log.getCursorY()));
      cursor.addContent(y);
      asset.addContent(cursor);

      // Stored as an attribute and read back through parseBoolean.
      asset.setAttribute("complete", Boolean.toString(log.isComplete()));
      root.addContent(asset);
    }
    Document d = new Document(root);
    XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
    try (FileOutputStream stream = new FileOutputStream(getLogFile())) {
      outputter.output(d, stream);
    }
  }

  @SuppressWarnings("unchecked")
  private void readLog(File aFile) throws JDOMException, IOException {
    SAXBuilder builder = new SAXBuilder();
    // The log uses no external entities; resolve any to empty content.
    builder.setEntityResolver(new EntityResolver() {
      public InputSource resolveEntity(String aPublicId, String aSystemId) {
        return new InputSource(new StringReader(""));
      }
    });
    Document d = builder.build(aFile);

    List<Element> children = d.getRootElement().getChildren();
    for (Element child : children) {
      // Only the element name is compared case-insensitively; the child lookups below are exact.
      // Other root children are skipped. A missing Cursor element, or a cursor value that is not a
      // number, ends loading with a runtime exception.
      if ("Asset".equalsIgnoreCase(child.getName())) {
        Element definition = child.getChild("Definition");
        ILcdEarthAsset asset = decodeAsset(definition);

        String dateStr = child.getChildText("StartDate");
        Date date = DateFormatUtil.parseDate(dateStr);

        Element cursor = child.getChild("Cursor");
        int level = Integer.parseInt(cursor.getChildText("Level"));
        long x = Long.parseLong(cursor.getChildText("X"));
        long y = Long.parseLong(cursor.getChildText("Y"));
        boolean complete = parseBoolean(child.getAttributeValue("complete"));

        AssetLog log = new AssetLog(asset, date);
        log.setCursor(level, x, y, complete);

        // If a later Asset element decodes to an equal asset, it replaces the earlier record.
        assetLogs.put(asset, log);
      }
    }
  }

  private static boolean parseBoolean(String name) {
    // "TRUE" or "true" gives true; a missing attribute or any other text, such as "yes", gives
    // false.
    return name != null && name.equalsIgnoreCase("true");
  }

  private ILcdEarthAsset decodeAsset(Element aElement) {
    // With the codecs [raster, clipped raster, custom], the custom codec is tried first. A codec
    // that accepts the properties but returns null lets the search continue. The method returns
    // null when no codec produces an asset.
    for (int i = assetCodecs.size() - 1; i >= 0; i--) {
      Properties properties = toProperties(aElement);
      final ILcdEarthAssetCodec codec = assetCodecs.get(i);
      if (codec.canDecodeAsset(properties)) {
        ILcdEarthAsset asset = codec.decodeAsset(properties);
        if (asset != null) {
          return asset;
        }
      }
    }
    return null;
  }

  private Element encodeAsset(ILcdEarthAsset aAsset) {
    // Uses the same last-first order as decodeAsset, so a record is written by the codec that
    // would also be preferred when reading it back.
    for (int i = assetCodecs.size() - 1; i >= 0; i--) {
      final ILcdEarthAssetCodec codec = assetCodecs.get(i);
      if (codec.canEncodeAsset(aAsset)) {
        Properties properties = codec.encodeAsset(aAsset);
        Element element = toElement(properties);
        if (element != null) {
          return element;
        }
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private Properties toProperties(Element aElement) {
    Properties properties = new Properties();
    List<Element> props = aElement.getChildren();
    for (Element prop : props) {
      String name = prop.getName();
      // Surrounding whitespace is trimmed. If two children share a name, the later one overwrites
      // the earlier one.
      String value = prop.getTextTrim();
      properties.setProperty(name, value);
    }
    return properties;
  }

  private Element toElement(Properties aProperties) {
    Element e = new Element("Definition");
    // keys() returns only the table's own entries and not any defaults. Each key becomes the name
    // of a child element, so the keys must be valid XML element names.
    Enumeration<?> keys = aProperties.keys();
    while (keys.hasMoreElements()) {
      String name = (String) keys.nextElement();
      String value = aProperties.getProperty(name);
      Element prop = new Element(name);
      prop.setText(value);
      e.addContent(prop);
    }
    return e;
  }

  private void addAssetCodec(ILcdEarthAssetCodec aCodec) {
    assetCodecs.add(aCodec);
  }

}
