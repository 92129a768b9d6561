/*
 * Reads an ECRG table-of-contents XML document from a named source and fills a caller-supplied
 * metadata object and frame list. decode builds a JDOM document with external entity resolution
 * turned off, checks the root element, then hands the root to parseTableOfContents. That method
 * copies media metadata from file_header/media_metadata and, for every product element, appends
 * (frame name, frame path) pairs found by an XPath query. Absent or malformed numeric fields
 * become 0 and unparseable dates become null, so incomplete metadata does not stop decoding. A
 * JDOM parse failure surfaces as IOException, while a wrong root or an XPath failure surfaces as
 * XMLStreamException.
 */
package com.luciad.format.raster;

import com.luciad.io.TLcdIOUtil;
import com.luciad.util.TLcdPair;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * <p>Helper class to decode and parse ECRGTOC.xml files to extract metadata and table
 * of contents.
 * </p>
 */
class TLcdECRGTOCDecoder {
  /**
   * Parses the given ECRGTOC.xml file to read the table of contents and media metadata.
   * TOC frames will be added to <code>aFrames</code> and the metadata will be set on the
   * given <code>aMetadata</code> object
   */
  public void decode(String sourceName, TLcdECRGMediaMetadata metaData, List<TLcdPair<String, String>> aFrames) throws IOException, XMLStreamException {
    // The source name must be set before retrieveInputStream, which opens the stream from it.
    TLcdIOUtil ioUtil = new TLcdIOUtil();
    ioUtil.setSourceName(sourceName);

    Document document;
    try {
      SAXBuilder builder = new SAXBuilder();
      // do not resolve external entities
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      document = builder.build(ioUtil.retrieveInputStream());
    } catch (JDOMException e) {
      // Wrapping the JDOMException means callers handle unreadable and malformed XML through the
      // same IOException path.
      throw new IOException(e);
    }

    Element element = document.getRootElement();
    // Only the root name is checked; children are looked up by name later and missing ones are
    // tolerated.
    if (!element.getName().equals("Table_of_Contents")) {
      throw new XMLStreamException("Bad XML format. Expected [Table_of_Contents], but got [" + element.getName() + "]");
    }
    parseTableOfContents(element, metaData, aFrames);
  }

  private void parseTableOfContents(Element aToCElement, TLcdECRGMediaMetadata metaData, List<TLcdPair<String, String>> aFrames) throws XMLStreamException {
    Element childElement;
    // Each assignment steps one level down, and an absent file_header or media_metadata leaves
    // metaData untouched.
    if ((childElement = aToCElement.getChild("file_header")) != null) {
      if ((childElement = childElement.getChild("media_metadata")) != null) {
        parseMediaMetadata(childElement, metaData);
      }
    }
    // Frames from all product elements are appended to aFrames in document order, after whatever
    // the list already holds.
    List<Element> productList = aToCElement.getChildren("product");
    for (Element productElement : productList) {
      parseProductFrames(productElement, aFrames);
    }
  }


  private void parseMediaMetadata(Element aMetadataElement, TLcdECRGMediaMetadata metaData) {
    // getChildText yields null for an absent child, so these string setters can receive null.
    metaData.setMediaTitle(aMetadataElement.getChildText("media_title"));
    metaData.setStockNumber(aMetadataElement.getChildText("stock_number"));
    metaData.setMediaDescription(aMetadataElement.getChildText("media_description"));
    // Absent or non-numeric text becomes 0, e.g. " 3 " gives 3 and "three" gives 0.
    metaData.setNumberOfVolumes(parseIntOrZero(aMetadataElement.getChildText("number_of_volumes")));
    metaData.setVolumeSequenceNumber(parseIntOrZero(aMetadataElement.getChildText("volume_sequence_number")));
    metaData.setMediaEdition(parseIntOrZero(aMetadataElement.getChildText("media_edition")));
    metaData.setNumberOfFrames(parseIntOrZero(aMetadataElement.getChildText("number_of_frames")));
    metaData.setMediaSize(parseIntOrZero(aMetadataElement.getChildText("media_size")));
    // Text that does not match the yyyyMMdd pattern is stored as null rather than failing the
    // decode.
    metaData.setMediaProductionDate(parseDate(aMetadataElement.getChildText("media_production_date"), "yyyyMMdd"));

    // Parse government producer info
    Element childElement;
    if ((childElement = aMetadataElement.getChild("government_producer")) != null) {
      metaData.setGovernmentProducerName(childElement.getChildText("producer_name"));
      metaData.setGovernmentProducerAddress(childElement.getChildText("producer_address"));
      // Each producer_information child contributes its text in document order; with none, an
      // empty list is set.
      List texts = getChildTexts(childElement, "producer_information");
      metaData.setGovernmentProducerInformation(texts);
    }

    // Parse bounding box
    if ((childElement = aMetadataElement.getChild("bounding_rectangle")) != null) {

      // collect the lat/lon points of the rectangle
      List<TLcdPair<Double, Double>> boundingRectangle = new ArrayList<>();
      for (Element latLonElement : (List<Element>) childElement.getChildren("lat_lon")) {
        // Text such as "10.5,20" yields the pair (10.5, 20.0); text without exactly one comma is
        // dropped, and a half that is not a number becomes 0.
        String[] latLon = latLonElement.getText().split(",");
        if (latLon.length == 2) {
          TLcdPair<Double, Double> pair = new TLcdPair<>(parseDoubleOrZero(latLon[0]), parseDoubleOrZero(latLon[1]));
          boundingRectangle.add(pair);
        }
      }
      // The list is set even when empty, so a present bounding_rectangle with no usable points
      // still replaces the previous value.
      metaData.setBoundingRectangle(boundingRectangle);
    }


    if ((childElement = aMetadataElement.getChild("security")) != null) {
      String classification = childElement.getChildText("classification");
      // A classification that is absent or not exactly one character leaves the previous value in
      // place.
      if (classification != null && classification.length() == 1) {
        metaData.setSecurityClassification(classification.charAt(0));
      }
      metaData.setSecurityCountryCode(childElement.getChildText("country_code"));
      metaData.setSecurityInternationalCode(childElement.getChildText("international_code"));
      metaData.setSecurityReleaseMarking(childElement.getChildText("release_marking"));
    }

    if ((childElement = aMetadataElement.getChild("governing_standard")) != null) {
      metaData.setGoverningStandardName(childElement.getChildText("standard_name"));
      metaData.setGoverningStandardNumber(childElement.getChildText("standard_number"));
      // The standard date is kept as raw text, unlike the media production date, which is parsed.
      metaData.setGoverningStandardDate(childElement.getChildText("standard_date"));
    }

    if ((childElement = aMetadataElement.getChild("media_producer")) != null) {
      metaData.setMediaProducerName(childElement.getChildText("producer_name"));
      List texts = getChildTexts(childElement, "producer_information");
      metaData.setMediaProducerInformation(texts);
    }
  }

  private void parseProductFrames(Element aProductElement, List<TLcdPair<String, String>> aFrames) throws XMLStreamException {
    try {
      // The path is relative to the product element, so only frames under that product's
      // disc/frame_list/scale are selected; the name attribute and the frame_path text may each be
      // null.
      XPath xpath = XPath.newInstance("disc/frame_list/scale/frame");
      List<Element> frameList = xpath.selectNodes(aProductElement);
      for (Element frameElement : frameList) {
        aFrames.add(new TLcdPair<>(frameElement.getAttributeValue("name"), frameElement.getChildText("frame_path")));
      }
    } catch (JDOMException e) {
      // A failing XPath expression or evaluation is reported as a stream error with the cause
      // attached.
      throw new XMLStreamException("Cannot parse frames in TOC.xml", e);
    }
  }

  /**
   * Returns 0 for null, blank, non-numeric or out-of-int-range text, since parseInt throws
   * NumberFormatException for each of these.
   */
  private static int parseIntOrZero(String aString) {
    try {
      if (aString == null) {
        return 0;
      }
      return Integer.parseInt(aString.trim()); // the parser does not like whitespaces
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private static double parseDoubleOrZero(String aString) {
    try {
      if (aString == null) {
        return 0;
      }
      return Double.parseDouble(aString.trim()); // the parser does not like whitespaces
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * A new formatter is built on each call. Null input and text rejected with ParseException both
   * give null; DateFormat.parse may accept a matching prefix and ignore trailing characters.
   */
  private static Date parseDate(String aString, String aFormat) {
    try {
      if (aString == null) {
        return null;
      }
      SimpleDateFormat productionDateFormat = new SimpleDateFormat(aFormat);
      return productionDateFormat.parse(aString.trim()); // the parser does not like whitespaces
    } catch (ParseException e) {
      return null;
    }
  }

  /**
   * Texts are returned untrimmed, in child order.
   */
  private static List<String> getChildTexts(Element aElement, String aChildName) {
    List<String> stringList = new ArrayList<>();
    for (Element child : (List<Element>) aElement.getChildren(aChildName)) {
      stringList.add(child.getText());
    }
    return stringList;
  }
}
