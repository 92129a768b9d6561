package com.luciad.format.s52.gxy;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.internal.format.s52.TLinS52PriorityProvider;
import com.luciad.internal.format.s57.DateRangeFilter;
import com.luciad.internal.format.s57.TLinS57OrderedModelUtil;
import com.luciad.internal.view.gxy.TLinGXYLayerUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYClippingPainterWrapper;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * <p>
 * GXY layer that should be used to display an {@link com.luciad.format.s57.ILcdS57Object S57 model}. This layer is responsible for painting a S57 model in conformance with the S-52 standard.
 * It comes equipped with a {@link com.luciad.format.s52.TLcdS52DisplaySettings specific set of display settings} that can adjust how the model data should be displayed.
 * </p>
 * <p>
 * In order to work, the layer needs an instance of {@link com.luciad.format.s52.gxy.TLcdS52GXYPainterProvider} as painter provider, possibly wrapped in a
 * {@link com.luciad.view.gxy.painter.TLcdGXYClippingPainterWrapper}.
 * </p>
 */
public class TLcdS52GXYLayer extends TLcdGXYLayer {

  /**
   * The model as given. Painting goes through orderedModel instead, but getModel() still returns
   * the model passed to the super constructor.
   */
  private final ILcdModel sourceModel;
  private final ILcdModel orderedModel;
  private TLcdS52DisplaySettings displaySettings;
  private TLinS52PriorityProvider priorityProvider;

  private DateRangeFilter dateFilter;

  /**
   * Creates a new GXY layer around the given S57 model. A new {@link com.luciad.format.s52.TLcdS52DisplaySettings} object will be created for this
   * layer.
   *
   * @param aS57Model The S57 model to display.
   */
  public TLcdS52GXYLayer(ILcdModel aS57Model) {
    this(aS57Model,
         new TLcdS52DisplaySettings());
  }

  /**
   * Creates a new GXY layer around the given S57 model and using a given S52DisplaySettings object.
   *
   * @param aModel           The S57 model to display.
   * @param aDisplaySettings The object holding the display settings for this layer.
   */
  public TLcdS52GXYLayer(ILcdModel aModel, TLcdS52DisplaySettings aDisplaySettings) {
    // The model and its model descriptor must not be null, because the display name is read here.
    super(aModel, aModel.getModelDescriptor().getDisplayName());
    displaySettings = aDisplaySettings;
    sourceModel = aModel;
    // The ordered model is built once, from the settings object passed at construction.
    orderedModel = TLinS57OrderedModelUtil.convertToOrderedModel(aModel, aDisplaySettings);
    priorityProvider = new TLinS52PriorityProvider(orderedModel);

    // Invalidate the layer when the S52 display settings change.
    displaySettings.addPropertyChangeListener(new LayerInvalidator(this));
    // Synchronize the date filter value with the display settings.
    dateFilter = new DateRangeFilter();
    // The override below always installs dateFilter on the super class. Passing dateFilter itself
    // leaves the delegate unchanged.
    setFilter(dateFilter);
    displaySettings.addPropertyChangeListener(new DateFilterListener(this, dateFilter));
  }

  @Override
  public void setFilter(ILcdFilter aFilter) {
    // Any other filter becomes the delegate of the date filter, so the super class always filters
    // through dateFilter. Passing the current delegate again is a no-op.
    if (aFilter != dateFilter && aFilter != dateFilter.getDelegateFilter()) {
      dateFilter.setDelegateFilter(aFilter);
    }
    super.setFilter(dateFilter);
  }

  /**
   * Returns the wrapping date filter, not the filter given to setFilter.
   */
  public ILcdFilter getFilter() {
    return dateFilter;
  }

  /**
   * Returns the <code>S52DisplaySettings</code> instance for this S52 layer. Changing properties on this instance will cause the painting of this layer
   * to change.
   * <p/>
   * The invalidation state of this layer will automatically be kept in sync with this settings object.
   *
   * @return the <code>S52DisplaySettings</code> instance for this S52 layer.
   */
  public TLcdS52DisplaySettings getDisplaySettings() {
    return displaySettings;
  }

  /**
   * Sets the painter provider of this layer. The painter provider specifies how to render objects on the layer.
   * <p/>
   * The painter provider must be an instance of {@link com.luciad.format.s52.gxy.TLcdS52GXYPainterProvider} or of
   * {@link com.luciad.view.gxy.painter.TLcdGXYClippingPainterWrapper}. An <code>IllegalArgumentException</code> will be thrown otherwise.
   *
   * @param aGXYPainterProvider The new painter provider.
   *
   * @see com.luciad.view.gxy.painter.TLcdGXYClippingPainterWrapper
   */
  @Override
  public void setGXYPainterProvider(ILcdGXYPainterProvider aGXYPainterProvider) {
    // Only the outer type is checked here. The delegate inside a clipping wrapper is checked when
    // toS52PainterProvider runs during paint.
    if (!(aGXYPainterProvider instanceof TLcdS52GXYPainterProvider) &&
        !(aGXYPainterProvider instanceof TLcdGXYClippingPainterWrapper)) {
      throw new IllegalArgumentException("The painter provider for this layer should be an instance of TLcdS52GXYPainterProvider.");
    }
    super.setGXYPainterProvider(aGXYPainterProvider);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    // Allow objects outside the view bounds to be interacted with if the display settings ask for it.
    setInteractMargin(displaySettings.isDisplayObjectsOutsideView() ? 68 : 0);
    // Determine the edge priority objects for this paint mode.
    if ((aMode & 4) != 0) {
      // The edge priority list is installed before the super paint so the painters can use it. It
      // is cleared again at the end of paint.
      getS52PainterProvider().setEdgePriorityObjects(priorityProvider.getEdgePriorityList(aGXYView, getS52PainterProvider(), displaySettings));
    }
    super.paint(aGraphics, aMode, aGXYView);
    // Paint the text
    if (displaySettings.isDisplayText()) {
      TLcdGXYContext context = new TLcdGXYContext();
      context.resetFor(this, aGXYView);
      // Labels are painted after the layer body, so text ends up on top of the symbols. One
      // context is shared by all labels.
      LabelPainterFunction labelPainterFunction = new LabelPainterFunction(aGraphics, 17, context);

      Rectangle viewBounds = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());

      TLinGXYLayerUtil.applyOnInteractFromOverlaps(
          labelPainterFunction,
          viewBounds,
          context,
          true,
          (ILcd2DBoundsIndexedModel) getModel(),
          1.0,
          getMinimumObjectSizeForPainting()
             );
    }
    // Clearing the list keeps the painter provider from holding on to objects between paints.
    getS52PainterProvider().setEdgePriorityObjects(null);
  }

  @Override
  protected void paintFromOverlaps(Graphics aGraphics,
                                   int aMode,
                                   ILcd2DBoundsIndexedModel a2DBoundsIndexedModel,
                                   ILcdGXYContext aGXYContext) {
    // Paints the ordered model instead of the one passed in. orderedModel must therefore be
    // bounds-indexed.
    super.paintFromOverlaps(aGraphics,
                            aMode,
                            (ILcd2DBoundsIndexedModel) orderedModel,
                            aGXYContext);
  }

  /**
   * Return the current S52 painter provider for the layer, unwrapping clipping painter wrappers.
   *
   * @return the current S52 painter provider for this layer
   */
  private TLcdS52GXYPainterProvider getS52PainterProvider() {
    return toS52PainterProvider(getGXYPainterProvider());
  }

  private TLcdS52GXYPainterProvider toS52PainterProvider(ILcdGXYPainterProvider aPainterProvider) {
    if (aPainterProvider instanceof TLcdS52GXYPainterProvider) {
      return (TLcdS52GXYPainterProvider) aPainterProvider;
    } else if (aPainterProvider instanceof TLcdGXYClippingPainterWrapper) {
      // The recursion unwraps nested clipping wrappers to any depth. It fails if no S52 painter
      // provider is found at the bottom.
      return toS52PainterProvider(((TLcdGXYClippingPainterWrapper) aPainterProvider).getDelegatePainterProvider());
    } else {
      throw new IllegalStateException("Invalid painter provider on layer (" + aPainterProvider + ").");
    }
  }

  /**
   * Listener that invalidates the layer when the display settings change. The layer is only held through a weak
   * reference, so the listener does not keep it from being garbage collected.
   */
  private static class LayerInvalidator implements PropertyChangeListener {
    private final WeakReference<TLcdS52GXYLayer> layerRef;

    private LayerInvalidator(TLcdS52GXYLayer aLayer) {
      layerRef = new WeakReference<TLcdS52GXYLayer>(aLayer);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      TLcdS52GXYLayer layer = layerRef.get();
      if (layer != null) {
        layer.invalidate();
      } else {
        // The layer was garbage collected, so just unregister this listener.
        ((TLcdS52DisplaySettings) evt.getSource()).removePropertyChangeListener(this);
      }
    }
  }

  /**
   * Forwards only the "dateFilterValue" property to the filter. The layer is held weakly, and the
   * listener unregisters itself on the first event after the layer is gone.
   */
  static class DateFilterListener implements PropertyChangeListener {
    private final WeakReference<TLcdGXYLayer> layerRef;
    private final DateRangeFilter filter;

    DateFilterListener(TLcdGXYLayer aLayer, DateRangeFilter aFilter) {
      layerRef = new WeakReference<TLcdGXYLayer>(aLayer);
      filter = aFilter;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      TLcdGXYLayer layer = layerRef.get();
      if (layer != null) {
        if ("dateFilterValue".equals(evt.getPropertyName())) {
          filter.setFilterDate((Date) evt.getNewValue());
        }
      } else {
        // The layer was garbage collected, so just unregister this listener.
        ((TLcdS52DisplaySettings) evt.getSource()).removePropertyChangeListener(this);
      }
    }
  }

  /**
   * Function to be called when painting the labels.
   */
  private class LabelPainterFunction implements ILcdFunction {
    private Graphics graphics;
    private int mode;
    private ILcdGXYContext context;

    private LabelPainterFunction(final Graphics aGraphics,
                                 int aMode,
                                 ILcdGXYContext aGXYContext) {
      graphics = aGraphics;
      mode = aMode;
      context = aGXYContext;
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      // A null label painter means the object gets no label.
      ILcdGXYLabelPainter labelPainter = getS52PainterProvider().getGXYLabelPainter(aObject);
      if (labelPainter != null) {
        labelPainter.setObject(aObject);
        labelPainter.paintLabel(graphics, mode, context);
      }
      // Returning true keeps the label traversal going over all objects.
      return true;
    }
  }
}
