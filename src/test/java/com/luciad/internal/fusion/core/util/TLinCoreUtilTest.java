package com.luciad.internal.fusion.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.luciad.fusion.tilestore.metadata.TLfnVectorAssetMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSGeoReference;
import com.luciad.internal.fusion.core.model.TLinLTSVectorAssetMetadata;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

/**
 * Stored vector asset metadata read back by the tile store: the feature type styles that
 * formatAssetBase writes into the asset come back with it.
 */
class TLinCoreUtilTest {

  @Test
  void parsedVectorAssetKeepsItsFeatureTypeStyles() throws Exception {
    TLinLTSVectorAssetMetadata xmlAsset = new TLinLTSVectorAssetMetadata();
    xmlAsset.setId("roads");
    xmlAsset.setType("VECTOR");
    TLinLTSGeoReference geoReference = new TLinLTSGeoReference();
    geoReference.setValueObject("EPSG:4326");
    xmlAsset.setGeoReference(geoReference);
    TLcdSLDFeatureTypeStyle style = new TLcdSLDFeatureTypeStyle();
    style.setFeatureTypeName("Road");
    xmlAsset.getFeatureTypeStyle().add(style);

    TLfnVectorAssetMetadata asset = TLinCoreUtil.parseAsset(xmlAsset, TLinCompositeModelReferenceCodec.create("1.1.1"), Collections.emptyMap(), null);
    assertEquals(1, asset.getFeatureTypeStyles().size());
    assertEquals("Road", asset.getFeatureTypeStyles().get(0).getFeatureTypeName());
  }
}
