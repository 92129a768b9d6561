/*
 * Stands in for a GXY view with a dynamic proxy whose state lives in fLayers, fListeners and
 * fBackground. It runs a LayerStyleAction and then adds the "World" layer through addLayer, which
 * notifies the registered listeners. The test checks that the action sets the background at once
 * and styles the painter of a matching layer added later. It also checks that the name matches
 * regardless of case and that the action's listener is gone afterwards. A second action then
 * restyles the layer that is already present.
 */
package com.luciad.lucy.addons.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import java.awt.Color;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The map color add-on: a configured color style ("Black on white" for the layer "world") sets the
 * map's background and the fill, outline and mode of the named layer's painter, also when that
 * layer is only added to the map after the style was chosen. The map is a plain layer list: every
 * real GXY view paints its copyright notice on invalidate, which starts the licence check.
 */
class LayerStyleActionTest {

  private final List<ILcdGXYLayer> fLayers = new ArrayList<>();
  private final List<ILcdLayeredListener> fListeners = new ArrayList<>();
  /**
   * The last colour passed to the proxy's setBackground, or null before any call.
   */
  private Color fBackground;

  /**
   * Calls are dispatched by method name. layers enumerates fLayers, setBackground records the
   * colour, the listener methods edit fListeners, isAutoUpdate returns true, and every other
   * method returns null.
   */
  private final ILcdGXYView fView = (ILcdGXYView) Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class<?>[]{ILcdGXYView.class}, (aProxy, aMethod, aArguments) -> switch (aMethod.getName()) {
        case "layers" -> Collections.enumeration(fLayers);
        case "setBackground" -> fBackground = (Color) aArguments[0];
        case "addLayeredListener" -> fListeners.add((ILcdLayeredListener) aArguments[0]);
        case "removeLayeredListener" -> fListeners.remove(aArguments[0]);
        case "isAutoUpdate" -> true;
        default -> null;
      });

  private void addLayer(ILcdGXYLayer aLayer) {
    fLayers.add(aLayer);
    // The listeners are iterated over a copy because a listener may remove itself while handling
    // the event. Removing from fListeners during the loop would throw
    // ConcurrentModificationException.
    for (ILcdLayeredListener listener : new ArrayList<>(fListeners)) {
      listener.layeredStateChanged(new TLcdLayeredEvent(fView, 3, aLayer));
    }
  }

  /**
   * Builds a layer labelled "World" over a model holding one triangle, painted by the given
   * painter so the test can read back the style it receives.
   */
  private static TLcdGXYLayer worldLayer(TLcdGXYPointListPainter aPainter) {
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference());
    model.addElement(new TLcdLonLatPolygon(new TLcd2DEditablePointList(new TLcdXYPoint[]{
        new TLcdXYPoint(0, 0), new TLcdXYPoint(10, 0), new TLcdXYPoint(10, 10)}, false)), 0);
    TLcdGXYLayer layer = new TLcdGXYLayer(model);
    layer.setLabel("World");
    layer.setGXYPainterProvider(aPainter);
    return layer;
  }

  @Test
  void styleColorsTheMapAndItsNamedLayerEvenWhenAddedLater() {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    // The layer name is given as "world" while the label is "World". The action runs before the
    // layer exists, so only the background can change at this point.
    new LayerStyleAction(lucyEnv, "Black on white", Color.WHITE, Color.YELLOW, Color.BLACK, false, true, fView, "world")
        .actionPerformed(null);
    assertEquals(Color.WHITE, fBackground);

    TLcdGXYPointListPainter painter = new TLcdGXYPointListPainter(1);
    addLayer(worldLayer(painter));
    assertEquals(Color.BLACK, ((TLcdG2DLineStyle) painter.getLineStyle()).getColor());
    assertEquals(Color.YELLOW, ((TLcdGXYPainterColorStyle) painter.getFillStyle()).getDefaultColor());
    // With the sixth constructor argument false the mode is 0; the second action passes true and
    // the mode becomes 2.
    assertEquals(0, painter.getMode());
    // Once the named layer has been styled, the action's listener has been removed from the view.
    assertEquals(List.of(), fListeners);

    // The layer is already in the map, so this action styles it straight away, and "WORLD" in
    // capitals still matches the label "World".
    new LayerStyleAction(lucyEnv, "Filled", Color.BLACK, Color.GREEN, Color.RED, true, true, fView, "WORLD").actionPerformed(null);
    assertEquals(Color.BLACK, fBackground);
    assertEquals(2, painter.getMode());
    assertEquals(Color.GREEN, ((TLcdGXYPainterColorStyle) painter.getFillStyle()).getDefaultColor());
  }
}
