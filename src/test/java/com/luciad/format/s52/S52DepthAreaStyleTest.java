/*
 * Wires display settings, a decoded symbology holding the CS(DEPARE01) instruction, and a
 * conditional symbology over the ENC catalogues, then asks for the fill colour token of depth
 * areas built from two depth values. One settings object is shared by both symbologies, so
 * changing contours between calls changes the styles handed out afterwards, while a style fetched
 * earlier keeps its token. The parser needs its attribute map and symbology set before parse, and
 * the style has to be stored before any area is looked up.
 */
package com.luciad.format.s52;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.TLcdS57FeatureObject;
import com.luciad.format.s57.TLcdS57FloatAttribute;
import com.luciad.format.s57.TLcdS57Identifier;
import com.luciad.format.s57.TLcdS57Point;
import com.luciad.format.s57.TLcdS57ProductConfiguration;
import org.junit.jupiter.api.Test;

/**
 * The S-52 conditional symbology of depth areas (look-up instruction CS(DEPARE01)), on the ENC object
 * and attribute catalogues: an area is shaded by where its depth range lies against the safety,
 * shallow and deep contours of the display settings. The symbology is filled the way the S-52
 * library decoder fills it behind its licence check.
 */
class S52DepthAreaStyleTest {

  @Test
  void depthAreasAreShadedAgainstTheContoursOfTheDisplaySettings() throws Exception {
    TLcdS57ProductConfiguration enc = TLcdS57ProductConfiguration.getInstance(ELcdS57ProductType.ENC);
    TLcdS52DisplaySettings settings = new TLcdS52DisplaySettings();
    DecodedSymbology symbology = new DecodedSymbology(settings);
    SymbolInstructionParser parser = new SymbolInstructionParser();
    parser.setS57AttributeClassMap(enc.getAttributeClassMap());
    parser.setSymbology(symbology);
    symbology.setStyleType(ILcdS52Symbology.PLAIN_AREA_BOUNDARY_SYMBOLS);
    // The style is stored under object class code 42, the same code depthArea gives every area
    // below, so the areas match it.
    symbology.putStyle(new TLcdS57Identifier(42, null), parser.parse("CS(DEPARE01)"));
    TLcdS52ConditionalSymbology conditionalSymbology = new TLcdS52ConditionalSymbology(settings);
    conditionalSymbology.setS57AttributeClassMap(enc.getAttributeClassMap());
    conditionalSymbology.setS52Symbology(symbology);

    TLcdS57Point intertidal = depthArea(enc, -2, 0);
    TLcdS57Point shallow = depthArea(enc, 0, 5);
    TLcdS57Point deep = depthArea(enc, 30, 50);
    // Two shades with safety contour 10: -2 to 0 gives DEPIT, 0 to 5 lies above the safety contour
    // and gives DEPVS, and 30 to 50 lies below it and gives DEPDW.
    settings.setUseTwoShades(true);
    settings.setSafetyContour(10);
    assertEquals("DEPIT", fillColor(conditionalSymbology, intertidal));
    assertEquals("DEPVS", fillColor(conditionalSymbology, shallow));
    ILcdS52Style twoShadesDeep = conditionalSymbology.getS52Style(deep);
    assertEquals("DEPDW", twoShadesDeep.getS52FillStyle().getColorToken());

    // Four shades: between the safety and the deep contour lies medium deep water.
    settings.setUseTwoShades(false);
    // Four shades with shallow 2, safety 10 and deep 40: 3 to 8 gives DEPMS, 30 to 50 gives DEPMD
    // and 50 to 100 gives DEPDW; in each of these cases the first depth value alone places the
    // area between contours.
    settings.setShallowContour(2);
    settings.setDeepContour(40);
    assertEquals("DEPMS", fillColor(conditionalSymbology, depthArea(enc, 3, 8)));
    assertEquals("DEPMD", fillColor(conditionalSymbology, deep));
    assertEquals("DEPDW", fillColor(conditionalSymbology, depthArea(enc, 50, 100)));
    // A style handed out before keeps its shade.
    assertEquals("DEPDW", twoShadesDeep.getS52FillStyle().getColorToken());
  }

  private static String fillColor(TLcdS52ConditionalSymbology aSymbology, TLcdS57Point aArea) {
    return aSymbology.getS52Style(aArea).getS52FillStyle().getColorToken();
  }

  /**
   * Builds a feature of object class 42 with two float attributes, from descriptors 87 and 88 of
   * the ENC catalogue, holding aDrval1 and aDrval2, and wraps it in a point at 4, 51.
   */
  private static TLcdS57Point depthArea(TLcdS57ProductConfiguration aConfiguration, float aDrval1, float aDrval2) {
    TLcdS57FeatureObject feature = new TLcdS57FeatureObject();
    feature.setIdentifier(new TLcdS57Identifier(aConfiguration.getObjectClassMap().getObjectClassDescriptor(42), new ILcdS57Attribute[]{
        new TLcdS57FloatAttribute(aConfiguration.getAttributeClassMap().getAttributeClassDescriptor(87), aDrval1),
        new TLcdS57FloatAttribute(aConfiguration.getAttributeClassMap().getAttributeClassDescriptor(88), aDrval2)}));
    return new TLcdS57Point(feature, 4.0, 51.0);
  }
}
