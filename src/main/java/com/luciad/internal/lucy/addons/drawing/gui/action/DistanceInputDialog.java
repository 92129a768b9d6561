/*
 * Builds one JOptionPane panel, with a distance field and two mutually exclusive radio options, in
 * the constructor and reuses it for every showDialog call. The text setters only relabel existing
 * components, and setDialogTitle also retitles an already created dialog. showDialog resets the
 * distance to 0 and blocks on the modal dialog that JOptionPane.createDialog returns. An OK answer
 * becomes a DistanceInput holding the entered distance and whether the first option is selected;
 * any other outcome gives null. The radio choice is kept between calls.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.samples.lucy.text.UserDistanceFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * User interface for entering a distance.
 *
 * This input dialog asks for a distance and for a preference about the start point
 * (that's why there will be an additional label).
 */
public final class DistanceInputDialog {

  /**
   * Uses a UserDistanceFormat built from the Lucy environment's default distance format; it is
   * created in init, so it exists only after construction.
   */
  private FormattedValueField distanceInput;

  private String dialogTitle = "Title"; //NOI18N
  private JLabel distanceLabel = new JLabel(TLcyLang.getString("Distance:"));
  private JLabel optionLabel = new JLabel("Option:"); //NOI18N
  private JRadioButton firstOptionButton = new JRadioButton("First posibility"); //NOI18N
  private JRadioButton secondOptionButton = new JRadioButton("Second posibility"); //NOI18N

  private JOptionPane optionPane;
  private JDialog dialog;

  private ILcyLucyEnv fLucyEnv;

  public DistanceInputDialog( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
    this.init();
  }

  public void setDistanceLabelText( String aDistanceLabelText ) {
    distanceLabel.setText( aDistanceLabelText );
  }

  public void setOptionLabelText( String aOptionLabelText ) {
    optionLabel.setText( aOptionLabelText );
  }

  public void setFirstOptionText( String aFirstOptionText ) {
    firstOptionButton.setText( aFirstOptionText );
  }

  public void setSecondOptionText( String aSecondOptionText ) {
    secondOptionButton.setText( aSecondOptionText );
  }

  public void setDialogTitle( String aDialogTitle ) {
    dialogTitle = aDialogTitle;
    if ( dialog != null ) {
      dialog.setTitle( dialogTitle );
    }
  }

  private void init() {
    JPanel center_content = new JPanel();
    center_content.setLayout( new BoxLayout( center_content, BoxLayout.Y_AXIS ) );

    distanceInput = new FormattedValueField(
        new UserDistanceFormat( fLucyEnv.getDefaultDistanceFormat()), fLucyEnv
    );
    distanceInput.setValue( 0D );

    // Create the option pane to display the contents of the center panel
    optionPane = new JOptionPane( center_content, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION );

    distanceLabel.setAlignmentX( Component.LEFT_ALIGNMENT );
    center_content.add( distanceLabel );
    center_content.add( Box.createVerticalStrut( 5 ) );
    JPanel distance_input_panel = new JPanel();
    distance_input_panel.setAlignmentX( Component.LEFT_ALIGNMENT );
    distance_input_panel.setLayout( new BoxLayout( distance_input_panel, BoxLayout.X_AXIS ) );
    distance_input_panel.add( distanceInput );
    center_content.add( distance_input_panel );
    center_content.add( Box.createVerticalStrut( 10 ) );
    center_content.add(optionLabel);
    optionLabel.setAlignmentX( Component.LEFT_ALIGNMENT );
    center_content.add( Box.createVerticalStrut( 5 ) );
    ButtonGroup button_group = new ButtonGroup();
    button_group.add( firstOptionButton );
    // The first option starts selected and the ButtonGroup allows only one selection, so
    // isFirstOption is false exactly when the second option is chosen.
    firstOptionButton.setSelected( true );
    button_group.add( secondOptionButton );

    center_content.add( firstOptionButton );
    center_content.add( secondOptionButton );
  }

  public DistanceInput showDialog( Frame aParent ) {
    distanceInput.setValue( 0D );

    // A JDialog's owner is fixed when it is created, so a new dialog is made whenever the parent
    // frame differs from the previous one.
    if ( ( dialog == null ) || ( aParent != dialog.getOwner() ) ) {
      dialog = optionPane.createDialog( aParent, dialogTitle );
    }
    // Clearing the stored answer makes getValue reflect only this showing, not the button pressed
    // last time.
    optionPane.setValue( JOptionPane.UNINITIALIZED_VALUE );
    dialog.setVisible( true );
    Object selected_value = optionPane.getValue();

    // JOptionPane.OK_OPTION is 0; Cancel (2), closing the window or a still unset value all lead
    // to null.
    if ( ( selected_value instanceof Integer ) && ((Integer) selected_value).intValue() == 0 ) {
      return new DistanceInput( (Double)distanceInput.getValue(), firstOptionButton.isSelected() );
    } else {
      return null;
    }
  }

  /**
   * Result container for the DistanceInputDialog.
   * Holds the distance and a boolean value to determine which option was
   * set by the user.
   */
  static public final class DistanceInput {

    private final double distance;
    private final boolean firstOption;

    public DistanceInput( double aDistance, boolean aFirstOption ) {
      distance = aDistance;
      firstOption = aFirstOption;
    }

    public double getDistance() {
      return distance;
    }

    public boolean isFirstOption() {
      return firstOption;
    }
  }
}
