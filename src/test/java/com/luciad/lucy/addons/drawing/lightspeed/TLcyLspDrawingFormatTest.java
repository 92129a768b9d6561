/*
 * Builds a drawing format that has only the polyline and text suppliers, wraps it in the
 * Lightspeed drawing format and creates its parts. It then creates a one-point line and a text in
 * a drawing model and styles both in a single call to the regular-body PaintRepresentationStyler.
 * A collector records the styles submitted for each object. The supplier order matters: the
 * anonymous initializer adds the polyline first, so index 0 is the line and index 1 the text.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed drawing add-on's format: the body styler of its drawing layers styles a drawn
 * text (with a text style for the font of its text symbolizer) beside a drawn line in one call.
 */
class TLcyLspDrawingFormatTest {

  @Test
  void drawingLayerStylesATextBesideALine() throws Exception {
    LucyEnvImpl lucyEnv = LspRasterFormats.lucyEnv();
    TLcyProperties properties = new TLcyProperties();
    // The instance initializer of this anonymous subclass registers exactly two suppliers, in the
    // order that getDomainObjectSupplier(0) and (1) rely on below.
    TLcyDrawingFormat drawingFormat = new TLcyDrawingFormat(lucyEnv, null, properties) {
      {
        addDomainObjectSupplier(createDomainObjectSupplier(POLYLINE_DOMAIN_OBJECT_ID));
        addDomainObjectSupplier(createDomainObjectSupplier(TEXT_DOMAIN_OBJECT_ID));
      }
    };
    TLcyLspDrawingFormat format = new TLcyLspDrawingFormat(drawingFormat, properties, "p.", "p.", null) {
      @Override
      protected ALcyGUIFactory<Component> createGUIFactory() {
        return null; // no format bar: it needs the add-on's tool bar
      }
    };
    // createAll builds the format's parts; the Lightspeed domain object suppliers passed to the
    // styler are read from the format afterwards.
    format.createAll();

    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), new TLcyDrawingModelDescriptor("areas.drawing", "areas"));
    SldSettings defaults = SldSettings.getInstance(properties);
    // Only line and text styles are set, which covers the two kinds of object created here.
    ModelSldStyles.getForModel(model).setLineStyle(defaults.createLineStyle());
    ModelSldStyles.getForModel(model).setTextStyle(defaults.createLabelStyle());
    TLcySLDDomainObject line = (TLcySLDDomainObject) drawingFormat.getDomainObjectSupplier(0).createDomainObject(model);
    ((TLcdLonLatPolyline) line.getDelegateShape()).insert2DPoint(0, 4.0, 50.0);
    TLcySLDDomainObject text = (TLcySLDDomainObject) drawingFormat.getDomainObjectSupplier(1).createDomainObject(model);

    // The styler the layer factory gives each body state (a layer is not made here: its painter
    // begins the licence check).
    PaintRepresentationStyler styler = new PaintRepresentationStyler(lucyEnv, format.getLspDomainObjectSuppliers(), TLspPaintRepresentationState.REGULAR_BODY);
    // The text is listed before the line, so one style call must handle both kinds mixed together.
    List<Object> objects = List.of(text, line);
    Map<Object, List<ALspStyle>> styles = new HashMap<>();
    // submitImpl maps every submitted object to the styles collected with it; if the same object
    // were submitted again, HashMap.put would replace its earlier entry.
    styler.style(objects, new ALspStyleCollector(objects) {
      @Override
      protected void submitImpl() {
        getObjects().forEach(o -> styles.put(o, getStyles()));
      }
    }, new TLspContext() {
      final ALspViewXYZWorldTransformation fViewWorld = new TLspViewXYZWorldTransformation2D(null);

      @Override
      public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
        return fViewWorld;
      }
    });
    // Two entries means that both the text and the line were submitted at least once.
    assertEquals(2, styles.size());
    // At least one of the styles submitted for the text must be a TLspTextStyle.
    assertTrue(styles.get(text).stream().anyMatch(TLspTextStyle.class::isInstance));
    assertFalse(styles.get(line).isEmpty());
  }
}
