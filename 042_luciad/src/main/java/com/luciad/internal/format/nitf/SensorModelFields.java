/*
 * Builds the sensor model extension's field table as a jagged grid of Field descriptors, one row
 * per group from 01 to 15. Fixed rows give each field a code, a name, a description, a value type
 * and a character width, and some add a sixth argument of the field's type. In rows 11 to 15 every
 * field is bound to a section reader that is shared across its row. Each reader receives this
 * registry, and the time-stamp and pixel-reference readers call back into it with getIntValue to
 * size their values while they read.
 */
package com.luciad.internal.format.nitf;

/**
 * Field layout of the sensor model extension. Each row is one group of fields; groups 11 to 15
 * have a variable layout and are read by a dedicated section reader.
 */
final class SensorModelFields extends FieldRegistry {

  /**
   * Each call builds the grid anew, with new reader instances. The five readers are created first
   * because rows 11 to 15 refer to them. Index 0 of a row holds the group flag, a one-character
   * Boolean, except in rows 05 and 06, whose first slot is null so that their data fields still
   * start at index 1. Row lengths differ, from 3 slots in row 14 to 17 in row 01.
   */
  @Override
  protected Field[][] createFieldGrid() {
    // One instance serves all six fields of row 11, so a single read fills the count, rows,
    // columns, latitudes, longitudes and elevations together.
    GroundAreaVertices groundAreaVertices = new GroundAreaVertices(this);
    // Shared by the five fields of row 12. Its value widths are looked up in this registry by the
    // tag read from the stream.
    TimeStampSets timeStampSets = new TimeStampSets(this);
    // Shared by the six fields of row 13. Like the time-stamp reader, it sizes each value through
    // getIntValue on this registry, and a negative result makes the read fail with an IOException.
    PixelReferenceSets pixelReferenceSets = new PixelReferenceSets(this);
    // Shared by the three fields of row 14, whose names are null. It skips its block and exposes
    // no values.
    UncertaintySets uncertaintySets = new UncertaintySets(this);
    // Shared by the four fields of row 15, which are also nameless. Its entries are read only to
    // move past them.
    AdditionalParameters additionalParameters = new AdditionalParameters(this);

    // Codes are the bare group number for a flag and the number plus a letter for each data field.
    // Summing a row's widths gives its total width: row 01 is
    // 1+32+32+10+25+5+1+3+2+3+8+14+8+14+2+8+10 = 178, row 02 is 78, row 03 is 122, and row 08 is
    // 1+9*10 = 91. The sixth argument appears only on Integer and Double fields, as 0, 0.0 or
    // Double.NaN. String fields, such as the distortion coefficients in row 03, never carry one,
    // and rows 05 and 06 have no flag field at all.
    return new Field[][]
        {
            {
                //General Data Field Table (01)
                new Field<>("01", "GeneralData", "General data flag", Boolean.class, 1),
                new Field<>("01a", "Sensor", "Sensor common name", String.class, 32),
                new Field<>("01b", "Platform", "Platform common name", String.class, 32),
                new Field<>("01c", "OperationDomain", "Operation domain", String.class, 10),
                new Field<>("01d", "CapabilitySupport", "Capability support", String.class, 25),
                new Field<>("01e", "GeodeticSystem", "Geodetic system", String.class, 5),
                new Field<>("01f", "GeodeticType", "Geodetic type", String.class, 1),
                new Field<>("01g", "ElevationDatum", "Elevation datum", String.class, 3),
                new Field<>("01h", "LengthUnit", "Length unit", String.class, 2),
                new Field<>("01i", "AngularUnit", "Angular unit", String.class, 3),
                new Field<>("01j", "StartDate", "Imaging start date", Integer.class, 8),
                new Field<>("01k", "StartTime", "Imaging start time", Double.class, 14),
                new Field<>("01l", "EndDate", "Imaging end date", Integer.class, 8),
                new Field<>("01m", "EndTime", "Imaging end time", Double.class, 14),
                new Field<>("01n", "GenerationCount", "Generation count", Integer.class, 2),
                new Field<>("01o", "GenerationDate", "Generation date", Integer.class, 8, 0),
                new Field<>("01p", "GenerationTime", "Generation time", Double.class, 10, 0.0)
            },
            {
                // Sensor Array Data Table (02)
                new Field<>("02", "SensorArray", "Sensor array", Boolean.class, 1),
                new Field<>("02a", "Detection", "Detection type", String.class, 20),
                new Field<>("02b", "RowDetectors", "Row detectors", Integer.class, 8),
                new Field<>("02c", "ColumnDetectors", "Column detectors", Integer.class, 8),
                new Field<>("02d", "RowMetric", "Row metric", Double.class, 8, Double.NaN),
                new Field<>("02e", "ColumnMetric", "Column metric", Double.class, 8, Double.NaN),
                new Field<>("02f", "FocalLength", "Focal length", Double.class, 8, Double.NaN),
                new Field<>("02g", "RowFOV", "Row FOV", Double.class, 8, Double.NaN),
                new Field<>("02h", "ColumnFOV", "Column FOV", Double.class, 8, Double.NaN),
                new Field<>("02i", "Calibrated", "Calibration flag", Boolean.class, 1),
            },
            {
                new Field<>("03", "SensorCalibration", "Sensor calibration", Boolean.class, 1),
                new Field<>("03a", "CalibrationUnit", "Calibration unit system", String.class, 2),
                new Field<>("03b", "PrincipalPointOffsetX", "Principal point offset X", Double.class, 9, 0.0),
                new Field<>("03c", "PrincipalPointOffsetY", "Principal point offset Y", Double.class, 9, 0.0),
                new Field<>("03d", "RadialDistort1", "First radial distort coefficient k1", String.class, 12),
                new Field<>("03e", "RadialDistort2", "Second radial distort coefficient k2", String.class, 12),
                new Field<>("03f", "RadialDistort3", "Third radial distort coefficient k3", String.class, 12),
                new Field<>("03g", "RadialDistortLimit", "Limit of radial distortion fit", Double.class, 9, 0.0),
                new Field<>("03h", "DecentDistort1", "First decentering distortion coefficient p1", String.class, 12),
                new Field<>("03i", "DecentDistort2", "Second decentering distortion coefficient p2", String.class, 12),
                new Field<>("03j", "AffinityDistort1", "First affinity distortion coefficient b1", String.class, 12),
                new Field<>("03k", "AffinityDistort2", "Second affinity distortion coefficient b2", String.class, 12),
                new Field<>("03l", "CalibrationDate", "Calibration report date", String.class, 8)
            },
            {
                new Field<>("04", "ImageFormation", "Image formation parameters flag", Boolean.class, 1),
                new Field<>("04a", "Method", "Imaging method", String.class, 15),
                new Field<>("04b", "Mode", "Imaging mode", Double.class, 3),
                new Field<>("04c", "RowCount", "Row count", Integer.class, 8),
                new Field<>("04d", "ColumnCount", "Column count", Integer.class, 8),
                new Field<>("04e", "RowSet", "Row detection set", Integer.class, 8),
                new Field<>("04f", "ColumnSet", "Column detection set", Integer.class, 8),
                new Field<>("04g", "RowRate", "Row detection duration", Double.class, 10),
                new Field<>("04h", "ColumnRate", "Column detection duration", Double.class, 10),
                new Field<>("04i", "FirstPixelRow", "Row of first collected pixel", Integer.class, 8),
                new Field<>("04j", "FirstPixelColumn", "Column of first collected pixel", Integer.class, 8)
            },
            {
                null,
                new Field<>("05a", "ReferenceTime", "Reference time of applicability", Double.class, 12, 0.0),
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
                new Field<>("07a", "PlatformHeading", "Platform heading", Double.class, 9, 0.0),
                new Field<>("07b", "PlatformPitch", "Platform pitch angle", Double.class, 9, 0.0),
                new Field<>("07c", "PlatformRoll", "Platform roll angle", Double.class, 10, 0.0),
                new Field<>("07d", "SensorRotationOrder", "Order of sensor rotation angles", Integer.class, 1),
                new Field<>("07e", "SensorAngle1", "First sensor rotation angle", Double.class, 10),
                new Field<>("07f", "SensorAngle2", "Second sensor rotation angle", Double.class, 9),
                new Field<>("07g", "SensorAngle3", "Third sensor rotation angle", Double.class, 10)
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
                //Sensor Velocity Table (09)
                new Field<>("09", "SensorVelocity", "Sensor velocity flag", Boolean.class, 1),
                new Field<>("09a", "VelocityNorth", "Velocity north", Double.class, 9),
                new Field<>("09b", "VelocityEast", "Velocity East", Double.class, 9),
                new Field<>("09c", "VelocityDown", "Velocity Down", Double.class, 9)
            },
            {
                new Field<>("10", "ImageCenterData", "Image geographics", Boolean.class, 1),
                new Field<>("10a", "CenterRange", "Center range", Double.class, 8, Double.NaN),
                new Field<>("10b", "CenterLatitude", "Center latitude", Double.class, 10, Double.NaN),
                new Field<>("10c", "CenterLongitude", "Center longitude", Double.class, 11, Double.NaN),
                new Field<>("10d", "CenterElevation", "Center elevation", Double.class, 8, Double.NaN),
                new Field<>("10e", "ImageRowExtent", "Image row extent", Double.class, 6, Double.NaN),
                new Field<>("10f", "ImageColumnExtent", "Image column extent", Double.class, 6, Double.NaN),
            },
            {
                new Field<>("11", "GroundAreaVertices", "Polygon vertex count flag", groundAreaVertices),
                new Field<>("11a", "VertexRows", "Pixel row for Nth vertex", groundAreaVertices),
                new Field<>("11b", "VertexCols", "Pixel column for Nth vertex", groundAreaVertices),
                new Field<>("11c", "VertexLats", "Latitude of Nth vertex", groundAreaVertices),
                new Field<>("11d", "VertexLons", "Longitude of Nth vertex", groundAreaVertices),
                new Field<>("11e", "VertexElevations", "Elevation of Nth vertex", groundAreaVertices)
            },
            {
                new Field<>("12", "TimeStampSets", "Time stamp flag", timeStampSets),
                new Field<>("12a", "TimeStampType", "Index of nn time stamped parameter", timeStampSets),
                new Field<>("12b", "TimeStampCount", "Number of occurrences of nn parameter", timeStampSets),
                new Field<>("12c", "TimeStampTime", "The nnnn instance of a time-stamp parameter", timeStampSets),
                new Field<>("12d", "TimeStampValue", "The nnnn instance of nn time stamp-parameter's value", timeStampSets)
            },
            {
                new Field<>("13", "PixelReferenceSets", "Pixel reference flag", pixelReferenceSets),
                new Field<>("13a", "PixelReferenceType", "Index of nn pixel-referenced parameter", pixelReferenceSets),
                new Field<>("13b", "PixelReferenceCount", "Number of occurrences of nn parameter", pixelReferenceSets),
                new Field<>("13c", "PixelReferenceRow", "The nnnn instance of a reference pixel row index", pixelReferenceSets),
                new Field<>("13d", "PixelReferenceColumn", "The nnnn instance of a reference pixel column index", pixelReferenceSets),
                new Field<>("13e", "PixelReferenceValue", "The nnnn instance of the nn pixel referenced parameter's value",
                    pixelReferenceSets)
            },
            {
                new Field<>("14", null, "Uncertainties flag", uncertaintySets),
                new Field<>("14a", null, "Index of parameter with reported uncertainty", uncertaintySets),
                new Field<>("14b", null, "Uncertainty value", uncertaintySets)
            },
            {
                new Field<>("15", null, "Additional parameter flag", additionalParameters),
                new Field<>("15a", null, "Additional parameter name", additionalParameters),
                new Field<>("15b", null, "Additional parameter field size", additionalParameters),
                new Field<>("15c", null, "Additional parameter value", additionalParameters)
            }
        };
  }
}
