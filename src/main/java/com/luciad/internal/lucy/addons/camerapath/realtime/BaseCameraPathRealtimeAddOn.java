/*
 * Connects a realtime format to the add-on lifecycle. plugInto lets the preferences add-on plug in
 * first and then asks the subclass for a format through createFormat. It wraps that format in a
 * RealtimeFormatPlugin backed by a TLcyFormatTool and plugs that plugin in. unplugFrom reverses
 * these steps, and getFormat returns null before plugging, after unplugging, or when createFormat
 * returns null.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.format.realtime.AbstractRealtimeFormat;
import com.luciad.internal.lucy.format.realtime.RealtimeFormatPlugin;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;

abstract class BaseCameraPathRealtimeAddOn extends ALcyPreferencesAddOn {

  private AbstractRealtimeFormat realtimeFormat;
  private RealtimeFormatPlugin formatWrapper;

  BaseCameraPathRealtimeAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  abstract AbstractRealtimeFormat createFormat();

  public ALcyFormat getFormat() {
    return realtimeFormat;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Allow super to plug.
    super.plugInto(aLucyEnv);

    // createFormat runs after super.plugInto, so the subclass can rely on the environment and the
    // preferences that the superclass set up.
    realtimeFormat = createFormat();
    // A subclass may return null, in which case no format plugin is registered.
    if (realtimeFormat != null) {
      formatWrapper = createFormatWrapper(realtimeFormat);
      formatWrapper.plugInto(aLucyEnv);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Allow super to unplug.
    super.unplugFrom(aLucyEnv);

    // Unplug the format wrapper
    if (formatWrapper != null) {
      formatWrapper.unplugFrom(aLucyEnv);
    }
    // Release the format
    realtimeFormat = null;
  }

  RealtimeFormatPlugin createFormatWrapper(AbstractRealtimeFormat aFormat) {
    // The format is wrapped through TLinInternalFormatTool with both flags off and no extra
    // argument, and the plugin receives both that wrapped tool and the raw format.
    return new RealtimeFormatPlugin(new TLcyFormatTool(TLinInternalFormatTool.createFormatWrapper(aFormat, false, false, null)),
                                    aFormat);
  }
}
