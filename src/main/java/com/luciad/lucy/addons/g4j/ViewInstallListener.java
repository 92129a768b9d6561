/*
 * Registers the add-on's GL view as a service of the Lucy environment on install and removes it on
 * uninstall, remembering the one view it added.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.internal.lucy.addons.g4j.G4JAddOnListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Makes the 3D view known to the Lucy environment while the 3D add-on is installed: the view is a service of the
 * environment from the installation until the add-on is uninstalled.
 */
class ViewInstallListener implements G4JAddOnListener {

  private final ILcyLucyEnv fLucyEnv;
  /**
   * The view this listener registered, or null; only this view is ever removed.
   */
  private ILcdGLView fInstalledView;

  ViewInstallListener(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void onInstall(TLcyG4JAddOn aAddOn) {
    ILcdGLView view = aAddOn.getGLView();
    // Reinstalling with the same view does nothing, a different view replaces the registered one,
    // and a null view leaves everything as it is.
    if (view != null && view != fInstalledView) {
      removeInstalledView();
      fLucyEnv.addService(view);
      fInstalledView = view;
    }
  }

  @Override
  public void onUninstall(TLcyG4JAddOn aAddOn) {
    removeInstalledView();
  }

  private void removeInstalledView() {
    if (fInstalledView != null) {
      fLucyEnv.removeService(fInstalledView);
      fInstalledView = null;
    }
  }
}
