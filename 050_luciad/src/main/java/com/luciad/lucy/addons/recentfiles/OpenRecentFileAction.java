/*
 * Opens one remembered path when fired. It first checks that the path still exists, using the
 * owning factory's input stream factory. If the check fails, it shows an error dialog with the
 * display name and stops; otherwise it defers to the V superclass. K wraps the single stored path
 * in a new Y. cXE always answers the context reached through the owner's lucy, not the context
 * given to the constructor.
 */
package com.luciad.lucy.addons.recentfiles;

import com.luciad.gui.r;
import com.luciad.internal.lucy.map.a.V;
import com.luciad.internal.lucy.map.a.Y;
import com.luciad.lucy.d;
import com.luciad.lucy.map.e_2;
import com.luciad.view.A;
import com.luciad.view.ILcdLayer;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Open the recently used file when this action is fired.
 *
 */
class OpenRecentFileAction extends V {

  final RecentFileActionFactory owner;
  /**
   * The full path is checked for existence and placed in Y; fileName only appears in the error
   * message.
   */
  final String filePath;
  final String fileName;

  OpenRecentFileAction(RecentFileActionFactory owner, d lucy, e_2<? extends A, ? extends ILcdLayer> context, String filePath, String fileName) {
    super(lucy, context);
    this.owner = owner;
    this.filePath = filePath;
    this.fileName = fileName;
  }

  @Override
  protected Y K(Component comp) {
    return new Y(null, new String[]{filePath});
  }

  @Override
  public e_2<? extends A, ? extends ILcdLayer> cXE() {
    return owner.lucy.cuN().cGY();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Frame parent = r.bP(e.getSource());
    // isExistingFile treats http, https and jpip paths as existing, so only other paths can lead
    // to this dialog.
    if (!TLcyRecentFilesAddOn.isExistingFile(filePath, owner.inputStreamFactory)) {
      // In MessageFormat syntax the doubled apostrophes stand for one literal quote, and {0} is
      // filled with fileName.
      String message = "The file ''{0}'' does not exist.";
      JOptionPane.showMessageDialog(parent,
                                    MessageFormat.format(com.luciad.lucy.util.language.a.KG(message), fileName),
                                    com.luciad.lucy.util.language.a.KG("Cannot open file"),
                                    JOptionPane.ERROR_MESSAGE);
    } else {
      super.actionPerformed(e);
    }
  }
}
