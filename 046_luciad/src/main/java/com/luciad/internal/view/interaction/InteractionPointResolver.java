package com.luciad.internal.view.interaction;

import com.luciad.internal.lightspeed.InternalViewContext;
import com.luciad.internal.view.lightspeed.InteractionHandler;
import com.luciad.internal.view.render.capture.ShapeProjection;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.LonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ExternalView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ViewContext;
import com.luciad.view.lightspeed.query.pick.DefaultQueryAccessor;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.EventQueue;

/**
 * Computes the point in the world that corresponds to a pixel in a view, either through a
 * render pass of the view or through picking and projection.
 */
public class InteractionPointResolver {

  /**
   * The logger uses the navigation category name rather than this class name.
   */
  private static final Logger logger = LoggerFactory.getLogger("com.luciad.view.lightspeed.controller.navigation");

  /**
   * Holds the result of the last successful computeInteractionPoint for applyInteraction; it is
   * cleared on failure, so a stale result is never reused.
   */
  private CachedInteractionPoints interactionResult;
  private final boolean usePaintPass;

  /**
   * Initializes the algorithm.
   *
   * @param aUsePaintPass <code>true</code> to use a render pass when the view has a paint context,
   *                      <code>false</code> to only use picking and projection.
   */
  public InteractionPointResolver(boolean aUsePaintPass) {
    usePaintPass = aUsePaintPass;
  }

  /**
   * Calculates the interaction point on a specified view.
   *
   * @param aView               the view on which the interaction is performed
   * @param aAnchor             the pixel where the interaction took place.
   * @param outInteractionPoint the interaction point computed.
   * @param outAlternatePoint   receives a second interaction point, if not <code>null</code>.
   * @param outXDirection       receives the world offset of one pixel along the X axis, if not <code>null</code>.
   * @param outYDirection       receives the world offset of one pixel along the Y axis, if not <code>null</code>.
   * @return <code>true</code> if an interaction point was found, <code>false</code> otherwise.
   */
  public boolean computeInteractionPoint(ILspView aView, ILcdPoint aAnchor, ILcd3DEditablePoint outInteractionPoint, ILcd3DEditablePoint outAlternatePoint, ILcd3DEditablePoint outXDirection, ILcd3DEditablePoint outYDirection) {
    ILcd2DEditablePoint interactionAnchor = aAnchor.cloneAs2DEditablePoint();
    interactionAnchor.move2D(interactionAnchor.getX(), interactionAnchor.getY());

    PointInteraction interaction = new PointInteraction(interactionAnchor);
    ILcdGLDrawable paintContext = aView.getPaintContext();

    TLcdXYZPoint xDirection = new TLcdXYZPoint();
    TLcdXYZPoint yDirection = new TLcdXYZPoint();
    TLcdXYZPoint alternatePoint = new TLcdXYZPoint();
    boolean success;

    // The render-pass route needs both a paint context and the flag given to the constructor;
    // otherwise only picking or projection is used.
    if (paintContext != null && usePaintPass) {
      prepareInteraction(aView, paintContext, interaction);
      success = findInteractionPoint(aAnchor, interaction, aView, outInteractionPoint, alternatePoint, xDirection, yDirection);
    } else {
      // Lightweight alternative, but less accurate.
      success = computeTouchPoints(aAnchor, aView, outInteractionPoint, alternatePoint, xDirection, yDirection);
    }
    if (success) {
      if (outAlternatePoint != null) {
        outAlternatePoint.move3D(alternatePoint);
      }
      if (outXDirection != null) {
        outXDirection.move3D(xDirection);
      }
      if (outYDirection != null) {
        outYDirection.move3D(yDirection);
      }
      // The anchor and the point are cloned so that later changes by the caller to its own points
      // do not change the cache.
      interactionResult = new CachedInteractionPoints(
          aAnchor.cloneAs3DEditablePoint(), outInteractionPoint.cloneAs3DEditablePoint(),
          alternatePoint, xDirection, yDirection
      );
    } else {
      interactionResult = null;
    }
    return success;
  }

  private static void prepareInteraction(ILspView aView, ILcdGLDrawable aPaintContext, PointInteraction interaction) {
    if (aView instanceof ExternalView) {
      // An external view is rendered through a render hook and a repaint, so the result is only
      // ready after that paint. The request must come from the AWT event thread.
      if (!EventQueue.isDispatchThread()) {
        throw new IllegalStateException("calculateInteractionPoint() invoked outside of EDT");
      }
      //install the interaction through a hook for this paint cycle
      aView.addRenderHook(new InteractionRenderHook(interaction));
      //request the repaint
      aView.requestRepaint(true, interaction, "");
    } else {
      // The interaction is installed only for this one render and is removed in finally, even if
      // rendering throws.
      aView.addInteraction(interaction);
      setInteractionMode(aView, true);
      try {
        // render while the interaction is installed
        aPaintContext.performRender();
      } finally {
        setInteractionMode(aView, false);
        aView.removeInteraction(interaction);
      }
    }
  }

  /**
   * Attempts to use a cached interaction point.
   *
   * @param aAnchor a 2D anchor point
   * @param outInteractionPoint  the interaction point.
   * @param outAlternatePoint receives the cached second interaction point, if not <code>null</code>.
   * @param outXDirection receives the cached offset along the X axis, if not <code>null</code>.
   * @param outYDirection receives the cached offset along the Y axis, if not <code>null</code>.
   *
   * @return {@code true} if there is a cached computed interaction point, {@code false} otherwise.
   */
  public boolean applyInteraction(ILcdPoint aAnchor, ILcd3DEditablePoint outInteractionPoint, ILcd3DEditablePoint outAlternatePoint, ILcd3DEditablePoint outXDirection, ILcd3DEditablePoint outYDirection) {
    // A failed or missing earlier computation gives false without touching any of the output
    // points.
    return interactionResult != null &&
        interactionResult.tryApply(aAnchor, outInteractionPoint, outAlternatePoint, outXDirection, outYDirection);
  }

  /**
   * Switches the interaction mode of the view's interaction handler, if it has one.
   * @param aView the view
   * @param aEnable {@code true} to enable interaction mode, {@code false} to disable it again.
   *
   */
  static void setInteractionMode(ILspView aView, boolean aEnable) {
    ViewContext viewContext = aView.getViewContext();
    if (!(viewContext instanceof InternalViewContext)) {
      return;
    }

    InteractionHandler interactionHandler = ((InternalViewContext) viewContext).getInteractionHandler();
    if (interactionHandler == null) {
      return;
    }
    interactionHandler.setInteractionActive(aEnable);
  }

  /**
   * Computes the interaction point in a view using the view's query accessor, or by projecting
   * the anchor onto the view.
   * @param aAnchor  the interaction anchor point.
   * @param aView the view on which the computation is performed
   * @param outInteractionPoint  the interaction point.
   * @param outAlternatePoint receives a copy of the interaction point.
   * @param outXDirection receives the world offset of one pixel along the X axis, if not <code>null</code>.
   * @param outYDirection receives the world offset of one pixel along the Y axis, if not <code>null</code>.
   *
   * @return  {@code true} if the computation found a valid interaction point
   */
  public static boolean computeTouchPoints(ILcdPoint aAnchor, ILspView aView, ILcd3DEditablePoint outInteractionPoint, ILcd3DEditablePoint outAlternatePoint, ILcd3DEditablePoint outXDirection, ILcd3DEditablePoint outYDirection) {
    DefaultQueryAccessor defaultQueryAccessor = aView.getViewContext().getQueryAccessor();
    if (defaultQueryAccessor != null && defaultQueryAccessor.isEnabled()) {
      // A null layer with this view asks the accessor to pick across the whole view.
      TLspContext aLayerViewRef = new TLspContext(null, aView);
      // The neighbors one pixel to each side of the anchor are used to derive the world offset of
      // a single pixel along each axis.
      if (moveIfNotNull(defaultQueryAccessor.pick(aAnchor, aLayerViewRef), outInteractionPoint)) {
        outAlternatePoint.move3D(outInteractionPoint);

        ILcdPoint lowerX = defaultQueryAccessor.pick(new TLcdXYZPoint(aAnchor.getX() - 1, aAnchor.getY(), 0), aLayerViewRef);
        ILcdPoint higherX = defaultQueryAccessor.pick(new TLcdXYZPoint(aAnchor.getX() + 1, aAnchor.getY(), 0), aLayerViewRef);

        ILcdPoint lowerY = defaultQueryAccessor.pick(new TLcdXYZPoint(aAnchor.getX(), aAnchor.getY() - 1, 0), aLayerViewRef);
        ILcdPoint higherY = defaultQueryAccessor.pick(new TLcdXYZPoint(aAnchor.getX(), aAnchor.getY() + 1, 0), aLayerViewRef);

        positionAlongAxis(aView, lowerX, higherX, outInteractionPoint, outXDirection);
        positionAlongAxis(aView, lowerY, higherY, outInteractionPoint, outYDirection);

        return true;
      }
    }
    // Otherwise project the anchor onto the view.
    ILcdPoint absoluteInteractionPoint = ShapeProjection.projectOntoView(aAnchor, aView);
    if (moveIfNotNull(absoluteInteractionPoint, outInteractionPoint)) {
      outAlternatePoint.move3D(outInteractionPoint);

      ILcdPoint lowerX = ShapeProjection.projectOntoView(new TLcdXYZPoint(aAnchor.getX() - 1, aAnchor.getY(), 0), aView);
      ILcdPoint higherX = ShapeProjection.projectOntoView(new TLcdXYZPoint(aAnchor.getX() + 1, aAnchor.getY(), 0), aView);

      ILcdPoint lowerY = ShapeProjection.projectOntoView(new TLcdXYZPoint(aAnchor.getX(), aAnchor.getY() - 1, 0), aView);
      ILcdPoint higherY = ShapeProjection.projectOntoView(new TLcdXYZPoint(aAnchor.getX(), aAnchor.getY() + 1, 0), aView);

      positionAlongAxis(aView, lowerX, higherX, outInteractionPoint, outXDirection);
      positionAlongAxis(aView, lowerY, higherY, outInteractionPoint, outYDirection);

      return true;
    }

    return false;
  }

  private static boolean moveIfNotNull(ILcdPoint aAbsoluteInteractionPoint, ILcd3DEditablePoint outputPoint) {
    if (aAbsoluteInteractionPoint == null) {
      return false;
    } else {
      outputPoint.move3D(aAbsoluteInteractionPoint);
      return true;
    }
  }

  /**
   * outAlternate gets B minus A in the transformed space. If only one neighbor is known, the
   * interaction point takes the place of the missing one, which gives a one-pixel offset instead
   * of a two-pixel one. If neither is known, it gets NaN.
   */
  private static void positionAlongAxis(ILspView aView, ILcdPoint aAlternateA, ILcdPoint aAlternateB, ILcdPoint aInteractionPoint, ILcd3DEditablePoint outAlternate) {
    if (outAlternate == null) {
      return;
    }

    TLcdXYZPoint localPosition = new TLcdXYZPoint();
    ALspViewXYZWorldTransformation renderParams = aView.getViewXYZWorldTransformation();

    // A NaN depth marks a neighbor sample that hit nothing, so it is treated the same as a missing
    // one.
    boolean alternateAIsPresent = aAlternateA != null && !Double.isNaN(aAlternateA.getZ());
    boolean alternateBIsPresent = aAlternateB != null && !Double.isNaN(aAlternateB.getZ());

    if (alternateBIsPresent) {
      renderParams.transform(aAlternateB, localPosition);
      outAlternate.move3D(localPosition);
      if (alternateAIsPresent) {
        renderParams.transform(aAlternateA, localPosition);
        outAlternate.translate3D(-localPosition.getX(), -localPosition.getY(), -localPosition.getZ());
      } else {
        // Only the higher neighbor is known: measure it from the interaction point.
        outAlternate.translate3D(-aInteractionPoint.getX(), -aInteractionPoint.getY(), -aInteractionPoint.getZ());
      }
    } else if (alternateAIsPresent) {
      // Only the lower neighbor is known: measure the interaction point from it.
      outAlternate.move3D(aInteractionPoint);
      renderParams.transform(aAlternateA, localPosition);
      outAlternate.translate3D(-localPosition.getX(), -localPosition.getY(), -localPosition.getZ());
    } else {
      outAlternate.move3D(Double.NaN, Double.NaN, Double.NaN);
    }
  }

  /**
   * Calculates the interaction point through a paint pass.
   */
  private static boolean findInteractionPoint(ILcdPoint aAnchor, PointInteraction aController, ILspView aView, ILcd3DEditablePoint outInteractionPoint, ILcd3DEditablePoint outAlternatePoint, ILcd3DEditablePoint outXDirection, ILcd3DEditablePoint outYDirection) {
    ILcd2DEditablePoint interactionAnchor = aAnchor.cloneAs2DEditablePoint();
    interactionAnchor.move2D(interactionAnchor.getX(), interactionAnchor.getY());

    ILcd3DEditablePoint projection = new TLcdXYZPoint(interactionAnchor.getX(), interactionAnchor.getY(), 1);
    ILcd3DEditablePoint otherProjection = new TLcdXYZPoint(interactionAnchor.getX(), interactionAnchor.getY(), 1);
    TLcdXYZPoint lowerX = new TLcdXYZPoint();
    TLcdXYZPoint higherX = new TLcdXYZPoint();
    TLcdXYZPoint lowerY = new TLcdXYZPoint();
    TLcdXYZPoint higherY = new TLcdXYZPoint();
    boolean hasAnyIntersectionPoint = false;

    // A hit by pickAt sets both the primary and the alternate projection. A later hit by
    // pickAlternate overwrites the primary and its neighbors.
    if (aController.pickAt(interactionAnchor, aView, otherProjection)) {
      hasAnyIntersectionPoint = true;
      projection.move3D(otherProjection);
      aController.resolveNeighbors(projection, aView, lowerX, higherX, higherY, lowerY);
    }
    if (aController.pickAlternate(interactionAnchor, aView, projection)) {
      hasAnyIntersectionPoint = true;
      aController.copyFrom(projection, otherProjection);
      aController.resolveAlternateNeighbors(projection, aView, lowerX, higherX, higherY, lowerY);
    }

    // Without an enabled query accessor, also project the anchor onto the view.
    if (aView.getViewContext().getQueryAccessor() == null || !aView.getViewContext().getQueryAccessor().isEnabled()) {
      hasAnyIntersectionPoint |= findSurfaceNeighbors(aAnchor, aView, projection, otherProjection, lowerX, higherX, higherY, lowerY);
    }

    if (hasAnyIntersectionPoint) {
      // Moves each point onto its own coordinates.
      projection.move3D(projection.getX(), projection.getY(), projection.getZ());
      otherProjection.move3D(otherProjection.getX(), otherProjection.getY(), otherProjection.getZ());

      boolean result = storeInteractionPoint(aView, projection, outInteractionPoint);
      storeInteractionPoint(aView, otherProjection, outAlternatePoint);
      if (result) {
        positionAlongAxis(aView, lowerX, higherX, outInteractionPoint, outXDirection);
        // The Y neighbors are passed as lower, then higher, so the sign of the Y offset matches
        // the X offset and computeTouchPoints.
        positionAlongAxis(aView, lowerY, higherY, outInteractionPoint, outYDirection);
      }
      return result;
    } else {
      // If no method hit anything, fall back to picking or projection.
      return computeTouchPoints(aAnchor, aView, outInteractionPoint, outAlternatePoint, outXDirection, outYDirection);
    }
  }

  /**
   * Projects the current projection onto the view and keeps the result where it lies in front of the
   * current projections.
   */
  private static boolean findSurfaceNeighbors(ILcdPoint aAnchor, ILspView aView, ILcd3DEditablePoint aProjection, ILcd3DEditablePoint outOtherProjection, ILcd3DEditablePoint lowerX, ILcd3DEditablePoint higherX, ILcd3DEditablePoint higherY, ILcd3DEditablePoint lowerY) {
    boolean result = false;

    ILcd3DEditablePoint interactionPoint = new TLcdXYZPoint();

    final ILcdPoint projectedArea = ShapeProjection.projectOntoView(aProjection, aView);
    if (projectedArea != null) {
      aView.getViewXYZWorldTransformation().transformFrom(projectedArea, interactionPoint);

      double level = interactionPoint.getZ();
      // Depths are only kept strictly between 0 and 1; a result exactly at either bound counts as
      // no hit.
      if (level > 0 && level < 1) {
        result = true;
        // A smaller depth is nearer, so the projected surface replaces an earlier hit only when it
        // lies in front of it. Its neighbors are resampled only in that case.
        if (level < aProjection.getZ()) {
          aProjection.move3D(interactionPoint);
          sampleNeighbor(aAnchor, -1, 0, aView, lowerX);
          sampleNeighbor(aAnchor, 1, 0, aView, higherX);
          sampleNeighbor(aAnchor, 0, -1, aView, lowerY);
          sampleNeighbor(aAnchor, 0, 1, aView, higherY);
        }
        if (level < outOtherProjection.getZ()) {
          outOtherProjection.move3D(interactionPoint);
        }
      }
    }
    return result;
  }

  private static void sampleNeighbor(ILcdPoint aAnchor, int aDeltaX, int aDeltaY, ILspView aView, ILcd3DEditablePoint outAlternate) {
    if (outAlternate != null) {
      ILcdPoint projectedArea = ShapeProjection.projectOntoView(new TLcdXYZPoint(aAnchor.getX() + aDeltaX, aAnchor.getY() + aDeltaY, 0), aView);
      if (projectedArea != null) {
        aView.getViewXYZWorldTransformation().transformFrom(projectedArea, outAlternate);
      } else {
        // A NaN depth marks the neighbor as missing for positionAlongAxis.
        outAlternate.move3D(0, 0, Double.NaN);
      }
    }
  }

  private static boolean storeInteractionPoint(ILspView aView, ILcdPoint aInteractionPointData, ILcd3DEditablePoint outInteractionPoint) {
    // Any NaN coordinate means no hit; the output is then filled with NaN and false is returned.
    if (!Double.isNaN(aInteractionPointData.getX()) && !Double.isNaN(aInteractionPointData.getY()) && !Double.isNaN(aInteractionPointData.getZ())) {
      aView.getViewXYZWorldTransformation().transform(aInteractionPointData, outInteractionPoint);

      if (logger.isDebugEnabled()) {
        logger.debug("Found touched point painted in view at depth '" + aInteractionPointData.getZ() + "'");

        if (aView.getXYZWorldReference() instanceof ILcdGeodeticReference) {
          ILcdGeodeticReference geodeticReference = (ILcdGeodeticReference) aView.getXYZWorldReference();

          LonLatPoint lonLatPoint = new LonLatPoint();
          geodeticReference.getCoordinateConverter().toLonLat(outInteractionPoint, lonLatPoint);

          logger.debug("LonLat coordinates of interaction point: (" + lonLatPoint.getX() + "," + lonLatPoint.getY() + "," + lonLatPoint.getZ() + ")");

        }
      }

      return true;
    } else {
      outInteractionPoint.move3D(Double.NaN, Double.NaN, Double.NaN);
      return false;
    }
  }
}
