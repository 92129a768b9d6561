package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGridReference;
import com.luciad.view.ILcdView;
import com.luciad.view.ViewReference;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Action to switch the reference of a <code>GxyView</code>.
 */
public class ReferenceAction extends ModelReferenceAction {

  public ReferenceAction(ILcdGXYView gxyView, ILcyLucyEnv env) {
    super(gxyView, env);
  }

  /**
   * The view reference must also be a Reference, or the cast fails.
   */
  protected ILcdGridReference getReference(ILcdGXYView aGxyView) {
    return (ILcdGridReference) aGxyView.getViewReference();
  }

  protected void applyReference(ILcdGridReference aRef, ILcdGXYView aGxyView) {
    // aRef must also be a ViewReference.
    aGxyView.setViewReference((ViewReference) aRef);
  }

  @Override
  protected void applyReference(ILcdGridReference aRef, ILcdView aMapView) {
    // Every ILcdView passed in must be a GxyView, or a ClassCastException is thrown.
    applyReference(aRef, (GxyView) aMapView);
  }

  @Override
  protected ILcdGridReference resolveReference(ILcdView aMapView) {
    return getReference((GxyView) aMapView);
  }
}
