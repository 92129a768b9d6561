/*
 * Checks that a LiDAR style model, built over a mocked view that holds one styled layer, pushes
 * its chosen color mode into that layer's LidarStyler, and that the styler's plot style then
 * yields the expected colors. The view and the layer are dynamic proxies that answer only the
 * calls the model needs. The view records layered listeners in a shared list, so the test can see
 * the model subscribe when it is built and unsubscribe when it is disposed. Colors are read by
 * evaluating the style's color expression against a hand-built point, and the panel's report is
 * read by walking its Swing labels once the event queue has drained.
 */
package com.luciad.format.las;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.format.las.PointFormat;
import com.luciad.internal.lucy.addons.las.lightspeed.LasColorStyleModel;
import com.luciad.internal.samples.lightspeed.lidar.LidarStyleController;
import com.luciad.internal.samples.lightspeed.lidar.LidarStyleModel;
import com.luciad.internal.samples.lightspeed.lidar.LidarStyler;
import com.luciad.internal.util.expression.TLinPainterAttribute;
import com.luciad.internal.view.lightspeed.layer.plots.expressions.ViewFunctionEvaluator;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdInterval;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspStyledLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.style.TLspPlotStyle;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * The job of TLcyLspLASFormatAddOn past its format: its layer factory (behind the licence check of
 * TLspLIDARLayerBuilder) gives each LAS layer a LidarStyler, and its application pane (LasApplicationPaneTool)
 * drives the stylers of the maps' LiDAR layers through a LidarStyleModel, a LidarStyleController and the
 * LasColorStyleModel panel. Here a map holds one layer of a LAS 1.2 point format 2 model (heights 10 to 30,
 * colors, no infrared): the chosen color mode reaches its styler, whose plot style colors points by height,
 * class and file color, and a mode the points lack keeps the default style and is reported by the panel.
 */
class LasLidarStylingTest {

  @Test
  void stylePaneColorsTheLidarLayersOfTheMaps() throws Exception {
    // The height interval 10 to 30 fixes the ends of the height ramp, and point format 2 carries
    // color but no infrared, which the INFRARED step relies on.
    TLcdLASModelDescriptor descriptor = new TLcdLASModelDescriptor("a.las", "a", 0, 0, 0, 0, new int[8], "1.2", "LAS", "test",
                                                                   new Date(), 3, PointFormat.POINT_FORMAT_2, new TLcdInterval(10, 30));
    // A distinct default style instance lets assertSame prove later that an unsupported mode left
    // this exact style in place.
    TLspPlotStyle defaultStyle = TLspPlotStyle.newBuilder().icon(new TLcdSymbol(1, 32, Color.WHITE)).automaticScaling(1.5).build();
    LidarStyler styler = new LidarStyler(descriptor, defaultStyle);
    List<ILcdLayeredListener> listeners = new ArrayList<>();
    // The list is filled and emptied only through the view proxy's add and remove listener calls.
    ILspView view = view(layer(styler), listeners);

    LidarStyleModel model = new LidarStyleModel(new ILspView[]{view});
    LidarStyleController controller = LidarStyleController.create(model);
    LasColorStyleModel panel = new LasColorStyleModel(model);
    // Building the model, the controller and the panel over the single view must register exactly
    // one layered listener.
    assertEquals(1, listeners.size());

    model.setStyleType(LidarStyler.HEIGHT);
    assertEquals(LidarStyler.HEIGHT, styler.getStyleType());
    Color[] ramp = TLcdDTEDColorModelFactory.getDefaultColors();
    // Trace: height 10 is the interval's minimum, so it takes ramp[0], and 30 is its maximum, so
    // it takes the last ramp entry.
    assertEquals(ramp[0], color(styler, point(descriptor, 10f, 1)));
    assertEquals(ramp[ramp.length - 1], color(styler, point(descriptor, 30f, 1)));

    model.setStyleType(LidarStyler.CLASSIFICATION);
    // The classification byte selects the color, and class 40 has no entry of its own, so it falls
    // back to gray.
    assertEquals(new Color(150, 100, 50), color(styler, point(descriptor, 20f, 2)));
    assertEquals(new Color(30, 90, 220), color(styler, point(descriptor, 20f, 9)));
    assertEquals(Color.GRAY, color(styler, point(descriptor, 20f, 40)));

    model.setStyleType(LidarStyler.COLOR);
    // In COLOR mode the point's own color comes through, which point() always sets to orange.
    assertEquals(Color.ORANGE, color(styler, point(descriptor, 20f, 1)));

    model.setStyleType(LidarStyler.INFRARED);
    // Infrared is absent from point format 2, so the styler rejects the mode, keeps its default
    // style and the model counts one unsupported layer.
    assertFalse(styler.isSupported(LidarStyler.INFRARED));
    assertSame(defaultStyle, styler.getStyle());
    assertEquals(1, model.getUnsupportedLayerCount());
    // Waiting on an empty task makes any label update already queued on the event thread run
    // before the labels are read.
    SwingUtilities.invokeAndWait(() -> { });
    assertTrue(labels(panel).contains("Could not be applied to 1 layer"), labels(panel).toString());

    // After disposal the list must be empty, so the same listener instance has to reach
    // removeLayeredListener, because the proxy removes it by equals.
    controller.dispose();
    model.dispose();
    assertTrue(listeners.isEmpty());
  }

  /**
   * Builds a data object of the descriptor's own type, so the HEIGHT, CLASSIFICATION and COLOR
   * properties exist. The class is stored as a byte, so values above 127 would wrap, and 40 fits.
   */
  private static TLcdDataObject point(TLcdLASModelDescriptor aDescriptor, float aHeight, int aClass) {
    TLcdDataObject point = new TLcdDataObject(aDescriptor.getDataType());
    point.setValue(TLcdLASModelDescriptor.HEIGHT, aHeight);
    point.setValue(TLcdLASModelDescriptor.CLASSIFICATION, (byte) aClass);
    point.setValue(TLcdLASModelDescriptor.COLOR, Color.ORANGE);
    return point;
  }

  /**
   * The color that the styler's current plot style gives the point, evaluated as the plot painter does.
   */
  private static Color color(LidarStyler aStyler, Object aPoint) {
    // Overriding painterAttribute pushes the evaluator's fGeometry, the point (4, 50, 20), onto
    // fStack, so painter attribute references resolve without a real painter.
    ViewFunctionEvaluator evaluator = new ViewFunctionEvaluator(aPoint, new TLcdXYZPoint(4, 50, 20)) {
      @Override
      public <T> void painterAttribute(TLinPainterAttribute aAttribute) {
        fStack.push(fGeometry);
      }
    };
    return evaluator.evaluate(aStyler.getStyle().getColor());
  }

  private static ILspStyledLayer layer(LidarStyler aStyler) {
    // Only getStyler and getPaintRepresentations (BODY alone) are answered. hashCode and equals
    // give the proxy a fixed identity for hash collections, and every other call returns null,
    // which Java's proxy rules turn into an exception for primitive return types.
    return (ILspStyledLayer) Proxy.newProxyInstance(ILspStyledLayer.class.getClassLoader(), new Class<?>[]{ILspStyledLayer.class}, (proxy, method, args) -> switch (method.getName()) {
      case "getStyler" -> aStyler;
      case "getPaintRepresentations" -> Collections.singleton(TLspPaintRepresentation.BODY);
      case "hashCode" -> 1;
      case "equals" -> proxy == args[0];
      default -> null;
    });
  }

  private static ILspView view(ILspStyledLayer aLayer, List<ILcdLayeredListener> aListeners) {
    // getLayer ignores its index and always returns the one layer. The listener calls change the
    // shared list, and the Boolean that list.add returns is discarded for the void method.
    return (ILspView) Proxy.newProxyInstance(ILspView.class.getClassLoader(), new Class<?>[]{ILspView.class}, (proxy, method, args) -> switch (method.getName()) {
      case "layerCount" -> 1;
      case "getLayer" -> aLayer;
      case "addLayeredListener" -> aListeners.add((ILcdLayeredListener) args[0]);
      case "removeLayeredListener" -> aListeners.remove(args[0]);
      case "hashCode" -> 2;
      case "equals" -> proxy == args[0];
      default -> null;
    });
  }

  /**
   * Collects label texts depth first. A JLabel is itself a Container, so testing for it first
   * stops the walk from descending into labels.
   */
  private static List<String> labels(Container aContainer) {
    List<String> texts = new ArrayList<>();
    for (Component component : aContainer.getComponents()) {
      if (component instanceof JLabel) {
        texts.add(((JLabel) component).getText());
      } else if (component instanceof Container) {
        texts.addAll(labels((Container) component));
      }
    }
    return texts;
  }
}
