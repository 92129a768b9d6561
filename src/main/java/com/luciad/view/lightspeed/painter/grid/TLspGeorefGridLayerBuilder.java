/*
 * Assembles a Georef grid layer. build adds a default model and style when none was set, installs
 * one GeorefGridStyler as both body and label styler for the regular paint state, and then lets
 * the lon/lat builder create the layer through createLayer. Overlay label builders and their
 * constraints are kept in two parallel lists that are copied into each layer. Each layer makes one
 * label per builder on every AWT view it registers with, and refreshes the label text while
 * painting.
 */
package com.luciad.view.lightspeed.painter.grid;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lightspeed.view.draping.DrapingViewWrapper;
import com.luciad.internal.view.lightspeed.painter.grid.lonlat.LonLatGridAdaptiveModel;
import com.luciad.internal.view.lightspeed.painter.grid.lonlat.LonLatGridDataProvider;
import com.luciad.internal.view.map.georef.GeorefGridBounds;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;

import javax.swing.JLabel;

/**
 * Builds a layer that shows a Georef grid: the lines of the 15 degree squares, then, as the view
 * zooms in, those of the 1 degree, 10 minute and 1 minute squares, labeled with their part of the
 * Georef code, and optionally overlay labels on top of the view.
 */
public class TLspGeorefGridLayerBuilder extends TLspLonLatGridLayerBuilder {

  /**
   * The type name of the models that {@link #createModel} makes.
   */
  public static final String GRID_TYPE_NAME = "GeorefGrid";

  // The view scales from which each level's lines show.
  private static final double[] LEVEL_MIN_SCALES = {0.0, 0.0012, 0.012, 0.048};

  /**
   * This stays null until style is called; build then uses a default style.
   */
  private TLspGeorefGridStyle style;
  /**
   * This list runs parallel to overlayConstraints: entry i of one belongs with entry i of the
   * other, and overlayLabel keeps them aligned by adding to both.
   */
  private final List<TLspGeorefGridOverlayLabelBuilder> overlayLabelBuilders = new ArrayList<>();
  private final List<Object> overlayConstraints = new ArrayList<>();

  /**
   * The constructor is private, so builders are made only through newBuilder.
   */
  private TLspGeorefGridLayerBuilder() {
  }

  public static TLspGeorefGridLayerBuilder newBuilder() {
    return new TLspGeorefGridLayerBuilder();
  }

  /**
   * Creates a Georef grid model on a datum with the given ellipsoid.
   */
  public static ILcdModel createModel(String aModelName, ILcdEllipsoid aEllipsoid) {
    TLcdModelDescriptor descriptor = new TLcdModelDescriptor(aModelName, GRID_TYPE_NAME, aModelName);
    TLcdGeodeticReference reference = new TLcdGeodeticReference(new TLcdGeodeticDatum(aEllipsoid, aEllipsoid.getName()));
    // The TreeSet keeps the ranges in natural order. This needs ScaleRange to be comparable, and
    // ranges that compare equal are dropped.
    Collection<LonLatGridDataProvider.ScaleRange> ranges = new TreeSet<>();
    for (int level = 0; level < TLspGeorefGridStyle.LEVEL_COUNT; level++) {
      // LEVEL_MIN_SCALES needs at least LEVEL_COUNT entries, or indexing it throws
      // ArrayIndexOutOfBoundsException.
      ranges.add(new LonLatGridDataProvider.ScaleRange(LEVEL_MIN_SCALES[level], TLspGeorefGridStyle.getLevelSpacing(level)));
    }
    return new LonLatGridAdaptiveModel(descriptor, new LonLatGridDataProvider(reference, GeorefGridBounds.WORLD_BOUNDS, ranges));
  }

  @Override
  public TLspGeorefGridLayerBuilder model(ILcdModel aModel) {
    // This narrows the return type so calls can be chained with this builder's own methods.
    return (TLspGeorefGridLayerBuilder) super.model(aModel);
  }

  /**
   * Sets the style of the grid lines, their labels and the overlay labels.
   */
  public TLspGeorefGridLayerBuilder style(TLspGeorefGridStyle aStyle) {
    style = aStyle;
    return this;
  }

  /**
   * Adds an overlay label to the layer, placed on the view's overlay with the given constraint
   * (a {@link com.luciad.gui.swing.TLcdOverlayLayout.Location}).
   */
  public TLspGeorefGridLayerBuilder overlayLabel(TLspGeorefGridOverlayLabelBuilder aOverlayLabelBuilder, Object aConstraint) {
    overlayLabelBuilders.add(aOverlayLabelBuilder);
    overlayConstraints.add(aConstraint);
    return this;
  }

  @Override
  public ILspLayer build() {
    if (getModel() == null) {
      // Without a model, a grid is created on the ellipsoid of a default geodetic datum and named
      // after the grid type.
      model(createModel(GRID_TYPE_NAME, new TLcdGeodeticDatum().getEllipsoid()));
    }
    // Each build makes a new styler, so layers from one builder never share a styler. The same
    // object serves for bodies and labels, and its two style overloads tell them apart.
    GeorefGridStyler styler = new GeorefGridStyler(style != null ? style : TLspGeorefGridStyle.newBuilder().build());
    bodyStyler(TLspPaintState.REGULAR, styler);
    labelStyler(TLspPaintState.REGULAR, styler);
    return super.build();
  }

  @Override
  TLspLayer createLayer(ILcdModel aModel, String aLabel) {
    // The lists are copied, so overlay labels added after a build do not reach layers that were
    // already built.
    return new GeorefGridLayer(aModel, aLabel, new ArrayList<>(overlayLabelBuilders), new ArrayList<>(overlayConstraints));
  }

  /**
   * A grid layer that keeps its overlay labels on every AWT view it is registered with, updated on
   * each frame it paints there.
   */
  private static class GeorefGridLayer extends GridLayer {

    private final List<TLspGeorefGridOverlayLabelBuilder> builders;
    private final List<Object> constraints;
    /**
     * Weak keys let a view that is dropped without unregistering be garbage collected together
     * with its labels.
     */
    private final Map<ILspView, List<JLabel>> labelsByView = new WeakHashMap<>();

    GeorefGridLayer(ILcdModel aModel, String aLabel, List<TLspGeorefGridOverlayLabelBuilder> aBuilders, List<Object> aConstraints) {
      super(aModel, aLabel);
      builders = aBuilders;
      constraints = aConstraints;
    }

    @Override
    public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPhase aMode, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {
      List<JLabel> labels = labelsByView.get(aView);
      // Text is refreshed only on opaque phases of the regular body of a view that is not a
      // draping wrapper, instead of on every phase and representation state that gets painted.
      if (labels != null && aPaintRepresentationState == TLspPaintRepresentationState.REGULAR_BODY &&
          aMode.getPaintOpacity() != TLspPaintPhase.PaintOpacity.TRANSPARENT && !(aView instanceof DrapingViewWrapper)) {
        for (int i = 0; i < labels.size(); i++) {
          JLabel label = labels.get(i);
          // The text is computed on the painting thread; only setText is handed to the AWT event
          // thread, where Swing components are updated.
          String text = builders.get(i).getText(aView);
          TLcdAWTUtil.invokeLater(() -> label.setText(text));
        }
      }
      return super.paint(aGLDrawable, aMode, aPaintRepresentationState, aView);
    }

    @Override
    public void registerView(ILspView aView) {
      super.registerView(aView);
      // Views that are not AWT views, and layers without overlay labels, get no entry, so paint
      // and unregisterView find nothing for them.
      if (aView instanceof ILspAWTView && !builders.isEmpty()) {
        List<JLabel> labels = new ArrayList<>();
        for (int i = 0; i < builders.size(); i++) {
          JLabel label = builders.get(i).build();
          labels.add(label);
          Object constraint = constraints.get(i);
          // Adding the label to the overlay is deferred to the AWT event thread, but the list is
          // stored right away, so paint may set a label's text before the label is shown.
          TLcdAWTUtil.invokeLater(() -> TLcdAWTUtil.addComponent(((ILspAWTView) aView).getOverlayComponent(), label, constraint));
        }
        labelsByView.put(aView, labels);
      }
    }

    @Override
    public void unregisterView(ILspView aView) {
      super.unregisterView(aView);
      // Because the entry is removed here, later paints for this view no longer touch these
      // labels. Only AWT views have entries, so the cast below always applies.
      List<JLabel> labels = labelsByView.remove(aView);
      if (labels != null) {
        for (JLabel label : labels) {
          TLcdAWTUtil.invokeLater(() -> TLcdAWTUtil.removeComponent(((ILspAWTView) aView).getOverlayComponent(), label));
        }
      }
    }
  }
}
