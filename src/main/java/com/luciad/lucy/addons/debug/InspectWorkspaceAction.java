/*
 * Lets the user pick a workspace file and shows its stream structure as a tree in a new
 * application pane. A throwaway codec subclass decodes the file; every stream it wraps becomes a
 * tree node pushed on a stack, so streams opened while another is open nest beneath it. On close,
 * each stream's unread content is added as text lines under its node before the node is popped.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.workspace.TLcyFileWorkspaceCodec;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

class InspectWorkspaceAction extends ALcdAction {

  /**
   * Caps the preview read per stream; anything beyond it shows only as an ellipsis line.
   */
  private static final int MAX_PREVIEW_BYTES = 100_000;
  private final ILcyLucyEnv fLucyEnv;

  public InspectWorkspaceAction(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    putValue("LuciadMapActionID", ALcyTool.getShortPrefix(TLcyDebugAddOn.class) + "inspectWorkspaceAction");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final ALcyFileTypeDescriptorHolder<File> openDialogResult = TLinUserDialog.getSharedInstance(fLucyEnv).showOpenDialogForSingleFile(TLcdAWTUtil.findParentWindow(e), new ALcyFileTypeDescriptor[]{
        new TLcyFileTypeDescriptor("Workspace file", new String[]{"lws"})
    }, null);

    final File file = openDialogResult != null ? openDialogResult.getAssociatedObject() : null;
    // A cancelled dialog or an empty selection ends the action without building anything.
    if (file == null) {
      return;
    }

    DefaultMutableTreeNode root = new DefaultMutableTreeNode(file);
    // Decoding uses a separate environment instance rather than the application's own, and the
    // root node holds the file itself.
    TLcyFileWorkspaceCodec fwc = new TreeWorkspaceCodec(new LucyEnvImpl(null, null), root);
    try {
      fwc.decodeWorkspace(file.getPath());
    } catch (IOException ioExc) {
      // Decoding failures surface as unchecked exceptions from the action.
      throw new RuntimeException(ioExc);
    }

    JTree tree = new JTree(root);
    ILcyApplicationPane pane = fLucyEnv.getApplicationPaneFactory().createApplicationPane(2, null);
    pane.setAppTitle(file.getName());
    Container content = pane.getAppContentPane();
    content.setLayout(new BorderLayout());
    content.add(new JScrollPane(tree), BorderLayout.CENTER);
  }

  private static class TreeWorkspaceCodec extends TLcyFileWorkspaceCodec {
    private Stack<DefaultMutableTreeNode> nodeStack = new Stack<DefaultMutableTreeNode>();

    public TreeWorkspaceCodec(ILcyLucyEnv aLucyEnv, DefaultMutableTreeNode aRoot) {
      super(aLucyEnv, aLucyEnv.getWorkspaceManager());
      // The root stays at the bottom of the stack and must be there before the first stream node
      // is added under it.
      nodeStack.add(aRoot);
    }

    @Override
    protected void checkApplicationHeader(String aHeader) throws IOException {
      // Accept workspaces regardless of their application header
    }

    @Override
    protected InputStream retrieveInputStream(String aUID) throws IOException {
      // Streams obtained here get a node as soon as they are wrapped.
      return new StreamNodeInputStream(aUID, super.retrieveInputStream(aUID));
    }

    @Override
    protected void decodeFromInputStream(String aStreamUID, InputStream aInputStream) throws IOException {
      // Try-with-resources closes the wrapper even when decoding throws, so the dump and the pop
      // still happen.
      try (StreamNodeInputStream inputStream = new StreamNodeInputStream(aStreamUID, aInputStream)) {
        super.decodeFromInputStream(aStreamUID, inputStream);
      }
    }

    private class StreamNodeInputStream extends FilterInputStream {

      public StreamNodeInputStream(String aUID, InputStream aIn) {
        super(aIn);
        // UIDs starting with a percent sign get a suffix marking them as object references.
        if (aUID.startsWith("%")) {
          aUID = aUID + " (object reference)";
        }
        DefaultMutableTreeNode uidNode = new DefaultMutableTreeNode(aUID);
        nodeStack.peek().add(uidNode);
        nodeStack.push(uidNode);
      }

      @Override
      public void close() throws IOException {
        // Dump before closing, since it reads from this stream, and pop after, so the lines land
        // under this stream's node.
        dumpStream(this);
        super.close();
        nodeStack.pop();
      }

      /**
       * Reads until the buffer is full or the stream ends and returns the count; a 250-byte stream
       * with a 100000-byte buffer returns 250 after the next read reports -1.
       */
      private int readFully(InputStream aIn, byte[] aBuffer) throws IOException {
        int total = 0;
        int length;
        do {
          length = aIn.read(aBuffer, total, aBuffer.length - total);
          if (length >= 0) {
            total = total + length;
          }
        } while (length >= 0 && total < aBuffer.length);
        return total;
      }

      private void dumpStream(InputStream aIn) throws IOException {
        byte[] firstData = new byte[MAX_PREVIEW_BYTES];
        int length = readFully(aIn, firstData);
        if (length > 0) {
          // Decoded with the platform default charset.
          String dataString = new String(firstData, 0, length);
          dataString = dataString.replaceAll("\r", "");
          String[] lines = dataString.split("\n");
          for (String line : lines) {
            addLine(line);
          }
          // One more byte tells whether the preview was cut off.
          if (aIn.read() != -1) {
            addLine("...");
          }
        } else {
          addLine("Empty stream");
        }
      }

      private void addLine(String line) {
        nodeStack.peek().add(new DefaultMutableTreeNode(line, false));
      }
    }
  }
}
