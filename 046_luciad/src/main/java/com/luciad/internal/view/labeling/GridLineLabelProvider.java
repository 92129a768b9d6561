/*
 * Places grid line labels. For each candidate it creates a GridLineLabelLocation bound to this
 * provider, which later reads the provider's discretizer, level selector, line placer and style
 * while computing the position. configure builds the placer from a copy of the style whose line
 * offset is reduced by the font's descent, while the unadjusted style stays available for layout
 * checks. isLabelAllowed decides from a line's axis and the configured layout whether it may carry
 * a label.
 */
package com.luciad.internal.view.labeling;

import com.luciad.internal.samples.lightspeed.labels.placement.LabelGeometryFactory;
import com.luciad.internal.view.grid.config.GridAxis;
import com.luciad.internal.view.grid.config.LabelLayout;
import com.luciad.internal.view.grid.config.RepresentationQuery;
import com.luciad.internal.view.label.location.LabelConfig;
import com.luciad.internal.view.paintable.LevelSelector;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;
import com.luciad.view.lightspeed.label.PlacedLabel;
import com.luciad.view.lightspeed.label.algorithm.AbstractLabelAlgorithm;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.label.location2.LabelLocator;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.awt.Font;
import java.awt.image.BufferedImage;

/**
 * TLspLabelID location provider for grid line labels.
 */
public class GridLineLabelProvider extends AbstractLabelAlgorithm {

  /**
   * Passed with the discretizer into the outline source built by each location.
   */
  final LevelSelector placer = new LevelSelector();

  final TLspShapeDiscretizer geometry = new TLspShapeDiscretizer();

  /**
   * Built by configure from the descent-adjusted style and replaced on every configure call.
   */
  LineLabelPlacer layout;
  /**
   * The style exactly as given, without the descent adjustment.
   */
  LabelConfig gridLineStyle;

  public GridLineLabelProvider(LabelConfig style, boolean keepInView) {
    // configure with the default font
    this.configure(Font.decode("Dialog"), style, keepInView);
  }

  public LabelConfig getGridLineStyle() {
    return gridLineStyle;
  }

  @Override
  public final PlacedLabel getLocation(TLspLabelID candidate, int index, ALspLabelLocations params, TLspPaintState labelStyle, PlacementContext context, ILspView view) {
    // create the location
    LabelLocator location = new GridLineLabelLocation(index, this);
    // the location is computed by the placer
    location.setEditedByPlacer(true);

    // The layer context is resolved from the candidate's layer and the view before the label
    // geometry is created.
    return LabelGeometryFactory.create(candidate, location, params, labelStyle, context.getLayerContext(candidate.getLayer(), view));
  }
  public void configure(Font font, LabelConfig style, boolean keepInView) {
    gridLineStyle = style;
    // Add an offset to keep the characters within bounds
    double offset = (new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE).getGraphics().getFontMetrics(font).getDescent());
    LabelConfig newStyle = new LabelConfig(
        style.getAlignment(), style.getLayout(), style.getPosition(),
        style.getLineOffset() - offset, style.getLeftOffset(), style.getRightOffset(), style.getTopOffset(), style.getBottomOffset()
    );
    layout = new LineLabelPlacer(newStyle, keepInView);
  }

  /**
   * The layout parameter shadows the placer field. X-axis lines are allowed under BOTH_AXES or
   * X_AXIS_ONLY, Y-axis lines under BOTH_AXES or Y_AXIS_ONLY; any other axis throws, and shapes
   * that are not a RepresentationQuery get no label.
   */
  public boolean isLabelAllowed(LabelLayout layout, ILcdShape labeledGridLine, ILcdModelReference mapReference) {
    if (labeledGridLine instanceof RepresentationQuery) {
      RepresentationQuery gLine = (RepresentationQuery) labeledGridLine;
      if (gLine.env() == GridAxis.X_AXIS) {
        return layout == LabelLayout.BOTH_AXES || layout == LabelLayout.X_AXIS_ONLY;
      } else if (gLine.env() == GridAxis.Y_AXIS) {
        return layout == LabelLayout.Y_AXIS_ONLY || layout == LabelLayout.BOTH_AXES;
      } else {
        throw new IllegalArgumentException("Unknown Axis returned by ILinGridLine#getAxis() : " + gLine.env());
      }
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return "TLspGridLineLabelLocationProvider[" + gridLineStyle + ']';
  }

}
