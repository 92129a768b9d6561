/*
 * Supplies AbstractStyledLayer's representation registration, property listener and query handling
 * to Mesh3DPainter. Calls to paint or getRequiredOpenGLProfile throw
 * UnsupportedOperationException. Mesh3DPainter sends those calls to its MeshPainter instead of to
 * this object.
 */
package com.luciad.view.lightspeed.mesh;

import com.luciad.internal.view.cache.AbstractStyledLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.paint.PaintData;

import java.util.List;

final class PainterDelegate extends AbstractStyledLayer {

  final Mesh3DPainter owner;

  PainterDelegate(Mesh3DPainter aOwner) {
    owner = aOwner;
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aPaintContext, List<PaintData> aCallbacks, TLspPaintPass aRepresentation, TLspContext aLayerViewRef) {
    throw new UnsupportedOperationException();
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    // This only calls the superclass method.
    super.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }
}
