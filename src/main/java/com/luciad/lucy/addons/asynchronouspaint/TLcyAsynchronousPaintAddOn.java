/*
 * Add-on that, when plugged in, reads four asynchronous paint settings from its preferences and
 * installs a DefaultAsynchronousPaintFacade built from them on the map manager. Unplugging sets
 * the facade back to null.
 */
package com.luciad.lucy.addons.asynchronouspaint;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.map.asynchronous.ALcyAsynchronousPaintFacade;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * An add-on to load the TLcdGXYAsynchronousLayerWrapper.
 */
public class TLcyAsynchronousPaintAddOn
    extends ALcyPreferencesAddOn {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyAsynchronousPaintAddOn.class.getName());

  /**
   * Each key is appended to the short prefix before lookup, e.g. getShortPrefix() +
   * "borderFactor".
   */
  private static final String borderFactorKey = "borderFactor";
  private static final String labelSkipDelayKey = "labelSkipDelay";
  private static final String synchronousDelayKey = "synchronousDelay";
  private static final String threadPriorityKey = "threadPriority";

  public TLcyAsynchronousPaintAddOn() {
    super(
        ALcyTool.getLongPrefix(TLcyAsynchronousPaintAddOn.class),
        ALcyTool.getShortPrefix(TLcyAsynchronousPaintAddOn.class)
    );
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Loaded asynchronous plugin.");
    }
    // Runs before the facade is created, because createAsynchronousPaintFacade reads
    // getPreferences() and getLucyEnv().
    super.plugInto(aLucyEnv);
    aLucyEnv.getMapManager().setAsynchronousPaintFacade(createAsynchronousPaintFacade());
  }

  /**
   * Creates the facade that will be used to wrap layers and views.
   */
  protected ALcyAsynchronousPaintFacade createAsynchronousPaintFacade() {
    // Values used when a key is absent: border factor 0.0, synchronous delay 25, label skip delay
    // 200, and thread priority Thread.NORM_PRIORITY, which is 5. Subclasses can override this
    // method to install a different facade.
    return new DefaultAsynchronousPaintFacade(
        getPreferences().getDouble(getShortPrefix() + borderFactorKey, 0.),
        getPreferences().getInt(getShortPrefix() + synchronousDelayKey, 25),
        getPreferences().getInt(getShortPrefix() + labelSkipDelayKey, 200),
        getPreferences().getInt(getShortPrefix() + threadPriorityKey, Thread.NORM_PRIORITY),
        getLucyEnv()
    );
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Passing null removes the facade that plugInto installed on the map manager.
    aLucyEnv.getMapManager().setAsynchronousPaintFacade(null);
  }
}
