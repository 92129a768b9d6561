package com.luciad.internal.view.fit;

import com.luciad.internal.reference.ReferenceChecks;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ModelTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.animation.Animation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Collection;

/**
 * Creates animations that fit a view to bounds, to a view transformation or to layers.
 */
public class ViewFitAnimationFactory extends ViewFitBase {
  /**
   * Creates an Animation which animates a View to the given bounds
   * in the given reference.
   *
   * @param aView          the view
   * @param aModelBounds   the target bounds
   * @param aModelReference the reference in which the target bounds are expressed
   * @param minAnimationTime minimal animation time.
   * @param maxAnimationTime maximal animation time.
   * @return an animation to the given bounds.
   * @throws com.luciad.util.TransformationException if the bounds are not defined, the reference is not supported or the bounds cannot be transformed
   */
  public Animation animateToBounds(ILspView aView, ILcdBounds aModelBounds, ILcdModelReference aModelReference, double minAnimationTime, double maxAnimationTime) throws TLcdOutOfBoundsException {
    // Null arguments raise IllegalArgumentException. Undefined bounds and unsupported references
    // raise TransformationException.
    if (aView == null) {
      throw new IllegalArgumentException("The view should not be null");
    }
    if (aModelBounds == null) {
      throw new IllegalArgumentException("The target bounds should not be null");
    }
    if (!aModelBounds.isDefined()) {
      throw new TLcdOutOfBoundsException("The target bounds are not defined");
    }
    if (!ReferenceChecks.isSupported(aModelReference, aView.getXYZWorldReference())) {
      throw new TLcdOutOfBoundsException("Unsupported reference: " + aModelReference);
    }

    // One-element out-array for prepareBounds. It starts as null, and stays null when the grid
    // projection fails.
    ILcdModelReference worldReference[] = new ILcdModelReference[]{null};

    ILcdBounds aPreparedBounds = prepareBounds(aModelBounds, aModelReference, worldReference);
    ILcdModelReference aPreparedReference = worldReference[0];

    ModelTransformation aModelTransformation = new ModelTransformation();
    // A null prepared reference is replaced by the view's world reference, so the prepared bounds
    // are then taken as world coordinates.
    aModelTransformation.setModelReference(aPreparedReference == null ? (ILcdModelReference) aView.getXYZWorldReference() : aPreparedReference);
    aModelTransformation.setXYZWorldReference(aView.getXYZWorldReference());

    Animation animation;
    // The current render style decides the kind of animation. ViewProjections gives a 2D grid
    // animation and TLspViewXYZWorldTransformation3D gives a camera animation. Any other style throws
    // IllegalArgumentException rather than TransformationException.
    ALspViewXYZWorldTransformation renderStyle = aView.getViewXYZWorldTransformation();
    try {
      if (renderStyle instanceof ViewProjections) {
        ViewProjections viewProjections = (ViewProjections)renderStyle;
        animation = GridAnimationFactory.createGridAnimation(aView, viewProjections, aPreparedBounds, aModelTransformation, minAnimationTime, maxAnimationTime);
      } else if (renderStyle instanceof TLspViewXYZWorldTransformation3D) {
        TLspViewXYZWorldTransformation3D cameraTransformation = (TLspViewXYZWorldTransformation3D)renderStyle;
        animation = CameraAnimationFactory.createCameraAnimation(aView, cameraTransformation, aPreparedBounds, aModelTransformation, minAnimationTime, maxAnimationTime);
      } else {
        throw new IllegalArgumentException("Unsupported view world transformation: " + renderStyle.getClass());
      }
    } catch (TLcdNoBoundsException ex) {
      // The message is copied and the original is attached as cause, so no detail is lost.
      TLcdOutOfBoundsException transfEx = new TLcdOutOfBoundsException(ex.getMessage());
      transfEx.initCause(ex);
      throw transfEx;
    }
    return animation;
  }


  /**
   * Creates an Animation from the given transformation to the target transformation.
   * The source and target transformations should be of the same type.
   *
   * @param view the view that will be animated.
   * @param targetTransformation the transformation to which the view is animated.
   * @param minAnimationTime minimal animation time.
   * @param maxAnimationTime maximal animation time.
   * @return an Animation to animate the current view transformation to the target transformation.
   * @throws TransformationException if the animation cannot be created
   */
  public Animation animateToTransformation(ILspView view, ALspViewXYZWorldTransformation targetTransformation, double minAnimationTime, double maxAnimationTime) throws TLcdOutOfBoundsException {
    ALspViewXYZWorldTransformation currentTransformation = view.getViewXYZWorldTransformation().getImmutableClone();

    Animation animation;
    try {
      // The type of the current render style selects the branch. A non-null target of a different
      // type fails its cast with a ClassCastException.
      if(currentTransformation instanceof ViewProjections) {
        ViewProjections t1 = (ViewProjections) currentTransformation;
        ViewProjections t2 = (ViewProjections) targetTransformation;
        animation = GridAnimationFactory.createGridToGridAnimation(view, t1, t2, minAnimationTime, maxAnimationTime);
      } else if(currentTransformation instanceof TLspViewXYZWorldTransformation3D) {
        TLspViewXYZWorldTransformation3D t1 = (TLspViewXYZWorldTransformation3D) currentTransformation;
        TLspViewXYZWorldTransformation3D t2 = (TLspViewXYZWorldTransformation3D) targetTransformation;
        animation = CameraAnimationFactory.createCameraToCameraAnimation(view, t1, t2, minAnimationTime, maxAnimationTime);
      } else {
        throw new IllegalArgumentException("Unsupported view world transformation: " + currentTransformation.getClass());
      }
    } catch (TLcdNoBoundsException ex) {
      TLcdOutOfBoundsException transfEx = new TLcdOutOfBoundsException(ex.getMessage());
      transfEx.initCause(ex);
      throw transfEx;
    }

    return animation;
  }


  /**
   * Creates an Animation to animate to the combined bounds of all given layers.
   *
   * @param aView           the view.
   * @param aLayers         the layers of which to calculate the bounds.
   * @param minAnimationTime minimal animation time.
   * @param maxAnimationTime maximal animation time.
   * @return an animation targeted at the given layers.
   * @throws com.luciad.util.PlacementException if no valid bounds can be retrieved from the layers
   * @throws TransformationException if the bounds cannot be transformed
   */
  public Animation animateToLayers(ILspView aView, Collection<ILspLayer> aLayers, double minAnimationTime, double maxAnimationTime) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    // fitToLayers signals "no usable bounds" with null, which is turned into a PlacementException
    // here. The result then goes through the same validation as animateToBounds.
    ILcdModelReference reference = BoundsFitter.commonReference(aLayers, aView);
    ILcdBounds targetBounds = BoundsFitter.fitToLayers(aLayers, aView, reference);
    if(targetBounds == null) {
      throw new TLcdNoBoundsException("Could not retrieve valid bounds from layers");
    }

    return animateToBounds(aView, targetBounds, reference, minAnimationTime, maxAnimationTime);
  }
}
