package com.luciad.internal.lucy.addons.modelreference;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyGeodeticReference;
import com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
 * <p>A panel for the choosing of geodetic and grid references. </p>
 * <p>You can configure the panel to let it use the references defined in the current Lucy project. Set
 * the properties {@code includeLucyGeodeticReferences} and {@code includeLucyGridReferences}
 * to {@code true} to include them.
 * </p>
 * <p> You can specify geodetic references by setting a list of geodetic references on the property
 * {@code geodeticReferences}. Alternatively, call the method
 * {@link #setGeodeticReferences(java.util.List)}. This way you can e.g. restrict the geodetic
 * references that the user needs to choose from to references which use the same base geodetic reference.
 * </p>
 * <p> Similarly, you can specify grid references by setting a list of grid reference objects on the
 * property {@code gridReferences} or by calling the method {@link #setGridReferences(java.util.List)}. </p>
 * <p> Use the method {@link #showModelReferenceChooser(java.awt.event.AWTEvent)} to show the model
 * reference chooser that this panel uses to display the available model references. The method
 * returns {@code true} when the user accepts a model reference. To query the model reference, you
 * can use the method {@link #getReference()}. Setting the state of this component is done with the
 * {@code setReference} method. </p>
 * <p>
 * <p>Below you can find an example of how to use this reference panel:</p>
 * <pre>
 * <code>
 * // Create the reference panel
 * TLinModelReferenceChooser gr_panel = new TLinModelReferenceChooser(aLucyEnv, SwingConstants.RIGHT);
 * <p/>
 * ILcdGridReference grid_reference = new TLcdGridReference(new TLcdGridBounds(0, 10, 0, 10), TLcdGeodeticDatum.WGS_84);
 * gr_panel.setReference(grid_reference);
 * <p/>
 * JPanel panel = new JPanel(new BorderLayout());
 * panel.add(gr_panel, BorderLayout.NORTH);
 * <p/>
 * gr_panel.addPropertyChangeListener(new PropertyChangeListener() {
 * public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
 * geodeticReferenceChanged((ILcdGeodeticReference) aPropertyChangeEvent.getNewValue());
 * }
 * });
 * </code></pre>
 */
public class TLinModelReferenceChooser extends JPanel {

  /**
   * Pixel gap between the text field and the browse button in both layouts.
   */
  private static final int SPACE = 5;

  private final ILcyLucyEnv fLucyEnv;

  private final JTextField referenceField = new JTextField(15);
  private final JButton browseButton = new JButton();

  private boolean includeLucyGeodeticReferences = true;
  private boolean includeLucyGridReferences = true;
  private boolean includeAutoSaveCheckbox = true;

  /**
   * References set by the caller. When the chooser is shown they are combined with the Lucy
   * add-on's references, if included.
   */
  private final List<ILcdGeodeticReference> geodeticReferences = new ArrayList<>();
  private final List<ILcdGridReference> gridReferences = new ArrayList<>();

  /**
   * reference is the value shown in the field. lastChosenReference is what the action reports as
   * its selected reference, which can differ from the model reference.
   */
  private ILcdGeoReference reference;
  private ILcdGeoReference lastChosenReference;

  /**
   * Creates a geodetic reference panel given a parent frame and a location for the chooser button.
   *
   * @param aLucyEnv          the Lucy environment.
   * @param aButtonAlignment  the alignment of the browse button, either SwingConstants.LEFT or SwingConstants.RIGHT.
   */
  public TLinModelReferenceChooser(ILcyLucyEnv aLucyEnv, int aButtonAlignment) {
    fLucyEnv = aLucyEnv;
    installActionListener();
    installMouseListener();

    // Any alignment other than LEFT or RIGHT throws IllegalArgumentException. In the RIGHT layout
    // the field column grows, while the strut and button keep their preferred size.
    switch (aButtonAlignment) {
    case SwingConstants.LEFT:
      setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
      add(referenceField);
      add(new Box.Filler(new Dimension(SPACE, 0), new Dimension(SPACE, 0), new Dimension(SPACE, 0)));
      add(browseButton);
      break;
    case SwingConstants.RIGHT:
      JPanel text_field = new JPanel();
      text_field.setLayout(new BoxLayout(text_field, BoxLayout.LINE_AXIS));
      text_field.add(referenceField);
      CellConstraints cc = new CellConstraints();
      setLayout(new FormLayout("min:grow, pref, pref", "pref"));
      add(text_field, cc.xy(1, 1));
      add(Box.createHorizontalStrut(SPACE), cc.xy(2, 1));
      add(browseButton, cc.xy(3, 1));
      break;
    default:
      throw new IllegalArgumentException("The button alignment should be SwingConstants.RIGHT or SwingConstants.LEFT instead of " + aButtonAlignment);
    }
  }

  /**
   * The field is read-only and acts as a second trigger. The chooser opens only when the mouse is
   * released inside an enabled field, so dragging off the field does nothing.
   */
  private void installMouseListener() {
    referenceField.setEditable(false);

    referenceField.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent aMouseEvent) {
        Component component = aMouseEvent.getComponent();
        if (component.isEnabled()) {
          if (component.contains(aMouseEvent.getPoint())) {
            showModelReferenceChooser(aMouseEvent);
          }
        }
      }
    });
  }

  private void installActionListener() {
    ComponentSizes.makeTripleDotButton(browseButton);

    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aActionEvent) {
        showModelReferenceChooser(aActionEvent);
      }
    });
  }

  /**
   * Indicates whether the Lucy geodetic references are included in the reference chooser.
   *
   * @return {@code true} when the Lucy geodetic references are included in the reference chooser,
   * {@code false} otherwise
   */
  public boolean isIncludeLucyGeodeticReferences() {
    return includeLucyGeodeticReferences;
  }

  /**
   * Configures whether the Lucy geodetic references are included in the reference chooser.
   *
   * @param aIncludeLucyGeodeticReferences true to enable the Lucy geodetic references in the {@code ChooseGeoReferenceAction},
   *                                       false otherwise.
   */
  public void setIncludeLucyGeodeticReferences(boolean aIncludeLucyGeodeticReferences) {
    // A property event fires only on a real change, so the old value is always the negation of the
    // new one.
    if (aIncludeLucyGeodeticReferences != includeLucyGeodeticReferences) {
      includeLucyGeodeticReferences = aIncludeLucyGeodeticReferences;
      firePropertyChange("includeLucyGeodeticReferences", !includeLucyGeodeticReferences, includeLucyGeodeticReferences);
    }
  }


  /**
   * Indicates whether the Lucy grid references are included in the reference chooser.
   *
   * @return {@code true} when the Lucy grid references are included in the reference chooser
   * , {@code false} otherwise
   */
  public boolean isIncludeLucyGridReferences() {
    return includeLucyGridReferences;
  }

  /**
   * Configures whether the Lucy grid references are included in the reference chooser.
   *
   * @param aIncludeLucyGridReferences true to enable the Lucy grid reference in the {@code ChooseGeoReferenceAction}
   */
  public void setIncludeLucyGridReferences(boolean aIncludeLucyGridReferences) {
    if (aIncludeLucyGridReferences != includeLucyGridReferences) {
      includeLucyGridReferences = aIncludeLucyGridReferences;
      firePropertyChange("includeLucyGridReferences", !includeLucyGridReferences, includeLucyGridReferences);
    }
  }

  /**
   * No property event is fired. The value takes effect the next time the chooser is shown.
   */
  public void setIncludeAutoSaveCheckbox(boolean aIncludeAutoSaveCheckbox) {
    includeAutoSaveCheckbox = aIncludeAutoSaveCheckbox;
  }

  /**
   * Returns an unmodifiable list of the geodetic references which are managed by the chooser. The
   * returned list does not reflect the chosen geodetic reference.
   *
   * @return an unmodifiable list of the geodetic references which are managed by the chooser.
   * @see #setGeodeticReferences(List)
   */
  public List<ILcdGeodeticReference> getGeodeticReferences() {

    // A read-only view of the live list, so it reflects later calls to setGeodeticReferences.
    return Collections.unmodifiableList(geodeticReferences);
  }

  /**
   * Sets the geodetic references which this chooser panel may choose from.
   *
   * @param aGeodeticReferences the geodetic references which this chooser panel may choose from.
   * @see #getGeodeticReferences()
   */
  public void setGeodeticReferences(List<ILcdGeodeticReference> aGeodeticReferences) {
    // Null is rejected. The contents are copied, so later changes to the caller's list have no
    // effect here.
    TLinCheck.checkNotNull(aGeodeticReferences, "The List of geodetic references must not be null");
    geodeticReferences.clear();
    geodeticReferences.addAll(aGeodeticReferences);
  }

  /**
   * Returns an unmodifiable list of the grid references which are managed by the chooser. The
   * returned list does not reflect the chosen grid reference.
   *
   * @return an unmodifiable list of the grid references which are managed by the chooser.
   * @see #setGridReferences(List)
   */

  public List<ILcdGridReference> getGridReferences() {
    // A read-only view of the live list, so it reflects later calls to setGridReferences.
    return Collections.unmodifiableList(gridReferences);
  }

  /**
   * Sets the grid references which this chooser panel may choose from.
   *
   * @param aGridReferences the grid references which this chooser panel may choose from.
   * @see #getGridReferences()
   */
  public void setGridReferences(List<ILcdGridReference> aGridReferences) {
    // Null is rejected. The contents are copied, so later changes to the caller's list have no
    // effect here.
    TLinCheck.checkNotNull(aGridReferences, "The List of grid references must not be null");
    gridReferences.clear();
    gridReferences.addAll(aGridReferences);
  }

  /**
   * Without a TLcyModelReferenceAddOn, an empty list is returned.
   */
  private List<ILcdGeodeticReference> lucyGeodeticReferences() {
    TLcyModelReferenceAddOn addon = fLucyEnv.retrieveAddOnByClass(TLcyModelReferenceAddOn.class);
    return addon != null ? Arrays.asList(addon.getGeodeticReferences()) : new ArrayList<>();
  }

  private List<ILcdGridReference> lucyGridReferences() {
    TLcyModelReferenceAddOn addon = fLucyEnv.retrieveAddOnByClass(TLcyModelReferenceAddOn.class);
    return addon != null ? Arrays.asList(addon.getGridReferences()) : new ArrayList<>();
  }

  /**
   * This method shows the model reference chooser. It returns {@code true} when the user accepts a
   * model reference.
   *
   * @param aParentComponent The parent component to use for the dialog. When it is {@code null},
   *                         a dummy component is used as a parent.
   * @return true when a model reference is selected.
   */
  public boolean showModelReferenceChooser(Component aParentComponent) {

    if (aParentComponent == null) {
      aParentComponent = new JLabel("Dummy component because a null source for the event is not supported");
    }

    // A new action is built on every call, so no chooser state carries over between calls.
    final ChooseGeoReferenceAction action = new ChooseGeoReferenceAction(fLucyEnv);
    action.setAutoSave(includeAutoSaveCheckbox);

    // The caller's references come first, then the Lucy ones. Duplicates are not removed.
    List<ILcdGridReference> grid_references = new ArrayList<>();
    grid_references.addAll(gridReferences);
    if (includeLucyGridReferences) {
      List<ILcdGridReference> lucy_grid_references = lucyGridReferences();
      grid_references.addAll(lucy_grid_references);
    }

    action.setGridReferences(grid_references.toArray(new ILcdGridReference[grid_references.size()]));

    final List<ILcdGeodeticReference> geodetic_references = new ArrayList<>();
    geodetic_references.addAll(geodeticReferences);
    if (includeLucyGeodeticReferences) {
      List<ILcdGeodeticReference> lucy_geodetic_references = lucyGeodeticReferences();
      geodetic_references.addAll(lucy_geodetic_references);

    }
    action.setGeodeticReferences(geodetic_references.toArray(new ILcdGeodeticReference[geodetic_references.size()]));

    // initialize with current reference
    if (reference != null) {
      // Only grid and geodetic references are supported. Anything that is not a grid reference is
      // cast to geodetic.
      if (reference instanceof ILcdGridReference) {
        final ILcdGridReference grid_reference = (ILcdGridReference) reference;
        action.addGridReference(grid_reference);
        // The removal is queued with invokeLater, so it runs only after the current event work,
        // not before actionPerformed below. The runnable reads the field at run time rather than
        // the local variable.
        TLcdAWTUtil.invokeLater(new Runnable() {
          public void run() {
            action.removeGridReference((ILcdGridReference) reference);
          }
        });
      } else {
        final ILcdGeodeticReference geodetic_reference = (ILcdGeodeticReference) reference;
        action.addGeodeticReference(geodetic_reference);
        TLcdAWTUtil.invokeLater(new Runnable() {
          public void run() {
            action.removeGeodeticReference((ILcdGeodeticReference) reference);
          }
        });
      }
    }

    // Opens the chooser. The selection is read from the action once this call returns.
    action.actionPerformed(new ActionEvent(aParentComponent, ActionEvent.ACTION_PERFORMED, "Action Performed"));
    ILcdModelReference selected_model_reference = action.getSelectedModelReference();

    // If nothing is selected, both the reference and lastChosenReference are cleared, which also
    // empties the field.
    if (selected_model_reference instanceof ILcdGeodeticReference) {
      setReference((ILcdGeodeticReference) selected_model_reference);
      lastChosenReference = (ILcdGeodeticReference) action.getSelectedReference();
    } else if (selected_model_reference instanceof ILcdGridReference) {
      setReference((ILcdGridReference) selected_model_reference);
      lastChosenReference = (ILcdGridReference) action.getSelectedReference();
    } else {
      lastChosenReference = null;
      setReference((ILcdGeodeticReference)null);
    }

    // The accepted flag is returned on its own and can disagree with whether a reference was set
    // above.
    return action.isReferenceAccepted();
  }

  /**
   * This method shows the model reference chooser. It returns {@code true} when the user accepts a
   * model reference.
   *
   * @param aAWTEvent information about the event that has been generated. If the source of this
   *                  event is a {@link java.awt.Component}, the dialog will be parented to this component. Otherwise, a
   *                  dummy component is used as parent component.
   * @return true when a model reference is selected.
   * @see #showModelReferenceChooser(java.awt.Component)
   */
  public boolean showModelReferenceChooser(AWTEvent aAWTEvent) {
    Object source = aAWTEvent.getSource();
    return showModelReferenceChooser(source instanceof Component ? (Component) source : null);
  }

  /**
   * Returns the reference last chosen in the chooser.
   *
   * @return the reference or null if not specified
   */
  public ILcdGeoReference getLastChosenReference() {
    return lastChosenReference;
  }

  /**
   * Returns the model reference.
   *
   * @return the grid or geodetic reference, or null if none is set
   */
  public ILcdGeoReference getReference() {
    if (reference == null) {
      return null;
    } else {
      // Callers receive the converted form from ModelReferenceUtils, not the stored instance.
      // Property events carry converted values as well.
      return reference instanceof ILcdGridReference ?
             ModelReferenceUtils.toLcdGridReference((ILcdGridReference) reference) :
             ModelReferenceUtils.toLcdGeodeticReference((ILcdGeodeticReference) reference);
    }
  }

  /**
   * Changes the model reference and updates the chooser panel for the new settings.
   *
   * @param aReference the new grid reference
   */
  public void setReference(ILcdGridReference aReference) {
    // Instances are compared by identity, so a distinct but equal reference still passes this
    // check.
    if (aReference != reference) {
      // The old value must be captured before the assignment, for the event below.
      ILcdGeoReference old_reference = getReference();
      reference = aReference;
      referenceField.setText(reference != null ?
                             GeodeticReferenceChooser.getDisplayName(ModelReferenceUtils.toLcyGridReference(aReference)) :
                             "");
      firePropertyChange("reference", old_reference, getReference());
    }
  }

  /**
   * Changes the model reference and updates the chooser panel for the new settings.
   *
   * @param aReference the new geodetic reference
   */
  public void setReference(ILcdGeodeticReference aReference) {
    // Instances are compared by identity. The old value must be captured before the assignment.
    if (aReference != reference) {
      ILcdGeoReference old_reference = getReference();
      reference = aReference;
      referenceField.setText(reference != null ?
                             GeodeticReferenceChooser.getDisplayName(ModelReferenceUtils.toLcyGeodeticReference(aReference)) :
                             "");
      firePropertyChange("reference", old_reference, getReference());
    }
  }

  /**
   * The mouse listener checks the field's enabled state, so disabling also stops clicks on the
   * field from opening the chooser.
   */
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    referenceField.setEnabled(aEnabled);
    browseButton.setEnabled(aEnabled);
  }

  /**
   * Converts the original, adds the name prefix formed from a space and
   * ReferenceChooserPanel.customName, and marks the result editable.
   */
  public static ILcdGridReference copyAsEditableGridReference(ILcdGridReference aOriginalGridReference) {
    ILcdGridReference grid_reference = ModelReferenceUtils.toLcyGridReference(aOriginalGridReference);
    ModelReferenceUtils.addNamePrefix(grid_reference, " " + ReferenceChooserPanel.customName);
    ModelReferenceUtils.setEditable(grid_reference, true);
    return grid_reference;
  }

  /**
   * Converts the original, adds the name prefix formed from a space and
   * ReferenceChooserPanel.customName, and marks the result editable.
   */
  public static ILcdGeodeticReference copyAsEditableGeodeticReference(ILcdGeodeticReference aOriginalGeodeticReference) {
    TLcyGeodeticReference geodetic_reference = ModelReferenceUtils.toLcyGeodeticReference(aOriginalGeodeticReference);
    ModelReferenceUtils.addNamePrefix(geodetic_reference, " " + ReferenceChooserPanel.customName);
    ModelReferenceUtils.setEditable(geodetic_reference, true);
    return geodetic_reference;
  }
}
