/*
 * Builds a model query configuration with one AND condition for the smallest scales and a null
 * condition for the next range. It writes it into string properties under a prefix and encodes
 * those to bytes as a workspace would. It then decodes and reads the configuration back. Scales
 * must match exactly, and each scale must give back its own condition.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.util.ALinOGCFilterAccessor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.ogc.filter.model.TLcdOGCIsLikeOperator;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.view.TLcdModelQueryConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/**
 * A layer's model query configuration as the workspace codecs of layers save and load it: its
 * scales and conditions are written into the layer's properties (the conditions as OGC filter
 * XML), which the workspace stores as text, and read back to the same conditions per scale.
 */
class ModelQueryConfigCodecTest {

  @Test
  void modelQueryConfigurationSurvivesAWorkspaceSaveAndLoad() throws Exception {
    // The last three arguments are the wildcard, single-character and escape characters, so "Ant*"
    // matches any NAME that starts with Ant.
    TLcdOGCIsLikeOperator isLike = new TLcdOGCIsLikeOperator(new TLcdOGCPropertyName(new QName("NAME")), TLcdOGCFilterFactory.literal("Ant*"), '*', '.', '!');
    // Case-insensitive matching must also survive the round trip.
    isLike.setMatchCase(false);
    // The comparison's literal is the string "500", not a number.
    ILcdOGCCondition condition = ALinOGCFilterAccessor.and(isLike, new TLcdOGCBinaryComparisonOperator(
        TLcdOGCBinaryComparisonOperator.LESS_THAN_OR_EQUAL, new TLcdOGCPropertyName(new QName("POP")), TLcdOGCFilterFactory.literal("500")));
    // Ranges 0 to 1e-5 and 1e-5 to 1e-3. Scales above 1e-3 are covered by no entry.
    TLcdModelQueryConfiguration configuration = TLcdModelQueryConfiguration.newBuilder()
                                                                           .addContent(0, 1e-5, condition)
                                                                           .addContent(1e-5, 1e-3, null)
                                                                           .build();

    ALcyProperties saved = new TLcyStringProperties();
    ModelQueryConfigCodec.writeQueryConfiguration(configuration, "layer.", saved);
    ByteArrayOutputStream workspace = new ByteArrayOutputStream();
    // Going through bytes, not just properties, checks that the conditions survive being stored as
    // text.
    new TLcyStringPropertiesCodec().encode(saved, workspace);
    ALcyProperties loaded = new TLcyStringPropertiesCodec().decode(new ByteArrayInputStream(workspace.toByteArray()));
    TLcdModelQueryConfiguration restored = ModelQueryConfigCodec.readQueryConfiguration("layer.", loaded);

    assertEquals(configuration.getScales(), restored.getScales());
    // 1e-6 falls in the first range; equals, not assertSame, because the condition is rebuilt from
    // parsed XML.
    assertEquals(condition, restored.getCondition(1e-6));
    // 1e-4 falls in the second range, whose null condition must come back as null.
    assertNull(restored.getCondition(1e-4));
    // 1e-2 lies beyond every range, where the configuration answers with its shared
    // LOAD_NOTHING_CONDITION instance.
    assertSame(TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION, restored.getCondition(1e-2));
  }
}
