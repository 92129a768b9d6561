package com.luciad.lucy.addons.dafif2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.dafift.model.TLcdDAFIFTDataTypes;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DAFIF format add-on's job: its format decodes the .toc root of DAFIF tables that the test
 * writes into a model a table (the navaids a model a kind), with the DAFIFT data types, and makes
 * their layers: that of a type listed as initially not loaded starts hidden.
 */
class TLcyDAFIFFormatTest {

  @TempDir
  Path fRoot;

  @Test
  void tocDecodesIntoLayers() throws Exception {
    Path toc = fRoot.resolve("dafift.toc");
    Files.writeString(toc, "DAFIFT\n");
    Files.createDirectories(fRoot.resolve("ARPT"));
    Files.writeString(fRoot.resolve("ARPT/ARPT.TXT"), "ARPT_IDENT\tNAME\tICAO\tWGS_DLAT\tWGS_DLONG\nBE12345\tBRUSSELS NATL\tEBBR\t50.9014\t4.4844\n");
    Files.createDirectories(fRoot.resolve("WPT"));
    Files.writeString(fRoot.resolve("WPT/WPT.TXT"), "WPT_IDENT\tTYPE\tDESC\tICAO\tWGS_DLAT\tWGS_DLONG\nANDEX\tR\tANDEX\tEB\t51.0\t4.0\n");

    TLcyProperties properties = new TLcyProperties();
    properties.putStringArray("TLcyDAFIFFormatAddOn.initiallyNotLoadedDataTypes", new String[]{"Waypoint"});
    TLcyDAFIFFormat format = new TLcyDAFIFFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.dafif2.TLcyDAFIFFormatAddOn.",
                                                 "TLcyDAFIFFormatAddOn.", properties);
    assertTrue(format.createModelDecoders()[0].canDecodeSource(toc.toString()));
    TLcdModelList models = assertInstanceOf(TLcdModelList.class, format.createModelDecoders()[0].decode(toc.toString()));
    assertTrue(format.isModelOfFormat(models));
    assertEquals(2, models.getModelCount());
    ILcdModel airports = models.getModel(0);
    ILcdModel waypoints = models.getModel(1);
    assertSame(TLcdDAFIFTDataTypes.getDataModel(), ((ILcdDataModelDescriptor) waypoints.getModelDescriptor()).getDataModel());

    assertTrue(format.createStyledGXYLayerFactory().createGXYLayer(airports).isVisible());
    assertFalse(format.createStyledGXYLayerFactory().createGXYLayer(waypoints).isVisible());
  }
}
