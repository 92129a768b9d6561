/*
 * Lays out pitch, yaw and roll angle controls and a speed slider in a GridBagLayout, with captions
 * in the row beneath them and a filler column that takes spare width. Other code wires the
 * controls through the getters. When the panel's showing state changes, it calls activate or
 * deactivate on an optional Activatable.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControl;
import com.luciad.internal.lucy.selection.worker.slider.SpeedSlider;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class CameraSettingsView extends JPanel
{
  private TLinAngleControl pitchControl;
  private TLinAngleControl yawControl;
  private TLinAngleControl rollControl;
  private SpeedSlider speedControl;

  private Activatable panelController;

  public CameraSettingsView() {
    // Pitch is limited to -90..0, while yaw and roll take bounds of plus and minus
    // Double.MAX_VALUE, so they are in effect unbounded.
    pitchControl = new TLinAngleControl(TLinAngleControl.Type.INVERSE_PITCH, -90, 0);
    yawControl = new TLinAngleControl(TLinAngleControl.Type.INVERSE_YAW, -Double.MAX_VALUE, Double.MAX_VALUE);

    rollControl = new TLinAngleControl(TLinAngleControl.Type.ROLL, -Double.MAX_VALUE, Double.MAX_VALUE);
    speedControl = new SpeedSlider();

    // set up the pitch/roll/yaw labels
    JLabel pitch_label = new JLabel( TLcyLang.getString( "Pitch" ) );
    pitch_label.setHorizontalAlignment( SwingConstants.CENTER );
    // The yaw control is captioned "Azimuth".
    JLabel yaw_label = new JLabel( TLcyLang.getString( "Azimuth" ) );
    yaw_label.setHorizontalAlignment( SwingConstants.CENTER );
    JLabel roll_label = new JLabel( TLcyLang.getString( "Roll" ) );
    roll_label.setHorizontalAlignment( SwingConstants.CENTER );
    JLabel speed_label = new JLabel( TLcyLang.getString( "Speed" ) );
    speed_label.setHorizontalAlignment( SwingConstants.CENTER );

    // layout the object in a simple 5x2 grid, pitchControl-yawControl-rollControl-speedControl-empty
    setLayout( new GridBagLayout() );
    // One constraints object is reused for every component, so each block resets every field it
    // depends on. gridheight is only changed to 2 for the filler, which is added last, so no other
    // component inherits that value.
    GridBagConstraints c = new GridBagConstraints();
    Insets insets = new Insets( 0, 3, 0, 3 ); //Top, left, bottom, right
    c.insets = insets;
    // the pitch control
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    // Only the control row has vertical weight, so extra height goes to the controls and the
    // caption row stays at its preferred height.
    c.weighty = 1;
    c.anchor = GridBagConstraints.EAST;
    add( pitchControl, c );

    // the pitch label
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTHEAST;
    add( pitch_label, c );

    // the yaw control
    c.fill = GridBagConstraints.NONE;
    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 0;
    c.weighty = 1;
    c.anchor = GridBagConstraints.CENTER;
    add( yawControl, c );

    // the yaw label
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTH;
    add( yaw_label, c );

    // the roll control
    c.fill = GridBagConstraints.NONE;
    c.gridx = 2;
    c.gridy = 0;
    c.weightx = 0;
    c.weighty = 1;
    c.anchor = GridBagConstraints.CENTER;
    add( rollControl, c );

    // the roll label
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 2;
    c.gridy = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTH;
    add( roll_label, c );

    // the speed control
    c.fill = GridBagConstraints.NONE;
    c.gridx = 3;
    c.gridy = 0;
    c.weightx = 0;
    c.weighty = 1;
    // The speed slider sits at the bottom of its cell, directly above its caption.
    c.anchor = GridBagConstraints.SOUTH;
    add( speedControl, c );

    // the speed label
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 3;
    c.gridy = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTH;
    add( speed_label, c );

    // empty panel that takes up the remaining space
    c.fill = GridBagConstraints.BOTH;
    // Every other column has weightx 0, so this filler spanning both rows takes all extra width
    // and keeps the controls packed to the left.
    c.gridx = 4;
    c.gridy = 0;
    c.gridheight = 2;
    c.weightx = 1;
    c.weighty = 1;
    c.anchor = GridBagConstraints.CENTER;
    add( new JPanel(), c );

    addHierarchyListener( new HierarchyListener() {
      @Override
      public void hierarchyChanged( HierarchyEvent aEvent ) {
        if ( ( aEvent.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED ) != 0 ) {
          //Activate or deactivate the panel controller when the showing state of this panel changes
          if ( isShowing() ) { //activated
            // The controller is optional; with none set, showing and hiding the panel have no
            // further effect.
            if ( panelController != null ) {
              panelController.activate();
            }
          }
          else { //deactivated
            if ( panelController != null ) {
              panelController.deactivate();
            }
          }
        }
      }
    } );
  }

  public TLinAngleControl getPitchControl() {
    return pitchControl;
  }

  public TLinAngleControl getYawControl() {
    return yawControl;
  }

  public TLinAngleControl getRollControl() {
    return rollControl;
  }

  public SpeedSlider getSpeedControl() {
    return speedControl;
  }

  public Activatable getPanelController() {
    return panelController;
  }

  /**
   * Setting a controller does not activate it; activate is only called on the next change to a
   * shown state.
   */
  public void setPanelController( Activatable aPanelController ) {
    panelController = aPanelController;
  }
}
