package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * An encoder wrapper that resets the tracked modify state of the models it saves or exports.
 */
class TLcyMutableFileFormatWrapperInternal$MutableModelEncoder implements ILcdModelEncoder{

  private final ILcdModelEncoder delegate;
  final TLcyMutableFileFormatWrapperInternal owner;

  public TLcyMutableFileFormatWrapperInternal$MutableModelEncoder(TLcyMutableFileFormatWrapperInternal aOwner, ILcdModelEncoder aDelegate) {
    owner = aOwner;
    delegate = aDelegate;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    return delegate.canSave(aModel);
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Reset the modify state only if we were tracking the model
    if (owner.modelFilter.accept(aModel)) {
      // Save warns if the model was not tracked; export does not.
      owner.stopTracking(aModel, true);
    }

    // Invoke the regular save-code
    delegate.save(aModel);
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aSourceName) {
    return delegate.canExport(aModel, aSourceName);
  }

  @Override
  public void export(ILcdModel aModel, String aSourceName) throws IllegalArgumentException, IOException {
    // Export resets the flag too, without a warning for untracked models.
    if (owner.modelFilter.accept(aModel)) {
      // The flag is reset before delegating, so a failed export still leaves the model marked
      // unmodified.
      owner.stopTracking(aModel, false);
    }

    delegate.export(aModel, aSourceName);
  }

  @Override
  public String toString() {
    return this.getClass() + ":" + delegate.toString();
  }
}
