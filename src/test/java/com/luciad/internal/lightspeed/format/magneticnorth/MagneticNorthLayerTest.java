/*
 * Decodes a small World Magnetic Model coefficient file and styles the resulting isogonic lines
 * with the magnetic north line painter. A collector records the color handed out for each line,
 * and each color is compared with the one its declination calls for. A final check makes sure
 * lines at both +10 and -10 degrees were present, so both emphasized colors were actually
 * exercised.
 */
package com.luciad.internal.lightspeed.format.magneticnorth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.magneticnorth.TLcdWMMModelDecoder;
import com.luciad.internal.format.magneticnorth.MagneticNorthColors;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdValuedPolygon;
import com.luciad.contour.TLcdValuedContour;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.IdentityHashMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed magnetic north job: the World Magnetic Model, run on a coefficient file, gives the
 * isogonic lines, and their layer's styler colors each line by the sign of its declination, darker on every
 * tenth degree.
 */
class MagneticNorthLayerTest {

  @Test
  void isogonicLinesAreColoredByDeclination(@TempDir Path aDir) throws Exception {
    // A dipole-only model (degree 1), valid for five years from its epoch.
    Path cof = Files.writeString(aDir.resolve("WMM.COF"), String.join("\n",
        "    2020.0            WMM-2020        12/10/2019",
        "  1  0  -29404.5       0.0        6.7        0.0",
        "  1  1   -1450.7    4652.9        7.7      -25.1",
        "999999999999999999999999999999999999999999999999", ""));
    TLcdWMMModelDecoder decoder = new TLcdWMMModelDecoder();
    // GregorianCalendar counts months from zero, and the date must fall within the five years the
    // coefficient file is valid for.
    decoder.setDate(new GregorianCalendar(2021, 6, 1));
    decoder.setStep(5);
    ILcdModel model = decoder.decode(cof.toString());

    // The layer itself is not made here: setting its painters starts the licence check.
    assertTrue(new TLinMagneticNorthLayerFactory().canCreateLayers(model));

    // The decoded elements are enumerated once, so the painter and the checks see the same
    // objects.
    List<Object> lines = Collections.list(model.elements());
    // The map is keyed by identity, so two lines that compare equal still get their own entries
    // and the size check counts each one.
    Map<Object, Color> colors = new IdentityHashMap<>();
    ALspStyleCollector collector = new ALspStyleCollector(lines) {
      // For every object in a submission, records the color of its first style, which the cast
      // requires to be a line style.
      @Override
      protected void submitImpl() {
        for (Object line : getObjects()) {
          colors.put(line, ((TLspLineStyle) getStyles().get(0)).getColor());
        }
      }
    };
    new MagneticNorthLinePainter().style(lines, collector, null);

    assertFalse(lines.isEmpty());
    // Every line was submitted and got a color.
    assertEquals(lines.size(), colors.size());
    List<Double> emphasized = new ArrayList<>();
    for (Object line : lines) {
      // A line is either a valued polygon or a valued contour, and both carry the declination as
      // their value.
      double declination = line instanceof ILcdValuedPolygon ? ((ILcdValuedPolygon) line).getPolygonValue() : ((TLcdValuedContour) line).getValue();
      // Java's remainder keeps the sign of the dividend, so -10 % 10 is -0.0 and -15 % 10 is -5.
      // The abs lets the check work for both signs, and 1e-6 absorbs rounding.
      boolean tenth = Math.abs(declination % 10) < 1e-6;
      // Zero is checked first: although it is a multiple of ten, it gets its own color rather than
      // an emphasized one.
      Color expected = declination == 0 ? MagneticNorthColors.ZERO_COLOR :
                       declination < 0 ? (tenth ? MagneticNorthColors.NEGATIVE_EMPHASIZED_COLOR : MagneticNorthColors.NEGATIVE_COLOR) :
                       (tenth ? MagneticNorthColors.POSITIVE_EMPHASIZED_COLOR : MagneticNorthColors.POSITIVE_COLOR);
      assertEquals(expected, colors.get(line), "declination " + declination);
      if (tenth) {
        emphasized.add(declination);
      }
    }
    // Requiring both +10 and -10 ensures that the positive and the negative emphasized colors were
    // each compared at least once.
    assertTrue(emphasized.contains(10.0) && emphasized.contains(-10.0), emphasized.toString());
  }
}
