/*
 * Reads an SLD feature type style from a string through the shared SldStyleManager, then styles
 * three data objects with a Lightspeed SLD styler and records the line color each one receives.
 * The style is then written, read back, and its filter condition compared with the original. The
 * SLD template holds one rule with a %s filter slot that paints red and an else rule that paints
 * blue, so each test supplies only the condition. Color capture runs the styler with a collector
 * subclass and a fixed 2D context, and all reading and writing goes through in-memory UTF-8 bytes.
 */
package com.luciad.ogc.sld.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.SldStyleManager;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An SLD rule with an OGC filter, read and written by the SLD style manager: the Lightspeed SLD
 * styler (as a layer configured for SLD styling makes it) gives the rule's style to the objects its
 * filter selects and the else rule's style to the others; the style is written back with its
 * filter. A filter with a condition element that no decoding is known for makes the style
 * unreadable.
 */
class TLcdSLDFeatureTypeStyleFilterTest {

  /**
   * Template for String.format: the single %s sits inside the first rule's ogc:Filter, so the
   * condition must be one complete filter element; the first rule strokes #ff0000 (Color.red) and
   * the ElseFilter rule #0000ff (Color.blue), the two colors the test compares against.
   */
  private static final String SLD =
      "<StyledLayerDescriptor xmlns=\"http://www.opengis.net/sld\" xmlns:ogc=\"http://www.opengis.net/ogc\" version=\"1.0.0\">"
      + "<NamedLayer><Name>roads</Name><UserStyle><FeatureTypeStyle><Rule><ogc:Filter>%s</ogc:Filter>"
      + "<LineSymbolizer><Stroke><CssParameter name=\"stroke\">#ff0000</CssParameter></Stroke></LineSymbolizer></Rule>"
      + "<Rule><ElseFilter/><LineSymbolizer><Stroke><CssParameter name=\"stroke\">#0000ff</CssParameter></Stroke></LineSymbolizer></Rule>"
      + "</FeatureTypeStyle></UserStyle></NamedLayer></StyledLayerDescriptor>";

  /**
   * Matches an object whose name fits Main* (the asterisk being the wildcard declared on the
   * element) or whose lanes exceed 4; both properties must exist on the type of the styled
   * objects.
   */
  private static final String CONDITION =
      "<ogc:Or><ogc:PropertyIsLike wildCard=\"*\" singleChar=\".\" escapeChar=\"!\"><ogc:PropertyName>name</ogc:PropertyName>"
      + "<ogc:Literal>Main*</ogc:Literal></ogc:PropertyIsLike><ogc:PropertyIsGreaterThan><ogc:PropertyName>lanes</ogc:PropertyName>"
      + "<ogc:Literal>4</ogc:Literal></ogc:PropertyIsGreaterThan></ogc:Or>";

  @Test
  void ruleFilterSelectsTheObjectsItNamesAndIsWrittenBack() throws IOException {
    TLcdSLDFeatureTypeStyle style = read(String.format(SLD, CONDITION));

    // The type declares exactly the two properties the condition refers to, and road sets its
    // values under these same names.
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("http://example.com/roads");
    TLcdDataTypeBuilder roadBuilder = modelBuilder.typeBuilder("Road");
    roadBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    roadBuilder.addProperty("lanes", TLcdCoreDataTypes.INTEGER_TYPE);
    TLcdDataType roadType = modelBuilder.createDataModel().getDeclaredType("Road");
    // Traced through the condition: Main Street fits Main* and is red; Harbour Road fits neither
    // part (2 lanes is not above 4) and falls to the else rule, blue; Ring Road fails the name but
    // has 6 lanes and is red.
    Object mainStreet = road(roadType, "Main Street", 2);
    Object harbourRoad = road(roadType, "Harbour Road", 2);
    Object ringRoad = road(roadType, "Ring Road", 6);
    // An object that got no line style would be missing from the map, so the equality below also
    // checks that every object was styled.
    Map<Object, Color> colors = colors(new TLspSLDStyler(style), List.of(mainStreet, harbourRoad, ringRoad));
    assertEquals(Map.of(mainStreet, Color.red, harbourRoad, Color.blue, ringRoad, Color.red), colors);

    ByteArrayOutputStream written = new ByteArrayOutputStream();
    // Writing and rereading checks that the filter survives a round trip, not only that it was
    // decoded.
    SldStyleManager.getInstance().writeStyle(style, written);
    TLcdSLDFeatureTypeStyle reread = read(written.toString(StandardCharsets.UTF_8));
    // The written XML is the failure message, so a mismatch shows what the encoder produced.
    assertEquals(style.getRule(0).getOGCFilter().getCondition(), reread.getRule(0).getOGCFilter().getCondition(), written.toString());
    // Rule order is relied on: index 0 is the filtered rule and index 1 the else rule.
    assertTrue(reread.getRule(1).isElseFilter());
  }

  @Test
  void unknownConditionElementMakesTheStyleUnreadable() {
    // The unknown element follows a valid PropertyIsNull inside an And, so decoding must fail on a
    // nested child and not only on the outermost condition.
    String sld = String.format(SLD, "<ogc:And><ogc:PropertyIsNull><ogc:PropertyName>name</ogc:PropertyName></ogc:PropertyIsNull>"
                                    + "<ogc:PropertyIsSoundex/></ogc:And>");
    IOException exception = assertThrows(IOException.class, () -> read(sld));
    // The message must name the element with its prefix; it is also the assertion message, so a
    // failure shows what was reported.
    assertTrue(exception.getMessage().contains("ogc:PropertyIsSoundex"), exception.getMessage());
  }

  private static TLcdSLDFeatureTypeStyle read(String aSLD) throws IOException {
    // The text goes in as UTF-8 bytes, matching the charset used when the written style is turned
    // back into a string.
    return SldStyleManager.getInstance().readStyle(new ByteArrayInputStream(aSLD.getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * Builds a data object of the given type; the property names must match those declared on the
   * type.
   */
  private static Object road(TLcdDataType aType, String aName, int aLanes) {
    TLcdDataObject road = new TLcdDataObject(aType);
    road.setValue("name", aName);
    road.setValue("lanes", aLanes);
    return road;
  }

  /**
   * The color of the line style that the styler gives each object.
   */
  private static Map<Object, Color> colors(TLspSLDStyler aStyler, List<Object> aObjects) {
    // The styler hands each batch of objects with its styles to submitImpl; every object in a
    // batch is given the color of each style in turn, so with several styles in one batch the last
    // would win.
    Map<Object, Color> colors = new HashMap<>();
    aStyler.style(aObjects, new ALspStyleCollector(aObjects) {
      @Override
      protected void submitImpl() {
        for (ALspStyle style : getStyles()) {
          for (Object object : getObjects()) {
            // The cast holds because the SLD has only LineSymbolizers; any other style type would
            // make it throw.
            colors.put(object, ((TLspLineStyle) style).getColor());
          }
        }
      }
    }, new MapContext());
    return colors;
  }

  // The render context of a 2D map at a scale of 1:1 000 000.
  private static final class MapContext extends TLspContext {
    /**
     * A grid reference on a geodetic datum with an equidistant cylindrical projection serves as
     * the world reference the styler can ask the context for.
     */
    private final ILcdXYZWorldReference fWorld = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    /**
     * Built without a view (the null argument) and set up once in the constructor.
     */
    private final TLspViewXYZWorldTransformation2D fViewWorld = new TLspViewXYZWorldTransformation2D(null);

    MapContext() {
      // Fixes the mapping once, with the world origin at view point (400, 300), the given scale
      // and no rotation, so every styling call sees the same transformation.
      fViewWorld.lookAt(new TLcdXYZPoint(), new Point(400, 300), 1.0 / 300, 0);
    }

    /**
     * The styler reads the world reference and the view transformation from the context; both come
     * from final fields, so repeated calls agree.
     */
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
