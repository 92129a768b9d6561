/*
 * Builds the complete table of field descriptors the registry works from, as a jagged array with
 * one row per numbered group, 01 through 15 in order. In each row, index 0 is the group's leading
 * flag entry, and the lettered fields follow in suffix order. Groups 01 to 10 describe each field
 * by a value class and a numeric size, and some add a trailing default value. Groups 11 to 15
 * instead give every field in the row one shared table object, and each of these objects is built
 * over this registry. The 04 group ends with a count field followed by a repeated-bits field that
 * also receives the registry.
 */
package com.luciad.internal.format.nitf;

/**
 * Its only job is to supply the grid. It declares no state of its own, so all other behaviour is
 * inherited.
 */
final class NitfFieldTable extends FieldRegistry {

  /**
   * Every call builds a new grid and new table objects. Nothing is kept between calls, so two
   * calls return distinct arrays whose row objects are not shared.
   */
  @Override
  protected Field[][] createFieldGrid() {
    // Each table object is created once per call and passed to every field of one row, so all
    // fields of a group share a single instance. Rows 11 to 15 use the five objects in the order
    // they are created here. This one serves the nine fields of group 11, 11 through 11h.
    ImageBandTable imageBandTable = new ImageBandTable(this);
    // Shared by the five fields of group 12, the flag plus 12a to 12d.
    ExtendedDataTable extendedDataTable = new ExtendedDataTable(this);
    // Shared by the six fields of group 13, the flag plus 13a to 13e.
    ImageDataTable imageDataTable = new ImageDataTable(this);
    // Shared by the four group-14 fields, all of which pass null as their name.
    LookupHeaderSection lookupHeaderSection = new LookupHeaderSection(this);
    // Shared by the five group-15 fields, which also pass null names and are told apart only by id
    // and description.
    LookupTableSection lookupTableSection = new LookupTableSection(this);

    // The row index is the group's position: index 0 holds group 01 and index 14 holds group 15.
    // Rows 05 and 06 put null at index 0 instead of a flag field, so code that walks the grid must
    // handle a null first entry. Row lengths vary from 4 entries (groups 05, 10 and 14) to 19
    // (group 01). The flag fields of groups 01 to 04 and 07 to 10 are Boolean entries of size 1.
    // Fields 04k, 04l, 11a, 11b and all of groups 14 and 15 have a null name. A default argument
    // appears only on some fields: group 02 uses Double.NaN for its five metric fields, while
    // group 03 uses 0.0d for its offsets and its fit limit.
    return new Field[][]{
        {
            new Field<>("01", "GeneralData", "General data flag", Boolean.class, 1),
            new Field<>("01a", "Sensor", "Sensor common name", String.class, 25),
            new Field<>("01b", "SensorURI", "Sensor URI", String.class, 32),
            new Field<>("01c", "Platform", "Platform common name", String.class, 25),
            new Field<>("01d", "PlatformURI", "Platform", String.class, 32),
            new Field<>("01e", "OperationDomain", "Operation domain", String.class, 10),
            new Field<>("01f", "ContentLevel", "Content level", String.class, 1),
            new Field<>("01g", "GeodeticSystem", "Geodetic system", String.class, 5),
            new Field<>("01h", "GeodeticType", "Geodetic type", String.class, 1),
            new Field<>("01i", "ElevationDatum", "Elevation datum", String.class, 3),
            new Field<>("01j", "LengthUnit", "Length unit", String.class, 2),
            new Field<>("01k", "AngularUnit", "Angular unit", String.class, 3),
            new Field<>("01l", "StartDate", "Imaging start date", Integer.class, 8),
            new Field<>("01m", "StartTime", "Imaging start time", Double.class, 14),
            new Field<>("01n", "EndDate", "Imaging end date", Integer.class, 8),
            new Field<>("01o", "EndTime", "Imaging end time", Double.class, 14),
            new Field<>("01p", "GenerationCount", "Generation count", Integer.class, 2),
            new Field<>("01q", "GenerationDate", "Generation date", Integer.class, 8, 0),
            new Field<>("01r", "GenerationTime", "Generation time", Double.class, 10, 0d)
        },
        {
            new Field<>("02", "SensorArray", "Sensor array", Boolean.class, 1),
            new Field<>("02a", "Detection", "Detection type", String.class, 20),
            new Field<>("02b", "RowDetectors", "Row detectors", Integer.class, 8),
            new Field<>("02c", "ColumnDetectors", "Column detectors", Integer.class, 8),
            new Field<>("02d", "RowMetric", "Row metric", Double.class, 8, Double.NaN),
            new Field<>("02e", "ColumnMetric", "Column metric", Double.class, 8, Double.NaN),
            new Field<>("02f", "FocalLength", "Focal length", Double.class, 8, Double.NaN),
            new Field<>("02g", "RowFOV", "Row FOV", Double.class, 8, Double.NaN),
            new Field<>("02h", "ColumnFOV", "Column FOV", Double.class, 8, Double.NaN),
            new Field<>("02i", "Calibrated", "Calibration flag", Boolean.class, 1)
        },
        {
            new Field<>("03", "SensorCalibration", "Sensor calibration", Boolean.class, 1),
            new Field<>("03a", "CalibrationUnit", "Calibration unit system", String.class, 2),
            new Field<>("03b", "PrincipalPointOffsetX", "Principal point offset X", Double.class, 9, 0.0d),
            new Field<>("03c", "PrincipalPointOffsetY", "Principal point offset Y", Double.class, 9, 0.0d),
            new Field<>("03d", "RadialDistort1", "First radial distort coefficient k1", String.class, 12),
            new Field<>("03e", "RadialDistort2", "Second radial distort coefficient k2", String.class, 12),
            new Field<>("03f", "RadialDistort3", "Third radial distort coefficient k3", String.class, 12),
            new Field<>("03g", "RadialDistortLimit", "Limit of radial distortion fit", Double.class, 9, 0.0d),
            new Field<>("03h", "DecentDistort1", "First decentering distortion coefficient p1", String.class, 12),
            new Field<>("03i", "DecentDistort2", "Second decentering distortion coefficient p2", String.class, 12),
            new Field<>("03j", "AffinityDistort1", "First affinity distortion coefficient b1", String.class, 12),
            new Field<>("03k", "AffinityDistort2", "Second affinity distortion coefficient b2", String.class, 12),
            new Field<>("03l", "CalibrationDate", "Calibration report date", String.class, 8)
        },
        {
            new Field<>("04", "ImageFormation", "Image formation parameters flag", Boolean.class, 1),
            new Field<>("04a", "Method", "Imaging method", String.class, 15),
            new Field<>("04b", "Mode", "Imaging mode", String.class, 3),
            new Field<>("04c", "RowCount", "Row count", Integer.class, 8),
            new Field<>("04d", "ColumnCount", "Column count", Integer.class, 8),
            new Field<>("04e", "RowSet", "Row detection set", Integer.class, 8),
            new Field<>("04f", "ColumnSet", "Column detection set", Integer.class, 8),
            new Field<>("04g", "RowRate", "Row detection duration", Double.class, 10),
            new Field<>("04h", "ColumnRate", "Column detection duration", Double.class, 10),
            new Field<>("04i", "FirstPixelRow", "Row of first collected pixel", Integer.class, 8),
            new Field<>("04j", "FirstPixelColumn", "Column of first collected pixel", Integer.class, 8),
            new Field<>("04k", null, "Number of image transform parameters provided", Integer.class, 1),
            new RepeatedBitsField(this, "04l", null, "Image transform parameters provided", Integer[].class, 1)
        },
        {
            null,
            new Field<>("05a", "ReferenceTime", "Reference time of applicability", Double.class, 12, 0.0d),
            new Field<>("05b", "ReferencePixelRow", "Reference pixel row of applicability", Integer.class, 8, 0),
            new Field<>("05c", "ReferencePixelColumn", "Reference pixel column of applicability", Integer.class, 8, 0)
        },
        {
            null,
            new Field<>("06a", "PlatformSensorLatitudeX", "Sensor or platform latitude or ECEF X Position", Double.class, 11),
            new Field<>("06b", "PlatformSensorLongitudeY", "Sensor or platform longitude or ECEF Y Position", Double.class, 12),
            new Field<>("06c", "PlatformSensorAltitudeZ", "Sensor or platform altitude or ECEF Z Position", Double.class, 11),
            new Field<>("06d", "SensorXOffset", "Sensor X Position Offset", Double.class, 8),
            new Field<>("06e", "SensorYOffset", "Sensor Y Position Offset", Double.class, 8),
            new Field<>("06f", "SensorZOffset", "Sensor Z Position Offset", Double.class, 8)
        },
        {
            new Field<>("07", "Attitudes", "Euler angle flag", Boolean.class, 1),
            new Field<>("07a", "SensorRotationOrder", "Type of sensor angle rotations", Integer.class, 1),
            new Field<>("07b", "SensorAngle1", "First sensor rotation angle", Double.class, 10),
            new Field<>("07d", "SensorAngle2", "Second sensor rotation angle", Double.class, 9),
            new Field<>("07d", "SensorAngle3", "Third sensor rotation angle", Double.class, 10),
            new Field<>("07e", "PlatformRelative", "Sensor angles relative to platform flag", Boolean.class, 1),
            new Field<>("07f", "PlatformHeading", "Platform heading", Double.class, 9),
            new Field<>("07g", "PlatformPitch", "Platform pitch angle", Double.class, 9),
            new Field<>("07h", "PlatformRoll", "Platform roll angle", Double.class, 10)
        },
        {
            new Field<>("08", "AttitudeUnitVectors", "Attitude unit vector flag", Boolean.class, 1),
            new Field<>("08a", "XNorth", "X North", Double.class, 10),
            new Field<>("08b", "XEast", "X East", Double.class, 10),
            new Field<>("08c", "XDown", "X Down", Double.class, 10),
            new Field<>("08d", "YNorth", "Y North", Double.class, 10),
            new Field<>("08e", "YEast", "Y East", Double.class, 10),
            new Field<>("08f", "YDown", "Y Down", Double.class, 10),
            new Field<>("08g", "ZNorth", "Z North", Double.class, 10),
            new Field<>("08h", "ZEast", "Z East", Double.class, 10),
            new Field<>("08i", "ZDown", "Z Down", Double.class, 10)
        },
        {
            new Field<>("09", "Quaternions", "Quaternion flag", Boolean.class, 1),
            new Field<>("09a", "AttitudeQ1", "Q1", Double.class, 10),
            new Field<>("09b", "AttitudeQ2", "Q2", Double.class, 10),
            new Field<>("09c", "AttitudeQ3", "Q3", Double.class, 10),
            new Field<>("09d", "AttitudeQ4", "Q4", Double.class, 10)
        },
        {
            new Field<>("10", "SensorVelocity", "Sensor velocity flag", Boolean.class, 1),
            new Field<>("10a", "VelocityNorth", "Velocity North", Double.class, 9),
            new Field<>("10b", "VelocityEast", "Velocity East", Double.class, 9),
            new Field<>("10c", "VelocityDown", "Velocity Down", Double.class, 9)
        },
        {
            new Field<>("11", "GroundAreaVertices", "Polygon vertex count flag", imageBandTable),
            new Field<>("11a", null, "Type of Mth point set", imageBandTable),
            new Field<>("11b", null, "Number of points in Mth point set", imageBandTable),
            new Field<>("11c", "VertexRows", "Pixel row for Nth vertex", imageBandTable),
            new Field<>("11d", "VertexCols", "Pixel column for Nth vertex", imageBandTable),
            new Field<>("11e", "VertexLats", "Latitude of Nth vertex", imageBandTable),
            new Field<>("11f", "VertexLons", "Longitude of Nth vertex", imageBandTable),
            new Field<>("11g", "VertexElevations", "Elevation of Nth vertex", imageBandTable),
            new Field<>("11h", "VertexRange", "Range", imageBandTable)
        },
        {
            new Field<>("12", "TimeStampSets", "Time stamp flag", extendedDataTable),
            new Field<>("12a", "TimeStampType", "Index of nn time stamped parameter", extendedDataTable),
            new Field<>("12b", "TimeStampCount", "Number of occurrences of nn parameter", extendedDataTable),
            new Field<>("12c", "TimeStampTime", "The nnnn instance of a time-stamp parameter", extendedDataTable),
            new Field<>("12d", "TimeStampValue", "The nnnn instance of nn time stamp-parameter's value", extendedDataTable),
        },
        {
            new Field<>("13", "PixelReferenceSets", "Pixel reference flag", imageDataTable),
            new Field<>("13a", "PixelReferenceType", "Index of nn pixel-referenced parameter", imageDataTable),
            new Field<>("13b", "PixelReferenceCount", "Number of occurrences of nn parameter", imageDataTable),
            new Field<>("13c", "PixelReferenceRow", "The nnnn instance of a reference pixel row index", imageDataTable),
            new Field<>("13d", "PixelReferenceColumn", "The nnnn instance of a reference pixel column index", imageDataTable),
            new Field<>("13e", "PixelReferenceValue", "The nnnn instance of the nn pixel referenced parameter's value", imageDataTable),
        },
        {
            new Field<>("14", null, "Uncertainties flag", lookupHeaderSection),
            new Field<>("14a", null, "Index of parameter with reported uncertainty", lookupHeaderSection),
            new Field<>("14b", null, "Uncertainty value", lookupHeaderSection),
            new Field<>("14c", null, "Uncertainty value", lookupHeaderSection),
        },
        {
            new Field<>("15", null, "Additional parameter flag", lookupTableSection),
            new Field<>("15a", null, "Additional parameter name", lookupTableSection),
            new Field<>("15b", null, "Additional parameter field size", lookupTableSection),
            new Field<>("15c", null, "Additional parameter field size", lookupTableSection),
            new Field<>("15d", null, "Additional parameter value", lookupTableSection),
        }
    };
  }
}
