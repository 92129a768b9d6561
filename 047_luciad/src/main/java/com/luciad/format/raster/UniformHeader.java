/*
 * Parses the fixed-width header records of a DTED file into a plain value object. read checks the
 * UHL1, DSI and ACC sentinels in turn and walks each record with one FieldReader, keeping some
 * fields and skipping fixed byte counts between them, then reads the accuracy subregions. A wrong
 * sentinel or a short stream ends in an IOException. getBounds turns origin, intervals and counts
 * into a box in degrees, and printHeader dumps every field when debugDump is set.
 */
package com.luciad.format.raster;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.VertexList;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Header of a DTED file, read from its UHL, DSI and ACC records.
 */
public class UniformHeader {

    /**
     * Letters that may appear in the security classification; read stores whatever character the
     * file holds.
     */
    public static final char TOP_SECRET = 'T';
    public static final char SECRET = 'S';
    public static final char CONFIDENTIAL = 'C';
    public static final char RESTRICTED = 'R';
    public static final char UNCLASSIFIED = 'U';
    /**
     * Stored in accuracy fields whose text is blank or not a number.
     */
    public static final int NO_VALUE = -1;

    private static final int UNKNOWN_VALUE = -1;
    /**
     * Static, package-visible switch shared by all reads; when true, each read prints the header
     * to System.out.
     */
    static boolean debugDump = false;
    private int tileWidth;  // column count minus one
    private int tileHeight; // row count minus one
    /**
     * Degrees, negative for west and south, after read has put the two values in longitude,
     * latitude order.
     */
    private double originLongitude;
    private double originLatitude;
    private double longitudeInterval; // in tenths of arc seconds
    private double latitudeInterval;  // in tenths of arc seconds

    // Security Classification.
    private char securityClassification;
    // Security Control and Release Markings.
    private String securityControl;
    // Security Handling Description.
    private String securityHandling;
    // NIMA Series Designator.
    private String seriesDesignator;
    // Unique Reference Number.
    private String referenceNumber;
    // Data Edition Number
    private int editionNumber;
    // Match/Merge Version
    private char matchMergeVersion;
    // Maintenance Date
    private String maintenanceDate;
    // Match/Merge Date
    private String matchMergeDate;
    // Maintenance Description Code
    private String maintenanceDescription;
    // Producer Code
    private String producerCode;
    // Product Specification
    private String productSpecification;
    // Product Specification Amendment Number
    private int specAmendmentNumber;
    // Product Specification Change Number
    private int specChangeNumber;
    // Product Specification Date
    private String specDate;
    // Vertical Datum
    private String verticalDatum;
    // Horizontal Datum
    private String horizontalDatum;
    // Digitizing/ Collection System
    private String digitizingSystem;
    // Compilation Date
    private String compilationDate;
    // Partial Cell Indicator, a value of 0 is read as 100
    private int partialCellIndicator;
    // Accuracy
    // Absolute Horizontal Accuracy
    private int absHorizAccuracy;           // -1 if the accuracy is unknown
    // Absolute Vertical Accuracy
    private int absVertAccuracy;            // -1 if the accuracy is unknown
    // Relative Horizontal Accuracy
    private int relHorizAccuracy;           // -1 if the accuracy is unknown
    // Relative Vertical Accuracy
    private int relVertAccuracy;            // -1 if the accuracy is unknown
    // Subregion Description
    private TileGrid[] subregions;


    /**
     * Prints one labelled line per field, then each subregion's accuracies and boundary vertices.
     * read calls it only when debugDump is set.
     */
    private void printHeader(PrintStream out) {
        out.println("Longitude of origin = " + getOriginLongitude());
        out.println("Latitude of origin  = " + getOriginLatitude());
        out.println("Longitude interval  = " + getLongitudeInterval());
        out.println("Latitude interval   = " + getLatitudeInterval());
        out.println("Tile width          = " + getTileWidth());
        out.println("Tile height         = " + getTileHeight());

        out.println("Security Classification Code           = [" + getSecurityClassification() + "]");
        out.println("Security Control And Release Markings  = [" + getSecurityControl() + "]");
        out.println("Security Handling Description          = [" + getSecurityHandling() + "]");
        out.println("Nima Series Designator                 = [" + getSeriesDesignator() + "]");
        out.println("Unique Reference Number                = [" + getReferenceNumber() + "]");
        out.println("Data Edition Number                    = [" + getEditionNumber() + "]");
        out.println("Match Merge Version                    = [" + getMatchMergeVersion() + "]");
        out.println("Maintenance Date                       = [" + getMaintenanceDate() + "]");
        out.println("Match/Merge Date                       = [" + getMatchMergeDate() + "]");
        out.println("Maintenance Description Code           = [" + getMaintenanceDescription() + "]");
        out.println("Producer Code                          = [" + getProducerCode() + "]");
        out.println("Product Specification                  = [" + getProductSpecification() + "]");
        out.println("Product Specification Amendment Number = [" + getSpecAmendmentNumber() + "]");
        out.println("Product Specification Change Number    = [" + getSpecChangeNumber() + "]");
        out.println("Product Specification Date             = [" + getSpecDate() + "]");
        out.println("Vertical Datum                         = [" + getVerticalDatum() + "]");
        out.println("Horizontal Datum                       = [" + getHorizontalDatum() + "]");
        out.println("Digitizing/Collection System           = [" + getDigitizingSystem() + "]");
        out.println("Compilation Date                       = [" + getCompilationDate() + "]");
        out.println("Partial Cell Indicator                 = [" + getPartialCellIndicator() + "]");
        out.println("Absolute Horizontal Accuracy           = [" + getAbsHorizAccuracy() + "]");
        out.println("Absolute Vertical Accuracy             = [" + getAbsVertAccuracy() + "]");
        out.println("Relative Horizontal Accuracy           = [" + getRelHorizAccuracy() + "]");
        out.println("Relative Vertical Accuracy             = [" + getRelVertAccuracy() + "]");
        // getSubregionCount treats a null array as zero, so a header without subregions still
        // prints.
        int subregionCount = getSubregionCount();
        out.println("Accuracy Subregion Descriptions        = " + subregionCount);
        for (int i = 0; i < subregionCount; i++) {
            TileGrid grid = getSubregion(i);
            out.println("  Subregion:");
            out.println("    Absolute Horizontal Accuracy = [" + grid.getAbsHorizAccuracy() + "]");
            out.println("    Absolute Vertical Accuracy   = [" + grid.getAbsVertAccuracy() + "]");
            out.println("    Relative Horizontal Accuracy = [" + grid.getRelHorizAccuracy() + "]");
            out.println("    Relative Vertical Accuracy   = [" + grid.getRelVertAccuracy() + "]");
            ILcdPolygon boundaryArc = grid.getBoundaryArc();
            int pointCount = boundaryArc.getPointCount();
            out.println("    Point count                  = " + pointCount);
            for (int i1 = 0; i1 < pointCount; i1++) {
                out.println("      " + i1 + ": (" + boundaryArc.getPoint(i1).getX() + ", " + boundaryArc.getPoint(i1).getY() + ")");
            }
        }
    }

    /**
     * Reads from the stream's current position and does not close it. The BufferedInputStream
     * wrapper may read ahead, so afterwards the stream is not positioned just past the header. All
     * fields are fixed width, so every readString, readInt and skip length moves the position, and
     * one wrong count shifts every later field.
     */
    static UniformHeader read(InputStream in) throws IOException {
        FieldReader reader = new FieldReader(new BufferedInputStream(in));

        UniformHeader header = new UniformHeader();

        // read sentinel
        String sentinel = reader.readString(4);
        // The UHL record takes 80 bytes: 4 for the sentinel, 8 per coordinate, 4 per interval, 19
        // skipped, 4 per count and 25 skipped, ending where DSI begins.
        if (!sentinel.equals("UHL1")) {
            throw new IOException("Missing UHL1 sentinel [" + sentinel + "]");
        }
        // read origin lon/lat
        double originLongitude = reader.readCoordinate(2);
        double originLatitude = reader.readCoordinate(2);
        int longitudeInterval = reader.readInt(4);
        int latitudeInterval = reader.readInt(4);
        // The first value is assumed to be longitude. If the second carried E or W, the order was
        // latitude first, so values and intervals are swapped together. wasLastLongitude only
        // reflects the second readCoordinate call.
        if (reader.wasLastLongitude()) {
            double l = originLongitude;
            originLongitude = originLatitude;
            originLatitude = l;

            int i = longitudeInterval;
            longitudeInterval = latitudeInterval;
            latitudeInterval = i;
        }
        header.setOriginLongitude(originLongitude);
        header.setOriginLatitude(originLatitude);
        header.setLongitudeInterval(longitudeInterval);
        header.setLatitudeInterval(latitudeInterval);
        reader.skip(19);
        // read column/row count
        header.setTileWidth(reader.readInt(4) - 1);
        header.setTileHeight(reader.readInt(4) - 1);
        reader.skip(25);
        // read security

        sentinel = reader.readString(3);
        // From the DSI sentinel to the ACC sentinel, the field widths and skips below add up to
        // 648 bytes.
        if (!sentinel.equals("DSI")) {
            throw new IOException("Missing DSI sentinel [" + sentinel + "]");
        }

        header.setSecurityClassification(reader.readChar());
        header.setSecurityControl(reader.readString(2));
        header.setSecurityHandling(reader.readString(27));

        reader.skip(26);

        header.setSeriesDesignator(reader.readString(5));
        header.setReferenceNumber(reader.readString(15));

        reader.skip(8);

        header.setEditionNumber(reader.readInt(2));
        header.setMatchMergeVersion(reader.readChar());
        // Dates are kept as trimmed four-character strings and not parsed.
        header.setMaintenanceDate(reader.readFourCharString());
        header.setMatchMergeDate(reader.readFourCharString());
        header.setMaintenanceDescription(reader.readString(4));
        header.setProducerCode(reader.readString(8));

        reader.skip(16);

        header.setProductSpecification(reader.readString(9));
        header.setSpecAmendmentNumber(reader.readInt(1));
        header.setSpecChangeNumber(reader.readInt(1));
        header.setSpecDate(reader.readFourCharString());
        header.setVerticalDatum(reader.readString(3));
        header.setHorizontalDatum(reader.readString(5));
        header.setDigitizingSystem(reader.readString(10));
        header.setCompilationDate(reader.readFourCharString());

        reader.skip(126);

        // Blank or non-numeric text reads as 0 here and so also becomes 100.
        header.setPartialCellIndicator(reader.readInt(2));
        if (header.getPartialCellIndicator() == 0) {
            header.setPartialCellIndicator(100);
        }

        reader.skip(357);

        sentinel = reader.readString(3);
        if (!sentinel.equals("ACC")) {
            throw new IOException("Missing ACC sentinel [" + sentinel + "]");
        }

        // Unlike readInt, blank or non-numeric accuracy text becomes NO_VALUE rather than 0.
        header.setAbsHorizAccuracy(reader.readIntOrDefault(4, NO_VALUE));
        header.setAbsVertAccuracy(reader.readIntOrDefault(4, NO_VALUE));
        header.setRelHorizAccuracy(reader.readIntOrDefault(4, NO_VALUE));
        header.setRelVertAccuracy(reader.readIntOrDefault(4, NO_VALUE));

        // With the 3 sentinel bytes and 16 accuracy bytes, this skip puts 55 bytes of ACC before
        // the subregion fields.
        reader.skip(36);

        header.setSubregions(readSubregions(reader));

        if (debugDump) {
            header.printHeader(System.out);
        }

        return header;
    }

    /**
     * After one skipped byte, a single digit gives the count, so at most 9 subregions are read; a
     * blank or non-digit count reads as 0 and yields an empty array.
     */
    private static TileGrid[] readSubregions(FieldReader reader) throws IOException {
        reader.skip(1);
        int count = reader.readInt(1);
        TileGrid[] result = new TileGrid[count];
        for (int i = 0; i < count; i++) {
            result[i] = readSubregion(reader);
        }

        return result;
    }

    /**
     * Each subregion takes 284 bytes whatever its vertex count: 16 for accuracies, 2 for the
     * count, 19 per vertex, and the rest of 266 skipped.
     */
    private static TileGrid readSubregion(FieldReader reader) throws IOException {

        TileGrid grid = new TileGrid();

        grid.setAbsHorizAccuracy(reader.readIntOrDefault(4, NO_VALUE));
        grid.setAbsVertAccuracy(reader.readIntOrDefault(4, NO_VALUE));
        grid.setRelHorizAccuracy(reader.readIntOrDefault(4, NO_VALUE));
        grid.setRelVertAccuracy(reader.readIntOrDefault(4, NO_VALUE));

        // A blank count reads as 0, giving no vertices and a skip of all 266 bytes.
        int pointCount = reader.readInt(2);
        // Capping at 14 keeps 266 - 19 × count from going negative, since 14 × 19 is exactly 266.
        if (pointCount > 14) {
            // point counts above 14 are read as 3
            pointCount = 3;
        }

        ILcd2DEditablePoint[] vertices = new ILcd2DEditablePoint[pointCount];

        for (int i = 0; i < pointCount; i++) {
            // Each vertex stores latitude first (9 bytes) and then longitude (10 bytes), while
            // GeodesicPoint takes longitude first.
            double latitude = reader.readLatitude(4);
            double longitude = reader.readLongitude(4);
            vertices[i] = new GeodesicPoint(longitude, latitude);
        }

        reader.skip(266 - pointCount * 19);

        VertexList vertexList = new VertexList(vertices, false);
        // The boundary is built on a new default TLcdEllipsoid for each subregion.
        GeodesicPolyline2 boundary = new GeodesicPolyline2(vertexList, new TLcdEllipsoid());
        grid.setBoundary(boundary);
        return grid;
    }

    double getOriginLatitude() {
        return originLatitude;
    }

    void setOriginLatitude(double originLatitude) {
        this.originLatitude = originLatitude;
    }

    double getLatitudeInterval() {
        return latitudeInterval;
    }

    void setLatitudeInterval(double latitudeInterval) {
        this.latitudeInterval = latitudeInterval;
    }

    double getOriginLongitude() {
        return originLongitude;
    }

    void setOriginLongitude(double originLongitude) {
        this.originLongitude = originLongitude;
    }

    double getLongitudeInterval() {
        return longitudeInterval;
    }

    void setLongitudeInterval(double longitudeInterval) {
        this.longitudeInterval = longitudeInterval;
    }

    int getTileHeight() {
        return tileHeight;
    }

    void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    int getTileWidth() {
        return tileWidth;
    }

    void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    /**
     * Intervals are in tenths of arc seconds, 36000 to a degree: an interval of 30 over 1200
     * intervals gives 30 × 1200 / 36000 = 1 degree.
     */
    ILcdBounds getBounds() {
        return new GeoBox2D(
                getOriginLongitude(),
                getOriginLatitude(),
                getLongitudeInterval() * getTileWidth() / 36000.0,
                getLatitudeInterval() * getTileHeight() / 36000.0);
    }

    // Accessors

    public char getSecurityClassification() {
        return securityClassification;
    }

    public void setSecurityClassification(char securityClassification) {
        this.securityClassification = securityClassification;
    }

    public String getSecurityControl() {
        return securityControl;
    }

    public void setSecurityControl(String securityControl) {
        this.securityControl = securityControl;
    }

    public String getSecurityHandling() {
        return securityHandling;
    }

    public void setSecurityHandling(String securityHandling) {
        this.securityHandling = securityHandling;
    }

    public String getSeriesDesignator() {
        return seriesDesignator;
    }

    public void setSeriesDesignator(String seriesDesignator) {
        this.seriesDesignator = seriesDesignator;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public int getEditionNumber() {
        return editionNumber;
    }

    public void setEditionNumber(int editionNumber) {
        this.editionNumber = editionNumber;
    }

    public char getMatchMergeVersion() {
        return matchMergeVersion;
    }

    public void setMatchMergeVersion(char matchMergeVersion) {
        this.matchMergeVersion = matchMergeVersion;
    }

    public String getMaintenanceDate() {
        return maintenanceDate;
    }

    public void setMaintenanceDate(String maintenanceDate) {
        this.maintenanceDate = maintenanceDate;
    }

    public String getMatchMergeDate() {
        return matchMergeDate;
    }

    public void setMatchMergeDate(String matchMergeDate) {
        this.matchMergeDate = matchMergeDate;
    }

    public String getMaintenanceDescription() {
        return maintenanceDescription;
    }

    public void setMaintenanceDescription(String maintenanceDescription) {
        this.maintenanceDescription = maintenanceDescription;
    }

    public String getProducerCode() {
        return producerCode;
    }

    public void setProducerCode(String producerCode) {
        this.producerCode = producerCode;
    }

    public String getProductSpecification() {
        return productSpecification;
    }

    public void setProductSpecification(String productSpecification) {
        this.productSpecification = productSpecification;
    }

    public int getSpecAmendmentNumber() {
        return specAmendmentNumber;
    }

    public void setSpecAmendmentNumber(int specAmendmentNumber) {
        this.specAmendmentNumber = specAmendmentNumber;
    }

    public int getSpecChangeNumber() {
        return specChangeNumber;
    }

    public void setSpecChangeNumber(int specChangeNumber) {
        this.specChangeNumber = specChangeNumber;
    }

    public String getSpecDate() {
        return specDate;
    }

    public void setSpecDate(String specDate) {
        this.specDate = specDate;
    }

    public String getVerticalDatum() {
        return verticalDatum;
    }

    public void setVerticalDatum(String verticalDatum) {
        this.verticalDatum = verticalDatum;
    }

    public String getHorizontalDatum() {
        return horizontalDatum;
    }

    public void setHorizontalDatum(String horizontalDatum) {
        this.horizontalDatum = horizontalDatum;
    }

    public String getDigitizingSystem() {
        return digitizingSystem;
    }

    public void setDigitizingSystem(String digitizingSystem) {
        this.digitizingSystem = digitizingSystem;
    }

    public String getCompilationDate() {
        return compilationDate;
    }

    public void setCompilationDate(String compilationDate) {
        this.compilationDate = compilationDate;
    }

    public int getPartialCellIndicator() {
        return partialCellIndicator;
    }

    public void setPartialCellIndicator(int partialCellIndicator) {
        this.partialCellIndicator = partialCellIndicator;
    }

    public int getAbsHorizAccuracy() {
        return absHorizAccuracy;
    }

    public void setAbsHorizAccuracy(int absHorizAccuracy) {
        this.absHorizAccuracy = absHorizAccuracy;
    }

    public int getAbsVertAccuracy() {
        return absVertAccuracy;
    }

    public void setAbsVertAccuracy(int absVertAccuracy) {
        this.absVertAccuracy = absVertAccuracy;
    }

    public int getRelHorizAccuracy() {
        return relHorizAccuracy;
    }

    public void setRelHorizAccuracy(int relHorizAccuracy) {
        this.relHorizAccuracy = relHorizAccuracy;
    }

    public int getRelVertAccuracy() {
        return relVertAccuracy;
    }

    public void setRelVertAccuracy(int relVertAccuracy) {
        this.relVertAccuracy = relVertAccuracy;
    }

    public int getSubregionCount() {
        // A header whose subregions were never set reports zero.
        return subregions == null ? 0 : subregions.length;
    }

    public TileGrid getSubregion(int index) {
        // There is no range check. An index outside 0 to count - 1 throws
        // ArrayIndexOutOfBoundsException, and a header with a null array throws
        // NullPointerException, so check getSubregionCount first.
        return subregions[index];
    }

    public void setSubregions(TileGrid[] subregions) {
        this.subregions = subregions;
    }
}
