package com.luciad.internal.lucy.addons.drawing.sld;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Encapsulates a configuration file in which image files
 * representing icons are listed. These icons are loaded when constructing
 * the instance of this class, and a parameter can - optionally - be
 * associated with each icon.<p>
 *
 * <p>The path per icon is optionally followed by a <code>;</code> and
 * such a parameter. Lines starting with <code>#</code> are skipped.</p>
 */
public class IconLibrary {
  /** The logger of this class. */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(IconLibrary.class.getName());

  /** The array of icons that are loaded on construction. */
  private ILcdIcon[] icons = null;

  /** The names of the loaded icon files.*/
  private String[] iconFileNames;

  /** Mapping from icon file name to image icon object. */
  private final Map<String, ILcdIcon> iconsByName = new HashMap<String, ILcdIcon>();

  /** Mapping from image icon object to assigned icon option. */
  private final Map<ILcdIcon, String> fileNamesByIcon = new HashMap<ILcdIcon, String>();

  /** Array of icon options for each icon. */
  private String[] iconOptions;

  /**
   * Reads one entry per line. Lines starting with "#" are skipped. Each entry is opened and closed
   * just to check that it can be read. Unreadable entries are logged and left out, so indexes
   * count only readable entries.
   */
  public IconLibrary(String aConfigFileName) {
    TLcdInputStreamFactory isFactory = new TLcdInputStreamFactory();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(isFactory.createInputStream(aConfigFileName)));
      String line = reader.readLine();
      List<String> icon_file_names = new ArrayList<String>();
      while(line != null) {
        // Only load the icon if we can open the stream.
        try {
          // It's possible an additional parameter was added and we should strip that off.
          if (!line.startsWith("#")){
            // Only the path before ";" is checked, but the whole line, option included, is kept
            // for loadIcons.
            isFactory.createInputStream(line.split(";")[0]).close();
            icon_file_names.add(line);
          }
        } catch (IOException ex) {
          sLogger.error("plugInto: could not find iconFileName[" + line + "]");
        }
        line = reader.readLine();
      }

      loadIcons(icon_file_names.toArray(new String[icon_file_names.size()]));
    } catch (IOException ex) {
      sLogger.error("plugInto: failed to read icons file [" + aConfigFileName + "] with exception:");
      sLogger.error(ex.getMessage(), ex);
      // If the config file cannot be read, the file name list is empty and icons stays null, so
      // getIconCount returns 0.
      iconFileNames = new String[0];
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ex) {
          // Not much we can do about this...
        }
      }
    }
  }

  /**
   * Unlike the config constructor, these entries are loaded without checking that they can be
   * opened.
   */
  public IconLibrary(String[] aImageIconFileNames) {
    loadIcons(aImageIconFileNames);
  }

  public String getIconFileName(int aIndex) {
    return iconFileNames[aIndex];
  }

  /**
   * Loads the icons of the given entries, each an icon file location,
   * optionally followed by a <code>;</code> and a parameter.
   *
   * @param aImageIconFileNames the file name of the icon as well as the parameter
   */
  private void loadIcons(String... aImageIconFileNames) {
    // The three arrays are rebuilt together and share the same index.
    iconFileNames = new String[aImageIconFileNames.length];
    icons = new ILcdIcon[aImageIconFileNames.length];
    iconOptions = new String[aImageIconFileNames.length];

    for (int i = 0; i < aImageIconFileNames.length; i++) {
      String imageIconFileName = aImageIconFileNames[i];
      // An option is kept only with exactly one ";". For example "a.png;x" gives option "x", while
      // "a.png;x;y" gives no option.
      String[] parts = imageIconFileName.split(";");
      iconFileNames[i] = parts[0];
      icons[i] = new TLcdImageIcon(parts[0]);
      if (parts.length == 2) {
        fileNamesByIcon.put(icons[i], parts[1]);
        iconOptions[i] = parts[1];
      } else {
        fileNamesByIcon.put(icons[i], null);
        iconOptions[i] = null;
      }
      // With duplicate file names, the later icon replaces the earlier one in this map.
      iconsByName.put(parts[0], icons[i]);
    }
  }

  public int getIconCount() {
    // Returns 0 when icons was never loaded.
    return icons == null ? 0 : icons.length;
  }

  public ILcdIcon getIcon(int aIndex) {
    return icons[aIndex];
  }

  /**
   * Returns the option associated with the icon at the given index
   * in the <code>IconLibrary</code>.
   *
   * @return the associated option for the icon, or <code>null</code> if none was given
   */
  public String getIconOption(int aIndex){
    return iconOptions[aIndex];
    }
}
