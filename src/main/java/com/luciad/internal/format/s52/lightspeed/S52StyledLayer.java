/*
 * Wraps a new TLspLayer over an S-57 model and sets it up for S-52 display: a shape painter, an
 * S52StylingContext as the regular styler with an S52SelectionStyler around it for selection, its
 * own paint grouping strategy, a date-range filter driven by the display settings, and a color
 * lookup style built from the settings and opacity. When the view has a clip, paint switches the
 * styling context to a symbology built for the view's DPI, and it switches back to the base
 * symbology when the clip is gone. Touch queries run against a ScaleFilteredModel and are wrapped
 * so that masking behaves as in S-52.
 */
package com.luciad.internal.format.s52.lightspeed;

import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.TLcdS52ProductConfiguration;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57ProductConfiguration;
import com.luciad.internal.format.s52.gxy.S52IconUtil;
import com.luciad.internal.format.s57.DateRangeFilter;
import com.luciad.internal.lightspeed.view.draping.DrapingViewWrapper;
import com.luciad.internal.view.lightspeed.layer.ALinPaintGroupingStrategy;
import com.luciad.internal.view.lightspeed.layer.ILinObjectIdentification;
import com.luciad.internal.view.lightspeed.layer.ILinPaintGroupingStrategyFactory;
import com.luciad.internal.view.lightspeed.layer.TLinColorFilterLayerWrapper;
import com.luciad.internal.view.lightspeed.layer.TLinLayerFriendly;
import com.luciad.internal.view.lightspeed.painter.shape.TLinShapePainterImpl;
import com.luciad.internal.view.lightspeed.print.ILinEditablePrintViewXYZWorldTransformation;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ALspViewTouchInfo;
import com.luciad.view.lightspeed.layer.ALspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.shape.TLspShapePaintingHints;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wrapper around {@link ILspLayer} that adds S52 presentation for S57 vector data.
 */
public class S52StyledLayer extends TLinColorFilterLayerWrapper implements ILspEditableStyledLayer {
  /**
   * Passed to each paint grouping strategy and used to build the symbology for clipped views.
   */
  private final ELcdS57ProductType productType;

  private final TLcdS52DisplaySettings displaySettings;
  /**
   * A single instance shared by the regular styler, the selection styler's delegate, each grouping
   * strategy and the scale lookup in query.
   */
  private final S52StylingContext styler;

  // Symbology created for a clipped (print) view; null otherwise
  private ILcdS52Symbology activeSymbology = null;

  /**
   * Restored into the styler, with 3.0 pixels per mm, once painting leaves a clipped view.
   */
  private final ILcdS52Symbology baseSymbology;

  /**
   * Always the filter installed on the wrapped layer; filters set by callers are chained behind it
   * as its delegate.
   */
  private final DateRangeFilter filter;
  /**
   * Not assigned in the constructor, so it starts at 0, and the initial color lookup style is
   * built with that value.
   */
  private float opacity;

  /**
   * Constructor.
   *
   * @param aModel                   The model.
   * @param aDisplaySettings         The display settings.
   * @param aLayerType               The {@link ILspLayer.LayerType}.
   * @param aProductType             The {@link ELcdS57ProductType}.
   * @param aS57ProductConfiguration The S57 product configuration.
   * @param aSymbology               The default symbology.
   */
  public S52StyledLayer(ILcdModel aModel, TLcdS52DisplaySettings aDisplaySettings, ILspLayer.LayerType aLayerType,
                        ELcdS57ProductType aProductType, TLcdS57ProductConfiguration aS57ProductConfiguration,
                        ILcdS52Symbology aSymbology) {
    // The wrapped layer must be a TLspLayer because getPaintLayer casts back to that type.
    super(new TLspLayer(aModel, aLayerType));
    displaySettings = aDisplaySettings;

    TLinShapePainterImpl shapePainter = new TLinShapePainterImpl();
    shapePainter.setHints(TLspShapePaintingHints.MAX_PERFORMANCE);
    shapePainter.setHorizonFading(false);
    shapePainter.setIconHorizonScaling(true);
    getPaintLayer().setPainter(TLspPaintRepresentation.BODY, shapePainter);

    productType = aProductType;
    baseSymbology = aSymbology;
    styler = new S52StylingContext(aDisplaySettings, baseSymbology, aS57ProductConfiguration.getAttributeClassMap(),
                                   aS57ProductConfiguration.getAttributeClassDescriptionMap());
    getPaintLayer().setStyler(TLspPaintRepresentationState.REGULAR_BODY, styler);
    // The styling context must exist before this line, since the selection styler wraps it and
    // adds its highlight styles after the context's own styles.
    getPaintLayer().setStyler(TLspPaintRepresentationState.SELECTED_BODY, new S52SelectionStyler(styler));

    // Use our own paint grouping strategy for the wrapped layer.
    TLinLayerFriendly.getLayerFriendlyAccessor().setPaintGroupingStrategyFactory(getPaintLayer(), new PaintGroupingFactory());

    getPaintLayer().setSynchronizePainters(true);

    // Any display settings change rebuilds the color lookup style through updateColorLookupStyle.
    aDisplaySettings.addPropertyChangeListener(new DisplaySettingsListener(this));

    filter = new DateRangeFilter();
    // Here aFilter is the date filter itself, so no delegate is set and the call only installs the
    // date filter on the wrapped layer.
    setFilter(filter);
    // Forwards changes of the dateFilterValue setting to the date filter.
    aDisplaySettings.addPropertyChangeListener(new DateFilterListener(this, filter));

    // Apply the initial color lookup style
    updateColorLookupStyle();
  }

  private TLspLayer getPaintLayer() {
    return (TLspLayer) getWrappedLayer();
  }

  /**
   * The new opacity takes effect at once, because the color lookup style is rebuilt from it.
   */
  public void setOpacity(float aOpacity) {
    opacity = aOpacity;
    updateColorLookupStyle();
  }

  public float getOpacity() {
    return opacity;
  }

  /**
   * A caller's filter never replaces the date filter; it becomes the date filter's delegate.
   * Passing the date filter itself only reinstalls it. In every case the wrapped layer ends up
   * with the date filter, and getFilter returns the date filter, not the caller's filter.
   */
  public void setFilter(ILcdDynamicFilter aFilter) {
    if (aFilter != filter) {
      // Date filter must always be enabled
      filter.setDelegateFilter(aFilter);
    }
    getPaintLayer().setFilter(filter);
  }

  /**
   * Goes straight to the wrapped layer, so it can replace the S-52 stylers set up in the
   * constructor.
   */
  public void setStyler(TLspPaintRepresentationState aPaintRepresentationState, ILspStyler aStyler) {
    getPaintLayer().setStyler(aPaintRepresentationState, aStyler);
  }

  public ILcdDynamicFilter getFilter() {
    return filter;
  }

  /**
   * Creates the S57 paint grouping strategy. Non-culling strategies are not supported.
   */
  private class PaintGroupingFactory implements ILinPaintGroupingStrategyFactory {
    @Override
    public ALinPaintGroupingStrategy createSingleNonCullingPaintGroupingStrategy(TLspLayer aLayer, ILspView aView, ILinObjectIdentification aObjectIdentification) {
      throw new IllegalStateException("Non-culling is not supported");
    }

    @Override
    public ALinPaintGroupingStrategy createSinglePaintGroupingStrategy(TLspLayer aLayer, ILspView aView, ILinObjectIdentification aObjectIdentification) {
      return new S57PaintGroupStrategy(aLayer, aView, productType, aObjectIdentification, displaySettings, styler);
    }
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {
    ALspViewXYZWorldTransformation viewXYZWorldTransformation = aView.getViewXYZWorldTransformation();
    // A non-null clip selects the branch with the DPI-based symbology; without a clip the base
    // symbology is used.
    if (viewXYZWorldTransformation.getClip() != null) {
      // Override the symbology
      if (!(viewXYZWorldTransformation instanceof ILinEditablePrintViewXYZWorldTransformation) &&
          aView instanceof DrapingViewWrapper) {
        viewXYZWorldTransformation = ((DrapingViewWrapper) aView).getMainView().getViewXYZWorldTransformation();
      }
      ILinEditablePrintViewXYZWorldTransformation editableViewWorldTransformation = (ILinEditablePrintViewXYZWorldTransformation) viewXYZWorldTransformation;
      viewXYZWorldTransformation.getFeatureScale();

      // The symbology is built only on the first clipped paint after a non-clipped one, and later
      // clipped paints reuse it.
      if (activeSymbology == null) {
        double dpi = editableViewWorldTransformation.getDpi();
        // Converts dots per inch to pixels per millimetre: 300 dpi / 25.4 ≈ 11.81 px/mm.
        double pixelsPerMM = dpi / 25.4;

        TLcdS52ProductConfiguration s52ProductConfiguration = TLcdS52ProductConfiguration.getInstance(productType, true, pixelsPerMM);
        activeSymbology = s52ProductConfiguration.createSymbology(displaySettings);
        styler.setSymbology(activeSymbology, pixelsPerMM);
      }

      TLspPaintProgress progress = super.paint(aGLDrawable, aPhase, aPaintRepresentationState, aView);
      return progress;
    } else {
      // Reset the symbology
      if (activeSymbology != null) {
        // This happens only on the change from clipped to non-clipped, so repeated non-clipped
        // paints do not reset the styler again.
        activeSymbology = null;
        styler.setSymbology(baseSymbology, 3.0);
      }
    }
    return super.paint(aGLDrawable, aPhase, aPaintRepresentationState, aView);
  }

  private void updateColorLookupStyle() {
    setColorLookupStyle(ColorMaskFilters.createColorFilterStyle(displaySettings, opacity));
  }

  /**
   * The two touch query types are replaced by anonymous subclasses whose getters all read from the
   * original query. Their touched methods go through isTouchable first. Any other query type
   * passes through unchanged.
   */
  @Override
  public <T> T query(final ALspPaintQuery<T> aQuery, TLspContext aContext) {
    ALspPaintQuery<T> query = aQuery;
    if (aQuery instanceof TLspIsTouchedQuery) {
      query = (ALspPaintQuery<T>) new TLspIsTouchedQuery(((TLspIsTouchedQuery) aQuery).getObject(), ((TLspIsTouchedQuery) aQuery).getPaintRepresentation(),
                                                         ((TLspIsTouchedQuery) aQuery).getViewPoint(), ((TLspIsTouchedQuery) aQuery).getSensitivity()) {
        /**
         * In S-52, objects in front of others can mask ("hide") the ones further away. To have the same behavior as in S-52, we must mimic this behavior for the queries.
         * Once we encounter a masked object here, we must not allow for any objects that are behind it. We set this flag to indicate that.
         */
        private AtomicBoolean hadMaskedArea = new AtomicBoolean(false);

        @Override
        public Object getObject() {
          return ((TLspIsTouchedQuery) aQuery).getObject();
        }

        @Override
        public TLspLabelID getLabel() {
          return ((TLspIsTouchedQuery) aQuery).getLabel();
        }

        @Override
        public ALspLabelLocation getLabelLocation() {
          return ((TLspIsTouchedQuery) aQuery).getLabelLocation();
        }

        @Override
        public TLspPaintRepresentation getPaintRepresentation() {
          return ((TLspIsTouchedQuery) aQuery).getPaintRepresentation();
        }

        @Override
        public ILcdPoint getViewPoint() {
          return ((TLspIsTouchedQuery) aQuery).getViewPoint();
        }

        @Override
        public double getSensitivity() {
          return ((TLspIsTouchedQuery) aQuery).getSensitivity();
        }

        @Override
        public Boolean getResult() {
          return ((TLspIsTouchedQuery) aQuery).getResult();
        }

        @Override
        public boolean isTouched() {
          return ((TLspIsTouchedQuery) aQuery).isTouched();
        }

        @Override
        public ALspTouchInfo getTouchInfo() {
          return ((TLspIsTouchedQuery) aQuery).getTouchInfo();
        }

        @Override
        public boolean touched(ALspViewTouchInfo aTouchInfo) {
          // If isTouchable rejects the object, true is returned without consulting the original
          // query; otherwise the original query's answer is returned.
          return !isTouchable(aTouchInfo, hadMaskedArea) || ((TLspIsTouchedQuery) aQuery).touched(aTouchInfo);
        }

        @Override
        public boolean touched(ALspWorldTouchInfo aTouchInfo) {
          return !isTouchable(aTouchInfo, hadMaskedArea) || ((TLspIsTouchedQuery) aQuery).touched(aTouchInfo);
        }
      };
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      query = (ALspPaintQuery<T>) new TLspPaintedObjectsTouchQuery(((TLspPaintedObjectsTouchQuery) aQuery).getPaintRepresentationState(), ((TLspPaintedObjectsTouchQuery) aQuery).getViewBounds(), ((TLspPaintedObjectsTouchQuery) aQuery).getSensitivity()) {
        /**
         * In S-52, objects in front of others can mask ("hide") the ones further away. To have the same behavior as in S-52, we must mimic this behavior for the queries.
         * Once we encounter a masked object here, we must not allow for any objects that are behind it. We set this flag to indicate that.
         */
        private AtomicBoolean hadMaskedArea = new AtomicBoolean(false);


        @Override
        public TLspPaintRepresentationState getPaintRepresentationState() {
          return ((TLspPaintedObjectsTouchQuery) aQuery).getPaintRepresentationState();
        }

        @Override
        public ILcdBounds getViewBounds() {
          return ((TLspPaintedObjectsTouchQuery) aQuery).getViewBounds();
        }

        @Override
        public double getSensitivity() {
          return ((TLspPaintedObjectsTouchQuery) aQuery).getSensitivity();
        }

        @Override
        public Collection<ALspTouchInfo> getResult() {
          return ((TLspPaintedObjectsTouchQuery) aQuery).getResult();
        }

        @Override
        public boolean touched(ALspViewTouchInfo aTouchInfo) {
          // Works the same way as the is-touched wrapper: the mask flag is per query instance, so
          // one masked object blocks every later touch info in this query.
          return !isTouchable(aTouchInfo, hadMaskedArea) || ((TLspPaintedObjectsTouchQuery) aQuery).touched(aTouchInfo);
        }

        @Override
        public boolean touched(ALspWorldTouchInfo aTouchInfo) {
          return !isTouchable(aTouchInfo, hadMaskedArea) || ((TLspPaintedObjectsTouchQuery) aQuery).touched(aTouchInfo);
        }
      };
    }

    // We apply a scale filtered model on the query, which skips levels outside the current map scale and hidden S57 objects.
    ILcdModel aModel = new ScaleFilteredModel(getModel(), displaySettings, styler.getViewScale(aContext));
    // The query runs with a context whose layer is the wrapped layer and whose model is the
    // scale-filtered one, instead of the caller's context.
    return super.query(query, new TLspContext(getPaintLayer(), aContext.getView()) {
      @Override
      public ILcdModel getModel() {
        return aModel;
      }
    });
  }

  /**
   * The order of checks matters. Non-S57 and metadata objects are rejected without setting the
   * flag. Once the flag is set, everything after is rejected, and only the first masked object
   * sets it. For example, in the sequence visible A, masked M, B: A passes, M is rejected and sets
   * the flag, and B is rejected.
   */
  private boolean isTouchable(ALspTouchInfo aTouchInfo, AtomicBoolean aHadMaskedArea) {
    Object domainObject = aTouchInfo.getDomainObject();
    if (!(domainObject instanceof ILcdS57Object)) return false;
    ILcdS57Object s57Object = (ILcdS57Object) domainObject;

    if (S52StylingContext.isMetaDataObject(s57Object)) {
      return false;
    }

    if (aHadMaskedArea.get()) {
      return false;
    }

    if (isMaskedObject(s57Object)) {
      aHadMaskedArea.set(true);
      return false;
    }

    return true;
  }

  private boolean isMaskedObject(ILcdS57Object aS57Object) {
    // An object counts as masked only when its object class is hidden by the display settings and
    // its shape code equals 2.
    return !S52IconUtil.isObjectClassVisible(displaySettings, S52StylingContext.getObjectClass(aS57Object)) && aS57Object.getShape() == 2;
  }

  /**
   * handle receives the layer and rebuilds that layer's color lookup style.
   */
  private static class DisplaySettingsListener extends WeakPropertyListener {
    public DisplaySettingsListener(S52StyledLayer aLayer) {
      super(aLayer);
    }

    /**
     * Callback method that is invoked when one of the display settings has changed.
     *
     * @param aLayer The S57 layer on which the settings are set.
     */
    protected void onSettingsChanged(S52StyledLayer aLayer) {
      aLayer.updateColorLookupStyle();
    }

    @Override
    protected void handle(Object aValue) {
      onSettingsChanged((S52StyledLayer) aValue);
    }
  }

  private static class DateFilterListener extends WeakPropertyListener {
    private final DateRangeFilter filter;

    DateFilterListener(S52StyledLayer aListener, final DateRangeFilter aFilter) {
      super(aListener);
      filter = aFilter;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // super.propertyChange runs first. Then, for the dateFilterValue property only, the new
      // value is cast to Date and becomes the filter date.
      super.propertyChange(evt);
      if ("dateFilterValue".equals(evt.getPropertyName())) {
        filter.setFilterDate((Date) evt.getNewValue());
      }
    }

    protected void onChange(S52StyledLayer aListener) {
    }

    @Override
    protected void handle(Object aValue) {
      onChange((S52StyledLayer) aValue);
    }
  }

}
