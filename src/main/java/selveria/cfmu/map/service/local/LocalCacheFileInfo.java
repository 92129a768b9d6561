/*
 * Reads the local cache file name once, when the class loads, from the
 * selveria.cfmu.map.localcachefilename property and exposes it through static methods.
 */
package selveria.cfmu.map.service.local;

import selveria.cfmu.chmi.util.ConfigReader;
import selveria.cfmu.map.util.Logger;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * The name of the "local" cache file to use, read from the configuration.
 */
public class LocalCacheFileInfo {

  private static final Logger LOG = new Logger(LocalCacheFileInfo.class);

  private static String localCacheFileName;


  static {
	// Both failures are only logged and leave the name null, so callers should check
	// isHardcodedFileDefined before relying on getName.
	try {
	  localCacheFileName = ConfigReader.readConfig().getStringProperty(
			  "selveria.cfmu.map.localcachefilename");

	} catch (IOException e) {
	  LOG.fail("Could not read the chmi.properties file.");
	} catch (NoSuchElementException e) {
	  LOG.debug("Could not read the local cache file name.");
	}
  }


  public static String getName() {
	return localCacheFileName;
  }


  public static boolean isHardcodedFileDefined() {
	// An empty name counts as undefined, just like null.
	return localCacheFileName != null && localCacheFileName.length() > 0;
  }

}
