package com.luciad.lucy.addons.asynchronouspaint;

import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on for asynchronous painting of layers. The asynchronous
 * painting is enabled when this add-on is plugged in.
 */
public class TLcyAsynchronousPaintAddOn extends ALcyPreferencesAddOn {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyAsynchronousPaintAddOn.class.getName());

  private static final String BORDER_FACTOR_KEY = "borderFactor";
  private static final String LABEL_SKIP_DELAY_KEY = "labelSkipDelay";
  private static final String SYNCHRONOUS_DELAY_KEY = "synchronousDelay";
  private static final String THREAD_PRIORITY_KEY = "threadPriority";

  /**
   * Creates the add-on with the preference prefixes derived from this class.
   */
  public TLcyAsynchronousPaintAddOn() {
    super(d_2.getLongPrefix(TLcyAsynchronousPaintAddOn.class), d_2.getShortPrefix(TLcyAsynchronousPaintAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aEnvironment) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Loaded asynchronous plugin.");
    }
    // The superclass plugs in first so that getPreferences reads loaded values before the factory
    // is built.
    super.plugInto(aEnvironment);
    aEnvironment.getMapManager().a(createAsynchronousPaint());
  }

  /**
   * Creates a Layer Wrapper Factory instance to do the asynchronous painting.
   *
   * @return the newly created asynchronous layer service.
   */
  protected com.luciad.lucy.map.asynchronous.a createAsynchronousPaint() {
    // Each setting is read under the short prefix plus its key, falling back to the default given
    // here when the preference is absent.
    double borderFactor = getPreferences().getDouble(getShortPrefix() + BORDER_FACTOR_KEY, 0.0);
    int synchronousDelay = getPreferences().getInt(getShortPrefix() + SYNCHRONOUS_DELAY_KEY, 25);
    int skipDelay = getPreferences().getInt(getShortPrefix() + LABEL_SKIP_DELAY_KEY, 200);
    int threadPriority = getPreferences().getInt(getShortPrefix() + THREAD_PRIORITY_KEY, 5);
    return new PaintLayerWrapperFactory(borderFactor, synchronousDelay, skipDelay, threadPriority, getLucyEnv());
  }


  @Override
  public void unplugFrom(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    // Passing null clears the factory set in plugInto; the cast picks the overload taking the
    // factory type.
    aLucyEnv.getMapManager().a((com.luciad.lucy.map.asynchronous.a) null);
  }

}
