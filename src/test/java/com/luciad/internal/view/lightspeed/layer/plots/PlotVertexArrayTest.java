/*
 * Builds a plot vertex array from a shared buffer pool, a position attribute and style attributes,
 * and reads its buffers back by index. Slot 0 holds positions, slot 1 holds the per-vertex enabled
 * flags, and the later slots hold the style attributes in the order given. A separate test drives
 * the shader generator with a stub view that only answers the view type.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.view.lightspeed.util.buffer.PooledBufferPool;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.TLspPlotStyle;
import java.awt.Color;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/**
 * The plot painter of TLspPlotLayerBuilder's layer (and so of the LiDAR layers) paints its plots from
 * PlotVertexArrays with the shader of TLinPlotShaderGenerator; both stand behind the licence check that
 * setting the painter on a layer runs, so they are tried here on their own: the array keeps the world
 * positions relative to its first vertex, one float slot per shader attribute name (colors from 0 to 1),
 * hides and shows the vertices of an object, and takes and drops attributes; the generated shader declares
 * the attributes that a style reads.
 */
class PlotVertexArrayTest {

  /**
   * A plain grid reference acts as the world reference of both contexts, so world coordinates
   * equal the points passed in.
   */
  private static final TLcdGridReference GRID = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
  private static final TLspContext CONTEXT = new TLspContext() {
    @Override
    public ILcdXYZWorldReference getXYZWorldReference() {
      return GRID;
    }
  };

  @Test
  void verticesAttributesAndObjects() {
    // The attributes return constants, so every vertex gets orange and 7 no matter which object it
    // belongs to.
    ALinAttribute<Color> color = attribute("Color", Color.class, Color.ORANGE);
    ALinAttribute<Float> height = attribute("Height", Float.class, 7f);
    // The capacity is 3 vertices; the second Height attribute shares the slot of the first, so it
    // adds no buffer.
    PlotVertexArray array = new PlotVertexArray(new PooledBufferPool(1 << 16, 1 << 20), 3, new TLinPositionObjectAttribute(CONTEXT, GRID),
                                                Arrays.asList(color, height, attribute("Height", Float.class, 9f)));
    // The first argument is the object id, not a vertex index: both calls append a vertex for
    // object 0, so vertices 0 and 1 belong to "a".
    array.setVertex(0, "a", new TLcdXYZPoint(1000, 2000, 10));
    array.setVertex(0, "a", new TLcdXYZPoint(1010, 2005, 12));
    assertFalse(array.isFull());
    array.setVertex(1, "b", new TLcdXYZPoint(990, 2020, 11));
    // The third vertex fills the capacity of 3.
    assertTrue(array.isFull());

    // The count is position, enabled, color and the shared Height slot.
    assertEquals(4, array.getVertexAttributeCount());
    assertEquals(1000, array.getCoordinateOrigin().getX(), 1e-6);
    TLcdXYZPoint world = new TLcdXYZPoint();
    array.getPoint(2, world);
    assertEquals(990, world.getX(), 1e-3);
    assertEquals(2020, world.getY(), 1e-3);
    // The y values run from 2000 to 2020, so the bounds are 20 high.
    assertEquals(20, array.getBounds().getHeight(), 1e-3);
    FloatBuffer colors = (FloatBuffer) array.getData(2);
    assertEquals("aColor", array.getVertexAttribute(2).getName());
    // Color takes four floats per vertex, so index 4 is vertex 1's red; orange has a green of 200,
    // stored as 200/255.
    assertEquals(1f, colors.get(4), 0f);
    assertEquals(200 / 255f, colors.get(5), 1e-6);
    // Vertex 1 holds 7, not 9, so the first Height attribute supplies the value of the shared
    // slot.
    assertEquals(7f, ((FloatBuffer) array.getData(3)).get(1), 0f);

    array.disable(0);
    FloatBuffer enabled = (FloatBuffer) array.getData(1);
    // Disabling object 0 clears the flags of both of its vertices and leaves object 1's vertex at
    // 1.
    assertEquals(Arrays.asList(0f, 0f, 1f), Arrays.asList(enabled.get(0), enabled.get(1), enabled.get(2)));
    array.enable(0);
    assertEquals(1f, enabled.get(0), 0f);
    assertEquals(1, array.getLastObjectId());

    // A prepared attribute is filled with one call per vertex, here 3, before it is added to the
    // array.
    PlotVertexArray.PreparedAttribute intensity = array.addAttribute(attribute("Intensity", Integer.class, 42));
    for (int i = 0; i < 3; i++) {
      intensity.fill("a", null);
    }
    array.addPreparedAttribute(intensity);
    array.removeAttribute(height);
    // Intensity takes over index 3 after Height is removed, so the count stays 4.
    assertEquals(4, array.getVertexAttributeCount());
    assertEquals("aIntensity", array.getVertexAttribute(3).getName());
    // The integer 42 is stored as the float 42 at vertex 2.
    assertEquals(42f, ((FloatBuffer) array.getData(3)).get(2), 0f);
    array.dispose();
    assertEquals(0, array.getSize());
  }

  @Test
  void positionAfterAFullBlockOfUnplaceableVertices() {
    // The position is the geometry itself, so the NaN points cannot be placed.
    TLinPositionObjectAttribute position = new TLinPositionObjectAttribute(CONTEXT, GRID) {
      @Override
      public ILcdPoint getValue(Object aObject, Object aGeometry) {
        return (ILcdPoint) aGeometry;
      }
    };
    PlotVertexArray array = new PlotVertexArray(new PooledBufferPool(1 << 16, 1 << 20), 300, position, Arrays.asList());
    // The loop fills one whole stride with unplaceable vertices before the first real point
    // arrives.
    for (int i = 0; i < array.getStride(); i++) {
      array.setVertex(i, "a", new TLcdXYZPoint(Double.NaN, Double.NaN, Double.NaN));
    }
    array.setVertex(array.getStride(), "b", new TLcdXYZPoint(1000, 2000, 10));
    // The vertex that follows the full block still gets bounds at its own position x = 1000.
    assertEquals(1000, array.getVertexBounds(array.getStride()).getLocation().getX(), 1e-6);
  }

  @Test
  void shaderDeclaresTheAttributesThatTheStyleReads() {
    // The proxy answers VIEW_2D for getViewType and null for every other method.
    ILspView view = (ILspView) Proxy.newProxyInstance(ILspView.class.getClassLoader(), new Class<?>[]{ILspView.class},
                                                      (proxy, method, args) -> method.getName().equals("getViewType") ? ILspView.ViewType.VIEW_2D : null);
    TLspContext context = new TLspContext() {
      @Override
      public ILspView getView() {
        return view;
      }

      @Override
      public ILcdXYZWorldReference getXYZWorldReference() {
        return GRID;
      }
    };
    // The modulation color reads the Height attribute, maps 0 to 10 onto a fraction and mixes
    // black to white, so the shader must declare that attribute.
    TLspPlotStyle style = TLspPlotStyle.newBuilder()
                                       .icon(new TLcdSymbol(1, 8, Color.WHITE))
                                       .modulationColor(TLcdExpressionFactory.mixmap(TLcdExpressionFactory.fraction(attribute("Height", Float.class, 1f), 0f, 10f),
                                                                                     new Color[]{Color.BLACK, Color.WHITE}))
                                       .automaticScaling(2)
                                       .build();
    TLinPlotShaderGenerator generator = new TLinPlotShaderGenerator(style);
    String shader = generator.generateShader(context);
    assertTrue(shader.contains("#define USE_ICON"), shader);
    assertTrue(shader.contains("attribute float aHeight;"), shader);
    assertTrue(shader.contains("float viewSizeToWorld("), shader);
    // No double underscore may be left in the generated text.
    assertFalse(shader.contains("__"), shader);
    // The single icon of the style gives one entry in the icon map.
    assertEquals(1, generator.getIconMap().size());
  }

  /**
   * Wraps a constant-valued retriever and casts it to the internal attribute type that the array
   * and the generator take; the cast is unchecked.
   */
  private static <T> ALinAttribute<T> attribute(String aName, Class<T> aType, T aValue) {
    return (ALinAttribute<T>) TLcdExpressionFactory.attribute(aName, aType, (aObject, aGeometry) -> aValue);
  }
}
