/*
 * Styles magnetic north lines, given as valued polygons or valued contours, by picking one of five
 * customizable line styles from each line's value. The sign of the value chooses between negative,
 * zero and positive, and values that are whole multiples of the interval get the emphasized
 * variants. A disabled style drops the lines that map to it. A change to any of the five styles is
 * forwarded as a style change event, and getters and setters expose each style and the interval.
 */
package com.luciad.internal.lightspeed.format.magneticnorth;

import com.luciad.contour.TLcdValuedContour;
import com.luciad.internal.format.magneticnorth.MagneticNorthColors;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdValuedPolygon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.Arrays;
import java.util.Collection;

class MagneticNorthLinePainter extends ALspCustomizableStyler {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(MagneticNorthLinePainter.class);

  private final TLspCustomizableStyle negEmStyle;
  private final TLspCustomizableStyle posEmStyle;
  private final TLspCustomizableStyle zeroStyle;
  private final TLspCustomizableStyle negStyle;
  private final TLspCustomizableStyle posStyle;

  /**
   * Spacing of emphasized values. With the default 10, the values 20 and -30 are emphasized and 5
   * is not. An interval of 0 makes value % interval NaN, so no value is emphasized. The field is
   * read on every styling pass.
   */
  private double interval = 10;

  public MagneticNorthLinePainter() {
    TLspLineStyle negEmLineStyle = TLspLineStyle.newBuilder()
                                        .color(MagneticNorthColors.NEGATIVE_EMPHASIZED_COLOR)
                                        .build();
    TLspLineStyle posEmLineStyle = TLspLineStyle.newBuilder()
                                        .color(MagneticNorthColors.POSITIVE_EMPHASIZED_COLOR)
                                        .build();
    TLspLineStyle zeroLineStyle = TLspLineStyle.newBuilder()
                                       .color(MagneticNorthColors.ZERO_COLOR)
                                       .build();
    TLspLineStyle negLineStyle = TLspLineStyle.newBuilder()
                                      .color(MagneticNorthColors.NEGATIVE_COLOR)
                                      .build();
    TLspLineStyle posLineStyle = TLspLineStyle.newBuilder()
                                      .color(MagneticNorthColors.POSITIVE_COLOR)
                                      .build();

    this.negEmStyle = new TLspCustomizableStyle(negEmLineStyle, true, "negEm", "Negative Emphasized Line Color");
    this.posEmStyle = new TLspCustomizableStyle(posEmLineStyle, true, "posEm", "Positive Emphasized Line Color");
    this.zeroStyle = new TLspCustomizableStyle(zeroLineStyle, true, "zero", "Zero Line Color");
    this.negStyle = new TLspCustomizableStyle(negLineStyle, true, "neg", "Negative Line Color");
    this.posStyle = new TLspCustomizableStyle(posLineStyle, true, "pos", "Positive Line Color");
    // getStyles returns all five styles, so a property change on any of them is forwarded as a
    // style change event.
    getStyles().forEach(enableableStyle -> enableableStyle.addPropertyChangeListener(event -> fireStyleChangeEvent()));
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    // Ordered from negative emphasized to positive emphasized; each call builds a new fixed-size
    // list over the same five style instances.
    return Arrays.asList(negEmStyle, negStyle, zeroStyle, posStyle, posEmStyle);
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aBuilder, TLspContext aModelRef) {
    for (Object object : aObjects) {
      ILcdShape shape;
      double value;
      if (object instanceof ILcdValuedPolygon) {
        // Valued polygons are drawn with their projected polygon as geometry.
        shape = ((ILcdValuedPolygon) object).getProjectedPolygon();
        value = ((ILcdValuedPolygon) object).getPolygonValue();
      } else if (object instanceof TLcdValuedContour) {
        shape = ((TLcdValuedContour) object).getShape();
        value = ((TLcdValuedContour) object).getValue();
      } else {
        logger.error("Failed to paint magnetic north line.",
                     new IllegalArgumentException("Can't paint object that is not a TLcdValuedContour or ILcdValuedPolygon"));
        // An unsupported object is logged and skipped, and the remaining objects are still styled.
        continue;
      }

      TLspCustomizableStyle style = styleForValue(value);
      // A disabled style means the object is not submitted at all, so that line disappears.
      if (style.isEnabled()) {
        aBuilder.object(object)
                .geometry(shape)
                .style(style.getStyle())
                .submit();
      }
    }
  }

  // Values on a multiple of the interval get the emphasized styles
  private TLspCustomizableStyle styleForValue(double value) {
    // Java's % keeps the sign of the dividend, so -20 % 10 gives -0.0 and abs is needed. The 1e-6
    // tolerance only covers values just above a multiple: 20.0000001 counts as emphasized, but
    // 19.9999999 leaves 9.9999999 and does not. Zero always maps to zeroStyle in both branches,
    // and a NaN value falls through to zeroStyle as well.
    if (Math.abs(value % interval) < 1e-6) {
      return value < 0 ? negEmStyle :
             value > 0 ? posEmStyle :
             zeroStyle;
    } else {
      return value < 0 ? negStyle :
             value > 0 ? posStyle :
             zeroStyle;
    }
  }

  public TLspLineStyle getNegEmLineColor() {
    return (TLspLineStyle) negEmStyle.getStyle();
  }

  public void setNegEmLineColor(TLspLineStyle aNegativeEmphasizedIsogoniciticLineColor) {
    this.negEmStyle.setStyle(aNegativeEmphasizedIsogoniciticLineColor);
  }

  public TLspLineStyle getPosEmLineColor() {
    return (TLspLineStyle) posEmStyle.getStyle();
  }

  public void setPosEmLineColor(TLspLineStyle aPositiveEmphasizedIsogoniciticLineColor) {
    this.posEmStyle.setStyle(aPositiveEmphasizedIsogoniciticLineColor);
  }

  public TLspLineStyle getZeroLineColor() {
    return (TLspLineStyle) zeroStyle.getStyle();
  }

  public void setZeroLineColor(TLspLineStyle aZeroIsogoniciticLineColor) {
    this.zeroStyle.setStyle(aZeroIsogoniciticLineColor);
  }

  public TLspLineStyle getNegLineColor() {
    return (TLspLineStyle) negStyle.getStyle();
  }

  public void setNegLineColor(TLspLineStyle aNegativeIsogoniciticLineColor) {
    this.negStyle.setStyle(aNegativeIsogoniciticLineColor);
  }

  public TLspLineStyle getPosLineColor() {
    return (TLspLineStyle) posStyle.getStyle();
  }

  public void setPosLineColor(TLspLineStyle aPositiveIsogoniciticLineColor) {
    this.posStyle.setStyle(aPositiveIsogoniciticLineColor);
  }

  public double getInterval() {
    return interval;
  }

  public void setInterval(double aInterval) {
    // No style change event is fired here, so the new interval only applies the next time objects
    // are styled.
    this.interval = aInterval;
  }
}
