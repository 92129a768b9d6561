/*
 * A balloon manager bound to a Lightspeed view. Every constructor passes a container to the
 * superclass and then calls initialize. initialize holds the view weakly, puts a
 * BalloonTransformListener on the view and a shared BalloonRefreshListener on the current world
 * transformation, and adds a BalloonPanel wrapping the balloon component to the container.
 * BalloonTransformListener calls addTransformListener and removeTransformListener to move that
 * refresh listener when the view swaps its transformation, and the refresh listener refreshes
 * balloons through getInternalManager. locateBalloon asks a FocusPointFinder for the anchor point
 * and queues a refresh when that search timed out.
 */
package com.luciad.view.lightspeed.print;

import com.luciad.gui.GuiTasks;
import com.luciad.gui.swing.OverlayConstraints;
import com.luciad.internal.lightspeed.view.gesture.focus.FocusPointFinder;
import com.luciad.internal.view.balloon.BalloonPanel;
import com.luciad.internal.view.balloon.BalloonPanelManager;
import com.luciad.internal.view.balloon.BalloonPanels;
import com.luciad.view.lightspeed.ComponentView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.swing.ALcdBalloonManager;
import com.luciad.view.swing.BalloonDescriptor;
import com.luciad.view.swing.BalloonManagerOptions;
import com.luciad.view.swing.ILcdBalloonContentProvider;

import java.awt.Container;
import java.awt.Point;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 * <p>A balloon manager for a {@link ILspView}.
 *
 * <p>The balloon positions are refreshed whenever the view transformation changes.</p>
 *
 * @see BalloonDescriptor
 * @see BalloonManagerOptions
 */
public class ViewBalloonManager extends ALcdBalloonManager {

  /**
   * Weak, so getView can return null once the view has been collected.
   */
  private WeakReference<ILspView> viewRef;
  /**
   * A single instance is shared, so removeTransformListener detaches exactly the listener that
   * addTransformListener attached.
   */
  private BalloonRefreshListener transformListener;
  /**
   * Its timeout is set through setPlacementMode.
   */
  private FocusPointFinder placement = new FocusPointFinder();

  /**
   * The ComponentView constructors use the view's own container both for the input map and as the
   * parent of the balloon panel, with default overlay constraints.
   */
  public ViewBalloonManager(ComponentView view) {
    super(view.getContainer());
    initialize(view, view.getContainer(), OverlayConstraints.DEFAULT);
  }

  public ViewBalloonManager(ComponentView view, ILcdBalloonContentProvider aBalloonContentProvider) {
    super(view.getContainer(), aBalloonContentProvider);
    initialize(view, view.getContainer(), OverlayConstraints.DEFAULT);
  }

  public ViewBalloonManager(ComponentView view, ILcdBalloonContentProvider aBalloonContentProvider, BalloonManagerOptions aBalloonManagerOptions) {
    super(view.getContainer(), aBalloonContentProvider, aBalloonManagerOptions);
    initialize(view, view.getContainer(), OverlayConstraints.DEFAULT);
  }

  /**
   * positioningHints becomes the constraint used when the balloon panel is added; null means a
   * plain add.
   */
  public ViewBalloonManager(ILspView view, Container anInputMapContainer, Object positioningHints) {
    super(anInputMapContainer);
    initialize(view, anInputMapContainer, positioningHints);
  }

  public ViewBalloonManager(ILspView view, Container anInputMapContainer, Object positionatingHints, ILcdBalloonContentProvider aBalloonContentProvider) {
    super(anInputMapContainer, aBalloonContentProvider);
    initialize(view, anInputMapContainer, positionatingHints);
  }

  public ViewBalloonManager(ILspView view, Container anInputMapContainer, Object positionatingHints, ILcdBalloonContentProvider aBalloonContentProvider, BalloonManagerOptions aBalloonManagerOptions) {
    super(anInputMapContainer, aBalloonContentProvider, aBalloonManagerOptions);
    initialize(view, anInputMapContainer, positionatingHints);
  }

  private void initialize(ILspView view, Container aContainer, Object positioningHintObject) {
    this.viewRef = new WeakReference<>(view);

    view.addPropertyChangeListener(new BalloonTransformListener(this));

    // Must be assigned before the next call, which registers this field on the transformation.
    transformListener = new BalloonRefreshListener(this);
    addTransformListener(view.getViewXYZWorldTransformation());

    // The component for the current balloon descriptor is wrapped in the panel that is added to
    // the container below.
    JComponent baloon = getBalloonComponent(getBalloonDescriptor());
    BalloonPanel p = new BalloonPanel(
        this, baloon
    );

    //add other contraints
    if (positioningHintObject == null) {
      aContainer.add(p);
    } else {
      aContainer.add(p, positioningHintObject);
    }
  }

  final void addTransformListener(ALspViewXYZWorldTransformation aViewWToWorldTransformation) {
    aViewWToWorldTransformation.addPropertyChangeListener(transformListener);
  }

  final void removeTransformListener(ALspViewXYZWorldTransformation aViewWToWorldTransformation) {
    aViewWToWorldTransformation.removePropertyChangeListener(transformListener);
  }

  /**
   * Returns the view that is associated with this balloon manager.
   *
   * @return the view that is associated with this balloon manager.
   */
  public ILspView getView() {
    return viewRef.get();
  }

  protected Point locateBalloon(BalloonDescriptor balloon) {
    Point result = placement.findFocusPoint(balloon, getView());
    // The point found is returned even when the search timed out; in that case a balloon refresh
    // and a revalidation of this balloon's component are queued through GuiTasks.
    if (placement.isTimedOut()){
      GuiTasks.invoke(() -> {
        getInternalManager().refreshBalloons();
        getBalloonComponent(balloon).revalidate();
      });
    }
    return result;
  }

  /**
   * The given milliseconds become the focus point finder's timeout.
   */
  void setPlacementMode(int millis){
    placement.setTimeoutMillis(millis);
  }

  final BalloonPanelManager getInternalManager() {
    // The panel manager is looked up again on every call instead of being stored.
    return BalloonPanels.getPanelManager(this);
  }
}
