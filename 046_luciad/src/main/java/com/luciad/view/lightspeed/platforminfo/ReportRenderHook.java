/*
 * Listener that builds SystemInfo's report from the view's paint context after a render and stores
 * it in slot 0 of the shared array.
 */
package com.luciad.view.lightspeed.platforminfo;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ViewListenerAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.LightspeedView3;

class ReportRenderHook extends ViewListenerAdapter {
  final String[] result;
  final LightspeedView3 view3;

  ReportRenderHook(String[] result, LightspeedView3 view3) {
    this.result = result;
    this.view3 = view3;
  }

  @Override
  public void postRender(ILspView aLightspeedView, ILcdGLDrawable aC) {
    // Unregistered first, so later renders never rebuild the report.
    aLightspeedView.removeViewListener(this);
    result[0] = SystemInfo.buildInfoReport(view3.getPaintContext());
  }
}
