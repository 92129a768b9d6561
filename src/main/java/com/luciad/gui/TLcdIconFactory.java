package com.luciad.gui;

import com.luciad.io.TLcdInputStreamFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Creates {@link ILcdIcon icons} with a unified look and feel.
 * <p/>
 * Icons are created by calling one of the {@link #create(String, Theme, Size) create} methods.
 * The only required parameter is the icon identifier. Constants of this class contain a list of
 * predefined identifiers.
 * <p/>
 * An identifier is resolved by a {@link Theme theme} to png image paths following the pattern
 * {@code <identifier>_<size>.png}, with {@code <size>} one of 16, 24 or 32. The desired size is
 * tried first, then the larger sizes, then the smaller ones, and finally the paths of the theme's
 * fallback theme. For example {@link #ZOOM_ICON} resolves to {@code images/icons/zoom_16.png}
 * for the default theme and size. An image found in another size is resized to the desired size.
 * <p/>
 * When no image exists for the paths of a theme, the identifier itself is tried as a path.
 * When that fails too, an empty icon of the desired size is returned.
 * <p/>
 * You can change the default size of this factory with {@link #setDefaultSize(Size)} or override
 * it at creation time by using the corresponding {@link #create(String, Theme, Size) create} method.
 */
public final class TLcdIconFactory {

  /**
   * Checked by validateIdentifier for every created icon. Adding an entry makes create throw for
   * identifiers that contain it.
   */
  static final String[] UNSUPPORTED_CHARACTERS = {"&", "=", ";", "?", "%"};

  private static final TLcdIconFactory INSTANCE = new TLcdIconFactory();

  private final TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  /**
   * Guards the default theme and size, and also serialises createIcon.
   */
  private final Object lock = new Object();

  private TLcdIconFactory.Theme defaultTheme = Theme.DEFAULT_THEME;
  private Size defaultSize = Size.SIZE_16;

  private TLcdIconFactory() {
  }

  /**
   * Returns the default {@link Theme theme} to be used when creating icons.
   *
   * @return The default {@link Theme theme} to be used when creating icons.
   */
  private Theme readDefaultTheme() {
    synchronized (lock) {
      return defaultTheme;
    }
  }

  /**
   * Changes the default {@link Theme theme} to be used when creating icons.
   *
   * @param aDefaultTheme The new default {@link Theme theme} to be used when creating icons.
   * @throws NullPointerException When {@code null} is given.
   */
  private void storeDefaultTheme( Theme aDefaultTheme ) {
    synchronized (lock) {
      // The null check runs before the assignment, so a rejected value leaves the previous default
      // in place.
      Objects.requireNonNull( aDefaultTheme, "The default Theme cannot be null." );
      defaultTheme = aDefaultTheme;
    }
  }

  /**
   * Returns the default {@link Size size} to be used when creating icons.
   *
   * @return The default {@link Size size} to be used when creating icons.
   */
  private Size readDefaultSize() {
    synchronized (lock) {
      return defaultSize;
    }
  }

  /**
   * Changes the default {@link Size size} to be used when creating icons.
   *
   * @param aDefaultSize The new default {@link Size size} to be used when creating icons.
   * @throws NullPointerException When {@code null} is given.
   */
  private void storeDefaultSize( Size aDefaultSize ) {
    synchronized (lock) {
      // The null check runs before the assignment, so a rejected value leaves the previous default
      // in place.
      Objects.requireNonNull( aDefaultSize, "The default Size cannot be null." );
      defaultSize = aDefaultSize;
    }
  }

  /**
   * Resolution order: animated icon, then the theme's candidate paths, then the identifier as a
   * path, then an empty icon. The first hit wins. The whole lookup runs under the same lock as the
   * defaults, so concurrent creations run one at a time. A null identifier fails with
   * NullPointerException in validateIdentifier.
   */
  private ILcdIcon createIcon( String aIconIdentifier, Theme aTheme, Size aSize ) {
    synchronized (lock) {
      // Validation runs first, so an identifier with an unsupported character throws before any
      // lookup or I/O.
      validateIdentifier( aIconIdentifier );

      ILcdIcon icon = null;

      // An animated icon is returned as the provider made it and is never resized to aSize.
      ILcdIcon animatedIcon = aTheme.getAnimatedIcon( aIconIdentifier, aSize );
      if ( animatedIcon != null ) {
        return wrapIcon( animatedIcon );
      }

      List<String> iconPaths = aTheme.getIconPaths( aIconIdentifier, aSize );
      for ( String iconPath : iconPaths ) {
        icon = loadImageIcon( iconPath );
        if ( icon != null ) {
          // Images from theme paths may come from a fallback size, so they are resized. A 32 pixel
          // image found for SIZE_16 is wrapped to report 16x16.
          return wrapIcon( resizeIcon( icon, aSize ) );
        }
      }

      // Try to look for the identifier as a direct path.
      icon = loadImageIcon( aIconIdentifier );
      if ( icon != null ) {
        return wrapIcon( icon );
      }

      // Nothing found: return an empty icon of the requested size.
      return wrapIcon( resizeIcon( new TLcdImageIcon(), aSize ) );
    }
  }

  /**
   * Returns null when the path cannot be opened, cannot be read as an image, or gives an image
   * with a zero or negative width or height. The caller then treats the path as absent.
   */
  private ILcdIcon loadImageIcon( String aPath ) {
    try {
      // The stream is opened only as an existence check and is closed on exit. The image itself is
      // loaded again from the path.
      try ( InputStream stream = inputStreamFactory.createInputStream( aPath ) ) {
        // Does the icon contain image data?
        TLcdImageIcon imageIcon = new TLcdImageIcon( aPath );
        int w = imageIcon.getIconWidth();
        int h = imageIcon.getIconHeight();
        if ( w > 0 && h > 0 ) {
          return imageIcon;
        }
      }
    }
    catch ( Exception e ) {
      // Ignore, this is expected to happen.
    }
    return null;
  }

  /**
   * Resizes the given icon to the requested size.
   *
   * @param aIcon        input Icon
   * @param aDesiredSize desired size (parameter <i>size</i> of {@link #create(String, Theme, Size)})
   * @return {@code aIcon} if its width and height equal {@code aDesiredSize.getSize()}, else a
   * {@link TLcdResizeableIcon} wrapper with {@code aDesiredSize.getSize()} as width and height
   * @see TLcdIconFactory#create(String, Theme, Size)
   */
  private ILcdIcon resizeIcon( ILcdIcon aIcon, Size aDesiredSize ) {
    // The check compares both dimensions with the single square size. A 16x24 image asked at 16 is
    // still wrapped.
    int size = aDesiredSize.getSize();
    if ( aIcon.getIconWidth() == size && aIcon.getIconHeight() == size ) {
      return aIcon;
    }
    else {
      return new TLcdResizeableIcon( aIcon, size, size );
    }
  }

  /**
   * These characters are rejected because create(String) uses "?", "&" and "=" to separate the
   * query from the identifier. An identifier containing them could not be told apart from one with
   * a query.
   */
  private void validateIdentifier( String aIconIdentifier ) throws IllegalArgumentException {
    for ( String unsupportedCharacter : UNSUPPORTED_CHARACTERS ) {
      if ( aIconIdentifier.contains( unsupportedCharacter ) ) {
        throw new IllegalArgumentException( "The icon identifier [" + aIconIdentifier + "] contains the unsupported character [" + unsupportedCharacter + "]. The following characters are not supported: " + Arrays.toString( UNSUPPORTED_CHARACTERS ) );
      }
    }
  }

  /**
   * Every icon handed out by the factory is a DelegatingIcon, whichever branch produced it.
   */
  private ILcdIcon wrapIcon( ILcdIcon aIcon ) {
    return new DelegatingIcon( aIcon );
  }

  // STATIC API

  /**
   * Changes the default {@link Theme theme} to be used when creating icons.
   *
   * @param aDefaultTheme The new default {@link Theme theme} to be used when creating icons.
   * @throws NullPointerException When {@code null} is given.
   */
  public static void setDefaultTheme( Theme aDefaultTheme ) {
    INSTANCE.storeDefaultTheme( aDefaultTheme );
  }

  /**
   * Returns the default {@link Theme theme} to be used when creating icons.
   *
   * @return The default {@link Theme theme} to be used when creating icons.
   */
  public static Theme getDefaultTheme() {
    return INSTANCE.readDefaultTheme();
  }

  /**
   * Changes the default {@link Size size} to be used when creating icons.
   *
   * @param aDefaultSize The new default {@link Size size} to be used when creating icons.
   * @throws NullPointerException When {@code null} is given.
   */
  public static void setDefaultSize( Size aDefaultSize ) {
    INSTANCE.storeDefaultSize( aDefaultSize );
  }

  /**
   * Returns the default {@link Size size} to be used when creating icons.
   *
   * @return The default {@link Size size} to be used when creating icons.
   */
  public static Size getDefaultSize() {
    return INSTANCE.readDefaultSize();
  }

  /**
   * Creates an icon to be used with this factory.
   * <p/>
   * The only required parameter is the icon identifier. Constants of this class
   * contain a list of predefined identifiers.
   * <p/>
   * The size of the icon is the default size of this factory, unless specified
   * as part of the icon identifier. Consult {@link #setDefaultSize(Size)} on how
   * to change the default size or use {@link #create(String, Theme, Size)} to
   * create an icon in another size.
   *
   * @param aIconIdentifier The identifier of the icon to look for. The
   *                        {@link #getDefaultTheme() default} theme and
   *                        {@link #getDefaultSize() default} size are used
   *                        when searching for the matching icon.
   *                        This identifier may optionally contain an icon size. For
   *                        example: {@code to_right?size=size_32}. The size must
   *                        be the name of one of {@link Size Size.SIZE_16}, {@link Size Size.SIZE_24} or
   *                        {@link Size Size.SIZE_32}, in any case.
   *
   * @return The {@link ILcdIcon icon} corresponding to the given identifier.
   *
   * @throws IllegalArgumentException When the given identifier is not acceptable.
   * @throws NullPointerException When {@code null} is given.
   */
  public static ILcdIcon create( String aIconIdentifier ) throws IllegalArgumentException {
    // Only an identifier with exactly one "?" is split into name and query. For
    // "to_right?size=size_32" the parts are "to_right" and "size=size_32". Any other shape is
    // passed on whole, so a "?" stays in it and validateIdentifier rejects it. Examples are
    // "zoom?a?b" (three parts) and "zoom?" (split drops the trailing empty part, leaving one).
    String[] split = aIconIdentifier.split( "\\?" );
    if ( split.length != 2 ) {
      // Theme and size defaults are read separately, each under the lock. A concurrent setter may
      // change one between the two reads.
      return create( aIconIdentifier, getDefaultTheme(), getDefaultSize() );
    }

    aIconIdentifier = split[ 0 ];

    String queryString = split[ 1 ];
    Map<String, String> queryParameters = parseQueryParameters( queryString );

    Size size;
    // Without a "size" parameter, including when every parameter was malformed, the default size
    // is used.
    if ( queryParameters.containsKey( "size" ) ) {
      size = Size.valueOf( queryParameters.get( "size" ).toUpperCase( Locale.US ) );
    }
    else {
      size = getDefaultSize();
    }

    // The query can only pick the size. The theme is always the current default.
    return create( aIconIdentifier, getDefaultTheme(), size );
  }

  /**
   * Splits "k1=v1&k2=v2" into a map. Duplicate keys keep the last value.
   */
  private static Map<String, String> parseQueryParameters( String aQueryParameters ) {
    Map<String, String> result = new HashMap<>();
    String[] queryParameters = aQueryParameters.split( "&" );

    for ( String queryParameter : queryParameters ) {
      String[] split = queryParameter.split( "=" );

      // A pair without exactly one "=" is skipped, not reported. "size=" splits to one part and is
      // ignored, and so is "a=b=c".
      if ( split.length != 2 ) {
        continue;
      }
      result.put( split[ 0 ], split[ 1 ] );
    }

    return result;
  }

  /**
   * Creates an icon for the given identifier, theme and size.
   *
   * @param aIconIdentifier The identifier of the icon to look for.
   * @param aTheme          The theme used to resolve the identifier.
   * @param aSize           The desired size of the icon.
   * @return The {@link ILcdIcon icon} corresponding to the given identifier.
   * @throws IllegalArgumentException When the given identifier contains an unsupported character.
   */
  public static ILcdIcon create( String aIconIdentifier, Theme aTheme, Size aSize ) {
    // aTheme and aSize are not null-checked here. A null theme fails when the animated icon is
    // looked up.
    return INSTANCE.createIcon( aIconIdentifier, aTheme, aSize );
  }

  /**
   * Provides a single point to obtain paths to the finest available icon for a
   * given icon identifier, factory {@link TLcdIconFactory.Theme theme} and {@link Size size}.
   * <p/>
   * This class itself is immutable. Users can use one of the predefined themes.
   */
  public static final class Theme {

    /**
     * The default theme to be used with this factory.
     */
    public static final Theme DEFAULT_THEME = new Theme( null, "images/icons/{0}_{1}.{2}", new BusyIconFactory() );
    /**
     * A theme with white icons. It falls back to {@link #DEFAULT_THEME} for
     * {@link TLcdIconFactory.Theme#getIconPaths(String, Size) icon paths} and animated icons.
     */
    public static final Theme WHITE_THEME = new Theme( Theme.DEFAULT_THEME, "images/white_theme/icons/{0}_{1}.{2}", null );

    /**
     * Each extension multiplies the candidates. Paths are generated per size, then per extension
     * in this order.
     */
    private static final String[] SUPPORTED_EXTENSIONS = {"png"};

    private final Theme fallbackTheme;
    private final MessageFormat messageFormat;
    private final AnimatedIconProvider animatedIconProvider;

    /**
     * Creates a new Theme.
     *
     * @param aFallbackTheme                   The fallback Theme. {@code null} is permitted.
     * @param aIdentifiersWithWildcardPattern  The wildcard pattern associated with each icon identifier.
     *                                         {@code {0}} will contain the identifier,
     *                                         {@code {1}} the {@link Size} of the icon and
     *                                         {@code {2}} the file extension.
     * @param aAnimatedIconProvider            A custom animated icon provider, used instead of the one of {@code aFallbackTheme}. {@code null} is permitted.
     */
    private Theme( Theme aFallbackTheme, String aIdentifiersWithWildcardPattern, AnimatedIconProvider aAnimatedIconProvider ) {
      this.fallbackTheme = aFallbackTheme;
      // Locale.US fixes how MessageFormat renders the numeric size argument {1}. With sizes below
      // 1000 no grouping separator appears, so 16 stays "16".
      this.messageFormat = new MessageFormat( aIdentifiersWithWildcardPattern, Locale.US );
      this.animatedIconProvider = aAnimatedIconProvider;
    }

    /**
     * A theme's own provider takes precedence. The fallback theme is consulted only when this
     * theme has none. WHITE_THEME therefore uses the default theme's animated icons.
     */
    ILcdIcon getAnimatedIcon( String aIdentifier, Size aSize ) {
      if ( animatedIconProvider != null ) {
        return animatedIconProvider.createAnimatedIcon( aIdentifier, aSize );
      }
      else if ( fallbackTheme != null ) {
        return fallbackTheme.getAnimatedIcon( aIdentifier, aSize );
      }
      else {
        return null;
      }
    }


    /**
     * Example for WHITE_THEME, "zoom" and SIZE_24: images/white_theme/icons/zoom_24.png,
     * zoom_32.png, zoom_16.png, then images/icons/zoom_24.png, zoom_32.png, zoom_16.png. A file of
     * any size in this theme beats the exact size in the fallback theme.
     */
    List<String> getIconPaths( String aIdentifier, Size aSize ) {
      List<String> paths = new ArrayList<>();

      List<Size> sizes = getCandidateSizes( aSize );

      // For all candidate sizes and all supported file formats put the corresponding path in the result List, maintain order.
      for ( Size size : sizes ) {
        for ( String supportedExtension : SUPPORTED_EXTENSIONS ) {
          paths.add( messageFormat.format( new Object[]{aIdentifier, size.getSize(), supportedExtension} ) );
        }
      }

      if ( fallbackTheme != null ) {
        // The fallback recurses with the original desired size, so its paths follow the same size
        // order.
        paths.addAll( fallbackTheme.getIconPaths( aIdentifier, aSize ) );
      }

      return paths;
    }

    // The desired size first, then the larger sizes ascending, then the smaller sizes descending.
    static List<Size> getCandidateSizes( Size aDesiredSize ) {
      List<Size> sizes = new ArrayList<>();

      sizes.add( aDesiredSize );

      // This iterates declaration order and assumes the constants are declared in ascending size.
      // Reordering them changes the candidate order.
      for ( Size s : Size.values() ) {
        if ( s.getSize() > aDesiredSize.getSize() ) {
          sizes.add( s );
        }
      }

      // Walking backwards over the ascending constants yields the smaller sizes closest first.
      for ( int i = Size.values().length - 1; i >= 0; i-- ) {
        Size s = Size.values()[ i ];
        if ( s.getSize() < aDesiredSize.getSize() ) {
          sizes.add( s );
        }
      }

      return sizes;
    }

  }

  /**
   * Describes the available icon sizes.
   * <p/>
   * The default icon size is {@link #SIZE_16}.
   */
  public enum Size {

    /**
     * Size for a 16x16 pixel icon.
     */
    SIZE_16( 16 ),

    /**
     * Size for a 24x24 pixel icon.
     */
    SIZE_24( 24 ),

    /**
     * Size for a 32x32 pixel icon.
     */
    SIZE_32( 32 );

    /**
     * The size (width and height).
     */
    private final int size;

    /**
     * Creates a new size.
     *
     * @param aSize The size (width and height).
     */
    Size( int aSize ) {
      this.size = aSize;
    }

    /**
     * Returns the size (width and height), expressed in pixels.
     *
     * @return The size (width and height), expressed in pixels.
     */
    public final int getSize() {
      return size;
    }

  }

  /**
   * An ILcdIcon that delegates to another icon; the type of every icon created by the factory.
   */
  static final class DelegatingIcon implements ILcdIcon {

    private ILcdIcon fDelegate;

    private DelegatingIcon( ILcdIcon aDelegate ) {
      fDelegate = aDelegate;
    }

    @Override
    public void paintIcon( Component aComponent, Graphics aGraphics, int aCoordinateX, int aCoordinateY ) {
      fDelegate.paintIcon( aComponent, aGraphics, aCoordinateX, aCoordinateY );
    }

    @Override
    public int getIconWidth() {
      return fDelegate.getIconWidth();
    }

    @Override
    public int getIconHeight() {
      return fDelegate.getIconHeight();
    }

    /**
     * Returns the delegate.
     *
     * @return the delegate
     */
    ILcdIcon getDelegate() {
      return fDelegate;
    }

    @Override
    public Object clone() {
      try {
        DelegatingIcon clone = (DelegatingIcon) super.clone();
        // The clone gets its own copy of the delegate, so it does not share that delegate with the
        // original.
        clone.fDelegate = (ILcdIcon) fDelegate.clone();
        return clone;
      }
      catch ( CloneNotSupportedException aE ) {
        // DelegatingIcon is an ILcdIcon, which is cloneable, so super.clone is not expected to
        // throw here.
        throw new RuntimeException( aE );//NOSONAR we know it is cloneable
      }
    }

    @Override
    public boolean equals( Object aO ) {
      if ( this == aO ) {
        return true;
      }
      if ( aO == null || getClass() != aO.getClass() ) {
        return false;
      }
      DelegatingIcon that = (DelegatingIcon) aO;
      return fDelegate.equals( that.fDelegate );
    }

    @Override
    public int hashCode() {
      return fDelegate.hashCode();
    }
  }

  /**
   * May return null to signal that there is no animated icon for the identifier and size. The
   * factory then falls back to image paths.
   */
  interface AnimatedIconProvider {

    ILcdIcon createAnimatedIcon( String aIdentifier, Size aSize );

  }

  /**
   * Icon for adding decoration to the selected item.
   */
  public static final String ADD_DECO_ICON = "add_deco";

  /**
   * Icon for adding an empty layer.
   */
  public static final String ADD_EMPTY_LAYER_ICON = "add_empty_layer";

  /**
   * Icon for action adding an element to a collection of other elements, enumerating, etc. Typically perceived as a "+" sign.
   */
  public static final String ADD_ITEM_ICON = "add_item";

  /**
   * Icon for adding a layer from a map source, such as a 3D map, or a 2D map.
   */
  public static final String ADD_LAYER_FROM_MAP_ICON = "add_layer_from_map";

  /**
   * Icon to apply changes to a certain item.
   */
  public static final String APPLY_CHANGES_ICON = "apply_changes";

  /**
   * Icon to convey generic arrow images.
   */
  public static final String ARROW_ICON = "arrow";

  /**
   * Icon for a generic asset.
   */
  public static final String ASSET_ICON = "asset";

  /**
   * Icon for adding a generic asset.
   */
  public static final String ASSET_ADD_ICON = "asset_add";

  /**
   * Icon for an asset decoration.
   */
  public static final String ASSET_DECO_ICON = "asset_deco";

  /**
   * Icon to convey axis scale related images.
   */
  public static final String AXIS_SCALE_ICON = "axis_scale";

  /**
   * Icon used to show a component performing a task in the background.
   */
  public static final String BUSY_ANIMATED_ICON = "busy";

  /**
   * Icon used to show a component performing a task in the background.
   */
  public static final String BUSY_DECO_ICON = "busy_deco";

  /**
   * Same as the {@link #BUSY_ANIMATED_ICON busy_animated} icon but with a lower contrast to fit the background color.
   * Can be used for components where the busy indicator is disabled, yet we still want to indicate that something is going on.
   */
  public static final String BUSY_LOW_CONTRAST_ANIMATED_ICON = "busy_low_contrast";

  /**
   * Icon for buttons.
   */
  public static final String BUTTON_ICON = "button";

  /**
   * Icon for selected buttons
   */
  public static final String BUTTON_SELECTED_ICON = "button_selected";

  /**
   * Icon for camera link.
   */
  public static final String CAMERA_LINK_ICON = "camera_link";

  /**
   * Icon for camera link, but as an image with a brighter style suitable for use with transparent background.
   */
  public static final String CAMERA_LINK_EMPHASIZED_ICON = "camera_link_emphasized";

  /**
   * Icon for canceling an operation, for example closing a dialog without saving.
   */
  public static final String CANCEL_ICON = "cancel";

  /**
   * Icon for canceling changes.
   */
  public static final String CANCEL_CHANGES_ICON = "cancel_changes";

  /**
   * Icon for Chart icons.
   */
  public static final String CHART_ICON = "chart";

  /**
   * Icon to convey clearing.
   */
  public static final String CLEAR_ICON = "clear";

  /**
   * Icon can be used in an Edit menu and represents the clipboard.
   */
  public static final String CLIPBOARD_ICON = "clipboard";

  /**
   * Icon to convey closing something such as a window.
   */
  public static final String CLOSE_ICON = "close";

  /**
   * Icon to toggle the "collapsed" state of a tree or list node.
   */
  public static final String COLLAPSE_NODE_ICON = "collapse_node";

  /**
   * Icon for collapsed state of a collapsible panel.
   */
  public static final String COLLAPSED_PANEL_ICON = "collapsed_panel";

  /**
   * Icon to compare between two sets of elements.
   */
  public static final String COMPARE_ICON = "compare";


  /**
   * Icon for a closed composite shape.
   */
  public static final String COMPOSITE_SHAPE_CLOSED_ICON = "composite_shape_closed";

  /**
   * Icon for a non-closed composite shape.
   */
  public static final String COMPOSITE_SHAPE_NON_CLOSED_ICON = "composite_shape_non_closed";

  /**
   * Icon for perfoming connect to.
   */
  public static final String CONNECT_TO_ICON = "connect_to";

  /**
   * Icon for a convert decoration.
   */
  public static final String CONVERT_DECO_ICON = "convert_deco";

  /**
   * Icon for a convert to 3D buffer shape operation.
   */
  public static final String CONVERT_TO_3D_BUFFER_ICON = "convert_to_3D_buffer";

  /**
   * Icon for a convert to buffer shape operation.
   */
  public static final String CONVERT_TO_BUFFER_ICON = "convert_to_buffer";

  /**
   * Icon for a convert to dome operation.
   */
  public static final String CONVERT_TO_DOME_ICON = "convert_to_dome";

  /**
   * Icon for a convert to sphere operation.
   */
  public static final String CONVERT_TO_SPHERE_ICON = "convert_to_sphere";

  /**
   * Icon for a convert to variable buffer shape operation.
   */
  public static final String CONVERT_TO_VARIABLE_BUFFER_ICON = "convert_to_variable_buffer";

  /**
   * Icon to convey creating the envelope around a shape.
   */
  public static final String CONVEX_HULL_ICON = "convex_hull";

  /**
   * Icon to convey copying from a source to a target.
   */
  public static final String COPY_ICON = "copy";

  /**
   * Icon to convey cropping (a selection).
   */
  public static final String CROP_ICON = "crop";

  /**
   * Icon to convey cutting (from a source to a destination buffer, clipboard, and so on).
   */
  public static final String CUT_ICON = "cut";

  /**
   * Icon used to show component is loading data.
   */
  public static final String DATA_LOADING_ICON = "data_loading";

  /**
   * Icon used to show component is managing data.
   */
  public static final String DATA_MANAGE_ICON = "data_manage";

  /**
   * Icon used to show no data was found.
   */
  public static final String DATA_NOT_FOUND_ICON = "data_not_found";

  /**
   * Icon used to show a layer is part of a database.
   */
  public static final String DATABASE_ICON = "database";

  /**
   * Icon used to show a layer can be added to a database.
   */
  public static final String DATABASE_ADD_ICON = "database_add";

  /**
   * Icon to convey deleting something (typically a layer).
   */
  public static final String DELETE_ICON = "delete";

  /**
   * Icon for difference operation.
   */
  public static final String DIFFERENCE_ICON = "difference";

  /**
   * Icon for a 3D arc band shape in draw span.
   */
  public static final String DRAW_3D_ARC_BAND_ICON = "draw_3D_arc_band";

  /**
   * Icon for a 3D buffer shape in draw span.
   */
  public static final String DRAW_3D_BUFFER_ICON = "draw_3D_buffer";

  /**
   * Icon for an arc band shape in draw span.
   */
  public static final String DRAW_ARC_BAND_ICON = "draw_arc_band";

  /**
   * Icon for an arc by 3 points shape in draw span.
   */
  public static final String DRAW_ARC_BY_3_POINTS_ICON = "draw_arc_by_3_points";

  /**
   * Icon for an arc by bulge shape in draw span.
   */
  public static final String DRAW_ARC_BY_BULGE_ICON = "draw_arc_by_bulge";

  /**
   * Icon for an arc by center point shape in draw span.
   */
  public static final String DRAW_ARC_BY_CENTERPOINT_ICON = "draw_arc_by_centerpoint";

  /**
   * Icon for drawing an arrow.
   */
  public static final String DRAW_ARROW_ICON = "draw_arrow";

  /**
   * Icon to convey the drawing of bounds.
   */
  public static final String DRAW_BOUNDS_ICON = "draw_bounds";

  /**
   * Icon for a buffer shape in draw span.
   */
  public static final String DRAW_BUFFER_ICON = "draw_buffer";

  /**
   * Icon for a circle by 3 points shape in draw span.
   */
  public static final String DRAW_CIRCLE_BY_3_POINTS_ICON = "draw_circle_by_3_points";

  /**
   * Icon for a circle by center shape in draw span.
   */
  public static final String DRAW_CIRCLE_BY_CENTER_ICON = "draw_circle_by_center";

  /**
   * Icon for a corridor shape in draw span.
   */
  public static final String DRAW_CORRIDOR_ICON = "draw_corridor";

  /**
   * Icon for a dome shape in draw span.
   */
  public static final String DRAW_DOME_ICON = "draw_dome";

  /**
   * Icon for an ellipse shape in draw span.
   */
  public static final String DRAW_ELLIPSE_ICON = "draw_ellipse";

  /**
   * Icon for an elliptical arc shape in draw span.
   */
  public static final String DRAW_ELLIPTICAL_ARC_ICON = "draw_elliptical_arc";

  /**
   * Icon for a geo buffer shape in draw span.
   */
  public static final String DRAW_GEO_BUFFER_ICON = "draw_geo_buffer";

  /**
   * Icon for the measure meridian button.
   */
  public static final String DRAW_MERIDIAN_ICON = "draw_meridian";

  /**
   * Icon for MultiPoint shape type in an 'Add Graphic Panel'.
   */
  public static final String DRAW_MULTI_POINT_ICON = "draw_multi_point";

  /**
   * Icon for north arrow shape in an 'Add Graphic Panel'.
   */
  public static final String DRAW_NORTH_ARROW_ICON = "draw_north_arrow";

  /**
   * Icon for an orbit in an 'Add Graphic Panel'.
   */
  public static final String DRAW_ORBIT_ICON = "draw_orbit";

  /**
   * Icon for the measure parallel button.
   */
  public static final String DRAW_PARALLEL_ICON = "draw_parallel";

  /**
   * Icon for Point shape type in an 'Add Graphic Panel'.
   */
  public static final String DRAW_POINT_ICON = "draw_point";

  /**
   * Icon for Polygon shape type in an 'Add Graphic Panel'.
   */
  public static final String DRAW_POLYGON_ICON = "draw_polygon";

  /**
   * Icon for a polygon buffer shape in draw span.
   */
  public static final String DRAW_POLYGON_BUFFER_ICON = "draw_polygon_buffer";

  /**
   * Icon for Polyline shape type in an 'Add Graphic Panel'.
   */
  public static final String DRAW_POLYLINE_ICON = "draw_polyline";

  /**
   * Icon for a polypoint shape in draw span.
   */
  public static final String DRAW_POLYPOINT_ICON = "draw_polypoint";

  /**
   * Icon for drawing a rectangle.
   */
  public static final String DRAW_RECTANGLE_ICON = "draw_rectangle";

  /**
   * Icon for RhumblinePolygon shape type in an 'Add Graphic Panel'.
   */
  public static final String DRAW_RHUMBLINE_POLYGON_ICON = "draw_rhumbline_polygon";

  /**
   * Icon for RhumblinePolyline shape type in an 'Add Graphic Panel'.
   */
  public static final String DRAW_RHUMBLINE_POLYLINE_ICON = "draw_rhumbline_polyline";

  /**
   * Icon for a sphere shape in draw span.
   */
  public static final String DRAW_SPHERE_ICON = "draw_sphere";

  /**
   * Icon to convey the drawing of text (to a canvas and so on).
   */
  public static final String DRAW_TEXT_ICON = "draw_text";

  /**
   * Icon to convey the drawing of a variable buffer.
   */
  public static final String DRAW_VARIABLE_BUFFER_ICON = "draw_variable_buffer";

  /**
   * Icon to convey the drawing of a variable width buffer.
   */
  public static final String DRAW_VARIABLE_WIDTH_BUFFER_ICON = "draw_variable_width_buffer";

  /**
   * Icon to convey the making of an editable drawing layer.
   */
  public static final String DRAWING_LAYER_ICON = "drawing_layer";

  /**
   * Icon to represent an area that has associated drop down functionality.
   */
  public static final String DROP_DOWN_AREA_ICON = "drop_down_area";

  /**
   * Icon to convey duplicating elements.
   */
  public static final String DUPLICATE_ICON = "duplicate";

  /**
   * Icon to convey editing.
   */
  public static final String EDIT_ICON = "edit";

  /**
   * Icon for creating an empty layer (no raster, vector, and so on. data).
   */
  public static final String EMPTY_LAYER_ICON = "empty_layer";

  /**
   * Icon to for messages indicating an error.
   */
  public static final String ERROR_ICON = "error";

  /**
   * Icon for an error decoration.
   */
  public static final String ERROR_DECO_ICON = "error_deco";

  /**
   * Icon for exiting.
   */
  public static final String EXIT_ICON = "exit";

  /**
   * Icon to convey exiting full screen mode.
   */
  public static final String EXIT_FULL_SCREEN_ICON = "exit_full_screen";

  /**
   * Icon to toggle the "expanded" state of a tree or list node.
   */
  public static final String EXPAND_NODE_ICON = "expand_node";

  /**
   * Icon for expanded state of a collapsible panel.
   */
  public static final String EXPANDED_PANEL_ICON = "expanded_panel";

  /**
   * Icon to convey extruding an object to its 3D equivalent.
   */
  public static final String EXTRUDE_ICON = "extrude";

  /**
   * Icon for the favorite state of a row within a table. The favorite state is explicit here.
   */
  public static final String FAVORITE_ICON = "favorite";

  /**
   * Icon for the favorite state of a row within a table. The favorite state is outlined here.
   */
  public static final String FAVORITE_OUTLINE_ICON = "favorite_outline";

  /**
   * Icon for fill color of shapes.
   */
  public static final String FILL_COLOR_ICON = "fill_color";

  /**
   * Icon to convey filtering a collection according to a criterion such as
   * Boolean expression, Bounds, and So On. Typically perceived as a "funnel" image.
   */
  public static final String FILTER_ICON = "filter";

  /**
   * Icon to convey fitting (for instance scaling to a target).
   */
  public static final String FIT_ICON = "fit";

  /**
   * Icon for toggling the fixed height mode.
   */
  public static final String FIXED_HEIGHT_MODE_ICON = "fixed_height_mode";

  /**
   * Icon for creating a fixed image layer.
   */
  public static final String FIXED_IMAGE_LAYER_ICON = "fixed_image_layer";

  /**
   * Icon for the focus spot.
   */
  public static final String FOCUS_SPOT_ICON = "focus_spot";

  /**
   * Icon for fog.
   */
  public static final String FOG_ICON = "fog";

  /**
   * Icon for a folder.
   */
  public static final String FOLDER_ICON = "folder";

  /**
   * Icon for a collapsed folder.
   */
  public static final String FOLDER_COLLAPSED_ICON = "folder_collapsed";

  /**
   * Icon for a folder decoration.
   */
  public static final String FOLDER_DECO_ICON = "folder_deco";

  /**
   * Icon for an expanded folder.
   */
  public static final String FOLDER_EXPANDED_ICON = "folder_expanded";

  /**
   * Icon for a collapsed folder that is loaded from network.
   */
  public static final String FOLDER_NETWORK_COLLAPSED_ICON = "folder_network_collapsed";

  /**
   * Icon for a network folder that experienced an error when expanding.
   */
  public static final String FOLDER_NETWORK_ERROR_CLOSED_ICON = "folder_network_error_closed";

  /**
   * Like {@link #FOLDER_NETWORK_ERROR_CLOSED_ICON}, but for when the folder is expanded.
   */
  public static final String FOLDER_NETWORK_ERROR_EXPANDED_ICON = "folder_network_error_expanded";

  /**
   * Icon for an expanded folder that is loaded from network.
   */
  public static final String FOLDER_NETWORK_EXPANDED_ICON = "folder_network_expanded";

  /**
   * Icon for a collapsed folder and that is currently fetching.
   */
  public static final String FOLDER_NETWORK_FETCHING_COLLAPSED_0_ICON = "folder_network_fetching_collapsed_0";
  /**
   * Icon for a collapsed folder and that is currently fetching.
   */
  public static final String FOLDER_NETWORK_FETCHING_COLLAPSED_1_ICON = "folder_network_fetching_collapsed_1";
  /**
   * Icon for a collapsed folder and that is currently fetching.
   */
  public static final String FOLDER_NETWORK_FETCHING_COLLAPSED_2_ICON = "folder_network_fetching_collapsed_2";
  /**
   * Icon for an expanded folder and that is currently fetching.
   */
  public static final String FOLDER_NETWORK_FETCHING_EXPANDED_0_ICON = "folder_network_fetching_expanded_0";
  /**
   * Icon for an expanded folder and that is currently fetching.
   */
  public static final String FOLDER_NETWORK_FETCHING_EXPANDED_1_ICON = "folder_network_fetching_expanded_1";
  /**
   * Icon for an expanded folder and that is currently fetching.
   */
  public static final String FOLDER_NETWORK_FETCHING_EXPANDED_2_ICON = "folder_network_fetching_expanded_2";

  /**
   * Icon for fonts.
   */
  public static final String FONT_ICON = "font";

  /**
   * Icon to move forward in the natural sequencing order.
   */
  public static final String FORWARD_ICON = "forward";

  /**
   * Icon to go to the end of a logical sequence.
   */
  public static final String FORWARD_TO_END_ICON = "forward_to_end";

  /**
   * Icon to convey full screen mode.
   */
  public static final String FULL_SCREEN_ICON = "full_screen";

  /**
   * Icon for a single package that contains all the combined assets.
   */
  public static final String FUSED_ASSETS_DECO_ICON = "fused_assets_deco";

  /**
   * Icon to convey fusion.
   */
  public static final String FUSION_ICON = "fusion";

  /**
   * Icon to convey canceling the fusion process.
   */
  public static final String FUSION_CANCEL_ICON = "fusion_cancel";

  /**
   * Icon to convey pausing the fusion process.
   */
  public static final String FUSION_PAUSE_ICON = "fusion_pause";

  /**
   * Icon shown while waiting for fusion to finish. In contrast, the {@link #BUSY_ANIMATED_ICON} icon indicates that processing is taking place.
   */
  public static final String FUSION_PENDING_DECO_ICON = "fusion_pending_deco";

  /**
   * Icon to convey fusion properties.
   */
  public static final String FUSION_PROPERTIES_ICON = "fusion_properties";

  /**
   * Icon to convey a fusion report.
   */
  public static final String FUSION_REPORT_ICON = "fusion_report";

  /**
   * Icon to convey starting the fusion process.
   */
  public static final String FUSION_START_ICON = "fusion_start";

  /**
   * Icon to convey a gallery view of elements.
   */
  public static final String GALLERY_ICON = "gallery";

  /**
   * Icon for a globe.
   */
  public static final String GLOBE_ICON = "globe";

  /**
   * Icon for adding a map from the globe.
   */
  public static final String GLOBE_ADD_ICON = "globe_add";

  /**
   * Icon for the 'go to location' buttons.
   */
  public static final String GLOBE_GO_TO_ICON = "globe_go_to";

  /**
   * Icon for creating a gradient.
   */
  public static final String GRADIENT_ICON = "gradient";

  /**
   * Icon for showing grid configuration.
   */
  public static final String GRID_ICON = "grid";

  /**
   * Icon for grouping items.
   */
  public static final String GROUP_ICON = "group";

  /**
   * Icon for hand (for pan action, for example).
   */
  public static final String HAND_ICON = "hand";

  /**
   * Icon for the height panels.
   */
  public static final String HEIGHT_ICON = "height";

  /**
   * Icon for a height layer.
   */
  public static final String HEIGHT_LAYER_ICON = "height_layer";

  /**
   * This icon is commonly associated with ToolTips, Hints, Modes of Operation,
   * Special Actions, Additional Information, and So On.
   */
  public static final String HINT_ICON = "hint";

  /**
   * General-purpose icon for raster or photo data files.
   */
  public static final String IMAGE_ICON = "image";

  /**
   * Image layer icon.
   */
  public static final String IMAGE_LAYER_ICON = "image_layer";

  /**
   * This icon is commonly associated with additional info displays, ToolTips,
   * Metadata, Properties, Status, Statistical Information, and So On.
   */
  public static final String INFO_ICON = "info";

  /**
   * Icon for intersection.
   */
  public static final String INTERSECTION_ICON = "intersection";

  /**
   * Icon for showing a set of intersection points.
   */
  public static final String INTERSECTION_POINTS_ICON = "intersection_points";

  /**
   * Icon to convey an inverted difference operation.
   */
  public static final String INVERTED_DIFFERENCE_ICON = "inverted_difference";

  /**
   * Icon for showing the label setup dialog.
   */
  public static final String LABEL_ICON = "label";

  /**
   * Icon to convey layers.
   */
  public static final String LAYER_ICON = "layer";

  /**
   * Icon for a panel dedicated to controlling layer settings.
   */
  public static final String LAYER_CONTROL_ICON = "layer_control";

  /**
   * Icon for showing properties of a layer.
   */
  public static final String LAYER_PROPERTIES_ICON = "layer_properties";

  /**
   * Icon for line arrow position.
   */
  public static final String LINE_ARROW_POSITION_ICON = "line_arrow_position";

  /**
   * Icon to convey line colors.
   */
  public static final String LINE_COLOR_ICON = "line_color";

  /**
   * Icon for line stroke dialogs.
   */
  public static final String LINE_STROKE_ICON = "line_stroke";

  /**
   * Icon for line widths.
   */
  public static final String LINE_WIDTH_ICON = "line_width";

  /**
   * Icon for creating relations between decompositions and content/assets.
   */
  public static final String LINK_DECO_ICON = "link_deco";

  /**
   * Icon for performing a link.
   */
  public static final String LINK_GO_ICON = "link_go";

  /**
   * Icon for the list initialize icon.
   */
  public static final String LIST_INITIALIZE_ICON = "list_initialize";

  /**
   * Icon for a location.
   */
  public static final String LOCATION_ICON = "location";

  /**
   * Icon for locked state.
   */
  public static final String LOCKED_ICON = "locked";

  /**
   * Icon for the 'look at entire layer' button.
   */
  public static final String LOOK_AT_ENTIRE_LAYER_ICON = "look_at_entire_layer";

  /**
   * Icon for loop.
   */
  public static final String LOOP_ICON = "loop";

  /**
   * The map 2D icon represents a 2D map.
   */
  public static final String MAP_2D_ICON = "map_2D";

  /**
   * The map 3D icon represents a 3D map.
   */
  public static final String MAP_3D_ICON = "map_3D";

  /**
   * Icon for a map background.
   */
  public static final String MAP_BACKGROUND_ICON = "map_background";

  /**
   * Icon for a map layer.
   */
  public static final String MAP_LAYER_ICON = "map_layer";

  /**
   * Icon for performing measurements.
   */
  public static final String MEASURE_ICON = "measure";

  /**
   * Icon for a military symbol.
   */
  public static final String MILITARY_SYMBOL_ICON = "military_symbol";

  /**
   * Icon to perform a move down operation.
   */
  public static final String MOVE_DOWN_ICON = "move_down";

  /**
   * Icon to perform a move left operation.
   */
  public static final String MOVE_LEFT_ICON = "move_left";

  /**
   * Icon to perform a move right operation.
   */
  public static final String MOVE_RIGHT_ICON = "move_right";

  /**
   * Icon to perform a move up operation.
   */
  public static final String MOVE_UP_ICON = "move_up";

  /**
   * Icon for data that contains video frames, in one of possible video formats.
   */
  public static final String MOVIE_ICON = "movie";

  /**
   * Icon to show that multiple shapes were combined.
   */
  public static final String MULTIPLE_SHAPES_DECO_ICON = "multiple_shapes_deco";

  /**
   * Icon for a network connection.
   */
  public static final String NETWORK_CONNECTION_ICON = "network_connection";

  /**
   * Icon for OGC data.
   */
  public static final String OGC_ICON = "ogc";

  /**
   * Icon to accept something, such as content or dialogue.
   */
  public static final String OK_ICON = "ok";

  /**
   * Icon to open something, such as a file, collection, window and So On.
   */
  public static final String OPEN_ICON = "open";

  /**
   * This icon is commonly associated with navigational and map overview navigation.
   */
  public static final String OVERVIEW_ICON = "overview";

  /**
   * Icon used for enabling painting mode.
   */
  public static final String PAINT_FILL_ICON = "paint_fill";

  /**
   * Icon for parallel.
   */
  public static final String PARALLEL_ICON = "parallel";

  /**
   * Icon to convey pasting the contents of a clipboard to a certain location.
   */
  public static final String PASTE_ICON = "paste";

  /**
   * Icon to convey pausing an operation for example pausing a playback of video.
   */
  public static final String PAUSE_ICON = "pause";

  /**
   * Icon for perpendicular.
   */
  public static final String PERPENDICULAR_ICON = "perpendicular";

  /**
   * Icon to convey a collection of pictures or pictorial content.
   */
  public static final String PHOTOS_ICON = "photos";

  /**
   * Icon to convey play of something, such as playing a video.
   */
  public static final String PLAY_ICON = "play";

  /**
   * Icon to convey printing.
   */
  public static final String PRINT_ICON = "print";

  /**
   * Icon to convey print preview.
   */
  public static final String PRINT_PREVIEW_ICON = "print_preview";

  /**
   * Icon for toggling something's properties, such as those of an object in a
   * table.
   */
  public static final String PROPERTIES_ICON = "properties";

  /**
   * Icon for showing properties of a deco file.
   */
  public static final String PROPERTIES_DECO_ICON = "properties_deco";

  /**
   * Icon for a generic raster layer.
   */
  public static final String RASTER_LAYER_ICON = "raster_layer";

  /**
   * Icon for recentering.
   */
  public static final String RECENTER_ICON = "recenter";

  /**
   * Icon for decomposing a stream of content/assets.
   */
  public static final String RECORD_DECO_ICON = "record_deco";

  /**
   * Icon for rectangular zoom functionality.
   */
  public static final String RECTANGLE_ZOOM_ICON = "rectangle_zoom";

  /**
   * Icon to convey redoing an action.
   */
  public static final String REDO_ICON = "redo";

  /**
   * Icon to convey a refresh action.
   */
  public static final String REFRESH_ICON = "refresh";

  /**
   * Icon for removing decompositions and content/assets.
   */
  public static final String REMOVE_DECO_ICON = "remove_deco";

  /**
   * Icon for action removing an element from a collection of other elements, enumerating, etc. Typically perceived as a "-" sign.
   */
  public static final String REMOVE_ITEM_ICON = "remove_item";

  /**
   * Icon for a replication operation.
   */
  public static final String REPLICATION_ICON = "replication";

  /**
   * Icon to undo the effects of recent selections or operations.
   * Also known as "resetting".
   */
  public static final String REVERT_ICON = "revert";

  /**
   * Icon to move backwards in the natural sequencing order.
   */
  public static final String REWIND_ICON = "rewind";

  /**
   * Icon to go to the start of a logical sequence.
   */
  public static final String REWIND_TO_START_ICON = "rewind_to_start";

  /**
   * Icon for finding a route.
   */
  public static final String ROUTE_ICON = "route";

  /**
   * Icon to convey save of something to a file, database, and so on.
   */
  public static final String SAVE_ICON = "save";

  /**
   * Save to database icon.
   */
  public static final String SAVE_TO_DATABASE_ICON = "save_to_database";

  /**
   * Icon for a search operation.
   */
  public static final String SEARCH_ICON = "search";

  /**
   * Icon for a peculiar selection operation.
   * Applies to selecting an object on a map.
   */
  public static final String SELECT_OBJECT_ON_MAP_ICON = "select_object_on_map";

  /**
   * Icon used to indicate an object that can be selected.
   */
  public static final String SELECTABLE_ICON = "selectable";

  /**
   * Icon for general settings.
   */
  public static final String SETTINGS_ICON = "settings";

  /**
   * Icon to convey shapes.
   */
  public static final String SHAPES_ICON = "shapes";

  /**
   * Icon to convey shapes, as an icon.
   */
  public static final String SHAPES_ICON_ICON = "shapes_icon";

  /**
   * Icon to convey stopping something such as stopping a video.
   */
  public static final String STOP_ICON = "stop";

  /**
   * Style options icon.
   */
  public static final String STYLE_OPTIONS_ICON = "style_options";

  /**
   * Icon for changing the sun.
   */
  public static final String SUN_ICON = "sun";

  /**
   * Icon to convey swapping things such as an object with another.
   */
  public static final String SWAP_ICON = "swap";

  /**
   * Icon for swipe.
   */
  public static final String SWIPE_ICON = "swipe";

  /**
   * Icon for referring to symmetric difference.
   */
  public static final String SYMMETRIC_DIFFERENCE_ICON = "symmetric_difference";

  /**
   * Icon representing a table.
   */
  public static final String TABLE_ICON = "table";

  /**
   * Icon for toggling the terrain following mode of a model.
   */
  public static final String TERRAIN_FOLLOWING_MODE_ICON = "terrain_following_mode";

  /**
   * Icon for a terrain layer.
   */
  public static final String TERRAIN_LAYER_ICON = "terrain_layer";

  /**
   * Icon for creating a terrain profile.
   */
  public static final String TERRAIN_PROFILE_ICON = "terrain_profile";

  /**
   * Icon to go to the bottom of things.
   */
  public static final String TO_BOTTOM_ICON = "to_bottom";

  /**
   * Icon to go to the end of things.
   */
  public static final String TO_END_ICON = "to_end";

  /**
   * Icon to go to the left of things.
   */
  public static final String TO_LEFT_ICON = "to_left";

  /**
   * Icon to go to the right of things.
   */
  public static final String TO_RIGHT_ICON = "to_right";

  /**
   * Icon to go to the start of things.
   */
  public static final String TO_START_ICON = "to_start";

  /**
   * Icon to go to the top of things.
   */
  public static final String TO_TOP_ICON = "to_top";

  /**
   * Icon for touch select functionality.
   */
  public static final String TOUCH_SELECT_ICON = "touch_select";

  /**
   * Icon for transparency.
   */
  public static final String TRANSPARENCY_ICON = "transparency";

  /**
   * Icon to represent reverting back to a previous action.
   */
  public static final String UNDO_ICON = "undo";

  /**
   * Icon for ungrouping items.
   */
  public static final String UNGROUP_ICON = "ungroup";

  /**
   * Icon for the union operation.
   */
  public static final String UNION_ICON = "union";

  /**
   * Icon for unlocked state.
   */
  public static final String UNLOCKED_ICON = "unlocked";

  /**
   * Icon for a vector layer.
   */
  public static final String VECTOR_LAYER_ICON = "vector_layer";

  /**
   * Icon for visible state.
   */
  public static final String VISIBLE_ICON = "visible";

  /**
   * Icon to for messages indicating a warning (for example weaker impact than error, but attention is still required).
   */
  public static final String WARNING_ICON = "warning";

  /**
   * Icon for a wireframe polygon.
   */
  public static final String WIREFRAME_ICON = "wireframe";

  /**
   * Icon to convey elements having to do with settings and options.
   */
  public static final String WRENCH_ICON = "wrench";

  /**
   * Icon to convey zooming (such as in a map).
   */
  public static final String ZOOM_ICON = "zoom";


}
