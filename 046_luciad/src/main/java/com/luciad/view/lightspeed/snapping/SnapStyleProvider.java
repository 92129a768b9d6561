/*
 * Styles snap candidates by snap target type. Each type maps to a SnapTargetFilter that wraps two
 * ObjectStylers made from the same styles, one in ABOVE_ELLIPSOID and one in ON_TERRAIN elevation
 * mode. style() groups incoming SnapCandidates by the types for which they carry overrides and
 * hands each group to that type's styler.
 */
package com.luciad.view.lightspeed.snapping;

import com.luciad.gui.HandleIcon;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.WorldSizedLineStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Styles snap candidates per snap target type.
 */
public class SnapStyleProvider extends StyleBase {

  /**
   * Assigned in the static block at the end of the class: a size-12 handle icon in orange,
   * modulated to 80% opacity.
   */
  public static final TLspIconStyle DEFAULT_STYLE;


  /**
   * One styler per snap target type. A type without an entry is never drawn.
   */
  private Map<SnapTargetType, ILspStyler> styles = new HashMap<SnapTargetType, ILspStyler>();

  public SnapStyleProvider() {
    // By default, only POINT targets are styled.
    setStyles(SnapTargetType.POINT, Collections.singletonList((ALspStyle) DEFAULT_STYLE));
  }

  public void setStyles(SnapTargetType aType, List<ALspStyle> aStyles) {
    applyStyle(aType, aStyles);
  }

  private void applyStyle(SnapTargetType aType, List<ALspStyle> aStyles) {
    // Passing null removes the type, so its candidates are no longer drawn. Either way, a style
    // change event is fired.
    if (aStyles == null) {
      styles.remove(aType);
    } else {

      styles.put(aType, new SnapTargetFilter(this,
                                             new ObjectStyler(this, aType, convertStyles(aStyles, ElevationMode.ABOVE_ELLIPSOID)),
                                             new ObjectStyler(this, aType, convertStyles(aStyles, ElevationMode.ON_TERRAIN)),
                                             aType));
    }

    fireStyleChangeEvent();
  }

  private List<ALspStyle> convertStyles(List<ALspStyle> aStyles, ElevationMode aAltitudeMode) {
    List<ALspStyle> result = new ArrayList<ALspStyle>(aStyles.size());
    for (ALspStyle baseStyle : aStyles) {
      result.add(withAltitudeMode(baseStyle, aAltitudeMode));
    }
    return result;
  }

  /**
   * Icon, fill, line and world-sized line styles are rebuilt with the requested mode. Any other
   * style is returned unchanged and keeps its own elevation mode in both stylers.
   */
  private ALspStyle withAltitudeMode(ALspStyle aStyle, ElevationMode aAltitudeMode) {
    if (aStyle instanceof TLspIconStyle) {
      return ((TLspIconStyle) aStyle).copyBuilder().
              setElevationMode(aAltitudeMode).
              build();
    } else if (aStyle instanceof TLspFillStyle) {
      return ((TLspFillStyle) aStyle).copyBuilder().
              setElevationMode(aAltitudeMode).
              build();
    } else if (aStyle instanceof TLspLineStyle) {
      return ((TLspLineStyle) aStyle).asBuilder().
              setElevationMode(aAltitudeMode).
              build();
    } else if (aStyle instanceof WorldSizedLineStyle) {
      return ((WorldSizedLineStyle) aStyle).toBuilder().
              setElevationMode(aAltitudeMode).
              build();
    }
    return aStyle;
  }


  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aBuilder, TLspContext aViewRef) {
    // Types with no registered styler are skipped, even if candidates carry overrides for them.
    for (Map.Entry<SnapTargetType, Collection<SnapCandidates>> entry : groupByStyle(aObjects).entrySet()) {
      SnapTargetType type = entry.getKey();
      ILspStyler styler = styles.get(type);
      if (styler != null) {
        styler.style(entry.getValue(), aBuilder, aViewRef);
      }
    }
  }

  private HashMap<SnapTargetType, Collection<SnapCandidates>> groupByStyle(Collection<?> aObjects) {
    HashMap<SnapTargetType, Collection<SnapCandidates>> result = new HashMap<SnapTargetType, Collection<SnapCandidates>>();
    for (Object object : aObjects) {
      if (object instanceof SnapCandidates) {
        SnapCandidates candidates = (SnapCandidates) object;
        // A candidate can land in several groups, one for each registered type it has overrides
        // for. Objects that are not SnapCandidates are ignored.
        for (SnapTargetType type : styles.keySet()) {
          addIfStyled(candidates, type, result);
        }
      }
    }
    return result;
  }

  private void addIfStyled(SnapCandidates aCandidates, SnapTargetType aType, HashMap<SnapTargetType, Collection<SnapCandidates>> aResult) {
    // Candidates built without style overrides return an empty collection here, so they are never
    // styled.
    if (!aCandidates.getStyles(aType).isEmpty()) {
      Collection<SnapCandidates> entries = aResult.get(aType);
      if (entries == null) {
        entries = new ArrayList<SnapCandidates>();
        aResult.put(aType, entries);
      }
      entries.add(aCandidates);
    }
  }

  private static final int HANDLE_SIZE = 12;
  private static final int ICON_TYPE = 7;

  static {
    // Runs at class initialization, before any constructor can read DEFAULT_STYLE.
    final Color iconColor = new Color(255, 102, 0);
    HandleIcon handleIcon = new HandleIcon(ICON_TYPE, HANDLE_SIZE, iconColor);

    DEFAULT_STYLE = TLspIconStyle.newBuilder()
                             .modulationColor(new Color(1f, 1f, 1f, 0.8f))
                             .icon(handleIcon)
                             .build();
  }

}
