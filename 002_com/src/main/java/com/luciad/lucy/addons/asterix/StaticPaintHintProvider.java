/*
 * Wraps another asynchronous paint hint provider so that only layers of static ASTERIX models get
 * a hint from it.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.addons.asterix.AsterixModels;
import com.luciad.internal.lucy.addons.asterix.FilterKind;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHint;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class StaticPaintHintProvider implements AsynchronousPaintHintProvider {

  private final ILcdFilter<ILcdModel> staticFilter;
  final AsynchronousPaintHintProvider wrappedHintProvider;
  final AsterixFileFormat format;

  StaticPaintHintProvider(AsterixFileFormat aFormat, AsynchronousPaintHintProvider aWrappedHintProvider) {
    format = aFormat;
    wrappedHintProvider = aWrappedHintProvider;
    staticFilter = AsterixModels.createFilter(FilterKind.STATIC);
  }

  @Override
  public AsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer iGXYView) {
    // The filter holds only the STATIC kind, so node and dynamic models fall through to null.
    if (staticFilter.accept(iGXYView.getModel())) {
      // The wrapped provider's answer is returned unchanged, null included.
      return wrappedHintProvider.getAsynchronousPaintHint(iGXYView);
    }
    return null;
  }
}
