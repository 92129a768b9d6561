package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Icon that paints one of a fixed set of shape images. The class has a field with an index to one of the
 * image paths listed in this class.
 */
public class TLcdShapeIcon implements ILcdIcon {

  /**
   * Count of image entries, one past the highest constant (RECTANGLE32 = 60). It must grow
   * whenever a new pair of shape constants is added.
   */
  public static final short N_ICON = 61;

  public static final short UNKNOWN = 0;

  /**
   * Odd constants name the 16-pixel image of a shape and the next even constant names its 32-pixel
   * image.
   */
  public static final short POLYLINE16 = 1;
  public static final short POLYLINE32 = 2;

  public static final short POLYGON16 = 3;
  public static final short POLYGON32 = 4;

  public static final short OVAL16 = 5;
  public static final short OVAL32 = 6;

  public static final short ARCBAND16 = 7;
  public static final short ARCBAND32 = 8;

  public static final short ARC16 = 9;
  public static final short ARC32 = 10;

  public static final short BUFFER16 = 11;
  public static final short BUFFER32 = 12;

  public static final short BOUNDS16 = 13;
  public static final short BOUNDS32 = 14;

  public static final short AREA16 = 15;
  public static final short AREA32 = 16;

  public static final short OUTLINEDAREA16 = 17;
  public static final short OUTLINEDAREA32 = 18;

  public static final short TEXT16 = 19;
  public static final short TEXT32 = 20;

  public static final short ARCBY3POINTS16 = 21;
  public static final short ARCBY3POINTS32 = 22;

  public static final short COMPOSITECURVE16 = 23;
  public static final short COMPOSITECURVE32 = 24;

  public static final short GEODESIC16 = 25;
  public static final short GEODESIC32 = 26;

  public static final short RHUMBLINE16 = 27;
  public static final short RHUMBLINE32 = 28;

  public static final short ARCBYBULGE16 = 29;
  public static final short ARCBYBULGE32 = 30;

  public static final short ARCBYCENTERPOINT16 = 31;
  public static final short ARCBYCENTERPOINT32 = 32;

  public static final short COMPOSITERING16 = 33;
  public static final short COMPOSITERING32 = 34;

  public static final short CIRCLEBY3POINTS16 = 35;
  public static final short CIRCLEBY3POINTS32 = 36;

  public static final short RHUMBPOLYGON16 = 37;
  public static final short RHUMBPOLYGON32 = 38;

  public static final short GEODESICPOLYGON16 = 39;
  public static final short GEODESICPOLYGON32 = 40;

  public static final short POINT16 = 41;
  public static final short POINT32 = 42;

  public static final short CIRCLEBYCENTERPOINT16 = 43;
  public static final short CIRCLEBYCENTERPOINT32 = 44;

  public static final short DOME16 = 45;
  public static final short DOME32 = 46;

  public static final short VARIABLE_BUFFER16 = 47;
  public static final short VARIABLE_BUFFER32 = 48;

  public static final short SPHERE16 = 49;
  public static final short SPHERE32 = 50;

  public static final short POLYGON_BUFFER16 = 51;
  public static final short POLYGON_BUFFER32 = 52;

  public static final short POLYPOINT16 = 53;
  public static final short POLYPOINT32 = 54;

  public static final short GEO_BUFFER16 = 55;
  public static final short GEOBUFFER32 = 56;

  public static final short ARROW16 = 57;
  public static final short ARROW32 = 58;

  public static final short RECTANGLE16 = 59;
  public static final short RECTANGLE32 = 60;

  private static final String PATH = "images/shape/";
  private static final String iconDirectory = "images/icons/";
  /**
   * Each constant above is an index into this array, so entry order must match the constant values
   * exactly: entry 0 is UNKNOWN, then a 16-pixel and a 32-pixel entry per shape. There are 61
   * entries, matching N_ICON. Inserting or removing a path shifts every later constant onto the
   * wrong image.
   */
  static final String[] iconPaths  =  new String[]{
          PATH + "i16_action.gif", //"Unknown"
          //line
          iconDirectory + "draw_polyline_16.png",
          iconDirectory + "draw_polyline_32.png",
          //polygons
          iconDirectory + "draw_polygon_16.png",
          iconDirectory + "draw_polygon_32.png",
          //ovals
          iconDirectory + "draw_ellipse_16.png",
          iconDirectory + "draw_ellipse_32.png",
          //arc bands
          iconDirectory + "draw_arc_band_16.png",
          iconDirectory + "draw_arc_band_32.png",
          //arcs
          iconDirectory + "draw_elliptical_arc_16.png",
          iconDirectory + "draw_elliptical_arc_32.png",
          //buffers
          iconDirectory + "draw_buffer_16.png",
          iconDirectory + "draw_buffer_32.png",
          //bounds
          iconDirectory + "draw_bounds_16.png",
          iconDirectory + "draw_bounds_32.png",
          //areas
          "images/shape/i16_area.gif",
          "images/shape/i32_area.gif",
          //outlined areas
          "images/shape/i16_outlinedarea.gif",
          "images/shape/i32_outlinedarea.gif",
          //text
          iconDirectory + "draw_text_16.png",
          iconDirectory + "draw_text_32.png",
          // Arc By 3 Points
          iconDirectory + "draw_arc_by_3_points_16.png",
          iconDirectory + "draw_arc_by_3_points_32.png",
          // Composite Curve
          iconDirectory + "composite_shape_non_closed_16.png",
          iconDirectory + "composite_shape_non_closed_32.png",
          // Geodesic Curve
          PATH + "i16_geodesic.png",
          PATH + "i32_geodesic.png",
          // Rhumb Curve
          iconDirectory + "draw_rhumbline_polyline_16.png",
          iconDirectory + "draw_rhumbline_polyline_32.png",
          // Arc By Bulge
          iconDirectory + "draw_arc_by_bulge_16.png",
          iconDirectory + "draw_arc_by_bulge_32.png",
          // Arc By Centerpoint
          iconDirectory + "draw_arc_by_centerpoint_16.png",
          iconDirectory + "draw_arc_by_centerpoint_32.png",
          // Composite Ring
          iconDirectory + "composite_shape_closed_16.png",
          iconDirectory + "composite_shape_closed_32.png",
          // Circle by 3 Points
          iconDirectory + "draw_circle_by_3_points_16.png",
          iconDirectory + "draw_circle_by_3_points_32.png",
          // Rhumb Polygon
          iconDirectory + "draw_rhumbline_polygon_16.png",
          iconDirectory + "draw_rhumbline_polygon_32.png",
          // Geodesic Polygon
          PATH + "i16_geodesicpolygon.png",
          PATH + "i32_geodesicpolygon.png",
          // Point
          iconDirectory + "draw_point_16.png",
          iconDirectory + "draw_point_32.png",
          // Circle by Center Point
          iconDirectory + "draw_circle_by_center_16.png",
          iconDirectory + "draw_circle_by_center_32.png",
          // Dome
          iconDirectory + "draw_dome_16.png",
          iconDirectory + "draw_dome_32.png",
          // Variable Buffer
          iconDirectory + "draw_variable_buffer_16.png",
          iconDirectory + "draw_variable_buffer_32.png",
          // Sphere
          iconDirectory + "draw_sphere_16.png",
          iconDirectory + "draw_sphere_32.png",
          // PolygonBuffer
          iconDirectory + "draw_polygon_buffer_16.png",
          iconDirectory + "draw_polygon_buffer_32.png",
          // Poly Point
          iconDirectory + "draw_polypoint_16.png",
          iconDirectory + "draw_polypoint_32.png",
          // Geo Buffer
          iconDirectory + "draw_geo_buffer_16.png",
          iconDirectory + "draw_geo_buffer_32.png",
          // Arrow
          iconDirectory + "draw_arrow_16.png",
          iconDirectory + "draw_arrow_32.png",
          // Rectangle
          iconDirectory + "draw_rectangle_16.png",
          iconDirectory + "draw_rectangle_32.png"
  };

  /**
   * Shared by every instance, so all icons of one type draw the same image from one lookup table
   * built over iconPaths.
   */
  private static final TLcdIconImageUtil iconImages = new TLcdIconImageUtil(iconPaths);

  /**
   * Holds an index into iconPaths. Each constructor overwrites this initial -1, so a constructed
   * icon never holds it.
   */
  private short fType = -1;

  /**
   * Creates a {@code TLcdShapeIcon} with the given type of image.
   *
   * @param aType an index corresponding to the type of image
   */
  public TLcdShapeIcon(short aType) {
    // The value is stored without a range check. An index outside 0..N_ICON-1 is passed as is to
    // the image table on every size, paint and toString call.
    fType = aType;
  }

  /**
   * Creates a {@code TLcdShapeIcon} with type {@code UNKNOWN}.
   */
  public TLcdShapeIcon() {
    fType = UNKNOWN;
  }

  /**
   * Creates a copy of the given icon.
   * @param aIcon the object to copy
   */
  public TLcdShapeIcon(TLcdShapeIcon aIcon) {
    // Only the index is copied; the image table is static and shared, so the copy draws the same
    // image.
    fType = aIcon.fType;
  }

  /**
   * Returns always null. There is no delegate icon.
   * @return always null
   */
  public ILcdIcon getDelegateIcon() {
    return null;
  }

  /**
   * Changes the type of this icon.
   * @param aIndex a new type
   */
  public void setIndex(short aIndex) {
    // Same as the constructor: no range check, and the new index takes effect on the next paint or
    // size query.
    fType = aIndex;
  }

  /**
   * Returns the type of this icon.
   * @return the type of this icon
   */
  public short getIndex() {
    return fType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getIconWidth() {
    // Width and height come from the image at the current index, so 16- and 32-pixel variants
    // report different sizes.
    return iconImages.getIconWidth(fType);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getIconHeight() {
    return iconImages.getIconHeight(fType);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    iconImages.paintIcon(fType, c, g, x, y);
  }

  /**
   * Returns the name corresponding to the current type of this icon.
   * @return the name corresponding to the current type of this icon
   */
  @Override
  public String toString() {
    return iconImages.toString(fType);
  }

  /**
   * Returns a copy of this object.
   * @return a copy of this object
   */
  @Override
  public Object clone() {
    try {
      // The class declares Cloneable only through ILcdIcon, so this relies on that interface
      // extending Cloneable. The shallow copy is enough because the only state is the short index.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Wrapped unchecked so clone() keeps the no-checked-exception signature declared by the
      // interface.
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the image associated with the given type.
   * @param aIndex the type of the icon
   * @return the image corresponding to the given type of icon
   */
  public static Image getImage(short aIndex) {
    return iconImages.getImage(aIndex);
  }

  /**
   * Returns the image associated with the given name.
   * @param aImageName the name of the icon.
   * @return the image
   */
  public static Image getImage(String aImageName) {
    return iconImages.getImage(aImageName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object aObject) {
    // Equality depends only on the index. hashCode is derived from the same index, so equal icons
    // hash alike in hashed collections.
    return aObject instanceof TLcdShapeIcon && ((TLcdShapeIcon) aObject).fType == fType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    return fType;
  }
}
