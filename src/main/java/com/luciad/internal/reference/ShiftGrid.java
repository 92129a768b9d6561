/*
 * Represents a tree of shift grids and applies the shift stored in them to a latitude/longitude
 * point. The loaders build the grids either from a tab-separated text file or from an NTv2 binary
 * file, whose headers are decoded through HeaderField and GridHeaderField. NTv2 sub-grids hang
 * under a RootShiftGrid by parent name. A lookup descends to the deepest grid containing the point
 * and bilinearly interpolates the four surrounding nodes. The inverse shift iterates the forward
 * lookup until the estimate stops moving.
 */
package com.luciad.internal.reference;

import com.luciad.internal.util.MathUtil;
import com.luciad.io.EndianDataInput;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import static com.luciad.internal.reference.GridHeaderField.E_LONG;
import static com.luciad.internal.reference.GridHeaderField.GS_COUNT;
import static com.luciad.internal.reference.GridHeaderField.LAT_INC;
import static com.luciad.internal.reference.GridHeaderField.LONG_INC;
import static com.luciad.internal.reference.GridHeaderField.N_LAT;
import static com.luciad.internal.reference.GridHeaderField.PARENT;
import static com.luciad.internal.reference.GridHeaderField.SUB_NAME;
import static com.luciad.internal.reference.GridHeaderField.S_LAT;
import static com.luciad.internal.reference.GridHeaderField.W_LONG;
import static com.luciad.internal.reference.HeaderField.GS_TYPE;
import static com.luciad.internal.reference.HeaderField.NUM_FILE;
import static com.luciad.internal.reference.HeaderField.NUM_OREC;
import static com.luciad.internal.reference.HeaderField.NUM_SREC;

/**
 * Node in an NTv2 grid hierarchy.
 */
class ShiftGrid {

  private static final Logger LOGGER = LoggerFactory.getLogger(ShiftGrid.class);

  /**
   * Convergence tolerance for applyInverseShift, in the same units as the coordinates (degrees for
   * loaded grids).
   */
  private static final double EPSILON = 1.0e-9;

  private final String name;
  private final GeoBox2D bounds;
  /**
   * Indexed [row][column], rows running south to north from the bounds' minimum Y. Each node holds
   * {latitude shift, longitude shift}.
   */
  private final double[][][] shifts;
  /**
   * Searched in insertion order; the first child whose subtree contains a point wins.
   */
  private final List<ShiftGrid> children = new ArrayList<ShiftGrid>();
  private final int rowCount, columnCount;
  private final double latIncrement, lonIncrement;

  /**
   * Creates a new grid.
   */
  ShiftGrid(String aName, GeoBox2D aBounds, double[][][] aShifts) {
    name = aName;
    bounds = aBounds;
    shifts = aShifts;
    // aShifts must have at least one row. The increments follow from the bounds: a width of 2 with
    // 5 columns gives 2 / 4 = 0.5.
    if (aShifts != null) {
      rowCount = aShifts.length;
      columnCount = aShifts[0].length;
      latIncrement = aBounds.getHeight() / (rowCount - 1);
      lonIncrement = aBounds.getWidth() / (columnCount - 1);
    } else {
      // A grid without data (the root) gets -1 sentinels and must never be interpolated itself.
      rowCount = -1;
      columnCount = -1;
      latIncrement = -1;
      lonIncrement = -1;
    }
  }

  /**
   * Copies the grid and, recursively, its children.
   */
  static ShiftGrid copyGrid(ShiftGrid aSource) {
    GeoBox2D boundsCopy = new GeoBox2D(aSource.bounds);
    // Clones only the outer array, so the copy shares the row arrays with the source.
    double[][][] shifts = aSource.shifts == null ? null : aSource.shifts.clone();
    ShiftGrid result = new ShiftGrid(aSource.name, boundsCopy, shifts);
    for (ShiftGrid child : aSource.children) {
      // Rebuilds the child tree through addChild, which checks that each child copy fits inside
      // its parent copy.
      result.addChild(copyGrid(child));
    }
    return result;
  }

  /**
   * Returns the name of the grid.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the geographical bounds of the grid.
   */
  public GeoBox2D getBounds() {
    return bounds;
  }

  /**
   * Returns the (latitude, longitude) shift at the given point.
   *
   * @return an array of length 2, with the latitude at index 0 and the longitude at index 1.
   */
  private double[] getShiftAt(double aLatitude, double aLongitude) throws TLcdOutOfBoundsException {
    // Picks the most specific grid, so a finer sub-grid overrides its parent wherever they
    // overlap.
    ShiftGrid grid = findGridAt(aLatitude, aLongitude);
    if (grid == null) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    return grid.interpolate(aLatitude, aLongitude);
  }

  /**
   * Applies the shift at the given point.
   *
   * @return new (latitude, longitude) point.
   */
  public double[] applyShift(double aLatitude, double aLongitude) throws TLcdOutOfBoundsException {
    double[] shift = getShiftAt(aLatitude, aLongitude);
    return new double[]{
        aLatitude + shift[0],
        aLongitude + shift[1]
    };
  }

  /**
   * Applies the inverse shift at the given point.
   *
   * @return new (latitude, longitude) point.
   */
  public double[] applyInverseShift(double aLatitude, double aLongitude) throws TLcdOutOfBoundsException {
    // Solves p + shift(p) = target by fixed-point iteration: each estimate is the target minus the
    // shift looked up at the previous estimate. It starts at the target itself.
    double latitude = aLatitude;
    double longitude = aLongitude;
    boolean repeat = true;
    while (repeat) {
      double[] shift = getShiftAt(latitude, longitude);
      double newLatitude = aLatitude - shift[0];
      double newLongitude = aLongitude - shift[1];
      // Stops only when latitude and longitude each moved by less than EPSILON since the last
      // step. If any estimate leaves the grids, getShiftAt throws.
      repeat = !isClose(latitude, newLatitude) || !isClose(longitude, newLongitude);
      latitude = newLatitude;
      longitude = newLongitude;
    }
    return new double[]{
        latitude,
        longitude
    };
  }

  private static boolean isClose(double aN1, double aN2) {
    double diff = Math.abs(aN1 - aN2);
    double tolerance = EPSILON;
    return diff < tolerance;
  }

  /**
   * Interpolates the shift at the given point.
   */
  private double[] interpolate(double aLatitude, double aLongitude) {
    double south = bounds.getMinY();
    double west = bounds.getMinX();
    // The fractional row and column come from the distance to the south-west corner. For example,
    // with south 50, an increment of 0.5 and latitude 50.75, rowCoordinate is 1.5, so the row
    // index is 1 and the row fraction is 0.5.
    double rowCoordinate = (aLatitude - south) / latIncrement;
    double columnCoordinate = (aLongitude - west) / lonIncrement;
    double rowIndex = Math.floor(rowCoordinate);
    double columnIndex = Math.floor(columnCoordinate);
    // Clamping keeps points on the north or east edge inside the array. In that case both
    // neighbour indices equal the last index and the interpolation collapses to that node.
    int s = MathUtil.clampInt((int) rowIndex, 0, rowCount - 1);
    int n = MathUtil.clampInt(s + 1, 0, rowCount - 1);
    int w = MathUtil.clampInt((int) columnIndex, 0, columnCount - 1);
    int e = MathUtil.clampInt(w + 1, 0, columnCount - 1);
    LOGGER.traceLazy(() -> "indices S,W = " + s + "," + w + " (in grid " + getName() + ")");

    double[] srcSouthWestPosition = shifts[n][w];
    double[] srcSouthEastPosition = shifts[n][e];
    double[] srcNorthWestPosition = shifts[s][w];
    double[] srcNorthEastPosition = shifts[s][e];

    double srcSouthWestLatitude = srcSouthWestPosition[0];
    double srcSouthEastLatitude = srcSouthEastPosition[0];
    double srcNorthWestLatitude = srcNorthWestPosition[0];
    double srcNorthEastLatitude = srcNorthEastPosition[0];

    double srcSouthWestLongitude = srcSouthWestPosition[1];
    double srcSouthEastLongitude = srcSouthEastPosition[1];
    double srcNorthWestLongitude = srcNorthWestPosition[1];
    double srcNorthEastLongitude = srcNorthEastPosition[1];

    double rowFraction = rowCoordinate - rowIndex;
    double columnFraction = columnCoordinate - columnIndex;

    // Blends the nodes along the column direction first, then the two results along the row
    // direction with rowFraction.
    double srcSouthLatitude = srcSouthWestLatitude * (1 - columnFraction) + srcSouthEastLatitude * columnFraction;
    double srcSouthLongitude = srcSouthWestLongitude * (1 - columnFraction) + srcSouthEastLongitude * columnFraction;
    double srcNorthLatitude = srcNorthWestLatitude * (1 - columnFraction) + srcNorthEastLatitude * columnFraction;
    double srcNorthLongitude = srcNorthWestLongitude * (1 - columnFraction) + srcNorthEastLongitude * columnFraction;

    return new double[]{
        rowFraction * srcSouthLatitude + (1 - rowFraction) * srcNorthLatitude,
        rowFraction * srcSouthLongitude + (1 - rowFraction) * srcNorthLongitude
    };
  }

  private ShiftGrid findGridAt(double aLatitude, double aLongitude) {
    // GeoBox2D takes x then y, hence longitude first. Returns null only when the point is outside
    // this grid.
    if (bounds.contains2D(aLongitude, aLatitude)) {
      for (ShiftGrid child : children) {
        ShiftGrid grid = child.findGridAt(aLatitude, aLongitude);
        if (grid != null) {
          return grid;
        }
      }
      return this;
    } else {
      return null;
    }
  }

  private ShiftGrid findGridByName(String aName) {
    // Names are compared with their 8-character padding, so the name read from the parent field
    // must match exactly.
    if (aName.equals(name)) {
      return this;
    }
    for (ShiftGrid child : children) {
      ShiftGrid result = child.findGridByName(aName);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  protected void addChild(ShiftGrid aChild) {
    // A child must lie wholly inside its parent; RootShiftGrid grows its bounds first, so the root
    // accepts any child.
    if (!bounds.contains2D(aChild.getBounds())) {
      throw new IllegalArgumentException("aChild = " + aChild);
    }
    children.add(aChild);
  }

  @Override
  public String toString() {
    return "TLcdGSBGrid{" + "'" + name + "', " +
           "s_lat=" + bounds.getMinY() + ", " +
           "n_lat=" + bounds.getMaxY() + ", " +
           "w_lon=" + bounds.getMinX() + ", " +
           "e_lon=" + bounds.getMaxX() + ", " +
           "lat_inc=" + latIncrement + ", " +
           "lon_inc=" + lonIncrement + '}';
  }

  /**
   * Loads a grid file in plain text format.
   */
  public static ShiftGrid loadTextGrid(String aFileName, GeoBox2D aBounds, double aLatitudeIncrement, double aLongitudeIncrement) throws IOException {

    double east = aBounds.getMaxX();
    double west = aBounds.getMinX();
    double north = aBounds.getMaxY();
    double south = aBounds.getMinY();
    // The counts are gaps plus one: a width of 2 with an increment of 0.5 gives 5 columns. The
    // quotient is rounded to the nearest integer.
    int columnCount = (int) Math.round((east - west) / aLongitudeIncrement) + 1;
    int rowCount = (int) Math.round((north - south) / aLatitudeIncrement) + 1;

    double[][][] shifts = new double[rowCount][columnCount][2];
    try (InputStream stream = new TLcdInputStreamFactory().createInputStream(aFileName)) {
      // AtomicInteger is used only to give the stream lambda mutable counters. Counting starts at
      // 1 because the first line is skipped as a header.
      AtomicInteger lineNumber = new AtomicInteger(1);
      AtomicInteger columnIndex = new AtomicInteger();
      AtomicInteger rowIndex = new AtomicInteger();
      // Each data line holds tab-separated source latitude, source longitude, latitude shift and
      // longitude shift. The lines must run west to east within a row and rows south to north.
      new BufferedReader(new InputStreamReader(stream)).lines().skip(1).map(line -> line.split("\t")).forEach(tokens -> {
        lineNumber.incrementAndGet();
        double sourceLatitude = Double.parseDouble(tokens[0]);
        double sourceLongitude = Double.parseDouble(tokens[1]);
        double latitudeShift = Double.parseDouble(tokens[2]);
        double longitudeShift = Double.parseDouble(tokens[3]);

        double expectedLatitude = south + rowIndex.get() * aLatitudeIncrement;
        double expectedLongitude = west + columnIndex.get() * aLongitudeIncrement;
        double tolerance = 1.0e-10;
        // Rejects a line whose coordinates differ from the expected node by more than 1e-10, so
        // missing or reordered lines fail at once.
        if (Math.abs(sourceLatitude - expectedLatitude) > tolerance || Math.abs(sourceLongitude - expectedLongitude) > tolerance) {
          throw new RuntimeException("error on (" + aFileName + ':' + lineNumber + "): expected (" +
                                     expectedLongitude + ',' + expectedLatitude + " but found (" +
                                     sourceLongitude + ',' + sourceLatitude + ')');
        }

        if (rowIndex.get() >= rowCount) {
          throw new RuntimeException("error on (" + aFileName + ':' + lineNumber + "): expected end of file but found more data");
        }
        shifts[rowIndex.get()][columnIndex.get()] = new double[]{ latitudeShift, longitudeShift }; // S -> N, W -> E
        if (columnIndex.incrementAndGet() >= columnCount) {
          columnIndex.set(0);
          rowIndex.incrementAndGet();
        }
      });
      // The last line must complete the last row exactly; otherwise the file is treated as
      // truncated.
      if (columnIndex.get() != 0 || rowIndex.get() != rowCount) {
        throw new IOException("error on (" + aFileName + ':' + lineNumber.incrementAndGet() + "): reached end of file but expected more");
      }
    }

    return new ShiftGrid(aFileName, aBounds, shifts);
  }

  /**
   * Loads a grid file in the NTv2 format.
   */
  public static ShiftGrid loadGridFile(String aFileName) throws IOException {
    // The root has no shift data, and its name is padded to 8 characters so that sub-grids naming
    // "NONE" as parent attach to it.
    ShiftGrid root = new RootShiftGrid(String.format("%-8s", "NONE"), new GeoBox2D(), null);
    // Assume grid file format: NTv2
    try (InputStream stream = new TLcdInputStreamFactory().createInputStream(aFileName)) {
      EndianDataInput input = new EndianDataInput(stream);

      HeaderField fieldName;
      GridHeaderField gridFieldName;
      Map<HeaderField, Object> headers = new LinkedHashMap<>();
      // NUM_OREC has not been read yet, so the bound starts at Integer.MAX_VALUE. The condition is
      // re-evaluated on each pass, so once NUM_OREC is parsed its value limits how many header
      // fields are read.
      for (int k = 0; k < (Integer) headers.getOrDefault(NUM_OREC, Integer.MAX_VALUE); k++) {// iterate through general header fields
        fieldName = HeaderField.fromName(readAsciiField(input));
        headers.put(fieldName, fieldName.parse(input));
      }
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("************* FILE HEADER **************");
        headers.entrySet().stream().map(e -> e.getKey() + "->" + e.getValue()).forEach(LOGGER::trace);
      }
      // Throws NullPointerException if the header lacked NUM_FILE, because unboxing a missing
      // value fails.
      int gridCount = (Integer) headers.get(NUM_FILE);
      for (int i = 0; i < gridCount; i++) {
        Map<GridHeaderField, Object> gridHeaders = new LinkedHashMap<>();
        for (int j = 0; j < (Integer) headers.get(NUM_SREC); j++) {// iterate through grid header fields
          gridFieldName = GridHeaderField.fromName(readAsciiField(input));
          gridHeaders.put(gridFieldName, gridFieldName.parse(input));
        }
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace("************* GRID HEADER **************");
          gridHeaders.entrySet().stream().map(e -> e.getKey() + "->" + e.getValue()).forEach(LOGGER::trace);
        }
        String units = (String) headers.get(GS_TYPE);
        double south = secondsToDegrees((Double) gridHeaders.get(S_LAT), units);
        double north = secondsToDegrees((Double) gridHeaders.get(N_LAT), units);
        // Longitudes are negated when read, so bounds and shifts use the opposite sign from the
        // file's values. After negation, the file's E_LONG becomes the minimum longitude here,
        // named east.
        double east = secondsToDegrees(-(Double) gridHeaders.get(E_LONG), units);
        double west = secondsToDegrees(-(Double) gridHeaders.get(W_LONG), units);
        GeoBox2D bounds = new GeoBox2D(west, south, east - west, north - south);

        double latInc = secondsToDegrees((Double) gridHeaders.get(LAT_INC), units);
        double lonInc = secondsToDegrees((Double) gridHeaders.get(LONG_INC), units);
        // The counts are gaps plus one; for example, south 0, north 1 and an increment of 0.25
        // give 5 rows.
        int rowCount = (int) Math.round((north - south) / latInc) + 1;
        int columnCount = (int) Math.round((east - west) / lonInc) + 1;

        int gridGsCount = (Integer) gridHeaders.get(GS_COUNT);
        // Checks the grid size before allocating it, rejecting non-positive counts, products that
        // overflow int, and point counts that are negative or larger than the grid.
        if (rowCount <= 0 || columnCount <= 0 || (long) rowCount * columnCount > Integer.MAX_VALUE ||
            gridGsCount < 0 || gridGsCount > rowCount * columnCount) {
          throw new IOException("invalid grid dimensions in " + aFileName + ": " + rowCount + " rows, " +
                                columnCount + " columns, " + gridGsCount + " points");
        }
        double[][][] shifts = new double[rowCount][columnCount][2];
        LOGGER.traceLazy(() -> "shifts[" + shifts.length + "][" + shifts[0].length + "] size = " + shifts.length * shifts[0].length);
        int k;
        for (k = 0; k < gridGsCount; k++) {
          // Each record is four little-endian floats; the last two must still be read to keep the
          // stream aligned with the next record.
          double srcLat = input.readFloatLittleEndian();
          double srcLong = -input.readFloatLittleEndian();
          double ns = input.readFloatLittleEndian(); // read but not used
          double ew = input.readFloatLittleEndian(); // read but not used

          // Rows fill from index 0, and columns fill from the last index downward. With 4 columns,
          // k = 0 goes to row 0 column 3 and k = 5 to row 1 column 2.
          int columnIndex = columnCount - 1 - (k % columnCount);
          shifts[k / columnCount][columnIndex] = new double[]{ secondsToDegrees(srcLat, units), secondsToDegrees(srcLong, units) };
        }
        LOGGER.trace("(read " + k + " points out of " + gridGsCount + " expected)");
        ShiftGrid subGs = new ShiftGrid((String) gridHeaders.get(SUB_NAME), bounds, shifts);
        // A parent must be defined earlier in the file than its children; otherwise the lookup
        // returns null and requireNonNull throws.
        ShiftGrid parent = root.findGridByName((String) gridHeaders.get(PARENT));
        Objects.requireNonNull(parent).addChild(subGs);
      }
      LOGGER.trace("******************* END OF FILE ***********************");
      // Valid only if the padded "END" tag is followed by exactly this double and the stream
      // reports no bytes left.
      if ("END     ".equals(readAsciiField(input)) && 3.3E32 == input.readDoubleLittleEndian() && stream.available() == 0) {
        //  END CHECK NORMAL
      } else {
        //  END CHECK BAD
        throw new IOException("error reading end of file " + aFileName);
      }
    }
    return root;
  }

  private static double secondsToDegrees(double aValue, String aUnits) {
    // Only the padded "SECONDS " unit is accepted; for example, 3600 seconds becomes 1.0 degree.
    if ("SECONDS ".equals(aUnits)) {
      return aValue / 3600d;
    }
    throw new IllegalArgumentException("unknown conversion unit = " + aUnits);
  }

  static String readAsciiField(EndianDataInput input) throws IOException {
    // Reads exactly 8 bytes with no trimming, so values keep their trailing spaces. This matches
    // the "%-8s" names the header enums use for lookup.
    byte[] bytes = new byte[8];
    input.readFully(bytes);
    return new String(bytes, StandardCharsets.US_ASCII);
  }

  static void checkZeroField(EndianDataInput input) throws IOException {
    // Reads the 4-byte zero word that follows each integer header value and rejects any non-zero
    // value.
    int gridHeaderValue = input.readIntLittleEndian();
    if (gridHeaderValue != 0) {
      throw new IOException("expected zero but got " + gridHeaderValue);
    }
  }

}
