/*
 * Stacks two sections in a one-column form: a CameraPathCustomizer2 under "Camera path" and a
 * FeaturesEditor under "Features", both built with cameraPathGroup. setObject forwards the same
 * object to both child panels after the composite has stored it. The composite itself keeps no
 * editable state: its refresh does nothing, and its apply does nothing and reports success,
 * leaving each child to apply its own changes.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.CompositeCustomizerPanel;

import java.awt.Component;

import javax.swing.Box;

/**
 * Customizer panel for camera paths, combining a camera path section and a features section.
 */
class CameraPathsCustomizer extends CompositeCustomizerPanel {

  private com.luciad.lucy.gui.customizer.ILcyCustomizerPanel cameraPathPanel;
  private com.luciad.lucy.gui.customizer.ILcyCustomizerPanel featuresPanel;
  /**
   * This object group is shared by both child panels and passed to the composite's superclass;
   * CameraPathCustomizerFactory2 registers for it as well.
   */
  public static final com.luciad.util.ObjectGroup cameraPathGroup = new CameraPathGroup();
  public static final com.luciad.util.ObjectGroup featuresGroup = new FeaturesGroup();

  public CameraPathsCustomizer(ILcyLucyEnv aLucyEnv) {
    super(cameraPathGroup);

    cameraPathPanel = new CameraPathCustomizer2(aLucyEnv, cameraPathGroup);
    featuresPanel = new FeaturesEditor(aLucyEnv, cameraPathGroup);

    com.luciad.internal.lucy.gui.SectionPanel cameraPathSection = new com.luciad.internal.lucy.gui.SectionPanel("Camera path", (Component) cameraPathPanel);
    com.luciad.internal.lucy.gui.SectionPanel featuresSection = new com.luciad.internal.lucy.gui.SectionPanel("Features", (Component) featuresPanel);

    setLayout(new FormLayout(
        "fill:default:grow", // columns
        ""));

    DefaultFormBuilder builder = new DefaultFormBuilder((FormLayout) getLayout(), this);
    builder.opaque(true);
    builder.append(cameraPathSection);
    builder.nextLine();
    builder.append(featuresSection);
    builder.nextLine();
    // filler
    builder.append(Box.createVerticalStrut(5));
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);

    cameraPathPanel.setObject(aObject);
    featuresPanel.setObject(aObject);
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // do nothing...
  }

  @Override
  protected boolean applyChangesImpl() {
    // do nothing...
    return true;
  }
}
