/*
 * Swing panel that shows the camera's near and far clip distances on a range slider in the user's
 * distance unit and lets the user edit them, switch automatic adjustment on or off, and open an
 * advanced dialog. Slider edits flow through SliderChangeListener into the camera, either as new
 * scale factors on a CameraRangeAdjuster or as direct near and far values. Camera changes flow
 * back through CameraChangeListener into the slider. Each path detaches the other path's listener
 * while it writes, so an update does not echo back. A change of the default distance unit rescales
 * the slider's bounds and labels.
 */
package com.luciad.internal.lucy.addons.g4j.camera;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.g4j.G4JAddOnListener;
import com.luciad.internal.lucy.addons.g4j.ModelServiceLocator;
import com.luciad.internal.lucy.addons.glmap.gui.RangeSlider;
import com.luciad.lucy.addons.g4j.TLcyG4JAddOn;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.ILcdGridReference;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ILcdGLCamera;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel that allows the user to view and edit the view's visibility range.
 */
public class VisibilityRangePanel extends JPanel {

  private RangeSlider rangeSlider;
  private AddOnModel addOn;

  private TLcdDistanceUnit distanceUnit;
  private double gridUnitOfMeasure;

  private SliderChangeListener sliderListener;
  private CameraChangeListener cameraListener;
  private UnitChangeListener unitListener = new UnitChangeListener();
  private CameraRangeAdjuster cameraAdjuster;

  public VisibilityRangePanel(TLcyG4JAddOn aG4JAddOn) {
    addOn = ModelServiceLocator.getModel(aG4JAddOn);
    distanceUnit = addOn.getLucyEnv().getDefaultUserDistanceUnit();

    // Set the grid unit of measure.
    ILcdXYZWorldReference ref = addOn.getG4JView().getXYZWorldReference();
    // A grid reference supplies the factor from view units to metres; any other reference gets
    // 1.0, so view coordinates are then treated as metres.
    if (ref instanceof ILcdGridReference) {
      gridUnitOfMeasure = ((ILcdGridReference) ref).getUnitOfMeasure();
    } else {
      gridUnitOfMeasure = 1.0;
    }

    // The adjuster shares the view's camera with this panel; its unit factor lets it compute in
    // metres.
    cameraAdjuster = new CameraRangeAdjuster(gridUnitOfMeasure, addOn.getG4JView().getCamera());

    buildComponents();

    // The same listener is registered in both places so that onUninstall can remove it from both.
    addOn.getLucyEnv().addPropertyChangeListener(unitListener);
    ModelServiceLocator.addListener(aG4JAddOn, unitListener);
  }

  private void buildComponents() {
    ILcdGLCamera camera = addOn.getG4JView().getCamera();

    // The slider spans 1 metre to MAX_FAR metres, expressed in the user's unit; for kilometres
    // (factor 1000) that is 0.001 to 1e6.
    rangeSlider = new RangeSlider(1 / distanceUnit.getToMetreFactor(), CameraRangeAdjuster.MAX_FAR / distanceUnit.getToMetreFactor(), SwingConstants.HORIZONTAL);
    updateRange();
    rangeSlider.setPreferredSize(new Dimension(300, 30));

    sliderListener = new SliderChangeListener();
    rangeSlider.addChangeListener(sliderListener);

    cameraListener = new CameraChangeListener();
    camera.addChangeListener(cameraListener);

    rangeSlider.setToolTipText(TLcyLang.getString("Distance range between which objects are visible"));

    final JCheckBox auto_update = new JCheckBox(TLcyLang.getString("Automatic visibility range adjustment"));
    auto_update.setHorizontalAlignment(SwingConstants.LEFT);
    auto_update.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          setAutoUpdate(true);
        } else {
          setAutoUpdate(false);
        }
      }
    });
    auto_update.setToolTipText(TLcyLang.getString("Compute visibility range automatically based on camera position"));

    // setSelected fires the item listener only if the state changes, so setAutoUpdate is also
    // called directly. A repeated call does not register the adjuster twice, because setAutoRange
    // only adds its listener when neither mode was already on.
    auto_update.setSelected(true);
    setAutoUpdate(true);

    // Keeping the reference above ground is on by default; it shares the adjuster's single camera
    // registration with automatic range.
    setConstrainReference(true);

    JButton advanced_button = new JButton(TLcyLang.getString("Advanced Settings"));
    advanced_button.addActionListener(new AdvancedOptionsAction());

    setLayout(new GridBagLayout());
    GridBagConstraints c1 = new GridBagConstraints();
    Insets insets = new Insets(0, 3, 0, 3);

    c1.insets = insets;
    c1.fill = GridBagConstraints.BOTH;
    c1.gridx = 0;
    c1.gridy = 0;
    c1.weightx = 1;
    c1.weighty = 1;
    c1.gridwidth = 2;
    c1.ipadx = 10;
    c1.anchor = GridBagConstraints.CENTER;
    add(rangeSlider, c1);

    c1.ipadx = 0;
    c1.fill = GridBagConstraints.HORIZONTAL;
    c1.gridx = 0;
    c1.gridy = 1;
    c1.weightx = 1;
    c1.weighty = 0;
    c1.gridwidth = 1;
    c1.anchor = GridBagConstraints.NORTH;
    add(auto_update, c1);

    c1.fill = GridBagConstraints.NONE;
    c1.gridx = 1;
    c1.gridy = 1;
    c1.weightx = 0;
    c1.weighty = 0;
    c1.gridwidth = 1;
    c1.anchor = GridBagConstraints.NORTH;
    add(advanced_button, c1);
  }

  private void setAutoUpdate(boolean aOn) {
    cameraAdjuster.setAutoRange(aOn);
    // The slider is only editable while the range is not computed automatically.
    rangeSlider.setEnabled(!aOn);
  }

  private void setConstrainReference(boolean aOn) {
    cameraAdjuster.setKeepReferenceAboveGround(aOn);
  }

  private double toUserUnits(double aViewMeasure) {
    // View units times the grid factor give metres, divided by the unit's metre factor give user
    // units; with a grid factor of 1 and kilometres, 5000 becomes 5.
    return aViewMeasure * gridUnitOfMeasure / distanceUnit.getToMetreFactor();
  }

  private double toViewUnits(double aUserMeasure) {

    // Exact inverse of toUserUnits: 5 kilometres becomes 5000 view units when the grid factor is
    // 1.
    return aUserMeasure * distanceUnit.getToMetreFactor() / gridUnitOfMeasure;
  }

  /**
   * Updates the range slider's range based on the user's selected distance unit.
   */
  private void updateRange() {
    // Without a view there is no camera to read, so the slider is left unchanged.
    if (addOn.getG4JView() != null) {
      rangeSlider.setMinimum(1 / distanceUnit.getToMetreFactor());
      rangeSlider.setMaximum(CameraRangeAdjuster.MAX_FAR / distanceUnit.getToMetreFactor());

      ILcdGLCamera camera = addOn.getG4JView().getCamera();
      rangeSlider.setRange(toUserUnits(camera.getNear()), toUserUnits(camera.getFar()));
      rangeSlider.setLabelTable(rangeSlider.createLabelTable(false, distanceUnit.getUnitShortName()));
      rangeSlider.setPaintLabels(true);
    }
  }

  private class UnitChangeListener implements G4JAddOnListener, PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // Only changes of the default distance unit matter here; the update is queued on the event
      // dispatch thread, where the slider is changed.
      if (evt.getPropertyName().equals("defaultUserDistanceUnit")) {
        final TLcdDistanceUnit new_unit = (TLcdDistanceUnit) evt.getNewValue();
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            distanceUnit = new_unit;
            updateRange();
          }
        });
      }
    }

    public void onInstall(TLcyG4JAddOn aG4JAddOn) {
    }

    /**
     * onInstall needs no work because the constructor already registers the listener.
     */
    public void onUninstall(TLcyG4JAddOn aG4JAddOn) {
      ModelServiceLocator.getModel(aG4JAddOn).getLucyEnv().removePropertyChangeListener(this);
      ModelServiceLocator.removeListener(aG4JAddOn, this);
    }
  }

  private class SliderChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      RangeSlider slider = (RangeSlider) e.getSource();
      ILcdGLCamera camera = addOn.getG4JView().getCamera();

      // Temporarily turn off the camera listener - otherwise we'll enter a loop
      camera.removeChangeListener(cameraListener);
      // In automatic mode the requested distances become the adjuster's near and far scale
      // factors, so later automatic adjustments keep the proportions the user chose. Otherwise
      // near and far are collected and applied as one camera change.
      if (cameraAdjuster.getAutoRange()) {
        cameraAdjuster.setDepthRange(toViewUnits(slider.getRangeMinimum()), toViewUnits(slider.getRangeMaximum()), camera);
      } else {
        camera.setCollectChanges(true);
        camera.setNear(toViewUnits(slider.getRangeMinimum()));
        camera.setFar(toViewUnits(slider.getRangeMaximum()));
        camera.setCollectChanges(false);
        camera.applyCollectedChanges();
      }
      camera.addChangeListener(cameraListener);

    }
  }

  private class CameraChangeListener implements ChangeListener {

    public void stateChanged(ChangeEvent e) {
      final ILcdGLCamera camera = (ILcdGLCamera) e.getSource();
      // The slider is updated later on the event dispatch thread. Its listener is detached
      // meanwhile so that setRange does not push the same values back into the camera.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          rangeSlider.removeChangeListener(sliderListener);
          rangeSlider.setRange(toUserUnits(camera.getNear()), toUserUnits(camera.getFar()));
          rangeSlider.addChangeListener(sliderListener);
        }
      });
    }
  }

  private class AdvancedOptionsAction implements ActionListener {

    /**
     * Working copies edited by the dialog; they reach the adjuster only through applyState when OK
     * is pressed, so Cancel discards them.
     */
    boolean constrainReference;
    double nearFactor;

    private void captureState() {
      constrainReference = cameraAdjuster.getKeepReferenceAboveGround();
      nearFactor = cameraAdjuster.getNearScale();
    }

    private void applyState() {
      // setConstrainReference runs only on a real change, which keeps the adjuster's listener
      // registration consistent.
      if (constrainReference != cameraAdjuster.getKeepReferenceAboveGround()) {
        setConstrainReference(constrainReference);
      }

      cameraAdjuster.setNearScale(nearFactor);
      // The new near scale would otherwise only take effect on the next camera change, so the
      // adjustment is applied at once.
      cameraAdjuster.applyAdjustments(addOn.getG4JView().getCamera());
    }

    public void actionPerformed(ActionEvent aEvent) {
      captureState();

      // The dialog is modal, so setVisible at the end blocks until OK or Cancel disposes it.
      final JDialog dialog = new JDialog(TLcdAWTUtil.findParentFrame(aEvent), "Visibility range: advanced options", true);
      Container container = dialog.getContentPane();
      container.setLayout(new BorderLayout());

      JCheckBox constrain_ref = new JCheckBox(TLcyLang.getString("Keep camera reference above ground"));
      constrain_ref.setToolTipText(TLcyLang.getString("Keep the point the camera is looking at, above zero altitude (Z=0)"));
      constrain_ref.setSelected(constrainReference);
      constrain_ref.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          if (e.getStateChange() == ItemEvent.SELECTED) {
            constrainReference = true;
          } else {
            constrainReference = false;
          }
        }
      });
      container.add(constrain_ref, BorderLayout.NORTH);

      final int slider_max = 100;
      final int slider_min = 5;
      // The initial value is the near factor times 100, clamped to 5..100; 0.05 gives 5 and 2.0
      // gives 100.
      final JSlider near_factor_slider = new JSlider(slider_min, slider_max, Math.max(slider_min, Math.min(slider_max, (int) (nearFactor * slider_max))));
      near_factor_slider.setMajorTickSpacing(10);
      near_factor_slider.setPaintTicks(true);
      Hashtable label_table = new Hashtable();
      label_table.put(slider_min, new JLabel("0.05"));
      label_table.put(slider_max, new JLabel("1.0"));

      near_factor_slider.setLabelTable(label_table);
      near_factor_slider.setPaintLabels(true);
      near_factor_slider.setBorder(new TitledBorder(TLcyLang.getString("Automatic visibility range factor")));
      near_factor_slider.setToolTipText(TLcyLang.getString("A smaller value makes closer objects visible, but can decrease depth accuracy. Increase value when far away objects seem to interfere."));
      near_factor_slider.setPreferredSize(new Dimension(300, 90));
      container.add(near_factor_slider, BorderLayout.CENTER);

      JButton ok_button = new JButton(TLcyLang.getString("OK"));
      ok_button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The integer slider value maps back to a factor by dividing by 100, so 25 gives 0.25.
          nearFactor = near_factor_slider.getValue() / 100.;
          applyState();
          dialog.dispose();
        }
      });

      JButton cancel_button = new JButton(TLcyLang.getString("Cancel"));
      cancel_button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          dialog.dispose();
        }
      });

      JPanel button_panel = new JPanel(new FlowLayout());
      button_panel.add(ok_button);
      button_panel.add(cancel_button);
      container.add(button_panel, BorderLayout.SOUTH);

      dialog.setResizable(true);
      dialog.pack();
      dialog.setLocationRelativeTo(dialog.getParent());
      dialog.setVisible(true);
    }
  }
}
