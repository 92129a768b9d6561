/*
 * Turns the visible part of a view into the Georef square that all of it lies in, for a label
 * drawn over the view. build creates the JLabel once, taking its font, text color and opacity from
 * the overlay styles of the TLspGeorefGridStyle. getText is then called for a view state: it
 * converts the visible world bounds to lon/lat bounds on a default geodetic datum, and
 * getCommonCode compares the Georef codes of their lower left and upper right corners to find the
 * prefix they share.
 */
package com.luciad.view.lightspeed.painter.grid;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lightspeed.util.TLinViewBoundsUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.map.TLcdGeorefUtil;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Builds the overlay label of a Georef grid layer: a label on top of the view that shows the
 * Georef square that the whole view lies in. Add it to a layer with
 * {@link TLspGeorefGridLayerBuilder#overlayLabel}.
 */
public final class TLspGeorefGridOverlayLabelBuilder {

  /**
   * What the overlay label shows.
   */
  public enum Content {
    /**
     * The part of the Georef code that every point of the view shares: its 15 degree square, or
     * its 1 degree square when the view lies within one; nothing when the view spans several 15
     * degree squares.
     */
    COMMON_VIEW_COORDINATE
  }

  private Content content = Content.COMMON_VIEW_COORDINATE;
  /**
   * Without a style call, the label gets the default style's overlay styles: one default text
   * style and full opacity.
   */
  private TLspGeorefGridStyle style = TLspGeorefGridStyle.newBuilder().build();

  private TLspGeorefGridOverlayLabelBuilder() {
  }

  public static TLspGeorefGridOverlayLabelBuilder newBuilder() {
    return new TLspGeorefGridOverlayLabelBuilder();
  }

  public TLspGeorefGridOverlayLabelBuilder content(Content aContent) {
    content = aContent;
    return this;
  }

  /**
   * Sets the style whose overlay styles (its text style and label opacity) the label takes.
   */
  public TLspGeorefGridOverlayLabelBuilder style(TLspGeorefGridStyle aStyle) {
    style = aStyle;
    return this;
  }

  /**
   * Creates an overlay label; its text is set with {@link #getText(ILspView)}.
   */
  JLabel build() {
    JLabel label = new JLabel();
    float opacity = 1f;
    // A later text or opacity style in the list overrides an earlier one of the same type; without
    // any text style the label keeps the JLabel's default font and foreground.
    for (ALspStyle overlayStyle : style.getOverlayStyles()) {
      if (overlayStyle instanceof TLspTextStyle) {
        TLspTextStyle textStyle = (TLspTextStyle) overlayStyle;
        label.setFont(textStyle.getFont());
        label.setForeground(textStyle.getTextColor());
      } else if (overlayStyle instanceof TLspLabelOpacityStyle) {
        opacity = ((TLspLabelOpacityStyle) overlayStyle).getOpacity();
      }
    }
    Color color = label.getForeground();
    // The opacity becomes the alpha of the foreground and replaces any alpha of the text color:
    // 0.5 gives Math.round(127.5) = 128, and 1 gives 255.
    label.setForeground(new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(255 * opacity)));
    return label;
  }

  /**
   * Returns the text that the overlay label shows for the current state of the given view.
   */
  String getText(ILspView aView) {
    TLcdPair<ILcdShape, ILcdGeoReference> visible = TLinViewBoundsUtil.getVisibleViewBoundsInWorldReference(aView);
    TLcdXYZBounds lonLat = new TLcdXYZBounds();
    try {
      new TLcdGeoReference2GeoReference(visible.getValue(), new TLcdGeodeticReference(new TLcdGeodeticDatum()))
          .sourceBounds2destinationSFCT(visible.getKey().getBounds(), lonLat);
    } catch (TLcdNoBoundsException e) {
      // Part of the view is off the earth: the view shares no square.
      return "";
    }
    return getCommonCode(lonLat);
  }

  /**
   * Returns the Georef square (15 degree or 1 degree) that contains the given lon/lat bounds, or an
   * empty text when they span several 15 degree squares.
   */
  static String getCommonCode(ILcdBounds aLonLatBounds) {
    // The epsilon pulls the upper right corner just inside the bounds, so an edge lying exactly on
    // a square border counts to the square below or left of it: bounds from lon 0 to 15 test
    // 14.999999999, which stays in the first 15 degree square.
    double epsilon = 1e-9;
    String lowerLeft = TLcdGeorefUtil.lonLat2Georef(aLonLatBounds.getLocation().getX(), aLonLatBounds.getLocation().getY(), 0);
    String upperRight = TLcdGeorefUtil.lonLat2Georef(aLonLatBounds.getLocation().getX() + aLonLatBounds.getWidth() - epsilon,
                                                     Math.min(90, aLonLatBounds.getLocation().getY() + aLonLatBounds.getHeight() - epsilon), 0);
    // A view 360 degrees or wider covers every square, even when its two corners wrap into the
    // same one. The first two characters of a code name its 15 degree square, so differing ones
    // mean the view spans several.
    if (aLonLatBounds.getWidth() >= 360 || !lowerLeft.regionMatches(0, upperRight, 0, 2)) {
      return "";
    }
    // When characters 2 and 3 also match, both corners lie in one 1 degree square and four
    // characters are returned; otherwise only the 15 degree square is.
    return lowerLeft.regionMatches(2, upperRight, 2, 2) ? lowerLeft.substring(0, 4) : lowerLeft.substring(0, 2);
  }
}
