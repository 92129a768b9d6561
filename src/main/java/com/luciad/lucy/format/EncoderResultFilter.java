/*
 * Filter tied to a safeguard wrapper that accepts only ModelEncoderContext objects whose encoder
 * is one of the wrapper's model encoders.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;

import java.util.Arrays;
import java.util.List;

/**
 * Accepts all {@link ModelEncoderContext} objects that involve one of this format's {@link com.luciad.model.ILcdModelEncoder}.
 */
class EncoderResultFilter implements ILcdFilter {
  final TLcySafeGuardFormatWrapper wrapper;

  EncoderResultFilter(TLcySafeGuardFormatWrapper aTLcySafeGuardFormatWrapper) {
    wrapper = aTLcySafeGuardFormatWrapper;
  }

  @Override
  public boolean accept(Object aContentDescription) {
    return aContentDescription instanceof ModelEncoderContext &&
           isFormatEncoder((ModelEncoderContext) aContentDescription);
  }

  private boolean isFormatEncoder(ModelEncoderContext aContext) {
    // The encoder array is fetched from the wrapper on each call, and List.contains compares with
    // equals, so a context is matched against the encoders the wrapper returns at that moment.
    List<ILcdModelEncoder> list = Arrays.asList( wrapper.getModelEncoders());
    return list.contains( aContext.getModelEncoder() );
  }
}
