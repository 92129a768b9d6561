/*
 * Checks that the ridge and valley shader from the layer action's factory, once applied to a
 * layer, ends up in the layer's hypsometric shading style, renames the layer and gives the style a
 * color model over crease values. The layer is a reflection proxy that answers only getStyler,
 * setLabel and getLabel. It is backed by one customizable styler and a one-element label array, so
 * everything the utility changes is read back from those two objects. Every other interface call
 * returns null.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed.HypsometryLayerAction;
import com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed.HypsometryStyleUtil;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricCreaseShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

import java.awt.image.IndexColorModel;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * The Lightspeed hypsometry add-on's layer action, as it styles the hypsometry layer the map's layer
 * factory makes: the shader of the ridge and valley action goes into the layer's shading style with
 * the color model of its values (negative creases red, positive blue, none transparent), and the layer
 * is named after it.
 */
class LspHypsometryLayerStyleTest {

  @Test
  void theRidgeAndValleyLayerColorsTheCreasesOfTheTerrain() {
    // The customizable style starts with a default shading style, so any shader or color model
    // asserted below must have been set by the utility.
    TLspCustomizableStyle shading = new TLspCustomizableStyle(TLspHypsometricShadingStyle.newBuilder().build(), true);
    TLspCustomizableStyler styler = new TLspCustomizableStyler(shading);
    // An array lets the proxy's lambda replace the label. It starts as "Elevation" so the final
    // assertion proves setLabel was called.
    String[] label = {"Elevation"};
    // A proxy method that returns a primitive throws NullPointerException when the handler returns
    // null, so the utility may only call the three handled methods or methods returning objects or
    // void.
    ILspEditableStyledLayer layer = (ILspEditableStyledLayer) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[]{ILspEditableStyledLayer.class}, (aProxy, aMethod, aArgs) -> {
          switch (aMethod.getName()) {
            case "getStyler":
              return styler;
            case "setLabel":
              label[0] = (String) aArgs[0];
              return null;
            case "getLabel":
              return label[0];
            default:
              return null;
          }
        });

    // The shader comes from the action's own supplier, so the test covers the same shader the
    // action would apply.
    ALspHypsometricShader shader = HypsometryLayerAction.creaseShaderFactory.get();
    // Sets the shader on the style found through the layer's styler and sets the layer's label
    // through the same layer.
    HypsometryStyleUtil.applyHypsometricShader(shader, layer);

    // The style is read after the call, so it reflects whatever style the utility left on the
    // customizable style.
    TLspHypsometricShadingStyle style = (TLspHypsometricShadingStyle) shading.getStyle();
    assertSame(shader, style.getShader());
    assertEquals(TLspHypsometricCreaseShader.Type.RIDGE_AND_VALLEY, ((TLspHypsometricCreaseShader) shader).getType());
    assertEquals("Ridges and Valleys", label[0]);
    // Crease values from -90 to 90 are raster indices 0 to 180.
    IndexColorModel colors = style.getColorModel();
    // Raster index i stands for crease value i - 90: index 0 is -90 (opaque red), index 90 is 0
    // (transparent), and index 180 is +90 (blue, no red).
    assertEquals(181, colors.getMapSize());
    assertEquals(255, colors.getRed(0));
    assertEquals(255, colors.getAlpha(0));
    assertEquals(0, colors.getAlpha(90));
    assertEquals(255, colors.getBlue(180));
    assertEquals(0, colors.getRed(180));
  }
}
