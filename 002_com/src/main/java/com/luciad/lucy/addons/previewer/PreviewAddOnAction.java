/*
 * Shows or disposes an application pane that holds the preview component's customizer, and treats
 * the existence of that pane as the action's active state. setActive(true) builds the pane and
 * customizer, then shows the pane, brings it to the front, or hides it, depending on
 * showWhenActive. setActive(false) disposes the pane, and ApplicationPaneListener then clears the
 * fields and fires active false. The Lucy environment and the preview component must both be set
 * before activation, or nothing happens.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.lucy.ILcyLucyEnv;
import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;

import javax.swing.Action;

/**
 * Action that opens an application pane containing the customizer of the preview component.
 */
class PreviewAddOnAction extends com.luciad.lucy.gui.ALcyActiveSettable {

  /**
   * The field is not final because setTraceOn replaces it with the result of
   * com.luciad.internal.util.logging.a.a.
   */
  static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(PreviewAddOnAction.class.getName());

  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;
  /**
   * The value is passed as-is to the application pane factory at creation, so changing it later
   * does not affect an existing pane.
   */
  private int paneType = 2;
  private com.luciad.lucy.addons.previewer.view.a previewComponent;
  /**
   * Defaults to false, so unless it is set the pane is created hidden on activation.
   */
  private boolean showWhenActive;

  /**
   * Non-null exactly while the action is active; ApplicationPaneListener nulls it when the pane is
   * disposed.
   */
  com.luciad.lucy.gui.ILcyApplicationPane applicationPane;
  Customizer customizer;

  public PreviewAddOnAction() {
    putValue(Action.NAME, com.luciad.lucy.util.language.TLcyLang.getString("Previewer"));
  }

  /**
   * Create a new PreviewAddOnAction.
   * This is the action showing the application pane that permits to configure the
   * preview add-on.
   *
   * @param aLucyEnv          the ILcyLucyEnv to work with
   * @param aPreviewComponent   the component that creates the customizer
   */
  public PreviewAddOnAction(com.luciad.lucy.ILcyLucyEnv aLucyEnv, com.luciad.lucy.addons.previewer.view.a aPreviewComponent) {
    this();
    previewComponent = aPreviewComponent;
    fLucyEnv = aLucyEnv;
  }

  public com.luciad.lucy.addons.previewer.view.a getPreviewComponent() {
    return previewComponent;
  }

  public void setPreviewComponent(com.luciad.lucy.addons.previewer.view.a aPreview) {
    previewComponent = aPreview;
  }

  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setLucyEnv(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public int getPaneType() {
    return paneType;
  }

  public void setPaneType(int aPaneType) {
    paneType = aPaneType;
  }

  public void setShowWhenActive(boolean aShowWhenActive) {
    showWhenActive = aShowWhenActive;
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, this, aTraceOn);
  }

  @Override
  public void setActive(boolean aActive) {
    if (aActive && !isActive()) {
      showApplicationPane();
    } else if (!aActive && isActive()) {
      // The field is not cleared here; the pane listener registered at creation does that and
      // fires the active change.
      applicationPane.disposeApp();
    }
  }

  @Override
  public boolean isActive() {
    return applicationPane != null;
  }

  private void showApplicationPane() {
    if (fLucyEnv == null || previewComponent == null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.error("The PreviewAddOnCustomizer could not be started because no PreviewAddOn has been set");
      }
      return;
    }

    if (applicationPane == null) {
      applicationPane = fLucyEnv.getApplicationPaneFactory().createApplicationPane(paneType, createPaneListener());
      applicationPane.setAppTitle(getName());

      setCustomizer(previewComponent.createPreviewAddOnCustomizer());
      applicationPane.getAppContentPane().setLayout(new BorderLayout());
      // The customizer is cast to Component, so createPreviewAddOnCustomizer must return a
      // Customizer that is also an AWT Component, or a ClassCastException is thrown.
      applicationPane.getAppContentPane().add(BorderLayout.CENTER, (Component) customizer);

      if (applicationPane.canPackApp()) {
        applicationPane.packApp();
      }
    }
    if (showWhenActive) {
      if (!applicationPane.isAppVisible()) {
        applicationPane.setAppVisible(true);
      } else {
        applicationPane.bringAppToFront();
      }
    } else {
      applicationPane.setAppVisible(false);
    }

    fireActiveChanged(true);
  }

  com.luciad.lucy.gui.ILcyApplicationPane getApplicationPane() {
    return applicationPane;
  }

  void setApplicationPane(com.luciad.lucy.gui.ILcyApplicationPane aApplicationPane) {
    applicationPane = aApplicationPane;
  }

  void setCustomizer(Customizer aCustomizer) {
    customizer = aCustomizer;
  }

  com.luciad.lucy.gui.G createPaneListener() {
    return new ApplicationPaneListener(this);
  }

  /**
   * The old value is the negation of the new one; for example, true fires FALSE to TRUE.
   */
  void fireActiveChanged(boolean aActive) {
    firePropertyChange(
        "active",
        aActive ? Boolean.FALSE : Boolean.TRUE,
        aActive ? Boolean.TRUE : Boolean.FALSE);
  }
}
