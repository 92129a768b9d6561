/*
 * Maps small numeric codes to bundled GUI images and paints the chosen one as an icon. Each public
 * short constant is a position in imagePaths, and one static catalog built from that array serves
 * every instance. An instance stores its current index and the Image the catalog returned for it.
 * setIndex does that lookup and rejects an index with no image, so a constructed icon always holds
 * an image. Width, height and painting come from that image, while equals and hashCode compare
 * only the index.
 */
package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * <p>
 * An <code>Icon</code> which paints an image from the catalog.
 * </p>
 *
 * <p>
 * The catalog contains various commonly needed images, indexed by the constants of this class.
 * </p>
 */
@Deprecated
public class CatalogIcon implements ILcdIcon, Cloneable {

  /**
   * Each constant's value is the position of its image in imagePaths: 0 is
   * images/gui/i32_unknown.gif and 1 is images/gui/i16_unknown.gif.
   */
  public static final short unknown32Icon = 0;
  public static final short unknown16Icon = 1;
  /**
   * The aliases hold the same values as the constants they copy (0 and 1), so icons built from
   * either name are equal and hash alike.
   */
  public static final short unknown32IconAlias = unknown32Icon;
  public static final short unknown16IconAlias = unknown16Icon;

  /**
   * Deprecated codes keep their values, so later codes do not shift and the paths stay in step
   * with imagePaths.
   */
  @Deprecated
  public static final short arrow16Icon = 2;

  public static final short selectInfo16Icon = 3;
  public static final short edit16Icon = 4;
  @Deprecated
  public static final short copy16Icon = 5;
  @Deprecated
  public static final short cut16Icon = 6;
  @Deprecated
  public static final short paste16Icon = 7;
  @Deprecated
  public static final short undo16Icon = 8;
  @Deprecated
  public static final short redo16Icon = 9;
  @Deprecated
  public static final short hand16Icon = 10;
  public static final short reshape16Icon = 11;
  /**
   * For example, zoomStep16Icon is 12, and entry 12 of imagePaths is guiDirectory +
   * "i16_zoom_step.gif".
   */
  public static final short zoomStep16Icon = 12;
  public static final short unzoomStep16Icon = 13;
  public static final short loopPlus16Icon = 14;
  public static final short loopMinus16Icon = 15;
  public static final short ruler16Icon = 16;
  @Deprecated
  public static final short open16Icon = 17;
  @Deprecated
  public static final short exit16Icon = 18;
  public static final short projection16Icon = 19;
  public static final short action16Icon = 20;
  public static final short toolbar16Icon = 21;
  @Deprecated
  public static final short globe16Icon = 22;
  @Deprecated
  public static final short layerControl16Icon = 23;
  public static final short cursorLocation16Icon = 24;
  /**
   * Entry 25 names the same file as entry 0, but equals compares indices, so new
   * CatalogIcon((short) 0) and new CatalogIcon((short) 25) are not equal.
   */
  public static final short unknown32Icon2 = 25;
  @Deprecated
  public static final short arrow32Icon = 26;

  public static final short selectInfo32Icon = 27;
  public static final short edit32Icon = 28;
  @Deprecated
  public static final short copy32Icon = 29;
  @Deprecated
  public static final short cut32Icon = 30;
  @Deprecated
  public static final short paste32Icon = 31;
  @Deprecated
  public static final short undo32Icon = 32;
  @Deprecated
  public static final short redo32Icon = 33;
  @Deprecated
  public static final short hand32Icon = 34;
  public static final short reshape32Icon = 35;
  public static final short zoomStep32Icon = 36;
  public static final short unzoomStep32Icon = 37;
  public static final short loopPlus32Icon = 38;
  public static final short loopMinus32Icon = 39;
  public static final short ruler32Icon = 40;
  @Deprecated
  public static final short open32Icon = 41;
  @Deprecated
  public static final short exit32Icon = 42;
  public static final short projection32Icon = 43;
  public static final short action32Icon = 44;
  public static final short toolbar32Icon = 45;
  @Deprecated
  public static final short globe32Icon = 46;
  @Deprecated
  public static final short layerControl32Icon = 47;
  public static final short cursorLocation32Icon = 48;
  /**
   * From here on, most codes come in 16 and 32 pairs with consecutive values, the 16 variant
   * first, as the matching imagePaths entries also do.
   */
  @Deprecated
  public static final short table16Icon = 49;
  @Deprecated
  public static final short table32Icon = 50;
  @Deprecated
  public static final short overview16Icon = 51;
  @Deprecated
  public static final short overview32Icon = 52;

  public static final short controller16Icon = 53;
  public static final short controller32Icon = 54;
  @Deprecated
  public static final short drawPolyline16Icon = 55;
  @Deprecated
  public static final short drawPolyline32Icon = 56;
  @Deprecated
  public static final short drawPolygon16Icon = 57;
  @Deprecated
  public static final short drawPolygon32Icon = 58;
  @Deprecated
  public static final short fit16Icon = 59;
  @Deprecated
  public static final short fit32Icon = 60;

  public static final short eyes16Icon = 61;
  public static final short eyes32Icon = 62;
  @Deprecated
  public static final short layer16Icon = 63;
  @Deprecated
  public static final short layer32Icon = 64;
  @Deprecated
  public static final short drawEllipse16Icon = 65;
  @Deprecated
  public static final short drawEllipse32Icon = 66;
  public static final short new16Icon = 67;
  public static final short new32Icon = 68;
  public static final short openDb16Icon = 69;
  public static final short openDb32Icon = 70;
  @Deprecated
  public static final short moveUp16Icon = 71;
  @Deprecated
  public static final short moveUp32Icon = 72;
  @Deprecated
  public static final short moveDown16Icon = 73;
  @Deprecated
  public static final short moveDown32Icon = 74;
  @Deprecated
  public static final short print16Icon = 75;
  @Deprecated
  public static final short print32Icon = 76;

  public static final short cross16Icon = 77;
  public static final short cross32Icon = 78;
  @Deprecated
  public static final short selectable16Icon = 79;
  @Deprecated
  public static final short selectable32Icon = 80;
  @Deprecated
  public static final short edit16Icon2 = 81;
  @Deprecated
  public static final short edit32Icon2 = 82;
  @Deprecated
  public static final short label16Icon = 83;
  @Deprecated
  public static final short label32Icon = 84;
  @Deprecated
  public static final short toTop16Icon = 85;
  @Deprecated
  public static final short toTop32Icon = 86;
  @Deprecated
  public static final short toBottom16Icon = 87;
  @Deprecated
  public static final short toBottom32Icon = 88;

  public static final short button16Icon = 89;
  public static final short button32Icon = 90;

  @Deprecated
  public static final short addEmptyLayer16Icon = 91;
  @Deprecated
  public static final short addEmptyLayer32Icon = 92;

  public static final short layerFactory16Icon = 93;
  public static final short layerFactory32Icon = 94;
  @Deprecated
  public static final short grid16Icon = 95;
  @Deprecated
  public static final short grid32Icon = 96;
  @Deprecated
  public static final short search16Icon = 97;
  @Deprecated
  public static final short search32Icon = 98;
  @Deprecated
  public static final short listInitialize16Icon = 99;
  @Deprecated
  public static final short listInitialize32Icon = 100;

  public static final short centreR16Icon = 101;
  public static final short centreR32Icon = 102;
  public static final short terrain16Icon = 103;
  public static final short terrain32Icon = 104;

  @Deprecated
  public static final short removeItem16Icon = 105;
  @Deprecated
  public static final short addItem16Icon = 106;

  public static final short saveDb16Icon = 107;
  public static final short saveDb32Icon = 108;
  public static final short geodeticToggle16Icon = 109;
  public static final short geodeticToggle32Icon = 110;
  @Deprecated
  public static final short visible16Icon = 111;
  @Deprecated
  public static final short close16Icon = 112;
  @Deprecated
  public static final short close32Icon = 113;
  @Deprecated
  public static final short delete16Icon = 114;
  @Deprecated
  public static final short delete32Icon = 115;
  @Deprecated
  public static final short save16Icon = 116;
  @Deprecated
  public static final short save32Icon = 117;
  public static final short filter16Icon = 118;
  public static final short filter32Icon = 119;
  public static final short leftSlider16Icon = 120;
  public static final short rightSlider16Icon = 121;
  public static final short leftSelectedSlider16Icon = 122;
  public static final short rightSelectedSlider16Icon = 123;
  public static final short upperSlider16Icon = 124;
  public static final short lowerSlider16Icon = 125;
  public static final short upperSelectedSlider16Icon = 126;
  public static final short lowerSelectedSlider16Icon = 127;
  public static final short los16Icon = 128;
  public static final short los32Icon = 129;
  public static final short handGrab16Icon = 130;
  public static final short handGrab32Icon = 131;
  public static final short fitClip3d16Icon = 132;
  public static final short frustum3d16Icon = 133;
  @Deprecated
  public static final short landscape3d16Icon = 134;
  @Deprecated
  public static final short paintFill16Icon = 135;
  @Deprecated
  public static final short wireframe16Icon = 136;
  public static final short rotate3d16Icon = 137;
  public static final short transparencyOff3d16Icon = 138;
  public static final short transparencyOn3d16Icon = 139;
  @Deprecated
  public static final short measure16Icon = 140;
  @Deprecated
  public static final short measure32Icon = 141;
  @Deprecated
  public static final short gradient16Icon = 142;
  @Deprecated
  public static final short gradient32Icon = 143;
  @Deprecated
  public static final short busy16Icon = 144;
  public static final short labelProperties16Icon = 145;
  @Deprecated
  public static final short expandNode16Icon = 146;
  @Deprecated
  public static final short collapseNode16Icon = 147;
  @Deprecated
  public static final short filter16Icon2 = 148;
  @Deprecated
  public static final short recenter16Icon = 149;
  /**
   * recenter24Icon is the only 24-pixel variant; it sits between its 16 and 32 siblings, so those
   * take 149 and 151.
   */
  @Deprecated
  public static final short recenter24Icon = 150;
  @Deprecated
  public static final short recenter32Icon = 151;
  @Deprecated
  public static final short route16Icon = 152;
  @Deprecated
  public static final short route32Icon = 153;
  @Deprecated
  public static final short moveLeft16Icon = 154;
  @Deprecated
  public static final short moveLeft32Icon = 155;
  @Deprecated
  public static final short moveRight16Icon = 156;
  @Deprecated
  public static final short moveRight32Icon = 157;
  @Deprecated
  public static final short swipe16Icon = 158;
  @Deprecated
  public static final short swipe32Icon = 159;
  @Deprecated
  public static final short compare16Icon = 160;

  /**
   * The value after compare16Icon, whose path is the last entry of imagePaths, so no path follows
   * it in the array.
   */
  public static final short invalidIcon = 161;

  // directories holding the catalog images
  private static final String iconDirectory = "images/icons/";
  /**
   * guiDirectory holds most of the non-deprecated images as gif files, some in a 3d subfolder;
   * most deprecated codes point to png files under iconDirectory.
   */
  private static final String guiDirectory = "images/gui/";

  /**
   * The order of this array must match the constant values exactly: inserting or removing an entry
   * shifts the image of every later code, and appending one needs a new constant with the next
   * value. Entries are built from the two directory prefixes, so entry 2 is
   * "images/icons/arrow_16.png".
   */
  static final String[] imagePaths = {
      guiDirectory + "i32_unknown.gif",
      guiDirectory + "i16_unknown.gif",
      iconDirectory + "arrow_16.png", //deprecated
      guiDirectory + "i16_select_info.gif",
      guiDirectory + "i16_edit.gif",
      iconDirectory + "copy_16.png", //deprecated
      iconDirectory + "cut_16.png", //deprecated
      iconDirectory + "paste_16.png", //deprecated
      iconDirectory + "undo_16.png", //deprecated
      iconDirectory + "redo_16.png", //deprecated
      iconDirectory + "hand_16.png", //deprecated
      guiDirectory + "i16_reshape.gif",
      guiDirectory + "i16_zoom_step.gif",
      guiDirectory + "i16_unzoom_step.gif",
      guiDirectory + "i16_loopplus.gif",
      guiDirectory + "i16_loopminus.gif",
      guiDirectory + "i16_ruler.gif",
      iconDirectory + "open_16.png", //deprecated
      iconDirectory + "exit_16.png", //deprecated
      guiDirectory + "i16_projection.gif",
      guiDirectory + "i16_action.gif",
      guiDirectory + "i16_toolbar.gif",
      iconDirectory + "globe_16.png", //deprecated
      iconDirectory + "layer_control_16.png", //deprecated
      guiDirectory + "i16_cursorlocation.gif",
      guiDirectory + "i32_unknown.gif", // a 32x32 unknown
      iconDirectory + "arrow_32.png", //deprecated
      guiDirectory + "i32_select_info.gif",
      guiDirectory + "i32_edit.gif",
      iconDirectory + "copy_32.png", // deprecated
      iconDirectory + "cut_32.png", // deprecated
      iconDirectory + "paste_32.png", // deprecated
      iconDirectory + "undo_32.png", // deprecated
      iconDirectory + "redo_32.png", // deprecated
      iconDirectory + "hand_32.png", // deprecated
      guiDirectory + "i32_reshape.gif",
      guiDirectory + "i32_zoom_step.gif",
      guiDirectory + "i32_unzoom_step.gif",
      guiDirectory + "i32_loopplus.gif",
      guiDirectory + "i32_loopminus.gif",
      guiDirectory + "i32_ruler.gif",
      iconDirectory + "open_32.png", //deprecated
      iconDirectory + "exit_32.png", //deprecated
      guiDirectory + "i32_projection.gif",
      guiDirectory + "i32_action.gif",
      guiDirectory + "i32_toolbar.gif",
      iconDirectory + "globe_32.png", //deprecated
      iconDirectory + "layer_control_32.png", //deprecated
      guiDirectory + "i32_cursorlocation.gif",
      iconDirectory + "table_16.png", // deprecated
      iconDirectory + "table_32.png", // deprecated
      iconDirectory + "overview_16.png", // deprecated
      iconDirectory + "overview_32.png", // deprecated
      guiDirectory + "i16_controller.gif",
      guiDirectory + "i32_controller.gif",
      iconDirectory + "draw_polyline_16.png", //deprecated
      iconDirectory + "draw_polyline_32.png", //deprecated
      iconDirectory + "draw_polygon_16.png", //deprecated
      iconDirectory + "draw_polygon_32.png", //deprecated
      iconDirectory + "fit_16.png", // deprecated
      iconDirectory + "fit_32.png", // deprecated
      guiDirectory + "i16_eyes.gif",
      guiDirectory + "i32_eyes.gif",
      iconDirectory + "layer_16.png", // deprecated
      iconDirectory + "layer_32.png", // deprecated
      iconDirectory + "draw_ellipse_16.png", // deprecated
      iconDirectory + "draw_ellipse_32.png", // deprecated
      guiDirectory + "i16_new.gif",
      guiDirectory + "i32_new.gif",
      guiDirectory + "i16_opendb.gif",
      guiDirectory + "i32_opendb.gif",
      iconDirectory + "move_up_16.png", //deprecated
      iconDirectory + "move_up_32.png", //deprecated
      iconDirectory + "move_down_16.png", //deprecated
      iconDirectory + "move_down_32.png", //deprecated
      iconDirectory + "print_16.png", //deprecated
      iconDirectory + "print_32.png", //deprecated
      guiDirectory + "i16_cross.gif",
      guiDirectory + "i32_cross.gif",
      iconDirectory + "selectable_16.png", //deprecated
      iconDirectory + "selectable_32.png", //deprecated
      iconDirectory + "edit_16.png", //deprecated
      iconDirectory + "edit_32.png", //deprecated
      iconDirectory + "label_16.png", //deprecated
      iconDirectory + "label_32.png", //deprecated
      iconDirectory + "to_top_16.png", //deprecated
      iconDirectory + "to_top_32.png", //deprecated
      iconDirectory + "to_bottom_16.png", //deprecated
      iconDirectory + "to_bottom_32.png", //deprecated
      guiDirectory + "i16_button.gif",
      guiDirectory + "i32_button.gif",
      iconDirectory + "add_empty_layer_16.png", //deprecated
      iconDirectory + "add_empty_layer_32.png", //deprecated
      guiDirectory + "i16_layerfactory.gif",
      guiDirectory + "i32_layerfactory.gif",
      iconDirectory + "grid_16.png", //deprecated
      iconDirectory + "grid_32.png", //deprecated
      iconDirectory + "search_16.png", //deprecated
      iconDirectory + "search_32.png", //deprecated
      iconDirectory + "list_initialize_16.png", //deprecated
      iconDirectory + "list_initialize_32.png", //deprecated
      guiDirectory + "i16_centreR.gif",
      guiDirectory + "i32_centreR.gif",
      guiDirectory + "i16_terrain.gif",
      guiDirectory + "i32_terrain.gif",
      iconDirectory + "remove_item_16.png", //deprecated
      iconDirectory + "add_item_16.png", //deprecated
      guiDirectory + "i16_savedb.gif",
      guiDirectory + "i32_savedb2.gif",
      guiDirectory + "i16_geodetictoggle.gif",
      guiDirectory + "i32_geodetictoggle.gif",
      iconDirectory + "visible_16.png", // deprecated
      iconDirectory + "close_16.png", // deprecated
      iconDirectory + "close_32.png", // deprecated
      iconDirectory + "delete_16.png", // deprecated
      iconDirectory + "delete_32.png", // deprecated
      iconDirectory + "save_16.png", // deprecated
      iconDirectory + "save_32.png", // deprecated
      guiDirectory + "i16_filter.gif",
      guiDirectory + "i32_filter.gif",
      guiDirectory + "i16_leftslider.gif",
      guiDirectory + "i16_rightslider.gif",
      guiDirectory + "i16_leftselectedslider.gif",
      guiDirectory + "i16_rightselectedslider.gif",
      guiDirectory + "i16_upperslider.gif",
      guiDirectory + "i16_lowerslider.gif",
      guiDirectory + "i16_upperselectedslider.gif",
      guiDirectory + "i16_lowerselectedslider.gif",
      guiDirectory + "i16_los.gif",
      guiDirectory + "i32_los.gif",
      guiDirectory + "i16_handgrab.gif",
      guiDirectory + "i32_handgrab.gif",
      guiDirectory + "3d/i16_fitclip.gif",
      guiDirectory + "3d/i16_frustum.gif",
      guiDirectory + "3d/i16_landscape3d.gif", //deprecated
      iconDirectory + "paint_fill_16.png", // deprecated
      iconDirectory + "wireframe_16.png", // deprecated
      guiDirectory + "3d/i16_rotate.gif",
      guiDirectory + "3d/i16_transparency_off.gif",
      guiDirectory + "3d/i16_transparency_on.gif",
      iconDirectory + "measure_16.png", // deprecated
      iconDirectory + "measure_32.png", // deprecated
      iconDirectory + "gradient_16.png", // deprecated
      iconDirectory + "gradient_32.png", // deprecated
      iconDirectory + "busy_16.png", // deprecated
      guiDirectory + "i16_label_properties.gif",
      iconDirectory + "expand_node_16.png", //deprecated
      iconDirectory + "collapse_node_16.png", //deprecated
      iconDirectory + "filter_16.png", //deprecated
      iconDirectory + "recenter_16.png", //deprecated
      iconDirectory + "recenter_24.png", //deprecated
      iconDirectory + "recenter_32.png", //deprecated
      iconDirectory + "route_16.png", //deprecated
      iconDirectory + "route_32.png", //deprecated
      iconDirectory + "move_left_16.png", //deprecated
      iconDirectory + "move_left_32.png", //deprecated
      iconDirectory + "move_right_16.png", //deprecated
      iconDirectory + "move_right_32.png", //deprecated
      iconDirectory + "swipe_16.png", //deprecated
      iconDirectory + "swipe_32.png", //deprecated
      guiDirectory + "i16_compare.png"
  };

  /**
   * Static fields initialize in textual order, so this declaration must stay below imagePaths;
   * placed above it, the catalog would be built from a null array.
   */
  private static final LegacyImageIcon catalog = new LegacyImageIcon(imagePaths);

  /**
   * Set by setIndex or the copy constructor, and not null after a constructor that goes through
   * setIndex.
   */
  private Image image; // image painted by paintIcon
  /**
   * Kept next to the image so equals, hashCode and toString can work without the Image.
   */
  private short index;  // last set index

  /**
   * Creates a new instance.
   */
  public CatalogIcon() {
    // Defaults to code 0, unknown32Icon.
    this((short) 0);
  }

  /**
   * Creates a new instance with the given index.
   *
   * @param index an index of an image in the catalog.
   * @throws IllegalArgumentException when no image could be loaded for the index.
   */
  public CatalogIcon(short index) {
    // Goes through setIndex so an index without an image makes the constructor throw.
    setIndex(index);
  }

  /**
   * Copies the other icon's index and image directly, without asking the catalog again, so both
   * instances refer to the same Image object.
   */
  public CatalogIcon(CatalogIcon other) {
    // The source's index was accepted by setIndex, so it needs no fresh check.
    this.index = other.index;
    this.image = other.image;
  }

  /**
   * Object.clone copies the fields, so the clone shares the Image reference with this icon.
   */
  @Override
  public Object clone() {
    try {
      // The class implements Cloneable, so super.clone cannot throw CloneNotSupportedException
      // here.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Should not happen.
      throw new RuntimeException(e);
    }
  }

  /**
   * Callers that unwrap icons get null here and must not expect a wrapped icon.
   */
  public ILcdIcon getDelegateIcon() {
    // A catalog icon paints its own image and has no delegate.
    return null;
  }

  /**
   * @param index of an image in the catalog.
   * @throws IllegalArgumentException When no image could be loaded for the index.
   */
  public void setIndex(short index) {
    // Uses the shared catalog through imageAt, the same lookup open to other callers.
    Image image = imageAt(index);
    // A null result means the catalog has no image for the index; for example, a code beyond the
    // last path can end here.
    if (image == null) {
      // Throwing before either field is assigned leaves the icon with its previous image and
      // index, so a failed call changes nothing.
      throw new IllegalArgumentException("Could not load image for index " + index + ". Creating an image failed.");
    } else {
      // The image is stored before the index, and the index is set only once an image has been
      // found.
      this.image = image;
    }
    // Updated only after a successful lookup, so index and image always describe the same catalog
    // entry.
    this.index = index;
  }

  /**
   * @return the index of current image in the catalog.
   */
  public short getIndex() {
    // Returns the index last passed to a successful setIndex, or the one copied by the copy
    // constructor.
    return index;
  }

  @Override
  public int getIconWidth() {
    // With a null observer, Image.getWidth returns -1 while the width is not yet known, so callers
    // may get -1 for an image that is still loading.
    return image.getWidth(null);
  }

  @Override
  public int getIconHeight() {
    // Like the width, this can be -1 until the image height is known.
    return image.getHeight(null);
  }

  @Override
  public void paintIcon(Component aComponent, Graphics g, int x, int y) {
    // The component serves as the ImageObserver, so AWT can notify it as image data arrives for a
    // later repaint.
    g.drawImage(image, x, y, aComponent);
  }

  @Override
  public String toString() {
    // Asks the catalog for a name by the stored index rather than building a string from the path.
    return catalog.getName(index);
  }

  /**
   * Convenience method to get the Image from the static catalog.
   * @param index is the index into the catalog.
   * @return The retrieved image.
   */
  public static Image imageAt(short index) {
    // Static, so callers can fetch a catalog image without an icon; it may return null, which
    // setIndex turns into an exception.
    return catalog.getImageAt(index);
  }

  /**
   * Convenience method to get the Image from the static catalog.
   * @param path is the path of the image.
   * @return The retrieved image.
   */
  public static Image imageFromPath(String path) {
    // Looks an image up by its path instead of its code, going through the same shared catalog as
    // imageAt.
    return catalog.getCachedImage(path);
  }

  @Override
  public boolean equals(Object o) {
    // An icon is always equal to itself, so the class check is skipped for identical references.
    if (this == o) return true;
    // Requires the exact same class, so an instance of a subclass is never equal to a plain
    // CatalogIcon, even with the same index.
    if (o == null || getClass() != o.getClass()) return false;

    // The cast is safe because the line above checked that the classes match.
    CatalogIcon that = (CatalogIcon) o;

    // Only the index is compared; two icons with the same index are equal even if their Image
    // objects differ.
    return index == that.index;
  }

  @Override
  public int hashCode() {
    // The index alone, widened to int, is the hash: it matches equals, and distinct codes give
    // distinct hashes.
    return index;
  }
}
