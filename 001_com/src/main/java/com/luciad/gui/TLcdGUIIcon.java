/*
 * Paints one image from a fixed table of image paths, chosen by a short index. Both constructors
 * go through setIndex, which asks the shared static IMAGE_UTIL for the image and stores both the
 * image and its index. Size queries and painting then use the stored image, while equality,
 * hashing and toString use only the index. The static getImage methods expose the same lookup
 * without needing an icon instance.
 */
package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Icon that paints one image out of a fixed table of images, selected by index.
 */
@Deprecated
public class TLcdGUIIcon implements ILcdIcon, Cloneable {

  /**
   * The whole table is handed to the shared IMAGE_UTIL, and every index or name lookup in this
   * class goes through it. Some paths repeat: the 32-pixel unknown image appears both first and
   * later on. Two indexes can therefore give the same picture, yet equals still treats the two
   * icons as different.
   */
  static final String[] ICON_PATHS = {
          "images/gui/i32_unknown.gif",
          "images/gui/i16_unknown.gif",
          "images/icons/arrow_16.png",
          "images/gui/i16_select_info.gif",
          "images/gui/i16_edit.gif",
          "images/icons/copy_16.png",
          "images/icons/cut_16.png",
          "images/icons/paste_16.png",
          "images/icons/undo_16.png",
          "images/icons/redo_16.png",
          "images/icons/hand_16.png",
          "images/gui/i16_reshape.gif",
          "images/gui/i16_zoom_step.gif",
          "images/gui/i16_unzoom_step.gif",
          "images/gui/i16_loopplus.gif",
          "images/gui/i16_loopminus.gif",
          "images/gui/i16_ruler.gif",
          "images/icons/open_16.png",
          "images/icons/exit_16.png",
          "images/gui/i16_projection.gif",
          "images/gui/i16_action.gif",
          "images/gui/i16_toolbar.gif",
          "images/icons/globe_16.png",
          "images/icons/layer_control_16.png",
          "images/gui/i16_cursorlocation.gif",
          "images/gui/i32_unknown.gif",
          "images/icons/arrow_32.png",
          "images/gui/i32_select_info.gif",
          "images/gui/i32_edit.gif",
          "images/icons/copy_32.png",
          "images/icons/cut_32.png",
          "images/icons/paste_32.png",
          "images/icons/undo_32.png",
          "images/icons/redo_32.png",
          "images/icons/hand_32.png",
          "images/gui/i32_reshape.gif",
          "images/gui/i32_zoom_step.gif",
          "images/gui/i32_unzoom_step.gif",
          "images/gui/i32_loopplus.gif",
          "images/gui/i32_loopminus.gif",
          "images/gui/i32_ruler.gif",
          "images/icons/open_32.png",
          "images/icons/exit_32.png",
          "images/gui/i32_projection.gif",
          "images/gui/i32_action.gif",
          "images/gui/i32_toolbar.gif",
          "images/icons/globe_32.png",
          "images/icons/layer_control_32.png",
          "images/gui/i32_cursorlocation.gif",
          "images/icons/table_16.png",
          "images/icons/table_32.png",
          "images/icons/overview_16.png",
          "images/icons/overview_32.png",
          "images/gui/i16_controller.gif",
          "images/gui/i32_controller.gif",
          "images/icons/draw_polyline_16.png",
          "images/icons/draw_polyline_32.png",
          "images/icons/draw_polygon_16.png",
          "images/icons/draw_polygon_32.png",
          "images/icons/fit_16.png",
          "images/icons/fit_32.png",
          "images/gui/i16_eyes.gif",
          "images/gui/i32_eyes.gif",
          "images/icons/layer_16.png",
          "images/icons/layer_32.png",
          "images/icons/draw_ellipse_16.png",
          "images/icons/draw_ellipse_32.png",
          "images/gui/i16_new.gif",
          "images/gui/i32_new.gif",
          "images/gui/i16_opendb.gif",
          "images/gui/i32_opendb.gif",
          "images/icons/move_up_16.png",
          "images/icons/move_up_32.png",
          "images/icons/move_down_16.png",
          "images/icons/move_down_32.png",
          "images/icons/print_16.png",
          "images/icons/print_32.png",
          "images/gui/i16_cross.gif",
          "images/gui/i32_cross.gif",
          "images/icons/selectable_16.png",
          "images/icons/selectable_32.png",
          "images/icons/edit_16.png",
          "images/icons/edit_32.png",
          "images/icons/label_16.png",
          "images/icons/label_32.png",
          "images/icons/to_top_16.png",
          "images/icons/to_top_32.png",
          "images/icons/to_bottom_16.png",
          "images/icons/to_bottom_32.png",
          "images/gui/i16_button.gif",
          "images/gui/i32_button.gif",
          "images/icons/add_empty_layer_16.png",
          "images/icons/add_empty_layer_32.png",
          "images/gui/i16_layerfactory.gif",
          "images/gui/i32_layerfactory.gif",
          "images/icons/grid_16.png",
          "images/icons/grid_32.png",
          "images/icons/search_16.png",
          "images/icons/search_32.png",
          "images/icons/list_initialize_16.png",
          "images/icons/list_initialize_32.png",
          "images/gui/i16_centreR.gif",
          "images/gui/i32_centreR.gif",
          "images/gui/i16_terrain.gif",
          "images/gui/i32_terrain.gif",
          "images/icons/remove_item_16.png",
          "images/icons/add_item_16.png",
          "images/gui/i16_savedb.gif",
          "images/gui/i32_savedb2.gif",
          "images/gui/i16_geodetictoggle.gif",
          "images/gui/i32_geodetictoggle.gif",
          "images/icons/visible_16.png",
          "images/icons/close_16.png",
          "images/icons/close_32.png",
          "images/icons/delete_16.png",
          "images/icons/delete_32.png",
          "images/icons/save_16.png",
          "images/icons/save_32.png",
          "images/gui/i16_filter.gif",
          "images/gui/i32_filter.gif",
          "images/gui/i16_leftslider.gif",
          "images/gui/i16_rightslider.gif",
          "images/gui/i16_leftselectedslider.gif",
          "images/gui/i16_rightselectedslider.gif",
          "images/gui/i16_upperslider.gif",
          "images/gui/i16_lowerslider.gif",
          "images/gui/i16_upperselectedslider.gif",
          "images/gui/i16_lowerselectedslider.gif",
          "images/gui/i16_los.gif",
          "images/gui/i32_los.gif",
          "images/gui/i16_handgrab.gif",
          "images/gui/i32_handgrab.gif",
          "images/gui/3d/i16_fitclip.gif",
          "images/gui/3d/i16_frustum.gif",
          "images/gui/3d/i16_landscape3d.gif",
          "images/icons/paint_fill_16.png",
          "images/icons/wireframe_16.png",
          "images/gui/3d/i16_rotate.gif",
          "images/gui/3d/i16_transparency_off.gif",
          "images/gui/3d/i16_transparency_on.gif",
          "images/icons/measure_16.png",
          "images/icons/measure_32.png",
          "images/icons/gradient_16.png",
          "images/icons/gradient_32.png",
          "images/icons/busy_16.png",
          "images/gui/i16_label_properties.gif",
          "images/icons/expand_node_16.png",
          "images/icons/collapse_node_16.png",
          "images/icons/filter_16.png",
          "images/icons/recenter_16.png",
          "images/icons/recenter_24.png",
          "images/icons/recenter_32.png",
          "images/icons/route_16.png",
          "images/icons/route_32.png",
          "images/icons/move_left_16.png",
          "images/icons/move_left_32.png",
          "images/icons/move_right_16.png",
          "images/icons/move_right_32.png",
          "images/icons/swipe_16.png",
          "images/icons/swipe_32.png",
          "images/gui/i16_compare.png",
  };

  // Utility object for managing all images.
  private static final TLcdIconImageUtil IMAGE_UTIL = new TLcdIconImageUtil(ICON_PATHS);

  /**
   * Holds the image for the current index; setIndex sets it only after a lookup succeeds, so it is
   * never null once construction finishes.
   */
  private Image fImage;
  /**
   * The only state used by equals, hashCode and toString; fImage itself is never compared.
   */
  private short index;

  /**
   * Alias for TLcdGUIIcon((short) 0).
   */
  public TLcdGUIIcon() {
    // Index 0 selects the first table entry, so a plain new TLcdGUIIcon() goes through the same
    // validation as any other index.
    this((short) 0);
  }


  /**
   * Construct an icon initialized with the given icon index.
   */
  public TLcdGUIIcon(short aIndex) {
    // An index that yields no image makes the constructor itself throw IllegalArgumentException,
    // so no half-built icon escapes.
    setIndex(aIndex);
  }

  /**
   * The copy is shallow: the clone gets the same index and shares the same Image reference.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // This class implements Cloneable, so Object.clone does not throw here; the wrapping only
      // satisfies the checked exception.
      throw new RuntimeException(e);
    }
  }

  public void setIndex(short aIndex) {
    // The lookup runs before any field changes, so a failing index leaves the previous image and
    // index in place.
    Image newImage = getImage(aIndex);
    if (newImage == null) {
      // A null image is rejected here so that later paint and size calls can dereference fImage
      // without checks.
      throw new IllegalArgumentException("Could not load image for index " + aIndex + ". Creating an image failed.");
    }
    fImage = newImage;
    index = aIndex;
  }

  @Override
  public int getIconWidth() {
    // With a null observer, AWT reports -1 while the image's width is not yet known, and callers
    // see that value unchanged.
    return fImage.getWidth(null);
  }

  @Override
  public int getIconHeight() {
    return fImage.getHeight(null);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // The component doubles as the image observer, so it is notified and can repaint while the
    // image is still loading.
    g.drawImage(fImage, x, y, c);
  }

  @Override
  public String toString() {
    // The text comes from IMAGE_UTIL for the stored index, not from the image itself.
    return IMAGE_UTIL.toString(index);
  }

  public static Image getImage(short aIndex) {
    // Lets callers fetch a table image without creating an icon; unlike setIndex, it returns
    // whatever IMAGE_UTIL yields, null included, without throwing.
    return IMAGE_UTIL.getImage(aIndex);
  }

  public static Image getImage(String aImageName) {
    // Looks the image up by name rather than by table position; no index is involved or stored.
    return IMAGE_UTIL.getImage(aImageName);
  }

  /**
   * Two GUI icons are equal when they have the same index.
   *
   * @param o Another object.
   * @return whether both icons are of the same class and have the same index
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {return true;}
    // Comparing exact classes means a subclass instance is never equal to a plain TLcdGUIIcon,
    // even when both use the same index.
    if (o == null || getClass() != o.getClass()) {return false;}
    TLcdGUIIcon that = (TLcdGUIIcon) o;
    return index == that.index;
  }

  @Override
  public int hashCode() {
    // The hash follows equals by using only the index. Widening keeps the sign, so index -3 hashes
    // to -3.
    return (int) index;
  }
  
}
