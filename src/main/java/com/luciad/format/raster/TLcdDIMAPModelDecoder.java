/*
 * Parses a DIMAP metadata document and checks that its root is Dimap_Document and that it names a
 * GeoTIFF data file. It then hands the pixels to a GeoTIFF decoder set up with the document's
 * reference and, when every position value is present, with bounds derived from them. The decoded
 * model's reference and elements are copied into a new model carrying a DIMAP descriptor, so
 * callers receive a DIMAP model. The input stream factory is shared with the GeoTIFF decoder, so
 * both files are read through the same factory.
 */
package com.luciad.format.raster;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdStringUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Collections;

/**
 * Decodes DIMAP products: the product's metadata document (<code>*.dim</code>, root
 * <code>Dimap_Document</code>) names its image file (<code>Data_Access/Data_File/DATA_FILE_PATH/@href</code>,
 * relative to the document), a GeoTIFF file that {@link TLcdGeoTIFFModelDecoder} reads. The
 * document's reference (<code>Coordinate_Reference_System/Horizontal_CS/HORIZONTAL_CS_CODE</code>, an EPSG
 * code) and position (<code>Geoposition/Geoposition_Insert</code>: the centre of the upper-left pixel
 * <code>ULXMAP</code>, <code>ULYMAP</code> and the pixel size <code>XDIM</code>, <code>YDIM</code>, with
 * <code>Raster_Dimensions/NCOLS</code>, <code>NROWS</code>) place an image whose TIFF carries no geo keys.
 */
public class TLcdDIMAPModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  public static final String DISPLAY_NAME = "DIMAP";

  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".dim");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    Element root;
    // The stream is closed once parsing ends, and the parser is set not to resolve external
    // entities or load external DTDs, so only this stream is read.
    try (InputStream in = fInputStreamFactory.createInputStream(aSourceName)) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setExpandEntityReferences(false);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      Document document = factory.newDocumentBuilder().parse(in);
      root = document.getDocumentElement();
    } catch (Exception e) {
      // IOExceptions pass through as they are; parser configuration and XML syntax errors are
      // wrapped with the source name.
      throw e instanceof IOException ? (IOException) e : new IOException("Unreadable DIMAP document " + aSourceName, e);
    }
    if (!"Dimap_Document".equals(root.getNodeName())) {
      throw new IOException("Not a DIMAP document: " + aSourceName);
    }
    // first searches the whole tree, so any DATA_FILE_PATH element counts wherever it sits; an
    // empty href is treated like a missing element.
    Element dataFile = first(root, "DATA_FILE_PATH");
    if (dataFile == null || dataFile.getAttribute("href").isEmpty()) {
      throw new IOException("No DATA_FILE_PATH in " + aSourceName);
    }
    // A missing format is taken as GeoTIFF; any other stated format is rejected before the image
    // is opened.
    String format = text(root, "DATA_FILE_FORMAT");
    if (format != null && !format.equalsIgnoreCase("GEOTIFF")) {
      throw new IOException("Unsupported DIMAP data file format " + format + " in " + aSourceName);
    }

    // Default used when the document has no HORIZONTAL_CS_CODE.
    ILcdModelReference reference = new TLcdGeodeticReference();
    String code = text(root, "HORIZONTAL_CS_CODE");
    if (code != null) {
      try {
        // Upper-casing lets a lower-case prefix such as epsg: parse as EPSG:.
        reference = new TLcdEPSGReferenceParser().parseModelReference(code.toUpperCase());
      } catch (ParseException e) {
        throw new IOException("Unknown reference " + code + " in " + aSourceName, e);
      }
    }
    // The image decoder receives the document's reference, since the TIFF may carry no geo keys of
    // its own.
    TLcdGeoTIFFModelDecoder imageDecoder = new TLcdGeoTIFFModelDecoder(reference);
    imageDecoder.setInputStreamFactory(fInputStreamFactory);
    String ulx = text(root, "ULXMAP"), uly = text(root, "ULYMAP"), xdim = text(root, "XDIM"), ydim = text(root, "YDIM");
    String columns = text(root, "NCOLS"), rows = text(root, "NROWS");
    // Bounds are set only when all six values are present; otherwise none are set on the image
    // decoder.
    if (ulx != null && uly != null && xdim != null && ydim != null && columns != null && rows != null) {
      double pixelWidth = Double.parseDouble(xdim), pixelHeight = Double.parseDouble(ydim);
      // ULXMAP and ULYMAP give the centre of the upper-left pixel, so half a pixel is taken off to
      // reach its corner. ULXMAP 100, XDIM 10 and NCOLS 50 give minX 95 and width 500. ULYMAP
      // 1000, YDIM 10 and NROWS 20 give height 200 and minY 1000 + 5 - 200 = 805.
      double width = pixelWidth * Integer.parseInt(columns), height = pixelHeight * Integer.parseInt(rows);
      imageDecoder.setBounds(new TLcdXYBounds(Double.parseDouble(ulx) - pixelWidth / 2,
                                              Double.parseDouble(uly) + pixelHeight / 2 - height, width, height));
    }
    // The href is resolved against the document by prefixing the document's directory path.
    ILcdModel image = imageDecoder.decode(TLcdIOUtil.getDirectoryPath(aSourceName) + dataFile.getAttribute("href"));

    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    // Taken from the decoded image model, so the result carries whatever reference the image
    // decoder settled on.
    model.setModelReference(image.getModelReference());
    model.setModelDescriptor(new TLcdDIMAPModelDescriptor(aSourceName, TLcdIOUtil.getFileName(aSourceName)));
    // Each element is moved over unchanged and without events; the image model itself is not
    // returned.
    for (Object element : Collections.list(image.elements())) {
      model.addElement(element, ILcdModel.NO_EVENT);
    }
    return model;
  }

  /**
   * Returns the first descendant with this tag name in document order, or null when there is none.
   */
  private static Element first(Element aRoot, String aName) {
    NodeList nodes = aRoot.getElementsByTagName(aName);
    return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
  }

  /**
   * Text content of that element with surrounding white space removed, or null when the element is
   * absent.
   */
  private static String text(Element aRoot, String aName) {
    Element element = first(aRoot, aName);
    return element == null ? null : element.getTextContent().trim();
  }
}
