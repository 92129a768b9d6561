package com.luciad.format.raster;

import com.luciad.format.mif.TLcdMIFModelReferenceParser;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Parses a TAB ASCII metadata file, and creates a TLcdTABFile out of it.
 *
 * @see TLcdTABFile
 */
class TLcdTABParser {

  private BufferedReader bufferedReader;
  private int fIndex;

  /**
   * Constructs a new TLcdTABParser for the given BufferedReader.
   * @param aBufferedReader the source to be parsed.
   */ 
  public TLcdTABParser(BufferedReader aBufferedReader) {
    bufferedReader = aBufferedReader;
  }

  /**
   * Parses the TAB ASCII metadata.
   * @return a TLcdTABFile containing the parsed data.
   * @throws IOException if parsed data was incorrect.
   */ 
  public TLcdTABFile parse() throws IOException {
    // readKeywordLine skips lines until it finds one starting with the keyword. So these keywords
    // must appear in this order, and each search starts where the previous one stopped.
    String definition = readKeywordLine("definition");
    if (!definition.equalsIgnoreCase("table")) {
      throw new IOException("Definition ["+definition+"] is not 'Table' in TAB file");
    }

    String image_filename = readQuotedArgument("file");
    if (image_filename == null) {
      throw new IOException("Missing image file name in TAB file");
    }

    // If the type line has no quotes, this is null and equalsIgnoreCase throws a
    // NullPointerException, not an IOException.
    String type = readQuotedArgument("type");
    if (!type.equalsIgnoreCase("raster")) {
      throw new IOException("Type ["+type+"] is not 'Raster' in TAB file");
    }

    // To get all raster points
    String points = readKeywordLine("");

    // To save the point pairs
    Vector image_tie_points_vector = new Vector(4);
    Vector model_tie_points_vector = new Vector(4);

    // Points come in pairs: the model point first, then the image point. An unpaired trailing
    // model point is dropped. An empty list gives arrays of length zero.
    while (true) {
      ILcdPoint model_point = parsePoint(points);
      if (model_point == null) {
        break; //no more points to parse
      }
      ILcdPoint image_point = parsePoint(points);
      if (image_point == null) {
        break; //no more points to parse
      }
      image_tie_points_vector.addElement(image_point);
      model_tie_points_vector.addElement(model_point);
    }

    ILcdPoint[] image_tie_points = new ILcdPoint[image_tie_points_vector.size()];
    ILcdPoint[] model_tie_points = new ILcdPoint[model_tie_points_vector.size()];

    image_tie_points_vector.copyInto(image_tie_points);
    model_tie_points_vector.copyInto(model_tie_points);

    // The coordinate system is searched for after the points. A missing CoordSys line ends in an
    // unexpected end-of-file IOException.
    String coord_sys = readKeywordLine("coordsys");
    boolean degrees = false;
    // If there is no units line, this reads to the end of the file. If the units line has no
    // quotes, the null result throws a NullPointerException, which is not caught here.
    try {
      // The units statement is optional
      degrees = readQuotedArgument("units").equals("degree");
    } catch (IOException exception) {
      // No units statement: the model tie points are used as they are
    }

    try {
      TLcdMIFModelReferenceParser parser = new TLcdMIFModelReferenceParser();
      ILcdModelReference model_reference = parser.parseModelReference(coord_sys);

      // Degree values are projected only when the reference is both a grid and an XY world
      // reference. Otherwise they are kept unchanged.
      if (degrees && model_reference instanceof ILcdGridReference && model_reference instanceof ILcdXYWorldReference) {
        convertToGridPoints((ILcdGridReference) model_reference, model_tie_points_vector);
        // This overwrites the same array in place, so both the converted vector and the array keep
        // the original order.
        model_tie_points_vector.copyInto(model_tie_points);
      }

      return new TLcdTABFile(image_filename, image_tie_points, model_reference, model_tie_points);
    } catch (IllegalArgumentException exception) {
      throw (IOException) new IOException("Can't create model reference (" + exception.getMessage() + ")").initCause(exception);
    }
  }

  /**
   * Converts geographic to grid points.
   *
   * @param aGridReference the grid reference where points are to be converted to.
   * @param aPointsSFCT    a set of points to be converted to grid points.
   * @throws IOException if conversion went wrong.
   */
  private void convertToGridPoints(ILcdGridReference aGridReference, Vector aPointsSFCT) throws IOException {
    // Each point is projected from the datum of the grid reference to its grid. An out-of-bounds
    // point fails the whole parse.
    try {
      TLcdGeodetic2Grid transformation = new TLcdGeodetic2Grid(
          new TLcdGeodeticReference(aGridReference.getGeodeticDatum()),
          (ILcdXYWorldReference) aGridReference);
      for (int index = 0; index < aPointsSFCT.size(); index++) {
        ILcdPoint geodesic_point = (ILcdPoint) aPointsSFCT.elementAt(index);
        ILcd2DEditablePoint grid_point = new TLcdXYPoint();
        transformation.modelPoint2worldSFCT(geodesic_point, grid_point);
        aPointsSFCT.setElementAt(grid_point, index);
      }
    } catch (TLcdOutOfBoundsException e) {
      throw (IOException) new IOException("Can't convert model tie points from geodesic coordinates to grid coordinates").initCause(e);
    }
  }

  /**
   * Returns the (quoted) argument for the given keyword.
   * @param aKeyword keyword for which the quoted argument is returned.
   * @return the (quoted) argument for the given keyword.
   * @throws IOException if parsing went wrong.
   */ 
  private String readQuotedArgument(String aKeyword) throws IOException {
    String argument = readKeywordLine(aKeyword);
    //Parse the argument
    int first_quote = argument.indexOf('\"');
    int last_quote = argument.lastIndexOf('\"');
    // Without at least two quotes, or with an empty pair of quotes, the result is null or an empty
    // string, as the case may be.
    if (first_quote >= 0 && last_quote > first_quote) {
      return argument.substring(first_quote + 1, last_quote);
    } else {
      return null;
    }
  }

  /**
   * Returns the argument line for the given keyword.
   * @param aKeyword keyword for which the quoted argument is returned.
   * @return the argument line for the given keyword.
   * @throws IOException if parsing went wrong.
   */
  private String readKeywordLine(String aKeyword) throws IOException {
    String line;
    do {
      line = bufferedReader.readLine();
      //TAB file ended unexpectedly
      if (line == null) {
        throw new IOException("Unexpected end of file in TAB file");
      }
      // Lines are trimmed, so leading whitespace does not hide a keyword. Continuation lines are
      // joined with no separator.
      line = line.trim();
      //TAB files allow continued statements with a ','
      while (line.endsWith(",")) {
        String additional_line = bufferedReader.readLine();
        if (additional_line == null) {
          //TAB file ended unexpectedly
          throw new IOException("Unexpected end of file in TAB file");
        }
        line += additional_line.trim();
      }
    } while (line.length() < aKeyword.length() ||
             !line.substring(0, aKeyword.length()).equalsIgnoreCase(aKeyword));
    //Did find the keyword
    fIndex = 0;
    // The keyword is compared case-insensitively, and the rest of the line is returned trimmed.
    return line.substring(aKeyword.length()).trim();
  }

  /**
   * Returns a point corresponding with the given argument.
   * @param aArgument the point, starting from the current index, to be parsed.
   * @return a parsed point, or null if no point could be parsed.
   */
  private ILcdPoint parsePoint(String aArgument) {
    //Find the next point
    int index1 = aArgument.indexOf('(', fIndex);
    int index2 = aArgument.indexOf(',', index1);
    int index3 = aArgument.indexOf(')', index2);
    if (index1 < 0 || index2 < 0 || index3 < 0) {
      return null;
    }
    // A malformed number throws NumberFormatException, which parse() does not turn into an
    // IOException.
    double x = Double.valueOf(aArgument.substring(index1 + 1, index2).trim()).doubleValue();
    double y = Double.valueOf(aArgument.substring(index2 + 1, index3).trim()).doubleValue();
    // The cursor moves past ')' so that the next call reads the next point.
    fIndex = index3 + 1;
    return new TLcdXYPoint(x, y);
  }
}
