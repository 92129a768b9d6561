/*
 * Drives the APP-6A and MIL-STD-2525b Lightspeed symbol stylers with dynamic proxies of the coded
 * and styled interfaces, and records what they submit with a style collector. It then checks which
 * objects got a symbol style and which code and style that style holds. The APP-6A test also
 * checks that a style's builder carries the elevation mode into a copy. Styles are matched to
 * objects by index, which holds only while each painted object gets exactly one style.
 */
package com.luciad.symbology.app6a.view.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyle;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyler;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The job of the Lightspeed MIL-STD 2525 and APP-6 add-ons' layers up to their painters (the
 * painters themselves start the licence check through the OpenGL profile): the symbol stylers give
 * each symbol of their standard a symbol style that carries its code and its own style (or the
 * layer's default style), and leave other objects unpainted. The symbols are stand-ins of the
 * interfaces: creating a real symbol starts the licence check.
 */
class TLspSymbolStylerTest {

  /**
   * Makes a dynamic proxy of the given interfaces: equals is identity, hashCode the identity hash
   * and toString a fixed text. Every other method returns null, so a method with a primitive
   * return type would throw on unboxing if it were called.
   */
  private static <T> T stub(Class<?>... aInterfaces) {
    return (T) Proxy.newProxyInstance(TLspSymbolStylerTest.class.getClassLoader(), aInterfaces,
                                      (proxy, method, args) -> switch (method.getName()) {
                                        case "equals" -> proxy == args[0];
                                        case "hashCode" -> System.identityHashCode(proxy);
                                        case "toString" -> "stub";
                                        default -> null;
                                      });
  }

  /** Records what a styler submits: one style list per object. */
  private static class Recorder extends ALspStyleCollector {
    /**
     * Objects in the order they were submitted; styles gets each object's style list appended, so
     * with one style per object the indices match.
     */
    final List<Object> objects = new ArrayList<>();
    final List<ALspStyle> styles = new ArrayList<>();

    Recorder(Collection<?> aObjects) {
      super(aObjects);
    }

    @Override
    protected void submitImpl() {
      // All objects submitted in one call share one style list, so that list is appended once for
      // each of them.
      for (Object object : getObjects()) {
        objects.add(object);
        styles.addAll(getStyles());
      }
    }
  }

  @Test
  void app6SymbolsGetTheirCodeAndStyle() {
    ILcdAPP6AStyle defaultStyle = stub(ILcdAPP6AStyle.class);
    ILcdAPP6AStyle ownStyle = stub(ILcdAPP6AStyle.class);
    ILcdAPP6ACoded plain = stub(ILcdAPP6ACoded.class);
    // Made by hand instead of with stub, because it must implement both interfaces and answer
    // getAPP6AStyle with ownStyle; its fixed hashCode of 1 still agrees with identity equals.
    Object styled = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcdAPP6ACoded.class, ILcdAPP6AStyled.class},
                                           (proxy, method, args) -> switch (method.getName()) {
                                             case "getAPP6AStyle" -> ownStyle;
                                             case "equals" -> proxy == args[0];
                                             case "hashCode" -> 1;
                                             default -> null;
                                           });
    // The string is neither kind of symbol, so the styler must leave it out of the submission.
    List<Object> objects = Arrays.asList(plain, styled, "no symbol");
    Recorder recorder = new Recorder(objects);
    new TLspAPP6ASymbolStyler(defaultStyle).style(objects, recorder, null);

    assertEquals(Arrays.asList(plain, styled), recorder.objects, "only the APP-6 symbols are painted");
    // Styles come in object order: index 0 belongs to plain, which has no style of its own and so
    // gets the default; index 1 belongs to styled.
    TLspAPP6ASymbolStyle first = (TLspAPP6ASymbolStyle) recorder.styles.get(0);
    assertSame(plain, first.getAPP6ACoded());
    assertSame(defaultStyle, first.getAPP6AStyle());
    TLspAPP6ASymbolStyle second = (TLspAPP6ASymbolStyle) recorder.styles.get(1);
    assertSame(ownStyle, second.getAPP6AStyle(), "a symbol's own style wins");

    // Builds a variant with ON_TERRAIN and then copies it, so the equality below needs equals to
    // compare code, style and elevation mode.
    TLspAPP6ASymbolStyle onTerrain = first.asBuilder().elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN).build();
    TLspAPP6ASymbolStyle copy = onTerrain.asBuilder().build();
    assertEquals(onTerrain, copy, "a style's builder copies code, style and elevation mode");
    assertEquals(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN, copy.getElevationMode());
  }

  @Test
  void ms2525SymbolsGetTheirCodeAndStyle() {
    ILcdMS2525bStyle defaultStyle = stub(ILcdMS2525bStyle.class);
    ILcdMS2525bCoded symbol = stub(ILcdMS2525bCoded.class);
    // The APP-6A proxy is of the other standard, so the 2525b styler must skip it and record only
    // symbol.
    List<Object> objects = Arrays.asList(symbol, stub(ILcdAPP6ACoded.class));
    Recorder recorder = new Recorder(objects);
    new TLspMS2525bSymbolStyler(defaultStyle).style(objects, recorder, null);

    assertEquals(List.of(symbol), recorder.objects);
    TLspMS2525bSymbolStyle style = (TLspMS2525bSymbolStyle) recorder.styles.get(0);
    assertSame(symbol, style.getMS2525bCoded());
    assertSame(defaultStyle, style.getMS2525bStyle());
    // No elevation mode was set, so the style must still carry a default one.
    assertTrue(style.getElevationMode() != null);
  }
}
