/*
 * Reads a list of connection sources from a file, one per line, and registers each one with the
 * shared ConnectionManager as a default connection of a given type. The deprecated method instead
 * copies a string array from properties into the manager as non-default connections, then empties
 * that array.
 */
package com.luciad.internal.lucy.addons.connectionmanager;

import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public final class PredefinedConnectionLoader {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ConnectionManager.class);

  private PredefinedConnectionLoader() {
  }

  //Static utility methods
  public static void loadFromFile(String aFilePath, String aConnectionTypeIdentifier, ILcyLucyEnv aLucyEnv) {
    // getInstance creates and registers the manager on first use, and that construction also loads
    // the stored connections.
    ConnectionManager connectionManager = ConnectionManager.getInstance(aLucyEnv);
    // A set drops duplicate lines so each source is added once; additions then follow the set's
    // iteration order, not the file order.
    Set<String> result = new HashSet<String>();
    try {
      TLcdIOUtil ioUtil = new TLcdIOUtil();
      ioUtil.setSourceName(aFilePath);

      try (BufferedReader reader = new BufferedReader(new InputStreamReader(ioUtil.retrieveInputStream()))) {
        String line;
        while ((line = reader.readLine()) != null) {
          // Tabs are delimiters and are not returned, so only a line with exactly one tab-free
          // token is used. For example, "a\tb" gives two tokens and is skipped, "\turl\t" yields
          // "url", and a blank line gives zero tokens.
          StringTokenizer tokenizer = new StringTokenizer(line, "\t", false);
          if (tokenizer.countTokens() == 1) {
            String url = (String) tokenizer.nextElement();
            if (!url.isEmpty()) {
              result.add(url);
            }
          }
        }
      }

    } catch (FileNotFoundException e) {
      // Nothing has been added yet at this point, so a failure while reading adds none of the
      // lines already read.
      LOGGER.debug("File with predefined URL's not found [" + aFilePath + "]", e);
      return;
    } catch (IOException e) {
      LOGGER.debug("Failed reading predefined URLs!", e);
      return;
    }

    for (String s : result) {
      // Passing true for default makes create set the access time to 0. addConnections merges this
      // with any existing entry for the same source and saves preferences once per call.
      connectionManager.addConnections(ConnectionContainer.create(s, aConnectionTypeIdentifier, true, ConnectionContainer.FavoriteState.UNKNOWN));
    }
  }

  /**
   * Migrates old lucy connections to the {@link ConnectionManager}
   *
   * @param aLucyEnv              the lucy env
   * @param aProperties           the properties
   * @param aKey                  the key to use
   * @param aConnectionIdentifier the type to use
   */
  @Deprecated
  public static void migrateFromProperties(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aKey, String aConnectionIdentifier) {
    // A missing key yields an empty array, so nothing is migrated.
    String[] oldConnections = aProperties.getStringArray(aKey, new String[0]);
    ConnectionManager connectionManager = ConnectionManager.getInstance(aLucyEnv);
    for (String oldConnection : oldConnections) {
      connectionManager.addConnections(ConnectionContainer.create(oldConnection, aConnectionIdentifier, false, ConnectionContainer.FavoriteState.UNKNOWN));
    }
    // Emptying the array after migration keeps a later call from adding the same entries again.
    aProperties.putStringArray(aKey, new String[0]);
  }
}
