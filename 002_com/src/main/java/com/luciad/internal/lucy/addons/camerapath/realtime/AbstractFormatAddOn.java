package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.format.realtime.AbstractRealtimeFormat;
import com.luciad.internal.lucy.format.realtime.FormatPlugin;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatWrapper;

/**
 * This class will serve as a base class for add-ons that plug in a format.
 * It will deal with the plug-in/unplug life cycle of the format, so subclasses
 * only need to define how the format is created.
 */
abstract class AbstractFormatAddOn extends ALcyPreferencesAddOn {
  private FormatPlugin formatPlugin;
  private AbstractRealtimeFormat format;

  /**
   * Instantiates this ALcyPreferencesAddOn with given name prefixes used for lookup.
   * @param aLongPrefix a prefix used for preferences lookup
   * @param aShortPrefix a prefix used for preferences lookup
   */
  AbstractFormatAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  public ALcyFormat getFormat() {
    return format;
  }

  /**
   * super.plugInto runs first so that a subclass's createFormat can use the environment and
   * preferences it sets up.
   */
  @Override
  public void plugInto(ILcyLucyEnv aEnv) {
    super.plugInto(aEnv);

    format = createFormat();

    // When createFormat returns null, no plugin is created and nothing is plugged in.
    if (format != null) {
      formatPlugin = createFormatPlugin(format);
      formatPlugin.plugInto(aEnv);
    }
  }

  /**
   * formatPlugin keeps its old reference after unplugging, while format is cleared, so getFormat
   * returns null from here on.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aEnv) {
    super.unplugFrom(aEnv);

    if (formatPlugin != null) {
      formatPlugin.unplugFrom(aEnv);
    }

    format = null;
  }

  /**
   * Creates the format that is plugged into the application in the {@link #plugInto(ILcyLucyEnv)} method.
   * The result can be null, in which case no format is plugged in.
   *
   * @return The format that needs to be plugged in into the application.
   */
  abstract AbstractRealtimeFormat createFormat();

  /**
   * Creates the FormatPlugin instance that will be plugged into the {@link ILcyLucyEnv} instance.
   *
   * @param aFormat The format to be plugged in.
   *
   * @return the {@link FormatPlugin} for the given format.
   */
  FormatPlugin createFormatPlugin(AbstractRealtimeFormat aFormat) {
    // Wraps the format without sharing models; the two false flags and null are passed on to
    // SharedModelsFormatWrapper.create as they stand.
    return new FormatPlugin(
        new FormatWrapper(
            SharedModelsFormatWrapper.create(aFormat, false, false, null)),
        aFormat);
  }

}
