package com.luciad.gui;

import com.luciad.io.TLcdInputStreamFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * This class is the access point for a general purpose library of standard icons to be used in graphical user interfaces and provides
 * configuration regarding three aspects: context, theme and size. Each of these aspects can be chosen separately when requesting an icon.
 * <p>
 * A context is a string identifier that identifies a set of icons. This string is to be used in the {@link #getIcon(String, IconResolver, IconSize)}
 * and its value typically comes from one of the static fields offered by this class.
 * </p>
 * <p>
 * A theme identifies a family of icons which share common characteristics or visual style.
 * When requesting an icon, the library will try to find it within the requested theme first. If it does not exist, another
 * resource will be looked up. For more details regarding the theme selection process please refer to {@link IconResolver}
 * and its {@link IconResolver#DEFAULT} implementation.
 * </p>
 * <p>
 * Finally a size has to be specified to choose how large a particular icon should be.
 * </p>
 * Each returned icon is wrapped in a tile grid.
 */
public final class Icons {

  /**
   * Contexts containing any of these are rejected by checkIdentifier. '?', '&' and '=' are the
   * separators that getIconFromUri splits on.
   */
  static final String[] RESERVED_CHARACTERS = {"&", "=", ";", "?", "%"};

  /**
   * The single holder of the default theme and size. All public static methods delegate to it.
   */
  private static final Icons INSTANCE = new Icons();
  private final TLcdInputStreamFactory streamFactory = new TLcdInputStreamFactory();
  /**
   * A private lock guards theme and size and also the whole of loadIcon, so icon loads from
   * different threads run one at a time.
   */
  private final Object lock = new Object();
  private IconResolver theme = IconResolver.DEFAULT;
  private IconSize size = IconSize.SIZE_16;

  private Icons() {
  }


  private IconResolver getTheme() {
    synchronized (lock) {
      return theme;
    }
  }

  private void setTheme(IconResolver theme) {
    synchronized (lock) {
      // A null theme throws NullPointerException and leaves the current theme unchanged.
      Objects.requireNonNull(theme, "The default Theme cannot be null.");
      this.theme = theme;
    }
  }

  private IconSize getSize() {
    synchronized (lock) {
      return size;
    }
  }

  private void setSize(IconSize size) {
    synchronized (lock) {
      // A null size throws NullPointerException and leaves the current size unchanged.
      Objects.requireNonNull(size, "The default Size cannot be null.");
      this.size = size;
    }
  }

  /**
   * Resolution order: the resolver's own icon (used unscaled), then the first readable candidate
   * path (scaled), then the context itself read as a path (unscaled), then a blank icon of the
   * requested size. Every result is wrapped in a TileGrid, so this never returns null.
   */
  private ILcdIcon loadIcon(String context, IconResolver resolver, IconSize size) {
    synchronized (lock) {
      // Reserved characters fail here, before any lookup. A null context throws
      // NullPointerException.
      checkIdentifier(context);
      // The resolver passed in is used, not the default theme, so a null resolver throws
      // NullPointerException.
      final ILcdIcon icon = resolver.resolve(context, size);
      if (icon != null) {
        return wrapIcon(icon);
      }
      final List<String> candidates = resolver.listCandidates(context, size);
      // Candidates are tried in the resolver's order. Unreadable paths and images without a
      // positive width and height are skipped.
      for (String candidate : candidates) {
        final ILcdIcon seekedIcon = readIcon(candidate);
        if (seekedIcon != null) {
          return wrapIcon(scaleIcon(seekedIcon, size));
        }
      }
      // This last lookup treats the context string itself as a file path and keeps the image's own
      // size.
      final ILcdIcon iconFile = readIcon(context);
      if (iconFile != null) {
        return wrapIcon(iconFile);
      }
      // Blank fallback, scaled to a square of the requested side, for example 24 x 24 for SIZE_24.
      return wrapIcon(scaleIcon(new ScalableImageIcon(), size));
    }
  }

  /**
   * Any exception while opening the stream or building the icon, and any width or height of zero
   * or less, gives null, so the caller moves on to the next option.
   */
  private ILcdIcon readIcon(String filePath) {
    // The stream is only opened to check that the path can be opened. The icon is built from the
    // path itself, and try-with-resources closes the stream.
    try (InputStream stream = streamFactory.createInputStream(filePath)) {
      ILcdIcon icon = new ScalableImageIcon(filePath);
      int iconWidth = icon.getIconWidth();
      int iconHeight = icon.getIconHeight();
      if (iconWidth > 0 && iconHeight > 0) {
        return icon;
      }
    } catch (Exception ignore) {
    }
    return null;
  }

  private ILcdIcon scaleIcon(ILcdIcon icon, IconSize size) {
    int iconSize = size.getValue();
    // An icon already at the exact requested square is returned as is. Anything else, non-square
    // images included, is wrapped to iconSize by iconSize. For example, a 32x16 image at SIZE_16
    // becomes 16 x 16.
    if (icon.getIconWidth() == iconSize && icon.getIconHeight() == iconSize) {
      return icon;
    }
    return new ResizeableIcon(icon, iconSize, iconSize);
  }

  /**
   * Any one reserved character anywhere in the identifier is enough to reject it. The message
   * lists all of them.
   */
  private void checkIdentifier(String identifier) throws IllegalArgumentException {
    for (String reservedCharacter : RESERVED_CHARACTERS) {
      if (identifier.contains(reservedCharacter)) {
        throw new IllegalArgumentException("The icon identifier [" + identifier + "] contains the unsupported character [" + reservedCharacter +
                                           "]. The following characters are not supported: " + Arrays.toString(RESERVED_CHARACTERS));
      }
    }
  }

  /**
   * This is the single place where results get their TileGrid wrapper.
   */
  private ILcdIcon wrapIcon(ILcdIcon icon) {
    return new TileGrid(icon);
  }

  /**
   * Define which set of icons will be used when requesting icons. This set can be overridden using the {@code theme} parameter of {@link #getIcon(String, IconResolver, IconSize)}.
   *
   * @param defaultTheme The default theme to use when requesting an icon. This value must not be null.
   */
  public static void setDefaultTheme(IconResolver defaultTheme) {
    INSTANCE.setTheme(defaultTheme);
  }

  /**
   * Report the default theme which is used when requesting icons. This theme can be overridden using the {@code theme} parameter of {@link #getIcon(String, IconResolver, IconSize)}.
   *
   * @return The default theme to use when requesting an icon.
   */
  public static IconResolver getDefaultTheme() {
    return INSTANCE.getTheme();
  }

  /**
   * Define which set of icons will be used when requesting icons. This set can be overridden using the {@code size} parameter of {@link #getIcon(String, IconResolver, IconSize)}.
   * <p>
   * If this method is never called, the default size is {@link IconSize#SIZE_16}.
   * </p>
   *
   * @param defaultSize The default size to use when requesting an icon. This value must not be null.
   */
  public static void setDefaultSize(IconSize defaultSize) {
    INSTANCE.setSize(defaultSize);
  }

  /**
   * Report the default icon size to be used.
   * If no icon size is specified anywhere else, as a last resort, this specified icon size is used.
   *
   * @return The default size to use when requesting an icon.
   */
  public static IconSize getDefaultSize() {
    return INSTANCE.getSize();
  }

  /**
   * Get the icon described by the given URI.<br/>
   * The URI must have the following pattern: {@code <icon context>[?size=<icon size>]}.
   * <ul>
   * <li>{@code <icon context> }: Mandatory field. Valid values are defined by the constant values declared in this
   * class. Examples: "add_item", "select_object_on_map", etc.</li>
   * <li>{@code <icon size>}: Optional field. Valid values are those declared in the {@link IconSize} enum. Examples:
   * SIZE_24, SIZE_16, etc.
   * If no size is specified, then the default size is used.</li>
   * </ul>
   *
   * @param uri the URI describing the icon
   *
   * @return a new icon
   *
   * @throws IllegalArgumentException if the given URI does not comply with the pattern described above.
   */
  public static ILcdIcon getIconFromUri(String uri) throws IllegalArgumentException {
    // Exactly one '?' is needed for a query. "add_item" has no '?', so it is used whole as the
    // context. "add_item?" also splits into one part, because split drops the trailing empty
    // string, and then fails checkIdentifier. "a?b?c" gives three parts, is used whole, and fails
    // the same way.
    String[] uriParts = uri.split("\\?");
    if (uriParts.length != 2) {
      return Icons.getIcon(uri, Icons.getDefaultTheme(), Icons.getDefaultSize());
    }

    String context = uriParts[0];
    Map<String, String> params = parseQuery(uriParts[1]);
    // "add_item?size=size_24" gives context "add_item" and SIZE_24. Upper-casing with Locale.US
    // keeps the conversion independent of the default locale. An unknown name makes
    // IconSize.valueOf throw IllegalArgumentException. The theme is always the default one.
    IconSize iconSize = params.containsKey("size") ? IconSize.valueOf(params.get("size").toUpperCase(Locale.US)) : Icons.getDefaultSize();
    return Icons.getIcon(context, Icons.getDefaultTheme(), iconSize);
  }

  /**
   * Pairs are split on '&' and then '='. Only pairs with exactly two parts are kept, so "size="
   * and "size=24=x" are dropped silently. For repeated keys the last one wins, and values are not
   * URL-decoded.
   */
  private static Map<String, String> parseQuery(String query) {
    Map<String, String> queryMap = new HashMap<>();
    String[] parameters = query.split("&");
    for (String p : parameters) {
      String[] keyValuePair = p.split("=");
      if (keyValuePair.length == 2) {
        queryMap.put(keyValuePair[0], keyValuePair[1]);
      }
    }
    return queryMap;
  }

  /**
   * Request an icon. Each icon is identified by a string identifier, typically one of the static fields of this class.
   *
   * @param context A string identifier specifying which icon is sought. When no icon can be found for this context, a blank icon
   *                is provided as answer. The blank icon is a square whose side depends on the requested size.
   * @param theme   The set of icons in which an icon is looked up for this context.
   * @param size    The size for this icon.
   *
   * @throws IllegalArgumentException if the context contains one of the unsupported characters.
   */
  public static ILcdIcon getIcon(String context, IconResolver theme, IconSize size) {
    // Theme and size must be non-null. Unlike getIconFromUri, no default is substituted here.
    return INSTANCE.loadIcon(context, theme, size);
  }

  /**
   * These are context strings for getIcon. None contains a reserved character, and matching is
   * case-sensitive, so for example "map_2D" differs from "map_2d".
   */
  public static final String ADD_DECO = "add_deco";

  public static final String ADD_EMPTY_LAYER = "add_empty_layer";

  public static final String ADD_ITEM = "add_item";

  public static final String ADD_LAYER_FROM_MAP = "add_layer_from_map";

  public static final String APPLY_CHANGES = "apply_changes";

  public static final String ARROW = "arrow";

  public static final String ASSET = "asset";

  public static final String ASSET_ADD = "asset_add";

  public static final String ASSET_DECO = "asset_deco";

  public static final String AXIS_SCALE = "axis_scale";

  public static final String BUSY = "busy";

  public static final String BUSY_DECO = "busy_deco";

  public static final String BUSY_LOW_CONTRAST = "busy_low_contrast";

  public static final String BUTTON = "button";

  public static final String BUTTON_SELECTED = "button_selected";

  public static final String CAMERA_LINK = "camera_link";

  public static final String CAMERA_LINK_EMPHASIZED = "camera_link_emphasized";

  public static final String CANCEL = "cancel";

  public static final String CANCEL_CHANGES = "cancel_changes";

  public static final String CHART = "chart";

  public static final String CLEAR = "clear";

  public static final String CLIPBOARD = "clipboard";

  public static final String CLOSE = "close";

  public static final String COLLAPSE_NODE = "collapse_node";

  public static final String COLLAPSED_PANEL = "collapsed_panel";

  public static final String COMPARE = "compare";

  public static final String COMPOSITE_SHAPE_CLOSED = "composite_shape_closed";

  public static final String COMPOSITE_SHAPE_NON_CLOSED = "composite_shape_non_closed";

  public static final String CONNECT_TO = "connect_to";

  public static final String CONVERT_DECO = "convert_deco";

  public static final String CONVERT_TO_3D_BUFFER = "convert_to_3D_buffer";

  public static final String CONVERT_TO_BUFFER = "convert_to_buffer";

  public static final String CONVERT_TO_DOME = "convert_to_dome";

  public static final String CONVERT_TO_SPHERE = "convert_to_sphere";

  public static final String CONVERT_TO_VARIABLE_BUFFER = "convert_to_variable_buffer";

  public static final String CONVEX_HULL = "convex_hull";

  public static final String COPY = "copy";

  public static final String CROP = "crop";

  public static final String CUT = "cut";

  public static final String DATA_LOADING = "data_loading";

  public static final String DATA_MANAGE = "data_manage";

  public static final String DATA_NOT_FOUND = "data_not_found";

  public static final String DATABASE = "database";

  public static final String DATABASE_ADD = "database_add";

  public static final String DELETE = "delete";

  public static final String DIFFERENCE = "difference";

  public static final String DRAW_3D_ARC_BAND = "draw_3D_arc_band";

  public static final String DRAW_3D_BUFFER = "draw_3D_buffer";

  public static final String DRAW_ARC_BAND = "draw_arc_band";

  public static final String DRAW_ARC_BY_3_POINTS = "draw_arc_by_3_points";

  public static final String DRAW_ARC_BY_BULGE = "draw_arc_by_bulge";

  public static final String DRAW_ARC_BY_CENTERPOINT = "draw_arc_by_centerpoint";

  public static final String DRAW_ARROW = "draw_arrow";

  public static final String DRAW_BOUNDS = "draw_bounds";

  public static final String DRAW_BUFFER = "draw_buffer";

  public static final String DRAW_CIRCLE_BY_3_POINTS = "draw_circle_by_3_points";

  public static final String DRAW_CIRCLE_BY_CENTER = "draw_circle_by_center";

  public static final String DRAW_CORRIDOR = "draw_corridor";

  public static final String DRAW_DOME = "draw_dome";

  public static final String DRAW_ELLIPSE = "draw_ellipse";

  public static final String DRAW_ELLIPTICAL_ARC = "draw_elliptical_arc";

  public static final String DRAW_GEO_BUFFER = "draw_geo_buffer";

  public static final String DRAW_MERIDIAN = "draw_meridian";

  public static final String DRAW_MULTI_POINT = "draw_multi_point";

  public static final String DRAW_NORTH_ARROW = "draw_north_arrow";

  public static final String DRAW_ORBIT = "draw_orbit";

  public static final String DRAW_PARALLEL = "draw_parallel";

  public static final String DRAW_POINT = "draw_point";

  public static final String DRAW_POLYGON = "draw_polygon";

  public static final String DRAW_POLYGON_BUFFER = "draw_polygon_buffer";

  public static final String DRAW_POLYLINE = "draw_polyline";

  public static final String DRAW_POLYPOINT = "draw_polypoint";

  public static final String DRAW_RECTANGLE = "draw_rectangle";

  public static final String DRAW_RHUMBLINE_POLYGON = "draw_rhumbline_polygon";

  public static final String DRAW_RHUMBLINE_POLYLINE = "draw_rhumbline_polyline";

  public static final String DRAW_SPHERE = "draw_sphere";

  public static final String DRAW_TEXT = "draw_text";

  public static final String DRAW_VARIABLE_WIDTH_BUFFER = "draw_variable_width_buffer";

  public static final String DRAWING_LAYER = "drawing_layer";

  public static final String DROP_DOWN_AREA = "drop_down_area";

  public static final String DUPLICATE = "duplicate";

  public static final String EDIT = "edit";

  public static final String EMPTY_LAYER = "empty_layer";

  public static final String ERROR = "error";

  public static final String ERROR_DECO = "error_deco";

  public static final String EXIT = "exit";

  public static final String EXIT_FULL_SCREEN = "exit_full_screen";

  public static final String EXPAND_NODE = "expand_node";

  public static final String EXPANDED_PANEL = "expanded_panel";

  public static final String EXTRUDE = "extrude";

  public static final String FAVORITE = "favorite";

  public static final String FAVORITE_OUTLINE = "favorite_outline";

  public static final String FILL_COLOR = "fill_color";

  public static final String FILTER = "filter";

  public static final String FIT = "fit";

  public static final String FIXED_HEIGHT_MODE = "fixed_height_mode";

  public static final String FIXED_IMAGE_LAYER = "fixed_image_layer";

  public static final String FOCUS_SPOT = "focus_spot";

  public static final String FOG = "fog";

  public static final String FOLDER = "folder";

  public static final String FOLDER_COLLAPSED = "folder_collapsed";

  public static final String FOLDER_DECO = "folder_deco";

  public static final String FOLDER_EXPANDED = "folder_expanded";

  public static final String FOLDER_NETWORK_COLLAPSED = "folder_network_collapsed";

  public static final String FOLDER_NETWORK_ERROR_CLOSED = "folder_network_error_closed";

  public static final String FOLDER_NETWORK_ERROR_EXPANDED = "folder_network_error_expanded";

  public static final String FOLDER_NETWORK_EXPANDED = "folder_network_expanded";

  public static final String FOLDER_NETWORK_FETCHING_COLLAPSED_0 = "folder_network_fetching_collapsed_0";

  public static final String FOLDER_NETWORK_FETCHING_COLLAPSED_1 = "folder_network_fetching_collapsed_1";

  public static final String FOLDER_NETWORK_FETCHING_COLLAPSED_2 = "folder_network_fetching_collapsed_2";

  public static final String FOLDER_NETWORK_FETCHING_EXPANDED_0 = "folder_network_fetching_expanded_0";

  public static final String FOLDER_NETWORK_FETCHING_EXPANDED_1 = "folder_network_fetching_expanded_1";

  public static final String FOLDER_NETWORK_FETCHING_EXPANDED_2 = "folder_network_fetching_expanded_2";

  public static final String FONT = "font";

  public static final String FORWARD = "forward";

  public static final String FORWARD_TO_END = "forward_to_end";

  public static final String FULL_SCREEN = "full_screen";

  public static final String FUSED_ASSETS_DECO = "fused_assets_deco";

  public static final String FUSION = "fusion";

  public static final String FUSION_CANCEL = "fusion_cancel";

  public static final String FUSION_PAUSE = "fusion_pause";

  public static final String FUSION_PENDING_DECO = "fusion_pending_deco";

  public static final String FUSION_PROPERTIES = "fusion_properties";

  public static final String FUSION_REPORT = "fusion_report";

  public static final String FUSION_START = "fusion_start";

  public static final String GALLERY = "gallery";

  public static final String GLOBE = "globe";

  public static final String GLOBE_ADD = "globe_add";

  public static final String GLOBE_GO_TO = "globe_go_to";

  public static final String GRADIENT = "gradient";

  public static final String GRID = "grid";

  public static final String GROUP = "group";

  public static final String HAND = "hand";

  public static final String HEIGHT = "height";

  public static final String HEIGHT_LAYER = "height_layer";

  public static final String HINT = "hint";

  public static final String IMAGE = "image";

  public static final String IMAGE_LAYER = "image_layer";

  public static final String INFO = "info";

  public static final String INTERSECTION = "intersection";

  public static final String INTERSECTION_POINTS = "intersection_points";

  public static final String INVERTED_DIFFERENCE = "inverted_difference";

  public static final String LABEL = "label";

  public static final String LAYER = "layer";

  public static final String LAYER_CONTROL = "layer_control";

  public static final String LAYER_PROPERTIES = "layer_properties";

  public static final String LINE_ARROW_POSITION = "line_arrow_position";

  public static final String LINE_COLOR = "line_color";

  public static final String LINE_STROKE = "line_stroke";

  public static final String LINE_WIDTH = "line_width";

  public static final String LINK_DECO = "link_deco";

  public static final String LINK_GO = "link_go";

  public static final String LIST_INITIALIZE = "list_initialize";

  public static final String LOCATION = "location";

  public static final String LOCKED = "locked";

  public static final String LOOK_AT_ENTIRE_LAYER = "look_at_entire_layer";

  public static final String LOOP = "loop";

  public static final String MAP_2D = "map_2D";

  public static final String MAP_3D = "map_3D";

  public static final String MAP_BACKGROUND = "map_background";

  public static final String MAP_LAYER = "map_layer";

  public static final String MEASURE = "measure";

  public static final String MILITARY_SYMBOL = "military_symbol";

  public static final String MOVE_DOWN = "move_down";

  public static final String MOVE_LEFT = "move_left";

  public static final String MOVE_RIGHT = "move_right";

  public static final String MOVE_UP = "move_up";

  public static final String MOVIE = "movie";

  public static final String MULTIPLE_SHAPES_DECO = "multiple_shapes_deco";

  public static final String NETWORK_CONNECTION = "network_connection";

  public static final String OGC = "ogc";

  public static final String OK = "ok";

  public static final String OPEN = "open";

  public static final String OVERVIEW = "overview";

  public static final String PAINT_FILL = "paint_fill";

  public static final String PARALLEL = "parallel";

  public static final String PASTE = "paste";

  public static final String PAUSE = "pause";

  public static final String PERPENDICULAR = "perpendicular";

  public static final String PHOTOS = "photos";

  public static final String PLAY = "play";

  public static final String PRINT = "print";

  public static final String PRINT_PREVIEW = "print_preview";

  public static final String PROPERTIES = "properties";

  public static final String PROPERTIES_DECO = "properties_deco";

  public static final String RASTER_LAYER = "raster_layer";

  public static final String RECENTER = "recenter";

  public static final String RECORD_DECO = "record_deco";

  public static final String RECTANGLE_ZOOM = "rectangle_zoom";

  public static final String REDO = "redo";

  public static final String REFRESH = "refresh";

  public static final String REMOVE_DECO = "remove_deco";

  public static final String REMOVE_ITEM = "remove_item";

  public static final String REPLICATION = "replication";

  public static final String REVERT = "revert";

  public static final String REWIND = "rewind";

  public static final String REWIND_TO_START = "rewind_to_start";

  public static final String ROUTE = "route";

  public static final String SAVE = "save";

  public static final String SAVE_TO_DATABASE = "save_to_database";

  public static final String SEARCH = "search";

  public static final String SELECT_OBJECT_ON_MAP = "select_object_on_map";

  public static final String SELECTABLE = "selectable";

  public static final String SETTINGS = "settings";

  public static final String SHAPES = "shapes";

  public static final String SHAPES_ICON = "shapes_icon";

  public static final String STOP = "stop";

  public static final String STYLE_OPTIONS = "style_options";

  public static final String SUN = "sun";

  public static final String SWAP = "swap";

  public static final String SWIPE = "swipe";

  public static final String SYMMETRIC_DIFFERENCE = "symmetric_difference";

  public static final String TABLE = "table";

  public static final String TERRAIN_FOLLOWING_MODE = "terrain_following_mode";

  public static final String TERRAIN_LAYER = "terrain_layer";

  public static final String TERRAIN_PROFILE = "terrain_profile";

  public static final String TO_BOTTOM = "to_bottom";

  public static final String TO_END = "to_end";

  public static final String TO_LEFT = "to_left";

  public static final String TO_RIGHT = "to_right";

  public static final String TO_START = "to_start";

  public static final String TO_TOP = "to_top";

  public static final String TOUCH_SELECT = "touch_select";

  public static final String TRANSPARENCY = "transparency";

  public static final String UNDO = "undo";

  public static final String UNGROUP = "ungroup";

  public static final String UNION = "union";

  public static final String UNLOCKED = "unlocked";

  public static final String VECTOR_LAYER = "vector_layer";

  public static final String VISIBLE = "visible";

  public static final String WARNING = "warning";

  public static final String WIREFRAME = "wireframe";

  public static final String WRENCH = "wrench";

  public static final String ZOOM = "zoom";

}
