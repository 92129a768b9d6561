/*
 * Lucy add-on that registers the Lightspeed LAS layer format and the eye-dome lighting pane.
 * plugInto validates against the LIDAR product id, loads the LAS classes, plugs in the format
 * through the superclass, then creates and plugs in the pane. When the autoShow preference allows,
 * it also attaches a mediator that shows the pane for LAS or E57 models. unplugFrom must follow
 * plugInto, because pane is null otherwise. The preferences tool gets the eye-dome lighting codec
 * so the lighting object is stored as plain entries.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.internal.lucy.gui.AutoshowApplicationPaneMediator;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.gui.ApplicationPaneTool;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.ILspView;

/**
 * Format add-on for LAS data on Lightspeed.
 */
public class TLcyLspLASFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Shared with LasOrE57ModelFilter, which reuses it for its LAS check.
   */
  static final ILcdFilter<ILcdModel> lasModelFilter = new LasModelFilter();
  private ApplicationPaneTool pane;

  public TLcyLspLASFormatAddOn() {
    super( AbstractLucyTool.getLongPrefix( TLcyLspLASFormatAddOn.class ),
           AbstractLucyTool.getShortPrefix( TLcyLspLASFormatAddOn.class ) );
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    super.unplugFrom( aLucyEnv );
    pane.unplugFrom( aLucyEnv );
    pane = null;
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // Validation comes first, before any class is loaded or anything is registered.
    ValidationUtil.validate( new ProductId[] { ProductId.LIDAR } );

    ensureClassesLoaded();
    super.plugInto( aLucyEnv );
    pane = createPane();
    pane.plugInto( aLucyEnv );
    // The key is the short prefix plus applicationPane.autoShow, and it defaults to true when
    // unset.
    if ( getPreferences().getBoolean( getShortPrefix() + "applicationPane.autoShow", true ) ) {
      new AutoshowApplicationPaneMediator( aLucyEnv, pane, new LasOrE57ModelFilter( this ) );
    }
  }

  @Override
  protected PreferencesPlugin createPreferencesTool() {
    PreferencesPlugin lPreferencesPlugin = super.createPreferencesTool();
    // The codec is added as a preference filter that converts the lighting object under EDL_KEY to
    // and from separate entries.
    lPreferencesPlugin.getPreferenceFilters().add( new EyeDomeLightingPreferenceCodec() );
    return lPreferencesPlugin;
  }

  @Override
  protected LcyLspFormat createBaseFormat() {
    return new LasLayerFormat( getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), lasModelFilter );
  }

  @Override
  protected final LcyLspFormat createFormatWrapper( LcyLspFormat aFormat ) {
    // Every format is wrapped in TLcyLspSafeGuardFormatWrapper; the method is final so subclasses
    // cannot drop the wrapper.
    return new TLcyLspSafeGuardFormatWrapper( aFormat );
  }

  /**
   * Forcefully loads the view and LAS decoder classes.
   */
  private void ensureClassesLoaded() {
    // Referencing the class literals makes the JVM load both classes here; the getName results are
    // discarded.
    LspView.class.getName();
    TLcdLASModelDecoder.class.getName();
  }

  /**
   * Creates the application pane for the LAS data.
   *
   * @return The application pane for the LAS data.
   */
  private ApplicationPaneTool createPane() {
    return new EyeDomeLightingPane( getPreferences(), getLongPrefix(), getShortPrefix(), getLucyEnv() );
  }

  ApplicationPaneTool getPane() {
    return pane;
  }

}
