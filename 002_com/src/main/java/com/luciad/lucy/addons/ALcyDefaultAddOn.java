package com.luciad.lucy.addons;

import com.luciad.lucy.ILcyLucyEnv;

import java.io.IOException;

/**
 * Convenience base class for add-ons that are also their own {@link AddOnDecoder}:
 * {@link #decode(String)} creates a new instance of the same class.
 * Plugging in is split into {@link #onConfigure(ILcyLucyEnv, String)} and {@link #onAttach(ILcyLucyEnv)}.
 */
@Deprecated
public abstract class ALcyDefaultAddOn extends ALcyAddOn implements AddOnDecoder {

  /**
   * {@link ALcyAddOn} default constructor.
   */
  protected ALcyDefaultAddOn() {
  }

  /**
   * Here the plugin is unplugged from the ILcyLucyEnv.
   * An implementation of this method should reverse all the operations performed in
   * {@link #onAttach(ILcyLucyEnv)}: it should restore the ILcyLucyEnv to the state it was
   * in before {@link #onAttach(ILcyLucyEnv)} was called.
   *
   * @param lucyEnv The ILcyLucyEnv from which the plugin is unplugged.
   */
  @Deprecated
  public void onDetach(ILcyLucyEnv lucyEnv) {
  }

  /**
   * Here the plugin is configured. {@link #plugInto(ILcyLucyEnv)} first calls
   * {@link #onConfigure(ILcyLucyEnv, String)}, and then calls {@link #onAttach(ILcyLucyEnv)}.
   *
   * @param lucyEnv          The ILcyLucyEnv of the current session.
   * @param configSourceName The configuration source name of this add-on.
   */
  @Deprecated
  public void onConfigure(ILcyLucyEnv lucyEnv, String configSourceName) {
  }

  /**
   * Here the plugin is attached to the ILcyLucyEnv.
   * Before this method is called, {@link #onConfigure(ILcyLucyEnv, String)} has already been called.
   *
   * @param lucyEnv The ILcyLucyEnv to which the plugin is attached.
   */
  @Deprecated
  public void onAttach(ILcyLucyEnv lucyEnv) {
  }

  /**
   * {@inheritDoc}
   * The work is delegated to {@link #onConfigure(ILcyLucyEnv, String)} and
   * {@link #onAttach(ILcyLucyEnv)}, in that order.
   *
   * @param lucyEnv The session ILcyLucyEnv to which the add-on should be attached.
   * @see #onConfigure(ILcyLucyEnv, String)
   * @see #onAttach(ILcyLucyEnv)
   */
  @Override
  public void plugInto(ILcyLucyEnv lucyEnv) {
    // Configuration runs before attach, so onAttach can rely on anything onConfigure set up. The
    // name passed is this instance's config source name and may be null if it was never set.
    onConfigure(lucyEnv, getConfigSourceName());
    onAttach(lucyEnv);
  }

  /**
   * {@inheritDoc}
   * The implementation is left up to {@link #onDetach(ILcyLucyEnv)}.
   * @param lucyEnv The session ILcyLucyEnv from which the add-on is unplugged.
   *
   * @see #onDetach(ILcyLucyEnv)
   */
  @Override
  public void unplugFrom( ILcyLucyEnv lucyEnv ) {
    // Only onDetach runs on unplug; nothing is called to undo onConfigure.
    onDetach( lucyEnv );
  }

  /**
   * {@inheritDoc}
   * This default implementation always returns <code>true</code>.
   *
   * @param className The configuration source name to check.
   * @return Always <code>true</code>.
   */
  @Override
  public boolean canDecode(String className) {
    // Accepts every name, so wherever this decoder is consulted it claims every configuration
    // source.
    return true;
  }

  /**
   * {@inheritDoc}
   * A new add-on of the exact type of the <code>this</code> object is instantiated
   * (through <code>this.getClass().newInstance()</code>), and the given name is set as its configuration source name.
   *
   * @param className The configuration source name for the new add-on.
   * @return A newly instantiated <code>ALcyAddOn</code>, of exactly the same class as the <code>this</code> object.
   */
  @Override
  public ALcyAddOn decode(String className) throws IOException {
    ALcyDefaultAddOn addon = null;
    try {
      // Reflective creation needs the concrete subclass to have an accessible no-argument
      // constructor. The result is a fresh instance, so no state set on this add-on carries over
      // to it.
      addon = (ALcyDefaultAddOn) this.getClass().newInstance();
      addon.setConfigSourceName( className);
      return addon;
    } catch ( Exception e) {
      // Any failure, from instantiation or from the cast, is reported as an IOException whose
      // message holds the name and the exception's string form.
      throw new IOException("Cannot decode ALcyDefaultAddOn from["+className+"]: "+e);
    }
  }
}
