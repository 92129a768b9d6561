package com.luciad.internal.view.placement;

import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.internal.view.paintable.TypedStyleSelector;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.PointStyle;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A StyleProvider for point style labels within a given ElevationMode.
 */
public class PointLabelProvider extends TypedStyleSelector<PointStyle, IconStyle> {

  private final IconAtlasManager context;
  private final Set<ElevationMode> allowedPlacements;

  /**
   * Creates a new label provider that collects the points above the ellipsoid.
   *
   * @param context the IconAtlas context to use.
   */
  public PointLabelProvider(IconAtlasManager context) {
    // By default only ABOVE_ELLIPSOID points are collected.
    this(context, ElevationMode.ABOVE_ELLIPSOID);
  }

  /**
   * Creates a new label provider that collects all of the points in the given placements.
   *
   * @param context    the IconAtlas context to use.
   * @param placements the placements to gather points for.
   */
  public PointLabelProvider(IconAtlasManager context, ElevationMode... placements) {
    // The same value 400 is also given to every LayerKey made in createDescriptor.
    super(PointStyle.class, 400);
    this.context = context;
    // A single placement uses an immutable singleton set. Otherwise duplicates collapse in the
    // set, and no placements at all gives an empty set that accepts nothing.
    if (placements.length == 1) {
      this.allowedPlacements = Collections.<ElevationMode>singleton(placements[0]);
    } else {
      this.allowedPlacements = new HashSet<ElevationMode>(Arrays.asList(placements));
    }
  }

  /**
   * Splits the candidates into groups, each with its own layer key.
   */
  public Iterable<TLcdPair<LayerKey, Collection<IconStyle>>> groupCandidates(Collection<IconStyle> tops) {
    return CandidateGrouping.groupCandidates(tops, this::createDescriptor);
  }

  @Override
  public LayerKey createDescriptor(Collection<IconStyle> candidates) {

    // Null or empty input produces no key.
    if (candidates == null || candidates.isEmpty()) {
      return null;
    }
    // Only the first candidate decides the payload; the z order is taken over all candidates.
    IconStyle obj = candidates.iterator().next();
    if (obj.getSource() instanceof PointStyle) {
      // accepts recognizes keys by this payload type, so the payload must stay a
      // PointLabelCandidate.
      PointLabelCandidate lineStyle = PointLabelCandidate.fromCandidate(obj);
      return new LayerKey(maxZOrder(candidates), 400, lineStyle);
    }
    return null;
  }

  /**
   * Accepts only layer keys holding a PointLabelCandidate with a style key and an allowed elevation mode.
   */
  @Override
  public boolean accepts(Object objectKey) {
    if (objectKey instanceof LayerKey) {
      Object payload = ((LayerKey) objectKey).getPayload();
      if (payload instanceof PointLabelCandidate) {
        // Keys whose payload has no style key, or whose elevation mode is not allowed, are
        // rejected.
        if (((IconStyle)payload).getStyleKey() != null && allowedPlacements.contains(((IconStyle) payload).getElevationMode())) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public Collection<IconStyle> filterCandidates(Collection<ALspStyle> styles) {
    // The cast holds because only styles matching PointStyle.class reach the creator.
    return CandidateGrouping.collectCandidates(styles, allowedPlacements, PointStyle.class, (o, d) -> PointLabelCandidate.create((PointStyle) o, d, context));
  }
}
