/*
 * Wraps a StyledPaintStrategy, passing painting, querying and painter management straight through
 * while intercepting stylers. Each styler set for a paint state is stored as given and installed
 * on the delegate wrapped in a LayerStyleBridge. When styling, the bridges read this decorator's
 * elevation mode, density scale factor and index color model style. The setters fire property
 * changes that the bridges turn into style change events. Property changes from the delegate are
 * re-fired from this object too.
 */
package com.luciad.view.lightspeed.painter.decorator;

import com.luciad.util.Disposable;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.PaintStrategy;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.IndexColorModelStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decorator that adds styling capabilities based on {@link ILspStyler}.
 * <p>
 * This class also allows the setting of the density scale factor and the elevation mode applied to the styles of the
 * {@link ILspStyler} set to the layer.
 */
@Deprecated
public class StyledLayerDecorator implements PaintStrategy {

  /**
   * The source of every property event from this decorator, including those relayed from the
   * delegate; the bridges listen here.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  private final com.luciad.internal.view.atmosphere.painter.style.StyledPaintStrategy delegate;
  /**
   * Keeps the stylers callers set, unwrapped, so getStyle returns what was set rather than the
   * bridge the delegate holds.
   */
  private final Map<com.luciad.view.lightspeed.layer.TLspPaintState, ILspStyler> styleByLayer = new HashMap<>();
  private ElevationMode elevationMode;
  private IndexColorModelStyle indexColorModelStyle;
  private float densityScaleFactor;

  public StyledLayerDecorator(IndexColorModelStyle pInitialStyle, ElevationMode pElevationMode) {
    delegate = new com.luciad.internal.view.atmosphere.painter.style.StyledPaintStrategy();
    elevationMode = ElevationMode.ON_TERRAIN;
    densityScaleFactor = 1;
    indexColorModelStyle = IndexColorModelStyle.builder().build();


    // The parameters replace the defaults assigned above and are stored as given; the null checks
    // in the setters do not run here.
    indexColorModelStyle = pInitialStyle;
    elevationMode = pElevationMode;
    // Delegate events are re-fired with this decorator as their source, so listeners registered
    // here see them too.
    delegate.addPropertyChangeListener(event ->
                                           propertyChangeSupport.firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue()));
  }

  public StyledLayerDecorator(ElevationMode pElevationMode) {
    this(IndexColorModelStyle.builder().build(), pElevationMode);
  }

  @Override
  public void setPainter(com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer paintLayer, TLspPaintRepresentation paintRepresentation) {
    delegate.setPainter(paintLayer, paintRepresentation);
  }

  @Override
  public void removePainter(com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer paintLayer, TLspPaintRepresentation paintRepresentation) {
    delegate.removePainter(paintLayer, paintRepresentation);
  }

  @Override
  public TLspPaintProgress render(ILcdGLDrawable paintContext, List<PaintGroup> paintGroups, TLspPaintPass representationKey,
                              com.luciad.view.lightspeed.TLspContext viewRef) {
    return delegate.render(paintContext, paintGroups, representationKey, viewRef);
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return delegate.getRequiredOpenGLProfile();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
  }

  @Override
  public ILspStyler getStyle(com.luciad.view.lightspeed.layer.TLspPaintState labelStyle) {
    // Example: after setStyle(REGULAR, s) this returns s. For a state that was never set, it falls
    // back to the delegate's styler.
    return styleByLayer.getOrDefault(labelStyle, delegate.getStyle(labelStyle));
  }

  @Override
  public void setStyle(com.luciad.view.lightspeed.layer.TLspPaintState labelStyle, ILspStyler paintRequest) {
    // The delegate's current styler for this state is the bridge from an earlier setStyle.
    // Disposing it detaches it from this decorator before the new bridge is created. A styler the
    // delegate held before any setStyle is also disposed if it is Disposable.
    ILspStyler oldStyle = delegate.getStyle(labelStyle);
    if (oldStyle instanceof Disposable) {
      ((Disposable) oldStyle).dispose();
    }

    styleByLayer.put(labelStyle, paintRequest);
    // The delegate receives only bridges from here, so the decorator's settings reach every style
    // it emits.
    delegate.setStyle(labelStyle, new LayerStyleBridge(paintRequest, this));
  }

  /**
   * Enable or disable rendering optimization.
   */
  public void setOptimizing(boolean pOptimizing) {
    delegate.setOptimizing(pOptimizing);
  }

  public boolean isOptimizing() {
    return delegate.isOptimizing();
  }

  @Override
  public <T> boolean query(List<PaintGroup> paintGroups, QueryBase<T> queryBase, TLspPaintRepresentationState paintRepresentationState,
                           com.luciad.view.lightspeed.TLspContext viewRef) {
    return delegate.query(paintGroups, queryBase, paintRepresentationState, viewRef);
  }

  /**
   * Specifies the index color model style that should be applied to the painted objects.
   *
   * @param pIndexColorModelStyle an {@link IndexColorModelStyle} with a color model, should not be {@code null}
   */
  @Deprecated
  public void setIndexColorModelStyle(IndexColorModelStyle pIndexColorModelStyle) {
    // A null style, or one without a color model, is rejected. Passing the same instance returns
    // without an event; any other instance fires indexColorModelStyle.
    if (pIndexColorModelStyle == null || pIndexColorModelStyle.getColorModel() == null) {
      throw new IllegalArgumentException("Invalid TLspIndexColorModelStyle");
    }

    if (pIndexColorModelStyle == indexColorModelStyle) {
      return;
    }

    IndexColorModelStyle oldStyle = indexColorModelStyle;
    this.indexColorModelStyle = pIndexColorModelStyle;
    propertyChangeSupport.firePropertyChange("indexColorModelStyle", oldStyle, pIndexColorModelStyle);
  }

  public IndexColorModelStyle getIndexColorModelStyle() {
    return indexColorModelStyle;
  }

  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  /**
   * Sets the way how elevation is applied to the layer's objects.
   *
   * @param pElevationMode the new elevation mode, should not be null
   */
  @Deprecated
  public void setElevationMode(ElevationMode pElevationMode) {
    // Null is rejected and an unchanged mode fires nothing. A new mode fires elevationMode, which
    // the bridges relay as a style change.
    if (pElevationMode == null) {
      throw new IllegalArgumentException("Invalid ElevationMode");
    }
    if (pElevationMode == this.elevationMode) {
      return;
    }
    ElevationMode oldMode = this.elevationMode;
    this.elevationMode = pElevationMode;
    propertyChangeSupport.firePropertyChange("elevationMode", oldMode, pElevationMode);
  }

  @Override
  public void paintObjects(List<PaintGroupsChangedEvent> paintGroupsChangedEvents, Object o,
                           PaintGroupCallback paintGroupCallback) {
    delegate.paintObjects(paintGroupsChangedEvents, o, paintGroupCallback);
  }

  @Override
  public void unregisterObject(Object o) {
    delegate.unregisterObject(o);
  }

  /**
   * Sets the scale factor for the all density related style properties.
   *
   * @param pNewScaleFactor the new scale factor for the density related style properties.
   */
  @Deprecated
  public void setDensityScaleFactor(float pNewScaleFactor) {
    // There is no explicit equality check here; PropertyChangeSupport fires nothing when the boxed
    // old and new values are equal. Example: setting 1 when the factor is already 1 is silent,
    // while going from 1 to 2 fires densityScaleFactor, and styles emitted afterwards use 2.
    float oldValue = this.densityScaleFactor;
    this.densityScaleFactor = pNewScaleFactor;
    propertyChangeSupport.firePropertyChange("densityScaleFactor",
                                             oldValue,
                                             densityScaleFactor);
  }

  /**
   * Gets the density scale factor.
   *
   * @return the scale factor.
   */
  public float getDensityScaleFactor() {
    return densityScaleFactor;
  }

}
