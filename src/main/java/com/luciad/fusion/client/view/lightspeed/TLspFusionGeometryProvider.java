/*
 * Provides five style target providers, each selecting one kind of geometry from a model object:
 * texts, points, curves, or the outlines or fills of tiled surfaces. Each provider fetches the
 * object's geometry from the context's layer through getGeometry, then walks it with the shared
 * StyleTargetCollector. Nested shape lists are flattened depth first, and only leaf geometries
 * reach the provider's own collectMatches test. ALL gathers the five providers in one read-only
 * set.
 */
package com.luciad.fusion.client.view.lightspeed;

import com.luciad.fusion.tilestore.model.vector.ILfnTiledSurface;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.composite.StyleTargetType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Style target providers ({@link ALspStyleTargetProvider}) that select parts of the geometry
 * of a model object by type: texts, points, lines, and the outlines or fills of tiled surfaces.
 * Shape lists are searched recursively.
 */
public final class TLspFusionGeometryProvider {

  // Style target types enum sets

  private static final Set<StyleTargetType> textTargetTypes = Collections.unmodifiableSet(EnumSet.of(StyleTargetType.TEXT));
  /**
   * Each set holds one target type and is wrapped read-only, so getStyleTargetTypes can hand out
   * the same instance on every call.
   */
  private static final Set<StyleTargetType> pointTargetTypes = Collections.unmodifiableSet(EnumSet.of(StyleTargetType.POINT));
  private static final Set<StyleTargetType> lineTargetTypes = Collections.unmodifiableSet(EnumSet.of(StyleTargetType.LINE));
  private static final Set<StyleTargetType> areaOutlineTargetTypes = Collections.unmodifiableSet(EnumSet.of(StyleTargetType.AREA_OUTLINE));
  private static final Set<StyleTargetType> areaFillTargetTypes = Collections.unmodifiableSet(EnumSet.of(StyleTargetType.AREA_FILL));

  // Style targets

  public static final ALspStyleTargetProvider TEXT = new StyleTargetCollector() {
    @Override
    public Set<StyleTargetType> getStyleTargetTypes() {
      return textTargetTypes;
    }

    @Override
    public void collectMatches(Object aGeometry, List<Object> aResult) {
      // A null leaf fails instanceof and adds nothing, as does any non-text shape.
      if (aGeometry instanceof ILcdText) {
        aResult.add(aGeometry);
      }
    }
  };

  public static final ALspStyleTargetProvider POINT = new StyleTargetCollector() {

    @Override
    public Set<StyleTargetType> getStyleTargetTypes() {
      return pointTargetTypes;
    }

    @Override
    protected void collectMatches(Object aGeometry, List<Object> aResult) {
      if (aGeometry instanceof ILcdPoint) {
        aResult.add(aGeometry);
      }
    }

  };

  public static final ALspStyleTargetProvider LINE = new StyleTargetCollector() {

    @Override
    public Set<StyleTargetType> getStyleTargetTypes() {
      return lineTargetTypes;
    }

    @Override
    protected void collectMatches(Object aGeometry, List<Object> aResult) {
      if (aGeometry instanceof ILcdCurve) {
        aResult.add(aGeometry);
      }
    }
  };

  public static final ALspStyleTargetProvider AREA_OUTLINE = new StyleTargetCollector() {
    @Override
    public Set<StyleTargetType> getStyleTargetTypes() {
      return areaOutlineTargetTypes;
    }

    @Override
    protected void collectMatches(Object aGeometry, List<Object> aResult) {
      // The surface itself is never added, only its outline geometries; AREA_FILL does the same
      // with getFills.
      if (aGeometry instanceof ILfnTiledSurface) {
        ILfnTiledSurface tiledSurface = (ILfnTiledSurface) aGeometry;
        aResult.addAll(tiledSurface.getOutlines());
      }
    }
  };

  public static final ALspStyleTargetProvider AREA_FILL = new StyleTargetCollector() {
    @Override
    public Set<StyleTargetType> getStyleTargetTypes() {
      return areaFillTargetTypes;
    }

    @Override
    protected void collectMatches(Object aGeometry, List<Object> aResult) {
      if (aGeometry instanceof ILfnTiledSurface) {
        ILfnTiledSurface tiledSurface = (ILfnTiledSurface) aGeometry;
        aResult.addAll(tiledSurface.getFills());
      }
    }
  };

  /**
   * Backed by a HashSet, so iteration order is not the declaration order of the providers.
   */
  public static final Set<ALspStyleTargetProvider> ALL;

  static {
    Set<ALspStyleTargetProvider> all = new HashSet<ALspStyleTargetProvider>();
    all.add(POINT);
    all.add(LINE);
    all.add(AREA_OUTLINE);
    all.add(AREA_FILL);
    all.add(TEXT);
    ALL = Collections.unmodifiableSet(all);
  }

  /**
   * Subclasses supply only the leaf test; the recursion through shape lists is shared, so a new
   * provider cannot see a shape list in collectMatches.
   */
  private abstract static class StyleTargetCollector extends ALspStyleTargetProvider {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResult) {
      // The result list is filled in place and nothing is cleared first, so targets are appended
      // after anything already in aResult.
      collectGeometry(TLspFusionGeometryProvider.getGeometry(aObject, aContext), aResult);
    }

    private void collectGeometry(Object aGeometry, List<Object> aResult) {
      // For example, a list of [point A, list [point B, line C]] gives POINT the result A, B and
      // gives LINE only C, in depth-first order.
      if (aGeometry instanceof ILcdShapeList) {
        collectShapes((ILcdShapeList) aGeometry, aResult);
      } else {
        collectMatches(aGeometry, aResult);
      }
    }

    protected abstract void collectMatches(Object aGeometry, List<Object> aResult);

    private void collectShapes(ILcdShapeList aGeometry, List<Object> aResult) {
      int n = aGeometry.getShapeCount();
      // A list with zero shapes adds nothing and stops at once.
      for (int i = 0; i != n; ++i) {
        collectGeometry(aGeometry.getShape(i), aResult);
      }
    }
  }

  /**
   * Holds only static members and is not meant to be instantiated.
   */
  private TLspFusionGeometryProvider() {
  }

  /**
   * Returns the geometry associated with the given model object for the view of the given context,
   * as provided by the context's layer.
   *
   * @param aModelObject The domain object
   * @param aContext     The view context
   * @return Associated geometry
   */
  public static Object getGeometry(Object aModelObject, TLspContext aContext) {
    // The context's layer must be a FusionLayer; any other layer type makes this cast throw
    // ClassCastException.
    return ((FusionLayer) aContext.getLayer()).getGeometry(aModelObject, aContext.getView());
  }

}
