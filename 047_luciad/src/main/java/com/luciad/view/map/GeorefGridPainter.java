/*
 * Draws a latitude and longitude grid with labels over a projected map view, using the
 * GridSettings object last given to setObject. paint, when bit 1 of type is set, has paintCached
 * refill three screen path builders (regular lines, latitude 0, longitude 0) and then strokes them
 * in color and zeroColor. The paths come either from world-space ShapePaths cached in the model
 * per painter and view reference (getCachedLines, paintGridLines, GridPaintCache) or from
 * collectGridPath over the visible model bounds. paintLabel, when bit 0x10 is set, labels latitude
 * rows at labelDeltaLon steps and then draws the title. All of these share the scratch point shape
 * and the three builders.
 */
package com.luciad.view.map;

import com.luciad.internal.view.overlay.LabelPainter;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.GeodesicPoint2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.AngleUtil;
import com.luciad.util.CacheHolder;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.Reference;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.graphics.ShapePath;
import com.luciad.view.graphics.SyncedLayer;
import com.luciad.view.graphics.ViewProjector;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * One instance acts as painter and label painter and hands itself out in getGXYLabelPainter, so
 * the object it draws is whichever one setObject received last.
 */
class GeorefGridPainter extends AbstractGXYPainter implements GXYLabelPainter, SyncedLayer {

  /**
   * Scratch point moved to each grid or label position before it is handed to the pen; paintLabel,
   * paintGridLines and collectGridPath all reuse it instead of allocating a point each time.
   */
  private transient GeodesicPoint2D shape;
  /**
   * Screen-space path of every grid line except the two zero lines; paintCached refills it on each
   * paint and it is stroked in color.
   */
  private transient PathBuilder gridLines;
  /**
   * Path for the latitude-0 row, stroked in zeroColor.
   */
  private transient PathBuilder equatorLines;
  /**
   * Path for the longitude-0 column, also stroked in zeroColor.
   */
  private transient PathBuilder meridianLines;
  /**
   * Pixel offset of a slanted label from its anchor: x is added and y is subtracted, so the text
   * sits right of and above the point.
   */
  private int labelOffsetX = 1;
  private int labelOffsetY = 1;
  /**
   * When true and a model is set, paintCached converts the world paths cached in the model instead
   * of recomputing the visible grid through collectGridPath.
   */
  private boolean fPaintCache = false;
  private Color color = Color.gray;          // The line color
  private Color zeroColor = Color.red;       // The color to use for the 0 lines
  private boolean slantedLabels = false;
  private boolean titleVisible = true;

  /**
   * Source of the grid and label spacing; setObject casts to it and getCachedLines also uses it as
   * a CacheHolder.
   */
  private GridSettings gridModel;

  /**
   * Draws the grid value labels; its halo flag backs the label-antialiasing property.
   */
  private LabelPainter labelPainter;
  /**
   * Draws the title when titleVisible is set; the halo setters update it together with
   * labelPainter.
   */
  private PrefixKeyProvider titlePainter;

  /**
   * Label text starts gray and the title red; the label font is left for paintLabel to fill from
   * the Graphics if it is still null.
   */
  public GeorefGridPainter() {
    labelPainter = new LabelPainter();
    labelPainter.setForeground(Color.gray);
    titlePainter = new PrefixKeyProvider();
    titlePainter.setForeground(Color.red);

    // The buffers are built here and again in clone, so each instance owns its own scratch point
    // and paths.
    initBuffers();
  }

  @Override
  public void setObject(Object o) {
    // The cast runs at once, so an object that is not a GridSettings fails here with a
    // ClassCastException rather than at paint time.
    gridModel = (GridSettings) o;
  }

  @Override
  public Object getObject() {
    return gridModel;
  }

  /**
   * Gets the color of the line elements that comprise this grid.
   *
   * @return The line color.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color of the line elements that comprise this grid.
   *
   * @param color The line color.
   */
  public void setColor(Color color) {
    Color old = this.color;
    this.color = color;
    // Compares references, not equals, so an equal but distinct Color still fires an event.
    if (old != this.color) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "color", old, this.color));
    }
  }

  /**
   * Gets the color of the 0 line elements that comprise this grid.
   *
   * @return The zero line color.
   */
  public Color getZeroColor() {
    return zeroColor;
  }

  /**
   * Sets the color of the 0 line elements that comprise this grid.
   *
   * @param color The zero line color.
   */
  public void setZeroColor(Color color) {
    Color old = zeroColor;
    zeroColor = color;
    if (old != zeroColor) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "zeroColor", old, zeroColor));
    }
  }


  /**
   * Returns true if this grid uses slanted labels.
   *
   * @return true if this grid uses slanted labels.
   */
  public boolean isSlantedLabels() {
    return slantedLabels;
  }

  /**
   * Sets if this grid uses slanted labels
   *
   * @param slantedLabels if this grid uses slanted labels
   */
  public void setSlantedLabels(boolean slantedLabels) {
    boolean old = this.slantedLabels;
    this.slantedLabels = slantedLabels;
    // Fires on every call, even when the flag is unchanged; setLabelColor and setLabelFont do the
    // same.
    firePropertyChangeEvent(new PropertyChangeEvent(this, "slantedLabels", old, this.slantedLabels));
  }

  public Color getLabelColor() {
    return labelPainter.getForeground();
  }

  public void setLabelColor(Color color) {
    Color old = labelPainter.getForeground();
    labelPainter.setForeground(color);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelColor", old, color));
  }

  public Font getLabelFont() {
    return labelPainter.getFont();
  }

  public void setLabelFont(Font font) {
    Font old = labelPainter.getFont();
    labelPainter.setFont(font);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelFont", old, font));
  }

  /**
   * Reads the halo flag of labelPainter only, although the setter changes both painters.
   */
  public boolean isLabelAntialiased() {
    return labelPainter.isHaloEnabled();
  }

  public void setLabelAntialiased(boolean antialiased) {
    // No property change event is fired for this setting.
    labelPainter.setHaloEnabled(antialiased);
    titlePainter.setHaloEnabled(antialiased);
  }

  public int getLabelHaloThickness() {
    return labelPainter.getHaloThickness();
  }

  public void setLabelHaloThickness(int labelHaloThickness) {
    // The old value is read from labelPainter alone, while the new thickness goes to both
    // painters.
    int oldVal = labelPainter.getHaloThickness();
    labelPainter.setHaloThickness(labelHaloThickness);
    titlePainter.setHaloThickness(labelHaloThickness);
    firePropertyChangeEvent("labelHaloThickness", oldVal,
                            labelHaloThickness);
  }


  public Color getLabelHaloColor() {
    return labelPainter.getHaloColor();
  }

  public void setLabelHaloColor(Color labelHaloColor) {
    Color oldVal = labelPainter.getHaloColor();
    labelPainter.setHaloColor(labelHaloColor);
    titlePainter.setHaloColor(labelHaloColor);
    firePropertyChangeEvent("labelHaloColor", oldVal, labelHaloColor);
  }

  // Implementation of the GXYLabelPainter interface method

  @Override
  public void setLocationIndex(int index) {
    // Ignore: there's only one possible location...
  }

  @Override
  public int getLocationIndex() {
    // Location 0 is the only one, matching the count of 1 below.
    return 0;
  }

  @Override
  public int getPossibleLocationCount(Graphics g) {
    return 1;
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object obj) {
    // Returns this same instance after switching its object, so all callers share one painter.
    setObject(obj);
    return this;
  }


  // Implementation of the painter interface methods

  @Override
  public boolean isTouched(Graphics g, int type, ILcdGXYContext context) {
    // Always false, whatever the position or type.
    return false;
  }

  @Override
  public void paint(Graphics g, int type, ILcdGXYContext context) {

    // Bit 1 of type selects body painting; paintCached has to run first because it refills the
    // builders that the lines below stroke.
    if ((type & 1) != 0) {
      paintCached(context, gridLines, equatorLines, meridianLines);
      g.setColor(getColor());
      gridLines.paint(g);
      // The zero lines are painted after the regular grid, so they end up on top of it.
      g.setColor(getZeroColor());
      equatorLines.paint(g);
      meridianLines.paint(g);
    }
  }

  @Override
  public void boundsSFCT(Graphics g, int type, ILcdGXYContext context, ILcd2DEditableBounds bounds) {
    // Claims the whole view rectangle, since the grid spans the view whatever the model extent.
    bounds.move2D(0, 0);
    bounds.setWidth(context.getGXYView().getWidth());
    bounds.setHeight(context.getGXYView().getHeight());
  }

  @Override
  public void paintLabel(Graphics g, int type, ILcdGXYContext context) {
    // Labels are drawn only when bit 0x10 of type is set.
    if ((type & 0x10) == 0) {
      return;
    }

    ILcdModelXYWorldTransformation trans = context.getModelXYWorldTransformation();
    ViewProjector vp = context.getGXYViewXYWorldTransformation();
    GXYPen gp = context.getGXYPen();
    ILcdGXYView gv = context.getGXYView();
    Reference reference = gv.getReference();

    double deltaLon = getModel().getDeltaLon();

      /*set the full size of the grid*/
    EditableBounds fullbounds = new GeodesicBounds(-180, -90, 0,
                                               360,
                                               180, 0);
    // Projects the view rectangle to world bounds and then to model bounds; if either step throws,
    // the whole-world bounds set above are kept.
    try {
      int w = gv.getWidth();
      int h = gv.getHeight();
      Rectangle rect = new Rectangle(w, h);
      ILcd2DEditableBounds vbounds = new TLcdXYBounds();
      vp.projectRectangle(rect, vbounds);
      trans.worldBounds2modelSFCT(vbounds, fullbounds);

    } catch (TLcdOutOfBoundsException e) {
        /*keep the world bounds*/
    }
    // Labels are accepted up to 20 pixels beyond the view edges so that text partly inside still
    // appears.
    int margin = 20;
    int minx = -margin;
    int miny = -margin;
    int maxx = gv.getWidth() + margin;
    int maxy = gv.getHeight() + margin;

    // Longitude window as indexes in deltaLon units, rounded outward; e.g. x -10, width 25 and
    // deltaLon 10 give minx2 -1 and maxx2 2, which is -10 to 20 degrees.
    int minx2 = (int) Math.floor(fullbounds.getLocation().getX() / deltaLon);
    int maxx2 = (int) Math.ceil((fullbounds.getLocation().getX() + fullbounds.getWidth()) / deltaLon);


    // Set the default font if necessary
    if (getLabelFont() == null) {
      // Uses the Graphics font on first use; this goes through setLabelFont and therefore fires a
      // labelFont event.
      setLabelFont(g.getFont());
    }

    // The view reference must be a ProjectedModelReference, otherwise this cast fails.
    ProjectedModelReference pmodelref = (ProjectedModelReference) reference;
    ProjectionModel pm = pmodelref.getProjection();


    // Grid labels
    int labeldlon = getModel().getLabelDeltaLon();
    int labeldlat = getModel().getLabelDeltaLat();
    double minlat = fullbounds.getLocation().getY();
    double maxlat = fullbounds.getLocation().getY() + fullbounds.getHeight();

    // Starts at the multiple of labeldlat at or below the lowest visible latitude; e.g. minlat
    // -37.5 and labeldlat 15 give floor(-2.5) = -3, so the rows are -45, -30, and so on up to
    // maxlat.
    int dmerid = (int) (Math.floor(minlat / labeldlat));
    dmerid *= labeldlat;
    for (int kk = dmerid; kk <= maxlat; kk += labeldlat) {
      double merid = kk;

      // The projection gives the longitude segments for this latitude as start and end pairs,
      // possibly several per row.
      double[][] mride = pm.getXRange(merid);

      for (int msegIdx = 0; msegIdx < mride.length; msegIdx++) {

        double mUE = mride[msegIdx][0];
        double mLE = mride[msegIdx][1];
        // A segment that crosses the date line has start greater than end; adding 360 to the end
        // makes it increasing, e.g. [170, -170] becomes [170, 190].
        if (mUE > mLE) {
          mLE += 360;
        }
        // Shifts the segment by a full turn when that brings both ends closer to the window edges;
        // e.g. [-180, 180] against a window of 170 to 200 scores 350 + 20 = 370 unshifted but 10 +
        // 340 = 350 at +360, so it becomes [180, 540].
        if (Math.abs(mUE - minx2 * deltaLon) + Math.abs(mLE - maxx2 * deltaLon) >
            Math.abs(mUE - 360 - minx2 * deltaLon) + Math.abs(mLE - 360 - maxx2 * deltaLon)) {
          mUE -= 360;
          mLE -= 360;
        } else if (Math.abs(mUE - minx2 * deltaLon) + Math.abs(mLE - maxx2 * deltaLon) >
                   Math.abs(mUE + 360 - minx2 * deltaLon) + Math.abs(mLE + 360 - maxx2 * deltaLon)) {
          mUE += 360;
          mLE += 360;
        }
        // Segments that do not overlap the window are skipped.
        if (mUE < maxx2 * deltaLon && mLE > minx2 * deltaLon) {
          // Only when the window is narrower than a full turn and the segment lies within the
          // window widened by 360 on each side is it clipped to the window; e.g. a window of -10
          // to 20 clips [-180, 180] to [-10, 20]. Otherwise the segment keeps its full extent.
          if (minx2 + (int) (360 / deltaLon) > maxx2) {
            if (((minx2 * deltaLon + 360) >= mLE) && ((maxx2 * deltaLon - 360) <= mUE)) {
              if (mUE < minx2 * deltaLon) {
                mUE = minx2 * deltaLon;
              }
              if (mLE > maxx2 * deltaLon) {
                mLE = maxx2 * deltaLon;
              }
            }
          }

          // Indexes of the first and last multiples of labeldlon inside the segment.
          int ff = (int) Math.ceil(mUE / labeldlon);
          int ll = (int) Math.floor(mLE / labeldlon);
          boolean fExist = false;
          int lastvalue = Integer.MIN_VALUE;
          double xPrev = Integer.MIN_VALUE;
          double yPrev = Integer.MIN_VALUE;
          double x1;
          double y1;
          // Seeded one step early because the loop adds labeldlon before using it, so xx equals i
          // * labeldlon on each pass.
          int xx = (ff - 1) * labeldlon;
          for (int i = ff; i <= ll; i++) {
            xx += labeldlon;
            double lon = xx;
            try {
              shape.move2D(lon, merid);
              // Projects through the model-to-world and world-to-view transformations; the screen
              // position is then read back from the pen.
              gp.addPoint((ILcdPoint) shape, trans, vp);
              x1 = gp.getScreenX();
              y1 = gp.getScreenY();
              // A slanted label is drawn one step late, at the previous point and rotated toward
              // the current one, so the last point of a segment gets no slanted label.
              if (isSlantedLabels()) {
                // fExist keeps the Integer.MIN_VALUE placeholders from ever being drawn and stops
                // a label from being aimed across a point whose projection failed.
                if (fExist && isInside(xPrev, yPrev, minx, miny, maxx, maxy)) {
                  drawSlantedLabel(g, xPrev, yPrev, x1, y1, formatLabel(lastvalue, merid));
                }
                lastvalue = xx;
                xPrev = x1;
                yPrev = y1;
                fExist = true;
              } else {
                // Upright labels are drawn at their own point when it lies inside the widened
                // view.
                if (isInside(x1, y1, minx, miny, maxx, maxy)) {
                  String s = formatLabel(xx, merid);
                  labelPainter.draw(g, s, (int) x1, (int) y1, 0);
                }
              }
            } catch (TLcdOutOfBoundsException e) {
              // Breaks the chain, so the next point starts fresh instead of getting a label
              // slanted across the gap.
              fExist = false;
            }
          }
        }
      }
    }

    if (isTitleVisible()) {
      titlePainter.paint(g, context);
    }
  }

  @Override
  public double labelBoundsSFCT(Graphics g, int type, ILcdGXYContext s,
                                Rectangle rect) throws TLcdNoBoundsException {
    // Always reports an empty rectangle at the origin and returns 0.
    rect.setBounds(0, 0, 0, 0);
    return 0;
  }


  // Implementation of the cloneable interface
  @Override
  public Object clone() {
    // The label and title painters are cloned and the buffers rebuilt so that the copy shares no
    // painters, scratch point or paths with this instance; gridModel is not copied here.
    GeorefGridPainter clone = (GeorefGridPainter) super.clone();
    clone.labelPainter = (LabelPainter) labelPainter.clone();
    clone.titlePainter = (PrefixKeyProvider) titlePainter.clone();
    clone.initBuffers();

    return clone;
  }

  private void initBuffers() {
    shape = new GeodesicPoint2D();
    gridLines = new PathBuilder();
    equatorLines = new PathBuilder();
    meridianLines = new PathBuilder();
  }

  @Override
  public String toString() {
    return "GeorefGridPainter";
  }


  /**
   * Fills the three paths with world-space grid lines over the whole globe rather than the visible
   * area, so the result can be cached while the view reference stays equal. Latitude rows are
   * built from addHorizontal steps and longitude columns from addVertical steps, both through the
   * model-to-world transformation only.
   */
  private void paintGridLines(GridSettings model, ILcdGXYContext context, GXYNavigationState lines, GXYNavigationState equator, GXYNavigationState meridian) {
    ILcdGXYView gv = context.getGXYView();
    GXYPen gp = context.getGXYPen();
    ILcdModelXYWorldTransformation trans = context.getModelXYWorldTransformation();
    Reference reference = gv.getReference();

    // Start a new drawing session on the pen
    gp.beginPath();

    lines.reset();
    equator.reset();
    meridian.reset();

    // Grid parameters
    double deltaLon = model.getDeltaLon();
    double deltaLat = model.getDeltaLat();

    // Index range for the globe, rounded outward; e.g. deltaLat 20 gives -5 to 5, which is -100 to
    // 100 degrees.
    int latminIdx = (int) (Math.floor(-90 / deltaLat));
    int lonminIdx = (int) (Math.floor(-180 / deltaLon));

    int latmaxIdx = (int) (Math.ceil(90 / deltaLat));
    int lonmaxIdx = (int) (Math.ceil(180 / deltaLon));

    ILcd2DEditablePoint ptxx = shape;
    ProjectionModel projectionModel = ((ProjectedModelReference) reference).getProjection();

    // Each latitude row goes through the same date-line shift, overlap test and clipping as the
    // rows in paintLabel.
    for (int latIndex = latminIdx; latIndex <= latmaxIdx; latIndex++) {
      double merididen = latIndex * deltaLat;

      double[][] ranges = projectionModel.getXRange(merididen);

      for (int segIndex = 0; segIndex < ranges.length; segIndex++) {
        double marginfirst = ranges[segIndex][0];
        double marginlast = ranges[segIndex][1];
        if (marginfirst > marginlast) {
          marginlast += 360;
        }
        if (Math.abs(marginfirst - lonminIdx * deltaLon) + Math.abs(marginlast - lonmaxIdx * deltaLon) >
            Math.abs(marginfirst - 360 - lonminIdx * deltaLon) + Math.abs(marginlast - 360 - lonmaxIdx * deltaLon)) {
          marginfirst -= 360;
          marginlast -= 360;
        } else if (Math.abs(marginfirst - lonminIdx * deltaLon) + Math.abs(marginlast - lonmaxIdx * deltaLon) >
                   Math.abs(marginfirst + 360 - lonminIdx * deltaLon) + Math.abs(marginlast + 360 - lonmaxIdx * deltaLon)) {
          marginfirst += 360;
          marginlast += 360;
        }
        if (marginfirst < lonmaxIdx * deltaLon && marginlast > lonminIdx * deltaLon) {
          // Row 0, latitude 0, goes to the equator path; all other rows share the regular path.
          GXYNavigationState pb = (latIndex == 0 ? equator : lines);

          if (lonminIdx + (int) (360 / deltaLon) > lonmaxIdx) { // If the range spans less than the full earth
            if (((lonminIdx * deltaLon + 360) >= marginlast) && ((lonmaxIdx * deltaLon - 360) <= marginfirst)) {

              if (marginfirst < lonminIdx * deltaLon) {
                marginfirst = lonminIdx * deltaLon; // Put within view
              }
              if (marginlast > lonmaxIdx * deltaLon) {
                marginlast = lonmaxIdx * deltaLon; // Put within view
              }
            }
          }

          try {
            ptxx.move2D(marginfirst, merididen);

            gp.addPoint(ptxx, trans); // Always paint first point in path!
            // Adds a step to each multiple of deltaLon inside the segment; each step length is the
            // longitude difference from the previous point passed through AngleUtil.wrapDegrees,
            // and the point is moved afterward so the next difference is measured from it.
            int firstIdx = (int) Math.ceil(marginfirst / deltaLon);
            int lastIdx = (int) Math.floor(marginlast / deltaLon);
            for (int i = firstIdx; i <= lastIdx; i++) {
              double mrdst = AngleUtil.wrapDegrees(i * deltaLon - ptxx.getX());
              ptxx.move2D(i * deltaLon, merididen); // I need this point again for reference
              gp.addHorizontal(mrdst, trans, pb);
            }
            // A final step ends the segment exactly at its end, which need not be a grid multiple.
            double mrdst = AngleUtil.wrapDegrees(marginlast - ptxx.getX());
            ptxx.move2D(marginlast, merididen); // I need this point again for reference
            gp.addHorizontal(mrdst, trans, pb);
          } catch (TLcdOutOfBoundsException ce) {
            // Paths are invisible when a world->view transformation cannot be calculated
            // Especially when the model is projected and the input point is outside
            // the allowed reference ranges...
          }
          // Called once for each visible segment, including after a failed transformation.
          pb.undo();
        }
      }
    }
    // The same for longitude...
    for (int lonIndex = lonminIdx; lonIndex <= lonmaxIdx; lonIndex++) {
      // The longitude is wrapped before asking the projection for its latitude segments; unlike
      // the rows, columns get no date-line shift.
      double longitude = AngleUtil.wrapDegrees(lonIndex * deltaLon);

      double[][] ranges = projectionModel.getYRange(longitude);

      for (int segIndex = 0; segIndex < ranges.length; segIndex++) {
        double marginfirst = ranges[segIndex][0];
        double marginlast = ranges[segIndex][1];

        // Skips segments outside the latitude window and clips the others to it.
        if (marginfirst < latmaxIdx * deltaLat && marginlast > latminIdx * deltaLat) {
          GXYNavigationState pb = (lonIndex == 0 ? meridian : lines);

          if (marginfirst < latminIdx * deltaLat) {
            marginfirst = latminIdx * deltaLat;
          }
          if (marginlast > latmaxIdx * deltaLat) {
            marginlast = latmaxIdx * deltaLat;
          }

          try {
            ptxx.move2D(longitude, marginfirst);
            gp.addPoint(ptxx, trans); // Always paint first point in path!
            int firstIdx = (int) Math.ceil(marginfirst / deltaLat);
            int lastIdx = (int) Math.floor(marginlast / deltaLat);
            for (int i = firstIdx; i <= lastIdx; i++) {
              // Vertical steps are plain differences, without angle wrapping.
              double mrdst = i * deltaLat - ptxx.getY();
              ptxx.move2D(longitude, i * deltaLat); // I need this point again for reference
              gp.addVertical(mrdst, trans, pb);
            }
            double mrdst = marginlast - ptxx.getY();
            ptxx.move2D(longitude, marginlast); // I need this point again for reference
            gp.addVertical(mrdst, trans, pb);
          } catch (TLcdOutOfBoundsException ce) {
            // Paths are invisible when a world->view transformation cannot be calculated
            // Especially when the model is projected and the input point is outside
            // the allowed reference ranges...
          }
          pb.undo();
        }
      }
    }
  }

  private GridSettings getModel() {
    return (GridSettings) getObject();
  }

  /**
   * Refills the three screen builders for one paint, either from the cached world paths or by
   * computing the visible grid directly.
   */
  private void paintCached(ILcdGXYContext context, PathBuilder gridLines, PathBuilder equatorLines, PathBuilder meridianLines) {
    GridSettings model = getModel();
    if (fPaintCache && model != null) {
      // The array order is grid, equator, meridian, which the three blocks below depend on.
      GXYNavigationState[] paths = getCachedLines(context);

      gridLines.reset();
      // Reserves space sized from getLevel(0) before buildPath converts the world path to view
      // coordinates with the world-to-view transformation.
      gridLines.ensureCapacity(paths[0].getLevel(0));
      context.getGXYPen().buildPath(paths[0], context.getGXYViewXYWorldTransformation(), gridLines);

      equatorLines.reset();
      equatorLines.ensureCapacity(paths[1].getLevel(0));
      context.getGXYPen().buildPath(paths[1], context.getGXYViewXYWorldTransformation(), equatorLines);

      meridianLines.reset();
      meridianLines.ensureCapacity(paths[2].getLevel(0));
      context.getGXYPen().buildPath(paths[2], context.getGXYViewXYWorldTransformation(), meridianLines);
    } else {
      collectGridPath(model, context, gridLines, equatorLines, meridianLines);
    }
  }

  /**
   * Fetches this painter's GridPaintCache from the model and recomputes its paths when there is
   * none or when the view reference no longer equals the cached one.
   */
  private GXYNavigationState[] getCachedLines(ILcdGXYContext context) {
    GridSettings model = getModel();
    // The model is used as a CacheHolder keyed by this painter, so each painter has its own entry.
    CacheHolder ch = model;
    GridPaintCache cache = (GridPaintCache) ch.getCachedObject(this);
    // A stale cache hands over its ShapePath objects for reuse; paintGridLines resets them before
    // refilling.
    ShapePath gridLines = cache == null ? new ShapePath() : cache.gridLines;
    ShapePath equatorLines = cache == null ? new ShapePath() : cache.equatorLines;
    ShapePath meridianLines = cache == null ? new ShapePath() : cache.meridianLines;
    if (cache == null || !cache.isValidFor(context)) {
      paintGridLines(model, context, gridLines, equatorLines, meridianLines);
      // Trimmed before storing because the paths stay alive in the cache.
      gridLines.trimToSize();
      equatorLines.trimToSize();
      meridianLines.trimToSize();
      // The new cache object records the current reference for the next validity check.
      ch.insertIntoCache(this, new GridPaintCache(context, gridLines, equatorLines, meridianLines));
    }
    return new GXYNavigationState[]{gridLines, equatorLines, meridianLines};
  }


  /**
   * Builds the grid in screen coordinates for the model bounds of the current view, so it runs
   * again on every paint. It follows paintGridLines but projects through both transformations and
   * opens each segment with moveTo at its first projected point.
   */
  private void collectGridPath(GridSettings model, ILcdGXYContext context, LabelGeometry gridLines, LabelGeometry equatorLines, LabelGeometry meridianLines) {
    ILcdGXYView gv = context.getGXYView();
    GXYPen gp = context.getGXYPen();
    ILcdModelXYWorldTransformation trans = context.getModelXYWorldTransformation();
    ViewProjector vp = context.getGXYViewXYWorldTransformation();
    Reference reference = gv.getReference();

    // Start a new drawing session on the pen
    gp.beginPath();

    gridLines.reset();
    equatorLines.reset();
    meridianLines.reset();

    // Grid parameters
    double deltaLon = model.getDeltaLon();
    double deltaLat = model.getDeltaLat();
    // Whole-world bounds, replaced by the view's model bounds when the projection succeeds.
    EditableBounds fullbounds = new GeodesicBounds(-180, -90, 0,
                                               360,
                                               180, 0);
    try {
      int w = gv.getWidth();
      int h = gv.getHeight();
      Rectangle rect = new Rectangle(w, h);
      ILcd2DEditableBounds vbounds = new TLcdXYBounds();
      vp.projectRectangle(rect, vbounds);
      trans.worldBounds2modelSFCT(vbounds, fullbounds);

    } catch (TLcdOutOfBoundsException e) {
        /*keep the world bounds*/
    }
    // Window indexes rounded outward; e.g. y -37.5, height 50 and deltaLat 15 give miny2 -3 and
    // maxy2 1, which is -45 to 15 degrees.
    int minx2 = (int) Math.floor(fullbounds.getLocation().getX() / deltaLon);
    int maxx2 = (int) Math.ceil((fullbounds.getLocation().getX() + fullbounds.getWidth()) / deltaLon);
    int miny2 = (int) Math.floor(fullbounds.getLocation().getY() / deltaLat);
    int maxy2 = (int) Math.ceil((fullbounds.getLocation().getY() + fullbounds.getHeight()) / deltaLat);

    int latminIdx = miny2;
    int lonminIdx = minx2;

    int latmaxIdx = maxy2;
    int lonmaxIdx = maxx2;

    ILcd2DEditablePoint pt = shape;
    ProjectionModel projectionModel = ((ProjectedModelReference) reference).getProjection();

    for (int latIndex = latminIdx; latIndex <= latmaxIdx; latIndex++) {
      double latitude = latIndex * deltaLat;

      double[][] ranges = projectionModel.getXRange(latitude);

      for (int segIndex = 0; segIndex < ranges.length; segIndex++) {
        double marginfirst = ranges[segIndex][0];
        double marginlast = ranges[segIndex][1];
        if (marginfirst > marginlast) {
          marginlast += 360;
        }
        if (Math.abs(marginfirst - lonminIdx * deltaLon) + Math.abs(marginlast - lonmaxIdx * deltaLon) >
            Math.abs(marginfirst - 360 - lonminIdx * deltaLon) + Math.abs(marginlast - 360 - lonmaxIdx * deltaLon)) {
          marginfirst -= 360;
          marginlast -= 360;
        } else if (Math.abs(marginfirst - lonminIdx * deltaLon) + Math.abs(marginlast - lonmaxIdx * deltaLon) >
                   Math.abs(marginfirst + 360 - lonminIdx * deltaLon) + Math.abs(marginlast + 360 - lonmaxIdx * deltaLon)) {
          marginfirst += 360;
          marginlast += 360;
        }
        if (marginfirst < lonmaxIdx * deltaLon && marginlast > lonminIdx * deltaLon) {
          LabelGeometry pb = (latIndex == 0 ? equatorLines : gridLines);

          if (lonminIdx + (int) (360 / deltaLon) > lonmaxIdx) { // If the range spans less than the full earth
            if (((lonminIdx * deltaLon + 360) >= marginlast) && ((lonmaxIdx * deltaLon - 360) <= marginfirst)) {

              if (marginfirst < lonminIdx * deltaLon) {
                marginfirst = lonminIdx * deltaLon; // Put within view
              }
              if (marginlast > lonmaxIdx * deltaLon) {
                marginlast = lonmaxIdx * deltaLon; // Put within view
              }
            }
          }

          try {
            pt.move2D(marginfirst, latitude);
            gp.addPoint(pt, trans, vp); // Always paint first point in path!
            // Opens a new subpath at the first projected point.
            pb.moveTo(gp.getScreenX(), gp.getScreenY());
            int firstIdx = (int) Math.ceil(marginfirst / deltaLon);
            int lastIdx = (int) Math.floor(marginlast / deltaLon);
            for (int i = firstIdx; i <= lastIdx; i++) {
              double mrdst = AngleUtil.wrapDegrees(i * deltaLon - pt.getX());
              pt.move2D(i * deltaLon, latitude); // I need this point again for reference
              // Steps longer than 1 degree go through addHorizontal, which writes into the
              // builder; shorter steps, including zero or negative ones, project the single point
              // and pass its screen position to scaleBy.
              if (mrdst > 1) {
                gp.addHorizontal(mrdst, trans, vp, pb);
              } else {
                gp.addPoint(pt, trans, vp);
                pb.scaleBy(gp.getScreenX(), gp.getScreenY());
              }
            }
            double mrdst = AngleUtil.wrapDegrees(marginlast - pt.getX());
            pt.move2D(marginlast, latitude); // I need this point again for reference
            if (mrdst > 1) {
              gp.addHorizontal(mrdst, trans, vp, pb);
            } else {
              gp.addPoint(pt, trans, vp);
              pb.scaleBy(gp.getScreenX(), gp.getScreenY());
            }
          } catch (TLcdOutOfBoundsException ce) {
            // Paths are invisible when a world->view transformation cannot be calculated
            // Especially when the model is projected and the input point is outside
            // the allowed reference ranges...
          }
          // Called once for each visible segment, including after a failed projection.
          pb.beginUpdate();
        }
      }
    }
    // The same for longitude...
    for (int lonIndex = lonminIdx; lonIndex <= lonmaxIdx; lonIndex++) {
      double longitude = AngleUtil.wrapDegrees(lonIndex * deltaLon);

      double[][] ranges = projectionModel.getYRange(longitude);

      for (int segIndex = 0; segIndex < ranges.length; segIndex++) {
        double marginfirst = ranges[segIndex][0];
        double marginlast = ranges[segIndex][1];

        if (marginfirst < latmaxIdx * deltaLat && marginlast > latminIdx * deltaLat) {
          LabelGeometry pb = (lonIndex == 0 ? meridianLines : gridLines);

          if (marginfirst < latminIdx * deltaLat) {
            marginfirst = latminIdx * deltaLat;
          }
          if (marginlast > latmaxIdx * deltaLat) {
            marginlast = latmaxIdx * deltaLat;
          }

          try {
            pt.move2D(longitude, marginfirst);
            gp.addPoint(pt, trans, vp); // Always paint first point in path!
            pb.moveTo(gp.getScreenX(), gp.getScreenY());
            int firstIdx = (int) Math.ceil(marginfirst / deltaLat);
            int lastIdx = (int) Math.floor(marginlast / deltaLat);
            for (int i = firstIdx; i <= lastIdx; i++) {
              double mrdst = i * deltaLat - pt.getY();
              pt.move2D(longitude, i * deltaLat); // I need this point again for reference
              // Same split as the rows: long steps go through addVertical, and the rest add one
              // projected point through scaleBy.
              if (mrdst > 1) {
                gp.addVertical(mrdst, trans, vp, pb);
              } else {
                gp.addPoint(pt, trans, vp);
                pb.scaleBy(gp.getScreenX(), gp.getScreenY());
              }
            }
            double mrdst = marginlast - pt.getY();
            pt.move2D(longitude, marginlast); // I need this point again for reference
            if (mrdst > 1) {
              gp.addVertical(mrdst, trans, vp, pb);
            } else {
              gp.addPoint(pt, trans, vp);
              pb.scaleBy(gp.getScreenX(), gp.getScreenY());
            }
          } catch (TLcdOutOfBoundsException ce) {
            // Paths are invisible when a world->view transformation cannot be calculated
            // Especially when the model is projected and the input point is outside
            // the allowed reference ranges...
          }
          pb.beginUpdate();
        }
      }
    }
  }


  private String formatLabel(double value, double third) {
    // Keeps only the two characters at indexes 2 and 3 of the GeoRefCoder string for this
    // longitude and latitude; substring throws if that string has fewer than four characters.
    String s = GeoRefCoder.formatGeoRef(value, third, 0).substring(2, 4);
    return s;
  }

  private void drawSlantedLabel(Graphics g, double x, double y, double x2, double y2, String label) {
    double dx = x2 - x;
    double dy = y2 - y;
    double labelX = x + labelOffsetX;
    double labelY = y - labelOffsetY;
    double angle = 0;

    // A horizontal run keeps angle 0; otherwise the direction is flipped to point rightward so the
    // text never reads upside down, e.g. from (100, 50) to (80, 60) dx -20 and dy 10 become 20 and
    // -10, giving atan2(-10, 20) of about -0.46 radians.
    if (dy != 0) {
      if (dx < 0) {
        dx = -dx;
        dy = -dy;
      }
      angle = Math.atan2(dy, dx);
    }

    labelPainter.draw(g, label, (int) labelX, (int) labelY, angle);
  }

  private static boolean isInside(double px, double py, double minx, double miny, double maxx, double maxy) {
    // All four bounds are inclusive.
    return px >= minx && py >= miny && px <= maxx && py <= maxy;
  }

  // title

  public Color getTitleColor() {
    return titlePainter.getForeground();
  }

  public void setTitleColor(Color titleColor) {
    // Unlike the label setters, the title setters fire no property change events.
    titlePainter.setForeground(titleColor);
  }


  public boolean isTitleVisible() {
    return titleVisible;
  }

  public void setTitleVisible(boolean titleVisible) {
    this.titleVisible = titleVisible;
  }

  public Font getTitleFont() {
    return titlePainter.getFont();
  }

  public void setTitleFont(Font titleFont) {
    titlePainter.setFont(titleFont);
  }

  public void setTitleInsets(Insets margins) {
    titlePainter.setMargins(margins);
  }

  public Insets getTitleInsets() {
    return titlePainter.getMargins();
  }
}
