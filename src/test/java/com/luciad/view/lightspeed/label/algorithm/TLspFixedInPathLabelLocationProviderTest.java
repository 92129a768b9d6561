/*
 * Checks that a fixed-in-path label placement stays valid when the label's anchor object is not
 * its shape. The style target provider maps any object to a bounds shape, and the painter gives
 * that provider as the anchor object. View, layer, painter and GL capabilities are proxies that
 * return defaults, and the view services are built by reflection. A label context hands out one
 * fixed context. The provider computes a placement and is asked right away whether it is still
 * valid, with nothing changed in between.
 */
package com.luciad.view.lightspeed.label.algorithm;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A placement made for a label whose anchor object is not its shape stays valid while the shape
 * is unchanged.
 */
class TLspFixedInPathLabelLocationProviderTest {

  @Test
  void placementOfAnchorObjectThatIsNotTheShapeStaysValid() throws Exception {
    // Bounds at (10, 20) with width 4 and height 2 serve as the shape every label resolves to.
    TLcdXYBounds shape = new TLcdXYBounds(10, 20, 4, 2);
    // The provider adds the same bounds for any object it gets, so the label's domain object and
    // its shape differ.
    ALspStyleTargetProvider anchorObject = new ALspStyleTargetProvider() {
      @Override
      public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
        aResultSFCT.add(shape);
      }
    };
    TLcdGeocentricReference worldReference = new TLcdGeocentricReference();
    // The one-element array lets the view proxy return services that can only be created after the
    // view exists.
    TLspViewServices[] services = new TLspViewServices[1];
    // The view answers services, world reference and a DPI scale of 1.0, and a default value for
    // every other method.
    ILspView view = proxy(ILspView.class, (p, m, a) -> switch (m.getName()) {
      case "getServices" -> services[0];
      case "getXYZWorldReference" -> worldReference;
      case "getDPIScale" -> 1.0;
      default -> defaultValue(m);
    });
    // The create method is reached by reflection and made accessible before it is invoked on the
    // view.
    Method create = TLspViewServices.class.getDeclaredMethod("create", ILspView.class, TLinViewConfiguration.class);
    create.setAccessible(true);
    // The configuration uses default-answering GL capabilities and an executor thread count of 0.
    services[0] = (TLspViewServices) create.invoke(null, view, TLinViewConfiguration.newBuilder()
        .capabilities(proxy(ILcdGLCapabilities.class, (p, m, a) -> defaultValue(m))).executorThreadCount(0).build());
    // The painter returns the style target provider as anchor object, and defaults otherwise.
    ILspStampLocationLabelPainter painter = proxy(ILspStampLocationLabelPainter.class, (p, m, a) ->
        m.getName().equals("getAnchorObject") ? anchorObject : defaultValue(m));
    // The layer returns that painter, which is how the provider reaches the anchor object from the
    // label's layer.
    ILspInteractivePaintableLayer layer = proxy(ILspInteractivePaintableLayer.class, (p, m, a) ->
        m.getName().equals("getPainter") ? painter : defaultValue(m));
    TLspContext context = new TLspContext(layer, view);
    // The label context always gives the same context, priority 0, no previous location, the
    // REGULAR paint state and null properties.
    ILspLabelingAlgorithm.LabelContext labelContext = new ILspLabelingAlgorithm.LabelContext() {
      @Override
      public TLspContext getContext(ILspLayer aLayer, ILspView aView) {
        return context;
      }

      @Override
      public int getPriority(TLspLabelID aLabelID, ILspView aView) {
        return 0;
      }

      @Override
      public ALspLabelLocations.LocationInfo getPreviousLocation(TLspLabelID aLabelID, ILspView aView) {
        return null;
      }

      @Override
      public TLspPaintState getPaintState(TLspLabelID aLabelID, ILspView aView) {
        return TLspPaintState.REGULAR;
      }

      @Override
      public Map<String, Object> getProperties() {
        return null;
      }

      @Override
      public Map<String, Object> getProperties(TLspLabelID aLabelID) {
        return null;
      }
    };
    // The label's object is a plain new Object, not the shape, so the shape can only come from the
    // anchor object.
    TLspLabelID label = new TLspLabelID(layer, TLspPaintRepresentation.LABEL, new Object(), null);
    TLspFixedInPathLabelLocationProvider provider = new TLspFixedInPathLabelLocationProvider();

    TLspLabelPlacement placement = provider.getLocation(label, 0, null, TLspPaintState.REGULAR, labelContext, view);

    assertNotNull(placement);
    // Validity is checked with the same paint state, context and view, so only the anchor-to-shape
    // handling can make it fail.
    assertTrue(provider.isValidLocation(placement, null, TLspPaintState.REGULAR, labelContext, view));
  }

  /**
   * Creates a proxy of the given interface with that interface's own class loader and casts it to
   * the interface type.
   */
  private static <T> T proxy(Class<T> aType, InvocationHandler aHandler) {
    return aType.cast(Proxy.newProxyInstance(aType.getClassLoader(), new Class<?>[]{aType}, aHandler));
  }

  /**
   * A proxy whose handler returns null for a primitive return type throws a NullPointerException,
   * so booleans get false and numbers get zero of their own type; all other return types get null.
   */
  private static Object defaultValue(Method aMethod) {
    Class<?> type = aMethod.getReturnType();
    if (type == boolean.class) {
      return false;
    } else if (type == double.class) {
      return 0.0;
    } else if (type == int.class) {
      return 0;
    } else if (type == long.class) {
      return 0L;
    } else if (type == float.class) {
      return 0f;
    }
    return null;
  }
}
