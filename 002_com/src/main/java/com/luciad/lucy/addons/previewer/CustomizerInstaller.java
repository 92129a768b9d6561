/*
 * Runnable that builds the preview customizer and puts it in the center of the given pane's
 * content area under a new BorderLayout. It then binds the add-on's pane owner to that pane, marks
 * it active and hands it the customizer. PreviewStateStore runs it on the event dispatch thread
 * through invokeAndWait.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.lucy.gui.ApplicationPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;

class CustomizerInstaller implements Runnable {
  final ApplicationPane appPane;
  final PreviewStateStore owner;

  CustomizerInstaller(PreviewStateStore owner, ApplicationPane appPane) {
    this.owner = owner;
    this.appPane = appPane;
  }

  @Override
  public void run() {
    Customizer customizer = owner.addOn.getCustomizer().createPreviewAddOnCustomizer();
    appPane.getAppContentPane().setLayout(new BorderLayout());
    appPane.getAppContentPane().add((Component) customizer, BorderLayout.CENTER);
    owner.addOn.getApplicationPane().setApplicationPane(appPane);
    owner.addOn.getApplicationPane().setActive(true);
    owner.addOn.getApplicationPane().setCustomizer(customizer);
  }
}
