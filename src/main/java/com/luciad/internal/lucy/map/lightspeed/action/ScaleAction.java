/*
 * Shows the view's current map scale in an editable combo box, either in a modal dialog or
 * directly in a toolbar, and zooms the view when the user picks or types a scale. createComboBox
 * fills the box with configured scales and wires three listeners. A transformation listener only
 * raises a shared flag. A view property listener moves that listener when the view's
 * transformation object is replaced. A post-render listener refreshes the box once the flag is
 * set. applyScale and updateComboBoxFromView each mute the listener on the opposite side while
 * they write, so a zoom does not echo back into the box and a box refresh does not zoom. Only a 2D
 * transformation is scalable; otherwise the box shows no selection and the action is hidden.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.samples.common.lightspeed.ViewScaleCalculator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspViewListener;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;

/**
 * Action that shows the view scale in an editable combo box.
 * If the user enters or selects a scale, the view is zoomed
 * to that scale.
 */
public class ScaleAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

  /**
   * The listener fields hold the listeners of the most recent createComboBox call; applyScale
   * detaches and re-attaches these exact instances.
   */
  private final ILcyLucyEnv fLucyEnv;
  private final ALcyProperties properties;
  private final String shortConfigPrefix;
  private final ILspView view;
  /**
   * Created on the first dialog use and reused by later dialogs; toolbar combo boxes are separate
   * instances that are not stored here.
   */
  private TLinValidatingComboBox scaleComboBox;
  private PropertyChangeListener viewTransformationListener;
  private PropertyChangeListener transformationListener;


  public ScaleAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aShortConfigPrefix, ILspView aView) {
    fLucyEnv = aLucyEnv;
    properties = aProperties;
    shortConfigPrefix = aShortConfigPrefix;
    view = aView;
  }

  private TLinValidatingComboBox createComboBox() {
    TLinValidatingComboBox comboBox = new TLinValidatingComboBox(fLucyEnv.getDefaultScaleFormat(), fLucyEnv);
    int screenResolution = fLucyEnv.getScreenResolution();

    // Configured scales are read as internal scales using the screen resolution; when the property
    // is absent the empty default leaves the list empty, so the user can only type a value.
    double[] configuredInternalScales = LcyPropertyUtils.readScaleArray(properties, shortConfigPrefix + "scales", new double[0], screenResolution);

    comboBox.setEditable(true);
    for (double scale : configuredInternalScales) {
      // Items are shown as map scales, the same form applyScale expects and converts back to an
      // internal scale.
      comboBox.addItem(MapScaleConverter.internalScale2MapScale(scale, screenResolution, view.getXYZWorldReference()));
    }

    ALspViewXYZWorldTransformation v2w = view.getViewXYZWorldTransformation();
    boolean scalable = isScalable(v2w);
    // A null selection leaves the editor empty when the transformation is not 2D.
    Double scale = scalable ? new ViewScaleCalculator(view).getMapProjectionOriginScale(screenResolution) : null;
    comboBox.setSelectedItem(scale);

    // Set by transformation events and cleared after rendering, so many transformation changes
    // between two frames cause one combo box refresh.
    final AtomicBoolean comboBoxMustBeUpdated = new AtomicBoolean(false);

    transformationListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        comboBoxMustBeUpdated.set(true);
      }
    };

    // Only SELECTED events act, so the DESELECTED event for the previous item does not zoom. The
    // listener is also stored as a client property so updateComboBoxFromView can find it and
    // detach it.
    ItemListener itemListener = new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent aEvent) {
        if (aEvent.getStateChange() == ItemEvent.SELECTED) {
          ALspViewXYZWorldTransformation v2w = view.getViewXYZWorldTransformation();
          boolean scalable = isScalable(v2w);
          if (scalable) {
            applyScale(((Number) aEvent.getItem()).doubleValue());
          }
        }
      }
    };
    comboBox.addItemListener(itemListener);
    comboBox.putClientProperty(ItemListener.class, itemListener);

    if (scalable) {
      v2w.addPropertyChangeListener(transformationListener);
    }

    viewTransformationListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        if (view == aEvent.getSource() && "viewXYZWorldTransformation".equals(aEvent.getPropertyName())) {
          ALspViewXYZWorldTransformation oldV2w = (ALspViewXYZWorldTransformation) aEvent.getOldValue();
          // The transformation listener is registered per transformation object, so it must move
          // from the replaced object to the new one.
          oldV2w.removePropertyChangeListener(transformationListener);

          ALspViewXYZWorldTransformation newV2w = (ALspViewXYZWorldTransformation) aEvent.getNewValue();
          boolean scalable = isScalable(newV2w);
          if (scalable) {
            newV2w.addPropertyChangeListener(transformationListener);
          }

          comboBoxMustBeUpdated.set(true);
          // The action is shown or hidden each time the view switches between scalable and
          // non-scalable transformations.
          putValue("Visible", scalable);
        }
      }
    };

    putValue("Visible", scalable);
    view.addPropertyChangeListener(viewTransformationListener);

    ILspViewListener viewChangeListener = new ALspViewAdapter() {
      @Override
      public void postRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
        // getAndSet clears the flag in one step, so a change flagged during the refresh triggers
        // another refresh at the next render.
        if (comboBoxMustBeUpdated.getAndSet(false)) {
          updateComboBoxFromView(comboBox);
        }
      }
    };
    view.addViewListener(viewChangeListener);

    return comboBox;
  }

  /**
   * Runs on the event dispatch thread. The item listener is removed around setSelectedItem so that
   * showing the view's scale does not call applyScale and zoom again.
   */
  private void updateComboBoxFromView(final TLinValidatingComboBox aComboBox) {
    TLcdAWTUtil.invokeNowOrLater(
        new Runnable() {
          @Override
          public void run() {
            ALspViewXYZWorldTransformation v2w = view.getViewXYZWorldTransformation();
            boolean scalable = isScalable(v2w);
            Double scale = scalable ? new ViewScaleCalculator(view).getMapProjectionOriginScale(fLucyEnv.getScreenResolution()) : null;
            ItemListener comboBoxItemListener = (ItemListener) aComboBox.getClientProperty(ItemListener.class);
            aComboBox.removeItemListener(comboBoxItemListener);
            try {
              aComboBox.setSelectedItem(scale);
            } finally {
              aComboBox.addItemListener(comboBoxItemListener);
            }
          }
        }
    );
  }

  // aComboBoxScaleValue is a map scale
  private void applyScale(final double aComboBoxScaleValue) {
    TLcdAWTUtil.invokeNowOrLater(
        new Runnable() {
          @Override
          public void run() {
            // map scale => internal scale
            double value = MapScaleConverter.mapScale2InternalScale(aComboBoxScaleValue,
                                                               fLucyEnv.getScreenResolution(),
                                                               view.getXYZWorldReference());
            ALspViewXYZWorldTransformation v2w = view.getViewXYZWorldTransformation();
            // Detaching the transformation listener during lookAt stops this zoom from flagging a
            // combo box refresh.
            v2w.removePropertyChangeListener(transformationListener);
            try {
              // The cast relies on the caller having checked isScalable before calling applyScale.
              TLspViewXYZWorldTransformation2D v2w2D = (TLspViewXYZWorldTransformation2D) v2w;
              // World origin, view origin and rotation are passed back unchanged, so only the
              // scale changes, zooming about the current view origin.
              v2w2D.lookAt(v2w2D.getWorldOrigin(), /*keep current world origin*/
                           v2w2D.getViewOrigin(),
                           value,
                           v2w2D.getRotation());
            } finally {
              v2w.addPropertyChangeListener(transformationListener);
            }
          }
        }
    );
  }

  public void actionPerformed(ActionEvent aEvent) {
    Frame parentFrame = TLcdAWTUtil.findParentFrame(aEvent);
    TLinUserDialog userDialog = TLinUserDialog.getSharedInstance(fLucyEnv);
    if (scaleComboBox == null) {
      scaleComboBox = createComboBox();
    }
    userDialog.showModalDialog(parentFrame,
                               scaleComboBox,
                               TLcyLang.getString("Set scale"),
                               new String[]{TLcyLang.getString("Close")}, TLcyLang.getString("Close"));

  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    // Only toolbars get the combo box; other action bars keep the default component.
    if (aActionBar instanceof ILcyToolBar) {
      TLinValidatingComboBox comboBox = createComboBox();

      // combobox doesn't show tooltips automatically, so set description here
      Object shortDescription = aWrapperAction.getValue(AbstractAction.SHORT_DESCRIPTION);
      if (shortDescription instanceof String) {
        comboBox.setToolTipText((String) shortDescription);
      }

      return TLcyAlwaysFitJToolBar.createToolBarPanel(comboBox);
    }
    return aDefaultComponent;
  }

  private static boolean isScalable(ALspViewXYZWorldTransformation aV2w) {
    return aV2w instanceof TLspViewXYZWorldTransformation2D;
  }

}
