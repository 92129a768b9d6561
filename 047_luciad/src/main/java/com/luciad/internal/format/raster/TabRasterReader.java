/*
 * Parses a MapInfo-style TAB text file into raster tie points, and builds a raster reference from
 * it with a model-reference decoder as fallback. readModel checks the Definition and Type lines,
 * reads the file name, and parses alternating model and image points from the tie-point line. It
 * then reads the CoordSys line and turns it into a model reference, converting degree points to
 * grid coordinates. Every lookup goes through readKeywordValue, which reads forward line by line,
 * so keywords must appear in the order readModel asks for them. That method also resets fIndex,
 * which parsePoint then advances through the current value.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.mif.MifModelReferenceFactory;
import com.luciad.format.raster.reference.ModelRasterReference;
import com.luciad.format.raster.reference.RasterReference;
import com.luciad.format.raster.reference.RasterReferencer;
import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.util.FailureLog;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ResourceLocator;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.ModelSource;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.KeyValuePair;
import com.luciad.util.StringCase;
import com.luciad.view.BoundsSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.Vector;

/**
 * Reads .tab files that describe the georeferencing of a raster image.
 */
public class TabRasterReader {

  /**
   * Consumed sequentially; earlier lines can't be revisited.
   */
  private BufferedReader reader;
  /**
   * Scan position for parsePoint within the most recently read value; reset to 0 by
   * readKeywordValue.
   */
  private int fIndex;

  /**
   * @param reader the reader to read the TAB file from.
   */
  public TabRasterReader(BufferedReader reader) {
    this.reader = reader;
  }

  public RasterTiePoints readModel() throws IOException {
    // Check the definition of the TAB file.
    String definition = readKeywordValue("definition");
    if (!definition.equalsIgnoreCase("table")) {
      throw new IOException("Definition [" + definition + "] is not 'Table' in TAB file");
    }

    // The value between the first and last double quote of the File line.
    String fileName = readQuotedField("file");

    if (fileName == null) {
      throw new IOException("Missing image file name in TAB file");
    }

    String type = readQuotedField("type");
    if (!type.equalsIgnoreCase("raster")) {
      throw new IOException("Type [" + type + "] is not 'Raster' in TAB file");
    }

    // An empty keyword matches the next non-empty line, which is taken as the tie-point list;
    // comma-ended lines are joined to it.
    String plintStr = readKeywordValue("");

    ILcdPoint[] imagePoints;
    ILcdPoint[] modelPoints;

    Vector ppVector = new Vector(4);
    Vector vpVector = new Vector(4);

    ILcdPoint vp, pp;
    for (; ; ) {
      // Each pair lists the model point first, then the image point, e.g. "(10.5, 20) (0, 0)". A
      // pair missing its second point is dropped, so both vectors keep equal sizes.
      vp = parsePoint(plintStr);
      if (vp == null) {
        break;
      }
      pp = parsePoint(plintStr);
      if (pp == null) {
        break;
      }
      ppVector.addElement(pp);
      vpVector.addElement(vp);
    }

    imagePoints = new ILcdPoint[ppVector.size()];
    modelPoints = new ILcdPoint[vpVector.size()];
    ppVector.copyInto(imagePoints);
    vpVector.copyInto(modelPoints);

    // What coordinate system are these points in?
    plintStr = readKeywordValue("coordsys");

    // If the units are degree, we need to convert the model tie point coordinates to grid coordinates.
    boolean unitDegree = false;
    try {
      // Searches later lines for a Units line; if end of file comes first, the IOException is
      // swallowed and the points stay as read.
      String units = readQuotedField("units");
      if (units.equals("degree")) {
        unitDegree = true;
      }
    } catch (IOException ignore) {
    }

    // convert the string to a model reference
    try {
      ILcdModelReference modelRef = new MifModelReferenceFactory().createModelReference(plintStr);

      // Only projected references that are also bounds sources can take the geodetic-to-grid
      // conversion.
      if (unitDegree && modelRef instanceof ProjectedModelReference && modelRef instanceof BoundsSource) {
        convertTiePoints((ProjectedModelReference) modelRef, vpVector);
        // The vector elements were replaced, so the array is refilled from it.
        vpVector.copyInto(modelPoints);
      }

      return new RasterTiePoints(fileName, imagePoints, modelRef, modelPoints);
    } catch (IllegalArgumentException e) {
      // Reference parsing failures surface as IOException, with the original as cause.
      throw (IOException) new IOException("Can't create model reference (" + e.getMessage() + ")").initCause(e);
    }
  }

  private void convertTiePoints(ProjectedModelReference aProjectedModelReference,
                                Vector aModelPoints) throws IOException {
    try {
      // Geodetic input on the reference's own datum is mapped to that projection's grid.
      TLcdGeodetic2Grid gridToGeodesic = new TLcdGeodetic2Grid(
          new TLcdGeodeticReference(aProjectedModelReference.getGeodeticDatum()),
          (BoundsSource) aProjectedModelReference
      );
      for (int i = 0; i < aModelPoints.size(); i++) {
        ILcdPoint p = (ILcdPoint) aModelPoints.elementAt(i);
        MutablePoint2D grid = new MutablePoint2D();
        gridToGeodesic.transformPoint2D(p, grid);
        // Replaces each point in place, so the caller's vector ends up holding grid points in the
        // same order.
        aModelPoints.setElementAt(grid, i);
      }
    } catch (TLcdOutOfBoundsException e) {
      throw (IOException) new IOException("Can't convert model tie points from geodesic coordinates to grid coordinates")
          .initCause(e);
    }
  }

  private String readQuotedField(String aKeyword) throws IOException {
    String rv = readKeywordValue(aKeyword);
    int i = rv.indexOf('"');
    int j = rv.lastIndexOf('"');
    // Fewer than two quotes gives null. Example: "\"img.tif\"" yields img.tif.
    if (i < 0 || j <= i) {
      return null;
    } else {
      return rv.substring(i + 1, j);
    }
  }

  private String readKeywordValue(String aKeyword) throws IOException {
    String message;
    for (; ; ) {
      message = reader.readLine();
      if (message == null) {
        throw new IOException("Unexpected end of file in TAB file");
      }
      message = message.trim();
      // A value ending with a comma goes on to the next line, which is trimmed and joined with no
      // separator.
      while (message.endsWith(",")) {
        String line = reader.readLine();
        if (line == null) {
          throw new IOException("Unexpected end of file in TAB file");
        }
        message = message + line.trim();
      }
      // Case-insensitive prefix match; non-matching lines are skipped and lost.
      if (message.length() < aKeyword.length() ||
          !message.substring(0, aKeyword.length()).equalsIgnoreCase(aKeyword)) {
        continue;
      }
      // A new value starts a new point scan.
      fIndex = 0;
      return message.substring(aKeyword.length()).trim();
    }
  }

  private ILcdPoint parsePoint(String aString) {
    // Searches for '(' from fIndex, then ',' after it, then ')' after that comma; any absent one
    // ends the list with null.
    int i = aString.indexOf('(', fIndex);
    int j = aString.indexOf(',', i);
    int k = aString.indexOf(')', j);
    if (i < 0 || j < 0 || k < 0) {
      return null;
    } else {
      double x = Double.parseDouble(aString.substring(i + 1, j).trim());
      double y = Double.parseDouble(aString.substring(j + 1, k).trim());
      // Advances past ')' so the next call finds the following point.
      fIndex = k + 1;
      return new MutablePoint2D(x, y);
    }
  }

  /**
   * Reads the .tab file belonging to the given file and creates a raster reference from its tie points.
   *
   * @throws java.io.IOException if a problem occurs while reading the .tab file
   */
  static KeyValuePair<RasterReference, ModelSource> readTabRaster(
      String aName,
      ILcdInputStreamFactory aStreamFactory,
      RasterReferencer aRasterReferencer,
      int aWidth,
      int aHeight) throws IOException {
    // The TAB name is derived from the raster name via StringCase.replaceSuffix.
    String tabFileName = StringCase.replaceSuffix(aName, 3, "tab");
    // Try-with-resources closes the stream even when parsing fails.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(openTabStream(tabFileName, aStreamFactory)))) {
      TabRasterReader tabRasterReader;
      tabRasterReader = new TabRasterReader(reader);
      RasterTiePoints tiePoints = tabRasterReader.readModel();
      // Pairs the reference built from the tie points with a text/plain source naming the TAB
      // file.
      return new KeyValuePair<>(
          tiePoints.convertTiePoints(
              aRasterReferencer,
              aWidth,
              aHeight),
          new ModelSource(tabFileName, "text/plain"));
    }
  }

  public static KeyValuePair<RasterReference, ModelSource> readTabRasterWithFallback(
      String aName,
      ILcdInputStreamFactory aStreamFactory,
      RasterReferencer aRasterReferencer,
      int aWidth,
      int aHeight,
      ILcdModelReferenceDecoder aModelReferenceDecoder,
      ILcdModelReference aDefaultModelReference,
      FailureLog aFailureLog) throws IOException {

    try {
      // First attempt: the TAB file next to the raster.
      return readTabRaster(aName, aStreamFactory, aRasterReferencer, aWidth, aHeight);
    } catch (IOException e) {
      // Interruption is rethrown at once rather than treated as a failed attempt, so cancellation
      // is not turned into a fallback.
      if (e instanceof InterruptedIOException) {
        throw e;
      }
      if (aFailureLog != null) {
        aFailureLog.addAttempt("Decode reference from TAB file", e);
      }
    }
    try {
      // Second attempt: the given decoder, with the default reference passed along.
      ModelReferenceHolder holder = ModelUtils.decodeModelReference(aName, aModelReferenceDecoder, aDefaultModelReference,
                                                                aStreamFactory, null);
      // Wraps the decoded model reference; the source comes from the holder's info, or null if it
      // has none.
      ModelRasterReference modelRef = new ModelRasterReference(holder.getModelReference(), null);
      return new KeyValuePair<>(modelRef, (ModelSource) holder.getInfo().orElse(null));
    } catch (IOException e) {
      if (e instanceof InterruptedIOException) {
        throw e;
      }

      if (aFailureLog != null){
        aFailureLog.addAttempt("Decode reference with reference decoder", e);
      }
      // Both attempts failed; the failure log's description, if a log was given, is appended to
      // the message.
      String stringResult = "Could not decode model reference.";
      if (aFailureLog != null) {
        stringResult += " " + aFailureLog.describe();
      }
      throw new IOException(stringResult);
    }
  }

  private static InputStream openTabStream(String aName, ILcdInputStreamFactory aStreamFactory) throws IOException {
    // Without a factory, the name is resolved through a ResourceLocator.
    if (aStreamFactory != null) {
      return aStreamFactory.createInputStream(aName);
    } else {
      ResourceLocator resourceLocator = new ResourceLocator();
      resourceLocator.setSourceName(aName);
      return resourceLocator.openStream();
    }
  }

}
