/*
 * Decodes the shared test KML with the library decoder and builds the Lightspeed general format
 * with all its parts. It checks which models the format and its layer factory accept. Instead of
 * building a layer, it wraps the document in a renderable model by hand. It then asks the format's
 * first balloon content provider for the content of that model's first element.
 */
package com.luciad.lucy.addons.kml22.lightspeed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.kml22.model.TLcdKML22DynamicModel;
import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;
import com.luciad.lucy.addons.kml22.Kml22Files;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import com.luciad.view.swing.TLcdModelElementBalloonDescriptor;
import com.luciad.view.swing.TLcdUnanchoredBalloonDescriptor;
import java.nio.file.Path;
import javax.swing.JEditorPane;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed KML 2.2 add-on's format takes decoded KML documents (and no other models) and shows
 * the balloon of a placemark of a layer: its name and HTML description. (Building the shape layer
 * itself initialises the OpenGL profile, which runs the licence check.)
 */
class Kml22LightspeedFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void takesKMLDocumentsAndShowsTheBalloonsOfTheirPlacemarks() throws Exception {
    TLcdKML22Kml kml = (TLcdKML22Kml) new TLcdKML22ModelDecoder().decode(Kml22Files.write(fDirectory.resolve("test.kml")).toString());
    TLcyLspKML22GeneralFormat format = new TLcyLspKML22GeneralFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefix(TLcyLspKML22FormatAddOn.class),
                                                                     ALcyTool.getShortPrefix(TLcyLspKML22FormatAddOn.class), new TLcyProperties());
    // Builds the format's parts; the layer factory and balloon providers are read only after this.
    format.createAll();
    assertTrue(format.canHandleModel(kml));
    assertTrue(format.getLayerFactory().canCreateLayers(kml));
    assertFalse(format.canHandleModel(new TLcd2DBoundsIndexedModel()));

    // The remaining arguments of the dynamic model are left null. The renderable model then lists
    // the document's placemarks as its elements.
    TLcdKML22RenderableModel renderable = new TLcdKML22RenderableModel(new TLcdKML22DynamicModel(kml, null, null, null));
    // The first element is the Field placemark, which the text check at the end relies on.
    Object field = renderable.elements().nextElement();
    ILcdBalloonContentProvider balloons = format.getBalloonContentProviders()[0];
    // A descriptor not anchored to a model element must be refused, even though it carries the
    // placemark.
    assertFalse(balloons.canGetContent(new TLcdUnanchoredBalloonDescriptor(field, "KML")));
    // This descriptor ties the element to the renderable model, with null as its last argument.
    TLcdModelElementBalloonDescriptor balloon = new TLcdModelElementBalloonDescriptor(field, renderable, null);
    assertTrue(balloons.canGetContent(balloon));
    String text = ((JEditorPane) balloons.getContent(balloon)).getText();
    // The text is the editor pane's HTML. It must contain the placemark name and a bold tag, and
    // it is passed as the failure message so a mismatch shows the whole balloon.
    assertTrue(text.contains("Field") && text.contains("<b>"), text);
  }
}
