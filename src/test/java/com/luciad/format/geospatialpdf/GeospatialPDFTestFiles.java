/*
 * Writes a one-page geospatial PDF with PDFBox: a filled rectangle, then a page viewport whose
 * measure dictionary ties four normalised viewport corners to geographic corners. Decoder tests
 * use it as input.
 */
package com.luciad.format.geospatialpdf;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Path;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Test helper: writes a geospatial PDF of one 200 by 100 point page, red in its left half, whose
 * viewport (the whole page) has a geospatial measure with its corners at 4E to 6E, 50N to 51N.
 */
public final class GeospatialPDFTestFiles {

  private GeospatialPDFTestFiles() {
  }

  public static Path write(Path aFile) throws IOException {
    try (PDDocument document = new PDDocument()) {
      PDPage page = new PDPage(new PDRectangle(200, 100));
      document.addPage(page);
      try (PDPageContentStream content = new PDPageContentStream(document, page)) {
        // Only the left half (x from 0 to 100 of the 200-point width) is filled red. Sampling each
        // half can then tell them apart.
        content.setNonStrokingColor(Color.RED);
        content.addRect(0, 0, 100, 100);
        content.fill();
      }
      COSDictionary measure = new COSDictionary();
      measure.setItem(COSName.SUBTYPE, COSName.getPDFName("GEO"));
      // GPTS holds latitude, longitude pairs: (50,4), (51,4), (51,6), (50,6).
      measure.setItem(COSName.getPDFName("GPTS"), numbers(50, 4, 51, 4, 51, 6, 50, 6));
      // LPTS pairs up with GPTS in order, as fractions of the viewport box. For example (0,1) maps
      // to 51N 4E, so page x = 100 (fraction 0.5) lies at 5E.
      measure.setItem(COSName.getPDFName("LPTS"), numbers(0, 0, 0, 1, 1, 1, 1, 0));
      COSDictionary viewport = new COSDictionary();
      // The viewport box covers the whole 200 by 100 page, so the LPTS fractions scale directly to
      // page coordinates.
      viewport.setItem(COSName.BBOX, numbers(0, 0, 200, 100));
      viewport.setItem(COSName.MEASURE, measure);
      COSArray viewports = new COSArray();
      viewports.add(viewport);
      page.getCOSObject().setItem(COSName.getPDFName("VP"), viewports);
      // The document is saved before the try block closes it, so the file is complete when the
      // path is returned.
      document.save(aFile.toFile());
    }
    return aFile;
  }

  /**
   * COSFloat holds single precision, so each value is cast to float; the values written here are
   * all exact in float.
   */
  private static COSArray numbers(double... aValues) {
    COSArray array = new COSArray();
    for (double value : aValues) {
      array.add(new COSFloat((float) value));
    }
    return array;
  }
}
