/*
 * Draws a longitude/latitude grid object into a GXY view as parallels (constant latitude) and
 * meridians (constant longitude), spaced by the grid's deltas from its origin, and can label each
 * line with its formatted coordinate. paint turns the view clip into a lon/lat box, then into
 * integer line indices, and calls paintParallels before paintMeridians. Those split each line into
 * the segments that the projection boundary allows and pass them to the segment painters, which
 * step the context pen from one grid crossing to the next and ask placeLabel to fit one label per
 * segment. The labelStyle and labelHalo fields are shared, mutable state: the label text is stored
 * in labelStyle just before placement, and the halo painter draws back through drawLabel.
 * setObject must receive a TLcdLonLatGrid before paint is called.
 */
package com.luciad.view.map.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.view.gxy.painter.LabelPainter;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdLonLatFormatter;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.map.TLcdLonLatGrid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;

/**
 * Adds grid styling properties to the GXY painter base. Most setters fire a property change event
 * only when the value really changes, using a null-safe equals test.
 */
public class TLcdLonLatGridPainter extends ALcdGXYPainter implements ILcdGXYPainter {

  /**
   * Used only to trace the lon/lat ranges being painted.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdLonLatGridPainter.class.getName());

  // Label alignment
  public static final int ABOVE = 0;
  /**
   * Alignment values are checked by setLabelAlignment and turned into a vertical pixel shift of
   * the label by labelCompensation.
   */
  public static final int CENTER = 1;
  public static final int BELOW = 2;

  /**
   * Set by setObject; paint and the label code dereference it, so it must be set before painting.
   */
  private TLcdLonLatGrid grid;
  /**
   * Colour of every grid line except those whose index is 0.
   */
  private Color lineColor = Color.gray;
  /**
   * Colour of the parallel and meridian with index 0, which lie at the grid origin latitude and
   * longitude.
   */
  private Color zeroColor = Color.red;
  private boolean labeled = true;
  /**
   * When null, paint builds a formatter whose precision depends on the smaller grid delta.
   */
  private ILcdLonLatFormatter lonLatFormatter = null;
  /**
   * When true, labels are rotated to follow the line direction; otherwise they are drawn
   * horizontally.
   */
  private boolean slantedLabels = true;
  private int labelAlignment = ABOVE;
  private LabelPosition labelPosition = LabelPosition.AUTO;
  /**
   * Holds the label font, colours, frame, fill, padding and current label text; every label
   * placement reuses this one instance.
   */
  private LabelPainter labelStyle = new LabelPainter();
  // number of pixels between a grid line and its label
  private int labelGridOffset = 2;
  /**
   * Minimum pixel distance kept between a label and the view edges; placeLabel also uses it to
   * shift edge labels inward.
   */
  private int labelEdgeOffset = 7;
  private boolean labelHaloEnabled = false;
  /**
   * Bound to this painter instance, so clone builds a new one for the copy.
   */
  private LabelHaloPainter labelHalo = new LabelHaloPainter();

  /**
   * Disables the halo image cache and sets the default label colour to gray, the same as the
   * default line colour.
   */
  public TLcdLonLatGridPainter() {
    labelHalo.setUseImageCache(false);
    labelStyle.setForeground(Color.gray);
  }

  public Color getColor() {
    return lineColor;
  }

  public void setColor(Color aColor) {
    // The condition is a null-safe inequality test: the event fires when exactly one value is
    // null, or when both are non-null and unequal. Setting null while the colour is already null
    // does nothing.
    if (lineColor != null && !lineColor.equals(aColor) || lineColor == null && aColor != null) {
      Color old = lineColor;
      this.lineColor = aColor;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "color", old, lineColor));
    }
  }

  public Color getZeroColor() {
    return zeroColor;
  }

  public void setZeroColor(Color aZeroColor) {
    if (zeroColor != null && !zeroColor.equals(aZeroColor) || zeroColor == null && aZeroColor != null) {
      Color old = zeroColor;
      this.zeroColor = aZeroColor;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "zeroColor", old, zeroColor));
    }
  }

  public boolean isLabeled() {
    return labeled;
  }

  /**
   * The old and new values in the event are always opposite Booleans, because the event fires only
   * when the value flips.
   */
  public void setLabeled(boolean aLabeled) {
    if (labeled != aLabeled) {
      labeled = aLabeled;
      if (labeled) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public LabelPosition getLabelPosition() {
    return labelPosition;
  }

  /**
   * Unlike most setters, this one fires no property change event.
   */
  public void setLabelPosition(LabelPosition aLabelPosition) {
    this.labelPosition = aLabelPosition;
  }

  public boolean isLabelHaloEnabled() {
    return labelHaloEnabled;
  }

  /**
   * No event fires here. The halo is only used when this flag is set and the thickness is
   * non-zero.
   */
  public void setLabelHaloEnabled(boolean aHaloEnabled) {
    labelHaloEnabled = aHaloEnabled;
  }


  public int getLabelHaloThickness() {
    return labelHalo.getHaloThickness();
  }

  /**
   * The thickness is stored in the halo painter itself, not in a field of this class.
   */
  public void setLabelHaloThickness(int aHaloThickness) {
    int old_thickness = labelHalo.getHaloThickness();

    if (old_thickness != aHaloThickness) {
      labelHalo.setHaloThickness(aHaloThickness);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloThickness", old_thickness, aHaloThickness));
    }
  }

  public Color getLabelHaloColor() {
    return labelHalo.getHaloColor();
  }

  public void setLabelHaloColor(Color aHaloColor) {
    Color old_color = labelHalo.getHaloColor();

    if (old_color != null && !old_color.equals(aHaloColor) ||
        old_color == null && aHaloColor != null) {
      labelHalo.setHaloColor(aHaloColor);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloColor", old_color, aHaloColor));
    }
  }

  /**
   * Returns the lonLatFormatter of this grid painter.
   *
   * @return lonLatFormatter for lon-lat points
   */
  public ILcdLonLatFormatter getLonLatFormatter() {
    return lonLatFormatter;
  }

  /**
   * Sets the lonLatFormatter for this grid painter.
   * The lonLatFormatter is used to format longitudes and latitudes for grid labels.
   *
   * @param aLonLatFormatter for lon-lat points
   */
  public void setLonLatFormatter(ILcdLonLatFormatter aLonLatFormatter) {
    if (lonLatFormatter != null && !lonLatFormatter.equals(aLonLatFormatter) ||
        lonLatFormatter == null && aLonLatFormatter != null) {
      ILcdLonLatFormatter old_lonlat_formatter = lonLatFormatter;
      this.lonLatFormatter = aLonLatFormatter;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "lonLatFormatter",
                                                      old_lonlat_formatter, lonLatFormatter));
    }
  }

  public boolean isSlantedLabels() {
    return slantedLabels;
  }

  public void setSlantedLabels(boolean aSlantedLabels) {
    if (slantedLabels != aSlantedLabels) {
      slantedLabels = aSlantedLabels;
      if (slantedLabels) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "slantedLabels", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "slantedLabels", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public Color getLabelColor() {
    return labelStyle.getForeground();
  }

  public void setLabelColor(Color aLabelColor) {
    Color old = labelStyle.getForeground();
    if (old != null && !old.equals(aLabelColor) || old == null && aLabelColor != null) {
      labelStyle.setForeground(aLabelColor);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelColor", old, aLabelColor));
    }
  }

  public Font getLabelFont() {
    return labelStyle.getFont();
  }

  /**
   * If no font is set and labels are on, paint copies the Graphics font into the label style
   * without firing an event.
   */
  public void setLabelFont(Font aLabelFont) {
    Font old = labelStyle.getFont();
    if (old != null && !old.equals(aLabelFont) || old == null && aLabelFont != null) {
      labelStyle.setFont(aLabelFont);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelFont", old, aLabelFont));
    }
  }

  /**
   * Returns the number of pixels to separate the grid lines from their labels.
   * @return  the number of pixels to separate the grid lines from their labels.
   */
  public int getLabelGridOffset() {
    return labelGridOffset;
  }

  /**
   * Sets the number of pixels to separate the grid lines from their labels.
   * @param aLabelGridOffset the number of pixels to separate the grid lines from their labels.
   */
  public void setLabelGridOffset(int aLabelGridOffset) {
    if (labelGridOffset != aLabelGridOffset) {
      int old_label_grid_offset = labelGridOffset;
      labelGridOffset = aLabelGridOffset;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelGridOffset", old_label_grid_offset, labelGridOffset));
    }
  }

  /**
   * Returns the number of pixels to separate the labels and the edges of the view.
   * @return the number of pixels to separate the labels and the edges of the view.
   */
  public int getLabelEdgeOffset() {
    return labelEdgeOffset;
  }

  /**
   * Sets the number of pixels to separate the labels and the edges of the view.
   * @param aLabelEdgeOffset the number of pixels to separate the labels and the edges of the view.
   */
  public void setLabelEdgeOffset(int aLabelEdgeOffset) {
    if (labelEdgeOffset != aLabelEdgeOffset) {
      int old_label_edge_offset = labelEdgeOffset;
      labelEdgeOffset = aLabelEdgeOffset;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelEdgeOffset", old_label_edge_offset, labelEdgeOffset));
    }
  }

  /**
   * Set the label alignment
   *
   * @param aAlignment one of ABOVE, CENTER or BELOW
   */
  public void setLabelAlignment(int aAlignment) {
    // Validation runs only when the value differs from the current one, so passing the current
    // alignment never throws.
    int old = labelAlignment;
    if (old != aAlignment) {
      if(aAlignment != BELOW && aAlignment != CENTER && aAlignment != ABOVE) {
        throw new IllegalArgumentException("Alignment[" + aAlignment +"] not valid");
      }
      labelAlignment = aAlignment;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelAlignment", old, labelAlignment));
    }
  }

  /**
   * Returns the alignment of the grid label
   *
   * @return the alignment of the label
   */
  public int getLabelAlignment() {
    return labelAlignment;
  }

  /**
   * Sets the background color used to paint the label.
   * @param aBackgroundColor the background color
   */
  public void setLabelBackgroundColor(Color aBackgroundColor) {
    Color old = labelStyle.getBackground();
    if (old != null && !old.equals(aBackgroundColor) || old == null && aBackgroundColor != null) {
      labelStyle.setBackground(aBackgroundColor);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelBackgroundColor", old, aBackgroundColor));
    }
  }

  /**
   * Returns the background color used to paint the label.
   * @return the background color used to paint the label
   */
  public Color getLabelBackgroundColor() {
    return labelStyle.getBackground();
  }

  /**
   * Sets whether the label is framed.
   * @param aFramed whether the label is shown framed.
   */
  public void setLabelFrame(boolean aFramed) {
    boolean old = labelStyle.isFrame();
    if (old != aFramed) {
      labelStyle.setFrame(aFramed);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelFrame", old, aFramed));
    }
  }

  /**
   * Returns whether the label is framed.
   * @return whether the label is framed.
   */
  public boolean isLabelFrame() {
    return labelStyle.isFrame();
  }

  /**
   * Sets whether the label background is filled with the background color.
   * @param aFilled whether the background is filled.
   */
  public void setLabelFilled(boolean aFilled) {
    boolean old = labelStyle.isFilled();
    if (old != aFilled) {
      labelStyle.setFilled(aFilled);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelFilled", old, aFilled));
    }
  }

  /**
   * Returns whether the label background is filled with the background color.
   * @return whether the label background is filled.
   */
  public boolean isLabelFilled() {
    return labelStyle.isFilled();
  }

  /**
   * Sets the margin left around the label within the frame.
   * @param aMargin the margin in pixels.
   */
  public void setLabelMargin(int aMargin) {
    // The margin is the label style's padding, which labelCompensation also subtracts for the
    // ABOVE and BELOW alignments.
    int old = labelStyle.getPadding();
    if (old != aMargin) {
      labelStyle.setPadding(aMargin);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "labelMargin", old, aMargin));
    }
  }

  /**
   * Returns the margin left around the label within the frame.
   * @return the margin left around the label within the frame.
   */
  public int getLabelMargin() {
    return labelStyle.getPadding();
  }

  @Override
  public void setObject(Object aObject) {
    // Any non-null object that is not a TLcdLonLatGrid makes this cast throw ClassCastException.
    grid = (TLcdLonLatGrid) aObject;
  }

  @Override
  public Object getObject() {
    return grid;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The BODY bit selects line drawing. Without it only labels are placed, so there is nothing to
    // do unless labels are on.
    boolean paint_body = (aMode & BODY) != 0;
    if (!paint_body && !labeled) {
      return; // nothing to paint
    }

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    double lon_delta = grid.getDeltaLon();
    double lat_delta = grid.getDeltaLat();
    double lon_origin = grid.getOriginLon();
    double lat_origin = grid.getOriginLat();
    // Starts as the whole globe and is overwritten by worldBounds2modelSFCT when the conversion
    // succeeds.
    ILcd3DEditableBounds bounds = new TLcdLonLatHeightBounds(-180, -90, 0, 360, 180, 0);
    try {
      // A null clip means the whole view is painted, so the full view rectangle is used instead.
      Rectangle view_clip = aGraphics.getClipBounds(); // Calculate from view bounds
      if (view_clip == null) {
        ILcdGXYView view = aGXYContext.getGXYView();
        view_clip = new Rectangle(0, 0, view.getWidth(), view.getHeight());
      }
      ILcd2DEditableBounds xy_clip = new TLcdXYBounds();
      // View pixels go to world coordinates and then to model lon/lat. An out-of-bounds failure
      // skips painting entirely.
      vwt.viewAWTBounds2worldSFCT(view_clip, xy_clip);
      mwt.worldBounds2modelSFCT(xy_clip, bounds);
    } catch (TLcdOutOfBoundsException exc) {
      return; // view rect completely outside the model bounds
    }

    // Floor for the minimum and ceil for the maximum include one line at or beyond each visible
    // edge. Example: origin 0, delta 10, visible lon 12 to 47 gives indices 1 to 5, that is lon 10
    // to 50.
    int view_lon_min_index = (int) Math.floor((bounds.getLocation().getX() - lon_origin) / lon_delta);
    int view_lon_max_index = (int) Math.ceil((bounds.getLocation().getX() - lon_origin + bounds.getWidth()) / lon_delta);
    int view_lat_min_index = (int) Math.floor((bounds.getLocation().getY() - lat_origin) / lat_delta);
    int view_lat_max_index = (int) Math.ceil((bounds.getLocation().getY() - lat_origin + bounds.getHeight()) / lat_delta);

    // These are the first indices at or past the world edges. Example: origin 5, delta 15 gives
    // plus-180 index ceil(175/15)=12 (lon 185) and minus-180 index floor(-185/15)=-13 (lon -190).
    int lon_plus_180_index = (int) Math.ceil((180 - lon_origin) / lon_delta);
    int lon_minus_180_index = (int) Math.floor((-180 - lon_origin) / lon_delta);
    int lat_plus_90_index = (int) Math.ceil((90 - lat_origin) / lat_delta);
    int lat_minus_90_index = (int) Math.floor((-90 - lat_origin) / lat_delta);
    // Extend the index range when the view reaches beyond the world edges
    if (view_lon_min_index < lon_minus_180_index) {
      // The two extra indices are folded back into the world range by paintParallels and
      // paintMeridians, so lines just past the wrap are still visited.
      view_lon_min_index -= 2;
    }
    if (view_lon_max_index > lon_plus_180_index) {
      view_lon_max_index += 2;
    }
    if (view_lat_min_index < lat_minus_90_index) {
      view_lat_min_index -= 2;
    }
    if (view_lat_max_index > lat_plus_90_index) {
      view_lat_max_index += 2;
    }

    // The index range is converted back to degrees; the segment painters clip against these
    // limits.
    double view_lat_min = view_lat_min_index * lat_delta + lat_origin;
    double view_lat_max = view_lat_max_index * lat_delta + lat_origin;
    double view_lon_min = view_lon_min_index * lon_delta + lon_origin;
    double view_lon_max = view_lon_max_index * lon_delta + lon_origin;

    // A default formatter uses one, two or three decimals. Example: deltas 0.5 and 0.05 give
    // min_delta 0.05, which selects the two-decimal pattern.
    ILcdLonLatFormatter lonlat_formatter = lonLatFormatter;
    if (lonlat_formatter == null) {
      double min_delta = Math.min(grid.getDeltaLat(), grid.getDeltaLon());
      lonlat_formatter =
          new TLcdLonLatFormatter(min_delta >= 0.1 ? "xx.x\u00b0,xxx.x\u00b0" :
                                  (min_delta >= 0.01 ? "xx.xx\u00b0,xxx.xx\u00b0" :
                                   "xx.xxx\u00b0,xxx.xxx\u00b0"));
    }

    // The font is set once from the Graphics and stays on the label style for later paints.
    if (labeled && labelStyle.getFont() == null) {
      Font font = aGraphics.getFont();
      labelStyle.setFont(font);
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("painting grid for lon = [" + view_lon_min + ", " + view_lon_max + "], lat = [" + view_lat_min + ", " + view_lat_max + "]");
    }
    // Parallels are handled before meridians, and both share the context pen, so meridians are
    // drawn over parallels.
    paintParallels(aGXYContext, aGraphics, paint_body, lon_delta, lat_delta, lon_origin, lat_origin, view_lon_min_index, view_lon_max_index, view_lat_min_index, view_lat_max_index, lat_plus_90_index, lat_minus_90_index, view_lon_min, view_lon_max, lonlat_formatter);
    paintMeridians(aGXYContext, aGraphics, paint_body, lon_delta, lat_delta, lon_origin, lat_origin, view_lon_min_index, view_lon_max_index, lon_plus_180_index, lon_minus_180_index, view_lat_min, view_lat_max, lonlat_formatter);
  }

  private void paintParallels(ILcdGXYContext aContext, Graphics aGraphics, boolean aPaintBody, double aLonDelta, double aLatDelta, double aLonOrigin, double aLatOrigin, int aViewLonMinIndex, int aViewLonMaxIndex, int aViewLatMinIndex, int aViewLatMaxIndex, int aLatPlus90Index, int aLatMinus90Index, double aViewLonMin, double aViewLonMax, ILcdLonLatFormatter aFormatter) {
    // An index past the plus-90 index is shifted back by the span between the two pole indices.
    // Example: origin 0, delta 30 gives indices 3 and -3, a span of 6, so index 5 maps to (5-6)*30
    // = -30.
    for (int lat_index = aViewLatMinIndex; lat_index <= aViewLatMaxIndex; lat_index++) {
      double lat;
      if (lat_index > aLatPlus90Index) {
        lat = (lat_index - (aLatPlus90Index - aLatMinus90Index)) * aLatDelta + aLatOrigin;
      } else if (lat_index < aLatMinus90Index) {
        lat = (lat_index + (aLatPlus90Index - aLatMinus90Index)) * aLatDelta + aLatOrigin;
      } else {
        lat = lat_index * aLatDelta + aLatOrigin;
      }
      // The index formula can overshoot the poles. Example: origin 5, delta 10 gives the plus-90
      // index 9, which is lat 95 and is clamped to 90.
      lat = clampLat(lat);

      ILcdXYWorldReference xy_world_ref = aContext.getGXYView().getXYWorldReference();
      // The view's world reference must be an ILcdGridReference, or this cast throws. Its
      // projection supplies the valid longitude intervals.
      ILcdProjection projection = ((ILcdGridReference) xy_world_ref).getProjection();
      // a parallel can consist of several segments within the projection boundary
      double[][] parallel_segments = projection.boundaryLons(lat);
      for (double[] parallel_segment : parallel_segments) {
        // This is true when the visible index range covers fewer than 360/delta steps. Example:
        // delta 10, indices -5 to 20 gives -5+36=31 > 20, so it is true. The segment painter uses
        // it to decide whether to trim the interval.
        boolean lonMaxIndexTooHigh = aViewLonMinIndex + (int) (360 / aLonDelta) > aViewLonMaxIndex;
        // The label is formatted once per segment and reused for every placement attempt along it.
        String label = aFormatter.formatLat(lat);
        paintParallelSegment(aContext, aGraphics, aPaintBody, false, label, aLonDelta, aLonOrigin, lonMaxIndexTooHigh, aViewLonMin, aViewLonMax, lat_index, lat, parallel_segment);
        if (labelPosition == LabelPosition.ALL_EDGES && !aPaintBody) {
          //in all-edges position, also label the segment from its other end
          paintParallelSegment(aContext, aGraphics, aPaintBody, true, label, aLonDelta, aLonOrigin, lonMaxIndexTooHigh, aViewLonMin, aViewLonMax, lat_index, lat, parallel_segment);
        }
      }
    }

  }

  private void paintParallelSegment(ILcdGXYContext aContext, Graphics aGraphics, boolean aPaintBody, boolean aReversePaintOrder, String aLabel, double aLonDelta, double aLonOrigin, boolean aLonMaxIndexTooHigh, double aViewLonMin, double aViewLonMax, int aLatIndex, double aLat, double[] aLonInterval) {
    ILcdGXYPen pen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aContext.getGXYViewXYWorldTransformation();

    double lon_from = aLonInterval[0];
    double lon_to = aLonInterval[1];
    TLcdLonLatPoint lonLatPoint = new TLcdLonLatPoint();
    Point point1 = new Point(), point2 = new Point();

    // An interval that crosses the antimeridian is unwrapped. Example: [170, -170] becomes [170,
    // 190].
    if (lon_from > lon_to) {
      lon_to += 360;
    }

    // Translate both coordinates of this segment to coordinates within the view-interval
    // If the from and to points are out of view, they both receive the same translation.
    double d = Math.abs(lon_from - aViewLonMin) + Math.abs(lon_to - aViewLonMax);
    // Shifts of -360, 0 and +360 are compared, and the one that puts both ends closest to the view
    // limits is kept. Example: view [-200,-150] and segment [170,190] give d=370+340=710, while
    // the -360 shift gives 10+20=30, so the segment moves to [-190,-170].
    if (d > Math.abs(lon_from - 360 - aViewLonMin) + Math.abs(lon_to - 360 - aViewLonMax)) {
      lon_from -= 360;
      lon_to -= 360;
    } else if (d > Math.abs(lon_from + 360 - aViewLonMin) + Math.abs(lon_to + 360 - aViewLonMax)) {
      lon_from += 360;
      lon_to += 360;
    }

    // Segments that do not overlap the view longitudes are skipped.
    if (lon_from < aViewLonMax && lon_to > aViewLonMin) {
      aGraphics.setColor(aLatIndex == 0 ? zeroColor : lineColor);

      // Hack for when aLonDelta does not divide 360 (i.e. Lon is not periodic)
      // trim the interval to be within [begin, end]
      if (aLonMaxIndexTooHigh && aViewLonMin + 360 >= lon_to && aViewLonMax - 360 <= lon_from) {
        if (lon_from < aViewLonMin) {
          lon_from = aViewLonMin;
        }
        if (lon_to > aViewLonMax) {
          lon_to = aViewLonMax;
        }
      }

      try {
        // This starts as the labeled flag and becomes false once placeLabel succeeds, so each call
        // places at most one label.
        boolean needs_label = labeled;

        // Ceil and floor select the grid longitudes inside the interval as intermediate vertices.
        // Example: from 12, to 47, delta 10, origin 0 gives indices 2 to 4, that is 20, 30 and 40.
        int lon_piece_min_index = (int) Math.ceil((lon_from - aLonOrigin) / aLonDelta);
        int lon_piece_max_index = (int) Math.floor((lon_to - aLonOrigin) / aLonDelta);

        // In reverse order the walk starts at lon_to and steps down, so the label search begins at
        // the other end.
        lonLatPoint.move2D(aReversePaintOrder ? lon_to : lon_from, aLat);
        pen.moveTo(lonLatPoint, mwt, vwt);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("TLcdLonLatGridPainter.paint painting lat = " + aLat + " parallel at lon = [" + (lon_piece_min_index * aLonDelta + aLonOrigin) + ", " + (lon_piece_max_index * aLonDelta + aLonOrigin) + "]");
        }
        // Before each step point1 holds the pen's screen position and point2 the position after
        // it. Together they form the screen segment passed to placeLabel.
        for (int lon_index = aReversePaintOrder ? lon_piece_max_index : lon_piece_min_index; aReversePaintOrder ? lon_index >= lon_piece_min_index : lon_index <= lon_piece_max_index; lon_index += aReversePaintOrder ? -1 : 1) {
          if (needs_label) {
            point1.setLocation(pen.getX(), pen.getY());
          }
          double lon = lon_index * aLonDelta + aLonOrigin;
          // Normalize delta to check for shortest distance possibility.
          double delta_x = TLcdLonLatCoord.normalizeLon(lon - lonLatPoint.getX());
          lonLatPoint.move2D(lon, aLat);
          // In body mode each step is added to a polyline drawn at the end. In label-only mode the
          // pen only moves, to track screen positions.
          if (aPaintBody) {
            pen.accumulateHorizontalLineTo(delta_x, mwt, vwt);
          } else {
            pen.moveTo(lonLatPoint, mwt, vwt);
          }

          if (needs_label) {
            point2.setLocation(pen.getX(), pen.getY());
            labelStyle.setLabel(aLabel);

            // Place the label (if there is enough place)
            boolean labelAtEdge = aReversePaintOrder ? lon_index >= lon_piece_max_index - 1 : lon_index <= lon_piece_min_index + 1;
            needs_label = !placeLabel(aGraphics, aContext.getGXYView().getWidth(), aContext.getGXYView().getHeight(), point1, point2, labelAtEdge);

            // Stop once the label is placed when only labels are painted.
            if (!aPaintBody && !needs_label) {
              return;
            }
            // restore color
            aGraphics.setColor(aLatIndex == 0 ? zeroColor : lineColor);
          }
        }

        // Draw the segment that remains to reach 'to'
        // ===========================================
        if (aPaintBody) {
          // Normalize delta to check for shortest distance possibility.
          double delta_x = TLcdLonLatCoord.normalizeLon(lon_to - lonLatPoint.getX());
          pen.accumulateHorizontalLineTo(delta_x, mwt, vwt);

          pen.drawAccumulatedPolyline(aGraphics, true); // This is a polyline!
        }
      } catch (TLcdOutOfBoundsException exc) {
        // the segment cannot be transformed to the view
      }
    }
  }

  private void paintMeridians(ILcdGXYContext aGXYContext, Graphics aGraphics, boolean aPaintBody, double aLonDelta, double aLatDelta, double aLonOrigin, double aLatOrigin, int aViewLonMinIndex, int aViewLonMaxIndex, int aLonPlus180Index, int aLonMinus180Index, double aViewLatMin, double aViewLatMax, ILcdLonLatFormatter aFormatter) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdXYWorldReference worldReference = aGXYContext.getGXYView().getXYWorldReference();
    ILcdProjection projection = ((ILcdGridReference) worldReference).getProjection();
    TLcdLonLatPoint lonLatPoint = new TLcdLonLatPoint();
    TLcdXYPoint xyPoint1 = new TLcdXYPoint(), xyPoint2 = new TLcdXYPoint();
    // Stays null when labels are off, the index range is too small, or boundaryLats throws before
    // the array exists; an exception during the loop leaves later entries false.
    boolean reversePaintOrders[] = null;
    // This needs at least three meridian indices in view.
    if (labeled && aViewLonMaxIndex > aViewLonMinIndex + 1) {
      try {
        // Compare, for two neighbouring meridians, the view distance between their start points
        // with the one between their end points, to choose the end from which each segment is labeled.
        double meridian1 = projection.getOrigin().getX();
        // The comparison uses the projection's origin meridian and the one a delta east of it, not
        // the visible meridians. Segments are paired by position, up to the length of the shorter
        // list.
        double meridian2 = projection.getOrigin().getX() + aLonDelta;
        double meridian_segments_0[][] = projection.boundaryLats(meridian1);
        double meridian_segments_1[][] = projection.boundaryLats(meridian2);
        reversePaintOrders = new boolean[Math.min(meridian_segments_0.length, meridian_segments_1.length)];
        for (int meridian_segment = 0; meridian_segment < reversePaintOrders.length; ++meridian_segment) {
          double lat_from0 = meridian_segments_0[meridian_segment][0];
          double lat_from1 = meridian_segments_1[meridian_segment][0];
          double lat_to0 = meridian_segments_0[meridian_segment][1];
          double lat_to1 = meridian_segments_1[meridian_segment][1];
          //restrict to view
          if (lat_from0 < aViewLatMin) {
            lat_from0 = aViewLatMin;
          }
          if (lat_from1 < aViewLatMin) {
            lat_from1 = aViewLatMin;
          }
          if (lat_to0 > aViewLatMax) {
            lat_to0 = aViewLatMax;
          }
          if (lat_to1 > aViewLatMax) {
            lat_to1 = aViewLatMax;
          }
          //calc distance between the start points and between the end points
          lonLatPoint.move2D(meridian1, lat_from0);
          pen.moveTo(lonLatPoint, mwt, vwt);
          xyPoint1.move2D(pen.getX(), pen.getY());
          lonLatPoint.move2D(meridian2, lat_from1);
          pen.moveTo(lonLatPoint, mwt, vwt);
          xyPoint2.move2D(pen.getX(), pen.getY());
          // Squared distances keep the same order as real distances, so no square root is needed
          // for the comparison.
          double dist_regular = TLcdCartesian.squaredDistance2D(xyPoint1, xyPoint2);
          lonLatPoint.move2D(meridian1, lat_to0);
          pen.moveTo(lonLatPoint, mwt, vwt);
          xyPoint1.move2D(pen.getX(), pen.getY());
          lonLatPoint.move2D(meridian2, lat_to1);
          pen.moveTo(lonLatPoint, mwt, vwt);
          xyPoint2.move2D(pen.getX(), pen.getY());
          double dist_reversed = TLcdCartesian.squaredDistance2D(xyPoint1, xyPoint2);
          //paint reversed if the end points lie further apart
          reversePaintOrders[meridian_segment] = dist_reversed > dist_regular;
        }
      } catch (TLcdOutOfBoundsException ex) {
        //ignore
      }
    }
    // This uses the same fold-back as parallels, with the span between the ±180 indices. Example:
    // origin 0, delta 30 gives 6 and -6, a span of 12, so index 8 maps to (8-12)*30 = -120.
    for (int lon_index = aViewLonMinIndex; lon_index <= aViewLonMaxIndex; lon_index++) {
      double lon;
      if (lon_index > aLonPlus180Index) {
        lon = (lon_index - (aLonPlus180Index - aLonMinus180Index)) * aLonDelta + aLonOrigin;
      } else if (lon_index < aLonMinus180Index) {
        lon = (lon_index + (aLonPlus180Index - aLonMinus180Index)) * aLonDelta + aLonOrigin;
      } else {
        lon = lon_index * aLonDelta + aLonOrigin;
      }
      lon = clampLon(lon);

      // boundaryLats gives the latitude intervals in which this meridian lies inside the
      // projection.
      double lat_intervals[][] = projection.boundaryLats(lon);
      for (int meridian_segment = 0; meridian_segment < lat_intervals.length; ++meridian_segment) {
        //for a meridian there can be multiple segments
        String label = aFormatter.formatLon(lon);
        double[] lat_interval = lat_intervals[meridian_segment];
        boolean reversePaintOrder = false;
        // In label-only mode, any position other than AUTO labels each segment from both ends.
        if (!aPaintBody && labelPosition != LabelPosition.AUTO) {
          //label the segment from both ends
          paintMeridianSegment(aGXYContext, aGraphics, aPaintBody, false, aLatDelta, aLatOrigin, aViewLatMin, aViewLatMax, label, lon_index, lon, lat_interval);
          paintMeridianSegment(aGXYContext, aGraphics, aPaintBody, true, aLatDelta, aLatOrigin, aViewLatMin, aViewLatMax, label, lon_index, lon, lat_interval);
        } else {
          // Otherwise the precomputed order for this segment position is used, falling back to
          // forward order when none exists.
          reversePaintOrder = reversePaintOrders != null && reversePaintOrders.length > meridian_segment && reversePaintOrders[meridian_segment];
          paintMeridianSegment(aGXYContext, aGraphics, aPaintBody, reversePaintOrder, aLatDelta, aLatOrigin, aViewLatMin, aViewLatMax, label, lon_index, lon, lat_interval);
        }
      }
    }
  }

  private void paintMeridianSegment(ILcdGXYContext aContext, Graphics aGraphics, boolean aPaintBody, boolean aReversePaintOrder, double aLatDelta, double aLatOrigin, double aViewLatMin, double aViewLatMax, String aLabel, int aLonIndex, double aLon, double[] aLatInterval) {
    ILcdGXYPen pen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aContext.getGXYViewXYWorldTransformation();
    double lat_from = aLatInterval[0];
    double lat_to = aLatInterval[1];
    TLcdLonLatPoint lonLatPoint = new TLcdLonLatPoint();
    Point point1 = new Point();
    Point point2 = new Point();
    Point minus180Location = null;

    if (lat_from < aViewLatMax && lat_to > aViewLatMin) { // Segment partially in view
      // As with parallels, index 0 takes the zero colour.
      aGraphics.setColor(aLonIndex == 0 ? zeroColor : lineColor);

      // trim the segment to be within [aViewLatMin, aViewLatMax]
      if (lat_from < aViewLatMin) {
        lat_from = aViewLatMin;
      }
      if (lat_to > aViewLatMax) {
        lat_to = aViewLatMax;
      }

      try {
        boolean needs_label = labeled;

        // Example: lat_from -35, lat_to 62, delta 20, origin 0 gives piece indices ceil(-1.75)=-1
        // and floor(3.1)=3, that is vertices at -20 through 60.
        int lat_piece_min_index = (int) Math.ceil((lat_from - aLatOrigin) / aLatDelta);
        int lat_piece_max_index = (int) Math.floor((lat_to - aLatOrigin) / aLatDelta);

        // In reverse order the walk starts at the upper end, lat_to, and steps down toward
        // lat_from.
        lonLatPoint.move2D(aLon, aReversePaintOrder ? lat_to : lat_from);
        pen.moveTo(lonLatPoint, mwt, vwt);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("TLcdLonLatGridPainter.paint painting lon = " + aLon + " meridian at lat = [" + (lat_piece_min_index * aLatDelta + aLatOrigin) + ", " + (lat_piece_max_index * aLatDelta + aLatOrigin) + "]");
        }
        for (int lat_index = aReversePaintOrder ? lat_piece_max_index : lat_piece_min_index; aReversePaintOrder ? lat_index >= lat_piece_min_index : lat_index <= lat_piece_max_index; lat_index += aReversePaintOrder ? -1 : 1) {
          if (needs_label) {
            point1.setLocation(pen.getX(), pen.getY());
          }
          // A latitude difference needs no longitude normalisation, unlike the parallel step.
          double delta_y = lat_index * aLatDelta + aLatOrigin - lonLatPoint.getY(); // Meridian is easy
          lonLatPoint.move2D(aLon, lat_index * aLatDelta + aLatOrigin);
          if (aPaintBody) {
            pen.accumulateVerticalLineTo(delta_y, mwt, vwt);
          } else {
            pen.moveTo(lonLatPoint, mwt, vwt);
          }

          if (needs_label && aLon == 180 && minus180Location != null && minus180Location.equals(point1)) {
            // A label is already painted at the same location for -180 longitude
            needs_label = false;
          }

          if (needs_label) {
            point2.setLocation(pen.getX(), pen.getY());
            labelStyle.setLabel(aLabel);

            // Place the label (if there is enough place)
            boolean labelAtEdge = aReversePaintOrder ? lat_index >= lat_piece_max_index - 1 : lat_index <= lat_piece_min_index + 1;
            needs_label = !placeLabel(aGraphics, aContext.getGXYView().getWidth(), aContext.getGXYView().getHeight(), point1, point2, labelAtEdge);

            // can remember minus180 location in case we are at that point
            if (!needs_label && aLon == -180) {
              minus180Location = new Point(point1);
            }

            // Stop once the label is placed when only labels are painted.
            if (!aPaintBody && !needs_label) {
              return;
            }
            // restore color
            aGraphics.setColor(aLonIndex == 0 ? zeroColor : lineColor);
          }
        }

        // Draw the segment that remains to reach 'to'
        // ===========================================
        if (aPaintBody) {
          // The closing step goes to the far end of the walk: lat_from when reversed, lat_to
          // otherwise.
          double delta_y = (aReversePaintOrder ? lat_from : lat_to) - lonLatPoint.getY(); // Meridian is easy
          pen.accumulateVerticalLineTo(delta_y, mwt, vwt);

          pen.drawAccumulatedPolyline(aGraphics, true); // This is a polyline!
        }
      } catch (TLcdOutOfBoundsException exc) {
        // the segment cannot be transformed to the view
      }
    }
  }

  /**
   * Keeps folded longitudes within [-180, 180]. Example: 185 becomes 180.
   */
  private double clampLon(double aLon) {
    return aLon < -180 ? -180 : aLon > 180 ? 180 : aLon;
  }

  private double clampLat(double aLat) {
    return aLat < -90 ? -90 : aLat > 90 ? 90 : aLat;
  }

  /**
   * Always returns false, so the grid never reports a hit.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return false;
  }

  /**
   * Reports the full view rectangle in view pixels, whatever the grid spacing.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) {
    aBoundsSFCT.move2D(0, 0);
    aBoundsSFCT.setWidth(aGXYContext.getGXYView().getWidth());
    aBoundsSFCT.setHeight(aGXYContext.getGXYView().getHeight());
  }

  /**
   * Tries to place the current label on the screen step from aPoint1 to aPoint2, inside the view
   * margins, and returns true only if the label was painted. Callers keep stepping until it
   * succeeds.
   */
  private boolean placeLabel(Graphics aGraphics, int aWidth, int aHeight, Point aPoint1, Point aPoint2, boolean aLabelAtGridEdge) {
    Dimension dim = new Dimension();
    int labelHeightAboveLocation;
    try {
      // A size failure counts as "not placed", so the caller tries again on the next step. The
      // negated compensation is the label height above its anchor.
      labelStyle.dimensionSFCT(aGraphics, grid, 0, 0, 0, null, dim);
      labelHeightAboveLocation = -labelCompensation(aGraphics);
    } catch (TLcdNoBoundsException nbe) {
      return false;
    }
    int label_width = (int) dim.getWidth();
    int x1 = (int) aPoint1.x;
    int y1 = (int) aPoint1.y;
    int x2 = (int) aPoint2.x;
    int y2 = (int) aPoint2.y;

    int dx = x2 - x1;
    int dy = y2 - y1;

    // Rejects a zero-length step, and a step that lies wholly past the left or right edge, or the
    // top or bottom edge, judging by where it ends and which way it moves.
    if (dx == 0 && dy == 0 || (dx > 0 ? x2 < 0 : x2 >= aWidth) || (dy > 0 ? y2 < 0 : y2 >= aHeight)) {
      return false;
    }

    double dl = Math.sqrt(dx * dx + dy * dy);

    // At an edge the anchor moves back along the line by the edge offset, plus half the label
    // width when slanted. Example: offset 7, width 40, dx 30, dy 40 (dl 50) gives shift 27,
    // xd=round(16.2)=16 and yd=round(21.6)=22.
    if (aLabelAtGridEdge && dl > 0) {
      int shift = labelEdgeOffset;
      if (slantedLabels) {
        shift += label_width / 2;
      }
      int xd = (int) Math.round(shift * dx / dl);
      x1 -= xd;
      int yd = (int) Math.round(shift * dy / dl);
      y1 -= yd;
    }

    int x = x1; // The label location
    int y = y1;

    // Half the label width is projected onto each axis, plus the edge offset. Example: width 40,
    // offset 7, dx 30, dy 40 gives borderX 7+12=19 and borderY 7+16=23. A horizontal label gets
    // borderX 27.
    int borderX = slantedLabels ? (int) (labelEdgeOffset + (label_width / 2) * Math.abs(dx) / dl) :
        labelEdgeOffset + label_width / 2;
    int borderY = (int) (labelEdgeOffset + (label_width / 2) * Math.abs(dy) / dl);
    // Horizontal labels use the real height above and below the anchor, together with the grid
    // offset, for the top and bottom limits.
    int borderYTop = labelEdgeOffset + labelGridOffset + labelHeightAboveLocation;
    int borderYBottom = labelEdgeOffset - labelGridOffset + (dim.height - labelHeightAboveLocation);

    // Calculate min/max positions for the label
    int minx = borderX;
    int maxx = aWidth - borderX;
    // Step 1 : keep the label within x boundaries
    if (dx != 0) {
      if (x < minx) {
        x = minx;
        y = y2 + (minx - x2) * dy / dx;
      } else if (x > maxx) {
        x = maxx;
        y = y2 + (maxx - x2) * dy / dx;
      }
    }
    // Step 2 : keep the label within y boundaries
    int miny = slantedLabels ? borderY : borderYTop;
    int maxy = slantedLabels ? aHeight - borderY : aHeight - borderYBottom;
    // The y limit is applied after the x limit, again sliding along the line.
    if (dy != 0) {
      if (y < miny) {
        x = x2 + (miny - y2) * dx / dy;
        y = miny;
      } else if (y > maxy) {
        x = x2 + (maxy - y2) * dx / dy;
        y = maxy;
      }
    }

    //If the label ended up outside the line segment, don't label it
    if ((dx > 0 ? x < x1 || x > x2 : x < x2 || x > x1) || (dy > 0 ? y < y1 || y > y2 : y < y2 || y > y1)) {
      return false;
    }

    double angle = 0;
    if (slantedLabels && dy != 0) { // Can't align text horizontally
      // Slanted label: we must compute the local rotation angle.
      // Move the middle of the string to the desired location.
      if (dx < 0) {
        dx = -dx;
        dy = -dy;
      }
      angle = Math.atan2(dy, dx);
      // New location.
      x += (int) Math.round((-.5 * label_width * dx + labelGridOffset * dy) / dl);
      y += (int) Math.round((-.5 * label_width * dy - labelGridOffset * dx) / dl);
    } else {
      // A horizontal label is centred on the point and raised by the grid offset.
      x -= label_width / 2;
      y -= labelGridOffset;
    }

    // The halo branch stores the anchor and angle first; the halo painter's paint override then
    // draws through drawLabel.
    if (labelHaloEnabled && labelHalo.getHaloThickness() != 0) {
      labelHalo.setAnchor(x, y, angle);
      labelHalo.paintWithHalo(labelStyle.getLabel(), aGraphics);
    } else {
      drawLabel(x, y, angle, aGraphics);
    }
    return true;
  }

  /**
   * Draw the label at the position (aX, aY) with the given rotation angle.
   */
  private void drawLabel(int aX, int aY, double aAngle, Graphics aGraphics) {
    if (aGraphics instanceof Graphics2D) {
      try {
        // The Graphics is translated to the anchor and then rotated, so the text turns around its
        // anchor. The transform is saved only when rotating and is restored in the finally block.
        aGraphics.translate(aX, aY);
        AffineTransform transform = null;
        if (aAngle != 0.0) {
          // Rotation angle in radian
          transform = ((Graphics2D) aGraphics).getTransform();
          ((Graphics2D) aGraphics).rotate(aAngle);
        }
        try {
          // The alignment shift is applied in the rotated frame, so it moves the label across the
          // line rather than straight up the screen.
          int compensation = labelCompensation(aGraphics);
          aGraphics.translate(0, compensation);
          labelStyle.paint(aGraphics, grid, 0, 0, 0, null, aX, aY, 0.0);
          aGraphics.translate(0, -compensation);
        } finally {
          if (aAngle != 0.0) {
            ((Graphics2D) aGraphics).setTransform(transform);
          }
        }
        aGraphics.translate(-aX, -aY);
      } catch (TLcdNoBoundsException e) {
        return;
      }
    } else {
      // Without Graphics2D the label is drawn with a rotated font at the anchor, with no alignment
      // shift, frame or fill.
      aGraphics.setFont(labelStyle.getFont().deriveFont(AffineTransform.getRotateInstance(aAngle)));
      aGraphics.setColor(labelStyle.getForeground());
      aGraphics.drawString(labelStyle.getLabel(), aX, aY);
    }
  }

  /**
   * Returns the vertical pixel shift from the anchor to the top of the label box. It uses the
   * Graphics' current font metrics. Example: ascent 12, leading 2, padding 1 gives -15 for ABOVE
   * and -3 for BELOW; a box height of 20 gives -10 for CENTER.
   */
  private int labelCompensation(Graphics aGraphics) throws TLcdNoBoundsException {
    Dimension dimension = new Dimension();
    labelStyle.dimensionSFCT(aGraphics, grid, 0, 0, 0, null, dimension);
    FontMetrics metrics = aGraphics.getFontMetrics();
    int compensation = 0;

    if (labelAlignment == ABOVE) {
      compensation = -(metrics.getAscent() + metrics.getLeading()) - labelStyle.getPadding();
    }
    if (labelAlignment == CENTER) {
      compensation = -dimension.height / 2;
    }
    if (labelAlignment == BELOW) {
      compensation = -metrics.getLeading() - labelStyle.getPadding();
    }
    return compensation;
  }

  @Override
  public Object clone() {
    // The super clone is shallow. The formatter is copied only if it is ILcdCloneable; otherwise
    // both painters share it.
    TLcdLonLatGridPainter clone = (TLcdLonLatGridPainter) super.clone();

    if (lonLatFormatter instanceof ILcdCloneable) {
      clone.lonLatFormatter = (ILcdLonLatFormatter) ((ILcdCloneable) this.lonLatFormatter).clone();
    }

    // A fresh label style receives the listed properties but not the label text, which is set
    // again before every placement anyway.
    clone.labelStyle = new LabelPainter();
    clone.labelStyle.setForeground(labelStyle.getForeground());
    clone.labelStyle.setBackground(labelStyle.getBackground());
    clone.labelStyle.setFont(labelStyle.getFont());
    clone.labelStyle.setFrame(labelStyle.isFrame());
    clone.labelStyle.setFilled(labelStyle.isFilled());
    clone.labelStyle.setPadding(labelStyle.getPadding());

    // The copy constructor is called on the clone, so the new halo painter uses the clone's label
    // style and drawLabel.
    clone.labelHalo = clone.new LabelHaloPainter(labelHalo);
    return clone;
  }


  /**
   * Inner class taking care of drawing a halo around a label.
   */
  private class LabelHaloPainter extends ALinHaloUtil {
    /**
     * The anchor and angle are written by setAnchor before each halo paint and read back by
     * boundsSFCT and paint.
     */
    private int anchorX;
    private int anchorY;
    private double fAngle;

    public LabelHaloPainter() {
    }

    public LabelHaloPainter(ALinHaloUtil aHaloUtil) {
      super(aHaloUtil);
    }

    public void setAnchor(int aX, int aY, double aAngle) {
      anchorX = aX;
      anchorY = aY;
      fAngle = aAngle;
    }

    @Override
    public double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException {
      Dimension dim = new Dimension();
      labelStyle.dimensionSFCT(aGraphics, aObject, 0, 0, 0, null, dim);
      int upper = labelCompensation(aGraphics);
      aRectangle.setLocation(anchorX - (int) (upper * Math.sin(fAngle)),
                             anchorY + (int) (upper * Math.cos(fAngle)));
      aRectangle.setSize(dim);
      return fAngle;
    }

    @Override
    public boolean paint(Object aObject, Graphics aGraphics) {
      drawLabel(anchorX, anchorY, fAngle, aGraphics);
      return true;
    }

  }

  /**
   * AUTO labels each segment once, from an automatically chosen end. ALL_EDGES also labels, in
   * label-only mode, from the other end of each segment.
   */
  public enum LabelPosition {
    AUTO,
    ALL_EDGES
  }
}
