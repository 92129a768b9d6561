package com.luciad.fusion.coverage.layer;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.k.c.l;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Style target providers for the objects of a {@link TileStoreLayer}.
 */
@Deprecated
public final class StyleTargets {

  /**
   * A style target collector for point shapes contained in the layer.
   */
  public static final ALspStyleTargetProvider pointCollector = new PointTargetCollector();

  /**
   * A style target collector for curves contained in the layer.
   */
  public static final ALspStyleTargetProvider curveCollector = new CurveTargetCollector();

  /**
   * A style target collector for surfaces contained in the layer.
   */
  public static final ALspStyleTargetProvider surfaceCollector = new SurfaceTargetCollector();

  /**
   * A style target collector for the point sets of the tiles of the layer.
   */
  public static final ALspStyleTargetProvider tileEdgeCollector = new TileEdgeTargetCollector();

  /**
   * A style target collector for the shape groups of the tiles of the layer.
   */
  public static final ALspStyleTargetProvider tileCellCollector = new TileCellTargetCollector();

  /**
   * All style target collectors applicable for the layer.
   */
  public static final Set<ALspStyleTargetProvider> allCollectors;

  /**
   * Each collector reports exactly one of these sets. The sets are unmodifiable, so they can be
   * returned directly.
   */
  static final Set<l> pointTargetTypes = Collections.unmodifiableSet(EnumSet.of(l.XaO));
  static final Set<l> curveTargetTypes = Collections.unmodifiableSet(EnumSet.of(l.XaK));
  static final Set<l> surfaceTargetTypes = Collections.unmodifiableSet(EnumSet.of(l.XaL));
  static final Set<l> tileEdgeTargetTypes = Collections.unmodifiableSet(EnumSet.of(l.XaM));
  static final Set<l> tileCellTargetTypes = Collections.unmodifiableSet(EnumSet.of(l.XaN));

  private StyleTargets() {
  }

  public static Object resolveTarget(Object aModelElement,
                                     TLspContext aContext) {
    // Precondition: the context's layer must be a TileStoreLayer, otherwise the cast throws
    // ClassCastException.
    return ((TileStoreLayer) aContext.getLayer()).resolveObject(aModelElement,
                                                                aContext.getView());
  }

  static {
    // Static initialisers run in textual order, so the collectors above are already set. This is a
    // HashSet, so the order of the adds has no effect.
    Set<ALspStyleTargetProvider> collectors = new HashSet<ALspStyleTargetProvider>();
    collectors.add(curveCollector);
    collectors.add(surfaceCollector);
    collectors.add(tileEdgeCollector);
    collectors.add(tileCellCollector);
    collectors.add(pointCollector);
    allCollectors = Collections.unmodifiableSet(collectors);
  }
}
