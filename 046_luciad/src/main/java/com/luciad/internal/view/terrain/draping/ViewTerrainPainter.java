/*
 * Terrain layer configured for draping: it enables terrain and elevation, builds terrain vertex
 * formats, and supplies a TerrainDrapingPainter per domain object with a LayerDrapingPainter as
 * the default raster renderer. On a globe, the vertex format gains an extra attribute named
 * DRAPING_DATA_LAYER plus either stitches or curtains; other views get stitches only.
 */
package com.luciad.internal.view.terrain.draping;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.earth.tileset.geometry.CurtainAttribute;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainNormalComputer;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTileSource;
import com.luciad.internal.lightspeed.view.layer.terrain.VertexFormatBuilder;
import com.luciad.internal.view.layer.style.StyledDomainObject;
import com.luciad.internal.view.layer.style.TileStyleSource;
import com.luciad.internal.view.tilecache.TileLayerModel;
import com.luciad.internal.view.tilecache.TileRenderer;
import com.luciad.internal.view.terrain.cache.TerrainLayer;
import com.luciad.internal.view.terrain.cache.TerrainParams;
import com.luciad.internal.view.impl.layer.terrain.base.TerrainTilePainter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;

public class ViewTerrainPainter extends TerrainLayer {
  private static final Logger LOG = LoggerFactory.getLogger(DisplayState.class);

  /**
   * Off by default; when set, globe tiles use stitches instead of curtains.
   */
  private static final TLinSystemProperty<Boolean> STITCHING_3D_ENABLED = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.terrain.stitching3D", false, LOG);

  public static final String DRAPING_DATA_LAYER = "DrapingData";

  public ViewTerrainPainter() {
    setTerrainEnabled(true);
    registerLogger(this, LOG, "view terrain");
    setElevationEnabled(true);
  }

  @Override
  protected boolean isShapeElevation(Object aShape, TLspLayerStyle layerStyle, TLspContext aViewRef) {
    // No shape is treated as elevation data.
    return false;
  }

  @Override
  protected TerrainTileSource createTileRenderer(TLspContext aViewRef, boolean aEnableSkirts) {
    // Every format starts with position, normal and texture coordinates.
    VertexFormatBuilder format = TerrainTileSource.builder()
        .addPosition()
        .addNormal()
        .addTextureCoordinates();
    boolean globe = isGlobeView(aViewRef);
    if (globe) {
      // The vertex size and position offset are read before this attribute is added, so the
      // computer sees only the base layout.
      format.addAttribute(new TerrainNormalComputer(format.getVertexSize(), format.getPositionOffset()), DRAPING_DATA_LAYER, ILspVertexAttribute.AttributeSemantics.OTHER);
      if (STITCHING_3D_ENABLED.getValue()) {
        format.addStitches();
      } else {
        format.addCurtains();
        // CurtainAttribute receives the vertex size as it stands after curtains are added.
        format.addAttribute(new CurtainAttribute(format.getVertexSize()), "curtain", ILspVertexAttribute.AttributeSemantics.OTHER);
      }
    } else {
      format.addStitches();
    }

    if (aEnableSkirts) {
      format.addSkirts();
    }

    return format.build();
  }

  @Override
  protected TileStyleSource createPainter(StyledDomainObject aStyledDomainObject, TileLayerModel aTileLayerModel, TLspContext aViewRef) {
    // Each painter shares this layer's clip settings, options and layer renderer.
    return new TerrainDrapingPainter(aStyledDomainObject, getClipSettings(), getOptions(), aTileLayerModel, getLayerRenderer());
  }

  @Override
  protected boolean needsRebuild(TerrainTilePainter aPainter, StyledDomainObject aStyledDomainObject, boolean aRenderParametersModified, TLspContext aViewRef, TerrainParams aRenderParameters) {
    // Rebuild when the domain object has changed
    return aRenderParametersModified || aStyledDomainObject.getWrappedGeometry() != aPainter.getDomainObject().getWrappedGeometry() ||
           super.needsRebuild(aPainter, aStyledDomainObject, false, aViewRef, aRenderParameters);
  }

  @Override
  protected TileRenderer createDefaultOptions() {
    // This default renderer is the one that sets the per-tile draping uniforms.
    return new LayerDrapingPainter();
  }

  @Override
  protected String getName() {
    return "View terrain";
  }
}
