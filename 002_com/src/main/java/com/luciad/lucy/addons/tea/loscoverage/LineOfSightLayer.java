/*
 * A bn subclass whose readiness and short description follow the SOX entry of its properties. The
 * constructor registers a listener on that entry, and every change to it refreshes the description
 * through dBQ.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.bn;
import com.luciad.lucy.util.properties.ALcyProperties;

class LineOfSightLayer extends bn {

  /**
   * The listener keeps only a weak reference to this layer, so registering it on the properties
   * does not keep the layer reachable.
   */
  private WeakLayerListener propertyListener = new WeakLayerListener(this);

  protected LineOfSightLayer(com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, aProperties);
    aProperties.addPropertyChangeListener(TLcyLOSCoverageAddOn.SOX, propertyListener);
  }

  /**
   * The constructor does not call f; create calls it with the active map component right after
   * construction.
   */
  public static LineOfSightLayer create(com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    LineOfSightLayer tc = new LineOfSightLayer(aLucyEnv, aProperties);
    tc.f(aLucyEnv.getMapManager().getActiveMapComponent());
    return tc;
  }

  @Override
  public String dAF() {
    return "TLcyLOSCoverageAddOn.layer.tea.";
  }

  @Override
  public String dBM() {
    return "TLcyLOSCoverageAddOn.gui.linkedLayer";
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYLayer dBN() {
    return TLcyLOSCoverageAddOn.SPo;
  }

  /**
   * Adds to the superclass condition the need for at least one coverage key; a null or empty array
   * makes this false.
   */
  @Override
  protected boolean dBO() {
    return super.dBO() && hasCoverageLayers();
  }

  private boolean hasCoverageLayers() {
    String[] keys = (String[]) getProperties().get(TLcyLOSCoverageAddOn.SOX, null, String[].class);
    return keys != null && keys.length != 0;
  }

  @Override
  protected void dBQ() {
    super.dBQ();
    // The checks run in order, so a failed dBP is reported before missing coverage keys.
    if (!dBP()) {
      setShortDescription(com.luciad.lucy.util.language.TLcyLang.getString("Cannot update; first select a line-of-sight layer"));
    } else if (!hasCoverageLayers()) {
      setShortDescription(com.luciad.lucy.util.language.TLcyLang.getString("Cannot update; first add one or more point shapes as coverage"));
    } else {
      setShortDescription(com.luciad.lucy.util.language.TLcyLang.getString("Updates the line-of-sight coverage"));
    }
  }
}
