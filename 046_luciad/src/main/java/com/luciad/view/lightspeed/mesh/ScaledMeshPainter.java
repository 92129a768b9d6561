package com.luciad.view.lightspeed.mesh;

import com.luciad.format.object3d.Mesh3D;
import com.luciad.internal.view.mesh.MeshPainter;
import com.luciad.internal.view.mesh.Move3DTransformer;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.opengl.state.appearance.Appearance;

/**
 * Paints one mesh scaled uniformly about the origin; getBounds reports bounds scaled the same way.
 */
public class ScaledMeshPainter implements PaintCallback {

  private MeshPainter delegate;
  private Mesh3D mesh;

  private final ScaledStyleComposite styleHolder = new ScaledStyleComposite();
  private ILcd3DEditableBounds scaledBounds;

  public ScaledMeshPainter(Mesh3D aMesh) {
    // The style holder supplies the appearance of the mesh, including its scale
    delegate = new MeshPainter(styleHolder, new Move3DTransformer());
    delegate.setSinglePass(false);

    mesh = aMesh;
    // Starting at scale 1 makes scaledBounds available before any caller sets a scale.
    setScale(1);
  }

  /**
   * Sets the name of this painter.
   *
   * @param aName a painter name
   */
  public void setName(String aName) {
    delegate.setName(aName);
  }

  /**
   * Define a custom ILcdInputStreamFactory that should be used when trying to resolving relative
   * resources.
   *
   * @param aInputStreamFactory a custom ILcdInputStreamFactory instance.
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    styleHolder.setInputStreamFactory(aInputStreamFactory);
  }

  /**
   * Returns the ILcdInputStreamFactory that is currently being used by the painter to resolve
   * relative resources.
   *
   * @return custom ILcdInputStreamFactory set on the painter
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return styleHolder.getInputStreamFactory();
  }

  @Override
  public final void paint(Appearance aDelegate, ILcdGLDrawable aPaintContext, TLspPaintPass aRepresentation, TLspContext aLayerViewRef) {
    // The appearance passed in takes effect through styleHolder, together with the scale.
    styleHolder.setExtraStyle(aDelegate);
    delegate.paintObject(aLayerViewRef, mesh, null);
  }

  @Override
  public ILcdBounds getBounds() {
    return scaledBounds;
  }

  public double getScale() {
    return styleHolder.scaleStyle.scale;
  }

  public void setScale(double aScale) {
    styleHolder.scaleStyle = new ScaleStyle(aScale);

    // Bounds are recomputed from the mesh's unscaled bounds each time, so scales do not compound.
    // For example, location (1,2,3) with size 4 at scale 2 gives location (2,4,6) with size 8.
    scaledBounds = mesh.getBounds().cloneAs3DEditableBounds();
    ILcdPoint location = scaledBounds.getLocation();
    scaledBounds.move3D(location.getX() * aScale, location.getY() * aScale, location.getZ() * aScale);
    scaledBounds.setWidth(scaledBounds.getWidth() * aScale);
    scaledBounds.setHeight(scaledBounds.getHeight() * aScale);
    scaledBounds.setDepth(scaledBounds.getDepth() * aScale);
  }
}
