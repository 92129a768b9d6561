/*
 * Menu action for one entry in the recent-files list. Before opening, it checks that the stored
 * path can still be reached through the owner's input stream factory. If it cannot, it shows an
 * error dialog naming the file; otherwise it hands the event to the inherited open behaviour.
 */
package com.luciad.lucy.addons.recentfiles;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.a.V;
import com.luciad.internal.lucy.map.a.Y;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

class RecentFileAction extends V {
  /**
   * The path is checked for availability and then passed as the only entry of the Y built in K;
   * fileName is used only in the error message.
   */
  final String filePath;
  final String fileName;
  final RecentFileItemFactory owner;

  RecentFileAction(RecentFileItemFactory aRecentFileItemFactory, ILcyLucyEnv aContext, ILcyGenericMapComponent aBaseView, String aFilePath, String aFileName) {
    super(aContext, aBaseView);
    owner = aRecentFileItemFactory;
    filePath = aFilePath;
    fileName = aFileName;
  }

  @Override
  protected Y K(Component parentComponent) {
    return new Y(null, new String[]{filePath});
  }

  @Override
  public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> dNU() {
    // The target map is looked up each time from the combined map manager's active map component,
    // so the file opens in whichever map is active when the action runs.
    return owner.lucy.getCombinedMapManager().getActiveMapComponent();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Frame frame = r.cc(e.getSource());
    // Remote resources starting with http, https or jpip always count as available; a local path
    // must open as a stream or be a directory.
    boolean isAvailable = TLcyRecentFilesAddOn.isResourceAvailable(filePath, owner.inputStreamFactory);
    if (!isAvailable) {
      JOptionPane.showMessageDialog(frame, MessageFormat.format(com.luciad.lucy.util.language.TLcyLang.getString("The file ''{0}'' does not exist."), fileName), com.luciad.lucy.util.language.TLcyLang.getString("Cannot open file"), JOptionPane.ERROR_MESSAGE);
    } else {
      super.actionPerformed(e);
    }
  }
}
