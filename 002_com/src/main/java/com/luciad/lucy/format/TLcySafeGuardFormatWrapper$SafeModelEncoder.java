/*
 * Model encoder decorator that passes every call unchanged to the wrapped encoder, adding no
 * format checks of its own. Getters expose the wrapped encoder and the owning wrapper.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

class TLcySafeGuardFormatWrapper$SafeModelEncoder implements ILcdModelEncoder {

  private final ILcdModelEncoder encoder;
  private final TLcySafeGuardFormatWrapper wrapper;

  /**
   * The argument order is encoder then wrapper, the reverse of the other safeguard decorators.
   */
  public TLcySafeGuardFormatWrapper$SafeModelEncoder(ILcdModelEncoder encoder, TLcySafeGuardFormatWrapper wrapper) {
    this.encoder = encoder;
    this.wrapper = wrapper;
  }

  /**
   * Returns the encoder given at construction, not this decorator.
   */
  public ILcdModelEncoder getWrappedEncoder() {
    return encoder;
  }

  @Override
  public String getDisplayName() {
    return encoder.getDisplayName();
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    return encoder.canSave(aModel);
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    encoder.save(aModel);
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aName) {
    return encoder.canExport(aModel, aName);
  }

  @Override
  public void export(ILcdModel aModel, String aName) throws IllegalArgumentException, IOException {
    encoder.export(aModel, aName);
  }

  /**
   * Returns the format wrapper given at construction.
   */
  public TLcySafeGuardFormatWrapper getWrapper() {
    return wrapper;
  }
}
