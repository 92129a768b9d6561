/*
 * Two checks on the Fusion client add-on. The first creates a folder that holds a tile-store.xml
 * and a folder that does not, then asks the connection provider and the tile store file type which
 * sources they accept. The second gives the data source customizer panel a container of two vector
 * resources with only the first one selected, then reads the check state that the tree's cell
 * renderer shows for each row.
 */
package com.luciad.lucy.addons.fusion.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.internal.lucy.gui.CheckBoxTreeCellRenderer;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTree;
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
    // The file's content is just an empty root element.
    Files.writeString(store.resolve("tile-store.xml"), "<TileStore/>");
    Path other = Files.createDirectory(aDir.resolve("other"));
    FusionConnectionProvider connectionFactory = new FusionConnectionProvider(null);
    TileStoreFileTypeDescriptor fileType = new TileStoreFileTypeDescriptor();

    assertTrue(connectionFactory.canHandle(store.toUri().toString()));
    // The path of the tile-store.xml file maps to the URI of the folder that holds it.
    assertEquals(store.toUri(), TileStoreFileTypeDescriptor.toTileStoreUri(store.resolve("tile-store.xml").toString()));
    assertTrue(fileType.includes(store.resolve("tile-store.xml").toUri().toString()));
    // A URL with SERVICE=LTS is accepted by the connection provider.
    assertTrue(connectionFactory.canHandle("http://localhost:8080/LuciadFusion/lts?SERVICE=LTS"));

    assertFalse(connectionFactory.canHandle(other.toUri().toString()));
    // A URL of another service gives null rather than a URI.
    assertNull(TileStoreFileTypeDescriptor.toTileStoreUri("http://localhost:8080/wms?service=WMS"));
  }

  @Test
  void customizerChecksTheResourcesAlreadySelected() {
    TLfnVectorCoverageMetadata a = TLfnVectorCoverageMetadata.newBuilder().id("a").name("a").type(ELfnDataType.VECTOR).build();
    TLfnVectorCoverageMetadata b = TLfnVectorCoverageMetadata.newBuilder().id("b").name("b").type(ELfnDataType.VECTOR).build();
    // The container offers both resources, and setResources then marks only a as selected, with no
    // coverages.
    TLcyFusionClientConnectionSupport.FusionContainer container = new TLcyFusionClientConnectionSupport.FusionContainer(null, List.<ALfnResourceMetadata>of(a, b), null);
    container.setResources(List.<ALfnResourceMetadata>of(a), Collections.<ALfnCoverageMetadata>emptyList());
    TLcyFusionClientDataSourceCustomizerPanel panel = new TLcyFusionClientDataSourceCustomizerPanel();

    panel.setObject(container);

    // The tree is reached by component position: the panel's first child holds a scroll pane whose
    // view is the tree, so changing the panel's layout breaks this lookup.
    JTree tree = (JTree) ((JScrollPane) ((Container) panel.getComponent(0)).getComponent(0)).getViewport().getView();
    // a, the selected resource, must show as checked on row 1, and b must show as unchecked on row
    // 2.
    assertTrue(checked(tree, 1));
    assertFalse(checked(tree, 2));
  }

  private static boolean checked(JTree aTree, int aRow) {
    Object node = aTree.getPathForRow(aRow).getLastPathComponent();
    // The node is rendered as an unselected, collapsed leaf without focus; the renderer's first
    // child is the check box whose selected state gives the checked state.
    CheckBoxTreeCellRenderer renderer = (CheckBoxTreeCellRenderer) aTree.getCellRenderer().getTreeCellRendererComponent(aTree, node, false, false, true, aRow, false);
    return ((JCheckBox) renderer.getComponent(0)).isSelected();
  }
}
