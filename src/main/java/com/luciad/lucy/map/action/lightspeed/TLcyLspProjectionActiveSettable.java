package com.luciad.lucy.map.action.lightspeed;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.TLspViewTransformationUtil;

import java.beans.PropertyChangeEvent;

/**
 * An {@link com.luciad.lucy.gui.ILcyActiveSettable} that sets the XYZ world reference
 * on an {@link ILspView}.
 * <p>
 *
 * This active settable is only active when the view's reference is the same as the one
 * given in the constructor.
 * </p>
 *
 */
public class TLcyLspProjectionActiveSettable extends ALcyActiveSettable {

  private final ILspView view;
  private final ILcdXYZWorldReference reference;
  /**
   * Chooses between setup3DView and setup2DView when this settable is activated.
   */
  private final boolean is3D;

  /**
   * Constructs an ALcyActiveSettable that sets the given projection on a 2D view.
   *
   * @param aView The view in which the projection must be set.
   * @param aProjection The projection to be installed.
   */
  public TLcyLspProjectionActiveSettable(ILspView aView, ILcdProjection aProjection) {
    // The projection is wrapped in a grid reference on a default geodetic datum. Because this(...)
    // must come first, the null check on the projection only runs afterwards.
    this(aView, new TLcdGridReference(new TLcdGeodeticDatum(), aProjection), false);
    TLinCheck.checkNotNull(aProjection, "Given projection must not be null");
  }

  /**
   * Constructs an ALcyActiveSettable that sets the given XYZ world reference on a view.
   *
   * @param aView The view in which the XYZ world reference must be set.
   * @param aReference The reference to set
   * @param a3D Whether we must install a 2D or 3D view.
   */
  public TLcyLspProjectionActiveSettable(ILspView aView,
                                         ILcdXYZWorldReference aReference,
                                         boolean a3D) {
    TLinCheck.checkNotNull(aView, "Given view must not be null");
    TLinCheck.checkNotNull(aReference, "Given reference must not be null");
    view = aView;
    reference = aReference;
    is3D = a3D;

    // The listener is a static class that receives this settable through its weak-listener base
    // class instead of holding an inner-class reference.
    view.addPropertyChangeListener(new WorldReferenceListener(this));
  }

  @Override
  public boolean isActive() {
    // Active means "equal reference", so any settable built with an equal reference reports active
    // at the same time.
    return view.getXYZWorldReference().equals(reference);
  }

  @Override
  public void setActive(boolean aActive) {
    // Deactivating does nothing. The view changes only when some other reference is installed.
    if (aActive) {
      if (is3D) {
        TLspViewTransformationUtil.setup3DView(view, reference, true, true);
      } else {
        TLspViewTransformationUtil.setup2DView(view, reference, true);
      }
    }
  }

  private static class WorldReferenceListener extends ALcdWeakPropertyChangeListener<TLcyLspProjectionActiveSettable> {

    private WorldReferenceListener(TLcyLspProjectionActiveSettable aActiveSettable) {
      super(aActiveSettable);
    }

    @Override
    protected void propertyChangeImpl(TLcyLspProjectionActiveSettable aActiveSettable, PropertyChangeEvent aPropertyChangeEvent) {
      if ("XYZWorldReference".equals(aPropertyChangeEvent.getPropertyName())) {
        // Previous state comes from the event's old value, because isActive already reflects the
        // new reference. For example, switching away from this reference fires "active" going from
        // true to false.
        boolean wasActive = aActiveSettable.reference.equals(aPropertyChangeEvent.getOldValue());
        aActiveSettable.firePropertyChange("active", wasActive, aActiveSettable.isActive());
      }
    }
  }
}
