/*
 * Builds the DMED format add-on's decoders from properties that give the plain decoder and the
 * shaded decoder different maximum levels.
 */
package com.luciad.lucy.addons.decoders;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.raster.TLcdDMEDModelDecoder;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModelDecoder;
import org.junit.jupiter.api.Test;

/**
 * The shaded DMED decoder takes its settings from the DMEDShadowFormat keys, not from the plain
 * DMEDFormat ones.
 */
class DMEDFormatAddOnTest {

  @Test
  void shadedDecoderReadsItsOwnMaxLevel() {
    TLcyProperties properties = new TLcyProperties();
    // The two keys get different values, 2 and 1, so the result shows which key was read.
    properties.putInt("DMEDFormat.modelDecoder.maxLevel", 2);
    properties.putInt("DMEDShadowFormat.modelDecoder.maxLevel", 1);
    ILcdModelDecoder[] decoders = new DMEDFormatAddOn(new LucyEnvImpl(null, null), properties).createModelDecoders();

    // decoders[1] is the shaded decoder, and a max level of 1 shows that it took the
    // DMEDShadowFormat value.
    assertEquals(1, ((TLcdDMEDModelDecoder) decoders[1]).getMaxLevel());
  }
}
