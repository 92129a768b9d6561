package com.luciad.internal.geosym;

import com.luciad.gui.TLcdVectorIcon;
import com.luciad.io.TLcdIOUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

class GeoSymIconCache {

  public static final TLcdVectorIcon EMPTY_ICON = new TLcdVectorIcon();
  private static final String ROOT_DIR = "GeoSym/";//root inside jar for loading files
  private static final String FALLBACK_DIR = "ims/";//fallback inside jar for loading IMS files
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GeoSymIconCache.class.getName());

  /**
   * Failed loads are cached as EMPTY_ICON too, so a missing file is looked up only once per symbol
   * id.
   */
  private Hashtable iconCache;
  private TLcdIOUtil fIOUtil;

  // path prefix for the symbols
  private String symbolPathPrefix = null;

  private String fileSuffix = ".ims";

  public GeoSymIconCache() {
    // initialize the icon cache
    iconCache = new Hashtable();//maps symbol id = key to TLcdVectorIcon, symbol id => TLcdVectorIcon
    fIOUtil = new TLcdIOUtil();
  }

  public void setPathPrefix(String aPrefix) {
    symbolPathPrefix = aPrefix;
  }

  void setFileSuffix(String aSuffix) {
    fileSuffix = aSuffix;
  }

  /**
   * Retrieves the IMS vector icon associated with given symbol ID.
   *
   * @param aSymbolId the ID of the symbol for which to load the IMS vector icon
   * @return the icon for the given symbol ID, or <code>EMPTY_ICON</code> if the icon could not be loaded
   */
  synchronized TLcdVectorIcon getIcon(String aSymbolId) {
    TLcdVectorIcon icon = (TLcdVectorIcon) iconCache.get(aSymbolId);
    if (icon == null) {
      String fullFileName;
      if (symbolPathPrefix != null) {
        // The prefix is concatenated directly, so it needs its own trailing separator. For
        // example, "sym/" + "1234" + ".ims" gives "sym/1234.ims".
        fullFileName = symbolPathPrefix + aSymbolId + fileSuffix;
      } else {
        fullFileName = ROOT_DIR + aSymbolId + fileSuffix;
      }
      try {
        icon = loadIcon(fullFileName);
      } catch (IOException aException) {
        sLogger.warn("Problem while loading icon: " + aException.getMessage() + ". Using default location as fallback.");
        // The fallback ignores any custom prefix and looks under ims/ with the same suffix.
        fullFileName = FALLBACK_DIR + aSymbolId + fileSuffix;
        try {
          icon = loadIcon(fullFileName);
        } catch (IOException aException2) {
          sLogger.warn("Failed to load icon: " + aException2.getMessage());
          icon = EMPTY_ICON;
        }
      }

      iconCache.put(aSymbolId, icon);
    }
    return icon;
  }

  /*
   * Returns a vector icon for the given file name.
   *
   * @param aFullFileName the file name of the vector icon
   * @return a vector icon for the given file
   * @throws IOException if the vector icon could not be read
   */
  private TLcdVectorIcon loadIcon(String aFullFileName) throws IOException {
    fIOUtil.setSourceName(aFullFileName);
    // The stream is opened only to prove the file can be found. It is closed at once, and the icon
    // reads the file again by name at 11 by 11.
    InputStream is = fIOUtil.retrieveInputStream();
    is.close();
    return new TLcdVectorIcon(aFullFileName, 11, 11);
  }

}
