/*
 * Covers two static helpers of TLinCoreUtil: parseAsset, which turns an XML-bound vector asset
 * into the public vector asset metadata, and transfer, which copies a readable channel into a
 * writable one through a buffer the caller supplies.
 */
package com.luciad.internal.fusion.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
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
    // The asset holds only an id, a type, a geo reference and one feature type style named Road,
    // so the style is the only content the parsed asset can carry over.
    TLinLTSVectorAssetMetadata xmlAsset = new TLinLTSVectorAssetMetadata();
    xmlAsset.setId("roads");
    xmlAsset.setType("VECTOR");
    TLinLTSGeoReference geoReference = new TLinLTSGeoReference();
    geoReference.setValueObject("EPSG:4326");
    xmlAsset.setGeoReference(geoReference);
    TLcdSLDFeatureTypeStyle style = new TLcdSLDFeatureTypeStyle();
    style.setFeatureTypeName("Road");
    xmlAsset.getFeatureTypeStyle().add(style);

    // parseAsset takes the XML asset, a reference codec for version 1.1.1, an empty map and null;
    // the style list has to come through into the result.
    TLfnVectorAssetMetadata asset = TLinCoreUtil.parseAsset(xmlAsset, TLinCompositeModelReferenceCodec.create("1.1.1"), Collections.emptyMap(), null);
    assertEquals(1, asset.getFeatureTypeStyles().size());
    assertEquals("Road", asset.getFeatureTypeStyles().get(0).getFeatureTypeName());
  }

  @Test
  void transferKeepsBytesTheTargetDidNotTakeInOneWrite() throws Exception {
    byte[] data = new byte[10];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) i;
    }
    ByteArrayOutputStream received = new ByteArrayOutputStream();
    // A target that takes at most 3 bytes per write, as a non-blocking channel may.
    WritableByteChannel target = new WritableByteChannel() {
      @Override
      public int write(ByteBuffer aSource) {
        // Takes at most 3 bytes and moves the source position by exactly that many, so the rest
        // stays in the buffer and the caller must write it again.
        int count = Math.min(3, aSource.remaining());
        for (int i = 0; i < count; i++) {
          received.write(aSource.get());
        }
        return count;
      }

      @Override
      public boolean isOpen() {
        return true;
      }

      @Override
      public void close() {
      }
    };

    // A 4-byte buffer against a 3-byte-per-write target leaves a byte behind after each write (4
    // read, 3 written, 1 left), so the total of 10 shows that no leftover was dropped.
    long transferred = TLinCoreUtil.transfer(Channels.newChannel(new ByteArrayInputStream(data)), target, ByteBuffer.allocate(4));

    assertEquals(10, transferred);
    // Byte values 0 to 9 make any lost, doubled or reordered byte show up in the comparison.
    assertArrayEquals(data, received.toByteArray());
  }
}
