/*
 * Lets the user pick a workspace file and shows its decoded entries as a read-only tree in a new
 * application pane. buildTreeModel hands a root node to WorkspaceTreeLoader, which adds one child
 * node per entry while it decodes the file. The finished tree is then placed in a scroll pane
 * inside the new pane.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.BaseAction;
import com.luciad.internal.lucy.ApplicationContext;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.model.FileTypeDescriptor;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.util.PrefixUtils;
import com.luciad.lucy.workspace.WorkspaceReader;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

class InspectWorkspaceAction extends BaseAction {
  private final static int BUFFER_SIZE = 100000;
  private final ILcyLucyEnv lucyEnv;

  public InspectWorkspaceAction(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
    putValue("LuciadMapActionID", PrefixUtils.getShortPrefix(TLcyDebugAddOn.class) + "inspectWorkspaceAction");
  }

  public void actionPerformed(ActionEvent e) {
    // Let user select the workspace file
    EntryAccessors result = FileDialogs.getInstance(lucyEnv).showOpenFileDialog(TLcdAWTUtil.findParentFrame(e),
                                                                                new SourceDescriptor[]{new FileTypeDescriptor("Workspace file", new String[]{"lws"})},
                                                                                null);
    // A null result means the dialog was cancelled. Otherwise the chosen entry's value is treated
    // as a File.
    File file = result != null ? (File) result.getValue() : null;
    if (file == null) {
      // No file was selected
      return;
    }

    // Build a tree with the workspace contents
    DefaultMutableTreeNode root = buildTreeModel(file);
    JTree jTree = new JTree(root);

    // Show the tree in a new application pane
    ApplicationPane applicationPane = lucyEnv.getApplicationPaneFactory().createApplicationPane(2, null);
    // Only the file name is used as the pane title, not the full path.
    applicationPane.setAppTitle(file.getName());
    Container contentPane = applicationPane.getAppContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(new JScrollPane(jTree), BorderLayout.CENTER);
  }

  DefaultMutableTreeNode buildTreeModel(File file) {
    // The root node holds the File itself, so the tree shows the file's string form as its top
    // label.
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(file);

    // Load workspace and build tree model
    WorkspaceReader reader = new WorkspaceTreeLoader(new ApplicationContext(null, null), root);
    try {
      reader.decodeWorkspace(file.getPath());
    } catch (IOException ex) {
      // An IOException is rethrown unchecked, so it leaves actionPerformed and no pane is created.
      throw new RuntimeException(ex);
    }
    return root;
  }
}
