/*
 * Builds the map-centric app through MapCentricAppFactory, with a command line that puts the
 * default files ahead of the user's options, then activates it.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric;

/**
 * Starts the map-centric front end: the desktop program with the front end's own add-on list and
 * configuration file, and shows it. The command line options <code>-addons</code> and
 * <code>-properties</code> name other files; the other options are those of
 * {@link com.luciad.lucy.TLcyMain}.
 */
public class MapCentricFrontendMainBase {

  /**
   * @param aArgs              the command line
   * @param aDefaultAddOnsFile the add-on list, unless the command line names one
   * @param aDefaultConfigFile the configuration file, unless the command line names one
   */
  public MapCentricFrontendMainBase(String[] aArgs, String aDefaultAddOnsFile, String aDefaultConfigFile) {
    MapCentricApp app;
    try {
      app = new MapCentricAppFactory(createArguments(aArgs, aDefaultAddOnsFile, aDefaultConfigFile)).call();
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    // The app is activated only after the factory call has returned it.
    app.setActive(true);
  }

  /**
   * Returns the command line that names the default files first, so that the options of the given
   * command line, which the parser reads later, take their place.
   */
  static String[] createArguments(String[] aArgs, String aDefaultAddOnsFile, String aDefaultConfigFile) {
    // Example: for the command line -properties my.cfg, the result is -addons, the default add-on
    // list, -properties, the default configuration, -properties, my.cfg.
    String[] defaults = {"-addons", aDefaultAddOnsFile, "-properties", aDefaultConfigFile};
    String[] arguments = new String[defaults.length + aArgs.length];
    System.arraycopy(defaults, 0, arguments, 0, defaults.length);
    System.arraycopy(aArgs, 0, arguments, defaults.length, aArgs.length);
    return arguments;
  }
}
