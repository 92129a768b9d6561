/*
 * Connects the shared view-reference handling to Lightspeed views. It reads the view's current
 * projected world reference and applies a new one through ViewTools.setWorldReference. Both
 * overrides cast the ILcdView to LightspeedView, so they must only be given Lightspeed views.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.internal.lucy.map.common.AbstractViewReferenceHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ProjectedReference;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.util.ViewTools;

public class ViewReferenceHandler extends AbstractViewReferenceHandler {

  public ViewReferenceHandler(LightspeedView aView, ILcyLucyEnv aLucyEnv) {
    super(aView, aLucyEnv);
  }

  protected ProjectedReference viewReference(LightspeedView aView) {
    ILcdXYZWorldReference worldReference = aView.getXYZWorldReference();
    // A world reference that is not projected, such as a geocentric one, is reported as null
    // rather than cast.
    if (!(worldReference instanceof ProjectedReference)) {
      return null;
    }
    return (ProjectedReference) worldReference;
  }

  protected void applyToView(ProjectedReference aViewReference, LightspeedView aView) {
    ViewTools.setWorldReference(aView, (ILcdXYZWorldReference) aViewReference, true);
  }

  @Override
  protected void applyReference(ProjectedReference aReference, ILcdView aView) {
    applyToView(aReference, (LightspeedView) aView);
  }

  @Override
  protected ProjectedReference currentReference(ILcdView aView) {
    return viewReference((LightspeedView) aView);
  }
}
