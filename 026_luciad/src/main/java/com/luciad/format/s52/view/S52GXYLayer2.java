/*
 * A model layer that keeps the original model but paints and interacts on a filtered model derived
 * from the display settings. A date filter always sits in front of any filter set by callers.
 * During a paint whose mode has bit 4 set, the S-52 facade from the painter provider is loaded
 * with collected style results; labels are painted afterwards, and the facade's features are
 * cleared at the end. Any display settings change invalidates the layer through a weakly held
 * listener.
 */
package com.luciad.format.s52.view;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.internal.format.s52.LayerFinder;
import com.luciad.internal.format.s52.PaintResultCollector;
import com.luciad.internal.format.s57.CellUtils;
import com.luciad.internal.format.s57.DateFilter;
import com.luciad.internal.format.s57.FilteredModels;
import com.luciad.internal.view.gxy.ModelQueries;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.DefaultGXYContext;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYModelLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Optional;

public class S52GXYLayer2 extends GXYModelLayer {

  private static final com.luciad.util.logging.Logger logger = com.luciad.util.logging.LoggerFactory.getLogger(TLcdS52GXYLayerFactory.class);

  private final com.luciad.model.ILcdModel filteredModel;
  private final com.luciad.model.ILcdModel originalModel;
  private DisplaySettings displaySettings;
  private PaintResultCollector styleProvider;

  private final DateFilter filter;

  public S52GXYLayer2(com.luciad.model.ILcdModel model) {
    this(model, new DisplaySettings(CellUtils.findProductType(model)));
  }

  /**
   * Creates a new layer.
   *
   * @param model           the model
   * @param aDisplaySettings the display settings for s52
   */
  public S52GXYLayer2(com.luciad.model.ILcdModel model, DisplaySettings aDisplaySettings) {
    super(model);

    this.displaySettings = aDisplaySettings;

    this.originalModel = model;
    // Built once here; getModel still reports the original model, only painting and interaction
    // are routed to this one.
    this.filteredModel = FilteredModels.create(model, aDisplaySettings);
    this.styleProvider = new PaintResultCollector(filteredModel);
    // The listener holds the layer weakly, so registering it with the settings does not keep the
    // layer reachable.
    this.displaySettings.addPropertyChangeListener(new WeakInvalidateListener(this));

    this.filter = DateFilter.createFor(displaySettings);
    // Re-applies the current filter whenever the date filter changes; setFilter recognises it and
    // keeps the existing delegate instead of nesting the date filter into itself.
    this.filter.addChangeListener(e -> setFilter(getFilter()));
  }

  @Override
  public void setFilter(ILcdFilter aFilter) {
    // Given the date filter itself, as from the change listener above, the old delegate is kept;
    // any other filter, null included, becomes the new delegate, and the superclass always holds
    // the date filter.
    filter.setDelegateFilter(aFilter == filter ? filter.getDelegateFilter() : aFilter);
    super.setFilter(filter);
  }

  public DisplaySettings getDisplaySettings() {
    return displaySettings;
  }

  @Override
  public void setGXYPainterProvider(ILcdGXYPainterProvider aGXYPainterProvider) {
    // Only a check: an unsuitable provider throws IllegalArgumentException before anything is
    // stored.
    LayerFinder.findStyledLayer(aGXYPainterProvider)
               .orElseThrow(
                   () -> new IllegalArgumentException("The painter provider for this layer should be an instance of TLcdS52GXYPainterProvider."));
    super.setGXYPainterProvider(aGXYPainterProvider);
  }

  @Override
  public void paint(Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    // When objects outside the view are displayed, widen the interact margin.
    setInteractMargin(Math.max(getInteractMargin(), displaySettings.isDisplayObjectsOutsideView() ? 68 : 0));

    // Fill the collector with results only for this paint mode.
    if ((aPaintMode & 4) != 0) {
      // Results are collected only when bit 4 of the mode is set, for example mode 5 (4 + 1) but
      // not mode 17 (16 + 1); a provider without a facade throws IllegalStateException.
      final S52GxyFacade facade = getS52PainterProvider().orElseThrow(() -> new IllegalStateException(
          "Invalid painter provider on layer (" + getGXYPainterProvider() + ")."));
      facade.setFeatures(styleProvider.collectResults(aGXYView, facade, displaySettings));
    }

    super.paint(aGraphics, aPaintMode, aGXYView);

    if (displaySettings.isDisplayText()) {
      // Labels are painted in a separate pass with mode 17, over query bounds widened by the
      // interact margin and using the layer's filter.
      DefaultGXYContext aContext = new DefaultGXYContext();
      aContext.resetFor(this, aGXYView);
      ModelQueries.applyOnObjects(new LabelPaintFilter(this, aGraphics, 17, aContext),
          ModelQueries.getQueryBounds(aGraphics, aGXYView, getInteractMargin()),
          aContext,
          true,
          (ILcd2DBoundsIndexedModel) getModel(),
          1d,
          getMinimumObjectSizeForPainting(),
          getFilter(),
          getModelQueryConfiguration());
    }

    // de-activate collector
    getS52PainterProvider().orElseThrow(() -> new IllegalStateException("Invalid painter provider on layer (" + getGXYPainterProvider() + ")."))
                           .setFeatures(null);
  }

  @Override
  protected void paintFromOverlaps(Graphics aGraphics, int aPaintMode, ILcd2DBoundsIndexedModel aModel, ILcdGXYContext aOverlapInfo) {
    // The passed model is ignored; painting always reads the filtered model.
    super.paintFromOverlaps(aGraphics, aPaintMode, (ILcd2DBoundsIndexedModel) filteredModel, aOverlapInfo);
  }

  /**
   * Ensures that the interact on the layer works on the filtered model.
   */
  @Override
  public int applyOnInteract(com.luciad.util.ILcdFunction aInteractListener, Rectangle aRectangle, boolean breakWhenDone, ILcdGXYView aView) {
    // The filtered model is set only for the superclass call and the original is put back
    // afterwards, so callers still see the original model.
    setModel(filteredModel);
    int result = super.applyOnInteract(aInteractListener, aRectangle, breakWhenDone, aView);
    setModel(originalModel);
    return result;
  }

  @Override
  protected int applyOnInteract(com.luciad.util.ILcdFunction aFilter, Graphics aGraphics, int aPaintMode, com.luciad.model.ILcdModel aModel, ILcdGXYView aGXYView) {
    // Like paintFromOverlaps, this always queries the filtered model instead of aModel.
    return super.applyOnInteract(aFilter, aGraphics, aPaintMode, filteredModel, aGXYView);
  }

  private Optional<S52GxyFacade> getS52PainterProvider() {
    return LayerFinder.findStyledLayer(getGXYPainterProvider());
  }
}
