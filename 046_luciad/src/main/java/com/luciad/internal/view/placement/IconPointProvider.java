/*
 * Selects icon styles for point placement and groups them into paint descriptors. filter2 turns
 * incoming styles into IconPointStyle candidates for the configured elevation modes, resolving
 * each icon's atlas and index through the shared IconAtlasManager. createPaintables groups those
 * candidates and builds one LayerKey per group through createDescriptor. accepts recognises only
 * LayerKeys whose payload is an IconPointStyle in a supported elevation mode, so the mode set
 * fixed at construction governs both filtering and acceptance.
 */
package com.luciad.internal.view.placement;

import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.internal.view.paintable.TypedStyleSelector;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class IconPointProvider extends TypedStyleSelector<com.luciad.view.lightspeed.style.IconStyle, IconStyle>  {
  private final IconAtlasManager painterFactory;
  private final Set<ElevationMode> altitudeModes;

  public IconPointProvider(IconAtlasManager aPainterFactory) {
    // Defaults to the single mode ABOVE_ELLIPSOID, so accepts rejects descriptors in any other
    // elevation mode.
    this(aPainterFactory, ElevationMode.ABOVE_ELLIPSOID);
  }

  public IconPointProvider(IconAtlasManager aPainterFactory, ElevationMode... aAltitudeModes) {
    super(com.luciad.view.lightspeed.style.IconStyle.class, 400);
    this.painterFactory = aPainterFactory;
    // One mode gets an immutable singleton set. Zero or several modes get a HashSet, which drops
    // duplicates; an empty array gives an empty set, so accepts never returns true.
    if (aAltitudeModes.length == 1) {
      altitudeModes = Collections.singleton(aAltitudeModes[0]);
    } else {
      altitudeModes = new HashSet<ElevationMode>(Arrays.asList(aAltitudeModes));
    }
  }

  public Iterable<TLcdPair<LayerKey, Collection<IconStyle>>> createPaintables(Collection<IconStyle> aFilteredStyles) {
    return StyleCandidates.groupCandidates(aFilteredStyles, this::createDescriptor);
  }

  private boolean supportsAltitudeMode(ElevationMode aAltitudeMode) {
    return altitudeModes.contains(aAltitudeMode);
  }

  @Override
  public LayerKey createDescriptor(Collection<IconStyle> filteredStyles) {
    if (filteredStyles == null || filteredStyles.isEmpty()) {
      return null;
    }
    // Only the first style of the group is inspected and the descriptor's style is derived from
    // it, while the z-order passed on is the maximum over the whole group.
    IconStyle style = filteredStyles.iterator().next();
    if (!(style.getSource() instanceof com.luciad.view.lightspeed.style.IconStyle)) {
      return null;
    }
    // fromStyle swaps in the default icon, clips it and resets the scale to 1, keeping the first
    // style's atlas with icon index 0.
    IconPointStyle providedStyle = IconPointStyle.fromStyle(style);
    return new LayerKey(maxZOrder(filteredStyles), 400, providedStyle);
  }

  @Override
  public boolean accepts(Object oStyle) {
    if (oStyle instanceof LayerKey) {
      LayerKey descriptor = (LayerKey) oStyle;
      Object payload = descriptor.getPayload();
      if (payload instanceof IconPointStyle) {
        IconStyle style = (IconPointStyle) payload;
        return supportsAltitudeMode(style.getElevationMode());
      }
    }
    return false;
  }

  @Override
  public Collection<IconStyle> filter2(Collection<ALspStyle> aSource) {
    return StyleCandidates.collectCandidates(aSource, altitudeModes, com.luciad.view.lightspeed.style.IconStyle.class, (style, displacementStyle) -> IconPointStyle.create((com.luciad.view.lightspeed.style.IconStyle) style, displacementStyle, painterFactory));
  }
}
