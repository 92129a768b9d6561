/*
 * Builds map layers out of reflection proxies and checks that PointPriorityLayerIterator yields
 * both point layers of a view, in the view's order, when they share one static Layered.
 */
package selveria.cfmu.map.view.gxyview.painter.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IModelContainer;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.layered.Layered;

class PointPriorityLayerIteratorTest {

  /**
   * Makes an instance of aType whose method named aMethod returns aResult and whose every other
   * method returns null. Proxy accepts interfaces only. A null returned from a method with a
   * primitive result, such as equals or hashCode, throws a NullPointerException, so the code under
   * test may call only methods that return objects.
   */
  private static <T> T proxy(Class<T> aType, String aMethod, Object aResult) {
    return aType.cast(Proxy.newProxyInstance(aType.getClassLoader(), new Class<?>[]{aType},
        (aProxy, aCalled, aArguments) -> aCalled.getName().equals(aMethod) ? aResult : null));
  }

  private static EnvironmentObjectLayer pointLayer(Layered aLayered) {
    // The layer's model answers getType with EnvObjectType.POINT. The layer itself answers only
    // getLayered and getModel.
    IEnvironmentModel model = proxy(IEnvironmentModel.class, "getType", EnvObjectType.POINT);
    return (EnvironmentObjectLayer) Proxy.newProxyInstance(EnvironmentObjectLayer.class.getClassLoader(),
        new Class<?>[]{EnvironmentObjectLayer.class},
        (aProxy, aCalled, aArguments) -> aCalled.getName().equals("getLayered") ? aLayered
                                         : aCalled.getName().equals("getModel") ? model : null);
  }

  @Test
  void twoLayersOfTheStaticLayeredAreBothIterated() {
    Layered staticLayered = new Layered(null, proxy(IModelContainer.class, "getName", "static"), null, false, Layered.STATIC_TYPE);
    EnvironmentObjectLayer first = pointLayer(staticLayered);
    EnvironmentObjectLayer second = pointLayer(staticLayered);
    // layers() enumerates first before second, and the test expects the layers back in that same
    // order.
    ILcdGXYView view = proxy(ILcdGXYView.class, "layers", Collections.enumeration(List.of(first, second)));

    List<EnvironmentObjectLayer> iterated = new ArrayList<EnvironmentObjectLayer>();
    new PointPriorityLayerIterator(view).forEachRemaining(iterated::add);

    assertEquals(2, iterated.size());
    assertSame(first, iterated.get(0));
    assertSame(second, iterated.get(1));
  }
}
