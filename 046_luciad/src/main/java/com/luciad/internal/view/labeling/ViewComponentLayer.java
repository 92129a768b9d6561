package com.luciad.internal.view.labeling;

import com.luciad.gui.ComponentPlacement;
import com.luciad.internal.view.immutable.ViewStateAccessor;
import com.luciad.internal.view.style.NestedStyler;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ComponentView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.JComponent;

/**
 * Layer that shows view components in the views it is registered with.
 * To create a component, implement <tt>createComponent</tt>.
 */
public abstract class ViewComponentLayer<T> extends ManagedPaintLayer {
  /**
   * Fired on each registerView with a null old value and the view's world reference as the new
   * value.
   */
  public static final String ViewXYZWorldReference = "ViewXYZWorldReference";

  /**
   * This list runs parallel to items: constraint i places item i. It needs an entry for every
   * item, or addComponents fails on the index.
   */
  private final List<Object> itemProperties;
  private final List<T> items;
  /**
   * Weak keys do not keep a view alive. A view's entry is removed by removeComponents.
   */
  private final WeakHashMap<ILspView, List<JComponent>> componentsByView = new WeakHashMap<ILspView, List<JComponent>>();
  private final ViewPropertyListener viewPropertyListener;
  private final PreRenderUpdater<T> preRenderListener;

  /**
   * Holds only the last registered view and is cleared on any unregistration.
   */
  private ILspView view;

  /**
   * @param aModel          the model
   * @param aLabel          the layer label
   * @param aItems          items for which a view component is created on registration of a {@link ILspView}
   * @param aItemProperties the constraints used to add the component of each item, one for each item
   */
  public ViewComponentLayer(ILcdModel aModel, String aLabel, List<T> aItems, List<Object> aItemProperties) {
    super(aModel, aLabel);
    viewPropertyListener = new ViewPropertyListener(this);
    // These are copies, so later changes to the caller's lists are not seen.
    items = new ArrayList<T>(aItems);
    itemProperties = new ArrayList<Object>(aItemProperties);
    addPropertyChangeListener(new VisibilityPropertyListener(this));
    addLayerStateListener(new LayerVisibilityListener(this));
    preRenderListener = new PreRenderUpdater<T>(this);
  }

  /**
   * Checks whether the components can be visible based on the overall layer visibility and the label
   * TLspPaintRepresentation/TLspPaintRepresentationState.
   */
  final boolean isComponentVisible() {
    // All three must hold: the layer, the LABEL representation and the LABEL_REGULAR state are
    // each visible.
    return isVisible() && isVisible(TLspPaintRepresentation.LABEL) && isVisible(TLspPaintRepresentationState.REGULAR_LABEL);
  }

  /**
   * Sets all the components of the passed {@link ILspView}s visible according to the passed {@code aVisible} boolean.
   */
  final void setComponentsVisible(Collection<ILspView> aViews, boolean aVisible) {
    for (ILspView currentView : aViews) {
      List<JComponent> components = componentsByView.get(currentView);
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
  public TLspPaintProgress paint(ILcdGLDrawable aPaintContext, TLspPaintPhase aRenderConfig, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {

    // Skipped label painting still reports complete progress.
    TLspPaintProgress progress = TLspPaintProgress.COMPLETE;

    //Labels are not painted in a view that has an attached view state.
    if (aPaintRepresentationState.getPaintRepresentation() != TLspPaintRepresentation.LABEL || ViewStateAccessor.getAttachedState(aView.getViewXYZWorldTransformation()) == null) {
      progress = super.paint(aPaintContext, aRenderConfig, aPaintRepresentationState, aView);
    }
    return progress;
  }

  /**
   * Convenience method for getting the {@code GridStyleProvider} from the shape styler.
   */
  final GridStyleProvider getViewStyler() {
    // The BODY_REGULAR styler must be a GridStyleProvider, either directly or wrapped in a
    // NestedStyler. Anything else throws.
    ILspStyler paintRequest = getStyler(TLspPaintRepresentationState.REGULAR_BODY);
    if (paintRequest instanceof GridStyleProvider) {
      return (GridStyleProvider) paintRequest;
    }
    if (paintRequest instanceof NestedStyler) {
      return (GridStyleProvider) ((NestedStyler) paintRequest).unwrap();
    }
    throw new RuntimeException("Found incompatible styler: " + paintRequest);
  }

  @Override
  public void registerView(ILspView aView) {

    view = aView;
    // The view field is set before the super registration. The styler, listener, event and
    // components are then set up in that order, and unregisterView undoes them.
    super.registerView(aView);

    getViewStyler().registerView(aView);
    aView.addPropertyChangeListener(viewPropertyListener);
    firePropertyChange(new PropertyChangeEvent(this, ViewXYZWorldReference, null, aView.getXYZWorldReference()));

    addComponents(aView);
    aView.addPostRenderAdapter(preRenderListener);
  }

  private void addComponents(ILspView aView) {
    // Only ComponentViews get components, and views without items get no map entry.
    if (!(aView instanceof ComponentView)) {
      return;
    }
    if (items.isEmpty()) {
      return;
    }
    ComponentView componentView = (ComponentView) aView;

    // An existing list is appended to, so every call adds a full set of components.
    // refreshComponents removes the old set first.
    List<JComponent> list = componentsByView.get(aView);
    if (list == null) {
      list = new ArrayList<JComponent>();
      componentsByView.put(aView, list);
    }

    for (int i = 0; i < items.size(); i++) {
      JComponent component = createComponent(items.get(i), componentView);
      list.add(component);
      // Initial visibility follows the current layer state. Later changes come from the visibility
      // listeners.
      component.setVisible(isComponentVisible());
      Object constraints = itemProperties.get(i);
      ComponentPlacement.add(componentView.getContainer(), component, constraints);
    }
  }

  /**
   * Creates the actual view component for the indicated item.
   */
  protected abstract JComponent createComponent(T aItem, ComponentView aView);

  @Override
  public void unregisterView(ILspView aView) {
    super.unregisterView(aView);
    aView.removePostRenderAdapter(preRenderListener);
    getViewStyler().unregisterView(aView);
    aView.removePropertyChangeListener(viewPropertyListener);
    removeComponents(aView);
    view = null;
  }

  private void removeComponents(ILspView aView) {
    List<JComponent> list = componentsByView.get(aView);
    if (list == null) {
      return;
    }

    // A list exists only for views that passed the ComponentView check in addComponents, so this
    // cast holds.
    ComponentView componentView = (ComponentView) aView;
    for (JComponent component : list) {
      ComponentPlacement.remove(componentView.getContainer(), component);
    }
    componentsByView.remove(aView);
  }

  /**
   * Re-creates all components and re-adds them to the relevant views (if any).
   */
  protected void refreshComponents() {
    // Null views are skipped. Every component is recreated through createComponent.
    for (ILspView currentView : getCurrentViews()) {
      if (currentView != null) {
        removeComponents(currentView);
        addComponents(currentView);
      }
    }
  }
}
