/*
 * Shows one of several stock shape images as a Swing-style icon. Every instance shares one static
 * TLcdIconImageUtil built once from the path list. Each instance keeps only its short type, and
 * width, height, painting and the name all pass that type to the shared utility. Equality and
 * hashing also look only at the type, so two icons of the same type are interchangeable.
 */
package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;

@Deprecated
public class TLcdShapeIcon implements ILcdIcon {

  /**
   * The whole list is handed to the image utility when the class initializes. It is
   * package-visible and static, so its contents are the same for every instance.
   */
  static final String[] imagePaths = new String[]{
      "images/shape/i16_action.gif",
      "images/icons/draw_polyline_16.png",
      "images/icons/draw_polyline_32.png",
      "images/icons/draw_polygon_16.png",
      "images/icons/draw_polygon_32.png",
      "images/icons/draw_ellipse_16.png",
      "images/icons/draw_ellipse_32.png",
      "images/icons/draw_arc_band_16.png",
      "images/icons/draw_arc_band_32.png",
      "images/icons/draw_elliptical_arc_16.png",
      "images/icons/draw_elliptical_arc_32.png",
      "images/icons/draw_buffer_16.png",
      "images/icons/draw_buffer_32.png",
      "images/icons/draw_bounds_16.png",
      "images/icons/draw_bounds_32.png",
      "images/shape/i16_area.gif",
      "images/shape/i32_area.gif",
      "images/shape/i16_outlinedarea.gif",
      "images/shape/i32_outlinedarea.gif",
      "images/icons/draw_text_16.png",
      "images/icons/draw_text_32.png",
      "images/icons/draw_arc_by_3_points_16.png",
      "images/icons/draw_arc_by_3_points_32.png",
      "images/icons/composite_shape_non_closed_16.png",
      "images/icons/composite_shape_non_closed_32.png",
      "images/shape/i16_geodesic.png",
      "images/shape/i32_geodesic.png",
      "images/icons/draw_rhumbline_polyline_16.png",
      "images/icons/draw_rhumbline_polyline_32.png",
      "images/icons/draw_arc_by_bulge_16.png",
      "images/icons/draw_arc_by_bulge_32.png",
      "images/icons/draw_arc_by_centerpoint_16.png",
      "images/icons/draw_arc_by_centerpoint_32.png",
      "images/icons/composite_shape_closed_16.png",
      "images/icons/composite_shape_closed_32.png",
      "images/icons/draw_circle_by_3_points_16.png",
      "images/icons/draw_circle_by_3_points_32.png",
      "images/icons/draw_rhumbline_polygon_16.png",
      "images/icons/draw_rhumbline_polygon_32.png",
      "images/shape/i16_geodesicpolygon.png",
      "images/shape/i32_geodesicpolygon.png",
      "images/icons/draw_point_16.png",
      "images/icons/draw_point_32.png",
      "images/icons/draw_circle_by_center_16.png",
      "images/icons/draw_circle_by_center_32.png",
      "images/icons/draw_dome_16.png",
      "images/icons/draw_dome_32.png",
      "images/icons/draw_variable_width_buffer_16.png",
      "images/icons/draw_variable_width_buffer_32.png",
      "images/icons/draw_sphere_16.png",
      "images/icons/draw_sphere_32.png",
      "images/icons/draw_polygon_buffer_16.png",
      "images/icons/draw_polygon_buffer_32.png",
      "images/icons/draw_polypoint_16.png",
      "images/icons/draw_polypoint_32.png",
      "images/icons/draw_geo_buffer_16.png",
      "images/icons/draw_geo_buffer_32.png",
      "images/icons/draw_arrow_16.png",
      "images/icons/draw_arrow_32.png",
      "images/icons/draw_rectangle_16.png",
      "images/icons/draw_rectangle_32.png"};

  /**
   * One utility serves all instances, so no per-icon image state exists beyond fType.
   */
  private static final TLcdIconImageUtil iconImageUtil = new TLcdIconImageUtil(imagePaths);

  /**
   * Both constructors overwrite the initial -1, so a constructed icon never keeps it.
   */
  private short fType = -1;

  /**
   * Creates an ILcdIcon instance for the TLcdShape subtype specified by the argument.
   *
   * @param aType ILcdShape.TYPE
   */
  public TLcdShapeIcon(short aType) {
    // The type is stored without any range check and reaches the utility unchanged.
    fType = aType;
  }

  /**
   * Creates an ILcdIcon instance for the default subtype <code>0</code>. Call the overloaded
   * constructor when another subtype must be specified.
   *
   * @see #TLcdShapeIcon(short aType)
   */
  public TLcdShapeIcon() {
    fType = 0;
  }

  @Override
  public int getIconWidth() {
    return iconImageUtil.getIconWidth(fType);
  }

  @Override
  public int getIconHeight() {
    return iconImageUtil.getIconHeight(fType);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    iconImageUtil.paintIcon(fType, c, g, x, y);
  }

  /**
   * Returns the name of the icon type <code>fType</code>.
   */
  @Override
  public String toString() {
    return iconImageUtil.toString(fType);
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies the single short field, and the copy keeps sharing the static utility.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // The checked exception is wrapped so that callers of clone need not catch it.
      throw new RuntimeException(e);
    }
  }

  /**
   * Icons compare equal on type alone; hashCode uses the same type, so equal icons hash alike.
   */
  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof TLcdShapeIcon &&
           ((TLcdShapeIcon) aObject).fType == fType;
  }

  @Override
  public int hashCode() {
    // The short widens to int, so a negative type gives a negative hash; this still matches equals
    // because both use only fType.
    return fType;
  }

}
