/*
 * Decodes the shared AIXM 5.1 message, takes its airspace model and styles its objects twice with
 * the Lightspeed format's supporting styler. The first pass has no SLD. The second follows adding
 * an SLD feature type style to the layer style that an SldStyleBinding ties to the styler. The
 * style helper collects what the styler submits, and MapContext gives it a 2D map to style
 * against.
 */
package com.luciad.lucy.addons.aixm51.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51FormatTest;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import java.awt.Color;
import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed AIXM 5.1 add-on's job: the styler of its format's layers outlines the airspaces
 * of a decoded AIXM 5.1 message; an SLD style added to the layer style reaches the styler, which then
 * fills them as that style says.
 */
class AIXM51LspStyleFileFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void layerStylesAirspacesByDefaultThenBySld() throws Exception {
    Path file = fDirectory.resolve("message.xml");
    Files.writeString(file, TLcyAIXM51FormatTest.MESSAGE);
    // Ordering the decoded models by type name makes the first one the airspace model.
    ILcdModel airspaces = TLinAIXM51Util.createMergedAndSortedMessage(new TLcdAIXM51ModelDecoder().decode(file.toString())).get(0);
    List<Object> objects = Collections.list((java.util.Enumeration<Object>) airspaces.elements());

    // The format's layers (their painters begin behind the licence check) are styled by its
    // supporting styler, bound to the layer style as the layer factory binds it.
    StylerWithSupport styler = new AIXM51LspStyleFileFormat.SupportingStyler();
    // The binding accepts an SLD style only when its feature type name is declared in the AIXM 5.1
    // data model, and it maps the style to that type. Because the binding exists before any style
    // is added, later additions to its layer style reach the styler.
    SldStyleBinding binding = new SldStyleBinding(styler, TLcdAIXM51DataTypes.getDataModel(),
                                                  aStyle -> TLcdAIXM51DataTypes.getDataModel().getDeclaredType(aStyle.getFeatureTypeName()) != null,
                                                  aStyle -> TLcdAIXM51DataTypes.getDataModel().getDeclaredType(aStyle.getFeatureTypeName()));
    // With no SLD, the first style of the airspace is a line style: an outline only.
    assertInstanceOf(TLspLineStyle.class, style(styler, objects).get(0));

    TLcdSLDFeatureTypeStyle sld = TLcdSLDFeatureTypeStyle.newBuilder().addRule().addPolygonSymbolizer().fillColor(Color.green)
                                                         .buildSymbolizer().buildRule().buildStyle();
    // AirspaceType is a declared type, so the binding accepts the style and the styler returns it
    // for that type. Styling again then gives a fill in the SLD's green as the first style.
    sld.setFeatureTypeName("AirspaceType");
    assertTrue(binding.getLayerStyle().getStyles().add(sld));
    assertSame(sld, styler.getSLDFeatureTypeStyle(TLcdAIXM51DataTypes.AirspaceType));
    assertEquals(Color.green, ((TLspFillStyle) style(styler, objects).get(0)).getColor());
  }

  private static List<ALspStyle> style(StylerWithSupport aStyler, List<Object> aObjects) {
    List<ALspStyle> styles = new ArrayList<>();
    // The collector appends every submitted style to the list, and a map context is passed in
    // place of null.
    aStyler.style(aObjects, new ALspStyleCollector(aObjects) {
      @Override
      protected void submitImpl() {
        styles.addAll(getStyles());
      }
    }, new MapContext());
    return styles;
  }

  // The render context of a 2D map at a scale of 1:1 000 000.
  private static final class MapContext extends TLspContext {
    /**
     * A grid reference over the equidistant cylindrical projection on a default geodetic datum.
     */
    private final ILcdXYZWorldReference fWorld = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    private final TLspViewXYZWorldTransformation2D fViewWorld = new TLspViewXYZWorldTransformation2D(null);

    MapContext() {
      // Puts the world origin at view point (400, 300), with scale 1/300 and no rotation.
      fViewWorld.lookAt(new TLcdXYZPoint(), new Point(400, 300), 1.0 / 300, 0);
    }

    @Override
    public ILcdXYZWorldReference getXYZWorldReference() {
      return fWorld;
    }

    @Override
    public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
      return fViewWorld;
    }
  }
}
