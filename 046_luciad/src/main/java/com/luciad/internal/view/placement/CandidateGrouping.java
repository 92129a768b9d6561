package com.luciad.internal.view.placement;

import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.DisplacementStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Utilities for collecting candidates from styles and grouping them together.
 */
class CandidateGrouping {

  /**
   * Collects the candidates for the given source class whose elevation mode is one of the given placements.
   * Styles that already are candidates are kept as they are; other matching styles are converted with the given
   * creator, together with the first displacement style found.
   *
   * @param styles           the styles to scan, may be null
   * @param placements       the placements for which candidates should be preserved
   * @param sourceClass      the source class that must be processed
   * @param candidateCreator a functor converting the style and the displacement style into a candidate
   * @return a list of candidates, or null if there are none or no styles were given
   */
  static Collection<IconStyle> collectCandidates(Collection<ALspStyle> styles, Set<ElevationMode> placements, Class<? extends ALspStyle> sourceClass, BiFunction<ALspStyle, DisplacementStyle, IconStyle> candidateCreator) {
    // A null style collection yields null, not an empty list.
    if (styles == null) {
      return null;
    }

    // Find the first displacement style, if any
    ArrayList<IconStyle> pointStyles = null;
    // Only the first displacement style is used; it is passed to every style converted below, and
    // later displacement styles are ignored.
    DisplacementStyle displacementStyle = null;
    for (ALspStyle o : styles) {
      if (o instanceof DisplacementStyle) {
        displacementStyle = (DisplacementStyle) o;
        break;
      }
    }
    for (ALspStyle obj : styles) {
      IconStyle iconStyle = null;
      // Styles that already are candidates are tested first and kept as they are, so they are
      // never wrapped a second time.
      if (IconStyle.class.isAssignableFrom(obj.getClass()) && sourceClass.isAssignableFrom(((IconStyle)obj).getSource().getClass()) && placements.contains(((IconStyle)obj).getElevationMode())) {
        iconStyle = (IconStyle) obj;
      } else if (sourceClass.isAssignableFrom(obj.getClass())  && placements.contains(((ILspWorldElevationStyle)obj).getElevationMode())) {
        // The first displacement style is passed even if it comes after this style in the
        // collection, and may be null.
        iconStyle = candidateCreator.apply(obj, displacementStyle);
      }
      if (iconStyle != null) {
        // The list is created only on the first match, so the result is null rather than empty
        // when nothing matches.
        if (pointStyles == null) {
          pointStyles = new ArrayList<IconStyle>(1);
        }
        pointStyles.add(iconStyle);
      }
    }
    return pointStyles;
  }

  /**
   * Cuts the candidates into one group per candidate; a single candidate forms one group.
   *
   * @param candidates a list of candidates to group
   * @param keyFacotry a functor that creates new LayerKeys based on a collection of candidates
   * @return the groups with their layer keys, or null if no candidates were given
   */
  static Iterable<TLcdPair<LayerKey, Collection<IconStyle>>> groupCandidates(Collection<IconStyle> candidates, Function<Collection<IconStyle>, LayerKey> keyFacotry) {
    if (candidates == null) {
      return null;
    } else if (candidates.size() == 1) {
      // A single candidate is not copied: the given collection itself becomes the group and is
      // what the key factory sees.
      return Collections.singletonList(new TLcdPair(keyFacotry.apply(candidates), candidates));
    }
    // Each candidate gets its own singleton group and key. An empty collection skips the loop and
    // returns an empty list, not null.
    Collection<TLcdPair<LayerKey, Collection<IconStyle>>> splitOut = new ArrayList<TLcdPair<LayerKey, Collection<IconStyle>>>(2);
    for (IconStyle candidate : candidates) {
      Collection<IconStyle> singleton = Collections.<IconStyle>singletonList(candidate);
      splitOut.add(new TLcdPair(keyFacotry.apply(singleton), singleton));
    }
    return splitOut;
  }
}
