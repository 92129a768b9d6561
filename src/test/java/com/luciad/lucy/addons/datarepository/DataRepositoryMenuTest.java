/*
 * Builds a small data directory, turns it into a data repository tree with
 * FileDataRepositorySource, and asks DataRepositoryMenuBuilder to add menu entries for that tree
 * to a map. The menu bar, the map component and the model decoder are dynamic proxies. The menu
 * bar records each inserted entry as its menu path and name, the map only hands out that menu bar,
 * and the decoder accepts only paths that end in a dmed file. The builder offers each node to its
 * two factories, the decoder-based node settable and the VMAP node decoder.
 */
package com.luciad.lucy.addons.datarepository;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModelDecoder;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data repository add-on's job: a data directory becomes a tree of data nodes (a directory with
 * a table of contents is one node, a VMAP directory is one node), and each map gets a menu entry per
 * node that a decoder can open; VMAP nodes get one only while the VPF add-on is loaded.
 */
class DataRepositoryMenuTest {

  @Test
  void dataDirectoryBecomesMapMenuEntries(@TempDir Path aDir) throws Exception {
    // elevation holds a file named dmed, which acts as a table of contents once dmed is registered
    // as a toc extension below; vmap is empty but is registered as a leaf directory name;
    // readme.txt matches neither and yields no node.
    Path elevation = Files.createDirectories(aDir.resolve("data/elevation"));
    Files.writeString(elevation.resolve("dmed"), "toc");
    Files.createDirectories(aDir.resolve("data/vmap"));
    Files.writeString(aDir.resolve("data/readme.txt"), "not data");

    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    FileDataRepositorySource source = new FileDataRepositorySource(lucyEnv);
    source.addLeafDirectoryName("vmap");
    source.addTocExtension("dmed");
    // The source reads the data directory; the second argument is passed as null.
    DataRepository repository = source.decode(aDir.resolve("data").toString(), null);

    DataRepositoryNode root = repository.getRootNode();
    List<String> leaves = new ArrayList<>();
    for (int i = 0; i < root.getChildCount(); i++) {
      leaves.add(root.getChild(i).getDisplayName());
    }
    // The children are sorted before the comparison, so the check does not depend on their order.
    leaves.sort(null);
    assertEquals(List.of("elevation", "vmap"), leaves);

    List<String> entries = new ArrayList<>();
    // Only insertActiveSettable calls are recorded: args[2] is the menu path, joined with '/', and
    // args[0] supplies the entry's Name; every other call returns null.
    ILcyMenuBar menuBar = (ILcyMenuBar) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyMenuBar.class}, (proxy, method, args) -> {
      if (method.getName().equals("insertActiveSettable")) {
        entries.add(String.join("/", (String[]) args[2]) + ": " + ((ILcyActiveSettable) args[0]).getValue("Name"));
      }
      return null;
    });
    ILcyMapComponent map = (ILcyMapComponent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyMapComponent.class}, (proxy, method, args) -> method.getName().equals("getMenuBar") ? menuBar : null);
    // The decoder accepts only a String path ending in the separator plus dmed, which is the file
    // inside elevation, and reports DMED as its display name.
    ILcdModelDecoder dmedDecoder = (ILcdModelDecoder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcdModelDecoder.class}, (proxy, method, args) -> switch (method.getName()) {
      case "canDecodeSource" -> args[0] instanceof String s && s.endsWith(File.separator + "dmed");
      case "getDisplayName" -> "DMED";
      default -> null;
    });

    DataRepositoryNodeSettable dmed = new DataRepositoryNodeSettable();
    dmed.setModelDecoder(dmedDecoder);
    dmed.setMapComponent(map);
    dmed.setModelBuffer(new DefaultDataRepositoryModelBuffer());
    VmapNodeDecoder vmap = new VmapNodeDecoder();
    vmap.setLucyEnv(lucyEnv);
    vmap.setMapComponent(map);
    DataRepositoryMenuBuilder builder = new DataRepositoryMenuBuilder();
    builder.addFactory(dmed);
    builder.addFactory(vmap);
    // Entries go under the menu path Map/Data; the third argument is null.
    builder.addMenuEntries(map, new Vector<>(Arrays.asList("Map", "Data")), null, root);

    // Only elevation gets an entry: the VMAP factory adds none because no VPF add-on was loaded
    // into this environment, and readme.txt never became a node.
    assertEquals(List.of("Map/Data: elevation"), entries);
  }
}
