package com.luciad.internal.view.core.context;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.lang.ref.WeakReference;

/**
 * Represents the state of a single view. This state holds the following information:
 * <ul>
 * <li>The view it originated from</li>
 * <li>The view-to-world transformation</li>
 * <li>The z-exaggeration as used in the view</li>
 * <li>The XYZ world reference</li>
 * <li>The scale of the view</li>
 * </ul>
 */
public final class ViewState {

  // The view of this state.
  private final WeakReference<ILspView> viewRef;

  // The view-to-world transformation.
  private final ALspViewXYZWorldTransformation viewTransformation;

  // The XYZ world reference for this state.
  private final ILcdXYZWorldReference worldReference;

  // The z-exaggeration as used at the construction of this state.
  private final double altitudeExaggeration;

  /**
   * Pixel scale of the view, read once at construction.
   */
  private final double viewScale;

  /**
   * Creates a view state.
   *
   * @param aView                  a view
   * @param aViewTransformation    the current view-to-world transformation of the view
   * @param aWorldReference        the world reference as used in the view
   * @param aAltitudeExaggeration the z-exaggeration factor as used in the view
   */
  public ViewState(ILspView aView, ALspViewXYZWorldTransformation aViewTransformation, ILcdXYZWorldReference aWorldReference, double aAltitudeExaggeration) {
    // Held weakly, so a state does not keep the view alive.
    viewRef = new WeakReference<ILspView>(aView);
    viewTransformation = aViewTransformation;
    worldReference = aWorldReference;
    altitudeExaggeration = aAltitudeExaggeration;
    // aView must be non-null: its pixel scale is read here, so a null view throws a
    // NullPointerException.
    viewScale = aView.getDPIScale();
  }

  /**
   * Returns the view of this view state. The view can not be null, so this method must only be invoked when the view is
   * expected to still reside in memory.
   */
  public ILspView getView() {
    ILspView view = viewRef.get();
    // With assertions off, this returns null once the view has been collected.
    assert (view != null) : "TLspViewState#getView() should not be called after the view has been gc'ed";
    return view;
  }

  /**
   * Returns the view-to-world transformation of the referred view at the construction of this state.
   */
  public ALspViewXYZWorldTransformation getViewTransformation() {
    return viewTransformation;
  }

  /**
   * Returns the world reference that was used at the construction of this state.
   */
  public ILcdXYZWorldReference getWorldReference() {
    return worldReference;
  }

  /**
   * Returns the z-exaggeration that was valid for the referred view at the construction of this state.
   */
  public double getAltitudeExaggeration() {
    return altitudeExaggeration;
  }

  /**
   * Returns true unless the view transformation is a {@link ViewProjections} and the world reference
   * is a {@link GeocentricReference}.
   */
  public boolean requiresRecalc() {
    // Only a ViewProjections transformation combined with a GeocentricReference world reference
    // returns false. ViewStateTracker keeps and announces only states returning true, and
    // applyAsync asserts the same.
    return !isCustomTransformation(viewTransformation) || !isPlainReference(worldReference);
  }

  private static boolean isCustomTransformation(ALspViewXYZWorldTransformation aTransformation) {
    return aTransformation instanceof ViewProjections;
  }

  private static boolean isPlainReference(ILcdXYZWorldReference aReference) {
    return aReference instanceof ILcdGeocentricReference;
  }

  public double getViewScale() {
    return viewScale;
  }

}
