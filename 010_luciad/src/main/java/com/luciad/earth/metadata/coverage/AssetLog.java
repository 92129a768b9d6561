/*
 * Keeps a per-dataset progress record (start date, level/x/y cursor and completion flag) in an XML
 * file named log.xml inside a given folder. The constructor registers codecs and then reads any
 * existing file into an in-memory table keyed by the dataset metadata. Callers create or fetch
 * entries, update them, and call commit to rewrite the whole file from that table. Codecs
 * translate between a dataset's metadata and a flat set of name/value properties stored under each
 * Asset's Definition element, and the most recently registered codec that accepts an input is
 * tried first.
 */
package com.luciad.earth.metadata.coverage;

import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.metadata.format.AssetCodec;
import com.luciad.earth.metadata.format.ClippedRasterAssetCodec;
import com.luciad.earth.metadata.format.RasterAssetCodec;
import com.luciad.internal.earth.bounds.DateFormats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

class AssetLog {
  private String directory;
  private Hashtable<DatasetMetadata, AssetLogEntry> entries;
  private Vector<AssetCodec> codecs = new Vector<>();

  /**
   * Codecs must be registered before load runs, because parsing each stored Definition depends on
   * them; a file that JDOM cannot parse surfaces as an IOException carrying the parse error as its
   * cause.
   */
  public AssetLog(String folder, Vector<? extends AssetCodec> tileSetCodecs) throws IOException {
    this.entries = new Hashtable<>();
    this.directory = folder;
    // Create the default codecs
    addAssetCodec(new RasterAssetCodec());
    addAssetCodec(new ClippedRasterAssetCodec());
    // Add the specified codecs
    for (AssetCodec codec : tileSetCodecs) {
      addAssetCodec(codec);
    }
    // Then load the log
    File file = logFile();
    if (file.exists()) {
      try {
        load(file);
      } catch (JDOMException e) {
        IOException ioException = new IOException("Cannot decode log file");
        ioException.initCause(e);
        throw ioException;
      }
    }
  }

  private File logFile() {
    return new File(directory, "log.xml");
  }

  /**
   * Starts a fresh, incomplete entry stamped with the current time, replacing any entry already
   * held for an equal asset; nothing reaches disk until commit.
   */
  public AssetLogEntry createEntry(DatasetMetadata asset, int level, long x, long y) {
    AssetLogEntry entry = new AssetLogEntry(asset, new Date());
    entry.setCursor(level, x, y, false);
    entries.put(asset, entry);
    return entry;
  }

  public AssetLogEntry getEntry(DatasetMetadata asset) {
    return entries.get(asset);
  }

  /**
   * Writes every held entry, in the table's unspecified iteration order, as Log/Asset elements
   * with Definition, StartDate and Cursor children and a complete attribute, so the file always
   * mirrors the whole table rather than being appended to.
   */
  public void commit() throws IOException {
    Element document = new Element("Log");

    for (AssetLogEntry entry : entries.values()) {
      Element asset = new Element("Asset");
      asset.addContent(encodeAsset(entry.getAsset()));

      Element startDate = new Element("StartDate");
      startDate.setText(DateFormats.formatDate(entry.getStartDate()));
      asset.addContent(startDate);

      Element cursor = new Element("Cursor");
      Element level = new Element("Level");
      level.setText(Integer.toString(entry.getLevel()));
      cursor.addContent(level);
      Element x = new Element("X");
      x.setText(Long.toString(entry.getCursorX()));
      cursor.addContent(x);
      Element y = new Element("Y");
      y.setText(Long.toString(entry.getCursorY()));
      cursor.addContent(y);
      asset.addContent(cursor);

      asset.setAttribute("complete", Boolean.toString(entry.isComplete()));
      document.addContent(asset);
    }

    Document document1 = new Document(document);
    XMLOutputter output = new XMLOutputter(Format.getPrettyFormat());
    // Opening the stream truncates the existing log before the new document is written.
    try (FileOutputStream stream = new FileOutputStream(logFile())) {
      output.output(document1, stream);
    }
  }

  private void load(File file) throws JDOMException, IOException {
    SAXBuilder builder = new SAXBuilder();
    // The log never contains a DOCTYPE; refuse one to keep external entities out
    builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    Document document = builder.build(file);

    Element elements = document.getRootElement();
    // Only children named Asset, compared ignoring case, are read; any other root children are
    // skipped.
    for (Element element : elements.getChildren()) {
      if ("Asset".equalsIgnoreCase(element.getName())) {
        DatasetMetadata asset = parseAsset(element.getChild("Definition"));
        Date startDate = DateFormats.parseDate(element.getChildText("StartDate"));
        Element cursor = element.getChild("Cursor");
        int level = Integer.parseInt(cursor.getChildText("Level"));
        long x = Long.parseLong(cursor.getChildText("X"));
        long y = Long.parseLong(cursor.getChildText("Y"));
        // A missing attribute, or any value other than true in any letter case, reads as false.
        boolean complete = parseFlag(element.getAttributeValue("complete"));

        AssetLogEntry entry = new AssetLogEntry(asset, startDate);
        entry.setCursor(level, x, y, complete);
        entries.put(asset, entry);
      }
    }

  }

  private static boolean parseFlag(String value) {
    return value != null && value.equalsIgnoreCase("true");
  }

  private DatasetMetadata parseAsset(Element definition) {
    // Codecs are tried from last registered to first, so codecs passed to the constructor take
    // precedence over the two defaults; a fresh Properties is built for each attempt, and null is
    // returned when no codec produces an asset.
    for (int i = codecs.size() - 1; i >= 0; --i) {
      Properties properties = toProperties(definition);
      AssetCodec codec = codecs.get(i);
      if (codec.canDecode(properties)) {
        DatasetMetadata asset = codec.createAsset(properties);
        if (asset != null) {
          return asset;
        }
      }
    }
    return null;
  }

  private Element encodeAsset(DatasetMetadata asset) {
    // Uses the same newest-first order as parseAsset; since encodeDefinition never returns null,
    // the first codec whose canEncode accepts the asset decides the result.
    for (int i = codecs.size() - 1; i >= 0; --i) {
      AssetCodec codec = codecs.get(i);
      if (codec.canEncode(asset)) {
        Properties properties = codec.createProperties(asset);
        Element element = encodeDefinition(properties);
        if (element != null) {
          return element;
        }
      }
    }
    return null;
  }

  /**
   * Each child element becomes one property named after the element, holding its trimmed text;
   * when element names repeat, the last one wins.
   */
  private Properties toProperties(Element definition) {
    Properties properties = new Properties();
    for (Element element : definition.getChildren()) {
      properties.setProperty(element.getName(), element.getTextTrim());
    }
    return properties;
  }

  /**
   * Each property key becomes an element name, so keys must be legal XML names; only keys set
   * directly on the Properties are enumerated, not its defaults, and their order follows the
   * table's enumeration.
   */
  private Element encodeDefinition(Properties properties) {
    Element definition = new Element("Definition");
    for (Enumeration keys = properties.keys(); keys.hasMoreElements();) {
      String key = (String)keys.nextElement();
      String value = properties.getProperty(key);
      Element element = new Element(key);
      element.setText(value);
      definition.addContent(element);
    }
    return definition;
  }

  private void addAssetCodec(AssetCodec codec) {
    this.codecs.add(codec);
  }

}
