package selveria.cfmu.map.settings;

import com.luciad.gui.TLcdColor;
import com.luciad.io.TLcdIOUtil;

import selveria.cfmu.chmi.util.GroupProperties;
import selveria.cfmu.map.util.Logger;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class gathering information on the configuration. Note that this class is a
 * mix of Facade and Singleton.
 *
 */
public class CHMIProperties extends GroupProperties {

  private static final long serialVersionUID = 4151339350905282802L;

  private static final Logger LOG = new Logger(CHMIProperties.class);

  /**
   * Flag indicating whether tracing is "on" or "off".
   */
  static boolean traceOn = false;

  /**
   * Default name of the source from which to load the configuration if it
   * hasn't been set before.
   */
  private static String defaultSourceName =
          "selveria/cfmu/map/resources/properties.txt";

  /**
   * Shared instance.
   */
  private static CHMIProperties sharedInstance = null;

  /**
   * Gets the Shared instance with the configuration properties from the
   * specified source.
   *
   * @param aSourceName name of the source containing the configuration
   * @return the instance which holds the parsed configuration
   */
  private static CHMIProperties getSharedInstance(String aSourceName)
  {
    // Loads a new set and replaces the shared instance only when loading succeeds; on IOException
    // the previous instance, possibly null, is kept.
    try
    {
      TLcdIOUtil ioUtil = new TLcdIOUtil();
      ioUtil.setSourceName(aSourceName);
      InputStream inputStream = ioUtil.retrieveInputStream();

      CHMIProperties properties = new CHMIProperties();
      // Load the properties
      properties.load(inputStream);
      sharedInstance = properties;
    }
    catch (IOException ex) {
      // The failure is only logged at debug level, so callers may get null with no visible error.
      LOG.debug("" + ex);
    }
    return sharedInstance;
  }

  /**
   * The Shared instance with the configuration properties.
   */
  public static CHMIProperties getSharedInstance() {
    // Not synchronized, so concurrent first calls may each load the file and the last one wins.
    // After a failed load every call retries.
    if (sharedInstance == null) {
      return getSharedInstance(defaultSourceName);
    }
    return sharedInstance;
  }

  public Color getPropertyAsColor(String aKey) {
    String colorString = getProperty(aKey);
    // Falls back to TLcdColor.FG_DEFAULT when the key is missing or cannot be parsed.
    return TLcdColor.parseColor(colorString, TLcdColor.FG_DEFAULT);
  }

}
