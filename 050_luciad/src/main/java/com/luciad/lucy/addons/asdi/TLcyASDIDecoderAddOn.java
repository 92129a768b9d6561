/*
 * Wires the ASDI formats into the application: plugInto builds the base file format and the
 * simulator and flight-plan realtime formats on top of it, wraps the file format with model-list
 * and layer-list codecs, plugs in the three resulting add-ons and registers a map manager
 * listener. unplugFrom unplugs the same three in the same order, so it needs plugInto to have run
 * first. One cached config source is shared by all three formats.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIModelDecoder;
import com.luciad.internal.lucy.format.ac;
import com.luciad.internal.lucy.format.ad;
import com.luciad.internal.lucy.util.d_2;
import com.luciad.lucy.util.e.a_2;
import com.luciad.realtime.gxy.labeling.TLcdGXYContinuousLabelingAlgorithm;

/**
 * Add-on that plugs in the ASDI file format together with its simulator and flight plan formats.
 */
public class TLcyASDIDecoderAddOn extends com.luciad.lucy.addons.a
{
  static final String PREFIX = "TLcyASDIDecoderAddOn.";
  static final String CLASS_NAME = "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn";
  static final String SEPARATOR = ".";
  static final String KEY_PREFIX = PREFIX;
  static final String CLASS_KEY_PREFIX = CLASS_NAME + SEPARATOR;

  private static final String FILE_TYPE_NAME = com.luciad.lucy.util.language.a.KG(

          "ASDI Files" );
  private static final String[] FILE_PATTERNS = new String[]{
          "*.asdi" };
  private static final String FORMAT_ID = "asdi";

  private a_2 configSource;

  private com.luciad.internal.lucy.format.b.d simulatorAddOn;
  private com.luciad.internal.lucy.format.b.d flightPlanAddOn;
  private com.luciad.lucy.format.B asdiPlugin;

  public TLcyASDIDecoderAddOn() {
  }

  @Override
  public void plugInto( com.luciad.lucy.d aServiceLookup ) {
    d_2.a( new com.luciad.internal.lucy.util.e[]{
            com.luciad.internal.lucy.util.e.ASDI,
            com.luciad.internal.lucy.util.e.SIMULATOR,
            com.luciad.internal.lucy.util.e.REALTIME
    } );
    ensureClassesLoaded();
    // The simulator and flight-plan formats take asdiFormat as their base, so it is built first;
    // every loadConfigSource call after the first returns the same cached instance.
    o asdiFormat = new o( aServiceLookup, loadConfigSource(), FILE_TYPE_NAME, FILE_PATTERNS, FORMAT_ID );
    s simulatorFormat = new s( asdiFormat, aServiceLookup, loadConfigSource() );
    FlightPlanFormat flightPlanFormat = new FlightPlanFormat( asdiFormat, aServiceLookup, loadConfigSource() );
    com.luciad.lucy.format.b asdiFileFormat = com.luciad.internal.lucy.format.v.a( asdiFormat, false, false, null );
    ad wrappedFormat = new ad( asdiFileFormat, "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn.static.modelListWrapperCodec", PREFIX );
    // The wrapping nests: the file format goes into ad with the model-list codec id, that into ac
    // with the layer-list codec id, and the result through v.e before it becomes the plugin.
    asdiFileFormat = com.luciad.internal.lucy.format.v.e( new ac( wrappedFormat, "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn.static.GXYLayerListCodec", PREFIX ) );
    asdiPlugin = new com.luciad.lucy.format.B( asdiFileFormat );
    simulatorAddOn = new com.luciad.internal.lucy.format.b.d( com.luciad.internal.lucy.format.v.d( simulatorFormat ), simulatorFormat );
    flightPlanAddOn = new com.luciad.internal.lucy.format.b.d( com.luciad.internal.lucy.format.v.d( flightPlanFormat ), flightPlanFormat );
    asdiPlugin.plugInto( aServiceLookup );
    simulatorAddOn.plugInto( aServiceLookup );
    flightPlanAddOn.plugInto( aServiceLookup );
    // The listener is added with true; each change it sees ends in applyMapComponent.
    aServiceLookup.cuM().a( new MapManagerListener( this ), true );
  }

  @Override
  public void unplugFrom( com.luciad.lucy.d aServiceLookup ) {
    // The three fields are only set in plugInto, so calling this first fails on null.
    asdiPlugin.unplugFrom( aServiceLookup );
    simulatorAddOn.unplugFrom( aServiceLookup );
    flightPlanAddOn.unplugFrom( aServiceLookup );
  }

  /**
   * Loads the config source named by getConfigSourceName on the first call and returns the cached
   * one afterwards; if Gz returns null, the next call tries again.
   */
  private a_2 loadConfigSource() {
    if ( configSource == null ) {
      configSource = com.luciad.internal.lucy.util.d.h.Gz( getConfigSourceName() );
    }
    return configSource;
  }

  final void applyMapComponent( com.luciad.lucy.map.l aMapComponent ) {
    com.luciad.internal.lucy.addons.c.l.a( aMapComponent.eLp() );
  }

  private void ensureClassesLoaded() {
    // Make sure the ASDI code is loaded.

    //noinspection ResultOfMethodCallIgnored
    com.luciad.i.e.class.getName();
    //noinspection ResultOfMethodCallIgnored
    TLcdASDIModelDecoder.class.getName();
    //noinspection ResultOfMethodCallIgnored
    TLcdGXYContinuousLabelingAlgorithm.class.getName();
  }
}
