package com.luciad.view.lightspeed.mesh;

import com.luciad.internal.view.cache.AbstractStyledLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.OpenGLRequirement;
import com.luciad.view.lightspeed.PaintProgress;
import com.luciad.view.lightspeed.RepresentationKey;
import com.luciad.view.lightspeed.layer.paint.PaintData;

import java.util.List;

/**
 * Reuses AbstractStyledLayer's bookkeeping for Mesh3DPainter. Painting stays in Mesh3DPainter, so
 * paint and getRequiredOpenGLProfile here throw if called.
 */
final class PainterDelegate extends AbstractStyledLayer {

  final Mesh3DPainter owner;

  PainterDelegate(Mesh3DPainter aOwner) {
    owner = aOwner;
  }

  @Override
  public PaintProgress paint(ILcdGLDrawable aPaintContext, List<PaintData> aCallbacks, RepresentationKey aRepresentation, LayerViewRef aLayerViewRef) {
    throw new UnsupportedOperationException();
  }

  @Override
  public OpenGLRequirement getRequiredOpenGLProfile() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    super.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }
}
