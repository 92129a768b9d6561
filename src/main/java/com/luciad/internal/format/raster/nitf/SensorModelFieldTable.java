/*
 * Describes a sensor-model tagged record extension as fifteen ordered groups of field definitions,
 * and reads the variable-length groups through nested readers. createFields builds the table:
 * groups 0 to 9 list fixed-width fields, each opening with a Boolean flag except groups 4 and 5,
 * which open with null. In groups 10 to 14, every definition of a group references one shared
 * FieldSetReader instance. That reader's readValues consumes the group's whole repeating block
 * from a NitfDataInputStream in one pass and keeps the counts and per-entry arrays in its own
 * fields. getAttributes then returns them, one entry per definition for the vertex, time-stamp and
 * pixel-reference readers; the uncertainty and additional-parameter readers only advance the
 * stream.
 */
package com.luciad.internal.format.raster.nitf;

import java.io.IOException;

/**
 * The inner reader classes are non-static, so each reader instance belongs to the
 * SensorModelFieldTable whose createFields created it.
 */
final class SensorModelFieldTable extends TreTemplate {

  /**
   * Passed as the trailing argument of field 05a, the same 0.0 that set00 passes for the
   * generation time and set06 for the platform angles.
   */
  private static final double ACQ_START_TIME = 0.0;

  @Override
  protected FieldDefinition[][] createFields() {
    // Readers are created before the array because every definition of a group must reference the
    // same instance; one readValues call then fills the counts and arrays that all of that group's
    // definitions share.
    final FieldSetReader VertexSet = new VertexSetReader();
    // Shared by the five set11 definitions, matching the five values
    // TimeStampSetReader.getAttributes returns.
    final FieldSetReader TiemStampSet = new TimeStampSetReader();
    // Shared by the six set12 definitions, matching the six values
    // PixelReferenceSetReader.getAttributes returns.
    final FieldSetReader PixelReferenceSet = new PixelReferenceSetReader();
    // Shared by the three null-named set13 definitions; this reader's getAttributes returns an
    // empty array.
    final FieldSetReader UncertaintySet = new UncertaintySetReader();
    // Shared by the four null-named set14 definitions, also paired with an empty getAttributes
    // array.
    final FieldSetReader AdditionalParameterSet = new AdditionalParameterSetReader();

    // The outer index is the group, and group n holds ids beginning with n+1, so set00 holds 01 to
    // 01p. The number after the type matches the widths the readers use: latitude 10 and longitude
    // 11 in both set09 and the vertex reader. The widths in set00 add up to 178 characters. Some
    // definitions add a trailing 0, 0.0 or NaN. Groups 4 and 5 have null where the other fixed
    // groups put a one-character Boolean flag.
    FieldDefinition[][] arrays = {
        {//set00
            new FieldDefinition("01", "GeneralData", "General data flag", Boolean.class, 1),
            new FieldDefinition("01a", "Sensor", "Sensor common name", String.class, 32),
            new FieldDefinition("01b", "Platform", "Platform common name", String.class, 32),
            new FieldDefinition("01c", "OperationDomain", "Operation domain", String.class, 10),
            new FieldDefinition("01d", "CapabilitySupport", "Capability support", String.class, 25),
            new FieldDefinition("01e", "GeodeticSystem", "Geodetic system", String.class, 5),
            new FieldDefinition("01f", "GeodeticType", "Geodetic type", String.class, 1),
            new FieldDefinition("01g", "ElevationDatum", "Elevation datum", String.class, 3),
            new FieldDefinition("01h", "LengthUnit", "Length unit", String.class, 2),
            new FieldDefinition("01i", "AngularUnit", "Angular unit", String.class, 3),
            new FieldDefinition("01j", "StartDate", "Imaging start date", Integer.class, 8),
            new FieldDefinition("01k", "StartTime", "Imaging start time", Double.class, 14),
            new FieldDefinition("01l", "EndDate", "Imaging end date", Integer.class, 8),
            new FieldDefinition("01m", "EndTime", "Imaging end time", Double.class, 14),
            new FieldDefinition("01n", "GenerationCount", "Generation count", Integer.class, 2),
            new FieldDefinition("01o", "GenerationDate", "Generation date", Integer.class, 8, 0),
            new FieldDefinition("01p", "GenerationTime", "Generation time", Double.class, 10, 0.0),

        },
        {//set01
            new FieldDefinition("02", "SensorArray", "Sensor array", Boolean.class, 1),
            new FieldDefinition("02a", "Detection", "Detection type", String.class, 20),
            new FieldDefinition("02b", "RowDetectors", "Row detectors", Integer.class, 8),
            new FieldDefinition("02c", "ColumnDetectors", "Column detectors", Integer.class, 8),
            new FieldDefinition("02d", "RowMetric", "Row metric", Double.class, 8, Double.NaN),
            new FieldDefinition("02e", "ColumnMetric", "Column metric", Double.class, 8, Double.NaN),
            new FieldDefinition("02f", "FocalLength", "Focal length", Double.class, 8, Double.NaN),
            new FieldDefinition("02g", "RowFOV", "Row FOV", Double.class, 8, Double.NaN),
            new FieldDefinition("02h", "ColumnFOV", "Column FOV", Double.class, 8, Double.NaN),
            new FieldDefinition("02i", "Calibrated", "Calibration flag", Boolean.class, 1),
        },
        {//set02
            new FieldDefinition("03", "SensorCalibration", "Sensor calibration", Boolean.class, 1),
            new FieldDefinition("03a", "CalibrationUnit", "Calibration unit system", String.class, 2),
            new FieldDefinition("03b", "PrincipalPointOffsetX", "Principal point offset X", Double.class, 9, 0.),
            new FieldDefinition("03c", "PrincipalPointOffsetY", "Principal point offset Y", Double.class, 9, 0.),
            new FieldDefinition("03d", "RadialDistort1", "First radial distort coefficient k1", String.class, 12),
            new FieldDefinition("03e", "RadialDistort2", "Second radial distort coefficient k2", String.class, 12),
            new FieldDefinition("03f", "RadialDistort3", "Third radial distort coefficient k3", String.class, 12),
            new FieldDefinition("03g", "RadialDistortLimit", "Limit of radial distortion fit", Double.class, 9, 0.),
            new FieldDefinition("03h", "DecentDistort1", "First decentering distortion coefficient p1", String.class, 12),
            new FieldDefinition("03i", "DecentDistort2", "Second decentering distortion coefficient p2", String.class, 12),
            new FieldDefinition("03j", "AffinityDistort1", "First affinity distortion coefficient b1", String.class, 12),
            new FieldDefinition("03k", "AffinityDistort2", "Second affinity distortion coefficient b2", String.class, 12),
            new FieldDefinition("03l", "CalibrationDate", "Calibration report date", String.class, 8),
        },
        {//set03
            new FieldDefinition("04", "ImageFormation", "Image formation parameters flag", Boolean.class, 1),
            new FieldDefinition("04a", "Method", "Imaging method", String.class, 15),
            new FieldDefinition("04b", "Mode", "Imaging mode", Double.class, 3),
            new FieldDefinition("04c", "RowCount", "Row count", Integer.class, 8),
            new FieldDefinition("04d", "ColumnCount", "Column count", Integer.class, 8),
            new FieldDefinition("04e", "RowSet", "Row detection set", Integer.class, 8),
            new FieldDefinition("04f", "ColumnSet", "Column detection set", Integer.class, 8),
            new FieldDefinition("04g", "RowRate", "Row detection duration", Double.class, 10),
            new FieldDefinition("04h", "ColumnRate", "Column detection duration", Double.class, 10),
            new FieldDefinition("04i", "FirstPixelRow", "Row of first collected pixel", Integer.class, 8),
            new FieldDefinition("04j", "FirstPixelColumn", "Column of first collected pixel", Integer.class, 8),
        },
        {//set04
            null,
            new FieldDefinition("05a", "ReferenceTime", "Reference time of applicability", Double.class, 12, ACQ_START_TIME),
            new FieldDefinition("05b", "ReferencePixelRow", "Reference pixel row of applicability", Integer.class, 8, 0),
            new FieldDefinition("05c", "ReferencePixelColumn", "Reference pixel column of applicability", Integer.class, 8, 0),
        },
        {//set05
            null,
            new FieldDefinition("06a", "PlatformSensorLatitudeX", "Sensor or platform latitude or ECEF X Position", Double.class, 11),
            new FieldDefinition("06b", "PlatformSensorLongitudeY", "Sensor or platform longitude or ECEF Y Position", Double.class, 12),
            new FieldDefinition("06c", "PlatformSensorAltitudeZ", "Sensor or platform altitude or ECEF Z Position", Double.class, 11),
            new FieldDefinition("06d", "SensorXOffset", "Sensor X Position Offset", Double.class, 8),
            new FieldDefinition("06e", "SensorYOffset", "Sensor Y Position Offset", Double.class, 8),
            new FieldDefinition("06f", "SensorZOffset", "Sensor Z Position Offset", Double.class, 8),
        },
        {//set06
            new FieldDefinition("07", "Attitudes", "Euler angle flag", Boolean.class, 1),
            new FieldDefinition("07a", "PlatformHeading", "Platform heading", Double.class, 9, 0.0),
            new FieldDefinition("07b", "PlatformPitch", "Platform pitch angle", Double.class, 9, 0.0),
            new FieldDefinition("07c", "PlatformRoll", "Platform roll angle", Double.class, 10, 0.0),
            new FieldDefinition("07d", "SensorRotationOrder", "Order of sensor rotation angles", Integer.class, 1),
            new FieldDefinition("07e", "SensorAngle1", "First sensor rotation angle", Double.class, 10),
            new FieldDefinition("07f", "SensorAngle2", "Second sensor rotation angle", Double.class, 9),
            new FieldDefinition("07g", "SensorAngle3", "Third sensor rotation angle", Double.class, 10),
        },
        {//set07
            new FieldDefinition("08", "AttitudeUnitVectors", "Attitude unit vector flag", Boolean.class, 1),
            new FieldDefinition("08a", "XNorth", "X North", Double.class, 10),
            new FieldDefinition("08b", "XEast", "X East", Double.class, 10),
            new FieldDefinition("08c", "XDown", "X Down", Double.class, 10),
            new FieldDefinition("08d", "YNorth", "Y North", Double.class, 10),
            new FieldDefinition("08e", "YEast", "Y East", Double.class, 10),
            new FieldDefinition("08f", "YDown", "Y Down", Double.class, 10),
            new FieldDefinition("08g", "ZNorth", "Z North", Double.class, 10),
            new FieldDefinition("08h", "ZEast", "Z East", Double.class, 10),
            new FieldDefinition("08i", "ZDown", "Z Down", Double.class, 10),
        },
        {//set08
            new FieldDefinition("09", "SensorVelocity", "Sensor velocity flag", Boolean.class, 1),
            new FieldDefinition("09a", "VelocityNorth", "Velocity north", Double.class, 9),
            new FieldDefinition("09b", "VelocityEast", "Velocity East", Double.class, 9),
            new FieldDefinition("09c", "VelocityDown", "Velocity Down", Double.class, 9),
        },
        {//set09
            new FieldDefinition("10", "ImageCenterData", "Image geographics", Boolean.class, 1),
            new FieldDefinition("10a", "CenterRange", "Center range", Double.class, 8, Double.NaN),
            new FieldDefinition("10b", "CenterLatitude", "Center latitude", Double.class, 10, Double.NaN),
            new FieldDefinition("10c", "CenterLongitude", "Center longitude", Double.class, 11, Double.NaN),
            new FieldDefinition("10d", "CenterElevation", "Center elevation", Double.class, 8, Double.NaN),
            new FieldDefinition("10e", "ImageRowExtent", "Image row extent", Double.class, 6, Double.NaN),
            new FieldDefinition("10f", "ImageColumnExtent", "Image column extent", Double.class, 6, Double.NaN),
        },
        {//set10
            new FieldDefinition("11", "GroundAreaVertices", "Polygon vertex count flag", VertexSet),
            new FieldDefinition("11a", "VertexRows", "Pixel row for Nth vertex", VertexSet),
            new FieldDefinition("11b", "VertexCols", "Pixel column for Nth vertex", VertexSet),
            new FieldDefinition("11c", "VertexLats", "Latitude of Nth vertex", VertexSet),
            new FieldDefinition("11d", "VertexLons", "Longitude of Nth vertex", VertexSet),
            new FieldDefinition("11e", "VertexElevations", "Elevation of Nth vertex", VertexSet),
        },
        {//set11
            new FieldDefinition("12", "TimeStampSets", "Time stamp flag", TiemStampSet),
            new FieldDefinition("12a", "TimeStampType", "Index of nn time stamped parameter", TiemStampSet),
            new FieldDefinition("12b", "TimeStampCount", "Number of occurrences of nn parameter", TiemStampSet),
            new FieldDefinition("12c", "TimeStampTime", "The nnnn instance of a time-stamp parameter", TiemStampSet),
            new FieldDefinition("12d", "TimeStampValue", "The nnnn instance of nn time stamp-parameter's value", TiemStampSet),
        },
        {//set12
            new FieldDefinition("13", "PixelReferenceSets", "Pixel reference flag", PixelReferenceSet),
            new FieldDefinition("13a", "PixelReferenceType", "Index of nn pixel-referenced parameter", PixelReferenceSet),
            new FieldDefinition("13b", "PixelReferenceCount", "Number of occurrences of nn parameter", PixelReferenceSet),
            new FieldDefinition("13c", "PixelReferenceRow", "The nnnn instance of a reference pixel row index", PixelReferenceSet),
            new FieldDefinition("13d", "PixelReferenceColumn", "The nnnn instance of a reference pixel column index", PixelReferenceSet),
            new FieldDefinition("13e", "PixelReferenceValue", "The nnnn instance of the nn pixel referenced parameter's value", PixelReferenceSet),
        },
        {//set13
            new FieldDefinition("14", null, "Uncertainties flag", UncertaintySet),
            new FieldDefinition("14a", null, "Index of parameter with reported uncertainty", UncertaintySet),
            new FieldDefinition("14b", null, "Uncertainty value", UncertaintySet),
        },
        {//set14
            new FieldDefinition("15", null, "Additional parameter flag", AdditionalParameterSet),
            new FieldDefinition("15a", null, "Additional parameter name", AdditionalParameterSet),
            new FieldDefinition("15b", null, "Additional parameter field size", AdditionalParameterSet),
            new FieldDefinition("15c", null, "Additional parameter value", AdditionalParameterSet),
        }
    };
    return arrays;
  }

  /**
   * Reads the vertex block: a one-digit vertex count, then a fixed 43-character record per vertex
   * (8 row, 8 column, 10 latitude, 11 longitude, 6 elevation).
   */
  private class VertexSetReader extends FieldSetReader {
    /**
     * Null until readValues runs; afterwards it holds the parsed count even when that count falls
     * outside 1 to 9.
     */
    public Integer vertexCount;
    /**
     * All five arrays have length vertexCount, and index i refers to the same vertex in each; they
     * are left untouched when the count is out of range.
     */
    public Integer[] vertexRows;
    public Integer[] vertexColumns;
    public Double[] vertexLatitudes;
    public Double[] vertexLongitudes;
    public Double[] vertexElevations;

    @Override
    protected Object[] getAttributes() {
      // The order matches the six set10 definitions: count, rows, columns, latitudes, longitudes,
      // elevations. readValues allocates longitudes before latitudes, which does not matter
      // because this order is fixed here.
      return new Object[]{
          this.vertexCount,
          this.vertexRows,
          this.vertexColumns,
          this.vertexLatitudes,
          this.vertexLongitudes,
          this.vertexElevations,
      };
    }

    @Override
    public void readValues(NitfDataInputStream input) throws IOException {
      // A single character, so a plain digit gives at most 9.
      this.vertexCount = input.readInteger(1);
      // Only counts 1 to 9 allocate arrays and read vertex records. For 0 nothing further is
      // consumed, and the arrays keep whatever they held before (null on a fresh reader).
      if (this.vertexCount > 0 && this.vertexCount <= 9) {
        this.vertexRows = new Integer[this.vertexCount];
        this.vertexColumns = new Integer[this.vertexCount];
        this.vertexLongitudes = new Double[this.vertexCount];
        this.vertexLatitudes = new Double[this.vertexCount];
        this.vertexElevations = new Double[this.vertexCount];
        // Fields are read interleaved per vertex, not column by column; with 4 vertices this
        // consumes 4 × 43 = 172 characters after the count.
        for (int i = 0; i < this.vertexCount; i++) {
          this.vertexRows[i] = input.readInteger(8);
          this.vertexColumns[i] = input.readInteger(8);
          // NaN is passed as the second argument here, the same value set09 gives its center
          // latitude, longitude and elevation definitions.
          this.vertexLatitudes[i] = input.readDouble(10, Double.NaN);
          this.vertexLongitudes[i] = input.readDouble(11, Double.NaN);
          this.vertexElevations[i] = input.readDouble(6, Double.NaN);
        }
      }
    }
  }

  /**
   * Reads time-stamped values: a two-digit parameter count, then per parameter a 3-character code,
   * a 4-digit occurrence count and that many pairs of a 12-digit time and a value.
   */
  private class TimeStampSetReader extends FieldSetReader {
    private Integer parameterCount;
    private String[] parameterCodes;
    private Integer[] occurrenceCounts;
    /**
     * Jagged: timeStamps[i] and timeStampValues[i] each hold occurrenceCounts[i] entries belonging
     * to parameterCodes[i].
     */
    private Long[][] timeStamps;
    private Object[][] timeStampValues;

    @Override
    protected Object[] getAttributes() {
      // Five entries in the order of the set11 definitions: count, codes, occurrence counts,
      // times, values.
      return new Object[]{
          this.parameterCount,
          this.parameterCodes,
          this.occurrenceCounts,
          this.timeStamps,
          this.timeStampValues,
      };
    }

    @Override
    public void readValues(NitfDataInputStream input) throws IOException {
      // Two digits allow up to 99 parameters; a count of zero leaves all four arrays empty rather
      // than null.
      this.parameterCount = input.readInteger(2);
      this.parameterCodes = new String[this.parameterCount];
      this.occurrenceCounts = new Integer[this.parameterCount];
      this.timeStamps = new Long[this.parameterCount][];
      this.timeStampValues = new Object[this.parameterCount][];
      for (int i = 0; i < this.parameterCount; i++) {
        this.parameterCodes[i] = input.readString(3);
        this.occurrenceCounts[i] = input.readInteger(4);
        // Row lengths are set per parameter, so counts 3 and 1 give rows of 3 and 1 entries.
        this.timeStamps[i] = new Long[this.occurrenceCounts[i]];
        this.timeStampValues[i] = new Object[this.occurrenceCounts[i]];
        for (int k = 0; k < this.occurrenceCounts[i]; k++) {
          this.timeStamps[i][k] = input.readLong(12);
          // The value width comes from getFieldLength for this parameter's code, which is why the
          // code is read first. With two parameters of counts 3 and 1, the occurrences take 3 ×
          // (12 + first code's width) plus 1 × (12 + second code's width) characters. Values are
          // kept as strings.
          this.timeStampValues[i][k] = input.readString(getFieldLength(this.parameterCodes[i]));
        }
      }
    }
  }

  /**
   * Same layout as TimeStampSetReader, except that each occurrence carries an 8-digit pixel row
   * and an 8-digit column before the value instead of a 12-digit time.
   */
  private class PixelReferenceSetReader extends FieldSetReader {
    public Integer parameterCount;
    public String[] parameterCodes;
    public Integer[] occurrenceCounts;
    /**
     * Jagged like pixelColumns and pixelValues: row i has occurrenceCounts[i] entries for
     * parameterCodes[i].
     */
    public Integer[][] pixelRows;
    public Integer[][] pixelColumns;
    public Object[][] pixelValues;

    @Override
    protected Object[] getAttributes() {
      // Six entries in the order of the set12 definitions: count, codes, occurrence counts, rows,
      // columns, values.
      return new Object[]{
          this.parameterCount,
          this.parameterCodes,
          this.occurrenceCounts,
          this.pixelRows,
          this.pixelColumns,
          this.pixelValues,
      };
    }

    @Override
    public void readValues(NitfDataInputStream input) throws IOException {
      // Two-digit count; as with time stamps, zero yields empty arrays.
      this.parameterCount = input.readInteger(2);
      this.parameterCodes = new String[this.parameterCount];
      this.occurrenceCounts = new Integer[this.parameterCount];
      this.pixelRows = new Integer[this.parameterCount][];
      this.pixelColumns = new Integer[this.parameterCount][];
      this.pixelValues = new Object[this.parameterCount][];
      for (int i = 0; i < this.parameterCount; i++) {
        this.parameterCodes[i] = input.readString(3);
        this.occurrenceCounts[i] = input.readInteger(4);
        this.pixelRows[i] = new Integer[this.occurrenceCounts[i]];
        this.pixelColumns[i] = new Integer[this.occurrenceCounts[i]];
        this.pixelValues[i] = new Object[this.occurrenceCounts[i]];
        for (int k = 0; k < this.occurrenceCounts[i]; k++) {
          this.pixelRows[i][k] = input.readInteger(8);
          this.pixelColumns[i][k] = input.readInteger(8);
          // The width again comes from getFieldLength of this parameter's code. Each occurrence
          // consumes 16 characters plus that width, so a count of 2 takes 32 + 2 × width.
          this.pixelValues[i][k] = input.readString(getFieldLength(this.parameterCodes[i]));
        }
      }
    }
  }

  /**
   * Skips the uncertainty block without keeping any values, so it has nothing to return for the
   * three set13 definitions.
   */
  private class UncertaintySetReader extends FieldSetReader {
    @Override
    protected Object[] getAttributes() {
      return new Object[]{
      };
    }

    @Override
    public void readValues(NitfDataInputStream input) throws IOException {
      // Three-digit count; each entry is a 6-character index then a 10-character value, so a count
      // of 2 advances the stream 32 characters past the count.
      int uncertainties = input.readInteger(3);
      for (int i = 0; i < uncertainties; i++) {
        // Results are discarded; the reads only move the stream past each entry so that later
        // reads start at the right position.
        input.readString(6);
        input.readString(10);
      }
    }
  }

  /**
   * Skips additional parameters, each of which declares its own width, and keeps no attributes.
   */
  private class AdditionalParameterSetReader extends FieldSetReader {
    @Override
    protected Object[] getAttributes() {
      return new Object[]{
      };
    }

    @Override
    public void readValues(NitfDataInputStream input) throws IOException {
      // Three-digit count of parameters; zero consumes nothing further.
      int additionalParameters = input.readInteger(3);
      for (int i = 0; i < additionalParameters; i++) {
        input.readString(25);
        // The size must be read before the value because it sets how many characters to skip; a
        // size of 7 means 25 + 3 + 7 = 35 characters for that parameter.
        int parameterSize = input.readInteger(3);
        input.readString(parameterSize);
      }
    }
  }
}
