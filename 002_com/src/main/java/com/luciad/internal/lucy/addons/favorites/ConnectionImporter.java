package com.luciad.internal.lucy.addons.favorites;

import com.luciad.io.j;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Utility class for moving the connections from another location into the connection manager.
 */
public final class ConnectionImporter {
  /**
   * LOGGER is used for logging.
   */
  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ConnectionManager.class);

  /**
   * Static methods only, so instances are not created.
   */
  private ConnectionImporter() {
  }

  /**
   * Reads URLs from a file and adds them to the connection manager as default connections of the given type.
   *
   * @param aFile           the filename containing URLs (one per line)
   * @param aConnectionType String indicating the connection type, this is a user defined String, the
   *                        ConnectionManager will not check the validity.
   */
  public static void importFromFile(String aFile, String aConnectionType, ILcyLucyEnv aLucyContext) {
    ConnectionManager connManager = ConnectionManager.getInstance(aLucyContext);
    // The set drops duplicate lines but not their order, so connections are added in no fixed
    // order.
    Set<String> listOfURLs = new HashSet<String>();
    try {
      j source = new j();
      source.setSourceName(aFile);

      try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(source.fqh()))) {
        String line;
        while ((line = bufferedReader.readLine()) != null) {
          //make sure there are no tabs in the string
          StringTokenizer stringTokenizer = new StringTokenizer(line, "\t", false);
          // Tab-separated fields are discarded. Leading or trailing tabs are tolerated because
          // empty tokens are not counted. Example: "\tabc\t" gives "abc", while "abc\tdef" and an
          // empty line give nothing. Spaces are kept.
          if (stringTokenizer.countTokens() == 1) {
            //add the first and only token to the List
            String url = (String) stringTokenizer.nextElement();
            if (!url.isEmpty()) {
              listOfURLs.add(url);
            }
          }
        }
      }

    } catch (FileNotFoundException fexc) {
      // A missing or unreadable file is logged at debug level only. On a read error midway, lines
      // already read are discarded as well.
      LOGGER.debug("File with predefined URL's not found [" + aFile + "]", fexc);
      return;
    } catch (IOException exc) {
      LOGGER.debug("Failed reading predefined URLs!", exc);
      return;
    }

    // Each URL becomes a default with timestamp 0 and is saved by its own call. An existing entry
    // keeps its type only if aConnectionType is unknown, and it keeps its favorite state.
    for (String source : listOfURLs) {
      connManager.addConnections(Connection.create(source, aConnectionType, true, FavoriteState.UNKNOWN));
    }
  }

  /**
   * Moves the connections stored under the given key in the preferences into the ConnectionManager, and clears them from the preferences.
   *
   * @param aLucyContext    the environment in which the ConnectionManager will be created, if it does not exist yet.
   * @param aPreferences    object presenting the preferences where the connections are stored.
   * @param aKey            String key in the preferences, the connections for this key are picked up.
   * @param aConnectionType String indicating the connection type, this is a user defined String, the
   *                        ConnectionManager will not check the validity.
   */
  @Deprecated
  public static void importFromPreferences(ILcyLucyEnv aLucyContext, ALcyProperties aPreferences, String aKey, String aConnectionType) {
    // Missing key gives an empty array, so nothing is added.
    String[] sources = aPreferences.getStringArray(aKey, new String[]{});

    ConnectionManager manager = ConnectionManager.getInstance(aLucyContext);

    for (String source : sources) {
      manager.addConnections(Connection.create(source, aConnectionType, false, FavoriteState.UNKNOWN));
    }

    // Cleared only after every source was added, so an exception during adding leaves the stored
    // sources in place.
    aPreferences.putStringArray(aKey, new String[]{});
  }
}
