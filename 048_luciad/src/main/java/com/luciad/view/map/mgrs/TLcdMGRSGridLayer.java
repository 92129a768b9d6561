package com.luciad.view.map.mgrs;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.samples.gxy.grid.mgrs.DefaultGridStyles;
import com.luciad.internal.view.map.grid.ALinGXYGridLayerSupport;
import com.luciad.internal.view.map.grid.ILinGXYGridPainter;
import com.luciad.internal.view.map.grid.TLinGXYGridLocationOverlayLabel;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLayerUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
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
 * Implementation of a layer that displays a Military Grid Reference System grid.
 * <p>
 * The layer only paints the grid and its overlay labels; it contains no objects that can be
 * selected or edited.
 * </p>
 */
public class TLcdMGRSGridLayer implements ILcdGXYLayer, ILcdNotLabelDeconflictableLayer {

  private static final String DEFAULT_LABEL = "MGRS Grid";
  private static final ILcdGeodeticDatum DEFAULT_DATUM = new TLcdGeodeticDatum();

  /* Property changes */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  private final ILcdGeodeticDatum geodeticDatum;
  /* The model for this layer. */
  private final ILcd2DBoundsIndexedModel model;

  /**
   * Starts from the default grid style; setMGRSGridStyle replaces it, and the grid painter then
   * reads the new value.
   */
  private TLcdMGRSGridStyle style = new DefaultGridStyles().createGridStyle(true);

  private boolean visible = true;
  private boolean labeled = true;

  /**
   * The grid painter is built lazily by createGridPainter. It reads geodeticDatum and style when
   * it is created, so invalidateGridPainter must be called after either one changes.
   */
  private final ALinGXYGridLayerSupport gridLayerSupport = new ALinGXYGridLayerSupport(this) {
    @Override
    protected ILinGXYGridPainter createGridPainter() {
      return new MGRSGridPainter(geodeticDatum, style);
    }
  };


  /**
   * Creates a new MGRS grid layer with the default label and geodetic datum.
   */
  public TLcdMGRSGridLayer() {
    this(DEFAULT_LABEL);
  }

  /**
   * Creates a new MGRS grid layer with the given label.
   *
   * @param aLabel a label for this MGRS grid layer. This can be anything, but usually it's a somewhat
   *               descriptive name of the layer, like "MGRS Grid".
   */
  public TLcdMGRSGridLayer(String aLabel) {
    this(aLabel, DEFAULT_DATUM);
  }

  /**
   * Creates a new MGRS grid layer with the given label and geodetic datum.
   *
   * @param aLabel        a label for this MGRS grid layer. This can be anything, but usually it's a somewhat
   *                      descriptive name of the layer, like "MGRS Grid".
   * @param aGeodeticDatum a geodetic datum to use for this MGRS grid layer.
   */
  public TLcdMGRSGridLayer(String aLabel, ILcdGeodeticDatum aGeodeticDatum) {
    // setLabel delegates to gridLayerSupport, which is assigned in its field initializer before
    // the constructor body runs.
    setLabel(aLabel);
    geodeticDatum = aGeodeticDatum;
    // The model is derived from the datum's ellipsoid, so the layer's grid and model reference
    // always share one datum. A null datum fails here with a NullPointerException.
    model = TLinMGRSGridLayerUtil.createModel(aGeodeticDatum.getEllipsoid());
    // Events from gridLayerSupport, such as label and icon changes, are re-fired with this layer's
    // own PropertyChangeSupport so that listeners registered on the layer receive them.
    forwardPropertyChanges();
  }

  private void forwardPropertyChanges() {
    gridLayerSupport.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // PropertyChangeSupport drops events whose old and new values are equal and non-null, so a
        // change that does nothing never reaches layer listeners.
        propertyChangeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }
    });
  }

  /**
   * The MGRS Grid layer is just painting, and doesn't provide an ILcdGXYPainter instance.
   *
   * @param aObject will be ignored
   *
   * @return null
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return null;
  }

  /**
   * The MGRS Grid layer is just painting, and doesn't provide an ILcdGXYLabelPainter instance.
   *
   * @param aObject will be ignored
   *
   * @return null
   */
  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return null;
  }

  /**
   * The MGRS Grid layer is just painting, and doesn't provide an ILcdGXYEditor instance.
   *
   * @param aObject will be ignored
   *
   * @return null
   */
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return null;
  }

  /**
   * The MGRS Grid layer contains no objects, so the function is never applied.
   *
   * @param aFunction       will be ignored
   * @param aRectangle      will be ignored
   * @param aContinue       will be ignored
   * @param aGXYView        will be ignored
   * @return always 0
   */
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aRectangle,
                             boolean aContinue, ILcdGXYView aGXYView) {
    return 0;
  }


  @Override
  public ILcdIcon getIcon() {
    return gridLayerSupport.getIcon();
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    gridLayerSupport.setIcon(aIcon);
  }

  /**
   * The MGRS Grid layer is just painting, and doesn't provide an ILcdGXYPen instance.
   *
   * @return always null
   */
  public ILcdGXYPen getGXYPen() {
    return null;
  }

  /**
   * Replaces the grid style and rebuilds the painter. Passing the same instance again does nothing
   * and fires no event, so changes made inside the current style object are not picked up here.
   */
  public void setMGRSGridStyle(TLcdMGRSGridStyle aStyle) {
    if (aStyle == null) {
      throw new NullPointerException("MGRS grid style should not be null");
    }
    if (aStyle != style) {
      TLcdMGRSGridStyle oldStyle = style;
      style = aStyle;
      // The painter must be invalidated before the event fires, so that a listener that repaints
      // straight away already sees the new style.
      gridLayerSupport.invalidateGridPainter();
      propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "MGRSGridStyle", oldStyle, aStyle));
    }
  }

  public TLcdMGRSGridStyle getMGRSGridStyle() {
    return style;
  }

  /**
   * Adds the overlay label created by the given {@link TLcdMGRSGridOverlayLabelBuilder} to the layer.
   *
   * @param aOverlayLabelBuilder the {@link TLcdMGRSGridOverlayLabelBuilder}, must not be null.
   * @param aLocation            the {@link com.luciad.gui.swing.TLcdOverlayLayout.Location location} of the overlay.
   */
  public void addOverlayLabel(TLcdMGRSGridOverlayLabelBuilder aOverlayLabelBuilder, TLcdOverlayLayout.Location aLocation) {
    if (aOverlayLabelBuilder == null) {
      throw new NullPointerException("Overlay label builder should not be null");
    }
    TLinGXYGridLocationOverlayLabel overlayLabel = aOverlayLabelBuilder.createOverlayLabel();
    gridLayerSupport.addOverlayLabel(aOverlayLabelBuilder, overlayLabel, aLocation);
  }

  /**
   * Removes the overlay label that was added with the given builder from the layer.
   *
   * @param aOverlayLabelBuilder the {@link TLcdMGRSGridOverlayLabelBuilder} of the overlay label to remove.
   */
  public void removeOverlayLabel(TLcdMGRSGridOverlayLabelBuilder aOverlayLabelBuilder) {
    gridLayerSupport.removeOverlayLabel(aOverlayLabelBuilder);
  }

  public ILcdInterval getScaleRange() {
    return gridLayerSupport.getScaleRange();
  }

  public ILcdInterval getLabelScaleRange() {
    return gridLayerSupport.getLabelScaleRange();
  }

  /**
   * When the view's world reference is a grid reference, this returns the projection's valid area
   * on the datum's ellipsoid in view coordinates. For any other world reference it falls back to
   * the whole view.
   */
  @Override
  public ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) {
    try {
      ILcdGridReference world_ref_projection = (ILcdGridReference) aGXYView.getXYWorldReference();
      ILcdProjection projection = world_ref_projection.getProjection();
      TLcdXYBounds world_bounds = new TLcdXYBounds();
      // SFCT fills world_bounds in place with the editable area of the projection.
      projection.world2DEditableBoundsOnEllipsoidSFCT(geodeticDatum.getEllipsoid(), world_bounds);

      TLcdXYBounds bounds = new TLcdXYBounds();
      ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();
      vwt.worldBounds2viewXYSFCT(world_bounds, bounds);
      return bounds;
    } catch (ClassCastException ex) {
      // The fallback covers the full view, for example 0,0 to 800,600 for an 800x600 view.
      return new TLcdXYBounds(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
    }
  }

  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    // The model reference passed here is geodetic on this layer's datum and is used to compute the
    // grid lines.
    gridLayerSupport.paint(aGraphics, aMode, aGXYView, model.getModelReference());
  }

  public void stopPainting() {
    gridLayerSupport.stopPainting();
  }


  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public ILcdModel getModel() {
    return model;
  }

  @Override
  public void setVisible(boolean aVisible) {
    // An event fires only on a real change. Old and new values are always the inverse of each
    // other.
    if (aVisible != isVisible()) {
      visible = aVisible;
      if (aVisible) {
        propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "visible", Boolean.FALSE, Boolean.TRUE));
      } else {
        propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "visible", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isEditableSupported() {
    return false;
  }

  public boolean isEditable() {
    return false;
  }

  public void setEditable(boolean aEditable) {
    // not supported
  }

  public boolean isSelectableSupported() {
    return false;
  }

  public boolean isSelectable() {
    return false;
  }

  public void setSelectable(boolean aSelectable) {
    // not supported
  }

  public boolean isLabeledSupported() {
    return true;
  }

  public boolean isLabeled() {
    return labeled;
  }

  public void setLabeled(boolean aLabeled) {
    // An event fires only on a real change, in the same way as setVisible.
    if (aLabeled != isLabeled()) {
      labeled = aLabeled;
      if (aLabeled) {
        propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "labeled", Boolean.FALSE, Boolean.TRUE));
      } else {
        propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "labeled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public String getLabel() {
    return gridLayerSupport.getLabel();
  }

  public void setLabel(String aLabel) {
    gridLayerSupport.setLabel(aLabel);
  }

  /**
   * This method returns zero as this class will always contain zero objects and therefore, zero
   * selected objects.
   *
   * @return zero
   */
  public int getSelectionCount() {
    return 0;
  }

  /**
   * The MGRS Grid layer is just painting, and doesn't contain any objects.
   *
   * @return empty enumeration
   */
  public Enumeration selectedObjects() {
    return TLcdEmptyEnumeration.getInstance();
  }

  /**
   * This method is always returning false, since there are no objects in this layer, nothing will
   * be selected. The layer does not support selection.
   *
   * @param aObject will be ignored
   *
   * @return always false
   */
  public boolean isSelected(Object aObject) {
    return false;
  }

  /**
   * The MGRS Grid layer is just painting, and doesn't contain any data objects that can be selected.
   */
  public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {
    //do nothing
  }

  /**
   * The MGRS Grid layer is just painting, and doesn't contain any data objects that can be selected.
   */
  public void fireCollectedSelectionChanges() {
    //do nothing
  }

  /**
   * The MGRS Grid layer is just painting, and doesn't contain any data objects that can be selected.
   */
  public void clearSelection(int aDispatchEventMode) {
    //do nothing
  }

  /**
   * The MGRS Grid layer is just painting, and doesn't contain any data objects that can be selected.
   */
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
    //do nothing
  }

  /**
   * The MGRS Grid layer is just painting, and doesn't contain any data objects that can be selected.
   */
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
    //do nothing
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    // Grid labels and painting expect geodetic model coordinates mapped straight to world
    // coordinates by this default transformation.
    return TLcdDefaultModelXYWorldTransformation.class;
  }
}
