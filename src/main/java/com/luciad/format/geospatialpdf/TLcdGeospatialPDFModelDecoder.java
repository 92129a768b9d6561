/*
 * Finds the first geospatial viewport in page order and builds a model from it in createModel.
 * createModel fits one straight line from box fraction to longitude and another to latitude. It
 * then renders the page, cuts the viewport's box out of the image and places that image on the
 * fitted extent. numbers reads and checks the PDF arrays, fit does the least-squares fit, and
 * clamp keeps pixel positions inside the rendered page.
 */
package com.luciad.format.geospatialpdf;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.format.raster.TLcdSingleTileRaster;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.TLcdStringUtil;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Decodes geospatial PDF files (<code>*.pdf</code>, ISO 32000 geospatial measures, read with Apache
 * PDFBox): the first page viewport (<code>/VP</code>) whose measure dictionary has subtype
 * <code>/GEO</code> gives the georeferenced part of the page: its <code>/BBox</code> on the page, and the
 * geographic positions (<code>/GPTS</code>, latitude and longitude pairs) of points given as fractions
 * of that box (<code>/LPTS</code>, x and y pairs). The box is rendered into an image, placed on the
 * longitude/latitude extent that the points span (the positions are taken as linear in the box's
 * coordinates, on the WGS 84 datum).
 */
public class TLcdGeospatialPDFModelDecoder implements ILcdModelDecoder {

  public static final String DISPLAY_NAME = "Geospatial PDF";

  /**
   * The resolution (dots per inch) at which pages are rendered.
   */
  private static final float RESOLUTION = 150;

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Only the extension is checked; whether the file has a geospatial viewport shows only in
    // decode.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".pdf");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // createModel runs inside this block because rendering needs the document open; the document
    // is closed once the model is built or decoding fails.
    try (PDDocument document = Loader.loadPDF(new File(aSourceName))) {
      for (int pageIndex = 0; pageIndex < document.getNumberOfPages(); pageIndex++) {
        PDPage page = document.getPage(pageIndex);
        if (page.getCOSObject().getDictionaryObject(COSName.getPDFName("VP")) instanceof COSArray viewports) {
          for (int i = 0; i < viewports.size(); i++) {
            if (viewports.getObject(i) instanceof COSDictionary viewport && viewport.getDictionaryObject(COSName.MEASURE) instanceof COSDictionary measure &&
                COSName.getPDFName("GEO").equals(measure.getDictionaryObject(COSName.SUBTYPE))) {
              // The first matching viewport wins; later viewports and pages are ignored.
              return createModel(aSourceName, document, pageIndex, viewport, measure);
            }
          }
        }
      }
    }
    throw new IOException("No geospatial viewport in " + aSourceName);
  }

  private ILcdModel createModel(String aSourceName, PDDocument aDocument, int aPageIndex, COSDictionary aViewport, COSDictionary aMeasure) throws IOException {
    double[] box = numbers(aViewport, "BBox", 4, aSourceName);
    // GPTS may have any length, and LPTS must then have exactly as many numbers, one x, y pair per
    // latitude, longitude pair.
    double[] geographic = numbers(aMeasure, "GPTS", 0, aSourceName);
    double[] local = numbers(aMeasure, "LPTS", geographic.length, aSourceName);
    // At least two pairs are needed, because one point cannot fix a line.
    if (geographic.length < 4 || geographic.length % 2 != 0) {
      throw new IOException("A geospatial measure needs at least two positions in " + aSourceName);
    }
    // Fit lon = a + b * x and lat = c + d * y over the points, and take the extent of the box.
    double[] longitudes = new double[geographic.length / 2], latitudes = new double[geographic.length / 2];
    double[] xs = new double[longitudes.length], ys = new double[longitudes.length];
    for (int i = 0; i < longitudes.length; i++) {
      // GPTS lists latitude first, then longitude.
      latitudes[i] = geographic[2 * i];
      longitudes[i] = geographic[2 * i + 1];
      xs[i] = local[2 * i];
      ys[i] = local[2 * i + 1];
    }
    double[] lon = fit(xs, longitudes, aSourceName);
    double[] lat = fit(ys, latitudes, aSourceName);
    // Each fit gives the value at fraction 0 and the change up to fraction 1, so the edges are a
    // and a + b; min and max keep the extent positive when an axis runs backwards. Points at x
    // 0.25 and 0.75 with longitudes 5 and 6 give slope 2 and a = 4.5, so the image spans 4.5 to
    // 6.5.
    double west = Math.min(lon[0], lon[0] + lon[1]), east = Math.max(lon[0], lon[0] + lon[1]);
    double south = Math.min(lat[0], lat[0] + lat[1]), north = Math.max(lat[0], lat[0] + lat[1]);

    PDPage page = aDocument.getPage(aPageIndex);
    // PDF user space has 72 units per inch, so at 150 dpi each unit becomes 150 / 72, about 2.08
    // pixels.
    float scale = RESOLUTION / 72;
    BufferedImage rendered = new PDFRenderer(aDocument).renderImage(aPageIndex, scale, ImageType.ARGB);
    // The box is in page space (origin at the bottom left); the image has its origin at the top left.
    double pageLeft = page.getCropBox().getLowerLeftX();
    double pageTop = page.getCropBox().getUpperRightY();
    int x0 = clamp((Math.min(box[0], box[2]) - pageLeft) * scale, rendered.getWidth());
    int x1 = clamp((Math.max(box[0], box[2]) - pageLeft) * scale, rendered.getWidth());
    // Page y grows upward and image y downward, so the box's top becomes the smaller row. For
    // example, with a crop box top of 792 and a box from y 100 to 300, rows run from (792 - 300) *
    // 150 / 72 = 1025 to 1441.7, rounded to 1442.
    int y0 = clamp((pageTop - Math.max(box[1], box[3])) * scale, rendered.getHeight());
    int y1 = clamp((pageTop - Math.min(box[1], box[3])) * scale, rendered.getHeight());
    // Clamping collapses the range when the box lies off the page, leaving no pixels to cut.
    if (x1 <= x0 || y1 <= y0) {
      throw new IOException("The geospatial viewport lies outside its page in " + aSourceName);
    }
    BufferedImage image = rendered.getSubimage(x0, y0, x1 - x0, y1 - y0);

    TLcdLonLatBounds bounds = new TLcdLonLatBounds(west, south, east - west, north - south);
    ILcdRaster raster = new TLcdSingleTileRaster(bounds, new TLcdRenderedImageTile(image), 0, image.getColorModel());
    TLcdGeodeticReference reference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(reference);
    model.setModelDescriptor(new TLcdGeospatialPDFModelDescriptor(aSourceName, TLcdIOUtil.getFileName(aSourceName)));
    model.addElement(TLinImageAdapterBuilder.newBuilder(reference).samplingMode(ELcdImageSamplingMode.AREA).raster(raster).build(), ILcdModel.NO_EVENT);
    return model;
  }

  private static int clamp(double aValue, int aMaximum) {
    // Rounds to the nearest pixel and limits the result to 0 through aMaximum.
    return (int) Math.max(0, Math.min(aMaximum, Math.round(aValue)));
  }

  /**
   * Least-squares line through the points: returns the value at 0 and the change from 0 to 1.
   */
  private static double[] fit(double[] aXs, double[] aValues, String aSourceName) throws IOException {
    double n = aXs.length, sx = 0, sv = 0, sxx = 0, sxv = 0;
    for (int i = 0; i < aXs.length; i++) {
      sx += aXs[i];
      sv += aValues[i];
      sxx += aXs[i] * aXs[i];
      sxv += aXs[i] * aValues[i];
    }
    // Zero, up to a tiny tolerance, when all x values are equal, in which case no line can be
    // fitted.
    double denominator = n * sxx - sx * sx;
    if (Math.abs(denominator) < 1e-12) {
      throw new IOException("The geospatial positions do not span the viewport in " + aSourceName);
    }
    double slope = (n * sxv - sx * sv) / denominator;
    // For x 0 and 1 with values 4 and 6, the sums 1, 10, 1 and 6 give denominator 1, slope (12 -
    // 10) / 1 = 2 and intercept (10 - 2) / 2 = 4.
    return new double[]{(sv - slope * sx) / n, slope};
  }

  private static double[] numbers(COSDictionary aDictionary, String aKey, int aCount, String aSourceName) throws IOException {
    // An aCount of 0 accepts an array of any size; a positive aCount requires exactly that size.
    if (!(aDictionary.getDictionaryObject(COSName.getPDFName(aKey)) instanceof COSArray array) || (aCount > 0 && array.size() != aCount)) {
      throw new IOException("Missing or malformed /" + aKey + " in " + aSourceName);
    }
    double[] result = new double[array.size()];
    for (int i = 0; i < result.length; i++) {
      if (!(array.getObject(i) instanceof COSNumber number)) {
        throw new IOException("Not a number in /" + aKey + " in " + aSourceName);
      }
      // Numbers are read as float, so coordinates keep only float precision.
      result[i] = number.floatValue();
    }
    return result;
  }
}
