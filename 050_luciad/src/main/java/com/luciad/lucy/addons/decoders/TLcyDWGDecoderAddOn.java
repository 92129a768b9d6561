package com.luciad.lucy.addons.decoders;

import com.luciad.format.dwg.TLcdDWGModelDecoder;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lucy.format.FormatWrapper;
import com.luciad.internal.lucy.util.DialogSupport;
import com.luciad.internal.lucy.util.ModuleChecks;
import com.luciad.internal.lucy.util.OptionalModule;
import com.luciad.internal.lucy.util.settings.SettingsObjectFactory;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.addons.ConfigurableAddOn;
import com.luciad.lucy.format.PluggableFormat;
import com.luciad.lucy.util.language.Translations;
import com.luciad.lucy.util.preferences.LucyPreferences;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A DWG decoder. This decoder can be plugged into Lucy by using the normal add-on mechanism.
 */
public class TLcyDWGDecoderAddOn extends ConfigurableAddOn {
  static Logger sLogger = LoggerFactory.getLogger( TLcyDWGDecoderAddOn.class.getName() );
  static final TLcdImageIcon ICON = new TLcdImageIcon("lucy/decoders/dwg.gif");

  private boolean showDWGSubLayers = true;
  private boolean showLayerSelector = true;

  boolean decodeInvisibleObjects;
  boolean decodeInvisibleLayers;
  boolean decodeFrozenLayers;

  private LucyPreferences preferences;

  private PluggableFormat formatWrapper;

  /**
   * Creates a new DWG decoder add-on.
   */
  public TLcyDWGDecoderAddOn() {
    super();
  }

  @Override
  public void plugInto( ServiceLookup aServiceLookup ) {
    // Check that the DWG module is available
    ModuleChecks.requireModules( new OptionalModule[]{OptionalModule.DWG} );

    // Make sure the decoder is loaded
    ensureDecoderLoaded();

    // Plugging in again first unplugs the previous format wrapper, so a second call never leaves
    // two DWG formats registered with the lookup.
    if ( formatWrapper != null ) {
      unplugFrom( aServiceLookup );
    }

    // The preferences.
    LucyPreferences lPreferences = SettingsObjectFactory.createSettings( getConfigSourceName() );
    // The key "setShowDWGSubLayers" differs from the other keys, which match their field names;
    // stored preferences rely on it, so renaming it loses them. The current field value is the
    // default when a key is absent.
    showDWGSubLayers = lPreferences.getBoolean( "setShowDWGSubLayers", showDWGSubLayers );
    showLayerSelector = lPreferences.getBoolean( "showLayerSelector", showLayerSelector );
    decodeInvisibleObjects = lPreferences.getBoolean( "decodeInvisibleObjects", decodeInvisibleObjects );
    decodeInvisibleLayers = lPreferences.getBoolean( "decodeInvisibleLayers", decodeInvisibleLayers );
    decodeFrozenLayers = lPreferences.getBoolean( "decodeFrozenLayers", decodeFrozenLayers );

    // The format gets its own settings object rather than lPreferences, so later reads in the
    // format do not share state with the values read above.
    DWGFormat lFormat = new DWGFormat( aServiceLookup, SettingsObjectFactory.createSettings( getConfigSourceName() ), this );

    // The add-on flags must be set before this point, because the codec and format read them when
    // decoders are created.
    formatWrapper = FormatWrapper.wrapPluggable( new DWGLayerCodec( this, lFormat ) );
    formatWrapper.plugInto( aServiceLookup );

    registerWorkspaceCodecs( aServiceLookup );
  }

  private void registerWorkspaceCodecs( ServiceLookup aServiceLookup ) {
    // These identifiers must match those written in existing workspace files. The no-op codecs let
    // such files be read without failing on unknown codec ids.
    final String DWG_LAYER_LIST = "com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.GXYLayerCodec.layerList";
    final String DWG_LAYER_LIST_WRAPPER = "com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.GXYLayerCodec.modelListWrapperCodec";

    // Register codecs for the layer list and model codec identifiers of workspace files
    aServiceLookup.getWorkspaceManager().addCodec( new NoOpObjectCodec( DWG_LAYER_LIST ) );
    aServiceLookup.getWorkspaceManager().addCodec( new NoOpObjectCodec( DWG_LAYER_LIST_WRAPPER ) );

    final String DWG_MODEL_CODEC = "com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.modelCodec";
    aServiceLookup.getWorkspaceManager().addCodec( new NoOpObjectCodec( DWG_MODEL_CODEC ) );
    // The restorer handles model lists saved under the older "modelCodec.modelList" id; the format
    // itself writes "modelList2".
    aServiceLookup.getWorkspaceManager().addCodec( new DWGLayerRestorer( this, DWG_MODEL_CODEC + ".modelList" ) );
  }

  /**
   * The settings are created lazily on first use and cached, so every caller gets the same
   * instance.
   */
  private LucyPreferences cachedPreferences() {
    if ( preferences == null ) {
      preferences = SettingsObjectFactory.createSettings( getConfigSourceName() );
    }
    return preferences;
  }

  @Override
  public void unplugFrom( ServiceLookup aServiceLookup ) {
    if ( formatWrapper != null ) {
      formatWrapper.unplugFrom( aServiceLookup );
      formatWrapper = null;
    }
  }

  /**
   * Returns whether to show the sub layers of a DWG model as separate layers.
   * @return <code>true</code> to show the sub layers.
   * @see #setShowDWGSubLayers(boolean)
   */
  public boolean isShowDWGSubLayers() {
    return showDWGSubLayers;
  }

  /**
   * Sets whether to show the sub layers of a DWG model as separate layers.
   * The setting is used when new model decoders are created.
   * @param aShowDWGSubLayers <code>true</code> to show the sub layers, <code>false</code> otherwise
   */
  public void setShowDWGSubLayers( boolean aShowDWGSubLayers ) {
    showDWGSubLayers = aShowDWGSubLayers;
  }

  /**
   * Returns whether a dialog is shown to choose the layers of a dwg file.
   * @return <code>true</code> if the dialog is to be shown, <code>false</code> otherwise
   * @see #setShowLayerSelector(boolean)
   */
  public boolean isShowLayerSelector() {
    return showLayerSelector;
  }

  /**
   * Sets whether a dialog is shown to choose the layers of a dwg file.
   * @param aShowLayerSelector <code>true</code> to show the dialog, <code>false</code> otherwise
   * @see #isShowLayerSelector()
   */
  public void setShowLayerSelector( boolean aShowLayerSelector ) {
    showLayerSelector = aShowLayerSelector;
  }

  /**Forces the DWG decoder class to be loaded.*/
  private void ensureDecoderLoaded() {
    // Referencing the class forces it to load, so a missing DWG library fails here during plug-in
    // rather than later during decoding.
    TLcdDWGModelDecoder.class.getName();
  }

  /**
   * Compares 2 names
   * @param aName1 the first name
   * @param aName2 the second name
   * @param aSortOrder the sort order
   * @return the collator comparison of the names, with <code>null</code> first,
   * negated for the ascending sort order
   */
  private int compareNames( String aName1, String aName2, SortOrder aSortOrder ) {
    int lResult;
    if ( aName1 == null && aName2 == null ) {
      lResult = 0;
    } else if ( aName1 == null ) {
      lResult = -1;
    } else if ( aName2 == null ) {
      lResult = +1;
    } else {
      Collator lCollator = Collator.getInstance();
      lResult = lCollator.compare( aName1, aName2 );
    }
    // The comparison is negated for ASCENDING; any order that relies on this must keep the same
    // convention.
    return aSortOrder == SortOrder.ASCENDING ? -lResult : lResult;
  }

  /**
   * Asks the user which models must be visible.
   * @param aServiceLookup the service lookup
   * @param aGroup the containing model
   * @param aSortOrder the sort-order for displaying the models, or {@link SortOrder#NONE}
   */
  private void chooseModels( ServiceLookup aServiceLookup, TLcdModelList aGroup, SortOrder aSortOrder ) {
    // Ask which layers should be visible
    ArrayList lLayers = new ArrayList();
    for ( int i = 0; i < aGroup.getModelCount(); ++i ) {
      // Each entry remembers its original index, so the models stay addressable after the list is
      // sorted.
      lLayers.add( new NamedIndex( displayNameOf( aGroup.getModel( i ) ), i ) );
    }

    if ( aSortOrder != SortOrder.NONE ) {
      Collections.sort( lLayers, new LayerSortComparator( this, aSortOrder ) );
    }

    Component lPrevious = null;
    // The first component of the lookup, if there is one, is used as the dialog parent; otherwise
    // the parent is null.
    if ( aServiceLookup.getComponentCount() > 0 ) {
      lPrevious = aServiceLookup.getComponent( 0 );
    }
    boolean[] lSelected = LayerSelectionDialog.choose(
        lPrevious,
        Translations.translate( "Choose layers" ),
        Translations.translate( "Choose layers to add:" ),
        lLayers,
        DialogSupport.getDialogContext( aServiceLookup ) );

    // Remove layers which should not be visible
    if ( lSelected != null ) {
      ArrayList lToRemove = new ArrayList( lLayers.size() );
      for ( int i = 0; i < lLayers.size(); i++ ) {
        // The index into lSelected follows the sorted display order, so the model is found through
        // the stored index and not through i.
        if ( lSelected[ i ] == false ) {
          lToRemove.add( aGroup.getModel( ( ( NamedIndex ) lLayers.get( i ) ).getIndex() ) );
        }
      }
      // Removal is done in a second pass so that removing models does not shift the indices still
      // being looked up in aGroup.
      for ( Iterator iter = lToRemove.iterator(); iter.hasNext(); ) {
        aGroup.removeModel( ( ILcdModel ) iter.next() );
      }
    }
  }

  private String displayNameOf( ILcdModel aModel ) {
    // Only the last path element of the display name is shown. For example, "/data/a/roads.dwg"
    // becomes "roads.dwg".
    return fileNameOf( aModel.getModelDescriptor().getDisplayName() );
  }

  private String fileNameOf( String aPath ) {
    File file = new File( aPath );
    return file.getName();
  }
}
