/*
 * Two conversions that mirror each other. SLD channel names are parsed to zero-based band indices
 * through toBand and written back through toChannel, with NOT_SELECTED standing for an absent
 * channel.
 */
package com.luciad.internal.ogc.sld.builder;

import com.luciad.internal.imaging.util.TLinBandSelectionSettings;
import com.luciad.internal.imaging.util.TLinBandSelectionSettings.Band;
import com.luciad.ogc.sld.model.TLcdSLDChannelSelection;

/**
 * Converts between SLD channel selections and band selection settings. A source channel name is
 * the band number counted from 1 ("1" is the first band of the image).
 */
public final class TLinSLDUtil {

  private TLinSLDUtil() {
  }

  /**
   * Returns the band selection of a channel selection: red, green and blue bands, or the gray band
   * in all three; {@code null} for no selection or a channel name that is no band number.
   */
  public static TLinBandSelectionSettings channelSelectionToBandSelectionSettings(TLcdSLDChannelSelection aChannelSelection) {
    if (aChannelSelection == null) {
      return null;
    }
    // A single channel name that is not an integer makes the whole result null, rather than a
    // partly filled selection.
    try {
      TLinBandSelectionSettings settings = new TLinBandSelectionSettings();
      // A gray selection puts the same band in red, green and blue; a null gray channel leaves all
      // three NOT_SELECTED.
      if (aChannelSelection.isGray()) {
        int gray = toBand(aChannelSelection.getGrayChannel());
        settings.setBandSelection(Band.RED, gray);
        settings.setBandSelection(Band.GREEN, gray);
        settings.setBandSelection(Band.BLUE, gray);
      } else {
        settings.setBandSelection(Band.RED, toBand(aChannelSelection.getRedChannel()));
        settings.setBandSelection(Band.GREEN, toBand(aChannelSelection.getGreenChannel()));
        settings.setBandSelection(Band.BLUE, toBand(aChannelSelection.getBlueChannel()));
      }
      return settings;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Returns the channel selection of band selection settings: a gray channel when red, green and
   * blue take the same band, else three color channels; {@code null} when no band is selected.
   */
  public static TLcdSLDChannelSelection channelSelectionFromBandSelectionSettings(TLinBandSelectionSettings aSettings) {
    if (aSettings == null) {
      return null;
    }
    int red = aSettings.getBandSelection(Band.RED);
    int green = aSettings.getBandSelection(Band.GREEN);
    int blue = aSettings.getBandSelection(Band.BLUE);
    if (red == TLinBandSelectionSettings.NOT_SELECTED && green == TLinBandSelectionSettings.NOT_SELECTED && blue == TLinBandSelectionSettings.NOT_SELECTED) {
      return null;
    }
    // Equal bands are written as gray, so red, green and blue channels that are all "2" come back
    // from a round trip as one gray channel "2". When one band is set and two are unselected,
    // three channels are written, the unselected ones as null.
    if (red == green && green == blue) {
      return new TLcdSLDChannelSelection(toChannel(red));
    }
    return new TLcdSLDChannelSelection(toChannel(red), toChannel(green), toChannel(blue));
  }

  private static int toBand(String aChannelName) {
    // Example: "3" and " 3 " both give band 2, and null gives NOT_SELECTED. "x" throws
    // NumberFormatException, which the caller catches.
    return aChannelName == null ? TLinBandSelectionSettings.NOT_SELECTED : Integer.parseInt(aChannelName.trim()) - 1;
  }

  private static String toChannel(int aBand) {
    // The inverse of toBand: band 2 gives "3".
    return aBand == TLinBandSelectionSettings.NOT_SELECTED ? null : Integer.toString(aBand + 1);
  }
}
