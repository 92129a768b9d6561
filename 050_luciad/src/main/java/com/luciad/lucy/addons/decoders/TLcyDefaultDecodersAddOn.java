/*
 * Plugs in a fixed set of formats, each enabled by a boolean preference that defaults to true.
 * plugInto first registers a model reference decoder, then wraps every enabled format and collects
 * them in a list, and only after the whole list is built plugs each one in, in insertion order.
 * unplugFrom undoes this in reverse: it unplugs the formats, removes the reference decoder, then
 * calls super. The SHP and MIF formats are also kept in fields.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.format.FormatWrapper;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.AbstractLucyFormat;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.Pluggable;
import com.luciad.lucy.util.preferences.LucyPreferences;
import com.luciad.reference.TLcdModelReferenceDecoder;

import java.util.LinkedList;
import java.util.List;

/**
 * AddOn that plugs in a set of default formats, each of which can be switched off in the preferences.
 */
public class TLcyDefaultDecodersAddOn extends ALcyPreferencesAddOn {

  /**
   * A single instance, so the object added in plugInto is the same one removed in unplugFrom.
   */
  private final TLcdModelReferenceDecoder modelReferenceDecoder = new TLcdModelReferenceDecoder();
  /**
   * Rebuilt on every plugInto; unplugFrom iterates it, so unplugFrom needs a prior plugInto.
   */
  private List<Pluggable> decoders;
  /**
   * Set only when the "SHPFormat" preference is on; otherwise it stays null and getSHPFormat
   * returns null.
   */
  private AbstractLucyFormat shpFormat;

  private TLcyMIFFormat mifFormat;

  public TLcyDefaultDecodersAddOn() {
    super( Pluggable.getLongPrefixWithClassName( TLcyDefaultDecodersAddOn.class ), "" );
  }

  @Override
  public void plugInto( ServiceLookup aLucyEnv ) {
    super.plugInto( aLucyEnv );
    // A new composite wrapper over the environment is created here and again in unplugFrom; both
    // act on the same modelReferenceDecoder.
    new TLcyCompositeModelReferenceDecoder( aLucyEnv ).addModelReferenceDecoder( modelReferenceDecoder );

    LucyPreferences lSettings = getPreferences();

    decoders = new LinkedList<Pluggable>();
    // A missing key counts as true, so a format is on unless its key is explicitly false.
    if ( lSettings.getBoolean( "SHPFormat", true ) ) {
      FormatWrapper lSHPWrapper = FormatWrapper.wrap( createSHPFormat() );
      decoders.add( lSHPWrapper );
      // Taken from the wrapper, so a subclass overriding createSHPFormat is what getSHPFormat
      // returns.
      shpFormat = lSHPWrapper.getFormat();
    }

    if ( lSettings.getBoolean( "GMLFormat", true ) ) {
      decoders.add( FormatWrapper.wrap( new TLcyGMLFormat( aLucyEnv, lSettings ) ) );
    }
    if ( lSettings.getBoolean( "GML2Format", true ) ) {
      decoders.add( FormatWrapper.wrap( new TLcyGML2Format( aLucyEnv, lSettings ) ) );
    }
    if ( lSettings.getBoolean( "GML3Format", true ) ) {
      decoders.add( FormatWrapper.wrap( new TLcyGML3Format( aLucyEnv, lSettings ) ) );
    }
    if ( lSettings.getBoolean( "GML32Format", true ) ) {
      decoders.add( FormatWrapper.wrap( new TLcyGML32Format( aLucyEnv, lSettings ) ) );
    }
    if ( lSettings.getBoolean( "SVGFormat", true ) ) {
      decoders.add( FormatWrapper.wrap( new SVGFormat( aLucyEnv, lSettings ) ) );
    }
    if( lSettings.getBoolean( "MIFFormat", true ) ) {
      mifFormat = new TLcyMIFFormat( aLucyEnv, lSettings );
      decoders.add( FormatWrapper.wrap( mifFormat ) );
    }
    if ( lSettings.getBoolean( "CGMFormat", true ) ) {
      decoders.add( FormatWrapper.wrap( new CGMFormat( aLucyEnv, lSettings ) ) );
    }
    if  ( lSettings.getBoolean( "BILFormat", true ) ) {
      decoders.add( FormatWrapper.wrap( new BILFormat( aLucyEnv, lSettings ) ) );
    }
    if  ( lSettings.getBoolean( "DEMFormat", true ) ) {
      decoders.add( FormatWrapper.wrap( new DEMFormat( aLucyEnv, lSettings ) ) );
    }
    // Any of the three keys enables the one JaiFormat: JaiFormat false but TABFormat true still
    // adds it; only all three false leaves it out.
    if  ( lSettings.getBoolean( "JaiFormat", true ) || lSettings.getBoolean( "TABFormat", true ) || lSettings.getBoolean( "TFWFormat", true ) ) {
      decoders.add( FormatWrapper.wrap( new JaiFormat( aLucyEnv, lSettings ) ) );
    }
    // Same rule for DMED: either key being true adds a single DMEDFormat.
    if  ( lSettings.getBoolean( "DMEDFormat", true ) || lSettings.getBoolean( "DMEDShadowFormat", true ) ) {
      decoders.add( FormatWrapper.wrap( new DMEDFormat( aLucyEnv, lSettings ) ) );
    }
    if ( lSettings.getBoolean( "DTEDFormat", true ) ) {
      decoders.add( FormatWrapper.wrap( new DTEDFormat( aLucyEnv, lSettings ) ) );
    }
    if ( lSettings.getBoolean( "ETOPOFormat", true ) ) {
      decoders.add( FormatWrapper.wrap( new TLcyETOPOFormat( aLucyEnv, lSettings ) ) );
    }
    if ( lSettings.getBoolean( "RstFormat", true ) ) {
      decoders.add( FormatWrapper.wrap( new RSTFormat( aLucyEnv, lSettings ) ) );
    }
    if  ( lSettings.getBoolean( "GeoTIFFFormat", true ) ) {
      decoders.add( FormatWrapper.wrap( new GeoTIFFFormat( aLucyEnv, lSettings ) ) );
    }
    if  ( lSettings.getBoolean( "MTMFormat", true ) ) {
      decoders.add( FormatWrapper.wrap( new MultilevelTiledFormat( aLucyEnv, lSettings ) ) );
    }

    // Plugging happens only after every enabled format has been wrapped and listed.
    for ( Pluggable decoder : decoders ) {
      decoder.plugInto( aLucyEnv );
    }

  }

  /**
   * Returns the format used to create, load and save "shape" files.
   * It is possible to override this method to return a customized format.
   * @return a format to load, save and create shape files
   */
  protected AbstractLucyFormat createSHPFormat() {
    // Gives the prefixes "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.SHPFormat.",
    // "TLcyDefaultDecodersAddOn.SHPFormat." and "SHPFormat.".
    String lPrefix = "SHPFormat.";
    return new SHPFormat( getLucyEnv(),
                          "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + lPrefix,
                          "TLcyDefaultDecodersAddOn." + lPrefix,
                          lPrefix,
                          getPreferences() );
  }

  /**
   * Returns the format that was created for SHP
   * @return the format or null if none was created
   * @see #createSHPFormat()
   */
  public final AbstractLucyFormat getSHPFormat() {
    return shpFormat;
  }

  @Override
  public void unplugFrom( ServiceLookup aLucyEnv ) {
    for ( Pluggable decoder : decoders ) {
      decoder.unplugFrom( aLucyEnv );
    }
    // Clearing after unplugging leaves no formats from the previous plug-in; the next plugInto
    // builds a new list.
    decoders.clear();
    new TLcyCompositeModelReferenceDecoder( aLucyEnv ).removeModelReferenceDecoder( modelReferenceDecoder );
    // super runs last, the reverse of plugInto where it runs first.
    super.unplugFrom( aLucyEnv );
  }
}
