/*
 * View listener that MapBackEnd attaches only to the first map's view; after initialization it
 * logs a description of the GL context.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.LightspeedViewAdapter;
import com.luciad.view.lightspeed.util.ViewInfo;
import com.luciad.view.opengl.context.GLContext;

class LightspeedInitListener extends LightspeedViewAdapter {
  final MapBackEnd backEnd;

  LightspeedInitListener(MapBackEnd backEnd) {
    this.backEnd = backEnd;
  }

  public void postInit(LightspeedView aLspView, GLContext aContext) {
    // Removed first so the description is logged only once for this view.
    aLspView.removeViewListener(this);
    LoggerFactory.getLogger((TLcyLspMapAddOn.class)).info("\n" + ViewInfo.describe(aContext));
  }
}
