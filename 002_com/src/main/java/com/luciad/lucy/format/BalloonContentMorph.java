/*
 * Wraps each ILcdBalloonContentProvider it is given in a
 * TLcySafeGuardFormatWrapper.SafeBalloonContentProvider that is bound to the one format wrapper
 * passed at construction.
 */
package com.luciad.lucy.format;

import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.swing.ILcdBalloonContentProvider;

/**
 * ILcdMorphingFunction to create a {@link TLcySafeGuardFormatWrapper.SafeBalloonContentProvider}
 */
class BalloonContentMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper formatWrapper;

  BalloonContentMorph( TLcySafeGuardFormatWrapper formatWrapper ) {
    this.formatWrapper = formatWrapper;
  }

  @Override
  public Object morph( Object aObject ) {
    // The cast throws ClassCastException if the input is not an ILcdBalloonContentProvider.
    return new TLcySafeGuardFormatWrapper.SafeBalloonContentProvider( formatWrapper, (ILcdBalloonContentProvider) aObject );
  }
}
