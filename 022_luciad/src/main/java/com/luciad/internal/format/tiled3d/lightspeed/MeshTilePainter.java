/*
 * Paints mesh tile paint groups through a PointCloudRenderer. Before painting, it drapes content
 * onto groups that have no instances and stores the draped buffers on the group for the current
 * world reference.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.internal.SystemProperties;
import com.luciad.internal.view.lightspeed.painter.AbstractTilePainter;
import com.luciad.internal.view.lightspeed.painter.LayerRenderer;
import com.luciad.internal.view.lightspeed.painter.draping.DrapingHelper;
import com.luciad.internal.format.tiled3d.lightspeed.TilePaintGroup;
import com.luciad.view.lightspeed.OpenGLProfile;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.layer.PaintableLayer;
import com.luciad.view.lightspeed.layer.RenderOptions;

import java.util.List;

public class MeshTilePainter extends AbstractTilePainter implements PointCloudLayerSupport {

  private static final Boolean drapingEnabled = SystemProperties.getBoolean("com.luciad.view.lightspeed.drapingOnMeshTiles");
  final static Boolean dualPassEnabled = SystemProperties.getBoolean("com.luciad.view.lightspeed.dualPassOnMeshTiles");

  /**
   * Whether draping is enabled comes from a system property. Auto update is switched off in the
   * constructor, so draping happens only when preparePaintGroup calls drape.
   */
  final DrapingHelper drapingHelper = new DrapingHelper(
          new RelativeToOriginStyle(),
          drapingEnabled
  );
  /**
   * Passed to each drape call; it is set through setDualPass and is off by default.
   */
  boolean dualPass = false;

  public MeshTilePainter() {
    drapingHelper.setAutoUpdate(false);
  }

  public void setDualPass(boolean enabled) {
    dualPass = enabled;
  }

  protected LayerRenderer createRenderer(PaintableLayer aLayer, RenderContext aRenderContext, RenderOptions aOptions) {
    return new PointCloudRenderer(this, aLayer);
  }

  public OpenGLProfile getRequiredOpenGLProfile() {
    return OpenGLProfile.DEFAULT;
  }

  @Override
  public void preparePaintGroup(Object aPaintGroup, RenderContext aRenderContext) {
    // Objects that are not TilePaintGroup instances are left untouched.
    if (!isMeshTileGroup(aPaintGroup)) {
      return;
    }

    TilePaintGroup paintGroup = (TilePaintGroup) aPaintGroup;
    if (paintGroup.getInstances().isEmpty()) {
      //
      // No instances for given paint group -> try to drape
      //
      List drapedGeometryBuffers = drapingHelper.drape(aRenderContext, paintGroup.getGeometryProvider(), null, paintGroup.getProperties(), dualPass);
      // The draped buffers are stored against the current XYZ world reference, so each reference
      // keeps its own draping.
      paintGroup.setDrapedGeometry(aRenderContext.getXYZWorldReference(), drapedGeometryBuffers);

    }
  }

  final boolean isMeshTileGroup(Object aPaintGroup) {
    return aPaintGroup instanceof TilePaintGroup;
  }
}
