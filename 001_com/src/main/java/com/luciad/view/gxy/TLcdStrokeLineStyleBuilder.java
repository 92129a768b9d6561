package com.luciad.view.gxy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Builder class for {@link TLcdStrokeLineStyle}.
 */
public class TLcdStrokeLineStyleBuilder {
  private Color color = Color.lightGray;
  private Color selectionColor = Color.white;
  private boolean antiAliasing = false;
  /**
   * Selects one of the dash patterns in createStroke; only 0 to 4 are accepted.
   */
  private int dashStyle = 0;
  private float lineWidth = 1;
  private float dashLength = 4;
  private float gapLength = 4;
  private Cap cap = Cap.BUTT;
  private Join join = Join.MITER;

  /**
   * Line cap, used to determine whether to make the lines the exact length when using dashes, or whether to make
   * them slightly longer to make the endings of the line look nicer.
   */
  public enum Cap {
    /**
     * A butt cap. A butt cap does not implement any extra rendering behavior at the endpoints of a stroke.
     */
    BUTT,

    /**
     * A round cap. A round stroke adds a filled half-circle to the endpoints of a stroke.
     */
    ROUND,

    /**
     * A square cap. A square stroke adds a filled half-square to the endpoints of a stroke.
     */
    SQUARE
  }

  /**
   * Line join, used to determine how corners of lines should be rendered.
   */
  public enum Join {
    /**
     * Miter join, joins that look like a bowtie or parallelogram.
     */
    MITER,

    /**
     * Round join, joins that are rounded.
     */
    ROUND,

    /**
     * Bevel join, joins with a triangular notch.
     */
    BEVEL
  }

  /**
   * Build a {@link TLcdStrokeLineStyle}.
   *
   * @return The built {@code TLcdStrokeLineStyle}.
   */
  public TLcdStrokeLineStyle build() {
    TLcdStrokeLineStyle result = new TLcdStrokeLineStyle();
    result.setColor(color);
    result.setSelectionColor(selectionColor);
    result.setAntiAliasing(antiAliasing);

    result.setStroke(createStroke());
    // Calls createStroke a second time, so the normal and selection strokes are separate objects
    // with equal settings.
    result.setSelectionStroke(createStroke());

    return result;
  }

  private Stroke createStroke() {
    // Dash style 0 is a solid line, 1 to 4 are dash patterns
    if (dashStyle == 0) {
      return new BasicStroke(lineWidth, toCapCode(cap), toJoinCode(join));
    } else if (dashStyle == 1) {
      // Style 1 dashes with both dash and gap equal to the line width, e.g. width 2 gives 2 on, 2
      // off; the miter limit is fixed at 10.
      return new BasicStroke(lineWidth, toCapCode(cap), toJoinCode(join), 10.0f, new float[]{lineWidth, lineWidth}, 0.0f);
    } else if (dashStyle == 2) {
      // Style 2 uses the line width as dash and gapLength as gap.
      return new BasicStroke(lineWidth, toCapCode(cap), toJoinCode(join), 10.0f, new float[]{lineWidth, gapLength}, 0.0f);
    } else if (dashStyle == 3) {
      // Style 3 uses dashLength for both dash and gap.
      return new BasicStroke(lineWidth, toCapCode(cap), toJoinCode(join), 10.0f, new float[]{dashLength, dashLength}, 0.0f);
    } else if (dashStyle == 4) {
      return new BasicStroke(lineWidth, toCapCode(cap), toJoinCode(join), 10.0f, new float[]{dashLength, gapLength}, 0.0f);
    } else {
      // Any other dashStyle value fails only here, when build is called.
      throw new IllegalStateException("Illegal stroke type");
    }
  }

  private int toCapCode(Cap aCap) {
    switch (aCap) {
      case BUTT:
        return BasicStroke.CAP_BUTT;
      case ROUND:
        return BasicStroke.CAP_ROUND;
      case SQUARE:
        return BasicStroke.CAP_SQUARE;
    }
    // Reached only if aCap matches no case; a null argument throws NullPointerException at the
    // switch instead.
    return BasicStroke.CAP_BUTT;
  }

  private int toJoinCode(Join aJoin) {
    switch (aJoin) {
      case MITER:
        return BasicStroke.JOIN_MITER;
      case ROUND:
        return BasicStroke.JOIN_ROUND;
      case BEVEL:
        return BasicStroke.JOIN_BEVEL;
    }
    // Reached only if aJoin matches no case; a null argument throws NullPointerException at the
    // switch.
    return BasicStroke.JOIN_MITER;
  }

  /**
   * Set the color for {@link TLcdStrokeLineStyle}s that will be built from this builder.
   *
   * @param aColor The color for the built styles.
   * @return This builder, which is modified to match the new input parameter.
   */
  public TLcdStrokeLineStyleBuilder color(Color aColor) {
    this.color = aColor;
    return this;
  }

  /**
   * Set the line width for {@link TLcdStrokeLineStyle}s that will be built from this builder.
   *
   * @param aLineWidth The line width for the built styles.
   * @return This builder, which is modified to match the new input parameter.
   */
  public TLcdStrokeLineStyleBuilder lineWidth(float aLineWidth) {
    this.lineWidth = aLineWidth;
    return this;
  }
}
