/*
 * Drives the viewshed back end as the add-on's model does. The first call computes a viewshed of
 * an eye point over a rectangular area from the terrain model and records which models it used.
 * Only those models, the composite of the viewshed and the same area, viewshed model and quality
 * are then passed to build a multilevel raster with a 2 m target offset. The finest level's values
 * are checked on both sides of the summit.
 */
package com.luciad.lucy.addons.tea.viewshed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.tea.HillTerrain;
import com.luciad.tea.viewshed.ILcdViewshed;
import com.luciad.tea.viewshed.TLcdViewshedMultilevelRaster;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdRasterModelHeightProviderFactory;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewshed add-on's computation, joined as its model joins it: the back end computes the
 * viewshed of an eye point over the area of the layer from the terrain of the elevation model, and
 * its raster tells which ground a target just above it is seen at.
 */
class ViewshedComputationTest {

  @TempDir
  Path fDirectory;

  @Test
  void theHillHidesItsOtherFlankFromTheEyePoint() throws Exception {
    HillTerrain terrain = new HillTerrain(fDirectory);
    // getServices answers a raster height provider factory only when asked for
    // ILcdModelHeightProviderFactory and an empty list for any other service class. Every other
    // environment call returns null.
    ILcyLucyEnv lucyEnv = (ILcyLucyEnv) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyLucyEnv.class}, (aProxy, aMethod, aArgs) ->
        "getServices".equals(aMethod.getName()) ?
        (aArgs[0] == ILcdModelHeightProviderFactory.class ? List.of(new TLcdRasterModelHeightProviderFactory()) : Collections.emptyList()) : null);
    TLcyViewshedBackEnd backEnd = new TLcyViewshedBackEnd(lucyEnv);

    // The area's model uses the terrain model's reference.
    TLcdVectorModel shapes = new TLcdVectorModel(terrain.model.getModelReference());
    // A rectangle from 4.0 to 4.21 east and from 50.0 to 50.21 north around the hill.
    TLcdLonLatPolygon area = new TLcdLonLatPolygon(new TLcd2DEditablePointList(new TLcdLonLatPoint[]{
        new TLcdLonLatPoint(4.0, 50.0), new TLcdLonLatPoint(4.21, 50.0), new TLcdLonLatPoint(4.21, 50.21), new TLcdLonLatPoint(4.0, 50.21)}, false));
    // An eye point 2 m above the eastern flank (400 m), six cells east of the summit.
    TLcdLonLatHeightPoint eye = new TLcdLonLatHeightPoint(HillTerrain.SUMMIT_LON + 0.06, HillTerrain.SUMMIT_LAT, 2);
    List<TLcyDomainObjectContext> areas = new ArrayList<>();
    areas.add(new TLcyDomainObjectContext(area, shapes));
    // The viewshed model also uses the terrain's reference.
    TLcdVectorModel viewshedModel = new TLcdVectorModel(terrain.model.getModelReference());

    TLcyProperties properties = new TLcyProperties();
    properties.put("models", new ILcdModel[]{terrain.model});
    properties.put("areaBoundsList", areas);
    properties.put("viewshedModel", viewshedModel);
    properties.putDouble("quality", 300);
    properties.put("eyePoint", eye);
    properties.put("eyePointReference", terrain.model.getModelReference());
    properties.put("altitudeType", "REGULAR");
    // createViewshed fills this list with the models it drew terrain from, and the raster step
    // reuses them.
    List<ILcdModel> usedModels = new ArrayList<>();
    ILcdViewshed viewshed = backEnd.createViewshed(properties, usedModels);

    // The model hands the raster only the models the back end used (the add-on's classes cannot be
    // made behind the licence check, so the test drives the back end as ViewshedModel does).
    TLcyProperties rasterProperties = new TLcyProperties();
    rasterProperties.put("models", usedModels.toArray(new ILcdModel[0]));
    // The single viewshed is wrapped in a composite before it reaches the raster step.
    rasterProperties.put("viewshed", backEnd.createCompositeViewshed(List.of(viewshed)));
    rasterProperties.put("areaBoundsList", areas);
    rasterProperties.put("viewshedModel", viewshedModel);
    rasterProperties.putDouble("quality", 300);
    // Targets are taken 2 m above the ground, matching the eye point's height above its own
    // ground.
    rasterProperties.putDouble("fixedHeightOffset", 2);
    TLcdViewshedMultilevelRaster raster = backEnd.createMultilevelRaster(rasterProperties);
    // The last raster of the multilevel raster is taken as the finest level.
    ILcdRaster finest = raster.getRaster(raster.getRasterCount() - 1);

    // Up the flank towards the summit the ground is seen; behind the summit it is hidden.
    assertEquals(254, finest.retrieveValue(HillTerrain.SUMMIT_LON + 0.03, HillTerrain.SUMMIT_LAT) & 0xFF);
    // Only the low byte of each raster value is compared. Behind the summit it is 0, against 254
    // on the near flank just above.
    assertEquals(0, finest.retrieveValue(HillTerrain.SUMMIT_LON - 0.06, HillTerrain.SUMMIT_LAT) & 0xFF);
  }
}
