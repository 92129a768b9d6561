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

/**
 * Factory that creates {@link ILcdIcon ILcdIcons} for given identifiers. Alternatively, the factory can create
 * icons starting from a serialized representation of the icon. The serialized representation follows
 * this pattern: identifier?size={size}. Currently only the <code>size</code> parameter is supported.
 * <p>
 * Some characters cannot appear in the identifier string.
 * These are: &amp;, =, ;, ?, <code> % </code>
 * <p>
 * A theme can provide an animated icon for an identifier. Otherwise the icon is looked up in the theme's
 * image paths in the following order of sizes:</p>
 * <ol>
 * <li>the requested size</li>
 * <li>larger sizes</li>
 * <li>smaller sizes</li>
 * </ol>
 * <p>followed by the paths of the fallback theme. A found image is scaled to the requested size.
 * If no image is found, the identifier itself is tried as image path, and otherwise an empty icon of the
 * requested size is returned.</p>
 */
public final class TLcdIconFactory {

  /* Supported size values for icons. Default is SIZE_16 */
  public enum Size {
    SIZE_16(16),
    SIZE_24(24),
    SIZE_32(32);

    private final int pixelSize;

    Size(int aSize) {
      this.pixelSize = aSize;
    }

    /**
     * The size in pixels.
     *
     * @return the size in pixels
     */
    public final int getSize() {
      return pixelSize;
    }

  }

  /**
   * The encoded form parsed by create(String) splits on ?, & and =, so an identifier holding one
   * of these would be cut apart.
   */
  static final String[] UNSUPPORTED_CHARACTERS = new String[]{"&", "=", ";", "?", "%"};

  public static final class Theme {

    /* The default theme uses one of 3 supported sizes in the images/icons directory */
    public static final Theme DEFAULT_THEME = new Theme(
        null, "images/icons/{0}_{1}.{2}", new BusyIconFactory());

    // Files from the images/icons directory are used as fallback if icons are missing from the white theme
    /* The white theme uses one of 3 supported sizes in the images/white_theme/icons directory, with fallback to the
    default theme */
    public static final Theme WHITE_THEME = new Theme(
        DEFAULT_THEME, "images/white_theme/icons/{0}_{1}.{2}", null);

    private static final String[] SUPPORTED_EXTENSIONS = new String[]{"png"};

    // Theme to hold icons that this theme does not provide.
    private final Theme fallbackTheme;

    // used to map an {0}, {1} and {2} argument to the proper image path
    private final MessageFormat imageFormat;

    private final AnimatedIconProvider animatedIconProvider;

    private Theme(Theme aFallbackTheme, String aImageFormatPattern, AnimatedIconProvider aAnimatedIconProvider) {
      fallbackTheme = aFallbackTheme;
      // A fixed locale keeps the formatting of the size number independent of the default locale.
      imageFormat = new MessageFormat(aImageFormatPattern, Locale.US);
      animatedIconProvider = aAnimatedIconProvider;
    }

    /**
     * A theme with a provider always answers with that provider, even when it returns null. The
     * fallback theme is asked only when this theme has no provider, as for WHITE_THEME.
     */
    ILcdIcon getAnimatedIcon(String aIconIdentifier, Size aSize) {
      if (animatedIconProvider != null) {
        return animatedIconProvider.getAnimatedIcon(aIconIdentifier, aSize);
      } else if (fallbackTheme != null) {
        return fallbackTheme.getAnimatedIcon(aIconIdentifier, aSize);
      } else {
        return null;
      }
    }

    /**
     * Returns possible paths to an icon that match the requested size and can be found in this theme, and that
     * this theme's fallback theme can provide.
     */
    List<String> getIconPaths(String aIconIdentifier, Size aSize) {
      List<String> paths = new ArrayList<>();
      // candidate icon sets to use
      List<Size> sizes = getCandidateSizes(aSize);
      // candidate icon formats to use
      for (Size size : sizes) {
        for (String supportedExtension : SUPPORTED_EXTENSIONS) {
          // For DEFAULT_THEME, "layer" and SIZE_24, this yields images/icons/layer_24.png, then
          // _32 and then _16. For WHITE_THEME, its own paths come before the default theme's.
          paths.add(imageFormat.format(new Object[]{aIconIdentifier, size.getSize(), supportedExtension}));
        }
      }
      // add paths of the fallback theme
      if (fallbackTheme != null) {
        paths.addAll(fallbackTheme.getIconPaths(aIconIdentifier, aSize));
      }
      return paths;
    }

    /**
     * Get all sizes in the following order, depending on the requested size:
     * <p>
     * - input size
     * - larger sizes
     * - smaller sizes
     */
    static List<Size> getCandidateSizes(Size aSize) {
      // For SIZE_24 this gives [24, 32, 16]. For SIZE_16 it gives [16, 24, 32], and for SIZE_32 it
      // gives [32, 24, 16].
      List<Size> sizes = new ArrayList<>();
      sizes.add(aSize);
      // Relies on the Size constants being declared in ascending pixel order.
      for (Size size : Size.values()) {
        if (size.getSize() > aSize.getSize()) {
          sizes.add(size);
        }
      }
      // Walking backwards puts the nearest smaller size first.
      for (int i = Size.values().length - 1; i >= 0; i--) {
        Size size = Size.values()[i];
        if (size.getSize() < aSize.getSize()) {
          sizes.add(size);
        }
      }
      return sizes;
    }
  }

  interface AnimatedIconProvider {

    ILcdIcon getAnimatedIcon(String aIconIdentifier, Size aSize);

  }

  /**
   * Every icon returned by the factory is wrapped in this class, so equality of results depends on
   * the delegate's equals. Clones copy the delegate too.
   */
  static final class DelegatingIcon implements ILcdIcon {

    private ILcdIcon fDelegate;

    private DelegatingIcon(ILcdIcon aDelegate) {
      fDelegate = aDelegate;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      fDelegate.paintIcon(c, g, x, y);
    }

    @Override
    public int getIconWidth() {
      return fDelegate.getIconWidth();
    }

    @Override
    public int getIconHeight() {
      return fDelegate.getIconHeight();
    }

    @Override
    public Object clone() {
      try {
        DelegatingIcon clone = (DelegatingIcon) super.clone();
        clone.fDelegate = (ILcdIcon) fDelegate.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) {
        return true;
      }
      if (aO == null || getClass() != aO.getClass()) {
        return false;
      }

      DelegatingIcon that = (DelegatingIcon) aO;

      return fDelegate.equals(that.fDelegate);
    }

    @Override
    public int hashCode() {
      return fDelegate.hashCode();
    }
  }

  private static final TLcdIconFactory INSTANCE = new TLcdIconFactory();
  private final TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private final Object lock = new Object();

  private Theme theme;
  private Size size;

  private TLcdIconFactory() {
    theme = Theme.DEFAULT_THEME;
    size = Size.SIZE_16;
  }

  /**
   * Convenience method that returns the current theme used by this icon factory.
   *
   * @return the active theme
   */
  private Theme getCurrentTheme() {
    synchronized (lock) {
      return theme;
    }
  }

  /**
   * Convenience method that returns the current size used by this icon factory.
   *
   * @return the active size
   */
  private Size getCurrentSize() {
    synchronized (lock) {
      return size;
    }
  }

  /**
   * Creates an icon using the given theme and size.
   *
   * @param aIconIdentifier identifies the icon that is returned
   * @param aTheme          the theme used to look for the icon
   * @param aSize           the size of the icon
   *
   * @return the icon
   */
  private ILcdIcon createIcon(String aIconIdentifier, Theme aTheme, Size aSize) {
    // The whole lookup runs under the lock, so concurrent icon creations run one at a time.
    synchronized (lock) {
      checkIdentifier(aIconIdentifier);
      ILcdIcon iconFromPath = null;
      // An animated icon takes precedence over image files and is returned without scaling.
      ILcdIcon animatedIcon = aTheme.getAnimatedIcon(aIconIdentifier, aSize);
      if (animatedIcon != null) {
        return wrapIcon(animatedIcon);
      } else {
        List<String> iconPaths = aTheme.getIconPaths(aIconIdentifier, aSize);
        for (String iconPath : iconPaths) {
          iconFromPath = loadImageIcon(iconPath);
          if (iconFromPath != null) {
            // The first candidate path that loads wins, and its image is scaled to the requested
            // size.
            return wrapIcon(scaleIcon(iconFromPath, aSize));
          }
        }
        // The identifier itself is tried as a path last. An image found this way keeps its own
        // size.
        iconFromPath = loadImageIcon(aIconIdentifier);
        if (iconFromPath != null) {
          return wrapIcon(iconFromPath);
        }
        // Unable to load the icon. Create an empty one.
        return wrapIcon(scaleIcon(new TLcdImageIcon(), aSize));
      }
    }
  }

  private ILcdIcon loadImageIcon(String aPath) {
    // The stream is opened only to check that the path can be read, and it is closed before the
    // image is used. Any exception, including a missing resource, yields null.
    try (InputStream inputStream = inputStreamFactory.createInputStream(aPath)) {
      TLcdImageIcon imageIcon = new TLcdImageIcon(aPath);
      int width = imageIcon.getIconWidth();
      int height = imageIcon.getIconHeight();
      // An image without a positive width and height counts as not loaded, so the search moves on
      // to the next path.
      return width > 0 && height > 0  ? imageIcon : null;
    } catch (Exception e) {
      return null;
    }
  }

  private ILcdIcon scaleIcon(ILcdIcon aIcon, Size aDesiredSize) {
    int pixelSize = aDesiredSize.getSize();
    // Only an exactly matching square image is returned as is. Anything else is resized to a
    // square, so a 32x32 image requested at SIZE_16 is drawn at 16x16.
    if (aIcon.getIconWidth() == pixelSize && aIcon.getIconHeight() == pixelSize) {
      return aIcon;
    } else {
      return new TLcdResizeableIcon(aIcon, pixelSize, pixelSize);
    }
  }

  private void checkIdentifier(String aIconIdentifier) throws IllegalArgumentException {
    for (String unsupportedCharacter : UNSUPPORTED_CHARACTERS) {
      if (aIconIdentifier.contains(unsupportedCharacter)) {
        throw new IllegalArgumentException("The icon identifier [" + aIconIdentifier +
                                           "] contains the unsupported character [" + unsupportedCharacter + "]. The " +
                                           "following characters are not supported: " + Arrays.toString(UNSUPPORTED_CHARACTERS));
      }
    }
  }

  private ILcdIcon wrapIcon(ILcdIcon aIcon) {
    return new DelegatingIcon(aIcon);
  }

  /**
   * Convenience method that returns the default theme.
   *
   * @return the default theme
   */
  public static Theme getDefaultTheme() {
    return INSTANCE.getCurrentTheme();
  }

  /**
   * Convenience method that returns the default size.
   *
   * @return the default size
   */
  public static Size getDefaultSize() {
    return INSTANCE.getCurrentSize();
  }

  /**
   * Creates an icon for an encoded icon identifier. Supported format: [icon_name]?size=[size] where [icon_name]
   * corresponds to the name of the icon without PNG and [size] to the size of the icon (1 of the values from
   * {@link Size}). When no size is given, the default size is used.
   *
   * @param aEncodedIconIdentifier the encoded icon name
   *
   * @return an {@code ILcdIcon} for the icon name using the default theme
   *
   * @throws IllegalArgumentException when size is unparseable, or when an unsupported character appears in the
   *                                  identifier
   */
  public static ILcdIcon create(String aEncodedIconIdentifier) throws IllegalArgumentException {
    // "layer?size=size_32" splits into "layer" and "size=size_32". "layer?" splits into just
    // "layer?", because split drops trailing empty strings.
    String[] parts = aEncodedIconIdentifier.split("\\?");
    // Since we only support a size parameter, "?size=" should appear at most once. Otherwise return default create method
    if (parts.length != 2) {
      return create(aEncodedIconIdentifier, getDefaultTheme(), getDefaultSize());
    } else {
      // String identifier is first element
      String iconIdentifier = parts[0];
      // Determine scale
      Map<String, String> queryParameters = parseQueryParameters(parts[1]);
      Size size;
      if (queryParameters.containsKey("size")) {
        // The value must name an enum constant, such as "size_32". A bare number like "32" makes
        // valueOf throw IllegalArgumentException.
        size = Size.valueOf(queryParameters.get("size").toUpperCase(Locale.US));
      } else {
        size = getDefaultSize();
      }
      return create(iconIdentifier, getDefaultTheme(), size);
    }
  }

  private static Map<String, String> parseQueryParameters(String queryParameters) {
    Map<String, String> result = new HashMap<>();
    String[] keyValuePairs = queryParameters.split("&");
    for (String keyValuePair : keyValuePairs) {
      // A pair without exactly one '=' is ignored, so "size=" falls back to the default size. For
      // a repeated key, the last value wins.
      String[] parts = keyValuePair.split("=");
      if (parts.length == 2) {
        result.put(parts[0], parts[1]);
      }
    }
    return result;
  }

  /**
   * Creates an icon with the given theme and the given size.
   *
   * @param aIconIdentifier identifies the icon that is returned
   * @param aTheme          the theme used to look for the icon
   * @param aSize           the size of the icon
   *
   * @return the icon
   *
   * @see #getDefaultSize()
   * @see #getDefaultTheme()
   */
  public static ILcdIcon create(String aIconIdentifier, Theme aTheme, Size aSize) {
    return INSTANCE.createIcon(aIconIdentifier, aTheme, aSize);
  }
}
