package com.luciad.view.gxy.swing;

import com.luciad.internal.view.swing.ILinALcdBalloonManager;
import com.luciad.internal.view.swing.TLinBalloonArrowPanel;
import com.luciad.internal.view.swing.TLinBalloonManagerInterfaceProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ALcdBalloonManager;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import com.luciad.view.swing.TLcdBalloonGUIFactory;
import com.luciad.view.swing.TLcdGeoAnchoredBalloonDescriptor;
import com.luciad.view.swing.TLcdModelElementBalloonDescriptor;
import com.luciad.view.swing.TLcdUnanchoredBalloonDescriptor;
import com.luciad.view.swing.TLcdViewAnchoredBalloonDescriptor;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 * This class is the ALcdBalloonManager for 2D Views (ILcdGXYView).
 * As ILcdGXYViews are not thread safe, most methods
 * of this class should be called from the EDT.
 * <p/>
 * See {@link com.luciad.view.swing.ALcdBalloonManager} for more information.
 */
public class TLcdGXYBalloonManager extends ALcdBalloonManager {

  /**
   * Held weakly so the manager does not keep a disposed view alive. getGXYView may therefore
   * return null.
   */
  private WeakReference<ILcdGXYView> gxyViewRef;

  /**
   * Creates a new balloon manager for a 2D view. The default content provider and balloon gui factory are used.
   * The balloon will be added to the given container.
   *
   * @param aGXYView the view on which the balloon will be displayed.
   * @param aBalloonContainer the container where the balloon will be added (most likely a JPanel).
   * @param aConstraints constraints object for adding the balloon to aContainer.
   *                     Can be <code>null</code>. In that case no constraints object is used.
   */
  public TLcdGXYBalloonManager(ILcdGXYView aGXYView, Container aBalloonContainer, Object aConstraints) {
    super(aBalloonContainer);
    initialize(aGXYView, aBalloonContainer, aConstraints);
  }

  /**
   * Creates a new balloon manager with a custom ILcdBalloonContentProvider for a view.
   * The balloon will be added to the given container.
   *
   * @param aGXYView the view on which the balloon will be displayed.
   * @param aBalloonContainer the container where the balloon will be added (most likely a JPanel).
   * @param aConstraints constraints object for adding the balloon to aContainer.
   *                     Can be <code>null</code>. In that case no constraints object is used.
   * @param aBalloonContentProvider the ILcdBalloonContentProvider used by this balloon manager.
   */
  public TLcdGXYBalloonManager(ILcdGXYView aGXYView, Container aBalloonContainer, Object aConstraints,
                               ILcdBalloonContentProvider aBalloonContentProvider) {
    super(aBalloonContainer, aBalloonContentProvider);
    initialize(aGXYView, aBalloonContainer, aConstraints);
  }

  /**
   * Creates a new balloon manager with a custom ILcdBalloonContentProvider for a view.
   * The balloon will be added to the given container.
   *
   * @param aGXYView the view on which the balloon will be displayed.
   * @param aBalloonContainer the container where the balloon will be added (most likely a JPanel).
   * @param aConstraints constraints object for adding the balloon to aContainer.
   *                     Can be <code>null</code>. In that case no constraints object is used.
   * @param aBalloonContentProvider the ILcdBalloonContentProvider used by this balloon manager.
   * @param aBalloonGUIFactory the TLcdBalloonGUIFactory used by this balloon manager.
   */
  public TLcdGXYBalloonManager(ILcdGXYView aGXYView, Container aBalloonContainer, Object aConstraints,
                               ILcdBalloonContentProvider aBalloonContentProvider,
                               TLcdBalloonGUIFactory aBalloonGUIFactory) {
    super(aBalloonContainer, aBalloonContentProvider, aBalloonGUIFactory);
    initialize(aGXYView, aBalloonContainer, aConstraints);
  }

  private void initialize(ILcdGXYView aGXYView, Container aBalloonContainer, Object aConstraints) {
    // The listener holds the manager weakly as well, so the view's listener list does not keep the
    // manager alive.
    gxyViewRef = new WeakReference<ILcdGXYView>(aGXYView);
    // Add listener to update balloon position when transformations to the view change
    aGXYView.addPropertyChangeListener(new BalloonPropertyListener(this));

    // Wrap the balloon in a panel that draws the arrow towards the anchor point
    JComponent balloon = getBalloon(getBalloonDescriptor());

    final TLinBalloonArrowPanel arrowPanel = new TLinBalloonArrowPanel(this, balloon);

    if (aConstraints == null) {
      // The arrow panel, not the bare balloon, is the child added to the container.
      aBalloonContainer.add(arrowPanel);
    } else {
      aBalloonContainer.add(arrowPanel, aConstraints);
    }
  }

  /**
   * Returns the view for which this balloon manager was created
   *
   * @return the 2D view.
   */
  public ILcdGXYView getGXYView() {
    return gxyViewRef.get();
  }

  /**
   * Returns the position of the focus point (in view coordinates) associated with a certain balloon descriptor.
   *
   * @param aBalloonDescriptor The balloon descriptor for which we want the focus point.
   * @return The focus point (in view coordinates), or <code>null</code> if no anchor applies or if no location is available.
   */
  @Override
  protected Point getFocusPoint(ALcdBalloonDescriptor aBalloonDescriptor) {
    // Each descriptor type yields its anchor in view pixels differently. Geo-anchored descriptors
    // whose reference is not a model reference fall through to null.
    if (aBalloonDescriptor instanceof TLcdViewAnchoredBalloonDescriptor) {
      TLcdViewAnchoredBalloonDescriptor balloon_desc =
          (TLcdViewAnchoredBalloonDescriptor) aBalloonDescriptor;
      return balloon_desc.getViewPoint();
    } else if (aBalloonDescriptor instanceof TLcdUnanchoredBalloonDescriptor) {
      return null;
    } else if (aBalloonDescriptor instanceof TLcdGeoAnchoredBalloonDescriptor) {
      TLcdGeoAnchoredBalloonDescriptor balloon_desc = (TLcdGeoAnchoredBalloonDescriptor) aBalloonDescriptor;
      if (balloon_desc.getGeoReference() instanceof ILcdModelReference) {
        ILcdModelReference model_reference = (ILcdModelReference) balloon_desc.getGeoReference();
        return modelPointToViewPoint(balloon_desc.getAnchorPoint(), model_reference);
      }
    } else if (aBalloonDescriptor instanceof TLcdModelElementBalloonDescriptor) {
      TLcdModelElementBalloonDescriptor balloon_desc = (TLcdModelElementBalloonDescriptor) aBalloonDescriptor;
      ILcdGXYView view = gxyViewRef.get();
      if (view != null && (balloon_desc.getLayer() instanceof ILcdGXYLayer)) {
        ILcdGXYLayer layer = (ILcdGXYLayer) balloon_desc.getLayer();
        ILcdGXYPainter painter = layer.getGXYPainter(balloon_desc.getObject());

        if (painter == null) {
          return null;
        }

        // The graphics are only used to compute the anchor point of the object
        Graphics graphics = view.getGraphics();
        try {
          Point point = new Point();
          TLcdGXYContext context = new TLcdGXYContext(view, layer);
          // Mode 17 is passed as the render mode to the painter's anchor computation.
          painter.anchorPointSFCT(graphics, 17, context, point);
          return point;
        } catch (TLcdNoBoundsException e) {
          //No problem, no contribution possible...
        } finally {
          graphics.dispose();
        }
      }
    }
    return null;
  }

  private Point modelPointToViewPoint(ILcdPoint aModelPoint, ILcdModelReference aModelReference) {
    ILcdGXYView gxyView = gxyViewRef.get();
    // A missing anchor, reference or collected view yields null, meaning no focus point.
    if (aModelPoint == null) {
      return null;
    }
    if (aModelReference == null || gxyView == null) {
      return null;
    }
    try {
      TLcdXYPoint world_point = new TLcdXYPoint();
      TLcdDefaultModelXYWorldTransformation transformation = new TLcdDefaultModelXYWorldTransformation();
      transformation.setXYWorldReference(gxyView.getXYWorldReference());
      transformation.setModelReference(aModelReference);
      // Model to world, then world to view pixels, using a transformation built for this model
      // reference against the view's current world reference.
      transformation.modelPoint2worldSFCT(aModelPoint, world_point);
      Point view_point = new Point();
      gxyView.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(world_point, view_point);
      return view_point;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Returns the internal interface of this balloon manager.
   *
   * @return the ILinALcdBalloonManager instance.
   */
  private ILinALcdBalloonManager getInternalInterface() {
    return TLinBalloonManagerInterfaceProvider.getInternalInterface(this);
  }


  /**
   * Property listener to update balloon position when transformations to the view change
   */
  private static class BalloonPropertyListener implements PropertyChangeListener {
    WeakReference< TLcdGXYBalloonManager> controllerRef;

    public BalloonPropertyListener(TLcdGXYBalloonManager aController) {
      controllerRef = new WeakReference<TLcdGXYBalloonManager>(aController);
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      // Once the manager has been collected, the listener removes itself from the view on the next
      // event.
      if (controllerRef.get() != null) {
        TLcdGXYBalloonManager controller = controllerRef.get();
        ALcdBalloonDescriptor descriptor = controller.getBalloonDescriptor();
        JComponent balloon = controller.getBalloon(descriptor);
        if (balloon != null && balloon.isVisible()) {
          // Only view-transformation changes move the balloon's anchor on screen; other properties
          // are ignored, as are events while the balloon is hidden.
          if ("viewOrigin".equals(aEvent.getPropertyName())
              || "worldOrigin".equals(aEvent.getPropertyName())
              || "scale".equals(aEvent.getPropertyName())
              || "XYWorldReference".equals(aEvent.getPropertyName())) {
            controller.getInternalInterface().updateBalloon();
          }        }
      } else {
        if (aEvent.getSource() instanceof ILcdGXYView) {
          ((ILcdGXYView) aEvent.getSource()).removePropertyChangeListener(
              this);
        }
      }
    }

  }

}
