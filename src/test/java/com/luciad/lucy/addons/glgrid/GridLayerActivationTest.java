/*
 * Builds the grid add-on's nested LayerActivation by reflection and drives it against a real GL
 * view panel that already holds one unrelated layer. The first half switches a new grid layer on
 * and off. The second half puts a grid layer into the view first. It then expects a new
 * activation, built with a different grid layer, to report itself active at once and to remove the
 * layer already in the view.
 */
package com.luciad.lucy.addons.glgrid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.TLcdGLViewJPanel;
import java.lang.reflect.Constructor;
import org.junit.jupiter.api.Test;

/**
 * The OpenGL grid add-on's menu item (its nested LayerActivation, reached by reflection since the
 * add-on class itself starts with the licence check): switching it on puts the grid layer on top
 * of the 3D map, switching it off takes it out, and a grid layer already in the map (as a
 * workspace puts it there) is the one it switches.
 */
class GridLayerActivationTest {

  @Test
  void menuItemAddsAndRemovesTheGridLayer() throws Exception {
    TLcdGLViewJPanel view = new TLcdGLViewJPanel();
    // The unrelated layer goes in first, so the test can tell that activation appends the grid on
    // top instead of the grid merely being the only layer.
    view.addLayer(new TLcdGLLayer(model("Other")));
    ILcdGLLayer grid = new TLcdGLLayer(model("GLLonLatGrid"));
    ILcyActiveSettable item = activation(grid, view);

    assertFalse(item.isActive());
    item.setActive(true);
    assertTrue(item.isActive());
    // The last index is the top of the layer list. After switching off, only the unrelated layer
    // remains, so the count drops back to 1.
    assertSame(grid, view.getLayer(view.layerCount() - 1));
    item.setActive(false);
    assertFalse(item.isActive());
    assertEquals(1, view.layerCount());

    ILcdGLLayer restored = new TLcdGLLayer(model("GLLonLatGrid"));
    view.addLayer(restored);
    // This activation is handed a new grid layer, not the restored one. Both models share the grid
    // type name, and the test expects the activation to treat the layer already in the view as its
    // own.
    ILcyActiveSettable second = activation(new TLcdGLLayer(model("GLLonLatGrid")), view);
    assertTrue(second.isActive());
    second.setActive(false);
    assertFalse(view.containsLayer(restored));
  }

  /**
   * Returns an empty vector model whose descriptor has an empty source name and uses the given
   * string as both display name and type name. The type name is all that sets grid layers apart
   * from the other layer here.
   */
  private static TLcdVectorModel model(String aTypeName) {
    return new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("", aTypeName, aTypeName));
  }

  private static ILcyActiveSettable activation(ILcdGLLayer aLayer, ILcdGLView aView) throws Exception {
    String addOn = TLcyGridOpenGLAddOn.class.getName();
    // Passing false to Class.forName loads the nested classes without running their static
    // initialisers. setAccessible lets the test call constructors that are not public.
    Constructor<?> filter = Class.forName(addOn + "$GridLayerFilter", false, GridLayerActivationTest.class.getClassLoader()).getDeclaredConstructor();
    filter.setAccessible(true);
    Constructor<?> activation = Class.forName(addOn + "$LayerActivation", false, GridLayerActivationTest.class.getClassLoader())
        .getDeclaredConstructor(String.class, ILcdGLLayer.class, ILcdFilter.class, boolean.class, ILcdGLView.class, ILcyLucyEnv.class);
    activation.setAccessible(true);
    // The arguments follow the constructor signature looked up above: the display name, the layer
    // to switch, a new grid filter, true for the boolean flag, the view, and an environment built
    // from two nulls.
    return (ILcyActiveSettable) activation.newInstance("Grid", aLayer, filter.newInstance(), true, aView, new LucyEnvImpl(null, null));
  }
}
