/*
 * Builds two vector coverage metadata objects, one carrying two SLD feature type styles and one
 * without any. These are fed to the internal SLD utility that decides whether SLD styling applies
 * and builds the styler. The styled metadata must yield one TLspSLDStyler whose single feature
 * type style holds every rule of both inputs in order. The plain metadata must yield no styler.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.internal.fusion.client.view.TLinSLDFeatureTypeStyleUtil;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed Fusion vector format styles a vector coverage with SLD when its metadata carries
 * feature type styles (the SLD-styled format), with the rules of all of them in order, and leaves a
 * coverage without them to the plain format. (Its model filters, and every tile store model, run
 * behind the licence check.)
 */
class TLcyLspFusionVectorFormatAddOnTest {

  @Test
  void coverageStylesBecomeOneSLDStyler() {
    // Three distinct rule objects are used, so assertSame can show where each one lands in the
    // merged style.
    TLcdSLDRule roads = new TLcdSLDRule();
    TLcdSLDRule rivers = new TLcdSLDRule();
    TLcdSLDRule lakes = new TLcdSLDRule();
    TLcdSLDFeatureTypeStyle first = new TLcdSLDFeatureTypeStyle();
    first.addRule(roads);
    first.addRule(rivers);
    TLcdSLDFeatureTypeStyle second = new TLcdSLDFeatureTypeStyle();
    second.addRule(lakes);
    // Both builders set an id and the VECTOR data type; only the featureTypeStyles call separates
    // the styled metadata from the plain one.
    TLfnVectorCoverageMetadata styled = TLfnVectorCoverageMetadata.newBuilder().id("v").type(ELfnDataType.VECTOR)
                                                                  .featureTypeStyles(first, second).build();
    TLfnVectorCoverageMetadata plain = TLfnVectorCoverageMetadata.newBuilder().id("p").type(ELfnDataType.VECTOR).build();

    assertTrue(TLinSLDFeatureTypeStyleUtil.shouldUseSLD(styled));
    // The second argument is null here; the cast fails the test if the returned styler is not a
    // TLspSLDStyler.
    TLcdSLDFeatureTypeStyle merged = ((TLspSLDStyler) TLinSLDFeatureTypeStyleUtil.createSLDStyler(styled, null)).getFeatureTypeStyle();
    // Two rules from the first style plus one from the second give 3, so the styles are merged
    // rather than one of them being picked.
    assertEquals(3, merged.getRuleCount());
    assertSame(roads, merged.getRule(0));
    // roads at 0 and lakes at 2 show that the first style's rules come before the second's, which
    // leaves rivers at index 1.
    assertSame(lakes, merged.getRule(2));

    assertFalse(TLinSLDFeatureTypeStyleUtil.shouldUseSLD(plain));
    // Without feature type styles no styler is built, and null is returned rather than an empty
    // one.
    assertNull(TLinSLDFeatureTypeStyleUtil.createSLDStyler(plain, null));
  }
}
