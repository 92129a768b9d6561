package com.luciad.lucy.addons;

import com.luciad.lucy.ILcyLucyEnv;

import java.io.IOException;

@Deprecated
public abstract class ALcyDefaultAddOn extends ALcyAddOn implements ILcyAddOnDecoder{

  protected ALcyDefaultAddOn() {
  }

  /**
   * Performs any additional cleanup activities and performs steps necessary to disconnect from the given environment.
   * @param aLucyEnv the lucy environment.
   * @deprecated use plugInto/unplugFrom instead
   */
  @Deprecated
  public void terminate(ILcyLucyEnv aLucyEnv) {
  }

  /**
   * Initializes the AddOn with the given source name
   * @param aLucyEnv the lucy environment.
   * @param aConfigSourceName name of the configuration source of this add-on.
   * @deprecated use plugInto/unplugFrom instead
   */
  @Deprecated
  public void initialize(ILcyLucyEnv aLucyEnv, String aConfigSourceName) {
  }

  /**
   * Finalizes the initialization of this add-on.
   * @param aLucyEnv the lucy environment.
   * @deprecated use plugInto/unplugFrom instead
   */
  @Deprecated
  public void finalizeInitialization(ILcyLucyEnv aLucyEnv) {
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Deprecated lifecycle bridge: plugInto runs initialize then finalizeInitialization, passing
    // the config source set earlier.
    initialize(aLucyEnv, getConfigSourceName());
    finalizeInitialization(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    terminate(aLucyEnv);
  }

  @Override
  public boolean canDecodeAddOn(String aConfigSourceName) {
    // Accepts any source name, so decoding succeeds whenever the class can be instantiated.
    return true;
  }

  @Override
  public ALcyAddOn decodeAddOn(String aConfigSourceName) throws IOException {
    ALcyDefaultAddOn default_addon = null;

    try {
      // Requires a public or accessible no-argument constructor on the concrete subclass; a new
      // instance is made per decode instead of reusing this one.
      default_addon = (ALcyDefaultAddOn) getClass().newInstance();
      default_addon.setConfigSourceName(aConfigSourceName);
      return default_addon;
    } catch (Exception ex) {
      // All failures become an IOException whose message holds the cause's text; the cause is not
      // chained.
      throw new IOException("Cannot decode ALcyDefaultAddOn from[" + aConfigSourceName + "]: " + ex);
    }
  }
}
