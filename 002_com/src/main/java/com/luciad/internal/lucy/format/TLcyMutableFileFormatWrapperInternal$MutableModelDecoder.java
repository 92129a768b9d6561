/*
 * Wraps a decoder so that models decoded through decode or b are reported to the owning format
 * wrapper when the owner's model filter accepts them. Reporting them starts the owner's modify
 * tracking. All other calls pass straight to the delegate. The owner's tracked-model map and its
 * filter are the state shared with the matching encoder wrapper.
 */
package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * A decoder wrapper that starts tracking the modify state of the models it decodes.
 */
class TLcyMutableFileFormatWrapperInternal$MutableModelDecoder implements ILcdDataSourceModelDecoder, ILcdModelDecoder {

  private final ILcdModelDecoder delegate;
  final TLcyMutableFileFormatWrapperInternal owner;

  public TLcyMutableFileFormatWrapperInternal$MutableModelDecoder(TLcyMutableFileFormatWrapperInternal aOwner, ILcdModelDecoder aDelegate) {
    owner = aOwner;
    delegate = aDelegate;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return delegate.canDecodeSource(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    ILcdModel model = delegate.decode(aSourceName);
    // Tracking runs only after a successful decode; if the delegate throws, no model is tracked.
    trackDecodedModel(model);

    return model;
  }

  @Override
  public String toString() {
    return this.getClass() + ":" + delegate.toString();
  }


  @Override
  public boolean a(ILcdDataSource aModelDescriptor) {
    return delegate.a(aModelDescriptor);
  }

  @Override
  public ILcdModel b(ILcdDataSource aModelDescriptor) throws IOException {
    ILcdModel model = delegate.b(aModelDescriptor);
    trackDecodedModel(model);

    return model;
  }

  private void trackDecodedModel(ILcdModel aModel) {
    if (owner.modelFilter.accept(aModel)) {
      // Start tracking the model; models without a file source start out as modified.
      owner.startTracking(aModel, !owner.isFileBacked(aModel));
      // Runs for every accepted model, including one that startTracking skipped as already
      // tracked.
      com.luciad.internal.lucy.symbology.APP6ACodedWrapper.register(owner, aModel);
    }
  }
}
