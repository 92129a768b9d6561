package com.luciad.view.gxy.layertree;

import com.luciad.internal.view.balloon.BalloonOverlay;
import com.luciad.internal.view.balloon.BalloonTail;
import com.luciad.internal.view.balloon.BalloonTails;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.swing.ALcdBalloonManager;
import com.luciad.view.swing.Balloon;
import com.luciad.view.swing.BalloonStyle;
import com.luciad.view.swing.FloatingBalloon;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import com.luciad.view.swing.LayerAnchor;
import com.luciad.view.swing.LayerObjectBalloon;
import com.luciad.view.swing.PointBalloon;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 * A balloon manager for the <code>GXYView</code> instance.
 * The balloon manager takes care of the creation of balloons, as
 * well as the updating of the balloon when the state of the view changes. You can for
 * example anchor a balloon at a given position in model coordinates, and
 * the balloon will be repositioned when the user pans to another location.
 *
 * @see com.luciad.view.swing.ALcdBalloonManager
 * @see com.luciad.view.graphics.GXYView
 */
public class LayerBalloonManager extends ALcdBalloonManager {
  /**
   * The view is held weakly, so this manager does not keep the view alive; after the view is
   * collected, getGXYView returns null and anchored locations resolve to null.
   */
  private WeakReference<ILcdGXYView> gxyView;

  /**
   * Creates a balloon manager for the given view.
   *
   * @param aGXYView      The view this balloon manager will work on
   * @param aContainer    The container in which the balloon manager will operate
   * @param aBalloonOrder The constraints used to add the balloon overlay to the container, or <code>null</code>.
   */
  public LayerBalloonManager(ILcdGXYView aGXYView, Container aContainer, Object aBalloonOrder) {
    super(aContainer);
    initialize(aGXYView, aContainer, aBalloonOrder);
  }

  /**
   * Construct <code>LayerBalloonManager</code> for a given view. A different
   * <code>ILcdBalloonContentProvider</code> can be given if the user is not
   * using the default balloon components.
   *
   * @param aGXYView          The view this balloon manager will work on
   * @param aContainer        The container in which the balloon manager will operate
   * @param aBalloonOrder     The constraints used to add the balloon overlay to the container, or <code>null</code>.
   * @param aContentProvider  The balloon content provider.
   * @param aDefaultBalloonStyle The default style for newly created balloons.
   */
  public LayerBalloonManager(ILcdGXYView aGXYView, Container aContainer, Object aBalloonOrder, ILcdBalloonContentProvider aContentProvider, BalloonStyle aDefaultBalloonStyle) {
    super(aContainer, aContentProvider, aDefaultBalloonStyle);
    initialize(aGXYView, aContainer, aBalloonOrder);
  }

  /**
   * Construct <code>LayerBalloonManager</code> for a given view. A different
   * <code>ILcdBalloonContentProvider</code> can be given if the user is not
   * using the default balloon components.
   *
   * @param aGXYView          The view this balloon manager will work on
   * @param aContainer        The container in which the balloon manager will operate
   * @param aBalloonOrder     The constraints used to add the balloon overlay to the container, or <code>null</code>.
   * @param aContentProvider  The balloon content provider.
   */
  public LayerBalloonManager(ILcdGXYView aGXYView, Container aContainer, Object aBalloonOrder, ILcdBalloonContentProvider aContentProvider) {
    super(aContainer, aContentProvider);
    initialize(aGXYView, aContainer, aBalloonOrder);
  }

  private void initialize(ILcdGXYView aGXYView, Container aContainer, Object aBalloonOrder) {
    // The view listener holds this manager only weakly, and the listener removes itself once the
    // manager is gone.
    this.gxyView = new WeakReference<ILcdGXYView>(aGXYView);
    // add a property change listener to the view for repositioning.
    aGXYView.addPropertyChangeListener(new BalloonViewListener(this));
    // add a balloon overlay.
    JComponent balloonComponent = getBalloonComponent(getCurrentBalloon());
    BalloonOverlay balloonOverlay = new BalloonOverlay(this, balloonComponent);
    // A null order uses the container's default add, so callers without layout constraints still
    // work.
    if (aBalloonOrder == null) {
      aContainer.add(balloonOverlay);
    } else {
      aContainer.add(balloonOverlay, aBalloonOrder);
    }
  }

  /**
   * Return the view this balloon manager is working on.
   *
   * @return The view this balloon manager is working on.
   */
  public ILcdGXYView getGXYView() {
    return gxyView.get();
  }

  /**
   * Returns the correct location of the balloon, as derived from the balloon type. For GXY components,
   * the following types of balloons can be distinguished:
   * <ul>
   * <li>
   * FloatingBalloon: no location.
   * </li>
   * <li>
   * PointBalloon: location in screen coordinates.
   * </li>
   * <li>
   * LayerAnchor: location is anchored on a model point, for which screen coordinates must be calculated.
   * </li>
   * <li>
   * LayerObjectBalloon: location is anchored on the layer object, for which screen coordinates must be calculated.
   * </li>
   * </ul>
   */
  @Override
  protected Point computeBalloonLocation(Balloon aBalloon) {
    // Null means the balloon has no screen anchor; this is the result for floating balloons,
    // unknown balloon types, and any failed computation.
    Point screenLocation = null;
    if (aBalloon instanceof PointBalloon) {
      PointBalloon pointBalloon = (PointBalloon) aBalloon;
      // straightforward: use screen point as anchor position.
      screenLocation = pointBalloon.getScreenPoint();
    } else if (aBalloon instanceof FloatingBalloon) {
      // no location.
      screenLocation = null;
    } else if (aBalloon instanceof LayerAnchor) {
      LayerAnchor layerLocationBalloon = (LayerAnchor) aBalloon;

      ILcdModelReference modelRef = null;
      // get model reference.
      if (layerLocationBalloon.getReference() instanceof ILcdModelReference) {
        modelRef = (ILcdModelReference) layerLocationBalloon.getReference();
        screenLocation = computeAnchorFromModel(layerLocationBalloon.getAnchorPoint(), modelRef);
      }
    } else if (aBalloon instanceof LayerObjectBalloon) {
      LayerObjectBalloon layerObjectBalloon = (LayerObjectBalloon) aBalloon;
      ILcdGXYView view = gxyView.get();
      if (view != null) {
        if (layerObjectBalloon.getLayer() instanceof ILcdGXYLayer) {
          ILcdGXYLayer layer = (ILcdGXYLayer) layerObjectBalloon.getLayer();
          // use painter to calculate the correct anchor point.
          ILcdGXYPainter painter = layer.getGXYPainter(layerObjectBalloon.getObject());
          if (painter != null) {
            // A new Graphics is obtained for each call and disposed in the finally block, so it is
            // released even when the painter throws.
            Graphics graphics = view.getGraphics();
            try {
              Point anchor = new Point();
              // The anchor is written into the given Point as a side effect; it is only used if
              // the call returns without throwing.
              painter.anchorPointSFCT(graphics, 17, new DeltaGXYContext(view, layer), anchor);
              screenLocation = anchor;
            } catch (TLcdNoBoundsException ex) {
              // the painter could not compute the anchor point, so return null
            } finally {
              // dispose of the graphics object.
              graphics.dispose();
            }
          }
        }
      }
    }
    return screenLocation;
  }

  /**
   * The conversion goes model to XY world through a transformation built for this call, then world
   * to view pixels through the view transform.
   */
  private Point computeAnchorFromModel(ILcdPoint aModelPoint, ILcdModelReference aModelRef) {
    ILcdGXYView view = gxyView.get();
    Point screenLocation;
    // A missing point, a missing reference, a collected view or a failed conversion all return
    // null, with no exception.
    if (aModelPoint == null) {
      return null;
    } else if (aModelRef != null && view != null) {
      try {
        MutablePoint2D destp2d = new MutablePoint2D();
        TLcdDefaultModelXYWorldTransformation mx2x = new TLcdDefaultModelXYWorldTransformation();
        mx2x.setXYWorldReference(view.getReference());
        mx2x.setModelReference(aModelRef);
        mx2x.transformPoint2D(aModelPoint, destp2d);
        screenLocation = new Point();
        view.getViewTransform().toViewPoint(destp2d, screenLocation);
      } catch (TLcdOutOfBoundsException cex) {
        // model to world transformation failed.
        return null;
      }
    } else {
      return null;
    }
    return screenLocation;
  }

  final BalloonTail getBalloonSupport() {
    return BalloonTails.getTail(this);
  }

}
