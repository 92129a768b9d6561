/*
 * Holds a table of GUI image resource paths indexed by public short constants, and wraps one of
 * those images as an icon. Every constant is the position of its path in imageNames, and all
 * lookups go through one static TLcdIconImageUtil built from that table. An instance keeps an
 * index and the Image loaded for it. setIndex changes both together, and only after the image has
 * loaded. Size and painting come straight from the Image. Equality and hashing use the index
 * alone.
 */
package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * This class loads and manages a set of 32x32 and 16x16 LuciadLightspeed GUI icons. The icons have been defined in java.awt.Image.
 *
 */
public class TLcdGUIIcon
    implements ILcdIcon, Cloneable {


  public static final short LUCIADSTYLE = 0;
  public static final short JAVASTYLE = 1;


  /**
   * Equals the number of entries in imageNames (161). Each index constant from 0 to 160 names one
   * of those positions, so this count must grow whenever a path is appended.
   */
  public static final short N_ICON = 161;

  /**
   * Each value is the array position of its image path, so the numbers, not the names, choose the
   * file. For example, EXIT32 = 42 reads imageNames[42], the exit_32.png entry. Position 0 holds
   * the same i32_unknown.gif path as position 25.
   */
  public static final short UNKNOWN = 0;
  public static final short UNKNOWN16 = 1;
  public static final short SELECT16 = 2;
  public static final short SELECT_INFO16 = 3;
  public static final short EDIT16 = 4;
  public static final short COPY16 = 5;
  public static final short CUT16 = 6;
  public static final short PASTE16 = 7;
  public static final short UNDO16 = 8;
  public static final short REDO16 = 9;
  public static final short PAN16 = 10;
  public static final short RESHAPE16 = 11;
  public static final short ZOOM_STEP16 = 12;
  public static final short UNZOOM_STEP16 = 13;
  public static final short ZOOM_RECT16 = 14;
  public static final short UNZOOM_RECT16 = 15;
  public static final short RULER16 = 16;
  public static final short OPEN16 = 17;
  public static final short EXIT16 = 18;
  public static final short PROJECTION16 = 19;
  public static final short ACTION16 = 20;
  public static final short TOOLBAR16 = 21;
  public static final short GLOBE16 = 22;
  public static final short LAYERLISTCONTROL16 = 23;
  public static final short CURSORLOCATION16 = 24;

  /**
   * The 32 pixel block starts at 25, right after the 25 entries of the 16 pixel block (0 to 24),
   * and lists its icons in the same order.
   */
  public static final short UNKNOWN32 = 25;
  public static final short SELECT32 = 26;
  public static final short SELECT_INFO32 = 27;
  public static final short EDIT32 = 28;
  public static final short COPY32 = 29;
  public static final short CUT32 = 30;
  public static final short PASTE32 = 31;
  public static final short UNDO32 = 32;
  public static final short REDO32 = 33;
  public static final short PAN32 = 34;
  public static final short RESHAPE32 = 35;
  public static final short ZOOM_STEP32 = 36;
  public static final short UNZOOM_STEP32 = 37;
  public static final short ZOOM_RECT32 = 38;
  public static final short UNZOOM_RECT32 = 39;
  public static final short RULER32 = 40;
  public static final short OPEN32 = 41;
  public static final short EXIT32 = 42;
  public static final short PROJECTION32 = 43;
  public static final short ACTION32 = 44;
  public static final short TOOLBAR32 = 45;
  public static final short GLOBE32 = 46;
  public static final short LAYERLISTCONTROL32 = 47;
  public static final short CURSORLOCATION32 = 48;

  /**
   * From here on, most icons come as adjacent 16/32 pairs with the 16 pixel one first. For
   * example, TABLE16 = 49 and TABLE32 = 50.
   */
  public static final short TABLE16 = 49;
  public static final short TABLE32 = 50;
  public static final short OVERVIEW16 = 51;
  public static final short OVERVIEW32 = 52;

  public static final short CONTROLLER16 = 53;
  public static final short CONTROLLER32 = 54;

  public static final short POLYLINE16 = 55;
  public static final short POLYLINE32 = 56;
  public static final short POLYGON16 = 57;
  public static final short POLYGON32 = 58;

  public static final short FIT16 = 59;
  public static final short FIT32 = 60;

  public static final short EYES16 = 61;
  public static final short EYES32 = 62;

  public static final short LAYERS16 = 63;
  public static final short LAYERS32 = 64;

  public static final short OVAL16 = 65;
  public static final short OVAL32 = 66;

  public static final short NEW16 = 67;
  public static final short NEW32 = 68;
  public static final short OPENDB16 = 69;
  public static final short OPENDB32 = 70;
  public static final short UP16 = 71;
  public static final short UP32 = 72;
  public static final short DOWN16 = 73;
  public static final short DOWN32 = 74;
  public static final short PRINT16 = 75;
  public static final short PRINT32 = 76;
  public static final short CROSS16 = 77;
  public static final short CROSS32 = 78;
  public static final short SELECTABLE16 = 79;
  public static final short SELECTABLE32 = 80;
  public static final short EDITABLE16 = 81;
  public static final short EDITABLE32 = 82;
  public static final short LABEL16 = 83;
  public static final short LABEL32 = 84;
  public static final short TOP16 = 85;
  public static final short TOP32 = 86;
  public static final short BOTTOM16 = 87;
  public static final short BOTTOM32 = 88;
  public static final short BUTTON16 = 89;
  public static final short BUTTON32 = 90;
  public static final short NEWLAYER16 = 91;
  public static final short NEWLAYER32 = 92;
  public static final short LAYERFACTORY16 = 93;
  public static final short LAYERFACTORY32 = 94;
  public static final short MAPCANVAS16 = 95;
  public static final short MAPCANVAS32 = 96;
  public static final short LOOP16 = 97;
  public static final short LOOP32 = 98;
  public static final short PROPERTIES16 = 99;
  public static final short PROPERTIES32 = 100;
  public static final short CENTRER16 = 101;
  public static final short CENTRER32 = 102;
  public static final short TERRAIN16 = 103;
  public static final short TERRAIN32 = 104;
  public static final short MINUS16 = 105;
  public static final short PLUS16 = 106;

  public static final short SAVEDB16 = 107;
  public static final short SAVEDB32 = 108;

  public static final short GEOTOGGLE16 = 109;
  public static final short GEOTOGGLE32 = 110;

  /**
   * A single entry with no 32 pixel partner. It shifts the pairing, so the next pair starts on an
   * even index (112).
   */
  public static final short ONE_EYE16 = 111;

  public static final short DELETE16 = 112;
  public static final short DELETE32 = 113;

  public static final short GARBAGE16 = 114;
  public static final short GARBAGE32 = 115;

  public static final short SAVE16 = 116;
  public static final short SAVE32 = 117;

  public static final short FILTER16 = 118;
  public static final short FILTER32 = 119;

  public static final short LEFT_SLIDER16 = 120;
  public static final short RIGHT_SLIDER16 = 121;
  public static final short LEFT_SELECTED_SLIDER16 = 122;
  public static final short RIGHT_SELECTED_SLIDER16 = 123;

  public static final short UPPER_SLIDER16 = 124;
  public static final short LOWER_SLIDER16 = 125;
  public static final short UPPER_SELECTED_SLIDER16 = 126;
  public static final short LOWER_SELECTED_SLIDER16 = 127;


  public static final short LOS16 = 128;
  public static final short LOS32 = 129;

  public static final short HANDGRAB16 = 130;
  public static final short HANDGRAB32 = 131;
  
  /**
   * Eight 16 pixel-only entries, 132 to 139. They follow the order of the 3D paths in imageNames,
   * one position each.
   */
  public static final short FITCLIP_3D_16     = 132;
  public static final short FRUSTUM_3D_16     = 133;
  public static final short LANDSCAPE_3D_16   = 134;
  public static final short PAINTFILL_3D_16   = 135;
  public static final short PAINTWIREFRAME_3D_16 = 136;
  public static final short ROTATE_3D_16      = 137;
  public static final short TRANSPARENCYON_3D_16 = 138;
  public static final short TRANSPARENCYOFF_3D_16 = 139;

  public static final short RULER2_16 = 140;
  public static final short RULER2_32 = 141;
  
  public static final short GRADIENT_16 = 142;
  public static final short GRADIENT_32 = 143;
  
  public static final short BUSY_ICON_16 = 144;
  
  public static final short LABEL_PROPERTIES_16 = 145;

  public static final short EXPAND_16 = 146;
  public static final short COLLAPSE_16 = 147;

  public static final short FILTER2_16 = 148;
  
  public static final short RECENTER16 = 149;
  /**
   * The only 24 pixel entry. RECENTER comes in three sizes at consecutive positions 149, 150 and
   * 151.
   */
  public static final short RECENTER24 = 150;
  public static final short RECENTER32 = 151;
  
  public static final short ROUTE16 = 152;
  public static final short ROUTE32 = 153;
  
  public static final short LEFT16 = 154;
  public static final short LEFT32 = 155;
  
  public static final short RIGHT16 = 156;
  public static final short RIGHT32 = 157;
  
  public static final short SWIPE16 = 158;
  public static final short SWIPE32 = 159;
  
  public static final short COMPARE16 = 160;

  /**
   * Prefixes concatenated into the paths during static initialization. The loaded image depends
   * only on the full string that results.
   */
  private static final String iconDirectory = "images/icons/";
  private static final String guiDirectory  = "images/gui/";

  /**
   * The order of this array is the contract with the constants above. Inserting or removing a path
   * anywhere but at the end shifts every later index and makes those constants load the wrong
   * image. Add new icons at the end, with the next constant and a larger N_ICON.
   */
  static final String[] imageNames = {
      // 16x16 icons
      guiDirectory+"i32_unknown.gif", guiDirectory+"i16_unknown.gif", iconDirectory+"arrow_16.png",
      guiDirectory+"i16_select_info.gif",guiDirectory+"i16_edit.gif",
      iconDirectory+"copy_16.png", iconDirectory+"cut_16.png", iconDirectory+"paste_16.png",
      iconDirectory+"undo_16.png", iconDirectory+"redo_16.png", iconDirectory+"hand_16.png",
      guiDirectory+"i16_reshape.gif",
      guiDirectory+"i16_zoom_step.gif", guiDirectory+"i16_unzoom_step.gif",
      guiDirectory+"i16_loopplus.gif", guiDirectory+"i16_loopminus.gif",
      guiDirectory+"i16_ruler.gif",
      iconDirectory+"open_16.png",iconDirectory+"exit_16.png",
      guiDirectory+"i16_projection.gif",guiDirectory+"i16_action.gif",guiDirectory+"i16_toolbar.gif",
      iconDirectory+"globe_16.png",
      iconDirectory+"layer_control_16.png",
      guiDirectory+"i16_cursorlocation.gif",

      // 32x32 icons
      guiDirectory+"i32_unknown.gif", iconDirectory+"arrow_32.png",
      guiDirectory+"i32_select_info.gif",guiDirectory+"i32_edit.gif",
      iconDirectory+"copy_32.png", iconDirectory+"cut_32.png", iconDirectory+"paste_32.png",
      iconDirectory+"undo_32.png", iconDirectory+"redo_32.png", iconDirectory+"hand_32.png",
      guiDirectory+"i32_reshape.gif",
      guiDirectory+"i32_zoom_step.gif", guiDirectory+"i32_unzoom_step.gif",
      guiDirectory+"i32_loopplus.gif", guiDirectory+"i32_loopminus.gif",
      guiDirectory+"i32_ruler.gif",
      iconDirectory+"open_32.png", iconDirectory+"exit_32.png",
      guiDirectory+"i32_projection.gif",guiDirectory+"i32_action.gif",guiDirectory+"i32_toolbar.gif",
      iconDirectory+"globe_32.png",
      iconDirectory+"layer_control_32.png",
      guiDirectory+"i32_cursorlocation.gif",

      iconDirectory+"table_16.png", iconDirectory+"table_32.png",
      iconDirectory+"overview_16.png", iconDirectory+"overview_32.png",

      guiDirectory+"i16_controller.gif", guiDirectory+"i32_controller.gif",

      iconDirectory+"draw_polyline_16.png", iconDirectory+"draw_polyline_32.png",
      iconDirectory+"draw_polygon_16.png", iconDirectory+"draw_polygon_32.png",

      iconDirectory+"fit_16.png", iconDirectory+"fit_32.png",

      guiDirectory+"i16_eyes.gif", guiDirectory+"i32_eyes.gif",

      iconDirectory+"layer_16.png", iconDirectory+"layer_32.png",
      iconDirectory+"draw_ellipse_16.png", iconDirectory+"draw_ellipse_32.png",

      guiDirectory+"i16_new.gif",guiDirectory+"i32_new.gif",
      guiDirectory+"i16_opendb.gif",guiDirectory+"i32_opendb.gif",
      iconDirectory+"move_up_16.png",iconDirectory+"move_up_32.png",
      iconDirectory+"move_down_16.png",iconDirectory+"move_down_32.png",
      iconDirectory+"print_16.png",iconDirectory+"print_32.png",
      guiDirectory+"i16_cross.gif",guiDirectory+"i32_cross.gif",

      iconDirectory+"selectable_16.png",iconDirectory+"selectable_32.png",
      iconDirectory+"edit_16.png",iconDirectory+"edit_32.png",
      iconDirectory+"label_16.png", iconDirectory+"label_32.png",
      iconDirectory+"to_top_16.png", iconDirectory+"to_top_32.png",
      iconDirectory+"to_bottom_16.png", iconDirectory+"to_bottom_32.png",
      guiDirectory+"i16_button.gif",guiDirectory+"i32_button.gif",
      iconDirectory+"add_empty_layer_16.png",iconDirectory+"add_empty_layer_32.png",
      guiDirectory+"i16_layerfactory.gif",guiDirectory+"i32_layerfactory.gif",
      iconDirectory+"grid_16.png",iconDirectory+"grid_32.png",

      iconDirectory+"search_16.png",iconDirectory+"search_32.png",
      iconDirectory+"list_initialize_16.png", iconDirectory+"list_initialize_32.png",
      guiDirectory+"i16_centreR.gif", guiDirectory+"i32_centreR.gif",
      guiDirectory+"i16_terrain.gif", guiDirectory+"i32_terrain.gif",
      iconDirectory+"remove_item_16.png",iconDirectory+"add_item_16.png",

      guiDirectory+"i16_savedb.gif",guiDirectory+"i32_savedb2.gif",
      guiDirectory+"i16_geodetictoggle.gif",guiDirectory+"i32_geodetictoggle.gif",

      iconDirectory+"visible_16.png",
      iconDirectory+"close_16.png",iconDirectory+"close_32.png",

      iconDirectory+"delete_16.png",iconDirectory+"delete_32.png",

      iconDirectory+"save_16.png",iconDirectory+"save_32.png",

      guiDirectory+"i16_filter.gif",guiDirectory+"i32_filter.gif",

      guiDirectory+"i16_leftslider.gif", guiDirectory+"i16_rightslider.gif",
      guiDirectory+"i16_leftselectedslider.gif", guiDirectory+"i16_rightselectedslider.gif",

      guiDirectory+"i16_upperslider.gif", guiDirectory+"i16_lowerslider.gif",
      guiDirectory+"i16_upperselectedslider.gif", guiDirectory+"i16_lowerselectedslider.gif",

      guiDirectory+"i16_los.gif",guiDirectory+"i32_los.gif",

      guiDirectory+"i16_handgrab.gif",guiDirectory+"i32_handgrab.gif",

      guiDirectory+"3d/i16_fitclip.gif",
      guiDirectory+"3d/i16_frustum.gif",
      guiDirectory+"3d/i16_landscape3d.gif",
      iconDirectory+"paint_fill_16.png",
      iconDirectory+"wireframe_16.png",
      guiDirectory+"3d/i16_rotate.gif",
      guiDirectory+"3d/i16_transparency_off.gif",
      guiDirectory+"3d/i16_transparency_on.gif",

      iconDirectory+"measure_16.png",iconDirectory+"measure_32.png",

      iconDirectory+"gradient_16.png",iconDirectory+"gradient_32.png",

      iconDirectory+"busy_16.png",

      guiDirectory+"i16_label_properties.gif",

      iconDirectory+"expand_node_16.png", iconDirectory+"collapse_node_16.png",

      iconDirectory+"filter_16.png",

      iconDirectory+"recenter_16.png",
      iconDirectory+"recenter_24.png",
      iconDirectory+"recenter_32.png",
      
      iconDirectory+"route_16.png",
      iconDirectory+"route_32.png",
      
      iconDirectory+"move_left_16.png",
      iconDirectory+"move_left_32.png",
      iconDirectory+"move_right_16.png",
      iconDirectory+"move_right_32.png",
      
      iconDirectory+"swipe_16.png",
      iconDirectory+"swipe_32.png",
      
      guiDirectory+"i16_compare.png"
  };

  /**
   * Static and created once when the class initializes, after imageNames is filled. It is shared
   * by every instance, by toString and by both static getImage methods.
   */
  private static final TLcdIconImageUtil imageUtil = new TLcdIconImageUtil( imageNames );

  /**
   * Image for the current index. It is replaced only in setIndex, together with index, so the two
   * always match after construction.
   */
  private Image fImage;
  private short index;

  /**
   * Constructs an icon with index UNKNOWN.
   */
  public TLcdGUIIcon() {
    // Index 0 maps to the i32_unknown.gif path, so the default icon uses that image.
    this( UNKNOWN );
  }

  /**
   * Constructs an icon with a certain index.
   */
  public TLcdGUIIcon( short aIndex ) {
    // Goes through setIndex, so an index whose image cannot be created fails here with
    // IllegalArgumentException instead of leaving fImage null.
    setIndex( aIndex );
  }

  /**
   * Copy constructor.
   */
  public TLcdGUIIcon( TLcdGUIIcon aIcon ) {
    // Copies both fields directly without reloading. The new icon shares the same Image object as
    // aIcon.
    index = aIcon.index;
    fImage = aIcon.fImage;
  }

  public Object clone() {
    try {
      // Shallow copy: the clone shares fImage with the original. Both fields can only be replaced
      // together through setIndex, so one icon's change never affects the other.
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public ILcdIcon getDelegateIcon() {
    // This icon draws its own image and wraps no other icon, so there is no delegate to return.
    return null;
  }

  public void setIndex( short aIndex ) {
    // The image is fetched before any field changes. If loading fails, the exception below leaves
    // the previous index and image in place.
    Image newImage = getImage( aIndex );

    if ( newImage == null ) {
      // A null result is the only failure checked here. It is turned into an exception so later
      // size and paint calls never see a null image.
      throw new IllegalArgumentException( "Could not load image for index " + aIndex + ". Creating an image failed." );
    }
    fImage = newImage;
    index = aIndex;
  }

  public short getIndex() {
    return index;
  }

  public int getIconWidth() {
    // Passes no ImageObserver. By the java.awt.Image contract, the size is -1 while the image
    // dimensions are still unknown.
    return fImage.getWidth( null );
  }

  public int getIconHeight() {
    return fImage.getHeight( null );
  }

  public void paintIcon( Component c, Graphics g, int x, int y ) {
    // The component is used as the ImageObserver, so it is notified and can repaint if the image
    // is still loading.
    g.drawImage( fImage, x, y, c );
  }

  /**
   * Override the toString method to replace the default toString method which is not readable.
   * @return the name of the current gui icon
   */
  public String toString(){
    // Delegates the name lookup by index, so the text comes from the shared image table rather
    // than from fImage.
    return imageUtil.toString(index);
  }

  /**
   * Return an image for a given index.
   * @param aIndex the parameter of type short which represents the gui icon to be returned.
   * @return the corresponding gui icon
   */
  public static Image getImage( short aIndex ) {
    // Static, so callers can get an image without creating an icon. setIndex relies on a null
    // result to detect failure.
    return imageUtil.getImage(aIndex);
  }


  /**
   * Get an icon based on its image name.
   *
   * @param aImageName name of the icon
   * @return the corresponding gui icon as an image
   */
  public static Image getImage( String aImageName ) {
    // Looks up by path string instead of index. The name must presumably match a path as built
    // from the prefixes in imageNames.
    return imageUtil.getImage(aImageName);
  }


  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    // Compares exact classes, so a subclass instance never equals a TLcdGUIIcon with the same
    // index, and equality stays symmetric.
    if ( o == null || getClass() != o.getClass() ) return false;

    TLcdGUIIcon that = (TLcdGUIIcon) o;

    // Only the index counts. Two icons built from the same constant are equal, whether or not they
    // share the same Image object.
    return index == that.index;

  }

  @Override
  public int hashCode() {
    // The index itself is the hash. This matches equals, since equal icons always have equal
    // indices.
    return (int) index;
  }
}
