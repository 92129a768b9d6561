/*
 * Narrows the codec passed to the superclass so that it only encodes customizer panels whose
 * object is a com.luciad.lucy.util.a.b holding an ILspLayer of the wrapper's format. Only after
 * those checks is the superclass itself asked.
 */
package com.luciad.lucy.format.lightspeed;

class SafeGuardLayerCodec extends com.luciad.internal.lucy.p.s {
  final TLcyLspSafeGuardFormatWrapper wrapper;

  public SafeGuardLayerCodec(TLcyLspSafeGuardFormatWrapper aWrapper, com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec aLayerCodec) {
    super(aLayerCodec);
    wrapper = aWrapper;
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aContext) {
    if (aObject instanceof com.luciad.lucy.gui.customizer.ILcyCustomizerPanel) {
      com.luciad.lucy.gui.customizer.ILcyCustomizerPanel layerContext = (com.luciad.lucy.gui.customizer.ILcyCustomizerPanel) aObject;
      // Panels whose object has another type, and objects that are not panels at all, fall through
      // to false.
      if (layerContext.getObject() instanceof com.luciad.lucy.util.a.b) {
        com.luciad.lucy.util.a.b context = (com.luciad.lucy.util.a.b) layerContext.getObject();
        // The format test runs before super.canEncodeObject, so the superclass only sees panels
        // whose layer belongs to this format; a null layer fails the instanceof test.
        return
            context.getLayer() instanceof com.luciad.view.lightspeed.layer.ILspLayer
            &&
            wrapper.isLayerOfFormat((com.luciad.view.lightspeed.layer.ILspLayer) context.getLayer())
            &&
            super.canEncodeObject(aWorkspaceCodec, aObject, aContext);
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "SafeGuard[" + dVw() + "]";
  }
}
