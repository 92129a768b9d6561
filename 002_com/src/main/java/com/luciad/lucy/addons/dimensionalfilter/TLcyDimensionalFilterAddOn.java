/*
 * Plugs the dimensional filter into the Lucy environment. It creates the filter manager and the
 * workspace codec, hands the codec to the workspace manager, and adds a temporal dimension filter.
 */
package com.luciad.lucy.addons.dimensionalfilter;

import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.util.ALcyTool;

import java.awt.Color;

/**
 * Enables filtering map data on dimension values.
 * <p/>
 * The filter settings are persisted when saving the workspace.
 *
 * @see TemporalDimensionFilter
 */
public final class TLcyDimensionalFilterAddOn extends ALcyPreferencesAddOn {
  /**
   * Default halo color for the slider labels when no preference is set.
   */
  static final Color DARK_GRAY = new Color(40, 40, 40);

  private WorkspaceFilterCodec codec;
  DimensionalFilterManager filterManager;

  public TLcyDimensionalFilterAddOn() {
    super(d_2.getLongPrefix(TLcyDimensionalFilterAddOn.class),
          d_2.getShortPrefix(TLcyDimensionalFilterAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    // The manager must exist before the codec is used, because the codec's reader and lookup tasks
    // reach it through this add-on's filterManager field.
    filterManager = new DimensionalFilterManager(this, aLucyEnv);
    codec = new WorkspaceFilterCodec(this, this);
    aLucyEnv.getWorkspaceManager().a(codec);

    TemporalDimensionFilter temporalDimensionFilter = new TemporalDimensionFilter(aLucyEnv);
    new com.luciad.internal.lucy.addons.k.a(aLucyEnv).a(temporalDimensionFilter);
  }

  @Override
  public void unplugFrom(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    aLucyEnv.getWorkspaceManager().b(codec);
  }
}
