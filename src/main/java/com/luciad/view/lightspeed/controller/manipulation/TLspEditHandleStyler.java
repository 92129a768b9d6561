/*
 * Draws edit handles by looking up, for every handle geometry type that has styles, the style
 * target providers the handle offers for that type, and submitting each provider as a geometry
 * with those styles. The styles live in one map keyed by geometry type. The constructor fills it
 * with defaults, and the setters replace or clear entries, each change firing a style change
 * event. Because the map is an EnumMap, types are styled in enum declaration order, and a type
 * missing from the map is never submitted.
 */
package com.luciad.view.lightspeed.controller.manipulation;

import com.luciad.gui.TLcdSymbol;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.ALspHandle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Styler for edit handles ({@link ALspHandle}): each handle geometry type
 * ({@link TLspHandleGeometryType}) is drawn with its own styles, on the style targets that the
 * handle provides for that type. A type without styles is not drawn.
 */
public class TLspEditHandleStyler extends ALspStyler {

  private static final int DEFAULT_ICON_SIZE = 8;

  /**
   * Holds only non-empty lists, because setStyles removes a type rather than storing an empty
   * list, so presence in the map means the type is drawn.
   */
  private final Map<TLspHandleGeometryType, List<ALspStyle>> styles = new EnumMap<TLspHandleGeometryType, List<ALspStyle>>(TLspHandleGeometryType.class);

  /**
   * Creates a handle styler with default styles: a white filled square (symbol shape 3) with a dark outline for point
   * handles, a thin line for regular lines and outlines, and a thin light line for visual aids.
   */
  public TLspEditHandleStyler() {
    styles.put(TLspHandleGeometryType.POINT, Collections.<ALspStyle>singletonList(
        TLspIconStyle.newBuilder()
                     .icon(new TLcdSymbol(3, DEFAULT_ICON_SIZE, Color.DARK_GRAY, Color.WHITE))
                     .build()));
    // Regular lines and outlines share this one style instance.
    ALspStyle lineStyle = TLspLineStyle.newBuilder().color(Color.WHITE).width(1).build();
    styles.put(TLspHandleGeometryType.REGULAR_LINE, Collections.singletonList(lineStyle));
    styles.put(TLspHandleGeometryType.OUTLINE, Collections.singletonList(lineStyle));
    // The visual aid line is the same white at alpha 0.5, so it appears half transparent.
    styles.put(TLspHandleGeometryType.VISUAL_AID_LINE, Collections.<ALspStyle>singletonList(
        TLspLineStyle.newBuilder().color(new Color(1f, 1f, 1f, 0.5f)).width(1).build()));
  }

  /**
   * Sets the styles for the given handle geometry type. Passing no styles removes them, so that
   * geometry type is no longer drawn.
   *
   * @param aType   the handle geometry type
   * @param aStyles the styles to use for that type
   */
  public void setStyles(TLspHandleGeometryType aType, ALspStyle... aStyles) {
    // A null array becomes a null list and an empty array an empty list, and both clear the type
    // in the list overload.
    setStyles(aType, aStyles == null ? null : Arrays.asList(aStyles));
  }

  /**
   * Sets the styles for the given handle geometry type. Passing null or an empty list removes them.
   *
   * @param aType   the handle geometry type
   * @param aStyles the styles to use for that type
   */
  public void setStyles(TLspHandleGeometryType aType, List<? extends ALspStyle> aStyles) {
    if (aStyles == null || aStyles.isEmpty()) {
      styles.remove(aType);
    } else {
      // The list is copied, so later changes to the caller's list do not reach the styler.
      styles.put(aType, new ArrayList<ALspStyle>(aStyles));
    }
    fireStyleChangeEvent();
  }

  /**
   * Returns the styles used for the given handle geometry type.
   *
   * @param aType the handle geometry type
   * @return the styles, empty if that type is not drawn
   */
  public List<ALspStyle> getStyles(TLspHandleGeometryType aType) {
    List<ALspStyle> result = styles.get(aType);
    // The returned view is read-only, and an unstyled type gives an empty list rather than null.
    return result == null ? Collections.<ALspStyle>emptyList() : Collections.unmodifiableList(result);
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    for (Object object : aObjects) {
      // Objects other than handles are ignored rather than rejected.
      if (!(object instanceof ALspHandle)) {
        continue;
      }
      ALspHandle handle = (ALspHandle) object;
      for (Map.Entry<TLspHandleGeometryType, List<ALspStyle>> entry : styles.entrySet()) {
        List<ALspStyleTargetProvider> providers = handle.getStyleTargetProviders(entry.getKey());
        // A handle that offers no providers for a type is simply not drawn for that type.
        if (providers == null) {
          continue;
        }
        // Each provider is a separate geometry of the same handle, all drawn with the same styles.
        for (ALspStyleTargetProvider provider : providers) {
          aStyleCollector.object(handle).geometry(provider).styles(entry.getValue()).submit();
        }
      }
    }
  }
}
