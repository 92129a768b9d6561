/*
 * Paints the label elements of an XY grid in a GXY view, building one AdaptiveGridUpdater per view
 * the first time that view is painted and keeping it in viewModels. Each paint first tells the
 * view's updater about the view change, then walks its grid models, whose elements must all be
 * XYGridAxisStyle, and draws either line labels (body pass) or per-tick sub-labels (label pass)
 * through the LabelFormatCache renderer. Styles come from a TransformingCache built from the
 * ViewSettings, and a ReferenceListener rebuilds a view's updater when its world reference
 * changes. The suspended flag is checked before painting and inside the loops, stopping work
 * early.
 */
package com.luciad.view.map;

import com.luciad.internal.reference.ModelReferenceUtil;
import com.luciad.internal.view.adaptivegrid.AdaptiveGridGxyPainter;
import com.luciad.internal.view.adaptivegrid.AdaptiveGridModel;
import com.luciad.internal.view.adaptivegrid.AdaptiveGridSource;
import com.luciad.internal.view.adaptivegrid.AdaptiveGridUpdater;
import com.luciad.internal.view.adaptivegrid.ScaleRange;
import com.luciad.internal.view.adaptivegrid.ScaleRangeMap;
import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.CompassDirection;
import com.luciad.internal.view.grid.label.GridLabelRenderer;
import com.luciad.internal.view.grid.cache.GridPainter;
import com.luciad.internal.view.grid.cache.LabelStyle;
import com.luciad.internal.view.grid.xy.XYGridAxisStyle;
import com.luciad.internal.view.grid.xy.XYGridLabels;
import com.luciad.internal.view.grid.xy.XYGridLineLabel;
import com.luciad.internal.view.grid.xy.XYGridModel;
import com.luciad.internal.view.grid.xy.XYGridModels;
import com.luciad.internal.view.grid.xy.XYGridStyleTarget;
import com.luciad.internal.view.grid.xy.XYGridSubLabelId;
import com.luciad.internal.view.grid.xy.XYGridTickTable;
import com.luciad.internal.view.overlay.GxyViewAdapter;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdInterval;
import com.luciad.util.collection.WeakKeyMap;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Paints the labels of the grid models built for each view.
 */
class ElementPainter implements GridPainter {
  /**
   * Style map keyed by style target and scale range; the label renderer shares it, and each paint
   * uses it to find the x and y scale ranges.
   */
  private final ScaleRangeMap<XYGridStyleTarget, LabelStyle> cache;
  // determines where labels will be painted
  private final XYGridTickTable model;
  /**
   * Antialiasing switch for the body pass; antialiasOff is the one for the label pass (see
   * paintWithAntialias).
   */
  private final boolean antialiasOn;
  private final boolean antialiasOff;

  /**
   * One updater per view, filled lazily by modelFor and replaced by ReferenceListener when the
   * view's world reference changes; package-visible so that listener can write to it.
   */
  final Map<ILcdGXYView, AdaptiveGridUpdater> viewModels = new WeakKeyMap<>();

  private final XYGridModel context;
  private final ILcdBounds viewBounds;
  private final ILcdPoint origin;
  /**
   * Read before each paint and inside the paint loops; while true, nothing more is drawn.
   */
  private boolean suspended = false;
  private final GridLabelRenderer<XYGridStyleTarget> scaleRanges;

  /**
   * Create a painter that will paint the elements referenced by all the models.
   */
  public ElementPainter(ViewSettings viewSettings, XYGridModel gridModel) {
    cache = createCache(viewSettings);
    antialiasOn = viewSettings.isBodyAntiAliased();
    antialiasOff = viewSettings.isLabelAntiAliased();
    model = viewSettings.getTickTable();
    viewBounds = viewSettings.getBounds();
    origin = viewSettings.getOrigin();
    context = gridModel;
    // The renderer is built over the same style cache, so the scale ranges it reports and the
    // styles it paints with come from one map.
    scaleRanges = new LabelFormatCache(this, cache);
  }

  private AdaptiveGridUpdater modelFor(final ILcdGXYView view) {
    AdaptiveGridUpdater adaptiveGridUpdater = viewModels.get(view);
    // On the first paint for this view, its model is built from the current reference and one
    // ReferenceListener is registered. Later calls reuse the stored updater, so this path adds
    // only one listener per view.
    if (adaptiveGridUpdater == null) {
      adaptiveGridUpdater = buildModel(view.getReference());
      viewModels.put(view, adaptiveGridUpdater);
      view.addPropertyChangeListener(new ReferenceListener(this));
    }
    return adaptiveGridUpdater;
  }

  /**
   * Builds one AdaptiveGridModel per label-layer source for the given world reference. When
   * XYGridModels finds no label reference, the updater gets an empty list and later paints draw
   * nothing for that view.
   */
  final AdaptiveGridUpdater buildModel(ILcdXYZWorldReference wwr) {
    List<AdaptiveGridModel> models = new ArrayList<>();
    ILcdModelReference labelReference = XYGridModels.getReference(context, wwr);
    ILcdBounds bounds = XYGridModels.resolveBounds(context, wwr);
    if (labelReference != null) {
      for (AdaptiveGridSource source :
          XYGridModels.createLabelLayers(labelReference, bounds, cache, model, origin, viewBounds, true)) {
        models.add(new AdaptiveGridModel(new DisplayNames(), source, 0.5));
      }
    }
    return new AdaptiveGridUpdater(models);
  }


  @Override
  public void setVisible(boolean visible) {
    suspended = visible;
  }

  @Override
  public ILcdInterval getScaleRange() {
    return scaleRanges.getScaleRange();
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return scaleRanges.getLabelScaleRange();
  }

  /**
   * Static so the constructor can build the cache before it sets any field; installs the
   * configured styles into a TransformingCache whose default style is a fresh LabelStyle.
   */
  static ScaleRangeMap<XYGridStyleTarget, LabelStyle> createCache(ViewSettings viewSettings) {
    TransformingCache cache = new TransformingCache(new LabelStyle(), viewSettings);
    GridLabelRenderer.installStyles(cache, viewSettings.getStyles());
    return cache;
  }

  @Override
  public void paintBody(Graphics graphics, int i, ILcdBounds bounds, ILcdGXYContext labelContext) {
    paint(true, graphics, i, bounds, labelContext);
  }

  @Override
  public void paintLabel(Graphics graphics, int i, ILcdBounds bounds, ILcdGXYContext labelContext) {
    paint(false, graphics, i, bounds, labelContext);
  }

  /**
   * Shared by both passes, with b true for the body pass. The updater is told the painted bounds
   * and context before any element is read, so the grids match the current view.
   */
  private void paint(boolean b, Graphics graphics, int i, ILcdBounds bounds, ILcdGXYContext labelContext) {
    if (!suspended) {
      modelFor(labelContext.getGXYView()).onViewUpdated(bounds, labelContext);
      paintWithAntialias(b, graphics, i, labelContext);
    }
  }

  private void paintWithAntialias(boolean b, Graphics graphics, int i, ILcdGXYContext labelContext) {
    // Example: with antialiasOn false and antialiasOff true, the body pass (b true) gives false
    // and the label pass gives true.
    boolean doAntialias = b && antialiasOn || !b && antialiasOff;
    // The state returned here is handed to restore after painting, so the Graphics gets its
    // earlier antialiasing back.
    Object renderState = ShapeRenderState.applyAntialiasing(graphics, doAntialias);
    paintElements(b, graphics, i, labelContext);
    ShapeRenderState.restore(graphics, renderState);
  }

  private void paintElements(boolean b, Graphics g2d, int i, ILcdGXYContext labelContext) {
    // The label reference is looked up again from the view's current reference, for use in the
    // scale computations below.
    ILcdModelReference labelReference = XYGridModels.getReference(context, labelContext.getGXYView().getReference());
    GxyViewAdapter view = new GxyViewAdapter(labelContext);
    // Scale ranges are resolved once per paint from the view's x and y scale in the label
    // reference. Either may be null: paintElement skips an axis whose range is null, and skips
    // everything when both are.
    ScaleRange xRange = cache.findRange(ModelReferenceUtil.getScaleX(view, labelReference));
    ScaleRange yRange = cache.findRange(ModelReferenceUtil.getScaleY(view, labelReference));
    for (AdaptiveGridModel gridModel : modelFor(labelContext.getGXYView()).getGrids()) {
      if (suspended) {
        break;
      }
      // Empty grids are skipped without creating a painter.
      if (gridModel.size() > 0) {
        AdaptiveGridGxyPainter painter = new AdaptiveGridGxyPainter(labelContext, gridModel);
        Enumeration<Object> elements = gridModel.elements();
        while (elements.hasMoreElements()) {
          Object element = elements.nextElement();
          if (element instanceof XYGridAxisStyle axisStyle) {
            paintElement(axisStyle, xRange, yRange, b, g2d, i, painter, labelReference);

          } else {
            // Only XYGridAxisStyle elements are expected in these grids; any other element aborts
            // the paint with an exception.
            throw new IllegalStateException("Unknown model element: " + element);
          }
        }
      }
    }
  }

  /**
   * The body pass paints every line label of the axis style, each with its style target from the
   * tick table. The label pass walks both axes and each tick index, skipping an axis that has no
   * range or no labels. The per-grid painter arrives as the context argument.
   */
  private void paintElement(XYGridAxisStyle element, ScaleRange xRange, ScaleRange yRange, boolean paintBody, Graphics graphics, int layer, ILcdGXYContext labelContext, ILcdModelReference labelReference) {
    if (xRange == null && yRange == null) {
      return;
    }
    if (paintBody) {
      for (XYGridLineLabel label : element.getLabels()) {
        if (suspended) {
          return;
        }
        XYGridStyleTarget target = model.getStyleTarget(label);
        scaleRanges.paintLineLabel(label, target, graphics, layer, labelContext, labelReference);
      }
    } else {
      for (Axis axis : Axis.values()) {
        ScaleRange range = axis == Axis.X ? xRange : yRange;
        if (range == null) {
          continue;
        }
        if (model.hasLabels(axis)) {
          int n = model.getTickCount(axis);
          // Example: if getTickCount(X) returns 3, indices 0, 1 and 2 are tried, and
          // paintComponent filters each one.
          for (int i = 0; i < n; i++) {

            paintComponent(element, i, axis, range, graphics, layer, labelContext, labelReference);
          }
        }
      }
    }
  }

  /**
   * Looks up the tick's value and paints only when XYGridLabels judges it visible for this scale
   * range.
   */
  private void paintComponent(XYGridAxisStyle style, int i, Axis axis, ScaleRange range, Graphics graphics, int layer, ILcdGXYContext labelContext, ILcdModelReference labelReference) {
    double componentOffset = model.getTickValue(i, axis);
    if (XYGridLabels.isLabelVisible(componentOffset, axis, range, model)) {
      paintAtValue(style, componentOffset, axis, graphics, layer, labelContext, labelReference);
    }
  }

  private void paintAtValue(XYGridAxisStyle style, double value, Axis axis, Graphics graphics, int layer, ILcdGXYContext labelContext, ILcdModelReference labelReference) {
    // Sub-labels are anchored west for the X axis and south for the Y axis.
    CompassDirection origin = axis == Axis.X ? CompassDirection.W : CompassDirection.S;

    Collection<XYGridLineLabel> lines = style.getLabelsAt(value, true, axis);
    for (XYGridLineLabel label : lines) {
      if (suspended) {
        break;
      }
      // The id combines the tick value with the label's value, origin and axis, and the style
      // target is derived from that id.
      XYGridSubLabelId labelId = new XYGridSubLabelId(value, label.getValue(), label.getOrigin(), label.getAxis());
      XYGridStyleTarget target = XYGridLabels.createLabelTarget(labelId, model);
      scaleRanges.paintSubLabel(label, labelId, false, origin, target, graphics, layer, labelContext, labelReference);
    }
  }
}
