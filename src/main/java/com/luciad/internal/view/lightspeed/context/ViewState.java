package com.luciad.internal.view.lightspeed.context;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

import java.lang.ref.WeakReference;

/**
 * Holds a set of representative properties of a view state.
 * <p/>
 * It does not contain view/layer-related properties.
 */
public final class ViewState {

  private final WeakReference<ILspView> viewRef;
  private final ALspViewXYZWorldTransformation viewXYZWorldTransformation;
  private final ILcdXYZWorldReference worldReference;
  private final double fAltitudeExaggerationFactor;

  /**
   * Creates a new ViewState instance pointing to the given view.
   *
   * @param aView                      a view
   * @param aViewXYZWorldTransformation the view to world transformation
   * @param aWorldReference              the world reference
   * @param aAltitudeExaggerationFactor the altitude exaggeration factor
   */
  public ViewState(ILspView aView, ALspViewXYZWorldTransformation aViewXYZWorldTransformation, ILcdXYZWorldReference aWorldReference, double aAltitudeExaggerationFactor) {
    // The view is held weakly so that cached states do not keep a disposed view alive.
    viewRef = new WeakReference<ILspView>(aView);
    viewXYZWorldTransformation = aViewXYZWorldTransformation;
    worldReference = aWorldReference;
    fAltitudeExaggerationFactor = aAltitudeExaggerationFactor;
  }

  /**
   * Returns the corresponding {@link ILspView}
   *
   * @return the corresponding {@link ILspView}
   */
  public ILspView getView() {
    ILspView view = viewRef.get();
    // getView returns null after the view has been collected when assertions are disabled, and
    // fails when they are enabled.
    assert view != null : "TLspViewState#getView() should not be called after the view has been gc'ed";
    return view;
  }

  /**
   * Returns the corresponding {@link ALspViewXYZWorldTransformation}
   *
   * @return the corresponding {@link ALspViewXYZWorldTransformation}
   */
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return viewXYZWorldTransformation;
  }

  /**
   * Returns the corresponding {@link ILcdXYZWorldReference}
   *
   * @return the corresponding {@link ILcdXYZWorldReference}
   */
  public ILcdXYZWorldReference getWorldReference() {
    return worldReference;
  }

  /**
   * Returns the corresponding altitude exaggeration factor.
   *
   * @return The corresponding altitude exaggeration factor.
   */
  public double getAltitudeExaggerationFactor() {
    return fAltitudeExaggerationFactor;
  }

  /**
   * Checks whether this ViewState requires draping.
   *
   * @return false if this state instance uses a 2D transformation with a geocentric reference, true otherwise
   */
  public boolean requiresDraping() {
    // Draping is skipped only when the transformation is 2D and the world reference is geocentric.
    // Every other combination, such as 3D in any reference or 2D in a projected reference,
    // requires draping.
    return !isTransformation2D(viewXYZWorldTransformation) || !isGeocentric(worldReference);
  }

  private static boolean isTransformation2D(ALspViewXYZWorldTransformation aV2W) {
    return aV2W instanceof TLspViewXYZWorldTransformation2D;
  }

  private static boolean isGeocentric(ILcdXYZWorldReference aWorldReference) {
    return aWorldReference instanceof ILcdGeocentricReference;
  }
}
