package com.luciad.lucy.addons.fusion.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Fusion client add-on's connection factory and file type take a file system tile store (a
 * folder with a tile-store.xml, given as the folder, the file or its path) and LTS service URLs,
 * and refuse a folder without one and other services. (Connecting opens the tile store, behind the
 * licence check in the tile store's class init.)
 */
class TLcyFusionClientAddOnTest {

  @Test
  void connectionFactoryTakesTileStores(@TempDir Path aDir) throws Exception {
    Path store = Files.createDirectory(aDir.resolve("store"));
    Files.writeString(store.resolve("tile-store.xml"), "<TileStore/>");
    Path other = Files.createDirectory(aDir.resolve("other"));
    FusionConnectionProvider connectionFactory = new FusionConnectionProvider(null);
    TileStoreFileTypeDescriptor fileType = new TileStoreFileTypeDescriptor();

    assertTrue(connectionFactory.canHandle(store.toUri().toString()));
    assertEquals(store.toUri(), TileStoreFileTypeDescriptor.toTileStoreUri(store.resolve("tile-store.xml").toString()));
    assertTrue(fileType.includes(store.resolve("tile-store.xml").toUri().toString()));
    assertTrue(connectionFactory.canHandle("http://localhost:8080/LuciadFusion/lts?SERVICE=LTS"));

    assertFalse(connectionFactory.canHandle(other.toUri().toString()));
    assertNull(TileStoreFileTypeDescriptor.toTileStoreUri("http://localhost:8080/wms?service=WMS"));
  }
}
