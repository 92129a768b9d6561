/*
 * Paints one of a fixed list of shape tool images, chosen by a short type code that is used as an
 * index into ICON_PATHS. Every instance shares one static image table built from those paths, and
 * width, height, painting, toString and the static image lookups all go through it with that
 * index. The type is the only per-instance state, so copies, equality and hash codes all rest on
 * it alone.
 */
package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * An icon that paints one of a fixed set of shape tool images, selected by its type.
 */
@Deprecated
public class DrawToolIcon implements ILcdIcon {

  /**
   * Equals the length of ICON_PATHS (entries 0 to 60), so no path belongs to this value.
   */
  public static final short NONE = 61;
  /**
   * Index 0 is the one entry without a 16/32 pair, and it is the type the no-argument constructor
   * picks.
   */
  public static final short ACTION_SHAPE = 0;
  /** @deprecated */
  public static final short POLYLINE_16 = 1;
  /** @deprecated */
  public static final short POLYLINE_32 = 2;
  /** @deprecated */
  public static final short POLYGON_16 = 3;
  /** @deprecated */
  public static final short POLYGON_32 = 4;
  /** @deprecated */
  public static final short ELLIPSE_16 = 5;
  /** @deprecated */
  public static final short ELLIPSE_32 = 6;
  /** @deprecated */
  public static final short ARC_BAND_16 = 7;
  /** @deprecated */
  public static final short ARC_BAND_32 = 8;
  /** @deprecated */
  public static final short ELLIPTICAL_ARC_16 = 9;
  /** @deprecated */
  public static final short ELLIPTICAL_ARC_32 = 10;
  /** @deprecated */
  public static final short BUFFER_16 = 11;
  /** @deprecated */
  public static final short BUFFER_32 = 12;
  /** @deprecated */
  public static final short BOUNDS_16 = 13;
  /** @deprecated */
  public static final short BOUNDS_32 = 14;
  /**
   * From 1 upward the constants come in pairs: the odd value names a 16-pixel file and the next
   * even value the matching 32-pixel file, for example 15 maps to i16_area.gif and 16 to
   * i32_area.gif. The types not marked deprecated (ACTION_SHAPE, AREA, OUTLINED_AREA, GEODESIC,
   * GEODESIC_POLYGON) are exactly those whose images come from SHAPE_DIR.
   */
  public static final short AREA_16 = 15;
  public static final short AREA_32 = 16;
  public static final short OUTLINED_AREA_16 = 17;
  public static final short OUTLINED_AREA_32 = 18;
  /** @deprecated */
  public static final short TEXT_16 = 19;
  /** @deprecated */
  public static final short TEXT_32 = 20;
  /** @deprecated */
  public static final short ARC_BY_3_POINTS_16 = 21;
  /** @deprecated */
  public static final short ARC_BY_3_POINTS_32 = 22;
  /** @deprecated */
  public static final short COMPOSITE_SHAPE_NON_CLOSED_16 = 23;
  /** @deprecated */
  public static final short COMPOSITE_SHAPE_NON_CLOSED_32 = 24;
  public static final short GEODESIC_16 = 25;
  public static final short GEODESIC_32 = 26;
  /** @deprecated */
  public static final short RHUMBLINE_POLYLINE_16 = 27;
  /** @deprecated */
  public static final short RHUMBLINE_POLYLINE_32 = 28;
  /** @deprecated */
  public static final short ARC_BY_BULGE_16 = 29;
  /** @deprecated */
  public static final short ARC_BY_BULGE_32 = 30;
  /** @deprecated */
  public static final short ARC_BY_CENTERPOINT_16 = 31;
  /** @deprecated */
  public static final short ARC_BY_CENTERPOINT_32 = 32;
  /** @deprecated */
  public static final short COMPOSITE_SHAPE_CLOSED_16 = 33;
  /** @deprecated */
  public static final short COMPOSITE_SHAPE_CLOSED_32 = 34;
  /** @deprecated */
  public static final short CIRCLE_BY_3_POINTS_16 = 35;
  /** @deprecated */
  public static final short CIRCLE_BY_3_POINTS_32 = 36;
  /** @deprecated */
  public static final short RHUMBLINE_POLYGON_16 = 37;
  /** @deprecated */
  public static final short RHUMBLINE_POLYGON_32 = 38;
  public static final short GEODESIC_POLYGON_16 = 39;
  public static final short GEODESIC_POLYGON_32 = 40;
  /** @deprecated */
  public static final short POINT_16 = 41;
  /** @deprecated */
  public static final short POINT_32 = 42;
  /** @deprecated */
  public static final short CIRCLE_BY_CENTER_16 = 43;
  /** @deprecated */
  public static final short CIRCLE_BY_CENTER_32 = 44;
  /** @deprecated */
  public static final short DOME_16 = 45;
  /** @deprecated */
  public static final short DOME_32 = 46;
  /** @deprecated */
  public static final short VARIABLE_WIDTH_BUFFER_16 = 47;
  /** @deprecated */
  public static final short VARIABLE_WIDTH_BUFFER_32 = 48;
  /** @deprecated */
  public static final short SPHERE_16 = 49;
  /** @deprecated */
  public static final short SPHERE_32 = 50;
  /** @deprecated */
  public static final short POLYGON_BUFFER_16 = 51;
  /** @deprecated */
  public static final short POLYGON_BUFFER_32 = 52;
  /** @deprecated */
  public static final short POLYPOINT_16 = 53;
  /** @deprecated */
  public static final short POLYPOINT_32 = 54;
  /** @deprecated */
  public static final short GEO_BUFFER_16 = 55;
  /** @deprecated */
  public static final short GEO_BUFFER_32 = 56;
  /** @deprecated */
  public static final short ARROW_16 = 57;
  /** @deprecated */
  public static final short ARROW_32 = 58;
  /** @deprecated */
  public static final short RECTANGLE_16 = 59;
  /** @deprecated */
  public static final short RECTANGLE_32 = 60;

  /**
   * Prefix of the entries used by the non-deprecated types; ICON_DIR holds the rest.
   */
  private static final String SHAPE_DIR = "images/shape/";
  private static final String ICON_DIR = "images/icons/";

  /**
   * Position in this array is the type value, so entries must stay in the same order as the
   * constants above. Inserting or removing one shifts every later type onto the wrong image.
   */
  static final String[] ICON_PATHS = new String[]{
          SHAPE_DIR + "i16_action.gif",
          ICON_DIR + "draw_polyline_16.png",
          ICON_DIR + "draw_polyline_32.png",
          ICON_DIR + "draw_polygon_16.png",
          ICON_DIR + "draw_polygon_32.png",
          ICON_DIR + "draw_ellipse_16.png",
          ICON_DIR + "draw_ellipse_32.png",
          ICON_DIR + "draw_arc_band_16.png",
          ICON_DIR + "draw_arc_band_32.png",
          ICON_DIR + "draw_elliptical_arc_16.png",
          ICON_DIR + "draw_elliptical_arc_32.png",
          ICON_DIR + "draw_buffer_16.png",
          ICON_DIR + "draw_buffer_32.png",
          ICON_DIR + "draw_bounds_16.png",
          ICON_DIR + "draw_bounds_32.png",
          SHAPE_DIR + "i16_area.gif",
          SHAPE_DIR + "i32_area.gif",
          SHAPE_DIR + "i16_outlinedarea.gif",
          SHAPE_DIR + "i32_outlinedarea.gif",
          ICON_DIR + "draw_text_16.png",
          ICON_DIR + "draw_text_32.png",
          ICON_DIR + "draw_arc_by_3_points_16.png",
          ICON_DIR + "draw_arc_by_3_points_32.png",
          ICON_DIR + "composite_shape_non_closed_16.png",
          ICON_DIR + "composite_shape_non_closed_32.png",
          SHAPE_DIR + "i16_geodesic.png",
          SHAPE_DIR + "i32_geodesic.png",
          ICON_DIR + "draw_rhumbline_polyline_16.png",
          ICON_DIR + "draw_rhumbline_polyline_32.png",
          ICON_DIR + "draw_arc_by_bulge_16.png",
          ICON_DIR + "draw_arc_by_bulge_32.png",
          ICON_DIR + "draw_arc_by_centerpoint_16.png",
          ICON_DIR + "draw_arc_by_centerpoint_32.png",
          ICON_DIR + "composite_shape_closed_16.png",
          ICON_DIR + "composite_shape_closed_32.png",
          ICON_DIR + "draw_circle_by_3_points_16.png",
          ICON_DIR + "draw_circle_by_3_points_32.png",
          ICON_DIR + "draw_rhumbline_polygon_16.png",
          ICON_DIR + "draw_rhumbline_polygon_32.png",
          SHAPE_DIR + "i16_geodesicpolygon.png",
          SHAPE_DIR + "i32_geodesicpolygon.png",
          ICON_DIR + "draw_point_16.png",
          ICON_DIR + "draw_point_32.png",
          ICON_DIR + "draw_circle_by_center_16.png",
          ICON_DIR + "draw_circle_by_center_32.png",
          ICON_DIR + "draw_dome_16.png",
          ICON_DIR + "draw_dome_32.png",
          ICON_DIR + "draw_variable_width_buffer_16.png",
          ICON_DIR + "draw_variable_width_buffer_32.png",
          ICON_DIR + "draw_sphere_16.png",
          ICON_DIR + "draw_sphere_32.png",
          ICON_DIR + "draw_polygon_buffer_16.png",
          ICON_DIR + "draw_polygon_buffer_32.png",
          ICON_DIR + "draw_polypoint_16.png",
          ICON_DIR + "draw_polypoint_32.png",
          ICON_DIR + "draw_geo_buffer_16.png",
          ICON_DIR + "draw_geo_buffer_32.png",
          ICON_DIR + "draw_arrow_16.png",
          ICON_DIR + "draw_arrow_32.png",
          ICON_DIR + "draw_rectangle_16.png",
          ICON_DIR + "draw_rectangle_32.png",
  };


  /**
   * Built once when the class loads and shared by all instances, so the image list is read through
   * one object whatever the number of icons.
   */
  private static final LegacyImageIcon imageCache = new LegacyImageIcon(ICON_PATHS);

  /**
   * The -1 start value never survives construction, because each constructor overwrites it.
   */
  private short type = -1;

  /**
   * Constructs a DrawToolIcon with the specified shape type.
   * @param drawToolIconType the type of default shape to draw.
   */
  public DrawToolIcon(short drawToolIconType) {
    type = drawToolIconType;
  }

  /**
   * Constructs a DrawToolIcon of type ACTION_SHAPE.
   */
  public DrawToolIcon() {
    type = ACTION_SHAPE;
  }

  /**
   * Copies only the type, which is all the state an instance has.
   */
  public DrawToolIcon(DrawToolIcon copy) {
    type = copy.type;
  }

  /**
   * Always returns null; the image comes from the shared table, not from a wrapped icon.
   */
  public ILcdIcon getDelegateIcon() {
    return null;
  }

  /**
   * Sets the default shape type of this Icon.
   * @param drawToolIconType the type of default shape to draw.
   */
  public void setType(short drawToolIconType) {
    // Size, painting and toString pick up the new value on their next call. equals and hashCode
    // change as well, so don't change it while the icon is a key in a hash set or map.
    type = drawToolIconType;
  }

  /**
   * Gets the default shape type of this Icon.
   * @return  the type of default shape to draw.
   */
  public short getType() {
    return type;
  }

  public int getIconWidth() {
    // The width is looked up on each call rather than stored, so it follows setType. For example,
    // type 26 (GEODESIC_32) reads entry 26, i32_geodesic.png.
    return imageCache.getWidth(type);
  }

  public int getIconHeight() {
    return imageCache.getHeight(type);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Hands the current index, component, graphics and position to the shared table, which does
    // the actual drawing.
    imageCache.paintIconAt(type, c, g, x, y);
  }

  public String toString() {
    // The text comes from the shared table for the current index, so two icons of the same type
    // print the same.
    return imageCache.getName(type);
  }


  /**
   * Object.clone gives a field copy, and since the only field is a short, the copy is fully
   * independent while still using the same static table. If cloning is refused, the checked
   * exception is rethrown wrapped in an unchecked RuntimeException.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Looks an image up by type index without needing an instance, using the same table the
   * instances paint from.
   */
  public static Image getImage(short aType) {
    return imageCache.getImageAt(aType);
  }

  /**
   * Returns an image corresponding to an icon path.
   *
   * @param aIconPath   the path to an icon.
   *
   * @return the image corresponding to the specified icon.
   */
  public static Image loadImage(String aIconPath) {
    // Looks the image up by its path string instead of by type index.
    return imageCache.getCachedImage(aIconPath);
  }

  public boolean equals(Object obj) {
    // Compares the type only; instanceof makes a null argument false and lets subclasses with the
    // same type count as equal.
    return obj instanceof DrawToolIcon && ((DrawToolIcon) obj).type == type;
  }

  public int hashCode() {
    // Widens the type to int, so equal icons always share a hash code, as equals requires.
    return type;
  }
}
