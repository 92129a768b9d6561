/*
 * Shows the content of a text file in a Lucy application pane. On plugInto it creates one
 * ReadMeContent and an application pane tool whose content panel comes from createContentPanel,
 * which loads the file named in the preferences. showReadMe loads another file into the same
 * ReadMeContent, then activates the pane and brings it to the front. Both fields are assigned in
 * plugInto, so plugInto must run before showReadMe or createContentPanel.
 */
package com.luciad.internal.samples.lucy.showreadme;

import com.luciad.internal.samples.lucy.util.ReadMeContent;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ILcyApplicationPane;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * AddOn that shows text file in an application pane
 */
public final class ReadMeAddOn extends ALcyPreferencesAddOn {

  private ALcyApplicationPaneTool applicationPaneTool;
  private ReadMeContent readMeContent;

  public ReadMeAddOn() {
    super("samples.lucy.showreadme.", "ShowReadMeAddOn.");
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    readMeContent = new ReadMeContent(aLucyEnv);

    applicationPaneTool = ALcyApplicationPaneTool.create(
        getPreferences(), getLongPrefix(), getShortPrefix(),
        this::createContentPanel
    );
    applicationPaneTool.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    applicationPaneTool.unplugFrom(aLucyEnv);
    // After this, showReadMe throws NullPointerException until plugInto runs again.
    applicationPaneTool = null;
  }

  public void showReadMe(String aTextFileName) {
    readMeContent.loadTextFile(aTextFileName);
    applicationPaneTool.setApplicationPaneActive(true);
    ILcyApplicationPane applicationPane = applicationPaneTool.getApplicationPane();
    applicationPane.bringAppToFront();
  }

  private String getReadMeFileName() {
    // The key repeats the short prefix passed to the constructor. A missing preference gives null
    // as the file name.
    return getPreferences().getString("ShowReadMeAddOn.ReadMeFile", null);
  }

  private Component createContentPanel() {
    JPanel content = new JPanel(new BorderLayout());
    readMeContent.loadTextFile(getReadMeFileName());
    content.add(readMeContent.getComponent());
    return content;
  }

}
