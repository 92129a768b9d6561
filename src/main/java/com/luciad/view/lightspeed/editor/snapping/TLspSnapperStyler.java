/*
 * Draws snapping feedback for TLspSnapOperation objects, with one styler registered per snapping
 * geometry type. style() puts each operation into a group for every registered type for which it
 * carries style target providers, then hands each group to that type's styler. Each registered
 * styler is a TLspDrapingToggleStyler over two GeometryStylers whose styles are rebuilt with
 * ABOVE_ELLIPSOID and ON_TERRAIN elevation. The toggle decision is made from the first style
 * target that the operation's providers produce. The constructor registers DEFAULT_ICON_STYLE for
 * POINT, and setStyles replaces or removes the styles for a type.
 */
package com.luciad.view.lightspeed.editor.snapping;

import com.luciad.gui.TLcdSymbol;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspWorldSizedLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspDrapingToggleStyler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Styler for {@link TLspSnapOperation}s, styling each snapping geometry type with its own styles.
 * */
public class TLspSnapperStyler extends ALspStyler {
  private static final int defaultIconSize = 12;
  /**
   * Its key set also drives groupByGeometryType, so an operation is grouped, and therefore drawn,
   * only for types that have an entry here.
   */
  private Map<TLspSnapperGeometryType, ILspStyler> stylers = new HashMap<TLspSnapperGeometryType, ILspStyler>();
  /**
   * Default icon style, an orange symbol, to represent snapping
   */
  public static final TLspIconStyle DEFAULT_ICON_STYLE = TLspIconStyle.newBuilder()
      .modulationColor(new Color(1.0f, 1.0f, 1.0f, 0.8f))
      .icon(new TLcdSymbol(7, defaultIconSize, new Color(0xFF, 0x66, 0x00)))
      .build();

  public TLspSnapperStyler() {
    // POINT feedback works without any setup; calling setStyles(POINT, null) turns it off.
    applyStyles(TLspSnapperGeometryType.POINT, Collections.<ALspStyle>singletonList(DEFAULT_ICON_STYLE));
  }

  public void setStyles(TLspSnapperGeometryType aType, List<ALspStyle> aStyles) {
    applyStyles(aType, aStyles);
  }

  private void applyStyles(final TLspSnapperGeometryType aType, List<ALspStyle> aStyles) {
    // A null style list unregisters the type, so operations carrying providers only for that type
    // are no longer drawn.
    if (aStyles == null) {
      stylers.remove(aType);
    } else {
      // The same styles are built twice, once per elevation mode, so the toggle can switch
      // variants without rebuilding styles while rendering.
      stylers.put(aType, new TLspDrapingToggleStyler(
          new GeometryStyler(aType, withElevationMode(aStyles, ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID)),
          new GeometryStyler(aType, withElevationMode(aStyles, ILspWorldElevationStyle.ElevationMode.ON_TERRAIN))) {
        @Override
        protected boolean isUseSpecialStyler(Object aObject, TLspContext aContext) {
          // Objects other than snap operations, and operations without providers for this type,
          // always use the default variant.
          if (!(aObject instanceof TLspSnapOperation)) {
            return false;
          }
          TLspSnapOperation op = (TLspSnapOperation) aObject;
          Collection<ALspStyleTargetProvider> providers = op.getStyleTargetProviders(aType);
          if (providers.isEmpty()) {
            return false;
          }

          // All providers write into one list, but only the first target produced is passed to the
          // superclass decision. An empty result falls back to the default variant.
          List<Object> results = new ArrayList<Object>();
          for (ALspStyleTargetProvider provider : providers) {
            provider.getStyleTargetsSFCT(aObject, aContext, results);
          }
          return !results.isEmpty() && super.isUseSpecialStyler(results.get(0), aContext);
        }
      });
    }
    // Fired on both add and remove, and also once from the constructor.
    fireStyleChangeEvent();
  }

  /**
   * Builds a new list in the same order and leaves the caller's list untouched.
   */
  private List<ALspStyle> withElevationMode(List<ALspStyle> aInput, ILspWorldElevationStyle.ElevationMode aElevationMode) {
    ArrayList<ALspStyle> output = new ArrayList<ALspStyle>(aInput.size());
    for (ALspStyle style : aInput) {
      output.add(withElevation(style, aElevationMode));
    }
    return output;
  }

  private ALspStyle withElevation(ALspStyle aStyle, ILspWorldElevationStyle.ElevationMode aElevationMode) {
    // Only these four style classes get the elevation mode. Any other style is returned unchanged,
    // so it looks the same in both variants.
    if (aStyle instanceof TLspIconStyle) {
      return ((TLspIconStyle)aStyle).asBuilder()
          .elevationMode(aElevationMode)
          .build();
    } else if (aStyle instanceof TLspFillStyle) {
      return ((TLspFillStyle)aStyle).asBuilder()
          .elevationMode(aElevationMode)
          .build();
    } else if (aStyle instanceof TLspLineStyle) {
      return ((TLspLineStyle)aStyle).asBuilder()
          .elevationMode(aElevationMode)
          .build();
    } else if (aStyle instanceof TLspWorldSizedLineStyle) {
      return ((TLspWorldSizedLineStyle)aStyle).asBuilder()
          .elevationMode(aElevationMode)
          .build();
    } else {
      return aStyle;
    }
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    HashMap<TLspSnapperGeometryType, Collection<TLspSnapOperation>> snapperMap = groupByGeometryType(aObjects);
    for (Map.Entry<TLspSnapperGeometryType, Collection<TLspSnapOperation>> entry : snapperMap.entrySet()) {
      TLspSnapperGeometryType type = entry.getKey();
      // The null check covers a type whose styler is no longer registered.
      ILspStyler styler = stylers.get(type);
      if (styler != null) {
        styler.style(entry.getValue(), aStyleCollector, aContext);
      }
    }
  }

  private HashMap<TLspSnapperGeometryType, Collection<TLspSnapOperation>> groupByGeometryType(Collection<?> aObjects) {
    HashMap<TLspSnapperGeometryType, Collection<TLspSnapOperation>> snapOperationMap = new HashMap<TLspSnapperGeometryType, Collection<TLspSnapOperation>>();
    for (Object object : aObjects) {
      if (object instanceof TLspSnapOperation) {
        TLspSnapOperation snapOperation = (TLspSnapOperation) object;
        // An operation with providers for, say, both POINT and a second type lands in both groups
        // and is styled once by each styler.
        for (TLspSnapperGeometryType snapperGeometryType : stylers.keySet()) {
          addToGeometryGroup(snapOperation, snapperGeometryType, snapOperationMap);
        }
      }
    }
    return snapOperationMap;
  }

  private void addToGeometryGroup(TLspSnapOperation aSnapOperation, TLspSnapperGeometryType aGeometryType, HashMap<TLspSnapperGeometryType, Collection<TLspSnapOperation>> aHandleTypeMapSFCT) {
    Collection<ALspStyleTargetProvider> styleTargetProviders = aSnapOperation.getStyleTargetProviders(aGeometryType);
    // Operations without providers for this type are skipped, so the map never holds an empty
    // group.
    if (!styleTargetProviders.isEmpty()) {
      Collection<TLspSnapOperation> snapOperations = aHandleTypeMapSFCT.get(aGeometryType);
      if (snapOperations == null) {
        snapOperations = new ArrayList<TLspSnapOperation>();
        aHandleTypeMapSFCT.put(aGeometryType, snapOperations);
      }
      snapOperations.add(aSnapOperation);
    }
  }

  /**
   * Submits styles for a single geometry type. The styles it holds already carry a fixed elevation
   * mode.
   */
  private class GeometryStyler extends ALspStyler {
    private TLspSnapperGeometryType geometryType;
    private List<ALspStyle> styles;

    private GeometryStyler(TLspSnapperGeometryType aType, List<ALspStyle> aStyles) {
      geometryType = aType;
      styles = aStyles;
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      for (Object object : aObjects) {
        if (object instanceof TLspSnapOperation) {
          TLspSnapOperation snapOperation = (TLspSnapOperation) object;
          Collection<ALspStyleTargetProvider> styleTargetProviders = snapOperation.getStyleTargetProviders(geometryType);
          for (ALspStyleTargetProvider provider : styleTargetProviders) {
            // One submission per provider, with the provider used as the geometry, so the snap
            // operation is drawn at each target that provider derives from it.
            aStyleCollector.object(object).geometry(provider).styles(styles).submit();
          }
        }
      }
    }
  }
}
