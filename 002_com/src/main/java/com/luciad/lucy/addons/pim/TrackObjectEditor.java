package com.luciad.lucy.addons.pim;

/**
 * Object editor that shows a PimSegmentCustomizerPanel under the "Track" title.
 */
class TrackObjectEditor extends com.luciad.internal.lucy.gui.a.aQ {

  public TrackObjectEditor( com.luciad.lucy.ILcyLucyEnv aLucyEnv, com.luciad.util.ILcdFilter aLayerFilter ) {
    super( new PimSegmentCustomizerPanel( aLucyEnv ), com.luciad.lucy.util.language.TLcyLang.getString( "Track" ), aLayerFilter, aLucyEnv );
  }

  /**
   * Checks if the class of the given object is supported by this instance.
   */
  @Override
  protected void iZ( Object aObject ) throws IllegalArgumentException {
    // Only PimTrajectory objects are accepted. Every other object is rejected with
    // IllegalArgumentException.
    if (!(aObject instanceof PimTrajectory)) {
      throw new java.lang.IllegalArgumentException("Can't handle instances of " + aObject.getClass());
    }
  }
}
