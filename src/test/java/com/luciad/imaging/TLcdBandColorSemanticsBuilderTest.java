/*
 * Builds two single-band colour semantics from one builder and requires equals to tell them apart.
 */
package com.luciad.imaging;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class TLcdBandColorSemanticsBuilderTest {

  @Test
  void semanticsDifferingOnlyInNormalizationAreNotEqual() {
    TLcdBandColorSemanticsBuilder builder = TLcdBandColorSemanticsBuilder.newBuilder()
                                                                         .type(ALcdBandColorSemantics.Type.ALPHA)
                                                                         .dataType(ALcdBandSemantics.DataType.UNSIGNED_BYTE)
                                                                         .normalizedRangeMinValue(0)
                                                                         .normalizedRangeMaxValue(255);
    ALcdBandColorSemantics normalized = builder.normalized(true).buildSingleBandSemantic();
    // The same builder is reused with only the normalized flag changed, so every other property is
    // identical and the inequality can come only from normalization.
    ALcdBandColorSemantics notNormalized = builder.normalized(false).buildSingleBandSemantic();
    assertNotEquals(normalized, notNormalized);
  }
}
