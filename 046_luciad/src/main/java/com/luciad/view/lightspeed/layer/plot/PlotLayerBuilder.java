/*
 * Collects layer settings through chained setters, each returning the builder, and turns them into
 * a PlotLayer in createLayer. Styling is kept per paint state in two maps, one for the body and
 * one for an optional point representation, and any point setter switches that representation on.
 * createLayer needs a model set beforehand, reads two sizing limits from system properties, fills
 * in default body stylers and then applies only the settings that were given.
 */
package com.luciad.view.lightspeed.layer.plot;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.cache.Cache;
import com.luciad.internal.view.plot.layer.PlotLayer;
import com.luciad.model.ILcdModel;
import com.luciad.range.MapScaleRange;
import com.luciad.util.ScaleRange;
import com.luciad.util.common.CacheSpec;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.edit.basic.DefaultEditor;
import com.luciad.view.lightspeed.painter.point.PointPainter;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleSpec;
import com.luciad.view.lightspeed.layer.CacheableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.LayerBuilder;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.style.composite.CompositeStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PlotLayerBuilder extends LayerBuilder {

  /**
   * A set, so passing the same cache twice keeps a single entry; the whole set goes to the layer
   * constructor.
   */
  private final Collection<Cache> caches = new HashSet<>();
  /**
   * Body stylers by paint state; createLayer reads only REGULAR and SELECTED, so a styler stored
   * for any other state has no effect.
   */
  private final Map<TLspPaintState, ILspStyler> styles = new HashMap<>();
  /**
   * Point stylers by paint state; REGULAR, SELECTED and EDITED are read when the point
   * representation is built.
   */
  private final Map<TLspPaintState, ILspStyler> pointStyles = new HashMap<>();

  private boolean preload = false;
  /**
   * Set by every point setter; while false, createLayer adds no point representation, so point
   * ranges, point stylers, editable and the editor are all dropped.
   */
  private boolean hasPoints = false;
  private ILspEditor editor;
  private boolean editable = false;
  private ScaleRange scaleRange;
  private ScaleRange pointScaleRange;
  private MapScaleRange<ILcdView> mapScaleRange;
  private MapScaleRange<ILcdView> pointMapScaleRange;
  /**
   * Boxed so that null means the layer's own selectability is left as it is.
   */
  private Boolean selectable = null;

  /**
   * Starts as hints with the builder default, AUTOMATIC quality, and never becomes null because
   * setPaintHints rejects null.
   */
  private PaintHints paintHints = PaintHints.builder().build();

  protected PlotLayerBuilder() {
  }

  public static PlotLayerBuilder create() {
    return new PlotLayerBuilder();
  }

  /**
   * Not supported: the layer type of plot layers cannot be set.
   *
   * @throws UnsupportedOperationException always
   */
  @Override
  public PlotLayerBuilder layerType(LayerType aLayerType) {
    throw new UnsupportedOperationException("Layer type for plot layers is not settable.");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public PlotLayerBuilder model(ILcdModel aModel) {
    return (PlotLayerBuilder) super.model(aModel);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public PlotLayerBuilder label(String aLabel) {
    return (PlotLayerBuilder) super.label(aLabel);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public PlotLayerBuilder icon(ILcdIcon aIcon) {
    return (PlotLayerBuilder) super.icon(aIcon);
  }

  /**
   * Adds caches to use.
   */
  public PlotLayerBuilder addCaches(CacheSpec... aCacheSpecs) {
    for (CacheSpec cacheSpec : aCacheSpecs) {
      // Each spec is cast to Cache, so a CacheSpec of another type fails here with
      // ClassCastException.
      this.caches.add((Cache) cacheSpec);
    }
    return this;
  }

  public PlotLayerBuilder setPreload(boolean aPreload) {
    this.preload = aPreload;
    return this;
  }


  /**
   * Sets the style for a specific label.
   *
   * @param aLabelStyle the {@link TLspPaintState}
   * @param aStyles the styling
   * @return this PlotLayerBuilder
   */
  public PlotLayerBuilder setStyle(TLspPaintState aLabelStyle, StyleSpec... aStyles) {
    // A single style is used as the styler directly; zero or several are wrapped in one
    // CompositeStyle, so an empty call still stores a styler and suppresses the default.
    if (aStyles.length == 1) {
      return this.setStyler(aLabelStyle, aStyles[0]);
    }
    return setStyler(aLabelStyle, new CompositeStyle(aStyles));
  }

  /**
   * Sets a styler to use for this layer.
   *
   * @param aLabelStyle the {@link TLspPaintState}
   * @param aStyler     the {@link ILspStyler} to use for this layer
   * @return this PlotLayerBuilder
   */
  public PlotLayerBuilder setStyler(TLspPaintState aLabelStyle, ILspStyler aStyler) {
    // A later call for the same state replaces the earlier styler; storing null counts as unset,
    // so createLayer falls back to its defaults for REGULAR and SELECTED.
    this.styles.put(aLabelStyle, aStyler);
    return this;
  }

  public PlotLayerBuilder setScaleRange(ScaleRange aScaleRange) {
    this.scaleRange = aScaleRange;
    return this;
  }

  public PlotLayerBuilder setMapScaleRange(MapScaleRange<ILcdView> aMapScaleRange) {
    this.mapScaleRange = aMapScaleRange;
    return this;
  }

  /**
   * Enables the point representation and sets its styler for a specific label.
   *
   * @param aLabelStyle the {@link TLspPaintState}
   * @param aStyler the style configuration
   * @return this PlotLayerBuilder
   */
  public PlotLayerBuilder setPointStyler(TLspPaintState aLabelStyle, ILspStyler aStyler) {
    pointStyles.put(aLabelStyle, aStyler);
    hasPoints = true;
    return this;
  }

  /**
   * Enables the point representation and sets its styles for a specific label.
   *
   * @param aLabelStyle the {@link TLspPaintState}
   * @param aStyles the style configuration
   * @return this PlotLayerBuilder
   */
  public PlotLayerBuilder setPointStyles(TLspPaintState aLabelStyle, ALspStyle... aStyles) {
    // A null array stores a null styler: the point representation is still enabled, but this state
    // gets no styler and switches on no point visibility.
    pointStyles.put(aLabelStyle, aStyles != null ? new CompositeStyle(aStyles) : null);
    hasPoints = true;
    return this;
  }


  /**
   * Set scale range of point in point representation.
   *
   * @see #setPointStyler
   */
  public PlotLayerBuilder setPointScaleRange(ScaleRange aScaleRange) {
    // A range alone enables the point representation; without any point styler the points stay
    // hidden, since visibility is switched on only per configured styler.
    this.pointScaleRange = aScaleRange;
    hasPoints = true;
    return this;
  }

  /**
   * Set map scale range of point in point representation.
   *
   * @see #setPointStyler
   */
  public PlotLayerBuilder setPointMapScaleRange(MapScaleRange<ILcdView> aMapScaleRange) {
    this.pointMapScaleRange = aMapScaleRange;
    hasPoints = true;
    return this;
  }


  /**
   * Sets the hints for how the plot layer is rendered.
   */
  public PlotLayerBuilder setPaintHints(PaintHints aPaintHints) {
    // Rejected here so createLayer can pass paintHints on without checking it.
    if (aPaintHints == null) {
      throw new IllegalArgumentException("Painting hints must not be null");
    }
    this.paintHints = aPaintHints;
    return this;
  }

  /**
   * Enable/disable selection on this layer.
   */
  public PlotLayerBuilder setSelectable(boolean aSelectable) {
    this.selectable = aSelectable;
    return this;
  }

  /**
   * Set editable for the layer and its point representation.
   */
  public PlotLayerBuilder setEditable(boolean aEditable) {
    this.editable = aEditable;
    return this;
  }

  /**
   * Set an editor to use for editing the point representation of this layer.
   * Without an editor, an editable layer uses a default editor.
   */
  public PlotLayerBuilder setEditor(ILspEditor aEditor) {
    // Only used when a point setter was also called; a non-null editor is installed even while
    // editable stays false.
    this.editor = aEditor;
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public PlotLayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    return (PlotLayerBuilder) super.layerStyle(aLayerStyle);
  }

  @Override
  public CacheableLayer createLayer() {
    ILcdModel model = getModel();
    if (model == null) {
      throw new IllegalStateException("No model set on this builder, you have to set one using " + this.getClass().getSimpleName() + ".model()");
    }
    String label = getLabel();
    if (label == null) {
      // Without an explicit label the model descriptor's display name is used.
      label = model.getModelDescriptor().getDisplayName();
    }

    // Both limits can be overridden by system properties named after this class, such as
    // com.luciad.view.lightspeed.layer.plot.PlotLayerBuilder.maxObjectsPerNode=500000; defaults
    // are 1,000,000 objects per node and 10,000,000 cached objects, and a non-integer value throws
    // NumberFormatException.
    int maxObjectsPerNode = Integer.parseInt(System.getProperty(PlotLayerBuilder.class.getName() + ".maxObjectsPerNode", "1000000"));
    int maxCachedObjects = Integer.parseInt(System.getProperty(PlotLayerBuilder.class.getName() + ".maxCachedObjects", String.valueOf(10 * 1000 * 1000)));

    PlotLayer layer = new PlotLayer(model, label, preload, caches, maxObjectsPerNode, maxCachedObjects);
    layer.setIcon(getIcon());

    layer.setLayerStyle(getLayerStyle());
    // Without a REGULAR styler, an empty StyleSpec from a fresh builder is used, so the body
    // always has a regular styler.
    ILspStyler regularStyler = styles.get(TLspPaintState.REGULAR);
    if (regularStyler == null) {
      regularStyler = StyleSpec.newBuilder().build();
    }
    layer.setStyler(TLspPaintRepresentationState.REGULAR_BODY, regularStyler);
    ILspStyler selectedStyler = styles.get(TLspPaintState.SELECTED);
    if (selectedStyler == null) {
      // Without a SELECTED styler, selection wraps the regular styler, which turns every StyleSpec
      // it emits into an unfilled style in the selection colour with the original colour as halo.
      selectedStyler = new SelectedStyler(regularStyler);
    }
    layer.setStyler(TLspPaintRepresentationState.SELECTED_BODY, selectedStyler);

    if (scaleRange != null) {
      layer.setScaleRange(TLspPaintRepresentation.BODY, scaleRange);
    }
    if (mapScaleRange != null) {
      layer.setMapScaleRange(TLspPaintRepresentation.BODY, mapScaleRange);
    }

    if (selectable != null) {
      layer.setSelectable(selectable);
    }

    // Applied whatever the point setup; unless changed, the quality is AUTOMATIC.
    layer.setPlotStyle(paintHints);

    if (hasPoints) {
      layer.addPaintRepresentation(TLspPaintRepresentation.POINT);
      // The layer is made visible and then every point state is hidden; the blocks below switch
      // states back on only for point stylers that were set.
      layer.setVisible(true);
      layer.setVisible(TLspPaintRepresentationState.REGULAR_POINT, false);
      layer.setVisible(TLspPaintRepresentationState.SELECTED_POINT, false);
      layer.setVisible(TLspPaintRepresentationState.EDITED_POINT, false);
      layer.setPainter(TLspPaintRepresentation.POINT, new PointPainter());

      if (pointScaleRange != null) {
        layer.setScaleRange(TLspPaintRepresentation.POINT, pointScaleRange);
      }
      if (pointMapScaleRange != null) {
        layer.setMapScaleRange(TLspPaintRepresentation.POINT, pointMapScaleRange);
      }

      ILspStyler regularPointStyles = pointStyles.get(TLspPaintState.REGULAR);
      // A REGULAR point styler shows points in all three states, so selected and edited points
      // stay drawn without their own stylers.
      if (regularPointStyles != null) {
        layer.setVisible(TLspPaintRepresentationState.REGULAR_POINT, true);
        layer.setVisible(TLspPaintRepresentationState.SELECTED_POINT, true);
        layer.setVisible(TLspPaintRepresentationState.EDITED_POINT, true);
        layer.setStyler(TLspPaintRepresentationState.REGULAR_POINT, regularPointStyles);
      }

      ILspStyler selectedPointStyles = pointStyles.get(TLspPaintState.SELECTED);
      // A SELECTED or EDITED styler switches on only the selected and edited point states, so
      // regular points stay hidden unless a REGULAR styler exists.
      if (selectedPointStyles != null) {
        layer.setVisible(TLspPaintRepresentationState.SELECTED_POINT, true);
        layer.setVisible(TLspPaintRepresentationState.EDITED_POINT, true);
        layer.setStyler(TLspPaintRepresentationState.SELECTED_POINT, selectedPointStyles);
      }

      ILspStyler editedPointStyles = pointStyles.get(TLspPaintState.EDITED);
      if (editedPointStyles != null) {
        layer.setVisible(TLspPaintRepresentationState.SELECTED_POINT, true);
        layer.setVisible(TLspPaintRepresentationState.EDITED_POINT, true);
        layer.setStyler(TLspPaintRepresentationState.EDITED_POINT, editedPointStyles);
      }

      // Editability is set on the whole layer and on the point representation, but only inside
      // this block, so a layer without points keeps its default.
      layer.setEditable(this.editable);
      layer.setEditable(TLspPaintRepresentation.POINT, this.editable);
      // An explicit editor wins; editable true with no editor gets a DefaultEditor, and editable
      // false with an editor still installs that editor.
      if (this.editable || this.editor != null) {
        layer.setEditor(TLspPaintRepresentation.POINT, this.editor == null ? new DefaultEditor() : editor);
      }
    }

    return layer;
  }
}
