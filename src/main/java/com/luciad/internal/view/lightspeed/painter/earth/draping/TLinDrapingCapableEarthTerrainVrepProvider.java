/*
 * Supplies terrain visual representations for draped rasters. Its constructor puts them on terrain
 * with elevation enabled, and it never requests flattening itself. Vertex arrays always carry
 * position, normal and texture coordinates. In 3D views they also carry draping data plus either
 * stitches or curtains with a curtain flag; in 2D views they get stitches only. The provider
 * creates TLinDrapingCapableEarthTerrainVrep instances that share its configs and a
 * DrapingTilePainter.
 */
package com.luciad.internal.view.lightspeed.painter.earth.draping;

import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.earth.tileset.terrain.TLinEarthVertexCurtainFlagGenerator;
import com.luciad.internal.lightspeed.view.layer.terrain.DrapingDataAttributeGenerator;
import com.luciad.internal.lightspeed.view.layer.terrain.TLinEarthVertexArrayGenerator;
import com.luciad.internal.view.lightspeed.painter.earth.ILinEarthTilePainter;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthTiledClipMap;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

public class TLinDrapingCapableEarthTerrainVrepProvider extends TLinEarthTerrainVisualRepresentationProvider {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspTerrainSupport.class);

  /**
   * Defaults to false, so 3D views use curtains unless this property is turned on.
   */
  private static final TLinSystemProperty<Boolean> stitching3DProperty = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.terrain.stitching3D", false, sLogger);

  public TLinDrapingCapableEarthTerrainVrepProvider() {
    super();
    // On-terrain mode and elevation are set together in the constructor, so every provider starts
    // draping with elevation enabled.
    setOnTerrain(true);
    useCustomClipRegionSize(this, sLogger, "view terrain");
    setElevationEnabled(true);
  }

  @Override
  protected boolean isFlatten(Object aObject, TLspRasterStyle aRasterStyle, TLspContext aContext) {
    return false;
  }

  @Override
  protected TLinEarthVertexArrayGenerator createVertexArrayGenerator(TLspContext aContext, boolean aFlatten) {
    // These three attributes come first. The offsets that later generators read from the builder
    // depend on what has already been added, so changing the order shifts every later attribute.
    TLinEarthVertexArrayGenerator.Builder builder = TLinEarthVertexArrayGenerator.newBuilder()
        .addPositionAttribute()
        .addNormalAttribute()
        .addTextureCoordinateAttribute();

    if (is3DView(aContext)) {
      // The draping data generator takes the attribute offset and vertex position offset that
      // exist at this point, right after the three base attributes.
      builder.addAttribute(new DrapingDataAttributeGenerator(builder.getAttributeOffset(), builder.getVertexPositionOffset()), "DrapingData", ILspVertexAttribute.AttributeSemantics.OTHER);
      if (stitching3DProperty.getValue()) {
        builder.addStitches();
      } else {
        // Curtains come with a curtain-flag attribute, whose offset is read after the draping data
        // attribute has been added.
        builder.addCurtains();
        builder.addAttribute(new TLinEarthVertexCurtainFlagGenerator(builder.getAttributeOffset()), "curtain", ILspVertexAttribute.AttributeSemantics.OTHER);
      }
    } else {
      // 2D views get stitches only, with no draping data or curtain attributes.
      builder.addStitches();
    }

    if (aFlatten) {
      // Flattening is applied after all attributes are added, and only when the caller asks for
      // it.
      builder.flatten();
    }
    return builder.build();
  }

  @Override
  protected ILinRasterVisualRepresentation createVisualRepresentation(TLinRasterStyleInfo aStyleInfo, TLinEarthTiledClipMap aClipMap, TLspContext aContext) {
    return new TLinDrapingCapableEarthTerrainVrep(aStyleInfo, getBaseConfig(), getTerrainConfig(), aClipMap, getTilePainter());
  }


  @Override
  protected boolean shouldUpdateGeometry(TLinEarthTerrainVisualRepresentation aVrep, TLinRasterStyleInfo aStyleInfo, boolean aObjectChanged, TLspContext aContext, Styles aStyles) {
    // Geometry is rebuilt when the object changed or when the image geometry is a different
    // instance; this is a reference comparison, not equals. Otherwise the base decides, and it
    // receives false for aObjectChanged because that case is already handled. For example, an
    // unchanged object with the same geometry instance leaves the decision to the base class.
    return aObjectChanged || aStyleInfo.getImageGeometry() != aVrep.getRasterStyleInfo().getImageGeometry() || super.shouldUpdateGeometry(aVrep, aStyleInfo, false, aContext, aStyles);
  }

  @Override
  protected ILinEarthTilePainter createTilePainter() {
    // This is the tile painter passed to every representation through getTilePainter in
    // createVisualRepresentation.
    return new DrapingTilePainter();
  }

}
