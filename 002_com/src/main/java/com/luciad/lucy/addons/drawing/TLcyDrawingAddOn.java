/*
 * Format add-on for drawing data that builds its format as a chain of wrappers, optionally adding
 * legacy redlining support, and keeps one ShapeCollection per map component. Settings are created
 * lazily by getDrawingSettingsForMap and dropped by the DrawingMapListener registered in plugInto
 * when a map is removed. createFormatWrapper records in redliningSlots how many trailing format
 * entries the legacy layer contributed. TrimmedDrawingFormat reads that count when it trims the
 * entries exposed by the format tool.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.internal.lucy.addons.drawing.descriptor.DrawingModelDescriptor;
import com.luciad.internal.lucy.addons.drawing.interaction.RedliningPreferenceMigrator;
import com.luciad.internal.lucy.flavors.LayerSubsetFlavors;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.format.TLcyEmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.addons.drawing.format.ShapeCollection;
import com.luciad.lucy.format.ConfiguredFormatWrapper;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatPlugin;
import com.luciad.lucy.format.FormatWrapper;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.util.HashMap;

public class TLcyDrawingAddOn extends ALcyFormatAddOn {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcyDrawingAddOn.class.getName() );
  private static final int VERSION = 1;

  public static final DataFlavor DRAWING_FLAVOR = LayerSubsetFlavors.layerSubsetFlavor();


  /**
   * Keyed by map component; entries live until the map listener removes them, and a map that is
   * asked for again afterwards gets a fresh collection.
   */
  final HashMap<A, ShapeCollection> drawingSettings = new HashMap<>();

  /**
   * Either 0 or 1, and 1 once createFormatWrapper has installed the legacy format, which appends
   * one entry to each list. While it is 0, trimming keeps only the first entry: max is min(1,
   * length) and no trailing entries are copied.
   */
  int redliningSlots = 0;

  public TLcyDrawingAddOn() {
    super( AbstractLucyTool.getLongPrefix( TLcyDrawingAddOn.class ), AbstractLucyTool.getShortPrefix( TLcyDrawingAddOn.class ) );
  }

  @Override
  protected DrawingFormat createBaseFormat() {
    return new DrawingFormat( this );
  }

  public DrawingFormat getDrawingFormat() {
    return FormatPlugin.findFormat( getFormat(), DrawingFormat.class );
  }

  @Override
  protected final FormatContext createFormatWrapper( FormatContext aFormatContext ) {
    ConfiguredFormatWrapper configuredWrapper = new ConfiguredFormatWrapper( aFormatContext, false, false );

    TLcyEmbedInWorkspaceFormatWrapper embedWrapper = new TLcyEmbedInWorkspaceFormatWrapper( configuredWrapper );
    // Embedding into the workspace stays off unless the preference shortPrefix +
    // "saveDataInWorkspace" is true.
    embedWrapper.setEmbedded( getPreferenceProperties().getBoolean( getShortPrefix() + "saveDataInWorkspace", false ) );
    FormatWrapper wrapper = embedWrapper;

    // Legacy redlining support defaults to on; setting "redliningFormat.enabled" under the short
    // prefix to false leaves redliningSlots at 0.
    if ( getPreferenceProperties().getBoolean( getShortPrefix() + "redliningFormat.enabled",
                                               true ) ) {
      wrapper = new TLcyLegacyDrawingFormat( wrapper, this );
      redliningSlots = 1;
    }

    return SharedModelsFormatWrapper.wrapFormat( wrapper, false, false, null );
  }

  @Override
  protected FormatPlugin createFormatTool( FormatContext aFormatContext ) {
    return SharedModelsFormatWrapper.of( new TrimmedDrawingFormat( this, aFormatContext ) );
  }

  @Override
  protected PreferencesPlugin createPreferencesTool() {
    PreferencesPlugin prefsPlugin = super.createPreferencesTool();
    RedliningPreferenceMigrator migrator = new RedliningPreferenceMigrator( getShortPrefix() );
    prefsPlugin.getPreferenceFilters().add( migrator );
    return prefsPlugin;
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    //Only load this addon once.
    ALcyAddOn redliningAddOn = aLucyEnv.retrieveAddOnByClass( TLcyDrawingAddOn.class );
    // The lookup runs before super.plugInto, and if another instance is found the precondition
    // fails with a message naming both add-ons.
    Preconditions.checkTrue( redliningAddOn == null, 
                             "Only one TLcyDrawingAddOn (or extension) can be loaded.  Both [" + redliningAddOn + "] and [" + this + "] are loaded." );

    super.plugInto( aLucyEnv );

    LOGGER.debug( "isUseDataModel: " + DrawingModelDescriptor.shouldUseDataModel( getShortPrefix(), getPreferences() ) );

    aLucyEnv.getMapManager().addMapManagerListener( new DrawingMapListener( this ), true );
  }

  private ALcyProperties getPreferenceProperties() {
    return getPreferencesTool().getAllPreferences();
  }

  /**
   * The same collection is returned for a map on every call until the map listener removes it; a
   * later call then creates a new one with the Lucy environment.
   */
  public ShapeCollection getDrawingSettingsForMap( A aMapComponent ) {
    if ( !drawingSettings.containsKey( aMapComponent ) ) {
      drawingSettings.put( aMapComponent, new ShapeCollection( getLucyEnv() ) );
    }
    return drawingSettings.get( aMapComponent );
  }
}
