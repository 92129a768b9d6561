/*
 * Turns the line, label and overlay settings of a GridPainter into a TLcdXYGridStyle. For each
 * spacing it derives three scale intervals for the lines and three for the labels, and fills the
 * builder with the matching primary, secondary and tertiary settings. It then adds one overlay
 * interval that covers every scale. The settings are read during each createXYGridStyle call, so a
 * style reflects the painter as it is at that moment, and a new style has to be created after the
 * painter changes.
 */
package com.luciad.internal.samples.gxy.grid;

import com.luciad.view.map.TLcdXYGridStyle;

/**
 * Builds the default XY grid style from the line and label settings of a {@link GridPainter}:
 * lines every 100 km down to every 10 m, each spacing shown from the scale at which its lines lie
 * {@link #MIN_PIXELS_BETWEEN_LINES} pixels apart. A spacing is drawn with the primary settings when
 * it appears, with the secondary settings one decade further in and with the tertiary settings
 * beyond, so coarser lines stand out over the finer ones drawn with them. Labels follow the same
 * steps, starting once there is room for them, and the overlay label shows at every scale.
 */
public class DefaultXYGridStyleFactory {

  /**
   * Grid spacings in world units (meters), coarsest first.
   */
  static final double[] SPACINGS = {100000, 10000, 1000, 100, 10};

  /**
   * Distance in pixels between two lines of a spacing at the scale where that spacing appears.
   */
  static final double MIN_PIXELS_BETWEEN_LINES = 25;

  /**
   * Distance in pixels between two lines of a spacing at the scale where its labels appear.
   */
  static final double MIN_PIXELS_BETWEEN_LABELS = 100;

  /**
   * Ratio between the scales at which a spacing changes from primary to secondary and from secondary
   * to tertiary settings.
   */
  static final double LEVEL_STEP = 10;

  /**
   * Upper bound of the last interval of every spacing, so the tertiary settings hold for all
   * further zooming in.
   */
  private static final double MAX_SCALE = Double.MAX_VALUE;

  private final GridPainter settings;

  /**
   * Creates a factory with the default settings of a new {@link GridPainter}.
   */
  public DefaultXYGridStyleFactory() {
    this(new GridPainter());
  }

  /**
   * Creates a factory that reads its line and label settings from the given grid painter each time
   * a style is created.
   */
  public DefaultXYGridStyleFactory(GridPainter aSettings) {
    // The painter is kept by reference and read only when a style is built, so edits made after
    // construction show up in the next style.
    settings = aSettings;
  }

  /**
   * @return an XY grid style with lines, labels and overlay labels for every spacing.
   */
  public TLcdXYGridStyle createXYGridStyle() {
    TLcdXYGridStyle.Builder<?> builder = TLcdXYGridStyle.newBuilder();
    for (double spacing : SPACINGS) {
      // The scale is pixels per meter, because scale times spacing gives the pixel distance
      // between lines. For spacing 1000 the lines start at 25 / 1000 = 0.025, switch to secondary
      // at 0.25 and to tertiary at 2.5.
      double lineScale = MIN_PIXELS_BETWEEN_LINES / spacing;
      double secondaryScale = lineScale * LEVEL_STEP;
      double tertiaryScale = secondaryScale * LEVEL_STEP;
      // The three intervals join end to start, so every scale from lineScale upward falls in
      // exactly one look. No interval is defined for this spacing below lineScale.
      builder.body(spacing)
             .interval(lineScale, secondaryScale)
             .lineWidth(settings.getPrimaryLineWidth()).lineColor(settings.getPrimaryLineColor())
             .interval(secondaryScale, tertiaryScale)
             .lineWidth(settings.getSecondaryLineWidth()).lineColor(settings.getSecondaryLineColor())
             .interval(tertiaryScale, MAX_SCALE)
             .lineWidth(settings.getTertiaryLineWidth()).lineColor(settings.getTertiaryLineColor());

      // Labels start at four times the line scale (100 / 25). For spacing 1000 that gives 0.1,
      // then 1.0, then 10, so each spacing's lines are shown for a while before its labels.
      double labelScale = MIN_PIXELS_BETWEEN_LABELS / spacing;
      double secondaryLabelScale = labelScale * LEVEL_STEP;
      double tertiaryLabelScale = secondaryLabelScale * LEVEL_STEP;
      builder.label(spacing)
             .interval(labelScale, secondaryLabelScale)
             .font(settings.getPrimaryLabelFont()).labelColor(settings.getPrimaryLabelColor())
             .labelHaloColor(settings.getPrimaryLabelHaloColor()).labelHaloThickness(settings.getPrimaryLabelHaloThickness())
             .interval(secondaryLabelScale, tertiaryLabelScale)
             .font(settings.getSecondaryLabelFont()).labelColor(settings.getSecondaryLabelColor())
             .labelHaloColor(settings.getSecondaryLabelHaloColor()).labelHaloThickness(settings.getSecondaryLabelHaloThickness())
             .interval(tertiaryLabelScale, MAX_SCALE)
             .font(settings.getTertiaryLabelFont()).labelColor(settings.getTertiaryLabelColor())
             .labelHaloColor(settings.getTertiaryLabelHaloColor()).labelHaloThickness(settings.getTertiaryLabelHaloThickness());
    }
    // Uses the same helper as createOverlayLabelStyle, so both styles carry identical overlay
    // settings.
    applyOverlay(builder);
    return builder.build();
  }

  /**
   * @return an XY grid style that holds only the overlay label settings.
   */
  public TLcdXYGridStyle createOverlayLabelStyle() {
    TLcdXYGridStyle.Builder<?> builder = TLcdXYGridStyle.newBuilder();
    applyOverlay(builder);
    return builder.build();
  }

  /**
   * The overlay interval runs from 0 to MAX_SCALE, so the overlay label applies at every scale,
   * unlike bodies and labels, which start at a spacing-dependent scale.
   */
  private void applyOverlay(TLcdXYGridStyle.Builder<?> aBuilder) {
    aBuilder.overlay()
            .interval(0, MAX_SCALE)
            .font(settings.getOverlayLabelFont()).labelColor(settings.getOverlayLabelColor())
            .labelHaloColor(settings.getOverlayLabelHaloColor()).labelHaloThickness(settings.getOverlayLabelHaloThickness());
  }
}
