/*
 * Picks the image folder for the navigation controls from an icon theme and an icon size. The
 * theme chooses the base folder and the size chooses the small or large sub-folder. The
 * no-argument method fills in the icon factory's defaults.
 */
package com.luciad.internal.view.gxy.swing.navigationControls;

import com.luciad.gui.TLcdIconFactory;

/**
 * Gives the folders of the navigation control images (the compass, pan and zoom images are in the
 * "compass/", "compasspan/", "pan/" and "zoom/" sub-folders) for an icon theme and size.
 */
public final class TLinNavigationControlsUtil {

  private static final String DEFAULT_FOLDER = "images/gui/navigationcontrols/";
  private static final String WHITE_THEME_FOLDER = "images/white_theme/gui/navigationcontrols/";

  private TLinNavigationControlsUtil() {
  }

  /**
   * @return the image folder for the default theme and the default icon size
   */
  public static String getDefaultImagePath() {
    return getDefaultImagePath(TLcdIconFactory.getDefaultTheme(), TLcdIconFactory.getDefaultSize());
  }

  /**
   * @param aTheme the icon theme
   * @param aSize  the icon size: 16 and smaller give the small images, larger sizes the large ones
   * @return the image folder, ending with a separator
   */
  public static String getDefaultImagePath(TLcdIconFactory.Theme aTheme, TLcdIconFactory.Size aSize) {
    // Every theme other than the white one falls back to the default folder.
    String folder = aTheme == TLcdIconFactory.Theme.WHITE_THEME ? WHITE_THEME_FOLDER : DEFAULT_FOLDER;
    // The size test includes 16: a size whose getSize() is 16 gives "small/", and one of 24 gives
    // "large/", so the white theme at 24 yields WHITE_THEME_FOLDER + "large/".
    return folder + (aSize.getSize() <= 16 ? "small/" : "large/");
  }
}
