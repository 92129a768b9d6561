/*
 * Collects the default looks of the Lightspeed grids. Georef levels get line, text and label box
 * styles built here from three fixed colors. The XY and MGRS variants delegate to
 * GridStyleDefaults and MGRSGridStyleDefaults with the caller's look names. The class holds no
 * state, and each call builds new style objects.
 */
package com.luciad.internal.samples.lightspeed.grid;

import com.luciad.internal.samples.lightspeed.grid.mgrs.MGRSGridStyleDefaults;
import com.luciad.view.lightspeed.painter.grid.TLspGeorefGridStyle;
import com.luciad.view.lightspeed.painter.grid.TLspXYGridStyle;
import com.luciad.view.lightspeed.painter.grid.mgrs.TLspMGRSGridStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * The default looks of the Lightspeed grids of the samples and the program: the coarsest lines
 * (primary) wide and bright, the next ones (secondary) thinner, the finest (tertiary) faint; the
 * labels follow the same order in size.
 */
public final class GridStyleSupport {

  /**
   * The primary lines and primary labels share this color; secondary and tertiary use white and
   * light grey.
   */
  private static final Color PRIMARY_COLOR = new Color(255, 200, 40);
  private static final Color SECONDARY_COLOR = new Color(255, 255, 255);
  private static final Color TERTIARY_COLOR = new Color(200, 200, 200);

  private GridStyleSupport() {
  }

  /**
   * Gives the first three levels of a Georef grid the primary, secondary and tertiary looks under
   * the given names; the finer levels take the tertiary look.
   */
  public static TLspGeorefGridStyle.Builder applyLevelStyles(TLspGeorefGridStyle.Builder aBuilder, String aPrimaryName, String aSecondaryName, String aTertiaryName) {
    // Width, opacity and font size step down per level: 2.0, 0.8 and 14 here, then 1.5, 0.6 and
    // 12, then 1.0, 0.4 and 10. Each level also gets a default label box style.
    aBuilder.level(0).name(aPrimaryName).styles(lineStyle(PRIMARY_COLOR, 2.0, 0.8f), textStyle(PRIMARY_COLOR, 14), TLspLabelBoxStyle.newBuilder().build());
    aBuilder.level(1).name(aSecondaryName).styles(lineStyle(SECONDARY_COLOR, 1.5, 0.6f), textStyle(SECONDARY_COLOR, 12), TLspLabelBoxStyle.newBuilder().build());
    aBuilder.level(2).name(aTertiaryName).styles(lineStyle(TERTIARY_COLOR, 1.0, 0.4f), textStyle(TERTIARY_COLOR, 10), TLspLabelBoxStyle.newBuilder().build());
    return aBuilder;
  }

  /**
   * Applies the default XY grid style ({@link GridStyleDefaults}) with its three looks as
   * customizable styles under the given names, and returns the builder.
   */
  public static TLspXYGridStyle.Builder<?> applyDefaultStyle(TLspXYGridStyle.Builder<?> aBuilder, String aPrimaryName, String aSecondaryName, String aTertiaryName) {
    // The names go in primary, secondary, tertiary order, matching the three looks in applyStyle.
    GridStyleDefaults.applyStyle(aBuilder, new String[]{aPrimaryName, aSecondaryName, aTertiaryName});
    return aBuilder;
  }

  /**
   * The default MGRS grid look, as customizable styles under the three level names.
   */
  public static TLspMGRSGridStyle.Builder<?> applyLevelStyles(TLspMGRSGridStyle.Builder<?> aBuilder, boolean aMGRSCoordinates,
                                                              String aPrimaryName, String aSecondaryName, String aTertiaryName) {
    // Delegates entirely, passing aMGRSCoordinates and the names unchanged.
    return MGRSGridStyleDefaults.configure(aBuilder, aMGRSCoordinates, aPrimaryName, aSecondaryName, aTertiaryName);
  }

  private static TLspLineStyle lineStyle(Color aColor, double aWidth, float aOpacity) {
    // Every level uses elevation mode ON_TERRAIN; only color, width and opacity vary between
    // levels.
    return TLspLineStyle.newBuilder().color(aColor).width(aWidth).opacity(aOpacity)
                        .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN).build();
  }

  private static TLspTextStyle textStyle(Color aColor, int aSize) {
    // Bold sans-serif at the given size with a black halo around the text; only the color and size
    // vary per level.
    return TLspTextStyle.newBuilder().font(new Font(Font.SANS_SERIF, Font.BOLD, aSize)).textColor(aColor).haloColor(Color.black).build();
  }
}
