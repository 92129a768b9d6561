/*
 * Adds a read-me pane to the application. plugInto creates a ReadMeViewer and a pane tool built
 * from the add-on's preferences and prefixes, and the tool's panel factory loads the file named by
 * the ShowReadMeAddOn.ReadMeFile preference into that viewer. showReadMe loads another file, then
 * activates and raises the pane. It relies on both fields, which are set in plugInto, so it
 * belongs between plugInto and unplugFrom.
 */
package com.luciad.internal.samples.lucy.showreadme;

import com.luciad.internal.samples.lucy.viewer.ReadMeViewer;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.l;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public final class ReadMeAddOn extends ALcyPreferencesAddOn {

  private l applicationPaneTool;
  private ReadMeViewer readMeViewer;

  public ReadMeAddOn() {
    super("samples.lucy.showreadme.", "ShowReadMeAddOn.");
  }

  @Override
  public void plugInto(d aApp) {
    super.plugInto(aApp);

    readMeViewer = new ReadMeViewer(aApp);
    applicationPaneTool = l.create(getPreferences(), getLongPrefix(), getShortPrefix(), this::createReadMePanel);
    applicationPaneTool.plugInto(aApp);
  }

  @Override
  public void unplugFrom(d aApp) {
    super.unplugFrom(aApp);

    applicationPaneTool.unplugFrom(aApp);
    applicationPaneTool = null;
  }

  public void showReadMe(String aFileName) {
    readMeViewer.showFile(aFileName);

    applicationPaneTool.setApplicationPaneActive(true);
    applicationPaneTool.getApplicationPane().bringAppToFront();
  }

  private String getReadMeFile() {
    // Passes null as the fallback, so an unset key hands null to the viewer.
    return getPreferences().getString("ShowReadMeAddOn.ReadMeFile", null);
  }

  private Component createReadMePanel() {
    JPanel aPanel = new JPanel(new BorderLayout());
    readMeViewer.showFile(getReadMeFile());
    aPanel.add(readMeViewer.getComponent());
    return aPanel;
  }

}
