package com.luciad.view.lightspeed.controller.manipulation;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.view.label.LabelPlacementManager;
import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspExternalView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.label.location.ILspLabelLocationChangeListener;
import com.luciad.view.lightspeed.label.location.TLspLabelLocationChangedEvent;
import com.luciad.view.lightspeed.layer.ALspBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ALspViewBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspWorldBoundsInfo;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.query.TLspBoundsQuery;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Controller which allows to edit labels interactively. The controller is based on the {@link ALspInteractiveLabelProvider}.
 * Moving the mouse over a label shows an interactive label on top of it, which allows the user to modify the label.
 * <p>
 * When the mouse moves over a label, the label provider is asked whether it can
 * [{@link ALspInteractiveLabelProvider#startInteraction(TLspLabelID, TLspContext) startInteraction}] for that label.
 * </p>
 */
public class TLspInteractiveLabelsController extends ALspController {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory
      .getLogger(TLspInteractiveLabelsController.class.getName());

  private static final int touchTolerance = 2;

  private final ILspInteractiveLabelListener labelInteractionListener;
  private final ViewLayeredListener viewLayeredListener;

  /**
   * The label provider associated with this controller.
   */
  private final ALspInteractiveLabelProvider labelProvider;

  private boolean selectObjectDuringInteraction = true;
  private boolean activateOnObjectHover = false;
  private boolean wasSelectedBeforeInteraction;
  private boolean wasEditedBeforeInteraction;
  private Component interactiveLabelComponent;
  private TLspLabelID activeLabelId;
  private final PropertyChangeListener viewPropertyListener;
  private final PropertyChangeListener worldTransformListener;
  private final ILcdLayeredListener layeredStateListener;
  private final PropertyChangeListener layerPropertyListener;
  private final ILcdModelListener selectedRemovalListener;
  private final ILcdModelListener modelContentListener;
  private final ILspLabelLocationChangeListener labelLocationListener;
  private final PropertyChangeListener componentPropertyListener;
  private final ILcdChangeListener interactiveLabelChangeListener;

  public TLspInteractiveLabelsController(ALspInteractiveLabelProvider aInteractiveLabelProvider) {
    labelInteractionListener = new LabelInteractionListener();
    viewLayeredListener = new ViewLayeredListener();
    viewPropertyListener = new WorldReferenceListener();
    worldTransformListener = new WorldTransformListener();
    layeredStateListener = new TLspInteractiveLabelsController.LayeredEndListener();
    layerPropertyListener = new LayerPropertyListener();
    selectedRemovalListener = new SelectedRemovalListener();
    modelContentListener = new ModelContentListener();
    labelLocationListener = new LabelLocationListener();
    componentPropertyListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("preferredSize".equals(evt.getPropertyName())) {
          interactiveLabelComponent.setSize(interactiveLabelComponent.getPreferredSize());
          interactiveLabelComponent.revalidate();
          interactiveLabelComponent.repaint();
        }
      }
    };
    interactiveLabelChangeListener = new ILcdChangeListener() {
      @Override
      public void stateChanged(TLcdChangeEvent aChangeEvent) {
        updateInteractiveLabel(activeLabelId, true);
      }
    };

    labelProvider = aInteractiveLabelProvider;

    setName("Interactive labels");
    setShortDescription("Edit labels interactively: move over a label to show the interactive label");
    setIcon(TLcdIconFactory.create("label"));
  }

  /**
   * Returns whether the object corresponding to the edited label must be selected while it is being edited.
   *
   * @return {@code true} if the object corresponding to the selected labels must be selected,
   * {@code false} otherwise
   * @see #setSelectObjectDuringInteraction(boolean)
   */
  public boolean isSelectObjectDuringInteraction() {
    return selectObjectDuringInteraction;
  }

  /**
   * Indicates whether the object corresponding to the edited label must be selected while it is being edited.
   *
   * @param aSelectObjectDuringInteraction {@code true} if the object corresponding to the edited labels must be selected,
   *                                       {@code false} otherwise. The default is {@code true}.
   */
  public void setSelectObjectDuringInteraction(boolean aSelectObjectDuringInteraction) {
    selectObjectDuringInteraction = aSelectObjectDuringInteraction;
  }

  /**
   * Returns whether an interactive label should be displayed when hovering over the geometry associated with a label.
   * By default, the interactive label of a label is only activated when hovering over the actual label itself. When
   * this method returns {@code true}, hovering over the associated geometry will also activate the interactive label.
   *
   * @return {@code true} if an interactive label should be displayed when hovering over the geometry associated with
   * a label, {@code false} otherwise.
   * @see #setActivateOnObjectHover(boolean)  setActivateOnObjectHover
   */
  public boolean isActivateOnObjectHover() {
    return activateOnObjectHover;
  }

  /**
   * Indicates whether an interactive label should be displayed when hovering over the geometry associated with a label.
   * By default, the interactive label of a label is only activated when hovering over the actual label itself. When
   * this method is invoked with {@code true}, hovering over the associated geometry will also activate the interactive label.
   *
   * @param aActivateOnObjectHover {@code true} if an interactive label should be displayed when hovering over the geometry
   *                               associated with a label, {@code false} otherwise. The default is {@code false}.
   * @see #isActivateOnObjectHover isActivateOnObjectHover
   */
  public void setActivateOnObjectHover(boolean aActivateOnObjectHover) {
    activateOnObjectHover = aActivateOnObjectHover;
  }

  private boolean isOverlayLayoutUsed(ILspView aView) {
    try {
      return getOverlayContainer(aView).getLayout() instanceof TLcdOverlayLayout;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  private void addOverlayComponent(ILspView aView, Component aComponent) {
    TLcdAWTUtil.addComponent(
        getOverlayContainer(aView), aComponent, TLcdOverlayLayout.Location.NO_LAYOUT
    );
  }

  private void removeOverlayComponent(ILspView aView, Component aComponent) {
    TLcdAWTUtil.removeComponent(getOverlayContainer(aView), aComponent);
  }

  private Container getOverlayContainer(ILspView aView) {
    if (aView instanceof ILspAWTView) {
      return ((ILspAWTView) aView).getOverlayComponent();
    } else if (aView instanceof TLspExternalView) {
      return ((TLspExternalView) aView).getOverlayComponent();
    } else {
      throw new IllegalArgumentException(aView.getClass().getName() +
                                         " does not support overlay components");
    }
  }

  @Override
  protected void startInteractionImpl(ILspView aView) {
    super.startInteractionImpl(aView);
    registerListeners(aView);
  }

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    unregisterListeners(aView);
    super.terminateInteractionImpl(aView);
  }

  private void registerListeners(ILspView aView) {
    labelProvider.addLabelInteractionListener(labelInteractionListener);
    aView.addLayeredListener(viewLayeredListener);
  }

  private void unregisterListeners(ILspView aView) {
    endInteraction();
    aView.removeLayeredListener(viewLayeredListener);
    labelProvider.removeLabelInteractionListener(labelInteractionListener);
  }

  /**
   * Called when the edit per label is done.
   */
  private void endInteraction() {
    if (activeLabelId != null) {
      //make sure the right end interaction method is called
      if (canStopLabelInteraction()) {
        // A provider that reports it can stop but then refuses breaks the stop/cancel contract.
        // This is treated as a programming error, not silently ignored.
        boolean stopped = labelProvider.stopInteraction();
        if (!stopped) {
          throw new IllegalStateException(
              "The interactive label provider indicated it could stop the interactive label when asked with canStopInteraction but then failed to stop when asked with stopInteraction"
          );
        }
      } else {
        labelProvider.cancelInteraction();
      }
    }
  }

  /**
   * Returns {@code true} if the active label interaction can be stopped.
   * This method returns {@code false} if the controller is not interactive on any label currently.
   * It is also possible that the interactive label provider has decided that the current label interaction can not be stopped.
   *
   * @return {@code true} if the current label edit can be stopped
   */
  private boolean canStopLabelInteraction() {
    return activeLabelId != null && interactiveLabelComponent != null &&
           labelProvider.canStopInteraction();
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
    if (aAWTEvent instanceof MouseEvent) {
      MouseEvent event = (MouseEvent) aAWTEvent;
      if (event.getID() == MouseEvent.MOUSE_MOVED || event.getID() == MouseEvent.MOUSE_DRAGGED) {
        selectLabelAt(event.getX(), event.getY());
      } else if (event.getID() == MouseEvent.MOUSE_CLICKED) {
        selectLabelAt(event.getX(), event.getY());
      }
    }
    return aAWTEvent;
  }

  /**
   * Starts an interaction on a label at the given point, if possible.
   *
   * @param aX the x coord of the event
   * @param aY the y coord of the event
   */
  private void selectLabelAt(int aX, int aY) {
    // The helper context object needed for the queries
    TLspContext context = new TLspContext();

    // While an interaction is active, the mouse only switches labels when the provider allows the
    // current one to stop. A label that cannot be stopped keeps the interactive label fixed under
    // the mouse.
    if (activeLabelId != null) {
      // Check whether we can stop the label. If not, skip selection altogether.
      if (!canStopLabelInteraction()) {
        return;
      }
      context.resetFor(activeLabelId.getLayer(), getView());

      // If the active label is touched, we don't need to change anything
      boolean touched = isLabelTouched(aX, aY, activeLabelId, context) ||
                        activateOnObjectHover && isLabelObjectTouched(aX, aY, activeLabelId, context);
      if (touched) {
        return;
      } else {
        // Otherwise, we need to stop the active interaction
        labelProvider.stopInteraction();
      }
    }

    // Loop over all labels, and try to start an interaction
    Collection<ILspInteractivePaintableLayer> layers = LabelPlacementManager.collectLayers(getView());
    // Layers are tried in the order given by the collector, and the first touched label whose
    // provider accepts it wins; later layers are not examined.
    for (ILspInteractivePaintableLayer layer : layers) {
      context.resetFor(layer, getView());

      ALspLabelLocations locations = getView().getLabelPlacer().getLabelLocations();
      Collection<TLspPaintRepresentation>
          paintRepresentations = layer.getPaintRepresentations();
      for (TLspPaintRepresentation paintRepresentation : paintRepresentations) {
        ILspPainter painter = layer.getPainter(paintRepresentation);
        if (!(painter instanceof ILspLabelPainter)) {
          continue;
        }
        ILspView view = getView();
        // Find visible locations
        for (ALspLabelLocations.LocationInfo info : locations.getLabelLocations(view, layer, paintRepresentation, true)) {
          // canStartInteraction is asked before the touch query, so labels the provider rejects
          // never cost a query.
          if ((labelProvider).canStartInteraction(info.getLabel(), context)) {
            boolean touched = isLabelTouched(aX, aY, info.getLabel(), context);
            if (touched) {
              labelProvider.startInteraction(info.getLabel(), context);
              return;
            }
          }
        }
      }
    }

    // No luck with labels: try objects
    if (activateOnObjectHover) {
      ILcdPoint viewPoint = new TLcdXYPoint(aX, aY);
      for (ILspInteractivePaintableLayer layer : layers) {
        context.resetFor(layer, getView());
        Collection<TLspPaintRepresentation>
            paintRepresentations = layer.getPaintRepresentations();
        for (TLspPaintRepresentation paintRepresentation : paintRepresentations) {
          ILspPainter painter = layer.getPainter(paintRepresentation);
          // Ignore labels when getting domain objects
          if (painter instanceof ILspLabelPainter) {
            continue;
          }
          // Find domain objects
          TLspPaintRepresentationState[] prs = {
              TLspPaintRepresentationState.getInstance(paintRepresentation, TLspPaintState.REGULAR),
              TLspPaintRepresentationState.getInstance(paintRepresentation, TLspPaintState.SELECTED),
              TLspPaintRepresentationState.getInstance(paintRepresentation, TLspPaintState.EDITED),
          };
          for (TLspPaintRepresentationState pr : prs) {
            // This query uses a fixed 3.0 pixel tolerance, not touchTolerance, so objects are
            // picked slightly more loosely than labels.
            TLspPaintedObjectsTouchQuery query = new TLspPaintedObjectsTouchQuery(pr, viewPoint, 3.0);
            Collection<ALspTouchInfo> touchInfos = layer.query(query, context);
            for (ALspTouchInfo touchInfo : touchInfos) {
              Object domainObject = touchInfo.getDomainObject();
              TLspLabelID label = findLabelForDomainObject(domainObject, pr, context);
              // If we can find a unique label for that domain object, then we know which label to start editing
              if (label != null) {
                labelProvider.startInteraction(label, context);
                return;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Attempts to find a unique label for the given domain object painted at the given paint state.
   * Can return {@code null} if no label can be found.
   *
   * @param aDomainObject the domain object
   * @param aPrs  which paint representation/paint state to use
   * @param aContext used to query for the painter
   * @return a unique label if possible, null if not possible
   */
  private TLspLabelID findLabelForDomainObject(Object aDomainObject, TLspPaintRepresentationState aPrs, TLspContext aContext) {
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aContext.getLayer();
    Collection<TLspPaintRepresentation>
        paintRepresentations = layer.getPaintRepresentations();
    for (TLspPaintRepresentation paintRepresentation : paintRepresentations) {
      ILspPainter painter = layer.getPainter(paintRepresentation);
      if (!(painter instanceof ILspLabelPainter)) {
        continue;
      }
      ILspLabelPainter labelPainter = (ILspLabelPainter) painter;

      // The label painter is queried in the same paint state the object was found in, so, for
      // example, a selected object maps to its selected labels.
      TLspPaintRepresentationState prs = TLspPaintRepresentationState.getInstance(paintRepresentation, aPrs.getPaintState());
      Iterable<TLspLabelID> labels = labelPainter.getLabelIDs(aDomainObject, prs, aContext);
      List<TLspLabelID> candidates = new ArrayList<TLspLabelID>();
      for (TLspLabelID label : labels) {
        if (labelProvider.canStartInteraction(label, aContext)) {
          candidates.add(label);
        }
      }
      // Two or more candidates are ambiguous, so that label representation is skipped; zero or
      // several candidates in every representation give null.
      if (candidates.size() != 1) {
        continue;
      }
      return candidates.get(0);
    }
    return null;
  }

  /**
   * Returns true when the given label is touched by the given point, with
   * {@link #touchTolerance} tolerance in pixels.
   *
   * @param aX      the x coord of the event
   * @param aY      the y coord of the event
   * @param aLabel  the label to test for
   * @param aContext helper object
   * @return true if the label is touched by the event
   */
  private boolean isLabelTouched(double aX, double aY, TLspLabelID aLabel, TLspContext aContext) {
    if (!(aLabel.getLayer() instanceof ILspInteractivePaintableLayer)) {
      return false;
    }
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLabel.getLayer();
    ILspView view = aContext.getView();
    ALspLabelLocation labelLocation = TLinLabelPainterUtil.getLabelLocation(aLabel, aContext.getView(), true);
    // Ensure to ask for a context tailored towards the label's layer
    aContext.resetFor(layer, view);
    return layer.query(new TLspIsTouchedQuery(aLabel, new TLcdXYPoint(aX, aY), touchTolerance, labelLocation), aContext);
  }

  private boolean isLabelObjectTouched(double aX, double aY, TLspLabelID aLabel, TLspContext aContext) {
    if (!(aLabel.getLayer() instanceof ILspInteractivePaintableLayer)) {
      return false;
    }
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLabel.getLayer();
    ILspView view = aContext.getView();
    // Ensure to ask for a context tailored towards the label's layer
    aContext.resetFor(layer, view);
    Collection<TLspPaintRepresentation>
        paintRepresentations = layer.getPaintRepresentations();
    for (TLspPaintRepresentation paintRepresentation : paintRepresentations) {
      ILspPainter painter = layer.getPainter(paintRepresentation);
      if (painter instanceof ILspLabelPainter) {
        continue;
      }
      Boolean touched = layer.query(new TLspIsTouchedQuery(aLabel.getDomainObject(), paintRepresentation, new TLcdXYPoint(aX, aY), touchTolerance), aContext);
      // The query result is boxed and may be null, which counts as not touched.
      if (touched != null && touched) {
        return true;
      }
    }
    return false;
  }

  // Listeners governing the interaction - Start

  /**
   * Attaches all necessary listeners in order to the given view and layer.
   *
   * @param aView the view to attach the listeners to
   * @param aLayer the layer to attach the listeners to
   */
  private void attachListeners(ILspView aView, ILspLayer aLayer) {
    aView.addPropertyChangeListener(viewPropertyListener);
    aView.getViewXYZWorldTransformation().addPropertyChangeListener(worldTransformListener);
    aView.addLayeredListener(layeredStateListener);
    aLayer.addPropertyChangeListener(layerPropertyListener);
    aLayer.getModel().addModelListener(selectedRemovalListener);
    aLayer.getModel().addModelListener(modelContentListener);
    ALspLabelLocations locations = aView.getLabelPlacer().getLabelLocations();
    locations.addLabelLocationListener(labelLocationListener);
  }

  /**
   * Detaches all necessary listeners in order to the given view and layer.
   *
   * @param aView the view to detach the listeners from
   * @param aLayer the layer to detach the listeners from
   */
  private void detachListeners(ILspView aView, ILspLayer aLayer) {
    aView.removePropertyChangeListener(viewPropertyListener);
    aView.getViewXYZWorldTransformation().removePropertyChangeListener(worldTransformListener);
    aView.removeLayeredListener(layeredStateListener);
    aLayer.removePropertyChangeListener(layerPropertyListener);
    aLayer.getModel().removeModelListener(selectedRemovalListener);
    aLayer.getModel().removeModelListener(modelContentListener);
    ALspLabelLocations locations = aView.getLabelPlacer().getLabelLocations();
    locations.removeLabelLocationListener(labelLocationListener);
  }

  /**
   * Hides the interactive label.
   */
  private void clearInteractiveLabel() {
    // Stop and cancel notifications can both arrive; this guard makes the second call a no-op and
    // avoids a null identifier below.
    if (activeLabelId == null) {
      return;
    }
    if (interactiveLabelComponent != null) {
      removeOverlayComponent(getView(), interactiveLabelComponent);
      interactiveLabelComponent.removePropertyChangeListener(componentPropertyListener);
      labelProvider.removeInteractiveLabelChangeListener(interactiveLabelChangeListener);
      if (interactiveLabelComponent instanceof JComponent) {
        JComponent component = (JComponent) interactiveLabelComponent;
        component.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      }
      interactiveLabelComponent = null;
      getView().invalidate(true, this, "Interactive labels edited");
    }
    // The interaction is over, repaint
    getView().invalidate(true, this, "Interactive labels edited");
    // activeLabelId is cleared before the selection state is restored, so model or paint-state
    // events raised by those collection changes see no active label and do not re-enter the
    // interaction.
    TLspLabelID identifier = activeLabelId;
    activeLabelId = null;
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) identifier.getLayer();
    // Restoring runs only when this controller changed the selection. Objects that were already
    // selected or edited are added back, and the rest are removed, so the states return to their
    // values from before the interaction.
    if (selectObjectDuringInteraction) {
      if (!wasSelectedBeforeInteraction) {
        ((ILcdCollection) layer.getObjectsWithPaintState(TLspPaintState.SELECTED)).remove(identifier.getDomainObject());
      } else {
        ((ILcdCollection) layer.getObjectsWithPaintState(TLspPaintState.SELECTED)).add(identifier.getDomainObject());
      }
      if (!wasEditedBeforeInteraction) {
        ((ILcdCollection) layer.getObjectsWithPaintState(TLspPaintState.EDITED)).remove(identifier.getDomainObject());
      } else {
        ((ILcdCollection) layer.getObjectsWithPaintState(TLspPaintState.EDITED)).add(identifier.getDomainObject());
      }
    }
    // Detaching uses the label's own layer. This matches attachListeners, which used the same
    // layer when the interaction started.
    detachListeners(getView(), identifier.getLayer());
  }

  /**
   * Positions the interactive label component at the correct location and adapts the size to the new preferred size.
   *
   * @param aActiveIdentifier the label currently being edited
   * @param aUpdateSize       indicates whether to update the component size
   */
  private void updateInteractiveLabel(final TLspLabelID aActiveIdentifier, final boolean aUpdateSize) {
    if (aActiveIdentifier == null) {
      return;
    }

    TLspContext context = new TLspContext(aActiveIdentifier.getLayer(), getView());
    final ILcd3DEditableBounds workingBounds = new TLcdXYZBounds();
    // Without computable bounds, the component is left where it was.
    if (computeLabelBounds(aActiveIdentifier, context, workingBounds)) {
      // Update the component on the event dispatch thread, only if the label is still the active one
      TLcdAWTUtil.invokeNowOrLater(new Runnable() {
        @Override
        public void run() {
          if (aActiveIdentifier.equals(activeLabelId)) {
            positionComponent(workingBounds);
            if (aUpdateSize) {
              updateComponentSize();
            }
          }
        }
      });
    }
  }

  /**
   * Updates the interactive label component's location to align with the given label's location.
   *
   * @param aLabelBounds the bounds of the label in view coordinates
   */
  private void positionComponent(ILcdBounds aLabelBounds) {
    if (interactiveLabelComponent != null) {
      double x = aLabelBounds.getLocation().getX();
      double y = aLabelBounds.getLocation().getY();
      Dimension size = interactiveLabelComponent.getSize();
      double componentW = size.getWidth();
      double componentH = size.getHeight();

      // Centres the component on the label. For example, a label at x 100 with width 40 and a
      // component 60 wide gives 100 + 0.5 * (40 - 60) = 90.
      x = x + 0.5 * (aLabelBounds.getWidth() - componentW);
      y = y + 0.5 * (aLabelBounds.getHeight() - componentH);

      // The position is rounded rather than truncated, so that centring stays within half a pixel.
      interactiveLabelComponent.setLocation((int) Math.round(x), (int) Math.round(y));
    }
  }

  /**
   * Updates the interactive label's size to the interactive label's preferred size.
   */
  private void updateComponentSize() {
    if (interactiveLabelComponent != null) {
      Dimension preferredSize = interactiveLabelComponent.getPreferredSize();
      // The size is set only when it actually differs, which avoids needless layout and repaint in
      // the overlay.
      if (interactiveLabelComponent.getWidth() != preferredSize.width ||
          interactiveLabelComponent.getHeight() != preferredSize.height) {
        interactiveLabelComponent.setSize(preferredSize);
      }
    }
  }

  /**
   * Adds an interactive label for the label with the given ID.
   *
   * @param aLabel           the label that needs to be edited
   * @param aInteractiveLabel the editor used to interactively modify the label
   */
  private boolean showInteractiveLabel(TLspLabelID aLabel, Component aInteractiveLabel) {
    // The component can only be placed freely with NO_LAYOUT inside a TLcdOverlayLayout container;
    // views without an overlay container also end up here, through the IllegalArgumentException
    // caught in isOverlayLayoutUsed.
    if (!isOverlayLayoutUsed(getView())) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Another component is already present in the container");
      }
      return false;
    }

    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLabel.getLayer();
    // The selected and edited states are recorded before selectObject changes them, so
    // clearInteractiveLabel can put both back exactly as they were when the interaction ends.
    wasSelectedBeforeInteraction = ((ILcdCollection) layer.getObjectsWithPaintState(TLspPaintState.SELECTED)).contains(aLabel.getDomainObject());
    wasEditedBeforeInteraction = ((ILcdCollection) layer.getObjectsWithPaintState(TLspPaintState.EDITED)).contains(aLabel.getDomainObject());

    interactiveLabelComponent = aInteractiveLabel;
    if (interactiveLabelComponent instanceof JComponent) {
      JComponent component = (JComponent) interactiveLabelComponent;
      component.registerKeyboardAction(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          labelProvider.cancelInteraction();
        }
      }, "cancelInteraction", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    // The size comes from the preferred size because NO_LAYOUT placement means no layout manager
    // will size the component.
    interactiveLabelComponent.setSize(interactiveLabelComponent.getPreferredSize());
    interactiveLabelComponent.addPropertyChangeListener(componentPropertyListener);
    labelProvider.addInteractiveLabelChangeListener(interactiveLabelChangeListener);
    // The provider listener is added only here and removed in clearInteractiveLabel, so each shown
    // component holds exactly one registration; the Escape binding set just above is likewise
    // undone there.
    addOverlayComponent(getView(), interactiveLabelComponent);
    // activeLabelId is set only after the component is in the overlay, so listeners that check it
    // (such as the queued positioning in updateInteractiveLabel) never see an active label without
    // a component.
    activeLabelId = aLabel;
    if (selectObjectDuringInteraction) {
      // Selection happens after the earlier states were recorded; selecting first would make
      // wasSelectedBeforeInteraction always true and leave the object selected after the
      // interaction.
      layer.selectObject(aLabel.getDomainObject(), true, 0);
    }
    // Listeners are attached last, after activeLabelId is set, because LayeredEndListener and
    // SelectedRemovalListener read activeLabelId.getLayer() and getDomainObject() without a null
    // check.
    attachListeners(getView(), layer);
    return true;
  }

  /**
   * Computes the bounds of the given label in view coordinates.
   *
   * @param aLabel           the label for which bounds must be computed.
   * @param aContext         the TLspContext used for the query
   * @param aBoundsSFCT      on return will contain the bounds of aLabel in view coordinates
   * @return {@code true} if the bounds were successfully computed, {@code false} otherwise
   */
  private boolean computeLabelBounds(TLspLabelID aLabel, TLspContext aContext, ILcd3DEditableBounds aBoundsSFCT) {
    if (!(aLabel.getLayer() instanceof ILspInteractivePaintableLayer)) {
      return false;
    }

    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLabel.getLayer();
    ALspLabelLocation labelLocation = TLinLabelPainterUtil.getLabelLocation(aLabel, aContext.getView(), true);
    // Bounds are asked for in the EDITED state because that is the state paintImpl draws the
    // active label in.
    ALspBoundsInfo boundsInfo = layer.query(new TLspBoundsQuery(aLabel, TLspPaintState.EDITED, labelLocation), aContext);
    if (boundsInfo == null) {
      LOGGER.debug("Cannot add label " + aLabel + ", it has no bounds");
      return false;
    }
    // View bounds are copied as they are. World bounds are converted to view coordinates. Any
    // other kind of bounds info leaves aBoundsSFCT untouched but still returns true.
    if (boundsInfo instanceof ALspViewBoundsInfo) {
      ILcdBounds viewBounds = ((ALspViewBoundsInfo) boundsInfo).getViewBounds();
      aBoundsSFCT.move2D(viewBounds.getLocation());
      aBoundsSFCT.setWidth(viewBounds.getWidth());
      aBoundsSFCT.setHeight(viewBounds.getHeight());
    } else if (boundsInfo instanceof ALspWorldBoundsInfo) {
      aContext.getViewXYZWorldTransformation().worldBounds2viewSFCT(((ALspWorldBoundsInfo) boundsInfo).getWorldBounds(), aBoundsSFCT);
    }
    return true;
  }

  /**
   * Paints the paint representation of the active label in the edited paint state.
   *
   * @param aGLDrawable gl drawable
   * @param aView       lightspeed view
   * @param aPaintPhase the paint phase
   * @return the paint progress of the active label's layer, or complete if there is no active label
   */
  @Override
  protected TLspPaintProgress paintImpl(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
    if (activeLabelId == null) {
      return TLspPaintProgress.COMPLETE;
    }
    if (!(activeLabelId.getLayer() instanceof ILspInteractivePaintableLayer)) {
      return TLspPaintProgress.COMPLETE;
    }
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) activeLabelId.getLayer();
    TLspPaintRepresentationState paintRepresentationState = TLspPaintRepresentationState.getInstance(
        activeLabelId.getPaintRepresentation(), TLspPaintState.EDITED);
    // Only the active label's representation is repainted in EDITED state on top of the view,
    // which keeps it highlighted while it is being edited.
    return layer.paint(aGLDrawable, aPaintPhase, paintRepresentationState, aView);
  }

  private class LabelInteractionListener implements ILspInteractiveLabelListener {
    @Override
    public void interactionStarted(ALspInteractiveLabelProvider aSource, TLspLabelID aLabel,
                                   TLspContext aContext, Component aInteractiveLabel) {
      final ILcd3DEditableBounds workingBounds = new TLcdXYZBounds();
      // When the label has no bounds, the interaction is stopped right away, so the provider does
      // not stay active without a visible component.
      if (computeLabelBounds(aLabel, aContext, workingBounds)) {
        // The component is positioned only when it was actually added. If the overlay check fails,
        // the provider remains in its started state with no component.
        if (showInteractiveLabel(aLabel, aInteractiveLabel)) {
          positionComponent(workingBounds);
        }
      } else {
        labelProvider.stopInteraction();
      }
    }

    @Override
    public void interactionStopped(ALspInteractiveLabelProvider aSource) {
      clearInteractiveLabel();
    }

    @Override
    public void interactionCancelled(ALspInteractiveLabelProvider aSource) {
      clearInteractiveLabel();
    }
  }

  private class ViewLayeredListener implements ILcdLayeredListener {
    @Override
    public void layeredStateChanged(TLcdLayeredEvent e) {
      // Listeners are removed before being added again, so repeated events of this kind never
      // register duplicate listeners with the provider.
      if (e.getID() == TLcdLayeredEvent.LAYER_ADDED && getView() != null) {
        labelProvider.removeLabelInteractionListener(labelInteractionListener);
        labelProvider.addLabelInteractionListener(labelInteractionListener);
        labelProvider.removeInteractiveLabelChangeListener(interactiveLabelChangeListener);
        labelProvider.addInteractiveLabelChangeListener(interactiveLabelChangeListener);
      }
    }
  }

  private class LayeredEndListener implements ILcdLayeredListener {
    @Override
    public void layeredStateChanged(TLcdLayeredEvent e) {
      // Certain layered events end the edit per label
      if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED && e.getLayer() == activeLabelId.getLayer()) {
        endInteraction();
      } else if (e.getID() == TLcdLayeredEvent.ALL_REMOVED) {
        endInteraction();
      }
    }
  }

  private class LayerPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      String propertyName = evt.getPropertyName();
      // A null property name is treated as "anything may have changed" and ends the interaction,
      // as a model or visibility change does.
      if (propertyName == null || propertyName.equals("model") || propertyName
          .equals("visible")) {
        // if the layer's model or visibility changes, we end the edit per label
        endInteraction();
      }
    }
  }

  private class SelectedRemovalListener implements ILcdModelListener {
    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // Ends the edit per label depending on the kind of model change and on how the edited object changed
      boolean selectedObjectWasRemoved = false;
      // Code bit 8 marks the event as a removal. It still counts as a removal unless bit 2 is set
      // and the active object itself is reported with change 2.
      if ((aEvent.getCode() & 8) != 0) {
        selectedObjectWasRemoved = true;
        if ((aEvent.getCode() & 2) != 0) {
          for (Enumeration modifiedElements = aEvent.elements(); modifiedElements
              .hasMoreElements(); ) {
            Object o = modifiedElements.nextElement();
            int change = aEvent.retrieveChange(o);
            if (change == 2 &&
                o == activeLabelId.getDomainObject()) {
              selectedObjectWasRemoved = false;
              break;
            }
          }
        }
      } else if ((aEvent.getCode() & 4) != 0) {
        for (Enumeration modifiedElements = aEvent.elements(); modifiedElements.hasMoreElements(); ) {
          Object o = modifiedElements.nextElement();
          int change = aEvent.retrieveChange(o);
          if (change == 3 &&
              o == activeLabelId.getDomainObject()) {
            selectedObjectWasRemoved = true;
            break;
          }
        }
      }

      if (selectedObjectWasRemoved) {
        endInteraction();
      }
    }
  }

  /**
   * Keeps track of model changes regarding content: if the object being edited changes, the interactive label is updated.
   */
  private class ModelContentListener implements ILcdModelListener {
    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      Collection<Object> changedObjects = getChangedObjects(aEvent);
      // activeLabelId is read once, so the whole loop compares against the same label even if the
      // field changes while it runs.
      TLspLabelID activeIdentifier = activeLabelId;
      // Check if any of the changed objects is the one being edited
      for (Object changedObject : changedObjects) {
        if (activeIdentifier != null &&
            changedObject == activeIdentifier.getDomainObject()) {
          updateInteractiveLabel(activeIdentifier, true);
        }
      }
    }

    private Collection<Object> getChangedObjects(TLcdModelChangedEvent aEvent) {
      ILcdModel model = aEvent.getModel();
      // With code bit 0x10, every model element is treated as changed. An identity set is used so
      // that objects with custom equals are not merged.
      if ((aEvent.getCode() & 0x10) != 0) {
        Set<Object> changedObjects = new TLcdIdentityHashSet();
        for (Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
          Object element = elements.nextElement();
          changedObjects.add(element);
        }
        return changedObjects;
      } else if ((aEvent.getCode() & 1) != 0 || (aEvent
          .getCode() & 1) != 0) {
        List<Object> changedObjects = new ArrayList<Object>();
        for (Enumeration elements = aEvent.elements(); elements.hasMoreElements(); ) {
          Object element = elements.nextElement();
          changedObjects.add(element);
        }
        return changedObjects;
      }
      return Collections.emptyList();
    }
  }

  private class WorldReferenceListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("XYZWorldReference".equals(evt.getPropertyName()) || "viewXYZWorldTransformation"
          .equals(evt.getPropertyName())) {
        updateInteractiveLabel(activeLabelId, false);
      }
    }
  }

  private class WorldTransformListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Any change to the world transformation, such as a pan or zoom, moves the label on screen,
      // so it is repositioned without a size change.
      updateInteractiveLabel(activeLabelId, false);
    }
  }

  private class LabelLocationListener implements ILspLabelLocationChangeListener {
    @Override
    public void labelLocationChanged(TLspLabelLocationChangedEvent aEvent) {
      TLspLabelID activeIdentifier = activeLabelId;
      for (TLspLabelLocationChangedEvent.Change change : aEvent.getChanges()) {
        // equals is called on the event's label, so a null active label simply never matches.
        if (change.getLabel().equals(activeIdentifier)) {
          updateInteractiveLabel(activeIdentifier, false);
        }
      }
    }
  }
}
