/*
 * Reads an ECRG table of contents with JDOM and reports its content by filling the two arguments
 * of parse. Media fields go into the MediaMetadata, and each frame becomes a pair of frame name
 * and frame path appended to the list. parse builds the document and checks the root, and
 * parseRoot dispatches to parseMediaMetadata and parseFrames. The small helpers turn missing or
 * malformed text into 0, null or an empty list instead of failing.
 */
package com.luciad.format.ecrg;

import com.luciad.io.SourceStream;
import com.luciad.util.Pair;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.xpath.XPath;

/**
 * Parses the Table of Contents (TOC.xml) of ECRG media.
 */
class TocParser {

  /**
   * The list is appended to and never cleared, so entries already in it stay. JDOM parse errors
   * become IOException, while a wrong root element raises XMLStreamException.
   */
  public void parse(String aUri, MediaMetadata aMediaMetadata, List<Pair<String, String>> aFramePaths) throws IOException, XMLStreamException {
    SourceStream src = new SourceStream();
    src.setSourceName(aUri);
    Document document;
    try {
      SAXBuilder builder = new SAXBuilder();
      // Do not resolve external entities or DTDs
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      document = builder.build(src.createInputStream());
    } catch (JDOMException e) {
      throw new IOException(e);
    }

    Element root = document.getRootElement();
    // The root name comparison is case-sensitive.
    if (root.getName().equals("Table_of_Contents")) {
      parseRoot(root, aMediaMetadata, aFramePaths);
    } else {
      throw new XMLStreamException("Bad XML format. Expected [Table_of_Contents], but got [" + root.getName() + "]");
    }
  }

  private void parseRoot(Element aRootElement, MediaMetadata aMediaMetadata,
                         List<Pair<String, String>> aFramePaths) throws XMLStreamException {
    // Media Metadata
    Element fileHeader = aRootElement.getChild("file_header");
    // Metadata is read only when both file_header and its media_metadata child exist; otherwise
    // the MediaMetadata keeps its defaults.
    if (fileHeader != null) {
      Element metadata = fileHeader.getChild("media_metadata");
      if (metadata != null) {
        parseMediaMetadata(metadata, aMediaMetadata);
      }
    }

    // Parse frame paths (fill in parameter aFramePaths)
    for (Element productElement : aRootElement.getChildren("product")) {
      // Frames from every product element are collected in document order.
      parseFrames(productElement, aFramePaths);
    }
  }

  /**
   * getChildText gives null for a missing child, so absent elements leave null strings. Numbers
   * and the date go through the lenient helpers below.
   */
  private void parseMediaMetadata(Element aMetadataElement, MediaMetadata aMediaMetadata) {
    aMediaMetadata.setMediaTitle(aMetadataElement.getChildText("media_title"));
    aMediaMetadata.setStockNumber(aMetadataElement.getChildText("stock_number"));
    aMediaMetadata.setMediaDescription(aMetadataElement.getChildText("media_description"));

    // Integers
    aMediaMetadata.setNumberOfVolumes(parseIntSafe(aMetadataElement.getChildText("number_of_volumes")));
    aMediaMetadata.setVolumeSequenceNumber(parseIntSafe(aMetadataElement.getChildText("volume_sequence_number")));
    aMediaMetadata.setMediaEdition(parseIntSafe(aMetadataElement.getChildText("media_edition")));
    aMediaMetadata.setNumberOfFrames(parseIntSafe(aMetadataElement.getChildText("number_of_frames")));
    aMediaMetadata.setMediaSize(parseIntSafe(aMetadataElement.getChildText("media_size")));

    // Date
    aMediaMetadata.setProductionDate(parseDate(aMetadataElement.getChildText("media_production_date"), "yyyyMMdd"));

    // Government producer
    Element govProducer = aMetadataElement.getChild("government_producer");
    // The government producer and media producer blocks both use producer_name and
    // producer_information children, but they fill separate fields.
    if (govProducer != null) {
      aMediaMetadata.setProducerName(govProducer.getChildText("producer_name"));
      aMediaMetadata.setProducerAddress(govProducer.getChildText("producer_address"));
      aMediaMetadata.setProducerInformation(readTextList(govProducer, "producer_information"));
    }

    // Bounding rectangle
    Element bndRect = aMetadataElement.getChild("bounding_rectangle");
    if (bndRect != null) {
      List<Pair<Double, Double>> boundingRectangle = new ArrayList<>();
      // Text such as 45.5,-3.25 gives the pair (45.5, -3.25). Text with no comma or with more than
      // two parts is dropped, and a part that does not parse becomes 0.
      for (Element latLon : bndRect.getChildren("lat_lon")) {
        String text = latLon.getText();
        String[] split = text.split(",");
        if (split.length == 2) {
          boundingRectangle.add(new Pair<>(parseDoubleSafe(split[0]), parseDoubleSafe(split[1])));
        }
      }

      aMediaMetadata.setBoundingRectangle(boundingRectangle);
    }

    // Security
    Element security = aMetadataElement.getChild("security");
    if (security != null) {
      String classification = security.getChildText("classification");
      // Only one-character text is accepted, without trimming, so a value with surrounding
      // whitespace leaves the classification unset.
      if (classification != null && classification.length() == 1) {
        aMediaMetadata.setClassification(classification.charAt(0));
      }
      aMediaMetadata.setCountryCode(security.getChildText("country_code"));
      aMediaMetadata.setInternationalCode(security.getChildText("international_code"));
      aMediaMetadata.setReleaseMarking(security.getChildText("release_marking"));
    }

    // Governing standard
    Element govStandard = aMetadataElement.getChild("governing_standard");
    if (govStandard != null) {
      aMediaMetadata.setStandardName(govStandard.getChildText("standard_name"));
      aMediaMetadata.setStandardNumber(govStandard.getChildText("standard_number"));
      aMediaMetadata.setStandardDate(govStandard.getChildText("standard_date"));
    }

    // Media producer
    Element mediaProducer = aMetadataElement.getChild("media_producer");
    if (mediaProducer != null) {
      aMediaMetadata.setMediaProducerName(mediaProducer.getChildText("producer_name"));
      aMediaMetadata.setMediaProducerInformation(readTextList(mediaProducer, "producer_information"));
    }
  }

  /**
   * Selects frame elements under disc/frame_list/scale relative to the product element. Each one
   * yields its name attribute and its frame_path text, either of which is null when missing.
   */
  private void parseFrames(Element aProductElement, List<Pair<String, String>> aFrames) throws XMLStreamException {
    try {
      XPath xPath = XPath.newInstance("disc/frame_list/scale/frame");
      for (Element frameElement : (List<Element>) xPath.selectNodes(aProductElement)) {
        aFrames.add(new Pair<>(frameElement.getAttributeValue("name"), frameElement.getChildText("frame_path")));
      }
    } catch (JDOMException e) {
      throw new XMLStreamException("Cannot parse frames in TOC.xml", e);
    }
  }

  //region Various utility methods
  private static int parseIntSafe(String aValue) {
    // Trims before parsing, so " 12 " gives 12, while null, "12a" or an overflowing value gives 0.
    try {
      if (aValue == null) {
        return 0;
      }
      return Integer.parseInt(aValue.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Follows the same rule for doubles: null or unparseable text gives 0.
   */
  private static double parseDoubleSafe(String aValue) {
    try {
      if (aValue == null) {
        return 0;
      }
      return Double.parseDouble(aValue.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Creates a new SimpleDateFormat per call; null text or a ParseException gives null.
   */
  private static Date parseDate(String aText, String aDateFormat) {
    try {
      if (aText == null) {
        return null;
      }
      return new SimpleDateFormat(aDateFormat).parse(aText.trim());
    } catch (ParseException e) {
      return null;
    }
  }

  /**
   * Returns an empty list, not null, when no child has the given name; each text is kept
   * untrimmed.
   */
  private static List<String> readTextList(Element aParentElement, String aChildName) {
    List<String> strings = new ArrayList<>();
    for (Element element : aParentElement.getChildren(aChildName)) {
      strings.add(element.getText());
    }
    return strings;
  }
  //endregion
}
