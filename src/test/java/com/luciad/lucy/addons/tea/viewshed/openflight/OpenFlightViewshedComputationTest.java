/*
 * Builds the hill terrain and a vector model that holds one OpenFlight wall. It then asks the
 * viewshed back end what the eye point sees, once with no services and once with the factory
 * holder offered by a proxied Lucy environment. The visibility helper makes a fresh environment
 * and back end for each call. It fills two property sets and calls createViewshed,
 * createCompositeViewshed and createMultilevelRaster in that order, because each call feeds the
 * next. It then reads one byte from the finest level, so each assertion compares a single raster
 * cell.
 */
package com.luciad.lucy.addons.tea.viewshed.openflight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.object3d.openflight.model.TLcdOpenFlightFaceNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightHeaderNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightObjectNode;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightVertex;
import com.luciad.format.object3d.openflight.model.TLcdOpenFlightVertexNode;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.addons.tea.viewshed.openflight.OpenFlightViewshedFactoryHolder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.viewshed.TLcyViewshedBackEnd;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.tea.HillTerrain;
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
 * The OpenFlight viewshed add-on's part, joined as the program joins it: the add-on's factory
 * holder is a service of the Lucy environment, and the viewshed back end turns the OpenFlight
 * objects of its models into triangles that block the view. A wall on the flank of a hill hides
 * the ground behind it, which the eye point sees without the service.
 */
class OpenFlightViewshedComputationTest {

  /**
   * The wall stands at 0.045 east of the summit, between the target at +0.03 and the eye at +0.06.
   * It therefore cuts the line of sight to the target and leaves the ground at +0.05, east of it,
   * in front.
   */
  private static final double WALL_LON = HillTerrain.SUMMIT_LON + 0.045;

  /**
   * JUnit gives each test a fresh directory and deletes it afterwards; HillTerrain is built in it.
   */
  @TempDir
  Path fDirectory;

  @Test
  void anOpenFlightWallHidesTheFlankBehindIt() throws Exception {
    HillTerrain terrain = new HillTerrain(fDirectory);
    // The object model takes the terrain's model reference, so the wall's lon/lat/height corners
    // are expressed in the same reference as the terrain.
    TLcdVectorModel objects = new TLcdVectorModel(terrain.model.getModelReference());
    objects.addElement(wall(), ILcdModel.NO_EVENT);

    // The ground six cells up the flank from the eye point (700 m, the eye is 2 m above 400 m).
    double targetLon = HillTerrain.SUMMIT_LON + 0.03;
    // With no services the OpenFlight model adds no obstacles, so the same target is seen; this
    // shows that the 0 below comes from the wall alone.
    assertEquals(254, visibility(terrain, objects, new Object[0], targetLon));
    assertEquals(0, visibility(terrain, objects, new Object[]{new OpenFlightViewshedFactoryHolder()}, targetLon));
    // The ground between the eye point and the wall stays in view.
    assertEquals(254, visibility(terrain, objects, new Object[]{new OpenFlightViewshedFactoryHolder()}, HillTerrain.SUMMIT_LON + 0.05));
  }

  /**
   * A vertical wall 2 km wide, 0 to 900 m high, across the line from the eye point to the summit:
   * one face of four vertices in an object node under the header, as the OpenFlight decoder builds
   * it.
   */
  private static TLcdOpenFlightHeaderNode wall() {
    TLcdOpenFlightHeaderNode header = new TLcdOpenFlightHeaderNode(null);
    // The corners run around the rectangle (bottom south, bottom north, top north, top south), so
    // consecutive vertices follow its edges and the face is one vertical quad at a single
    // longitude.
    double[][] corners = {{WALL_LON, HillTerrain.SUMMIT_LAT - 0.01, 0}, {WALL_LON, HillTerrain.SUMMIT_LAT + 0.01, 0},
                          {WALL_LON, HillTerrain.SUMMIT_LAT + 0.01, 900}, {WALL_LON, HillTerrain.SUMMIT_LAT - 0.01, 900}};
    // Each vertex goes into the header's palette under a distinct offset (0, 8, 16, 24), and the
    // vertex node refers to the palette by these same offsets, so both must use the same array.
    int[] offsets = new int[corners.length];
    for (int i = 0; i < corners.length; i++) {
      offsets[i] = 8 * i;
      header.getVertexPalette().addVertex(offsets[i], new TLcdOpenFlightVertex(corners[i], null, null, null));
    }
    // Each node is created with its parent and is also added to that parent as a child, so both
    // the upward and downward links exist.
    TLcdOpenFlightObjectNode object = new TLcdOpenFlightObjectNode(header);
    TLcdOpenFlightFaceNode face = new TLcdOpenFlightFaceNode(object);
    TLcdOpenFlightVertexNode vertices = new TLcdOpenFlightVertexNode(face);
    vertices.setVertices(offsets);
    face.addChild(vertices);
    object.addChild(face);
    header.addChild(object);
    return header;
  }

  /**
   * The viewshed raster value (254 seen, 0 hidden) 2 m above the ground at the longitude, from an
   * eye point 2 m above the eastern flank, with the given services in the environment.
   */
  private static int visibility(HillTerrain aTerrain, ILcdModel aObjects, Object[] aServices, double aLon) {
    // Every method other than getServices returns null. A request for the height provider factory
    // always yields a raster factory, so heights come from the terrain raster in both runs. Any
    // other class gets the entries of aServices that are instances of it; with an empty array
    // every such request gets an empty list.
    ILcyLucyEnv lucyEnv = (ILcyLucyEnv) Proxy.newProxyInstance(OpenFlightViewshedComputationTest.class.getClassLoader(), new Class<?>[]{ILcyLucyEnv.class}, (aProxy, aMethod, aArgs) -> {
      if (!"getServices".equals(aMethod.getName())) {
        return null;
      }
      if (aArgs[0] == ILcdModelHeightProviderFactory.class) {
        return List.of(new TLcdRasterModelHeightProviderFactory());
      }
      List<Object> services = new ArrayList<>();
      for (Object service : aServices) {
        if (((Class<?>) aArgs[0]).isInstance(service)) {
          services.add(service);
        }
      }
      return services.isEmpty() ? Collections.emptyList() : services;
    });
    TLcyViewshedBackEnd backEnd = new TLcyViewshedBackEnd(lucyEnv);

    // The analysis area is a square of 0.21 by 0.21 degrees with its south-west corner at 4, 50.
    TLcdLonLatPolygon area = new TLcdLonLatPolygon(new TLcd2DEditablePointList(new TLcdLonLatPoint[]{
        new TLcdLonLatPoint(4.0, 50.0), new TLcdLonLatPoint(4.21, 50.0), new TLcdLonLatPoint(4.21, 50.21), new TLcdLonLatPoint(4.0, 50.21)}, false));
    List<TLcyDomainObjectContext> areas = new ArrayList<>();
    // The area's context carries an empty vector model of its own, in the terrain's reference.
    areas.add(new TLcyDomainObjectContext(area, new TLcdVectorModel(aTerrain.model.getModelReference())));
    TLcdVectorModel viewshedModel = new TLcdVectorModel(aTerrain.model.getModelReference());
    // Both the terrain and the object model are passed, so the back end can find the wall among
    // the models it is given.
    ILcdModel[] models = {aTerrain.model, aObjects};

    // The first set describes one viewshed: its eye point and reference, a quality of 300 and the
    // altitude type.
    TLcyProperties properties = new TLcyProperties();
    properties.put("models", models);
    properties.put("areaBoundsList", areas);
    properties.put("viewshedModel", viewshedModel);
    properties.putDouble("quality", 300);
    properties.put("eyePoint", new TLcdLonLatHeightPoint(HillTerrain.SUMMIT_LON + 0.06, HillTerrain.SUMMIT_LAT, 2));
    properties.put("eyePointReference", aTerrain.model.getModelReference());
    properties.put("altitudeType", "REGULAR");

    // The second set repeats the models, area, viewshed model and quality. It adds the composite
    // built from the single viewshed of the first set, and the height offset of the sampled
    // points.
    TLcyProperties rasterProperties = new TLcyProperties();
    rasterProperties.put("models", models);
    rasterProperties.put("viewshed", backEnd.createCompositeViewshed(List.of(backEnd.createViewshed(properties, new ArrayList<>()))));
    rasterProperties.put("areaBoundsList", areas);
    rasterProperties.put("viewshedModel", viewshedModel);
    rasterProperties.putDouble("quality", 300);
    rasterProperties.putDouble("fixedHeightOffset", 2);
    TLcdViewshedMultilevelRaster raster = backEnd.createMultilevelRaster(rasterProperties);
    // The last level is read, and it is taken to be the finest.
    ILcdRaster finest = raster.getRaster(raster.getRasterCount() - 1);
    // The mask keeps the low eight bits, so a value held as a signed byte, such as -2, reads as
    // 254.
    return finest.retrieveValue(aLon, HillTerrain.SUMMIT_LAT) & 0xFF;
  }
}
