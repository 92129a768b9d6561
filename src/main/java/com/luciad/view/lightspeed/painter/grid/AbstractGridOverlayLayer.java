/*
 * For each view it is registered with, this layer builds one Swing component per overlay builder
 * and adds it to that view's overlay component, placed with the constraint at the same index.
 * Those components are shown only while the layer, its label representation and its regular labels
 * are all visible. Registering a view also registers it with the grid styler used for the regular
 * body, listens to the view so that world-reference changes are fired again as this layer's own
 * property, and fires an initial such event. Painting a regular body triggers the styler's update,
 * and unregistering undoes each registration step.
 */
package com.luciad.view.lightspeed.painter.grid;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lightspeed.view.draping.DrapingViewWrapper;
import com.luciad.model.ILcdModel;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.JComponent;

/**
 * Layer that adds overlay components to every AWT view it is registered with.
 */
public abstract class AbstractGridOverlayLayer<T> extends TLspLayer {

  /**
   * Property name under which the layer fires a view's XYZ world reference, both on registration
   * (old value null) and whenever a registered view reports a change of its world reference.
   */
  public static final String PROPERTY_VIEW_XYZ_WORLD_REFERENCE = "ViewXYZWorldReference";

  /**
   * Builders and constraints are paired by index: builder i is added with constraint i, so the
   * constraint list needs at least as many entries as there are builders, or addOverlayComponents
   * throws an IndexOutOfBoundsException.
   */
  private final List<T> overlayBuilders;
  private final List<Object> overlayLabelConstraints;
  /**
   * Keyed weakly by view; entries exist only for AWT views that received at least one overlay
   * component.
   */
  private final WeakHashMap<ILspView, List<JComponent>> componentsByView = new WeakHashMap<ILspView, List<JComponent>>();
  private final WeakViewPropertyListener viewListener;

  public AbstractGridOverlayLayer(ILcdModel aModel, String aLabel, List<T> aOverlayLayerBuilder, List<Object> aOverlayLabelConstraints) {
    super(aModel, aLabel);

    viewListener = new WeakViewPropertyListener(this);


    // Both lists are copied, so later changes to the caller's lists do not change which components
    // are built.
    overlayBuilders = new ArrayList<T>(aOverlayLayerBuilder);
    overlayLabelConstraints = new ArrayList<Object>(aOverlayLabelConstraints);

    // Keep the visibility of the grid overlay components in sync with the layer's visibility.
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("visible".equals(evt.getPropertyName())) {
          // Turning the layer on still leaves the components hidden when labels are switched off,
          // because isLabelVisible also checks the label representation and state.
          boolean visible = isLabelVisible();
          setComponentsVisible(getCurrentViews(), visible);
        }
      }
    });

    // Keep the visibility of the grid overlay components in sync with the label visibility.
    addLayerStateListener(new ILspLayerStateListener() {
      @Override
      public void layerStateEvent(TLspLayerStateEvent aEvent) {
        if (aEvent.getType() == TLspLayerStateEvent.Type.VISIBILITY_CHANGED &&
            aEvent.getPaintRepresentation() == TLspPaintRepresentation.LABEL) {
          boolean visible = isLabelVisible();
          setComponentsVisible(getCurrentViews(), visible);
        }
      }

      @Override
      public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
      }
    });
  }

  private boolean isLabelVisible() {
    // True only when the whole layer, its LABEL paint representation and its REGULAR_LABEL state
    // are all visible.
    return isVisible() && isVisible(TLspPaintRepresentation.LABEL) && isVisible(TLspPaintRepresentationState.REGULAR_LABEL);
  }

  private void setComponentsVisible(Collection<ILspView> aViews, boolean aVisible) {
    for (ILspView view : aViews) {
      List<JComponent> components = componentsByView.get(view);
      if (components != null) {
        for (JComponent component : components) {
          component.setVisible(aVisible);
        }
      }
    }
  }

  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable,
                                 TLspPaintPhase aMode,
                                 TLspPaintRepresentationState aPaintRepresentationState,
                                 ILspView aView) {
    // The styler update runs only for a visible layer, for views that are not draping wrappers,
    // and for the regular body pass; transparent paint phases skip it. Painting itself is always
    // delegated to the superclass.
    if (isVisible() && !(aView instanceof DrapingViewWrapper) && aPaintRepresentationState == TLspPaintRepresentationState.REGULAR_BODY) {
      if (aMode.getPaintOpacity() != TLspPaintPhase.PaintOpacity.TRANSPARENT) {
        GridStyler styler = getGridStyler();
        styler.update(new TLspContext(this, aView));
      }
    }
    return super.paint(aGLDrawable, aMode, aPaintRepresentationState, aView);
  }

  private GridStyler getGridStyler() {
    // Assumes the styler for REGULAR_BODY is a GridStyler; any other styler makes paint,
    // registerView and unregisterView throw a ClassCastException.
    return (GridStyler) getStyler(TLspPaintRepresentationState.REGULAR_BODY);
  }

  @Override
  public void registerView(ILspView aView) {
    super.registerView(aView);
    getGridStyler().registerView(aView);
    aView.addPropertyChangeListener(viewListener);
    // Send initial event
    firePropertyChange(new PropertyChangeEvent(this, PROPERTY_VIEW_XYZ_WORLD_REFERENCE, null, aView.getXYZWorldReference()));
    addOverlayComponents(aView);
  }

  private void addOverlayComponents(ILspView aView) {
    if (!(aView instanceof ILspAWTView)) {
      return;
    }

    ILspAWTView view = (ILspAWTView) aView;

    // With no builders, no map entry is created, so removeOverlayComponents later returns
    // immediately for this view.
    if (overlayBuilders.isEmpty()) {
      return;
    }

    // If the same view is registered twice, the existing list is reused and a second set of
    // components is appended to it.
    List<JComponent> components = componentsByView.get(aView);
    if (components == null) {
      components = new ArrayList<JComponent>();
      componentsByView.put(aView, components);
    }

    for (int i = 0; i < overlayBuilders.size(); i++) {
      T builder = overlayBuilders.get(i);
      JComponent component = createOverlayComponent(builder, view);
      components.add(component);

      // The initial visibility must be set here, because the listeners only resynchronise
      // components when a visibility event fires.
      component.setVisible(isLabelVisible());

      Object constraint = overlayLabelConstraints.get(i);
      TLcdAWTUtil.addComponent(view.getOverlayComponent(), component, constraint);
    }
  }

  protected abstract JComponent createOverlayComponent(T aBuilder, ILspAWTView aView);

  @Override
  public void unregisterView(ILspView aView) {
    super.unregisterView(aView);
    getGridStyler().unregisterView(aView);
    aView.removePropertyChangeListener(viewListener);
    removeOverlayComponents(aView);
  }

  private void removeOverlayComponents(ILspView aView) {
    List<JComponent> components = componentsByView.get(aView);
    if (components == null) {
      return;
    }

    // Map entries are created only for views that passed the ILspAWTView check in
    // addOverlayComponents, so this cast holds for any view found in the map.
    ILspAWTView view = (ILspAWTView) aView;

    for (JComponent component : components) {
      TLcdAWTUtil.removeComponent(view.getOverlayComponent(), component);
    }

    componentsByView.remove(aView);
  }

  private static class WeakViewPropertyListener extends ALcdWeakPropertyChangeListener<AbstractGridOverlayLayer> {

    public WeakViewPropertyListener(AbstractGridOverlayLayer aLayer) {
      super(aLayer);
    }

    protected void onViewPropertyChange(AbstractGridOverlayLayer aLayer, PropertyChangeEvent aPropertyChangeEvent) {
      if ("XYZWorldReference".equals(aPropertyChangeEvent.getPropertyName())) {
        // The event is fired again with this layer as its source and under
        // PROPERTY_VIEW_XYZ_WORLD_REFERENCE, keeping the old and new values of the view's event.
        aLayer.firePropertyChange(new PropertyChangeEvent(aLayer, PROPERTY_VIEW_XYZ_WORLD_REFERENCE, aPropertyChangeEvent.getOldValue(), aPropertyChangeEvent.getNewValue()));
      }
    }

    @Override
    protected void propertyChangeImpl(AbstractGridOverlayLayer aLayer, PropertyChangeEvent aPropertyChangeEvent) {
      onViewPropertyChange(aLayer, aPropertyChangeEvent);
    }
  }

}
