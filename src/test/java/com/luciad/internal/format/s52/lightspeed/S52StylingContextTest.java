/*
 * Checks that isDepthContourObject rejects an area whose feature object has class 302 but no
 * attribute 18.
 */
package com.luciad.internal.format.s52.lightspeed;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.format.s57.TLcdS57Area;
import com.luciad.format.s57.TLcdS57Face;
import com.luciad.format.s57.TLcdS57FeatureObject;
import com.luciad.format.s57.TLcdS57Identifier;
import org.junit.jupiter.api.Test;

/**
 * Depth contour objects are the class 302 objects whose attribute 18 is 1.
 */
class S52StylingContextTest {

  @Test
  void aClass302ObjectWithoutAttribute18IsNoDepthContourObject() {
    TLcdS57FeatureObject coverage = new TLcdS57FeatureObject();
    coverage.setIdentifier(new TLcdS57Identifier(302, null));
    // The area has no faces, so only the class and the attributes of its feature object decide the
    // result.
    assertFalse(S52StylingContext.isDepthContourObject(new TLcdS57Area(coverage, new TLcdS57Face[0])));
  }
}
