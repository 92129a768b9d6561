package com.luciad.view.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.samples.gxy.grid.XYGridStyleFactory;
import com.luciad.internal.view.map.grid.GridOverlayLabel;
import com.luciad.internal.view.map.xy.TLinXYGridLayerUtil;
import com.luciad.internal.view.map.xy.TLinXYGridModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdNotLabelDeconflictableLayer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

/**
 * Grid layer that paints an XY grid over the view. It holds no selectable or editable objects, so
 * the painter, editor, pen and selection members return null, zero, empty or do nothing. Painting,
 * label, icon, scale ranges and overlay labels go to the delegate.
 */
public class TLcdXYGridLayer implements ILcdGXYLayer, ILcdNotLabelDeconflictableLayer {

  private static final String DEFAULT_LABEL = "XY Grid";
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  private final TLinXYGridModel gridModel;
  /**
   * Replaced only through setXYGridStyle, which rejects null, so this field is never null.
   */
  private TLcdXYGridStyle style = new XYGridStyleFactory().createDefaultStyle();
  private boolean visible = true;
  private boolean labeled = true;

  /**
   * The painter reads the style field when it is created, so a new style takes effect only after
   * resetPainter is called.
   */
  private final AbstractGridLayer delegate = new AbstractGridLayer(this) {
    @Override
    protected GridLayerPainter createPainter() {
      // The painter keeps the style it receives here. setXYGridStyle must reset the painter so the
      // next paint uses the new style.
      return new GridPainter(style, gridModel);
    }
  };

  /**
   * Creates a new xy grid layer with the default grid style. The layer is labeled and has the
   * name {@code XY Grid}.
   */
  public TLcdXYGridLayer() {
    // Every constructor ends in setLabel, so the layer always starts with a label, here the
    // default name.
    this(DEFAULT_LABEL);
  }

  /**
   * Creates a new xy grid layer with the default grid style. The layer is labeled and has the
   * passed name.
   *
   * @param aLabel layer label.
   */
  public TLcdXYGridLayer(String aLabel) {
    // The delegate is set by a field initializer, which runs before this body, so setLabel can use
    // it here. The forwarding listener is added only afterwards, so this first label change fires
    // no event on this layer.
    setLabel(aLabel);
    // The grid model is built from the label passed in, not from a later setLabel value.
    gridModel = TLinXYGridLayerUtil.createModel(aLabel);
    installPropertyForwarding();
  }

  /**
   * Creates a new xy grid layer with the default grid style, whose grid model uses the passed
   * model reference. The layer is labeled and has the passed name.
   *
   * @param aLabel          layer label.
   * @param aModelReference model reference for the grid model.
   */
  public TLcdXYGridLayer(String aLabel, ILcdModelReference aModelReference) {
    // Same order as the one-argument constructor: label first, then the grid model, then event
    // forwarding.
    setLabel(aLabel);
    gridModel = TLinXYGridLayerUtil.createModel(aLabel, aModelReference);
    installPropertyForwarding();
  }

  /**
   * Passes every property change of the delegate, such as label and icon, on to this layer's
   * listeners, with the name and values unchanged. The event source becomes this layer.
   */
  private void installPropertyForwarding() {
    delegate.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        fPropertyChangeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }
    });
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // There are no model objects to paint one by one, so no per-object painter exists.
    return null;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return null;
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract,
                             ILcdGXYView aGXYView) {
    // The grid has no interactive objects, so no function is ever applied.
    return 0;
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    // The grid has no model objects, so the function is applied to none.
    return 0;
  }

  @Override
  public ILcdIcon getIcon() {
    return delegate.getIcon();
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    delegate.setIcon(aIcon);
  }

  @Override
  public ILcdGXYPen getGXYPen() {
    return null;
  }

  /**
   * Sets a new xy grid style on the layer.
   *
   * @param aStyle the grid style
   */
  public void setXYGridStyle(TLcdXYGridStyle aStyle) {
    // A null style is rejected here so the painter and getXYGridStyle never see null.
    if (aStyle == null) {
      throw new NullPointerException("XY grid style should not be null");
    }
    // Setting the same instance again does nothing: the painter is kept and no event fires.
    // Changes made inside that instance therefore trigger no repaint from here.
    if (aStyle != style) {
      TLcdXYGridStyle oldStyle = style;
      style = aStyle;
      // The painter is reset before the event fires, so listeners that repaint already get a
      // painter built with the new style.
      delegate.resetPainter();
      fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "XYGridStyle", oldStyle, aStyle));
    }
  }

  /**
   * Returns the current grid style that is used to line painting.
   *
   * @return the grid style
   */
  public TLcdXYGridStyle getXYGridStyle() {
    return style;
  }

  /**
   * Adds an overlay content representation of coordinates for this grid.
   *
   * @param aOverlayLabelBuilder The label builder
   * @param aLocation            The target location in the view
   */
  public void addOverlayLabel(TLcdXYGridOverlayLabelBuilder aOverlayLabelBuilder,
                              TLcdOverlayLayout.Location aLocation) {
    if (aOverlayLabelBuilder == null) {
      throw new NullPointerException("Overlay label builder should not be null");
    }

    // The caller's builder is copied into a fresh builder. Setting the reference from the grid
    // model therefore never changes the caller's object, and that object stays the key for
    // removeOverlayLabel.
    TLcdXYGridOverlayLabelBuilder builder = TLcdXYGridOverlayLabelBuilder.newBuilder().all(aOverlayLabelBuilder);
    // Must run before createOverlayLabel. Without it the copy has neither a world reference flag
    // nor a model reference, and createOverlayLabel throws IllegalStateException.
    builder.applyGridModel(gridModel);
    GridOverlayLabel overlayLabel = builder.createOverlayLabel();
    // The label is registered under the caller's builder, which removeOverlayLabel also passes
    // to the delegate.
    delegate.addOverlayLabel(aOverlayLabelBuilder, overlayLabel, aLocation);
  }

  /**
   * Removes the provided overlay content representation.
   *
   * @param aOverlayLabelBuilder The overlay content representation
   */
  public void removeOverlayLabel(TLcdXYGridOverlayLabelBuilder aOverlayLabelBuilder) {
    delegate.removeOverlayLabel(aOverlayLabelBuilder);
  }

  /**
   * Returns the scale range in which this grid should be painted.
   *
   * @return the scale range
   */
  @Override
  public ILcdInterval getScaleRange() {
    return delegate.getScaleRange();
  }

  /**
   * Returns the scale range in which this grid's labels should be painted.
   *
   * @return the label scale range
   */
  @Override
  public ILcdInterval getLabelScaleRange() {
    return delegate.getLabelScaleRange();
  }

  @Override
  public ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) {
    // With a synchronized grid the bounds follow the view's world reference. Otherwise they come
    // from the grid model's own reference.
    if(gridModel.isSynchronizeWithView()) {
      // Use the bounds of the world reference of the view
      ILcdXYWorldReference worldReference = aGXYView.getXYWorldReference();
      ILcd2DEditableBounds worldBounds = worldReference.get2DEditableBounds();
      return toViewBounds(worldBounds, aGXYView);
    } else {
      // Get the bounds from the model and transform them to the view space
      ILcdModelReference modelReference = gridModel.getModelReference();
      // The model bounds are read through get2DEditableBounds, which only ILcdXYWorldReference
      // offers. Any other model reference fails with IllegalArgumentException.
      if (!(modelReference instanceof ILcdXYWorldReference)) {
        throw new IllegalArgumentException("Model reference should implement " + ILcdXYWorldReference.class.getSimpleName());
      }
      ILcdXYWorldReference worldReference= (ILcdXYWorldReference) modelReference;
      ILcd2DEditableBounds modelBounds = worldReference.get2DEditableBounds();
      try {
        TLcdXYBounds worldBounds = new TLcdXYBounds();
        TLcdDefaultModelXYWorldTransformation m2w = new TLcdDefaultModelXYWorldTransformation(modelReference, aGXYView.getXYWorldReference());
        m2w.modelBounds2worldSFCT(modelBounds, worldBounds);
        return toViewBounds(worldBounds, aGXYView);
      } catch (TLcdNoBoundsException e) {
        // Fall back to the bounds of the view
      }
    }
    // Fallback: the whole view in pixels, for example 0, 0, 800, 600 for an 800 by 600 view.
    return new TLcdXYBounds(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
  }

  /**
   * Converts world bounds to view pixel bounds. A ClassCastException raised during the conversion
   * is taken to mean the view is not XY, and the whole view rectangle is returned instead.
   */
  private ILcdBounds toViewBounds(ILcdBounds aWorldBounds, ILcdGXYView aGXYView) {
    // Transform the world bounds to the view bounds
    // the assumption here is that the view is also an XY View
    try {
      TLcdXYBounds viewBounds = new TLcdXYBounds();
      ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();
      vwt.worldBounds2viewXYSFCT(aWorldBounds, viewBounds);
      return viewBounds;
    } catch (ClassCastException ex) {
      return new TLcdXYBounds(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
    }
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    // The reference is worked out on each paint from the view's current world reference, so a
    // synchronized grid follows changes of the view reference.
    ILcdModelReference modelReference = TLinXYGridLayerUtil.getModelReference(gridModel, aGXYView.getXYWorldReference());
    delegate.paint(aGraphics, aMode, aGXYView, modelReference);
  }

  @Override
  public void stopPainting() {
    delegate.stopPainting();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public ILcdModel getModel() {
    return gridModel;
  }

  @Override
  public void setVisible(boolean aVisible) {
    // Events fire only on a real change. Old and new values are always opposite Booleans.
    if (aVisible != isVisible()) {
      visible = aVisible;
      if (aVisible) {
        fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "visible", Boolean.FALSE,
                                                                          Boolean.TRUE));
      } else {
        fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "visible", Boolean.TRUE,
                                                                          Boolean.FALSE));
      }
    }
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public void setEditable(boolean aEditable) {
  }

  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public void setSelectable(boolean aSelectable) {
  }

  @Override
  public boolean isLabeledSupported() {
    return true;
  }

  @Override
  public boolean isLabeled() {
    return labeled;
  }

  @Override
  public void setLabeled(boolean aLabeled) {
    // Same rule as setVisible: an event fires only when the value actually changes.
    if (aLabeled != isLabeled()) {
      labeled = aLabeled;
      if (aLabeled) {
        fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "labeled", Boolean.FALSE,
                                                                          Boolean.TRUE));
      } else {
        fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "labeled", Boolean.TRUE,
                                                                          Boolean.FALSE));
      }
    }
  }

  @Override
  public String getLabel() {
    return delegate.getLabel();
  }

  @Override
  public void setLabel(String aLabel) {
    delegate.setLabel(aLabel);
  }

  @Override
  public int getSelectionCount() {
    return 0;
  }

  @Override
  public Enumeration selectedObjects() {
    return TLcdEmptyEnumeration.getInstance();
  }

  @Override
  public boolean isSelected(Object aObject) {
    return false;
  }

  @Override
  public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {
  }

  @Override
  public void fireCollectedSelectionChanges() {
  }

  @Override
  public void clearSelection(int aDispatchEventMode) {
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    // Same transformation class as getBounds uses to move model bounds into world space.
    return TLcdDefaultModelXYWorldTransformation.class;
  }

}
