/*
 * Decodes the tower tile from a VPF database written in the temporary directory and puts it in a
 * model list whose descriptor gives the source, the type "VPF" and the name "Towers". The list
 * memory turns the tile into a source description and rejects a shapefile model. The model codec
 * writes the source and that description into one property set and reads both back. The list codec
 * does the same round trip for the list's source, using a workspace codec whose streams carry
 * nothing.
 */
package com.luciad.lucy.addons.vpf2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.format.vpf.VpfTestFiles;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcd2DBoundsIndexedModelList;
import com.luciad.model.TLcdModelDescriptor;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The VPF format add-on keeps decoded VPF models in workspaces by their source: its model list
 * memory identifies a tile model of a decoded feature class (here one decoded from a database the
 * test writes) by source, type and display name and refuses models of other formats; the model
 * codec writes that identification and the source, and reads them back; the top-level codec writes
 * and reads the source. (Decoding them again goes through the VPF decoder, behind the licence
 * check.)
 */
class VPFModelCodecTest {

  @TempDir
  Path fDirectory;

  @Test
  void identifiesDecodedModelsBySourceInTheWorkspace() throws Exception {
    ILcdModel tile = VpfTestFiles.decode(VpfTestFiles.writeDatabase(fDirectory), "towerp");
    String source = tile.getModelDescriptor().getSourceName();
    TLcd2DBoundsIndexedModelList model = new TLcd2DBoundsIndexedModelList(new TLcdModelDescriptor(source, "VPF", "Towers"));
    model.addModel(tile);
    // The environment is built with null arguments; only its workspace manager is used.
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    VPFModelListMemory memory = new VPFModelListMemory(lucyEnv.getWorkspaceManager());
    // The workspace codec can neither decode nor encode, and its streams discard writes and read
    // as empty. Everything the codecs keep must therefore be in the property sets.
    ALcyWorkspaceCodec workspace = new ALcyWorkspaceCodec(lucyEnv, lucyEnv.getWorkspaceManager()) {
      @Override
      public boolean canDecodeWorkspace(String aSourceName) {
        return false;
      }

      @Override
      public boolean canEncodeWorkspace(String aDestinationName) {
        return false;
      }

      @Override
      protected OutputStream retrieveOutputStream(String aStreamUID) {
        return OutputStream.nullOutputStream();
      }

      @Override
      protected InputStream retrieveInputStream(String aStreamUID) {
        return InputStream.nullInputStream();
      }
    };

    // The tile is identified as child 0 of the list. The result equals a description built from
    // the source, "VPF" and "Towers", the values given to the list's descriptor.
    VPFModelListMemory.SourceDescription description = memory.computeChildIdentifier(tile, model, 0, null, source);
    assertEquals(new VPFModelListMemory.SourceDescription(source, "VPF", "Towers"), description);
    ILcdModel other = new TLcd2DBoundsIndexedModel(null, new TLcdModelDescriptor("roads.shp", "SHP", "Roads"));
    // A model described as a shapefile is refused with an IllegalArgumentException, even under the
    // same parent.
    assertThrows(IllegalArgumentException.class, () -> memory.computeChildIdentifier(other, model, 0, null, source));

    // The codec accepts every model and writes its keys with the "vpf." prefix.
    VPFModelCodec codec = new VPFModelCodec("vpf.ModelCodec", aModel -> true, "vpf.", memory);
    ALcyProperties properties = new TLcyStringProperties();
    // The source and the identifier go into the same property set. Reading them back must give the
    // same source and an equal description.
    codec.encodeSource(workspace, properties, source);
    codec.encodeIdentifier(description, workspace, tile, properties);
    assertEquals(source, codec.decodeSource(workspace, properties));
    assertEquals(description, codec.decodeIdentifier(workspace, properties));

    VPFModelListCodec listCodec = new VPFModelListCodec("vpf.ModelListCodec", "vpf.list.", aModel -> true, memory);
    ALcyProperties listProperties = new TLcyStringProperties();
    // The list's source is described from the model list, and it reads back as the tile's source,
    // which the list's descriptor also carries.
    listCodec.encodeSource(workspace, listProperties, listCodec.describeSource(model));
    assertEquals(source, listCodec.decodeSource(workspace, listProperties));
  }
}
