/*
 * Builds the styling for an MGRS/UTM grid layer from the lines, fonts and colors of one shared
 * GridPainter. createMgrsStyle configures each grid level (zones, bands and square sizes from 1000
 * km down to 1 m) with line and label styles over intervals bounded by the BAND_LIMIT constants,
 * giving finer levels only higher intervals and stepping each level through primary, secondary and
 * tertiary painter settings as values rise. createOverlayStyle builds one overlay label style
 * whose format grows more detailed with each interval. createGridLayer puts both together on a
 * TLcdMGRSGridLayer, always with MGRS labels. The painter's getters are called inside each create
 * call, so its settings must be in place before the styles are built.
 */
package com.luciad.internal.samples.gxy.grid.mgrs;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.samples.gxy.grid.GridPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.map.TLcdMGRSGridLayer;
import com.luciad.view.map.TLcdMGRSGridOverlayLabelBuilder;
import com.luciad.view.map.TLcdMGRSGridStyle;

/**
 * Entry point for the creation of the MGRS grid styles and of a grid layer using them.
 * Lines and labels use the colors, widths and fonts of a {@link GridPainter}.
 */
public class DefaultGridStyles {

  /**
   * Upper end of the last interval in every sequence, so the final tier of each level stays in
   * effect for all values above its last band limit.
   */
  private static final double UNBOUNDED_LIMIT = Double.MAX_VALUE;
  /**
   * Lower end used only by the zone lines and the first overlay interval, which makes those two
   * the only styles that start from zero.
   */
  private static final double ZERO_LIMIT = 0;

  // A subset of barrier levels which are used through this default style.
  private static final double BAND_LIMIT_1 = 0.00006;
  /**
   * From BAND_LIMIT_3 on, each limit is ten times the previous one (0.004, 0.04, 0.4, 4, 40), and
   * each finer square level starts one limit later than the level above it.
   */
  private static final double BAND_LIMIT_2 = 0.001;
  private static final double BAND_LIMIT_3 = 0.004;
  private static final double BAND_LIMIT_4 = 0.04;
  private static final double BAND_LIMIT_5 = 0.4;
  private static final double BAND_LIMIT_6 = 4.0;
  private static final double BAND_LIMIT_7 = 40.0;

  // Label formats for MGRS and UTM coordinates.
  public static final String MGRS_ZONE_LABEL = "S";
  public static final String MGRS_100KM_LABEL = "S X1 Y1";
  public static final String MGRS_10KM_LABEL = "S X2 Y2";
  public static final String MGRS_1KM_LABEL = "S X3 Y3";
  public static final String MGRS_100M_LABEL = "S X4 Y4";
  public static final String MGRS_10M_LABEL = "S X5 Y5";
  public static final String UTM_ZONE_LABEL = "U1 V1";
  public static final String UTM_100KM_LABEL = "U2 V2";
  public static final String UTM_10KM_LABEL = "U3 V3";
  public static final String UTM_1KM_LABEL = "U4 V4";
  public static final String UTM_100M_LABEL = "U5 V5";
  public static final String UTM_10M_LABEL = "U6 V6";
  public static final String UTM_1M_LABEL = "U7 V7";

  /**
   * Single painter per instance; every style built by this object reads its fonts, colors, widths
   * and halo settings from here.
   */
  private final GridPainter styleSource = new GridPainter();

  /**
   * Returns the field itself, so callers can change the painter's settings and then call the
   * create methods to get styles that use them.
   */
  public GridPainter getStyleSource() {
    return styleSource;
  }

  /**
   * Creates the default grid layer with both MGRS and overlay styles configured.
   *
   * @return a grid layer.
   */
  public ILcdGXYLayer createGridLayer() {
    // The layer is created with the library defaults and then given both the grid style and an
    // overlay label.
    TLcdMGRSGridLayer gridLayer = new TLcdMGRSGridLayer();
    // Configure the style.
    gridLayer.setMGRSGridStyle(createMgrsStyle(true));
    // Create a georeference overlay label builder.
    TLcdMGRSGridOverlayLabelBuilder overlayLabelBuilder = TLcdMGRSGridOverlayLabelBuilder.newBuilder()
                                                                                         .content(TLcdMGRSGridOverlayLabelBuilder.Content.COMMON_VIEW_COORDINATE)
                                                                                         .style(createOverlayStyle(true));

    // The overlay label is added at the NORTH position of the overlay layout, using the style
    // built with MGRS formats just above.
    gridLayer.addOverlayLabel(overlayLabelBuilder, TLcdOverlayLayout.Location.NORTH);
    return gridLayer;
  }

  /**
   * Creates a default style.
   *
   * @param aMGRSCoordinates true to label the grid with MGRS coordinates, false to label it with UTM coordinates
   */
  public TLcdMGRSGridStyle createMgrsStyle(boolean aMGRSCoordinates) {

    // The seven formats are picked once and reused by the label sections below. With MGRS labels,
    // the 1000 km and 100 km squares both use the zone format, and each smaller square size uses
    // the format named one size larger; for example, 10 km squares get "S X1 Y1". With UTM labels,
    // the 1000 km squares use the zone format and each other size uses the constant named for it,
    // so 10 km squares get "U3 V3".
    String format1000000m = aMGRSCoordinates ? MGRS_ZONE_LABEL : UTM_ZONE_LABEL;
    String format100000m = aMGRSCoordinates ? MGRS_ZONE_LABEL : UTM_100KM_LABEL;
    String format10000m = aMGRSCoordinates ? MGRS_100KM_LABEL : UTM_10KM_LABEL;
    String format1000m = aMGRSCoordinates ? MGRS_10KM_LABEL : UTM_1KM_LABEL;
    String format100m = aMGRSCoordinates ? MGRS_1KM_LABEL : UTM_100M_LABEL;
    String format10m = aMGRSCoordinates ? MGRS_100M_LABEL : UTM_10M_LABEL;
    String format1m = aMGRSCoordinates ? MGRS_10M_LABEL : UTM_1M_LABEL;

    // Each interval call below applies to the level most recently chosen with body (lines) or
    // label (labels). Moving an interval line past a selector would restyle a different level. As
    // a worked example, at a value of 0.5 the zones, UTM bands, 1000 km, 100 km and 10 km squares
    // use tertiary settings, 1 km squares use secondary, 100 m squares use primary, and 10 m and 1
    // m squares get no style.
    TLcdMGRSGridStyle.Builder<?> builder = TLcdMGRSGridStyle.newBuilder();

    // First we enable anti-aliasing for both line and labels.
    builder.lineAntiAliasing(true);
    builder.labelAntiAliasing(true);

    // Zone lines are chosen without a grid type, unlike the band selections below, and use
    // ZERO_LIMIT, so they are the only lines configured below BAND_LIMIT_1. No label section is
    // set up for zones.
    builder.body(TLcdMGRSGridStyle.MGRSLevel.ZONES);
    builder.interval(ZERO_LIMIT, BAND_LIMIT_2).lineColor(styleSource.getPrimaryLineColor()).lineWidth(styleSource.getPrimaryLineWidth());
    builder.interval(BAND_LIMIT_2, BAND_LIMIT_3).lineColor(styleSource.getSecondaryLineColor()).lineWidth(styleSource.getSecondaryLineWidth());
    builder.interval(BAND_LIMIT_3, UNBOUNDED_LIMIT).lineColor(styleSource.getTertiaryLineColor()).lineWidth(styleSource.getTertiaryLineWidth());

    // UTM band lines begin at BAND_LIMIT_1, so below that value only zone lines are configured.
    builder.body(TLcdMGRSGridStyle.MGRSType.UTM, TLcdMGRSGridStyle.MGRSLevel.BANDS);
    builder.interval(BAND_LIMIT_1, BAND_LIMIT_2).lineColor(styleSource.getPrimaryLineColor()).lineWidth(styleSource.getPrimaryLineWidth());
    builder.interval(BAND_LIMIT_2, BAND_LIMIT_3).lineColor(styleSource.getSecondaryLineColor()).lineWidth(styleSource.getSecondaryLineWidth());
    builder.interval(BAND_LIMIT_3, UNBOUNDED_LIMIT).lineColor(styleSource.getTertiaryLineColor()).lineWidth(styleSource.getTertiaryLineWidth());

    // Band labels have no format call, unlike the square labels, so they use whatever format the
    // builder supplies by default.
    builder.label(TLcdMGRSGridStyle.MGRSType.UTM, TLcdMGRSGridStyle.MGRSLevel.BANDS);
    builder.interval(BAND_LIMIT_1, BAND_LIMIT_2).font(styleSource.getPrimaryLabelFont()).labelColor(styleSource.getPrimaryLabelColor()).labelHaloColor(styleSource.getPrimaryLabelHaloColor()).labelHaloThickness(styleSource.getPrimaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_2, BAND_LIMIT_3).font(styleSource.getSecondaryLabelFont()).labelColor(styleSource.getSecondaryLabelColor()).labelHaloColor(styleSource.getSecondaryLabelHaloColor()).labelHaloThickness(styleSource.getSecondaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_3, UNBOUNDED_LIMIT).font(styleSource.getTertiaryLabelFont()).labelColor(styleSource.getTertiaryLabelColor()).labelHaloColor(styleSource.getTertiaryLabelHaloColor()).labelHaloThickness(styleSource.getTertiaryLabelHaloThickness());

    // UPS band labels get only the primary interval up to BAND_LIMIT_2; above that this method
    // adds no interval for them, and no UPS band body is configured here.
    builder.label(TLcdMGRSGridStyle.MGRSType.UPS, TLcdMGRSGridStyle.MGRSLevel.BANDS);
    builder.interval(BAND_LIMIT_1, BAND_LIMIT_2).font(styleSource.getPrimaryLabelFont()).labelColor(styleSource.getPrimaryLabelColor()).labelHaloColor(styleSource.getPrimaryLabelHaloColor()).labelHaloThickness(styleSource.getPrimaryLabelHaloThickness());

    // The 1000 km squares start at BAND_LIMIT_2, where UTM band lines change from primary to
    // secondary, and from there they follow the same three-tier progression one limit further
    // along.
    builder.body(TLcdMGRSGridStyle.MGRSLevel.SQUARES_1000000M);
    builder.interval(BAND_LIMIT_2, BAND_LIMIT_3).lineColor(styleSource.getPrimaryLineColor()).lineWidth(styleSource.getPrimaryLineWidth());
    builder.interval(BAND_LIMIT_3, BAND_LIMIT_4).lineColor(styleSource.getSecondaryLineColor()).lineWidth(styleSource.getSecondaryLineWidth());
    builder.interval(BAND_LIMIT_4, UNBOUNDED_LIMIT).lineColor(styleSource.getTertiaryLineColor()).lineWidth(styleSource.getTertiaryLineWidth());

    // Label intervals match the line intervals of the same level, so a level's labels change tier
    // at the same value as its lines.
    builder.label(TLcdMGRSGridStyle.MGRSLevel.SQUARES_1000000M);
    builder.interval(BAND_LIMIT_2, BAND_LIMIT_3).font(styleSource.getPrimaryLabelFont()).labelColor(styleSource.getPrimaryLabelColor()).format(format1000000m)
                                                                            .labelHaloColor(styleSource.getPrimaryLabelHaloColor()).labelHaloThickness(styleSource.getPrimaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_3, BAND_LIMIT_4).font(styleSource.getSecondaryLabelFont()).labelColor(styleSource.getSecondaryLabelColor()).format(format1000000m)
                                                                            .labelHaloColor(styleSource.getSecondaryLabelHaloColor()).labelHaloThickness(styleSource.getSecondaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_4, UNBOUNDED_LIMIT).font(styleSource.getTertiaryLabelFont()).labelColor(styleSource.getTertiaryLabelColor()).format(format1000000m)
                                                                            .labelHaloColor(styleSource.getTertiaryLabelHaloColor()).labelHaloThickness(styleSource.getTertiaryLabelHaloThickness());

    // The 100 km squares use the same limits as the 1000 km squares, so both levels switch on and
    // change tier together.
    builder.body(TLcdMGRSGridStyle.MGRSLevel.SQUARES_100000M);
    builder.interval(BAND_LIMIT_2, BAND_LIMIT_3).lineColor(styleSource.getPrimaryLineColor()).lineWidth(styleSource.getPrimaryLineWidth());
    builder.interval(BAND_LIMIT_3, BAND_LIMIT_4).lineColor(styleSource.getSecondaryLineColor()).lineWidth(styleSource.getSecondaryLineWidth());
    builder.interval(BAND_LIMIT_4, UNBOUNDED_LIMIT).lineColor(styleSource.getTertiaryLineColor()).lineWidth(styleSource.getTertiaryLineWidth());

    // With MGRS labels this is the zone format, the same as for the 1000 km squares; with UTM it
    // is the 100 km format.
    builder.label(TLcdMGRSGridStyle.MGRSLevel.SQUARES_100000M);
    builder.interval(BAND_LIMIT_2, BAND_LIMIT_3).font(styleSource.getPrimaryLabelFont()).labelColor(styleSource.getPrimaryLabelColor()).format(format100000m)
                                                                            .labelHaloColor(styleSource.getPrimaryLabelHaloColor()).labelHaloThickness(styleSource.getPrimaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_3, BAND_LIMIT_4).font(styleSource.getSecondaryLabelFont()).labelColor(styleSource.getSecondaryLabelColor()).format(format100000m)
                                                                            .labelHaloColor(styleSource.getSecondaryLabelHaloColor()).labelHaloThickness(styleSource.getSecondaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_4, UNBOUNDED_LIMIT).font(styleSource.getTertiaryLabelFont()).labelColor(styleSource.getTertiaryLabelColor()).format(format100000m)
                                                                            .labelHaloColor(styleSource.getTertiaryLabelHaloColor()).labelHaloThickness(styleSource.getTertiaryLabelHaloThickness());

    // The 10 km squares start one limit later, at BAND_LIMIT_3, and reach tertiary from
    // BAND_LIMIT_5.
    builder.body(TLcdMGRSGridStyle.MGRSLevel.SQUARES_10000M);
    builder.interval(BAND_LIMIT_3, BAND_LIMIT_4).lineColor(styleSource.getPrimaryLineColor()).lineWidth(styleSource.getPrimaryLineWidth());
    builder.interval(BAND_LIMIT_4, BAND_LIMIT_5).lineColor(styleSource.getSecondaryLineColor()).lineWidth(styleSource.getSecondaryLineWidth());
    builder.interval(BAND_LIMIT_5, UNBOUNDED_LIMIT).lineColor(styleSource.getTertiaryLineColor()).lineWidth(styleSource.getTertiaryLineWidth());

    // Uses format10000m, which holds the 100 km MGRS format or the 10 km UTM format.
    builder.label(TLcdMGRSGridStyle.MGRSLevel.SQUARES_10000M);
    builder.interval(BAND_LIMIT_3, BAND_LIMIT_4).font(styleSource.getPrimaryLabelFont()).labelColor(styleSource.getPrimaryLabelColor()).format(format10000m)
                                                                            .labelHaloColor(styleSource.getPrimaryLabelHaloColor()).labelHaloThickness(styleSource.getPrimaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_4, BAND_LIMIT_5).font(styleSource.getSecondaryLabelFont()).labelColor(styleSource.getSecondaryLabelColor()).format(format10000m)
                                                                            .labelHaloColor(styleSource.getSecondaryLabelHaloColor()).labelHaloThickness(styleSource.getSecondaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_5, UNBOUNDED_LIMIT).font(styleSource.getTertiaryLabelFont()).labelColor(styleSource.getTertiaryLabelColor()).format(format10000m)
                                                                            .labelHaloColor(styleSource.getTertiaryLabelHaloColor()).labelHaloThickness(styleSource.getTertiaryLabelHaloThickness());

    // The 1 km squares start at BAND_LIMIT_4 and reach tertiary from BAND_LIMIT_6.
    builder.body(TLcdMGRSGridStyle.MGRSLevel.SQUARES_1000M);
    builder.interval(BAND_LIMIT_4, BAND_LIMIT_5).lineColor(styleSource.getPrimaryLineColor()).lineWidth(styleSource.getPrimaryLineWidth());
    builder.interval(BAND_LIMIT_5, BAND_LIMIT_6).lineColor(styleSource.getSecondaryLineColor()).lineWidth(styleSource.getSecondaryLineWidth());
    builder.interval(BAND_LIMIT_6, UNBOUNDED_LIMIT).lineColor(styleSource.getTertiaryLineColor()).lineWidth(styleSource.getTertiaryLineWidth());

    // Uses format1000m, which holds the 10 km MGRS format or the 1 km UTM format.
    builder.label(TLcdMGRSGridStyle.MGRSLevel.SQUARES_1000M);
    builder.interval(BAND_LIMIT_4, BAND_LIMIT_5).font(styleSource.getPrimaryLabelFont()).labelColor(styleSource.getPrimaryLabelColor()).format(format1000m)
                                                                            .labelHaloColor(styleSource.getPrimaryLabelHaloColor()).labelHaloThickness(styleSource.getPrimaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_5, BAND_LIMIT_6).font(styleSource.getSecondaryLabelFont()).labelColor(styleSource.getSecondaryLabelColor()).format(format1000m)
                                                                            .labelHaloColor(styleSource.getSecondaryLabelHaloColor()).labelHaloThickness(styleSource.getSecondaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_6, UNBOUNDED_LIMIT).font(styleSource.getTertiaryLabelFont()).labelColor(styleSource.getTertiaryLabelColor()).format(format1000m)
                                                                            .labelHaloColor(styleSource.getTertiaryLabelHaloColor()).labelHaloThickness(styleSource.getTertiaryLabelHaloThickness());

    // The 100 m squares start at BAND_LIMIT_5 and reach tertiary from BAND_LIMIT_7, the last
    // limit.
    builder.body(TLcdMGRSGridStyle.MGRSLevel.SQUARES_100M);
    builder.interval(BAND_LIMIT_5, BAND_LIMIT_6).lineColor(styleSource.getPrimaryLineColor()).lineWidth(styleSource.getPrimaryLineWidth());
    builder.interval(BAND_LIMIT_6, BAND_LIMIT_7).lineColor(styleSource.getSecondaryLineColor()).lineWidth(styleSource.getSecondaryLineWidth());
    builder.interval(BAND_LIMIT_7, UNBOUNDED_LIMIT).lineColor(styleSource.getTertiaryLineColor()).lineWidth(styleSource.getTertiaryLineWidth());

    // Uses format100m, which holds the 1 km MGRS format or the 100 m UTM format.
    builder.label(TLcdMGRSGridStyle.MGRSLevel.SQUARES_100M);
    builder.interval(BAND_LIMIT_5, BAND_LIMIT_6).font(styleSource.getPrimaryLabelFont()).labelColor(styleSource.getPrimaryLabelColor()).format(format100m)
                                                                            .labelHaloColor(styleSource.getPrimaryLabelHaloColor()).labelHaloThickness(styleSource.getPrimaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_6, BAND_LIMIT_7).font(styleSource.getSecondaryLabelFont()).labelColor(styleSource.getSecondaryLabelColor()).format(format100m)
                                                                            .labelHaloColor(styleSource.getSecondaryLabelHaloColor()).labelHaloThickness(styleSource.getSecondaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_7, UNBOUNDED_LIMIT).font(styleSource.getTertiaryLabelFont()).labelColor(styleSource.getTertiaryLabelColor()).format(format100m)
                                                                            .labelHaloColor(styleSource.getTertiaryLabelHaloColor()).labelHaloThickness(styleSource.getTertiaryLabelHaloThickness());

    // Only two intervals remain after BAND_LIMIT_6, so 10 m squares use primary and secondary
    // settings and never tertiary.
    builder.body(TLcdMGRSGridStyle.MGRSLevel.SQUARES_10M);
    builder.interval(BAND_LIMIT_6, BAND_LIMIT_7).lineColor(styleSource.getPrimaryLineColor()).lineWidth(styleSource.getPrimaryLineWidth());
    builder.interval(BAND_LIMIT_7, UNBOUNDED_LIMIT).lineColor(styleSource.getSecondaryLineColor()).lineWidth(styleSource.getSecondaryLineWidth());

    // Uses format10m, which holds the 100 m MGRS format or the 10 m UTM format.
    builder.label(TLcdMGRSGridStyle.MGRSLevel.SQUARES_10M);
    builder.interval(BAND_LIMIT_6, BAND_LIMIT_7).font(styleSource.getPrimaryLabelFont()).labelColor(styleSource.getPrimaryLabelColor()).format(format10m)
                                                                            .labelHaloColor(styleSource.getPrimaryLabelHaloColor()).labelHaloThickness(styleSource.getPrimaryLabelHaloThickness());
    builder.interval(BAND_LIMIT_7, UNBOUNDED_LIMIT).font(styleSource.getSecondaryLabelFont()).labelColor(styleSource.getSecondaryLabelColor()).format(format10m)
                                                                            .labelHaloColor(styleSource.getSecondaryLabelHaloColor()).labelHaloThickness(styleSource.getSecondaryLabelHaloThickness());

    // The 1 m squares exist only from BAND_LIMIT_7 upward and get the primary settings throughout.
    builder.body(TLcdMGRSGridStyle.MGRSLevel.SQUARES_1M);
    builder.interval(BAND_LIMIT_7, UNBOUNDED_LIMIT).lineColor(styleSource.getPrimaryLineColor()).lineWidth(styleSource.getPrimaryLineWidth());

    // Uses format1m, which holds the 10 m MGRS format or the 1 m UTM format. This is the last
    // level configured before build.
    builder.label(TLcdMGRSGridStyle.MGRSLevel.SQUARES_1M);
    builder.interval(BAND_LIMIT_7, UNBOUNDED_LIMIT).font(styleSource.getPrimaryLabelFont()).labelColor(styleSource.getPrimaryLabelColor()).format(format1m).labelHaloColor(styleSource.getPrimaryLabelHaloColor()).labelHaloThickness(styleSource.getPrimaryLabelHaloThickness());

    // Last, we return the full configuration of the style.
    return builder.build();
  }

  /**
   * Creates a default overlay style.
   *
   * @param aMGRSCoordinates true to label the overlay with MGRS coordinates, false to label it with UTM coordinates
   */
  public TLcdMGRSGridStyle createOverlayStyle(boolean aMGRSCoordinates) {

    // Each overlay format prefixes "ZB " to the same choice that createMgrsStyle makes for that
    // square size. For example, with MGRS labels the 100 km case becomes "ZB S" and the 10 km case
    // becomes "ZB S X1 Y1".
    String format1000000m = "ZB " + (aMGRSCoordinates ? MGRS_ZONE_LABEL : UTM_ZONE_LABEL);
    String format100000m = "ZB " + (aMGRSCoordinates ? MGRS_ZONE_LABEL : UTM_100KM_LABEL);
    String format10000m = "ZB " + (aMGRSCoordinates ? MGRS_100KM_LABEL : UTM_10KM_LABEL);
    String format1000m = "ZB " + (aMGRSCoordinates ? MGRS_10KM_LABEL : UTM_1KM_LABEL);
    String format100m = "ZB " + (aMGRSCoordinates ? MGRS_1KM_LABEL : UTM_100M_LABEL);
    String format10m = "ZB " + (aMGRSCoordinates ? MGRS_100M_LABEL : UTM_10M_LABEL);
    String format1m = "ZB " + (aMGRSCoordinates ? MGRS_10M_LABEL : UTM_1M_LABEL);

    // The overlay intervals cover zero to unbounded without gaps, using the same limits as the
    // grid style plus ZERO_LIMIT. Every interval uses the same overlay font, color and halo, so
    // only the format changes. The first interval shows "ZB" alone, and each later one adds the
    // next finer format. For example, at 0.5 the interval BAND_LIMIT_5 to BAND_LIMIT_6 applies,
    // giving "ZB S X3 Y3" with MGRS labels.
    return TLcdMGRSGridStyle.newBuilder().overlay()
                            .interval(ZERO_LIMIT, BAND_LIMIT_1).font(styleSource.getOverlayLabelFont())
                            .labelColor(styleSource.getOverlayLabelColor()).labelHaloColor(styleSource.getOverlayLabelHaloColor()).labelHaloThickness(styleSource.getOverlayLabelHaloThickness()).format("ZB")
                            .interval(BAND_LIMIT_1, BAND_LIMIT_2).font(styleSource.getOverlayLabelFont())
                            .labelColor(styleSource.getOverlayLabelColor()).labelHaloColor(styleSource.getOverlayLabelHaloColor()).labelHaloThickness(styleSource.getOverlayLabelHaloThickness()).format(format1000000m)
                            .interval(BAND_LIMIT_2, BAND_LIMIT_3).font(styleSource.getOverlayLabelFont())
                            .labelColor(styleSource.getOverlayLabelColor()).labelHaloColor(styleSource.getOverlayLabelHaloColor()).labelHaloThickness(styleSource.getOverlayLabelHaloThickness()).format(format100000m)
                            .interval(BAND_LIMIT_3, BAND_LIMIT_4).font(styleSource.getOverlayLabelFont())
                            .labelColor(styleSource.getOverlayLabelColor()).labelHaloColor(styleSource.getOverlayLabelHaloColor()).labelHaloThickness(styleSource.getOverlayLabelHaloThickness()).format(format10000m)
                            .interval(BAND_LIMIT_4, BAND_LIMIT_5).font(styleSource.getOverlayLabelFont())
                            .labelColor(styleSource.getOverlayLabelColor()).labelHaloColor(styleSource.getOverlayLabelHaloColor()).labelHaloThickness(styleSource.getOverlayLabelHaloThickness()).format(format1000m)
                            .interval(BAND_LIMIT_5, BAND_LIMIT_6).font(styleSource.getOverlayLabelFont())
                            .labelColor(styleSource.getOverlayLabelColor()).labelHaloColor(styleSource.getOverlayLabelHaloColor()).labelHaloThickness(styleSource.getOverlayLabelHaloThickness()).format(format100m)
                            .interval(BAND_LIMIT_6, BAND_LIMIT_7).font(styleSource.getOverlayLabelFont())
                            .labelColor(styleSource.getOverlayLabelColor()).labelHaloColor(styleSource.getOverlayLabelHaloColor()).labelHaloThickness(styleSource.getOverlayLabelHaloThickness()).format(format10m)
                            .interval(BAND_LIMIT_7, UNBOUNDED_LIMIT).font(styleSource.getOverlayLabelFont())
                            .labelColor(styleSource.getOverlayLabelColor()).labelHaloColor(styleSource.getOverlayLabelHaloColor()).labelHaloThickness(styleSource.getOverlayLabelHaloThickness()).format(format1m)
                            // Last, we return the full configuration of the style.
                            .build();
  }
}
