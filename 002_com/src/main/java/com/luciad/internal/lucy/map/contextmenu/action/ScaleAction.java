/*
 * Offers a scale combo box for a Lightspeed view, either inside an option dialog or embedded in a
 * tool bar. The chooser is built once, on first use, and shared by both paths. It is filled from
 * scales stored under keyPrefix + "scales" and starts on the view's current scale. Choosing an
 * item rescales the view, while listeners on the view and on its world transformation set a shared
 * changed flag that is also handed to a ViewScaleListener.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.gui.ScaleComboBox;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.lucy.util.scale.ScaleSettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ActionBarSupport;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ToolBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.aH;
import com.luciad.view.aJ;
import com.luciad.view.lightspeed.b.b_2;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides a popup that allows editing of the view scale.
 */
public class ScaleAction
     extends ALcdAction
     implements ILcyCustomizableRepresentationAction {

  private final ILcyLucyEnv project;
  private final ALcyProperties scaleStore;
  private final String keyPrefix;
  /**
   * Package-private because ViewTransformListener compares event sources against it.
   */
  final ILspView view;
  private ScaleComboBox scaleChooser;
  private ItemListener itemListener;
  /**
   * Package-private so ViewTransformListener can move it from a replaced world transformation to
   * the new one.
   */
  PropertyChangeListener propertyListener;

  public ScaleAction(ILcyLucyEnv aProject, ALcyProperties aScaleStore, String aKeyPrefix, ILspView aView) {
    project = aProject;
    scaleStore = aScaleStore;
    keyPrefix = aKeyPrefix;
    view = aView;
  }

  private ScaleComboBox createScaleChooser() {
    ScaleComboBox scaleChooser = new ScaleComboBox(project.getDefaultScaleFormat(), project);
    aH[] initialScales = ScaleSettings.readScales(scaleStore, keyPrefix + "scales");
    scaleChooser.setEditable(true);
    for (aH scale : initialScales) {
      scaleChooser.addScaleValue(scale.getValue());
    }
    b_2 worldTransformation = view.getViewXYZWorldTransformation();
    // The current scale is selected before the item listener is added below, so this initial
    // selection does not call applyScale.
    scaleChooser.setSelectedItem(worldTransformation.a(aJ.Vny).getValue());
    final AtomicBoolean changed = new AtomicBoolean(false);
    propertyListener = evt -> changed.set(true);
    itemListener = evt -> {
      // A combo box also fires DESELECTED for the previous item, and only the newly selected one
      // is applied; a typed value that is not a Number fails the cast below.
      if (evt.getStateChange() == ItemEvent.SELECTED) {
        Number value = (Number) evt.getItem();
        applyScale(new aH(value.doubleValue()));
      }
    };
    scaleChooser.addItemListener(itemListener);
    worldTransformation.addPropertyChangeListener(propertyListener);
    // All listeners created here share the one AtomicBoolean, so a flag set by any of them is
    // visible to the others.
    ViewTransformListener l = new ViewTransformListener(this, changed);
    putValue("Visible", true);
    view.addPropertyChangeListener(l);
    ViewScaleListener listener = new ViewScaleListener(this, changed, scaleChooser);
    view.a(listener);
    return scaleChooser;
  }

  private void updateChooser(final ScaleComboBox aScaleChooser) {
    com.luciad.gui.TLcdAWTUtil.invokeNowOrLater(() -> {
      b_2 correctTransformation = view.getViewXYZWorldTransformation();
      Double value = correctTransformation.a(aJ.Vny).getValue();
      aScaleChooser.removeItemListener(itemListener);
      try {
        aScaleChooser.setSelectedItem(value);
      } finally {
        aScaleChooser.addItemListener(itemListener);
      }
    });
  }

  private void applyScale(aH aScale) {
    com.luciad.gui.TLcdAWTUtil.invokeNowOrLater(() -> {
      b_2 viewTransformation = view.getViewXYZWorldTransformation();
      // don't respond to the changes we will make ourselves
      viewTransformation.removePropertyChangeListener(propertyListener);
      try {
        com.luciad.view.lightspeed.m.d viewTransformator = new com.luciad.view.lightspeed.m.d(view);
        viewTransformator.sB(2);
        viewTransformator.c(aScale, aJ.Vny);
      } finally {
        // Re-adding the listener in finally keeps scale tracking alive even when the
        // transformation step throws.
        viewTransformation.addPropertyChangeListener(propertyListener);
      }
    });
  }

  public void actionPerformed(ActionEvent aEvent) {
    Frame uiOwner = com.luciad.gui.TLcdAWTUtil.findParentFrame(aEvent);
    FileDialogs helper = FileDialogs.getInstance(project);
    // Created on first use and kept, so the dialog and the tool bar reuse one chooser, and its
    // listeners are registered only once.
    if (scaleChooser == null) {
      scaleChooser = createScaleChooser();
    }
    String mTitle = Language.getString("Set scale");
    String mCloseText = Language.getString("Close");
    helper.showOptionDialog(
        uiOwner,
        scaleChooser,
        mTitle,
        new String[]{mCloseText},
        mCloseText);

  }

  public Component customizeRepresentation(Component aRepresentation, com.luciad.gui.ILcdAction aAction, ILcyActionBar aActionBar) {
    // Only tool bars get the combo box; any other action bar keeps the representation it was
    // given.
    if (aActionBar instanceof ToolBar) {
      if (scaleChooser == null) {
        scaleChooser = createScaleChooser();
      }
      // The action's short description becomes the tool tip, but only when it is a String.
      Object description = aAction.getValue("ShortDescription");
      if (description instanceof String) {
        scaleChooser.setToolTipText((String) description);
      }
      return ActionBarSupport.wrapComponent(scaleChooser);
    } else {
      return aRepresentation;
    }
  }

}
