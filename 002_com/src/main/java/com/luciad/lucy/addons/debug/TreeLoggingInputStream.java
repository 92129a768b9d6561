/*
 * Wraps one workspace entry's stream and records that entry as a tree node. The constructor nests
 * a new node under the node that is open at the time and pushes it on the loader's stack. close
 * then adds up to 100000 unread bytes of the entry as one child line each, and pops the node.
 */
package com.luciad.lucy.addons.debug;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.tree.DefaultMutableTreeNode;

class TreeLoggingInputStream extends FilterInputStream {

  final WorkspaceTreeLoader owner;

  public TreeLoggingInputStream(WorkspaceTreeLoader aWorkspaceLoader, String aEntry, InputStream aInputStream) {
    super(aInputStream);
    owner = aWorkspaceLoader;
    // Entry names beginning with "%" are labelled as object references in the tree.
    if (aEntry.startsWith("%")) {
      aEntry += " (object reference)";
    }
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(aEntry);
    owner.nodeStack.peek().add(node);
    // Pushing makes any entry opened before this stream closes appear beneath this node.
    owner.nodeStack.push(node);
  }

  public void close() throws IOException {
    // This reads through this same stream, so only bytes the decoder left unread are shown. The
    // read must happen before super.close.
    appendStreamContents(this);
    super.close();
    owner.nodeStack.pop();
  }

  private int readFully(InputStream aInputStream, byte[] aBuffer) throws IOException {
    // Read until the end of the stream or until the buffer is full.
    int total = 0;
    int bytesRead;
    do {
      // A return of -1 ends the loop; a return of 0 loops again.
      bytesRead = aInputStream.read(aBuffer, total, aBuffer.length - total);
      if (bytesRead >= 0) {
        total += bytesRead;
      }
    } while(bytesRead >= 0 && total < aBuffer.length);
    return total;
  }

  private void appendStreamContents(InputStream aInputStream) throws IOException {
    final byte[] buffer = new byte[100000];
    int bytesRead = readFully(aInputStream, buffer);

    if (bytesRead > 0) {
      // The bytes are decoded with the platform default charset.
      String contents = new String(buffer, 0, bytesRead);
      contents = contents.replaceAll("\r", ""); // Delete all carriage returns to make the formatting consistent across OS's
      String[] lines = contents.split("\n");
      long remaining;
      for (String line : lines) {
        addLine(line);
      }
      // One extra byte is read to tell a full buffer from a longer entry. For example, 250000
      // unread bytes show the first 100000 followed by a "..." line.
      remaining = aInputStream.read();  // We want to know if there is more anyway
      if(remaining != -1) {
        addLine("...");
      }
    } else {
      // This also appears when the decoder has already read the entire entry.
      addLine("Empty stream");
    }
  }

  private void addLine(String s) {
    owner.nodeStack.peek().add(new DefaultMutableTreeNode(s, false));
  }
}
