/*
 * Chooses a renderer for each cell of a SwingX tree table and converts values to URIs for the
 * hyperlink renderer. Only the non-tree column of a two-column table is served. For
 * DataPropertyNode rows it checks invisibility, then recursion, then a Boolean value class, then a
 * URI-convertible value, and falls back to the model renderer otherwise. toUri is shared with
 * UriRenderer, so choosing a renderer and displaying the value use the same conversion.
 */
package com.luciad.internal.samples.lucy.treetableview;

import java.net.MalformedURLException;
import java.net.URI;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.renderer.StringValue;

import com.luciad.internal.samples.lucy.tableview.BooleanCellRenderer;
import com.luciad.internal.samples.lucy.tableview.CellRenderingPolicy;
import com.luciad.internal.samples.lucy.tableview.ModelCellRenderer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.logging.ILcdLogger;

class TreeTableRendererProvider implements CellRenderingPolicy {

  /**
   * The logger is named after TreeTableView, and UriHyperlinkAction also logs through it.
   */
  static final ILcdLogger logger = TLcdLoggerFactory.getLogger(TreeTableView.class);

  private final TableCellRenderer fallbackRenderer;
  private final BooleanCellRenderer booleanRenderer = new BooleanCellRenderer();
  private final InvisibleRenderer invisibleRenderer = new InvisibleRenderer();
  private final RecursionRenderer recursionRenderer = new RecursionRenderer();
  private final UriRenderer uriRenderer;

  public TreeTableRendererProvider(ILcdModel aModels, ILcyLucyEnv aContext) {
    fallbackRenderer = new ModelCellRenderer(aContext, aModels);
    uriRenderer = new UriRenderer(aModels, aContext);
  }

  @Override
  public boolean isEditableAt(JTable aTable, int aRow, int aColumn) {
    // Example: in a two-column tree table whose column 0 is the tree, column 1 gives true and
    // column 0 gives false; a table with any other column count always gives false.
    return aTable instanceof JXTreeTable && aTable.getColumnCount() == 2 && !((JXTreeTable) aTable).isHierarchical(aColumn);
  }

  @Override
  public TableCellRenderer getRendererAt(JTable aTable, int aRow, int aColumn) {

    // Callers may only ask for cells accepted by isEditableAt; otherwise this throws, which also
    // guarantees that the cast below succeeds.
    if (!isEditableAt(aTable, aRow, aColumn)) {
      throw new IllegalArgumentException("Can't provide a renderer, call canProvideRenderer first!");
    }

    JXTreeTable treeTable = (JXTreeTable) aTable;
    TreePath treePath = treeTable.getPathForRow(aRow);
    // A row outside the visible rows has no path, so such a row gets the fallback renderer.
    if (treePath == null) {
      return fallbackRenderer;
    }
    Object last = treePath.getLastPathComponent();
    if (last instanceof DataPropertyNode) {
      DataPropertyNode node = (DataPropertyNode) last;

      // Order matters: invisible and recursive nodes are caught before any value is read, so their
      // content is never shown as a check box or a link.
      NodeVisibility visibility = node.getVisibility();
      if (visibility == NodeVisibility.Invisible) {
        return invisibleRenderer;
      }

      if (visibility == NodeVisibility.Recursive) {
        return recursionRenderer;
      }

      if (Boolean.class.isAssignableFrom(node.getValueClass())) {
        return booleanRenderer;
      }

      // The value is converted once here to test for a URI, and again when UriRenderer paints it.
      Object aValue = node.getValueAt(aColumn);
      if (uriRenderer.hasUri(aValue)) {
        return uriRenderer;
      }
    }
    return fallbackRenderer;
  }

  static URI toUri(StringValue aConverter, Object aValue) {
    if (aValue instanceof URI) {
      return (URI) aValue;
    }

    String string = aConverter.getString(aValue);
    if (string == null || !(string.toLowerCase().startsWith("http") || string.toLowerCase().startsWith("file"))) {
      return null;
    }
    try {
      URI uri = URI.create(string);
      uri.toURL();
      return uri;
    } catch (IllegalArgumentException | MalformedURLException e) {
      return null;
    }
  }
}
