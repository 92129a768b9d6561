/*
 * Uses NetCDFTestFiles to write a small temperature file to a temporary directory and decode it.
 * It then runs NetCDFFilterCodec in two ways. On its own, with no model codec, the codec writes
 * the extra data of a filtered model to a byte stream and applies it to a freshly decoded model.
 * Together with NetCDFModelCodec and NetCDFModelListMemory, it encodes a registered model tree
 * while a workspace is being encoded. The saved bytes are read back directly, never through a
 * workspace decode.
 */
package com.luciad.lucy.addons.netcdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.netcdf.NetCDFTestFiles;
import com.luciad.format.netcdf.TLcdNetCDFFilteredModel;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NetCDF format add-on's workspace codec wrapper: the vertical level chosen on a decoded NetCDF
 * model is saved beside it and chosen again on the same data decoded anew. The file is decoded the
 * way the add-on's decoder does behind its licence check. The format's model codec saves the
 * registered model tree of a file of several variables by the file alone.
 */
class NetCDFFilterCodecTest {

  /**
   * JUnit gives each test a fresh temporary directory; both the NetCDF file and the workspace file
   * are written into it.
   */
  @TempDir
  Path fDirectory;

  @Test
  void savedLevelIsChosenAgainOnTheRestoredModel() throws Exception {
    Path file = NetCDFTestFiles.writeTemperature(fDirectory);
    TLcdNetCDFFilteredModel saved = NetCDFTestFiles.decode(file, "temp", "NetCDF");
    // The level axis is looked up by its measure value class; this same axis object is later used
    // to read the parameter on the restored model.
    TLcdDimensionAxis<TLcdISO19103Measure> level = saved.retrieveDimensionAxis(TLcdISO19103Measure.class, null);
    // The levels are listed from 500 to 850 hPa, and the first is shown at first.
    assertEquals(100f, NetCDFTestFiles.sample(saved, 0, 2));
    // Chooses the second value on the level axis, which drops the sample at the same position from
    // 100 to 0.
    saved.setFilterParameter(level, saved.getDimension(level).getValues().get(1), 0);
    assertEquals(0f, NetCDFTestFiles.sample(saved, 0, 2));

    // Only the extra-data calls are used here, so the codec gets no model codec and the model
    // itself is never encoded.
    NetCDFFilterCodec codec = new NetCDFFilterCodec(null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    codec.encodeObjectExtra(null, saved, null, out);
    // Decoding the same file again gives a model that starts at the first level, as the 100 below
    // shows, so only decodeObjectExtra can change it.
    TLcdNetCDFFilteredModel restored = NetCDFTestFiles.decode(file, "temp", "NetCDF");
    assertEquals(100f, NetCDFTestFiles.sample(restored, 0, 2));
    codec.decodeObjectExtra(null, restored, null, new ByteArrayInputStream(out.toByteArray()));

    // The axis comes from the saved model, so the restored model must answer for an axis retrieved
    // from another decode of the same file.
    assertEquals(saved.getFilterParameter(level), restored.getFilterParameter(level));
    assertEquals(0f, NetCDFTestFiles.sample(restored, 0, 2));
  }

  @Test
  void registeredTreeOfVariablesIsSavedByItsSource() throws Exception {
    String source = NetCDFTestFiles.writeTemperature(fDirectory).toString();
    // The tree TLcdNetCDFModelDecoder makes of several variables (here the file's one variable
    // twice), registered as TLcyNetCDFModelDecoder does.
    TLcdModelTreeNode tree = new TLcdModelTreeNode();
    tree.setModelDescriptor(new TLcdModelDescriptor(source, "NetCDF", "temperature"));
    // The same file is decoded twice, giving two separate model instances in one tree.
    tree.addModel(NetCDFTestFiles.decode(Path.of(source), "temp", "NetCDF"));
    tree.addModel(NetCDFTestFiles.decode(Path.of(source), "temp", "NetCDF"));
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    NetCDFModelListMemory memory = new NetCDFModelListMemory(lucyEnv.getWorkspaceManager());
    // Registers the tree under a source with a null variable name, which is what the decoded
    // NetCDFSource is expected to keep.
    memory.registerSource(new NetCDFSource(source, null), tree);
    // The model codec is given the same registry the tree was registered in.
    NetCDFModelCodec modelCodec = new NetCDFModelCodec("NetCDF.ModelListCodec", "NetCDF.", new NetCDFModelFilter(null), memory);
    NetCDFFilterCodec codec = new NetCDFFilterCodec(modelCodec);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The codec calls are placed in a workspace codec delegate so that they run with the
    // ALcyWorkspaceCodec of an ongoing encodeWorkspace; they write to the test's own stream out
    // rather than aOut, so the bytes can be inspected afterwards.
    lucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(new ALcyWorkspaceCodecDelegate() {
      @Override
      public String getUID() {
        return "test.Map";
      }

      @Override
      public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
        assertTrue(codec.canEncodeObject(aWSCodec, tree, null));
        modelCodec.encodeObject(aWSCodec, tree, null, out);
      }

      @Override
      public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) {
      }
    });
    // Writing map.lws is what calls encode on the delegate registered above.
    lucyEnv.getWorkspaceManager().encodeWorkspace(fDirectory.resolve("map.lws").toString());

    // The bytes are read as string properties and turned back into a source with the manager's
    // workspace codec, without decoding a workspace.
    NetCDFSource saved = modelCodec.decodeSource(lucyEnv.getWorkspaceManager().getWorkspaceCodec(), new TLcyStringPropertiesCodec().decode(new ByteArrayInputStream(out.toByteArray())));
    assertArrayEquals(new String[]{source}, saved.sources);
    // The single null variable name shows the tree was saved by the file alone, not by the
    // variable names of its two models.
    assertArrayEquals(new String[]{null}, saved.variableNames);
  }
}
