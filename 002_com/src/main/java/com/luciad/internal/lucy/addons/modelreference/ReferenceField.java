package com.luciad.internal.lucy.addons.modelreference;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyGeodeticReference;
import com.luciad.lucy.addons.modelreference.TLcyGridReference;
import com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdGeoReference;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A panel to edit ModelReferences.
 * Call {@link #setGeodeticReferences(List)} or {@link #setGridReferences(List)} to
 * register reference types.
 * <p>
 * There are some options {@link #setIncludeGridReferences(boolean)} and
 * {@link #setIncludeGeodeticReferences(boolean)} which can even be bound
 * as bean properties.
 * <p>
 * Make sure to add at least one reference type and call
 * {@link #setGeodeticReference(ILcdGeodeticReference)} to pre-select one of them.
 */
public class ReferenceField extends JPanel {

  /**
   * Horizontal gap in pixels between the text field and the browse button, used by both layouts.
   */
  private static final int gap = 5;

  private final ILcyLucyEnv lucy;
  /**
   * Read-only; its text always shows the display name of selectedReference, or is empty when
   * nothing is selected.
   */
  private final JTextField referenceField = new JTextField( 15 );
  private final JButton browseButton = new JButton();

  private boolean includeGeodeticReferences = true;
  private boolean includeGridReferences = true;
  private boolean showCreateOption = true;

  private final List<ILcdGeodeticReference> geodeticReferences = new ArrayList<ILcdGeodeticReference>();
  private final List<ILcdGridReference> gridReferences = new ArrayList<ILcdGridReference>();


  /**
   * Holds either a GridReference or a ILcdGeodeticReference; every branch on it tests for
   * GridReference and treats anything else as geodetic.
   */
  private ILcdGeoReference selectedReference;
  // the raw reference returned by the chooser
  private ILcdGeoReference chosenReference;

  /**
   * @param buttonAlignment how the browse button must be aligned in the panel (left or right)
   */
  public ReferenceField( ILcyLucyEnv lucy, int buttonAlignment ) {
    this.lucy = lucy;
    initBrowseButton();
    initReferenceField();
    // Only LEFT and RIGHT are accepted; any other value throws after the field and button have
    // already been initialized.
    switch ( buttonAlignment ) {
    case SwingConstants.LEFT:
      // One row: the field, a fixed 5-pixel filler, then the button.
      setLayout( new BoxLayout( this, BoxLayout.LINE_AXIS ) );
      add( referenceField );
      add( new Box.Filler( new Dimension( gap, 0 ), new Dimension( gap, 0 ), new Dimension( gap, 0 ) ) );
      add( browseButton );
      break;
    case SwingConstants.RIGHT:
      JPanel textBox = new JPanel();
      textBox.setLayout( new BoxLayout( textBox, BoxLayout.LINE_AXIS ) );
      textBox.add( referenceField );
      CellConstraints cc = new CellConstraints();
      // The first column grows and takes all extra width, so the field stretches while the button
      // keeps its preferred size at the right edge.
      setLayout( new FormLayout( "min:grow, pref, pref", "pref" ) );
      add( textBox, cc.xy( 1, 1 ) );
      add( Box.createHorizontalStrut( gap ), cc.xy( 2, 1 ) );
      add( browseButton, cc.xy( 3, 1 ) );
      break;
    default:
      throw new IllegalArgumentException( "The button alignment should be SwingConstants.RIGHT or " +
                                          "SwingConstants.LEFT instead of " + buttonAlignment );
    }
  }

  private void initReferenceField() {
    // The text only changes through the setters; a click on the field opens the chooser through
    // the mouse listener.
    referenceField.setEditable( false );
    referenceField.addMouseListener( new ReferenceFieldMouseListener( this ) );
  }

  private void initBrowseButton() {
    SampleButtons.makeTripleDotButton( browseButton );
    browseButton.addActionListener( this::onBrowseEvent );
  }

  public boolean isIncludeGeodeticReferences() {
    return includeGeodeticReferences;
  }

  /**
   * If the lucy add-on is present we want to know if
   * the references in the add-on should be taken into account.
   */
  public void setIncludeGeodeticReferences( boolean include ) {
    // Fires only on an actual change; the old value is the negation because the flag has just
    // flipped.
    if ( include != includeGeodeticReferences ) {
      includeGeodeticReferences = include;
      firePropertyChange( "includeLucyGeodeticReferences", !includeGeodeticReferences, includeGeodeticReferences );
    }
  }

  public boolean isIncludeGridReferences() {
    return includeGridReferences;
  }

  /**
   * If the lucy add-on is present we want to know if
   * the references in the add-on should be taken into account.
   */
  public void setIncludeGridReferences( boolean include ) {
    if ( include != includeGridReferences ) {
      includeGridReferences = include;
      firePropertyChange( "includeLucyGridReferences", !includeGridReferences, includeGridReferences );
    }
  }

  /**
   * Indicates whether the reference chooser opened by {@link #chooseReference(Component)}
   * offers the create option.
   *
   * @param showCreateOption <code>true</code> if the option is shown, <code>false</code> otherwise.
   */
  public void setShowCreateOption( boolean showCreateOption ) {
    // Read on each chooseReference call and passed to the chooser as setAutoSaveAllowed.
    this.showCreateOption = showCreateOption;
  }

  public List<ILcdGeodeticReference> getGeodeticReferences() {
    // Read-only view over the live list, so a later setGeodeticReferences call shows through a
    // view obtained earlier.
    return Collections.unmodifiableList( geodeticReferences );
  }

  public void setGeodeticReferences( List<ILcdGeodeticReference> references ) {
    // The given list is copied; null throws, and an empty list clears the registered references.
    Preconditions.checkNotNull( references, "The List of geodetic references must not be null" );
    geodeticReferences.clear();
    geodeticReferences.addAll( references );
  }

  public List<ILcdGridReference> getGridReferences() {
    return Collections.unmodifiableList( gridReferences );
  }

  public void setGridReferences( List<ILcdGridReference> references ) {
    Preconditions.checkNotNull( references, "The List of grid references must not be null" );
    gridReferences.clear();
    gridReferences.addAll( references );
  }

  private List<ILcdGeodeticReference> getAddOnGeodeticReferences() {
    TLcyModelReferenceAddOn addOn = lucy.retrieveAddOnByClass( TLcyModelReferenceAddOn.class );
    // Without the add-on an empty list is returned, so the caller can still append it.
    return addOn != null ? Arrays.asList( addOn.getGeodeticReferences() ) : new ArrayList<ILcdGeodeticReference>();
  }

  private List<ILcdGridReference> getAddOnGridReferences() {
    TLcyModelReferenceAddOn addOn = lucy.retrieveAddOnByClass( TLcyModelReferenceAddOn.class );
    return addOn != null ? Arrays.asList( addOn.getGridReferences() ) : new ArrayList<ILcdGridReference>();
  }

  /**
   * Builds a new chooser per call from the registered references, followed by the add-on ones when
   * included. The field is updated whatever the outcome; the return value is whether the chooser
   * accepted.
   */
  public boolean chooseReference( Component component ) {
    // A null component is replaced by a throwaway label to act as the event source.
    if ( component == null ) {
      // the chooser needs a non-null source component for its action event
      component = new JLabel( "Dummy component because a null source for the event is not supported" );
    }
    ModelReferenceChooser chooser = new ModelReferenceChooser( lucy );
    chooser.setAutoSaveAllowed( showCreateOption );

    // Copy, so appending add-on references never changes the registered list.
    List<ILcdGridReference> allGridReferences = new ArrayList<ILcdGridReference>( gridReferences );
    if ( includeGridReferences ) {
      allGridReferences.addAll( getAddOnGridReferences() );
    }
    chooser.setVerticalReferences( allGridReferences.toArray( new ILcdGridReference[0] ) );

    List<ILcdGeodeticReference> allGeodeticReferences = new ArrayList<ILcdGeodeticReference>( geodeticReferences );
    if ( includeGeodeticReferences ) {
      allGeodeticReferences.addAll( getAddOnGeodeticReferences() );
    }
    chooser.setGeoReferences( allGeodeticReferences.toArray( new ILcdGeodeticReference[0] ) );

    // add the current reference to the chooser; it is removed again later
    if ( selectedReference != null ) {
      if ( selectedReference instanceof ILcdGridReference ) {
        chooser.addVerticalReference( (ILcdGridReference) selectedReference );
        TLcdAWTUtil.invokeLater( () -> chooser.removeVerticalReference( (ILcdGridReference) selectedReference ) );
      }
      else {
        chooser.addGeoReference( (ILcdGeodeticReference) selectedReference );
        TLcdAWTUtil.invokeLater( () -> chooser.removeGeoReference( (ILcdGeodeticReference) selectedReference ) );
      }
    }

    // This call shows the dialog; the result is read right after it returns.
    chooser.actionPerformed( new ActionEvent( component, ActionEvent.ACTION_PERFORMED, "Action Performed" ) );
    ILcdModelReference result = chooser.getModelReference();
    if ( result instanceof ILcdGeodeticReference ) {
      setGeodeticReference( (ILcdGeodeticReference) result );
      // chosenReference keeps the chooser's raw reference, while the selection gets the processed
      // result; the two may differ.
      chosenReference = (ILcdGeodeticReference) chooser.getRawModelReference();
    }
    else if ( result instanceof ILcdGridReference ) {
      setGridReference( (ILcdGridReference) result );
      chosenReference = (ILcdGridReference) chooser.getRawModelReference();
    }
    else {
      chosenReference = null;
      // The cast only picks the overload; clearing fires a "reference" change when something was
      // selected.
      setGeodeticReference( (ILcdGeodeticReference) null );
    }
    return chooser.isReferenceAccepted();
  }

  /**
   * Returns true if a reference was selected in the dialog.
   */
  public boolean onBrowseEvent( AWTEvent e ) {
    // A source that is not a Component is passed as null, which chooseReference replaces by a
    // dummy label.
    Object source = e.getSource();
    return chooseReference( source instanceof Component ? (Component) source : null );
  }

  /**
   * Returns the raw reference that was last chosen in the chooser. This reference
   * can be different from {@link #getReference()}.
   *
   * @return the raw chosen reference, or null if none was chosen.
   */
  public ILcdGeoReference getChosenReference() {
    return chosenReference;
  }

  /**
   * @return the reference associated with the ModelReferenceField. Note that this reference may be different
   * from {@link #getChosenReference()}.
   */
  public ILcdGeoReference getReference() {
    // Converts on every call, choosing the grid or geodetic conversion by the runtime type of the
    // selection.
    if ( selectedReference == null ) {
      return null;
    }
    else {
      return selectedReference instanceof ILcdGridReference ?
             ModelReferences.toLcdGridReference( (ILcdGridReference) selectedReference ) :
             ModelReferences.toLcdGeodeticReference( (ILcdGeodeticReference) selectedReference );
    }
  }

  /**
   * Changes the selected reference.
   */
  public void setGridReference( ILcdGridReference reference ) {
    // Identity check: an equal but distinct instance still replaces the selection and fires. The
    // old value is taken before the assignment so the event carries both references.
    if ( reference != selectedReference ) {
      ILcdGeoReference oldReference = getReference();
      this.selectedReference = reference;
      referenceField.setText( selectedReference != null ?
                              GeodeticReferenceEditor.getDisplayName( ModelReferences.toLcyGridReference( reference ) ) :
                              "" );
      firePropertyChange( "reference", oldReference, getReference() );
    }
  }

  /**
   * Changes the selected reference.
   */
  public void setGeodeticReference( ILcdGeodeticReference reference ) {
    if ( reference != selectedReference ) {
      ILcdGeoReference oldReference = getReference();
      this.selectedReference = reference;
      referenceField.setText( selectedReference != null ?
                              GeodeticReferenceEditor.getDisplayName( ModelReferences.toLcyGeodeticReference( reference ) ) :
                              "" );
      firePropertyChange( "reference", oldReference, getReference() );
    }
  }

  @Override
  public void setEnabled( boolean enabled ) {
    // JPanel.setEnabled does not propagate to children, so the field and button are switched
    // explicitly.
    super.setEnabled( enabled );
    referenceField.setEnabled( enabled );
    browseButton.setEnabled( enabled );
  }

  /**
   * Returns the given grid reference as a Lucy grid reference,
   * with the custom name suffix appended and made editable.
   */
  public static ILcdGridReference toNamedGridReference( ILcdGridReference lcdGridReference ) {
    // The name gets a space and CUSTOM_NAME appended, e.g. a reference named "X" becomes "X "
    // followed by CUSTOM_NAME.
    TLcyGridReference cloned = ModelReferences.toLcyGridReference( lcdGridReference );
    //modify the name and the editable settings
    ModelReferences.appendNameSuffixToGrid( cloned, " " + ReferenceSelectionPanel.CUSTOM_NAME );
    ModelReferences.setGridEditable( cloned, true );
    return cloned;
  }

  /**
   * Returns the given geodetic reference as a Lucy geodetic reference,
   * with the custom name suffix appended and made editable.
   */
  public static ILcdGeodeticReference toNamedGeodeticReference( ILcdGeodeticReference Geodetic ) {
    TLcyGeodeticReference cloned = ModelReferences.toLcyGeodeticReference( Geodetic );
    //modify the name and the editable settings
    ModelReferences.appendNameSuffixToGeodetic( cloned, " " + ReferenceSelectionPanel.CUSTOM_NAME );
    ModelReferences.setGeodeticEditable( cloned, true );
    return cloned;
  }
}
