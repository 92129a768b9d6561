package com.luciad.internal.imaging.util;

import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.util.ILcdCloneable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parameters for the band selection (red-green-blue-alpha) of a single layer.
 */
public class TLinBandSelectionSettings implements ILcdCloneable {
  /**
   * Marks a channel with no input band. It is the only negative value setBandSelection accepts.
   */
  public static final int NOT_SELECTED = -1;

  /**
   * Names for each of the supported channels (with a band number tied to them).
   */
  public static enum Band {
    /**
     * The channel that renders as "red".
     */
    RED,
    /**
     * The channel that renders as "green".
     */
    GREEN,
    /**
     * The channel that renders as "blue".
     */
    BLUE,
    /**
     * The channel that renders as alpha transparency.
     */
    ALPHA
  }

  /**
   * The constructors always insert the keys in RED, GREEN, BLUE, ALPHA order, and every channel
   * always has a key. The LinkedHashMap keeps that order, which getSelectedBands relies on.
   */
  private Map<Band, Integer> bandSelections;

  public TLinBandSelectionSettings() {
    this((Collection<? extends ALcdBandSemantics>) null);
  }

  /**
   * For a multispectral image (see {@link #isMultispectral(Collection)}) the first three bands are selected
   * as red, green and blue; otherwise no band is selected.
   *
   * @param aBandSemantics list of all band semantics in the image
   */
  public TLinBandSelectionSettings(Collection<? extends ALcdBandSemantics> aBandSemantics) {
    this.bandSelections = new LinkedHashMap<Band, Integer>();

    if (isMultispectral(aBandSemantics)) {
      bandSelections.put(Band.RED, 0);
      // isMultispectral guarantees at least three bands here, so the modulo leaves 1 and 2
      // unchanged. With 5 bands, for example, RGB becomes 0, 1, 2.
      bandSelections.put(Band.GREEN, 1 % aBandSemantics.size());
      bandSelections.put(Band.BLUE, 2 % aBandSemantics.size());
      bandSelections.put(Band.ALPHA, -1);
    } else {
      bandSelections.put(Band.RED, -1);
      bandSelections.put(Band.GREEN, -1);
      bandSelections.put(Band.BLUE, -1);
      bandSelections.put(Band.ALPHA, -1);
    }
  }

  public TLinBandSelectionSettings(TLinBandSelectionSettings aSettings) {
    bandSelections = new LinkedHashMap<Band, Integer>();
    // putAll keeps the source's key order, and Integer values are immutable, so later changes to
    // either object do not affect the other.
    bandSelections.putAll(aSettings.bandSelections);
  }

  /**
   * Selects aBandNumber input band be rendered as aBand channel.
   *
   * @param aBand       rendered RGBA channel
   * @param aBandNumber input band's number
   * @throws IllegalArgumentException if band number is invalid
   */
  public void setBandSelection(Band aBand, int aBandNumber) {
    if (aBandNumber < 0 && aBandNumber != NOT_SELECTED) {
      throw new IllegalArgumentException("Band number should be either NOT_SELECTED or equal or bigger than 0: " + aBandNumber);
    }
    bandSelections.put(aBand, aBandNumber);
  }

  public int getBandSelection(Band aBand) {
    // A null aBand finds no entry, so unboxing the result throws NullPointerException.
    return bandSelections.get(aBand);
  }

  /**
   * @return array of all selected band numbers, in red, green, blue, alpha order.
   * There is no information about how RGBA channels are mapped into input bands.
   */
  public int[] getSelectedBands() {
    // Unselected channels are skipped, so the result holds 0 to 4 numbers. For example, RED=2,
    // GREEN=-1, BLUE=0, ALPHA=-1 gives [2, 0], and the channel each number belonged to is lost.
    Set<Band> bands = bandSelections.keySet();
    List<Integer> selectedBands = new ArrayList<Integer>();
    for (Band band : bands) {
      if (bandSelections.get(band) != NOT_SELECTED) {
        selectedBands.add(bandSelections.get(band));
      }
    }
    int[] sBands = new int[selectedBands.size()];
    int i = 0;
    for (Integer selectedBand : selectedBands) {
      sBands[i++] = selectedBand;
    }
    return sBands;
  }

  @Override
  public TLinBandSelectionSettings clone() {
    return new TLinBandSelectionSettings(this);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (!(aObject instanceof TLinBandSelectionSettings)) return false;

    TLinBandSelectionSettings that = (TLinBandSelectionSettings) aObject;

    return bandSelections != null ? bandSelections.equals(that.bandSelections) : that.bandSelections == null;

  }

  @Override
  public int hashCode() {
    return bandSelections != null ? bandSelections.hashCode() : 0;
  }

  /**
   * True only for at least three bands that are all measurement semantics. Null, fewer bands, or
   * any other semantics type give false.
   */
  public static boolean isMultispectral(Collection<? extends ALcdBandSemantics> aAllBandSemantics) {
    if (aAllBandSemantics == null || aAllBandSemantics.size() <= 2) {
      // fewer than three bands is never multispectral
      return false;
    }
    //TODO should we consider hyperspectral images here, too?

    for (ALcdBandSemantics bandSemantics : aAllBandSemantics) {
      if (!(bandSemantics instanceof ALcdBandMeasurementSemantics)) {
        // the image is not multispectral
        return false;
      }
    }
    return true;
  }
}
