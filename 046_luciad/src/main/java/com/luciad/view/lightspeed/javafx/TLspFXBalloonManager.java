package com.luciad.view.lightspeed.javafx;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.lightspeed.view.gesture.focus.FocusPointFinder;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.service.QueryAccessor;
import com.luciad.view.javafx.ILcdFXBalloonContentProvider;
import com.luciad.view.lightspeed.TLspFXView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.swing.BalloonDescriptor;

import java.awt.Point;
import java.lang.ref.WeakReference;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

/**
 * Balloon manager for a {@code TLspFXView}.
 * <p>
 *  The balloon manager keeps track of a balloon target, and displays a single balloon for that target.
 *  To retrieve the balloon content, the balloon manager uses an {@link ILcdFXBalloonContentProvider} (which can come from the
 *  service registry or be set explicitly).
 * </p>
 *
 * <p>
 *  Changing the target via {@link #setTarget(BalloonDescriptor)} will prompt the balloon manager to update the displayed balloon
 *  contents and balloon visual, and also start listening for state changes on the new target.
 * </p>
 */
public class TLspFXBalloonManager extends BalloonManagerBase {

  /**
   * Held weakly; getView returns null once the view has been collected.
   */
  private WeakReference<TLspFXView> viewRef;
  private WeakBalloonRefreshListener modelListener;
  private final FocusPointFinder pointResolver = new FocusPointFinder();

  static final String BALLOON_PANE_ID = "fxBalloonPane";

  /**
   * Constructor that uses the service registry to obtain content.
   *
   * @param aView the owner view
   */
  public TLspFXBalloonManager(TLspFXView aView) {
    // Must be static because it runs before the superclass constructor; managers on the same view
    // share the pane found by its id.
    super(aView, findOrCreateBalloonPane(aView), new ServicesBasedFXBalloonContentProvider());
    initialize(aView);
  }

  /**
   * Constructor that sets a content provider explicitly, and uses no content provider from
   * the service registry.
   *
   * @param aView the owner view
   * @param aContentProvider the content provider
   */
  public TLspFXBalloonManager(TLspFXView aView, ILcdFXBalloonContentProvider aContentProvider) {
    super(aView, findOrCreateBalloonPane(aView), aContentProvider);
    initialize(aView);
  }

  /**
   * Constructor which explicitly states a balloon pane, and no content provider is used
   * from the service registry.
   *
   * @param aView the owning view
   * @param aBalloonPane the pane into which the balloon node is placed
   * @param aContentProvider the content provider for this balloon panel
   */
  public TLspFXBalloonManager(TLspFXView aView, Pane aBalloonPane, ILcdFXBalloonContentProvider aContentProvider) {
    super(aView, aBalloonPane, aContentProvider);
    initialize(aView);
  }

  private void initialize(TLspFXView aView) {
    viewRef = new WeakReference<>(aView);
    aView.addPropertyChangeListener(new WeakViewTransformationListener(this));
    // Kept in a field so removeModelListener can remove the same instance that was added.
    modelListener = new WeakBalloonRefreshListener(this);
    addModelListener(aView.getViewXYZWorldTransformation());
    // The one arrow group is added once here; the target is still null, and the argument is
    // ignored by the base class.
    getBalloonPane(getTarget()).getChildren().add(getArrowGroup(getTarget()));
  }

  /**
   * Reuses an overlay child carrying BALLOON_PANE_ID, which must then be a Pane, otherwise creates
   * one.
   */
  private static Pane findOrCreateBalloonPane(TLspFXView aView) {
    Optional<Node> balloonPaneNode = aView.getOverlayChildren().stream().filter((aNode) ->
                                                                                    BALLOON_PANE_ID.equals(aNode.getId())).findFirst();
    if (!balloonPaneNode.isPresent()) {
      Pane defaultBalloonPane = new Pane();
      defaultBalloonPane.setId(BALLOON_PANE_ID);
      // Only the pane's children take mouse events; clicks on its empty area reach the view below.
      defaultBalloonPane.setPickOnBounds(false);
      aView.getOverlayChildren().add(defaultBalloonPane);
      return defaultBalloonPane;
    } else {
      return (Pane) balloonPaneNode.get();
    }

  }

  /**
   * Adds the listener that refreshes the balloon to the given render parameters.
   * @param aRenderParams the render parameters to which the listener is added
   */
  final void addModelListener(ALspViewXYZWorldTransformation aRenderParams) {
    aRenderParams.addPropertyChangeListener(modelListener);
  }

  /**
   * Removes the listener that refreshes the balloon from the given render parameters.
   * @param aRenderParams the render parameters from which the listener is removed
   */
  final void removeModelListener(ALspViewXYZWorldTransformation aRenderParams) {
    aRenderParams.removePropertyChangeListener(modelListener);
  }

  /**
   * Returns the view that owns this balloon manager.
   * @return working view
   */
  public TLspFXView getView() {
    return viewRef.get();
  }

  /**
   * Returns the point that the balloon will be anchored to, or <code>null</code> if no anchor point could be determined.
   *
   * @param aTarget information about the picked objects
   * @return the anchor point, or <code>null</code>
   */
  @Override
  protected ILcd2DEditablePoint computeAnchor(BalloonDescriptor aTarget) {
    Point anchorPoint = pointResolver.findFocusPoint(aTarget, getView());
    // No focus point gives a null anchor, which centers the balloon in the view.
    return anchorPoint == null ? null : new TLcdXYPoint(anchorPoint.getX(), anchorPoint.getY());
  }

  @Override
  public void dispose() {
    // Removes this manager's arrow group, and the balloon pane from the overlay only once no
    // other manager sharing it by id has children left in it.
    Pane balloonPane = getBalloonPane((BalloonDescriptor) null);
    balloonPane.getChildren().remove(getArrowGroup(getTarget()));
    if (balloonPane.getChildren().isEmpty()) {
      getView().getOverlayChildren().remove(balloonPane);
    }
  }

  /**
   * Implementation of a balloon content provider that obtains its content from the service registry.
   */
  static class ServicesBasedFXBalloonContentProvider implements ILcdFXBalloonContentProvider {
    /**
     * Providers are tried in registry order: canGetContent is true if any provider accepts,
     * getContent returns the first non-null node, asking each provider regardless of its
     * canGetContent answer, and null if none.
     */
    private final QueryAccessor<ILcdFXBalloonContentProvider> providers = QueryAccessor.create(ILcdFXBalloonContentProvider.class);

    @Override
    public boolean canGetContent(BalloonDescriptor aPickInfo) {
      for (ILcdFXBalloonContentProvider provider : providers) {
        if (provider.canGetContent(aPickInfo)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public Node getContent(BalloonDescriptor aPickInfo) {
      for (ILcdFXBalloonContentProvider provider : providers) {
        Node panel = provider.getContent(aPickInfo);
        if (panel != null) {
          return panel;
        }
      }
      return null;
    }
  }
}
