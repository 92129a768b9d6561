/*
 * Runs the NVG styler nested in the layer builder over the shapes of a decoded NVG file, preceded
 * by a hand-made MIL-STD 2525 symbol, and records what it submits. The first pass styles bodies:
 * the symbol must get a symbol style bound to that same object, and every shape must get the
 * shared line style. The second pass styles labels and expects only objects with a non-empty
 * toString to be submitted, in their original order.
 */
package com.luciad.format.nvg.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.format.nvg.xml.TLcdNVGModelDecoder;
import com.luciad.lucy.addons.nvg.NvgFormatTest;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyle;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyler;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The styling of the Lightspeed NVG layers (building the layer starts the licence check): a MIL-STD
 * 2525 symbol gets its symbol style, the shapes of a decoded NVG file the layer's shape style;
 * labels go to the symbol and to the shapes with an NVG label only.
 */
class NVGStylerTest {

  @TempDir
  Path fDirectory;

  /** Records what a styler submits: each object with its first style. */
  private static class Recorder extends ALspStyleCollector {
    /**
     * The two lists are parallel: the style at an index belongs to the object at the same index.
     */
    final List<Object> objects = new ArrayList<>();
    final List<ALspStyle> styles = new ArrayList<>();

    Recorder(Collection<?> aObjects) {
      super(aObjects);
    }

    @Override
    protected void submitImpl() {
      for (Object object : getObjects()) {
        objects.add(object);
        // Only the first style submitted for each object is kept, and any later ones are ignored.
        styles.add(getStyles().get(0));
      }
    }
  }

  /** A symbol as the decoder makes one, without the symbol class that starts the licence check. */
  private static class Symbol implements ILcdMS2525bCoded {
    /**
     * Gives a fixed code and reports no text modifiers, so the other methods return placeholder
     * answers.
     */
    public String getMS2525Code() { return "SFGPUCI----K---"; }
    public ELcdMS2525Standard getMS2525Standard() { return ELcdMS2525Standard.MIL_STD_2525b; }
    public int getTextModifierCount() { return 0; }
    public String getTextModifierKey(int aIndex) { return sUniqueDesignation; }
    public String getTextModifierKeyDisplayName(String aModifierCode) { return aModifierCode; }
    public String getTextModifierValue(String aModifierCode) { return ""; }
    public String getTextModifierValue(int aModifierIndex) { return ""; }
  }

  @Test
  void symbolsGetSymbolStylesAndShapesTheShapeStyle() throws Exception {
    // NvgFormatTest.write produces the plan file, and its decoded elements are the shapes.
    List<Object> shapes = Collections.list(new TLcdNVGModelDecoder().decode(NvgFormatTest.write(fDirectory.resolve("plan.nvg")).toString()).elements());
    List<Object> objects = new ArrayList<>(shapes);
    Symbol symbol = new Symbol();
    // Putting the symbol at index 0 makes styles.get(0) its style and lets subList(1, size) cover
    // exactly the shapes.
    objects.add(0, symbol);
    TLspLineStyle lineStyle = TLspLineStyle.newBuilder().build();
    TLspMS2525bSymbolStyler symbolStyler = new TLspMS2525bSymbolStyler(null);

    Recorder body = new Recorder(objects);
    // The boolean chooses the pass: false styles bodies and true styles labels, with the same
    // symbol styler and line style.
    new TLspNVGLayerBuilder.NVGStyler(symbolStyler, false, lineStyle).style(objects, body, null);
    assertEquals(objects, body.objects);
    assertSame(symbol, ((TLspMS2525bSymbolStyle) body.styles.get(0)).getMS2525bCoded());
    // Every shape must receive the very same line style instance, once per shape.
    assertEquals(Collections.nCopies(shapes.size(), lineStyle), body.styles.subList(1, objects.size()));

    Recorder labels = new Recorder(objects);
    new TLspNVGLayerBuilder.NVGStyler(symbolStyler, true, lineStyle).style(objects, labels, null);
    // Expected label objects are those whose toString is non-empty, keeping their order, which
    // leaves out the unlabelled circle.
    assertEquals(objects.stream().filter(aObject -> !aObject.toString().isEmpty()).toList(), labels.objects,
                 "the circle without a label gets no label");
  }
}
