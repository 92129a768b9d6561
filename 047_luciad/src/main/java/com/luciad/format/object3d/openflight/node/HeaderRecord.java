package com.luciad.format.object3d.openflight.node;

import com.luciad.shape.Bounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public class HeaderRecord extends BaseNode {
  /**
   * Shared by all headers; used only to warn about unknown unit codes.
   */
  private static Logger sLogger = LoggerFactory.getLogger(HeaderRecord.class.getName());

  public static final int NO_PROJECTION = -1;
  public static final int FLAT_EARTH = 0;            // flat earth projection
  public static final int TRAPEZOIDAL = 1;           // trapezoidal projection
  public static final int ROUND_EARTH = 2;           // round earth projection
  public static final int LAMBERT = 3;               // lambert projection
  public static final int UTM = 4;                   // UTM projection
  public static final byte UNITS_METERS = 0;         // meters
  public static final byte UNITS_KILOMETERS = 1;     // kilometers
  public static final byte UNITS_FEET = 4;           // feet
  public static final byte UNITS_INCHES = 5;         // inches
  public static final byte UNITS_NAUTICAL_MILES = 8; // nautical miles
  public static final int FLAG_0 = 0;
  public static final int FLAG_1 = 1;
  public static final int FLAG_2 = 2;
  public static final int FLAG_3 = 3;
  public static final int FLAG_4 = 4;
  public static final int FLAG_5 = 5;
  public static final int FLAG_6 = 6;
  public static final int KIND_0 = 0;
  public static final int KIND_1 = 1;
  public static final int KIND_2 = 2;
  public static final int RECORD_TYPE_100 = 100;
  public static final int RECORD_TYPE_200 = 200;
  public static final int RECORD_TYPE_300 = 300;
  public static final int RECORD_TYPE_400 = 400;
  public static final int RECORD_TYPE_600 = 600;
  public static final int RECORD_TYPE_700 = 700;

  /**
   * Unset fields stay 0, which getUnitScale reads as meters.
   */
  private int majorVersion;
  private int minorVersion;
  private String creator;
  private int units;
  private int recordId;
  private int projection;
  private int subtype;
  private double originX;
  private double originY;
  private double heading;
  private double pitch;
  private double originNorthing;
  private double originEasting;
  private double boundsTop;
  private double boundsRight;
  private double deltaX;
  private double deltaY;
  private double deltaZ;
  private double rotation;
  private int attributeFlags;
  private int utmZone;
  private double zoneOffset;
  private double radius;
  private double minHeight;
  private double maxHeight;

  /**
   * The tables are created up front, so their getters never return null. Callers fill and read
   * these live instances.
   */
  private VertexPool materialTable = new VertexPool();
  private TextureTable textureTable = new TextureTable();
  private ColorTable colorTable = new ColorTable();
  /**
   * Kept in step with the origin and bounds setters below.
   */
  private BoundingBox3D boundingShape = new BoundingBox3D();

  public HeaderRecord(Node2 parent) {
    super(parent);
  }

  public int getMajorVersion() {
    return majorVersion;
  }

  public void setMajorVersion(int majorVersion) {
    this.majorVersion = majorVersion;
  }

  public int getMinorVersion() {
    return minorVersion;
  }

  public void setMinorVersion(int minorVersion) {
    this.minorVersion = minorVersion;
  }

  public String getCreator() {
    return creator;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  public int getUnits() {
    return units;
  }

  public void setUnits(int units) {
    this.units = units;
  }

  /**
   * Factor that converts file units to meters. For example, 2.5 feet gives 2.5 * 0.3048 = 0.762 m.
   */
  public double getUnitScale() {
    switch (units) {
      case UNITS_METERS:
        return 1.0;
      case UNITS_KILOMETERS:
        return 1000.0;
      case UNITS_FEET:
        return 0.3048;
      case UNITS_INCHES:
        return 0.025400000000000002;
      case UNITS_NAUTICAL_MILES:
        return 1852.0;
      default:
        // issue warning and return meters
        sLogger.warn("Unrecognized vertex coordinate units [" + units + "]");
        return 1.0;
    }
  }

  public int getProjection() {
    return projection;
  }

  public void setProjection(int projection) {
    this.projection = projection;
  }

  public double getOriginX() {
    return originX;
  }

  public void setOriginX(double originX) {
    this.originX = originX;
  }

  public double getOriginY() {
    return originY;
  }

  public void setOriginY(double originY) {
    this.originY = originY;
  }

  public double getHeading() {
    return heading;
  }

  public void setHeading(double heading) {
    this.heading = heading;
  }

  public double getPitch() {
    return pitch;
  }

  public void setPitch(double pitch) {
    this.pitch = pitch;
  }

  public double getOriginNorthing() {
    return originNorthing;
  }

  public void setOriginNorthing(double originNorthing) {
    this.originNorthing = originNorthing;
    // Moves the box to the current easting and the new northing. The box's height is not
    // recomputed.
    boundingShape.move2D(originEasting, this.originNorthing);
  }

  public double getOriginEasting() {
    return originEasting;
  }

  public void setOriginEasting(double originEasting) {
    this.originEasting = originEasting;
    boundingShape.move2D(this.originEasting, originNorthing);
  }

  public double getBoundsTop() {
    return boundsTop;
  }

  /**
   * The height comes from the current origin northing, so set the origin first. Northing 100 and
   * top 350 give height 250. The absolute value keeps the height positive when the top lies below
   * the origin.
   */
  public void setBoundsTop(double boundsTop) {
    this.boundsTop = boundsTop;
    boundingShape.setHeight(Math
        .abs(this.boundsTop - originNorthing));
  }

  public double getBoundsRight() {
    return boundsRight;
  }

  /**
   * The width comes from the current origin easting, so set the origin first. Easting 20 and right
   * 80 give width 60.
   */
  public void setBoundsRight(double boundsRight) {
    this.boundsRight = boundsRight;
    boundingShape.setWidth(Math
        .abs(this.boundsRight - originEasting));
  }

  public double getDeltaX() {
    return deltaX;
  }

  public void setDeltaX(double deltaX) {
    this.deltaX = deltaX;
  }

  public double getDeltaY() {
    return deltaY;
  }

  public void setDeltaY(double deltaY) {
    this.deltaY = deltaY;
  }

  public double getDeltaZ() {
    return deltaZ;
  }

  public void setDeltaZ(double deltaZ) {
    this.deltaZ = deltaZ;
  }

  public double getRotation() {
    return rotation;
  }

  public void setRotation(double rotation) {
    this.rotation = rotation;
  }

  public int getAttributeFlags() {
    return attributeFlags;
  }

  public void setAttributeFlags(int flags) {
    this.attributeFlags = flags;
  }

  public int getUTMZone() {
    return utmZone;
  }

  public void setUTMZone(int utmZone) {
    this.utmZone = utmZone;
  }

  public double getZoneOffset() {
    return zoneOffset;
  }

  public void setZoneOffset(double zoneOffset) {
    this.zoneOffset = zoneOffset;
  }

  public double getRadius() {
    return radius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  public double getMinHeight() {
    return minHeight;
  }

  public void setMinHeight(double minHeight) {
    this.minHeight = minHeight;
  }

  public double getMaxHeight() {
    return maxHeight;
  }

  public void setMaxHeight(double maxHeight) {
    this.maxHeight = maxHeight;
  }

  public VertexPool getMaterialTable() {
    return materialTable;
  }

  public TextureTable getTextureTable() {
    return textureTable;
  }

  public ColorTable getColorTable() {
    return colorTable;
  }

  /**
   * Returns the live box, not a copy.
   */
  public Bounds getBoundingShape() {
    return boundingShape;
  }

  public int getRecordId() {
    return recordId;
  }

  public void setRecordId(int recordId) {
    this.recordId = recordId;
  }

  public int getSubtype() {
    return subtype;
  }

  public void setSubtype(int subtype) {
    this.subtype = subtype;
  }

  /**
   * Unlike the other records, headers go to visitHeader.
   */
  @Override
  public void accept(NodeVisitor visitor) {
    visitor.visitHeader(this);
  }
}
