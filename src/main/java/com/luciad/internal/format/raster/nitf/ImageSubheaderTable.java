/*
 * Describes the layout of one fixed-width tagged record so that the inherited readAll can parse it
 * section by section into FieldDefinition values. createFields returns fifteen sections. For each
 * one, readAll reads element 0, skips the rest of the section when that element is a false Boolean
 * flag, and otherwise reads the remaining definitions in array order. Sections 01 to 10 read one
 * value per definition. In sections 11 to 15, every definition shares one FieldSetReader: the
 * first call consumes the whole counted group, and later calls return its results by position.
 * Field 04l and the readers of sections 12 and 13 call back into getField or getFieldLength, so
 * the section and letter layout of this table also serves as the lookup for those widths.
 */
package com.luciad.internal.format.raster.nitf;

import java.io.IOException;
import java.util.Arrays;

/**
 * Layout of a tagged record read section by section: fifteen sections of fixed-width fields.
 * Sections 11 to 15 are built from counted, repeating groups instead of single values.
 */
final class ImageSubheaderTable extends TreTemplate {

  /**
   * Runs from TreTemplate's field initializer, before this class's constructor body, so it must
   * not depend on any instance state of this class.
   */
  @Override
  protected TreTemplate.FieldDefinition[][] createFields() {
    // One reader per section, shared by every definition in that section. The first definition
    // read pulls the whole group, and the rest take their attribute by position, so an instance
    // must never serve two sections.
    FieldSetReader vertexSetReader = new VertexSetReader();
    // For sections 11 to 15, element 0 is built with the reader constructor, so its type is null
    // and readAll never treats it as a skip flag. These sections are therefore always read, and
    // their first definition receives whatever the reader returns at position 0, such as the point
    // count for section 11.
    FieldSetReader timeStampSetReader = new TimeStampSetReader();
    // Definitions and attributes pair up one to one: nine and nine for section 11, five and five
    // for section 12, six and six for section 13. Adding a definition to one of these sections
    // without adding an attribute at the same position gives it null and shifts nothing else.
    FieldSetReader pixelReferenceSetReader = new PixelReferenceSetReader();
    // Sections 14 and 15 have four and five definitions, but their readers return no attributes.
    // FieldSetReader.read therefore hands null to every one of them once the group has been
    // skipped.
    FieldSetReader uncertaintyReader = new UncertaintyReader();
    // Each createFields call builds fresh readers whose position counter is never reset, so one
    // table instance parses one record's sets. A second readAll on the same instance reads none of
    // these groups from the input and hands out null for every position past the stored
    // attributes.
    FieldSetReader additionalParameterSetReader = new AdditionalParameterSetReader();

    // The outer index is the section number minus one. Each definition's position must equal its
    // letter ("04k" sits at index 11), because getField looks fields up by position. Element 0 is
    // the section flag; a null there (sections 05 and 06) means the section is always read.
    FieldDefinition[][] fields = new TreTemplate.FieldDefinition[][]{
        // field 01
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Boolean>("01", "GeneralData", "General data flag", Boolean.class, 1),
            new TreTemplate.FieldDefinition<String>("01a", "Sensor", "Sensor common name", String.class, 25),
            new TreTemplate.FieldDefinition<String>("01b", "SensorURI", "Sensor URI", String.class, 32),
            new TreTemplate.FieldDefinition<String>("01c", "Platform", "Platform common name", String.class, 25),
            new TreTemplate.FieldDefinition<String>("01d", "PlatformURI", "Platform", String.class, 32),
            new TreTemplate.FieldDefinition<String>("01e", "OperationDomain", "Operation domain", String.class, 10),
            new TreTemplate.FieldDefinition<String>("01f", "ContentLevel", "Content level", String.class, 1),
            new TreTemplate.FieldDefinition<String>("01g", "GeodeticSystem", "Geodetic system", String.class, 5),
            new TreTemplate.FieldDefinition<String>("01h", "GeodeticType", "Geodetic type", String.class, 1),
            new TreTemplate.FieldDefinition<String>("01i", "ElevationDatum", "Elevation datum", String.class, 3),
            new TreTemplate.FieldDefinition<String>("01j", "LengthUnit", "Length unit", String.class, 2),
            new TreTemplate.FieldDefinition<String>("01k", "AngularUnit", "Angular unit", String.class, 3),
            new TreTemplate.FieldDefinition<Integer>("01l", "StartDate", "Imaging start date", Integer.class, 8),
            new TreTemplate.FieldDefinition<Double>("01m", "StartTime", "Imaging start time", Double.class, 14),
            new TreTemplate.FieldDefinition<Integer>("01n", "EndDate", "Imaging end date", Integer.class, 8),
            new TreTemplate.FieldDefinition<Double>("01o", "EndTime", "Imaging end time", Double.class, 14),
            new TreTemplate.FieldDefinition<Integer>("01p", "GenerationCount", "Generation count", Integer.class, 2),
            new TreTemplate.FieldDefinition<Integer>("01q", "GenerationDate", "Generation date", Integer.class, 8, 0),
            new TreTemplate.FieldDefinition<Double>("01r", "GenerationTime", "Generation time", Double.class, 10, 0d),
        },
        // field 02
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Boolean>("02", "SensorArray", "Sensor array", Boolean.class, 1),
            new TreTemplate.FieldDefinition<String>("02a", "Detection", "Detection type", String.class, 20),
            new TreTemplate.FieldDefinition<Integer>("02b", "RowDetectors", "Row detectors", Integer.class, 8),
            new TreTemplate.FieldDefinition<Integer>("02c", "ColumnDetectors", "Column detectors", Integer.class, 8),
            new TreTemplate.FieldDefinition<Double>("02d", "RowMetric", "Row metric", Double.class, 8, Double.NaN),
            new TreTemplate.FieldDefinition<Double>("02e", "ColumnMetric", "Column metric", Double.class, 8, Double.NaN),
            new TreTemplate.FieldDefinition<Double>("02f", "FocalLength", "Focal length", Double.class, 8, Double.NaN),
            new TreTemplate.FieldDefinition<Double>("02g", "RowFOV", "Row FOV", Double.class, 8, Double.NaN),
            new TreTemplate.FieldDefinition<Double>("02h", "ColumnFOV", "Column FOV", Double.class, 8, Double.NaN),
            new TreTemplate.FieldDefinition<Boolean>("02i", "Calibrated", "Calibration flag", Boolean.class, 1),
        },
        // field 03
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Boolean>("03", "SensorCalibration", "Sensor calibration", Boolean.class, 1),
            new TreTemplate.FieldDefinition<String>("03a", "CalibrationUnit", "Calibration unit system", String.class, 2),
            new TreTemplate.FieldDefinition<Double>("03b", "PrincipalPointOffsetX", "Principal point offset X", Double.class, 9, 0.0),
            new TreTemplate.FieldDefinition<Double>("03c", "PrincipalPointOffsetY", "Principal point offset Y", Double.class, 9, 0.0),
            new TreTemplate.FieldDefinition<String>("03d", "RadialDistort1", "First radial distort coefficient k1", String.class, 12),
            new TreTemplate.FieldDefinition<String>("03e", "RadialDistort2", "Second radial distort coefficient k2", String.class, 12),
            new TreTemplate.FieldDefinition<String>("03f", "RadialDistort3", "Third radial distort coefficient k3", String.class, 12),
            new TreTemplate.FieldDefinition<Double>("03g", "RadialDistortLimit", "Limit of radial distortion fit", Double.class, 9, 0.0),
            new TreTemplate.FieldDefinition<String>("03h", "DecentDistort1", "First decentering distortion coefficient p1", String.class, 12),
            new TreTemplate.FieldDefinition<String>("03i", "DecentDistort2", "Second decentering distortion coefficient p2", String.class, 12),
            new TreTemplate.FieldDefinition<String>("03j", "AffinityDistort1", "First affinity distortion coefficient b1", String.class, 12),
            new TreTemplate.FieldDefinition<String>("03k", "AffinityDistort2", "Second affinity distortion coefficient b2", String.class, 12),
            new TreTemplate.FieldDefinition<String>("03l", "CalibrationDate", "Calibration report date", String.class, 8),
        },
        // field 04
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Boolean>("04", "ImageFormation", "Image formation parameters flag", Boolean.class, 1),
            new TreTemplate.FieldDefinition<String>("04a", "Method", "Imaging method", String.class, 15),
            new TreTemplate.FieldDefinition<String>("04b", "Mode", "Imaging mode", String.class, 3),
            new TreTemplate.FieldDefinition<Integer>("04c", "RowCount", "Row count", Integer.class, 8),
            new TreTemplate.FieldDefinition<Integer>("04d", "ColumnCount", "Column count", Integer.class, 8),
            new TreTemplate.FieldDefinition<Integer>("04e", "RowSet", "Row detection set", Integer.class, 8),
            new TreTemplate.FieldDefinition<Integer>("04f", "ColumnSet", "Column detection set", Integer.class, 8),
            new TreTemplate.FieldDefinition<Double>("04g", "RowRate", "Row detection duration", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("04h", "ColumnRate", "Column detection duration", Double.class, 10),
            new TreTemplate.FieldDefinition<Integer>("04i", "FirstPixelRow", "Row of first collected pixel", Integer.class, 8),
            new TreTemplate.FieldDefinition<Integer>("04j", "FirstPixelColumn", "Column of first collected pixel", Integer.class, 8),
            new TreTemplate.FieldDefinition<Integer>("04k", null, "Number of image transform parameters provided", Integer.class, 1),
            new TreTemplate.FieldDefinition<Integer[]>("04l", null, "Image transform parameters provided", Integer[].class, 1) {
              // Skips as many 12-character parameters as field 04k announces
              @Override
              public void read(NitfDataInputStream input) throws IOException {
                // 04k sits earlier in this section, so readAll has already read it by now. With 3
                // announced parameters, a width of 36 is consumed. The width of 1 given for this
                // field is never used, and its value stays null.
                int nbParams = (Integer) ImageSubheaderTable.this.getField("04k").getValue();
                // A count of 0 consumes nothing. Because 04k is one character wide, at most 9
                // parameters, or 108 characters, can be skipped here.
                for (int i = 0; i < nbParams; i++) {
                  // Each parameter is read only to move the input forward; the number returned is
                  // not stored anywhere.
                  input.readInteger(12);
                }
              }
            }
        },
        // field 05
        new TreTemplate.FieldDefinition[]{
            null,
            new TreTemplate.FieldDefinition<Double>("05a", "ReferenceTime", "Reference time of applicability", Double.class, 12, 0d),
            new TreTemplate.FieldDefinition<Integer>("05b", "ReferencePixelRow", "Reference pixel row of applicability", Integer.class, 8, 0),
            new TreTemplate.FieldDefinition<Integer>("05c", "ReferencePixelColumn", "Reference pixel column of applicability", Integer.class, 8, 0),
        },
        // field 06
        new TreTemplate.FieldDefinition[]{
            null,
            new TreTemplate.FieldDefinition<Double>("06a", "PlatformSensorLatitudeX", "Sensor or platform latitude or ECEF X Position", Double.class, 11),
            new TreTemplate.FieldDefinition<Double>("06b", "PlatformSensorLongitudeY", "Sensor or platform longitude or ECEF Y Position", Double.class, 12),
            new TreTemplate.FieldDefinition<Double>("06c", "PlatformSensorAltitudeZ", "Sensor or platform altitude or ECEF Z Position", Double.class, 11),
            new TreTemplate.FieldDefinition<Double>("06d", "SensorXOffset", "Sensor X Position Offset", Double.class, 8),
            new TreTemplate.FieldDefinition<Double>("06e", "SensorYOffset", "Sensor Y Position Offset", Double.class, 8),
            new TreTemplate.FieldDefinition<Double>("06f", "SensorZOffset", "Sensor Z Position Offset", Double.class, 8),
        },
        // field 07
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Boolean>("07", "Attitudes", "Euler angle flag", Boolean.class, 1),
            new TreTemplate.FieldDefinition<Integer>("07a", "SensorRotationOrder", "Type of sensor angle rotations", Integer.class, 1),
            new TreTemplate.FieldDefinition<Double>("07b", "SensorAngle1", "First sensor rotation angle", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("07d", "SensorAngle2", "Second sensor rotation angle", Double.class, 9),
            new TreTemplate.FieldDefinition<Double>("07d", "SensorAngle3", "Third sensor rotation angle", Double.class, 10),
            new TreTemplate.FieldDefinition<Boolean>("07e", "PlatformRelative", "Sensor angles relative to platform flag", Boolean.class, 1),
            new TreTemplate.FieldDefinition<Double>("07f", "PlatformHeading", "Platform heading", Double.class, 9),
            new TreTemplate.FieldDefinition<Double>("07g", "PlatformPitch", "Platform pitch angle", Double.class, 9),
            new TreTemplate.FieldDefinition<Double>("07h", "PlatformRoll", "Platform roll angle", Double.class, 10),
        },
        // field 08
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Boolean>("08", "AttitudeUnitVectors", "Attitude unit vector flag", Boolean.class, 1),
            new TreTemplate.FieldDefinition<Double>("08a", "XNorth", "X North", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("08b", "XEast", "X East", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("08c", "XDown", "X Down", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("08d", "YNorth", "Y North", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("08e", "YEast", "Y East", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("08f", "YDown", "Y Down", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("08g", "ZNorth", "Z North", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("08h", "ZEast", "Z East", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("08i", "ZDown", "Z Down", Double.class, 10),
        },
        // field 09
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Boolean>("09", "Quaternions", "Quaternion flag", Boolean.class, 1),
            new TreTemplate.FieldDefinition<Double>("09a", "AttitudeQ1", "Q1", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("09b", "AttitudeQ2", "Q2", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("09c", "AttitudeQ3", "Q3", Double.class, 10),
            new TreTemplate.FieldDefinition<Double>("09d", "AttitudeQ4", "Q4", Double.class, 10),
        },
        // field 10
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Boolean>("10", "SensorVelocity", "Sensor velocity flag", Boolean.class, 1),
            new TreTemplate.FieldDefinition<Double>("10a", "VelocityNorth", "Velocity North", Double.class, 9),
            new TreTemplate.FieldDefinition<Double>("10b", "VelocityEast", "Velocity East", Double.class, 9),
            new TreTemplate.FieldDefinition<Double>("10c", "VelocityDown", "Velocity Down", Double.class, 9),
        },
        // field 11
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Integer[]>("11", "GroundAreaVertices", "Polygon vertex count flag", vertexSetReader),
            new TreTemplate.FieldDefinition<Integer[]>("11a", null, "Type of Mth point set", vertexSetReader),
            new TreTemplate.FieldDefinition<Integer[]>("11b", null, "Number of points in Mth point set", vertexSetReader),
            new TreTemplate.FieldDefinition<Integer[]>("11c", "VertexRows", "Pixel row for Nth vertex", vertexSetReader),
            new TreTemplate.FieldDefinition<Integer[]>("11d", "VertexCols", "Pixel column for Nth vertex", vertexSetReader),
            new TreTemplate.FieldDefinition<Double[]>("11e", "VertexLats", "Latitude of Nth vertex", vertexSetReader),
            new TreTemplate.FieldDefinition<Double[]>("11f", "VertexLons", "Longitude of Nth vertex", vertexSetReader),
            new TreTemplate.FieldDefinition<Double[]>("11g", "VertexElevations", "Elevation of Nth vertex", vertexSetReader),
            new TreTemplate.FieldDefinition<Double[]>("11h", "VertexRange", "Range", vertexSetReader),
        },
        // field 12
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Boolean>("12", "TimeStampSets", "Time stamp flag", timeStampSetReader),
            new TreTemplate.FieldDefinition<String>("12a", "TimeStampType", "Index of nn time stamped parameter", timeStampSetReader),
            new TreTemplate.FieldDefinition<String>("12b", "TimeStampCount", "Number of occurrences of nn parameter", timeStampSetReader),
            new TreTemplate.FieldDefinition<Long>("12c", "TimeStampTime", "The nnnn instance of a time-stamp parameter", timeStampSetReader),
            new TreTemplate.FieldDefinition<String>("12d", "TimeStampValue", "The nnnn instance of nn time stamp-parameter's value", timeStampSetReader),
        },
        // field 13
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Boolean>("13", "PixelReferenceSets", "Pixel reference flag", pixelReferenceSetReader),
            new TreTemplate.FieldDefinition<String>("13a", "PixelReferenceType", "Index of nn pixel-referenced parameter", pixelReferenceSetReader),
            new TreTemplate.FieldDefinition<String>("13b", "PixelReferenceCount", "Number of occurrences of nn parameter", pixelReferenceSetReader),
            new TreTemplate.FieldDefinition<Integer>("13c", "PixelReferenceRow", "The nnnn instance of a reference pixel row index", pixelReferenceSetReader),
            new TreTemplate.FieldDefinition<Integer>("13d", "PixelReferenceColumn", "The nnnn instance of a reference pixel column index", pixelReferenceSetReader),
            new TreTemplate.FieldDefinition<String>("13e", "PixelReferenceValue", "The nnnn instance of the nn pixel referenced parameter's value", pixelReferenceSetReader),
        },
        // field 14
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Boolean>("14", null, "Uncertainties flag", uncertaintyReader),
            new TreTemplate.FieldDefinition<String>("14a", null, "Index of parameter with reported uncertainty", uncertaintyReader),
            new TreTemplate.FieldDefinition<Double>("14b", null, "Uncertainty value", uncertaintyReader),
            new TreTemplate.FieldDefinition<Double>("14c", null, "Uncertainty value", uncertaintyReader),
        },
        // field 15
        new TreTemplate.FieldDefinition[]{
            new TreTemplate.FieldDefinition<Long>("15", null, "Additional parameter flag", additionalParameterSetReader),
            new TreTemplate.FieldDefinition<String>("15a", null, "Additional parameter name", additionalParameterSetReader),
            new TreTemplate.FieldDefinition<Long>("15b", null, "Additional parameter field size", additionalParameterSetReader),
            new TreTemplate.FieldDefinition<Long>("15c", null, "Additional parameter field size", additionalParameterSetReader),
            new TreTemplate.FieldDefinition<Integer>("15d", null, "Additional parameter value", additionalParameterSetReader),
        },
    };
    // The TreTemplate constructor then indexes these definitions by name. Those with a null name,
    // such as 04k, 04l, 11a, 11b and all of sections 14 and 15, can be reached only through
    // getField by id.
    return fields;
  }

  /**
   * Attributes line up with fields 11 to 11h. The entries for point set ids and per-set counts are
   * always null, and field 11 receives the point count.
   */
  private class VertexSetReader extends FieldSetReader {
    /**
     * Running total of points over all point sets; it stays null when the group holds no sets.
     */
    public Integer pointCount;
    /**
     * Each array holds one entry per point across all sets in read order, so the points of the
     * second set follow those of the first.
     */
    public Integer[] pixelRows;
    public Integer[] pixelColumns;
    public Double[] lats;
    public Double[] lons;
    public Double[] elevations;
    public Double[] ranges;

    @Override
    protected Object[] getAttributes() {
      // Called once, right after readValues, so it captures the arrays as they stand after the
      // last point set; position k feeds the k-th definition of section 11.
      return new Object[]{
          pointCount,
          null,// pointSetIds
          null,// pointCounts
          pixelRows,
          pixelColumns,
          lats,
          lons,
          elevations,
          ranges
      };
    }

    /**
     * Consumes the entire vertex group on the first read of any section 11 field; after that, the
     * nine definitions only collect their attributes.
     */
    @Override
    public void readValues(NitfDataInputStream input) throws IOException {
      // With zero point sets every attribute stays null, not empty.
      int nbPointSets = input.readInteger(2);
      // The set count is a two-digit field, so at most 99 sets are read.
      for (int i = 0; i < nbPointSets; i++) {
        // The point set type is read only to advance the input.
        input.readString(25);
        // Three digits, so one set holds at most 999 points.
        int nbPoints = input.readInteger(3);
        // The offset is where this set's points start. With sets of 4 and then 3 points, the
        // second pass gets offset 4 and pointCount 7, and it fills indexes 4 to 6.
        int offset = i == 0 ? 0 : this.pointCount;
        this.pointCount = offset + nbPoints;
        // The first set allocates exactly nbPoints slots. Later sets grow each array to the new
        // total with Arrays.copyOf, which keeps the earlier entries and pads with nulls that the
        // loop below then fills.
        pixelRows = i == 0 ? new Integer[nbPoints] : Arrays.copyOf(pixelRows, pointCount);
        pixelColumns = i == 0 ? new Integer[nbPoints] : Arrays.copyOf(pixelColumns, pointCount);
        lons = i == 0 ? new Double[nbPoints] : Arrays.copyOf(lons, pointCount);
        lats = i == 0 ? new Double[nbPoints] : Arrays.copyOf(lats, pointCount);
        elevations = i == 0 ? new Double[nbPoints] : Arrays.copyOf(elevations, pointCount);
        ranges = i == 0 ? new Double[nbPoints] : Arrays.copyOf(ranges, pointCount);
        // Each point spans 8 + 8 + 10 + 11 + 6 + 8 = 51, so a set of 4 points takes 25 + 3 + 204.
        for (int p = 0; p < nbPoints; p++) {
          // The reads follow the on-disk order of one point: row, column, latitude, longitude,
          // elevation, range. Reordering these lines would shift every later value in the group.
          pixelRows[offset + p] = input.readInteger(8);
          pixelColumns[offset + p] = input.readInteger(8);
          // Geographic values are read with NaN as their default, while pixel rows and columns go
          // through readInteger with none.
          lats[offset + p] = input.readDouble(10, Double.NaN);
          lons[offset + p] = input.readDouble(11, Double.NaN);
          elevations[offset + p] = input.readDouble(6, Double.NaN);
          ranges[offset + p] = input.readDouble(8, Double.NaN);
        }
      }
    }
  }

  /**
   * Attributes line up with fields 12 to 12d. Each field receives the whole array covering all
   * parameters, not a single value.
   */
  private class TimeStampSetReader extends FieldSetReader {
    /**
     * Number of time-stamped parameters in the group; field 12 receives this count.
     */
    public Integer count;
    public String[] ids;
    public Integer[] counts;
    /**
     * longValues[i][p] is the time of occurrence p of parameter i, and values[i][p] is the
     * matching value.
     */
    public Long[][] longValues;
    /**
     * Values are stored as the raw Strings read, not converted to the type of the field the id
     * names.
     */
    public Object[][] values;

    @Override
    protected Object[] getAttributes() {
      // The order matches definitions 12 to 12d: count, ids, per-parameter counts, times, values.
      return new Object[]{count, ids, counts, longValues, values};
    }

    /**
     * Called from FieldSetReader.read when field 12 is first read, which is after construction, so
     * ImageSubheaderTable.this.getFieldLength sees the complete table.
     */
    @Override
    public void readValues(NitfDataInputStream input) throws IOException {
      // A count of zero yields empty arrays, not nulls.
      this.count = input.readInteger(2);
      // The parameter count is two digits, so at most 99, and it sizes all four outer arrays.
      this.ids = new String[count];
      this.counts = new Integer[count];
      this.longValues = new Long[count][];
      // The rows are typed Object, but every entry stored in them is the String returned by
      // readString.
      this.values = new Object[count][];
      for (int i = 0; i < this.count; i++) {
        // The id must be one getField accepts, such as "06a". Otherwise getFieldLength throws an
        // IOException and reading the section stops.
        ids[i] = input.readString(3);
        // Four-digit occurrence count for this parameter, from 0 to 9999; a count of 0 leaves both
        // inner arrays empty and reads no occurrences.
        counts[i] = input.readInteger(4);
        this.longValues[i] = new Long[counts[i]];
        this.values[i] = new Object[counts[i]];
        // With id "06a" (width 11) and 3 occurrences, this loop reads 3 × (12 + 11) = 69 after the
        // 3 + 4 header.
        for (int p = 0; p < counts[i]; p++) {
          // The twelve-character time is read as a long.
          longValues[i][p] = input.readLong(12);
          // The value width is that of the referenced field
          values[i][p] = input.readString(ImageSubheaderTable.this.getFieldLength(ids[i]));
        }
      }
    }
  }

  /**
   * Attributes line up with fields 13 to 13e, each receiving the array covering all parameters.
   */
  private class PixelReferenceSetReader extends FieldSetReader {
    /**
     * Number of pixel-referenced parameters, handed to field 13.
     */
    public Integer count;
    public String[] ids;
    public Integer[] counts;
    /**
     * pixelRows[i][p] and pixelColumns[i][p] locate occurrence p of parameter i, and values[i][p]
     * holds its raw String.
     */
    public Integer[][] pixelRows;
    public Integer[][] pixelColumns;
    public Object[][] values;

    @Override
    protected Object[] getAttributes() {
      // The order matches definitions 13 to 13e.
      return new Object[]{count, ids, counts, pixelRows, pixelColumns, values};
    }

    /**
     * Same layout as the time-stamp group, except that each occurrence carries a row and a column
     * instead of a time.
     */
    @Override
    public void readValues(NitfDataInputStream input) throws IOException {
      // A count of zero yields empty arrays, not nulls.
      this.count = input.readInteger(2);
      // The two-digit count, at most 99, sizes every outer array; a count of 0 leaves them all
      // empty.
      this.ids = new String[count];
      this.counts = new Integer[count];
      this.pixelRows = new Integer[count][];
      this.pixelColumns = new Integer[count][];
      this.values = new Object[count][];
      for (int i = 0; i < this.count; i++) {
        // As with time stamps, the id must be one that getField accepts, or getFieldLength throws
        // an IOException and the section stops being read.
        ids[i] = input.readString(3);
        counts[i] = input.readInteger(4);
        this.pixelRows[i] = new Integer[counts[i]];
        this.pixelColumns[i] = new Integer[counts[i]];
        values[i] = new Object[counts[i]];
        // With id "05a" (width 12) and 2 occurrences, this loop reads 2 × (8 + 8 + 12) = 56.
        for (int p = 0; p < counts[i]; p++) {
          // Row then column, eight characters each, come before the value of each occurrence.
          pixelRows[i][p] = input.readInteger(8);
          pixelColumns[i][p] = input.readInteger(8);
          // The value width is that of the referenced field
          values[i][p] = input.readString(ImageSubheaderTable.this.getFieldLength(ids[i]));
        }
      }
    }
  }

  /**
   * Only advances past the uncertainty entries; nothing read here is kept.
   */
  private class UncertaintyReader extends FieldSetReader {

    @Override
    protected Object[] getAttributes() {
      // An empty array gives every field of section 14 a null value.
      return new Object[]{};
    }

    /**
     * Runs on the first read of field 14 and consumes the whole uncertainty group in that one
     * call.
     */
    @Override
    public void readValues(NitfDataInputStream input) throws IOException {
      // Three-digit count, so up to 999 entries, or 3 + 31968 characters in all.
      int uncertainties = input.readInteger(3);
      // Entries are read as plain strings and dropped, so none of their content is checked or
      // parsed.
      for (int i = 0; i < uncertainties; i++) {
        // Each entry spans 11 + 11 + 10 = 32, so a count of 2 consumes 3 + 64.
        input.readString(11);
        input.readString(11);
        input.readString(10);
      }
    }
  }

  /**
   * Only advances past the additional parameters; every field of section 15 gets null.
   */
  private class AdditionalParameterSetReader extends FieldSetReader {

    @Override
    protected Object[] getAttributes() {
      // As in section 14, an empty array makes every definition of section 15 receive null.
      return new Object[]{};
    }

    /**
     * Runs on the first read of field 15 and consumes all additional parameters in that one call.
     */
    @Override
    public void readValues(NitfDataInputStream input) throws IOException {
      // Three-digit count of additional parameters, from 0 to 999; a count of 0 consumes only
      // these three characters.
      int additionalParameters = input.readInteger(3);
      for (int i = 0; i < additionalParameters; i++) {
        // The 25-character parameter name is read only to advance the input.
        input.readString(25);
        // Each value is as wide as this size. For example, size 5 with count 2 takes 25 + 3 + 4 +
        // 10 = 42 for that parameter.
        int parameterSize = input.readInteger(3);
        // Four-digit occurrence count; 0 means no values follow for this parameter.
        int count = input.readInteger(4);
        for (int p = 0; p < count; p++) {
          // Each value is read at the width given by this parameter's own size field, so widths
          // can differ from one parameter to the next.
          input.readString(parameterSize);
        }
      }
    }
  }
}
