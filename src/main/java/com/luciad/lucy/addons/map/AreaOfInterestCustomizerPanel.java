/*
 * Lets the user edit an area of interest shown in a GXY map layer: its name, description and scale
 * setting, and its rectangle, either by center, width and height or by north-west and south-east
 * corners. Edits in the Swing fields reach property-change and item listeners, which only stage
 * values in the pending fields and flag changes. applyChangesImpl writes the staged values under
 * the model's write lock, records an undoable edit, clears the staging and reloads the fields.
 * updateCustomizerPanelFromObject goes the other way: it reads the object under a read lock and
 * fills the fields with their listeners detached.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.addons.map.AreaOfInterest;
import com.luciad.internal.lucy.addons.map.ScaleSetting;
import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.gxy.GXYScaleSupport;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The rectangle is held as a location plus a width and height in point units. The location is the
 * south-west corner, since north-west is reached by adding the height and south-east by adding the
 * width. Center and corners shown in the fields are all derived from these three values.
 */
class AreaOfInterestCustomizerPanel extends ALcyDomainObjectCustomizerPanel {

  /**
   * Looked up from the model on the first refresh and kept. Feature indices 0, 1 and 2 hold the
   * name, description and scale, and their names label the first three rows.
   */
  private ILcdFeaturedDescriptor featuredDescriptor;

  /**
   * Supplies the point, azimuth and scale formats and the screen resolution. It must be set before
   * ScaleFormat is built, because that class's field initializer reads the scale format from it.
   */
  private ILcyLucyEnv fLucyEnv;

  private JLabel nameLabel = null;
  private JLabel descriptionLabel = null;
  private JLabel scaleLabel = null;
  private JLabel centerLabel = null;
  private JLabel widthLabel = null;
  private JLabel heightLabel = null;
  private JLabel northWestLabel = null;
  private JLabel southEastLabel = null;
  private JFormattedTextField nameField = null;
  private JFormattedTextField descriptionField = null;
  private TLinValidatingComboBox scaleCombo = null;
  private FormattedValueField centerField = null;
  private FormattedValueField widthField = null;
  private FormattedValueField heightField = null;
  private FormattedValueField northWestField = null;
  private FormattedValueField southEastField = null;
  private JRadioButton centerRadio = null;
  private JRadioButton locationRadio = null;
  private JButton fitMapButton = null;
  private ButtonGroup radioGroup = new ButtonGroup();

  private String[] scales;
  private final ScaleFormat scaleFormat;
  /**
   * Staged edits: each stays null until its field or combo reports a change, and reset() nulls
   * them all after apply or cancel. pendingLocation is the new south-west corner, and only the
   * width and height of pendingBounds are used.
   */
  private String pendingName;
  private String pendingDescription;
  private Object pendingScale;
  private ILcdPoint pendingLocation;
  private ILcdBounds pendingBounds;
  /**
   * Chooses whether the Current scale is measured at the map center or at the projection origin;
   * see retrieveScale.
   */
  private boolean scaleAtCenterOfView = false;

  private PropertyChangeListener centerListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      AreaOfInterest aAreaOfInterest = (AreaOfInterest) getDomainObjectContext().getDomainObject();
      ILcdPoint new_center = (ILcdPoint) centerField.getValue();
      ILcdPoint old_location = aAreaOfInterest.getLocation();
      ILcd2DEditablePoint old_center = old_location.cloneAs2DEditablePoint();
      old_center.translate2D(aAreaOfInterest.getWidth() / 2.0, aAreaOfInterest.getHeight() / 2.0);
      // Shifts the stored corner by the distance the center moved, so the size is unchanged and
      // pendingBounds is left alone. Example: location (10,20), width 4, height 2 give old center
      // (12,21); a new center (15,25) gives pendingLocation (13,24).
      pendingLocation = new TLcdXYPoint(
          old_location.getX() + new_center.getX() - old_center.getX(),
          old_location.getY() + new_center.getY() - old_center.getY()
      );
      setChangesPending(true);
    }
  };

  private PropertyChangeListener widthListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      AreaOfInterest aAreaOfInterest = (AreaOfInterest) getDomainObjectContext().getDomainObject();
      // The field holds the width as radians, as set by updateCustomizerPanelFromObject, so it is
      // turned back into degrees here.
      double width = Math.toDegrees((Double) widthField.getValue());
      ILcdPoint old_location = aAreaOfInterest.getLocation();
      // The y of an earlier staged center or height edit is kept, as is a staged height, so width
      // and height edits combine into one pending rectangle.
      double y = pendingLocation != null ? pendingLocation.getY() : old_location.getY();
      double height = pendingBounds != null ? pendingBounds.getHeight() : aAreaOfInterest.getHeight();
      // The new x keeps the horizontal center fixed. With stored x 10 and width 4, a new width of
      // 6 gives x = 10 + (4 - 6) / 2 = 9. The x is computed from the stored location, not from
      // pendingLocation.
      pendingLocation = new TLcdXYPoint(
          old_location.getX() + (aAreaOfInterest.getWidth() - width) / 2.0,
          y
      );
      pendingBounds = new TLcdXYBounds(0, 0, width, height);
      setChangesPending(true);
    }
  };

  private PropertyChangeListener heightListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      AreaOfInterest aAreaOfInterest = (AreaOfInterest) getDomainObjectContext().getDomainObject();
      // Mirrors the width listener with the axes swapped. Stored y 20 and height 2 with a new
      // height of 4 give y = 20 + (2 - 4) / 2 = 19, while x and the width come from staged values
      // when present.
      double height = Math.toDegrees((Double) getHeightField().getValue());
      ILcdPoint old_location = aAreaOfInterest.getLocation();
      double x = pendingLocation != null ? pendingLocation.getX() : old_location.getX();
      double width = pendingBounds != null ? pendingBounds.getWidth() : aAreaOfInterest.getWidth();
      pendingLocation = new TLcdXYPoint(
          x,
          old_location.getY() + (aAreaOfInterest.getHeight() - height) / 2.0
      );
      pendingBounds = new TLcdXYBounds(0, 0, width, height);
      setChangesPending(true);
    }
  };

  private PropertyChangeListener northWestListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      AreaOfInterest aAreaOfInterest = (AreaOfInterest) getDomainObjectContext().getDomainObject();
      ILcdPoint nw_point = (ILcdPoint) northWestField.getValue();
      // Moving the north-west corner keeps the south-east corner fixed, with both sizes measured
      // from the stored object. Example: location (10,20), width 4, height 2; a north-west point
      // (8,25) gives width 4 + (10 - 8) = 6 and height 25 - 20 = 5, so pendingLocation becomes
      // (8,20) with bounds 6 by 5.
      double new_width = aAreaOfInterest.getWidth() + (aAreaOfInterest.getLocation().getX() - nw_point.getX());
      double new_height = nw_point.getY() - aAreaOfInterest.getLocation().getY();
      ILcdPoint old_location = aAreaOfInterest.getLocation();
      // A point at or east of the east side, or at or below the south side, gives a non-positive
      // size. The staged location and bounds then keep whatever they held, and the panel is still
      // flagged as changed.
      if (new_width <= 0 || new_height <= 0) {
        //this is not a valid width/height, we will not reset the location
      } else {
        pendingLocation = new TLcdXYPoint(
            nw_point.getX(),
            old_location.getY()
        );
        pendingBounds = new TLcdXYBounds(0, 0, new_width, new_height);
      }

      setChangesPending(true);
    }
  };

  private PropertyChangeListener southEastListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      AreaOfInterest aAreaOfInterest = (AreaOfInterest) getDomainObjectContext().getDomainObject();
      ILcdPoint se_point = (ILcdPoint) southEastField.getValue();
      // Moving the south-east corner keeps the north-west corner fixed. Example: location (10,20),
      // width 4, height 2; a south-east point (16,18) gives height 2 + 20 - 18 = 4 and width 16 -
      // 10 = 6, so pendingLocation becomes (10,18) with bounds 6 by 4.
      double new_height = aAreaOfInterest.getHeight() + aAreaOfInterest.getLocation().getY() - se_point.getY();
      double new_width = se_point.getX() - aAreaOfInterest.getLocation().getX();

      if (new_height <= 0 || new_width <= 0) {
        //this is not a valid width/height, we will not reset the location
      } else {
        ILcdPoint old_location = aAreaOfInterest.getLocation();
        pendingLocation = new TLcdXYPoint(
            old_location.getX(),
            se_point.getY()
        );
        pendingBounds = new TLcdXYBounds(0, 0, new_width, new_height);
      }

      setChangesPending(true);
    }
  };

  private PropertyChangeListener lucyEnvListener = new PropertyChangeListener() {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The geometry fields are formatted with the environment's default lon-lat point and azimuth
      // formats, so a change to either reloads every field in the new format.
      if ("defaultLonLatPointFormat".equals(evt.getPropertyName()) ||
          "defaultAzimuthFormat".equals(evt.getPropertyName())) {
        AreaOfInterestCustomizerPanel.this.updateCustomizerPanelFromObject();
      }
    }
  };

  /**
   * A typed number arrives as a Double and is wrapped in a ScaleSetting here. The None and Current
   * markers, and parsed ScaleSetting entries, are kept as they are, and applyChangesImpl resolves
   * them.
   */
  private ItemListener scaleComboListener = new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent e) {
      // Reads the combo's selection rather than the event's item, so both the deselect and the
      // select event leave pendingScale at the new selection.
      pendingScale = scaleCombo.getSelectedItem();
      if (pendingScale instanceof Double) {
        pendingScale = new ScaleSetting((Double) pendingScale, fLucyEnv);
      }
      setChangesPending(true);
    }
  };

  private PropertyChangeListener viewListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Each of these view properties can alter the scale read from the view. The Current marker's
      // value is therefore recomputed and the combo rebuilt. setObject keeps this listener only on
      // the current GXY view.
      if ("scale".equals(evt.getPropertyName()) ||
          "worldOrigin".equals(evt.getPropertyName()) ||
          "XYWorldReference".equals(evt.getPropertyName()) ||
          "viewOrigin".equals(evt.getPropertyName()) ||
          "rotation".equals(evt.getPropertyName())) {
        scaleFormat.updateCurrentScale();
        updateScaleCombo();
      }
    }
  };

  private PropertyChangeListener nameFieldListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Takes the text rather than the committed value, so an empty name is staged as an empty
      // string and still applied.
      pendingName = nameField.getText();
      setChangesPending(true);
    }
  };

  private PropertyChangeListener descriptionFieldListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Takes the committed value. If that value is null, nothing is staged for the description,
      // but the panel is still flagged as changed.
      pendingDescription = (String) descriptionField.getValue();
      setChangesPending(true);
    }
  };

  /**
   * Localized once when the class loads. ScaleFormat shows it for the None marker and matches it,
   * ignoring case, when parsing.
   */
  private static final String noneLabel = TLcyLang.getString( "None" );

  /**
   * The order matters. ScaleFormat reads the scale format from the environment, and initGUI builds
   * the scale combo, which formats and lists the scales. The environment, the format and the
   * scales must therefore all be in place before initGUI runs.
   */
  public AreaOfInterestCustomizerPanel(ILcyLucyEnv aLucyEnv, String[] aScales, boolean aScaleAtCenterOfView) {
    super(new DomainObjectContextFilter(), TLcyLang.getString( "Area of Interest" ) );
    setLucyEnv(aLucyEnv);
    scaleFormat = new ScaleFormat();
    setScales(aScales);
    scaleAtCenterOfView = aScaleAtCenterOfView;
    initGUI();
  }

  /**
   * True as soon as anything has been staged; the staged values themselves are not checked here.
   */
  @Override
  public boolean isChangesValid() {
    return pendingName != null || pendingDescription != null || pendingScale != null || pendingLocation != null || pendingBounds != null;
  }

  /**
   * The undoable edit is created before the object is modified. If creating it throws
   * UndoStateException, the changes are still applied, only without an undo entry.
   */
  @Override
  protected boolean applyChangesImpl() {
    AreaOfInterest aoi = (AreaOfInterest) getDomainObjectContext().getDomainObject();

    ModelStateEdit undoable = null;

    try {
      undoable = UndoUtil.createUndoable(
          UndoUtil.editMessageFormat.format(new Object[]{aoi}),
          aoi,
          getLayer());
    } catch (UndoStateException e) {
      // ignore
    }

    ILcdModel model = this.getModel();
    try {
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
        if (pendingName != null) {
          aoi.setFeature(0, pendingName);
        }
        if (pendingDescription != null) {
          aoi.setFeature(1, pendingDescription);
        }
        // pendingScale is compared by identity with the two marker objects. None clears feature 2.
        // Current becomes a ScaleSetting of the view's scale at the moment of applying. Anything
        // else is stored as the combo produced it.
        if (pendingScale != null) {
          if (pendingScale == scaleFormat.getNoneValue()) {
            aoi.setFeature(2, null);
          } else if (pendingScale == scaleFormat.getCurrentValue()) {
            aoi.setFeature(2, new ScaleSetting(retrieveScale(), fLucyEnv));
          } else {
            aoi.setFeature(2, pendingScale);
          }
        }
        // The staged corner is applied first and then the staged size. A width or height edit
        // stages both, and both are needed to keep the rectangle centered where it was.
        if (pendingLocation != null) {
          aoi.move2D(pendingLocation);
        }
        if (pendingBounds != null) {
          aoi.setWidth( pendingBounds.getWidth() );
          aoi.setHeight( pendingBounds.getHeight() );
        }
        // The change is reported while the lock is held. The collected events are fired in the
        // finally block after the lock is released, even when a setter throws.
        model.elementChanged(aoi, 1);
      }
    } finally {
      model.fireCollectedModelChanges();
    }
    // The undo entry is published only after the model has been updated and its events fired.
    if (undoable != null) {
      undoable.performThen(this::fireUndoableHappened);

    }
    // Clearing the staging before reloading matters: updateFields detaches the listeners, so
    // reloading does not stage values again, and the panel then shows the object as stored.
    reset();
    updateCustomizerPanelFromObject();
    return true;
  }

  /**
   * Asks the view for its scale at the map center or at the projection origin, depending on
   * scaleAtCenterOfView, using the environment's screen resolution. The cast is backed by the
   * context filter, which accepts only GXY views.
   */
  private double retrieveScale() {
    if(scaleAtCenterOfView) {
      return new GXYScaleSupport((ILcdGXYView) getView()).getMapCenterScale(fLucyEnv.getScreenResolution());
    }
    else {
      return new GXYScaleSupport((ILcdGXYView) getView()).getMapProjectionOriginScale(fLucyEnv.getScreenResolution());
    }
  }

  @Override
  public void cancelChanges() {
    // Drops staged values before the superclass cancel, so nothing staged survives it.
    reset();
    super.cancelChanges();
  }

  private void reset() {
    pendingName = null;
    pendingDescription = null;
    pendingScale = null;
    pendingLocation = null;
    pendingBounds = null;
  }

  @Override
  public void setObject(Object aObject) {
    // Moves the view listener from the old context's view to the new one. It is removed before the
    // superclass switches the context, because getView returns the new view afterwards, and it is
    // added once the switch is done. Only GXY views receive it.
    ILcdView view = getView();
    if (view != null && view instanceof ILcdGXYView) {
      // remove map change listener
      view.removePropertyChangeListener(viewListener);
    }
    super.setObject(aObject);
    view = getView();
    if (view != null && view instanceof ILcdGXYView) {
      // add map change listener
      view.addPropertyChangeListener(viewListener);
    }
  }

  private void updateEnabledState(boolean aEditable) {
    // The name field's enabled state stands for the whole panel's, so nothing is done when it
    // already matches. Only the geometry fields of the selected mode follow the flag, and the
    // other mode's fields stay disabled. Labels are left as they are.
    if (aEditable != nameField.isEnabled()) {
      nameField.setEnabled(aEditable);
      descriptionField.setEnabled(aEditable);

      scaleCombo.setEnabled(aEditable);

      //Center if selected, otherwise, location is
      if (getCenterRadio().isSelected()) {
        centerField.setEnabled(aEditable);
        widthField.setEnabled(aEditable);
        heightField.setEnabled(aEditable);
      }

      if (getLocationRadio().isSelected()) {
        northWestField.setEnabled(aEditable);
        southEastField.setEnabled(aEditable);
      }

      getCenterRadio().setEnabled(aEditable);
      getLocationRadio().setEnabled(aEditable);
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {

    // The descriptor is looked up once and reused on later calls.
    if (this.featuredDescriptor == null) {
      featuredDescriptor = getFeaturedDescriptor(getModel());
    }
    if (getDomainObjectContext() != null) {
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(this.getModel())) {
        scaleFormat.updateCurrentScale();
        updateScaleCombo();
        nameLabel.setText((featuredDescriptor.getFeatureName(0) + ":"));
        descriptionLabel.setText((featuredDescriptor.getFeatureName(1) + ":"));
        scaleLabel.setText((featuredDescriptor.getFeatureName(2) + ":"));

        AreaOfInterest area_of_interest = (AreaOfInterest) getDomainObjectContext().getDomainObject();

        // All reads happen under the model's read lock. The derived points start from the stored
        // south-west corner: location (10,20), width 4, height 2 give center (12,21), north-west
        // (10,22) and south-east (14,20).
        ILcd2DEditablePoint center_point = area_of_interest.getLocation().cloneAs2DEditablePoint();
        double width1 = area_of_interest.getWidth();
        double height1 = area_of_interest.getHeight();
        center_point.translate2D(width1 / 2.0, height1 / 2.0);

        ILcd2DEditablePoint nw_point = area_of_interest.getLocation().cloneAs2DEditablePoint();
        ILcd2DEditablePoint se_point = area_of_interest.getLocation().cloneAs2DEditablePoint();
        nw_point.translate2D(0, height1);
        se_point.translate2D(width1, 0);

        // Width and height are passed in radians to match the azimuth format of their fields; the
        // width and height listeners convert them back.
        updateFields(center_point, Math.toRadians(width1), Math.toRadians(height1),
            nw_point, se_point, (String) area_of_interest.getFeature(0), (String) area_of_interest.getFeature(1));
      }
    }

    updateEnabledState(aPanelEditable);
  }

  /**
   * Every value listener is detached while the fields are filled and attached again afterwards.
   * Without this, each setValue or setFormat would fire its listener and stage the object's own
   * values as pending changes. The formats are read from the environment on every call, so a
   * changed default format takes effect on the next reload.
   */
  private void updateFields(ILcd2DEditablePoint aCenter_point, double aWidth, double aHeight, ILcd2DEditablePoint aNw_point, ILcd2DEditablePoint aSe_point, String aName, String aDescription) {
    centerField.removePropertyChangeListener(
        "value",
        centerListener);
    widthField.removePropertyChangeListener(
        "value",
        widthListener);
    heightField.removePropertyChangeListener(
        "value",
        heightListener);
    northWestField.removePropertyChangeListener(
        "value",
        northWestListener);
    southEastField.removePropertyChangeListener(
        "value",
        southEastListener);
    nameField.removePropertyChangeListener("value", nameFieldListener);
    descriptionField.removePropertyChangeListener(
        "value", descriptionFieldListener);
    centerField.setFormat(fLucyEnv.getDefaultLonLatPointFormat(), aCenter_point);
    widthField.setFormat(fLucyEnv.getDefaultAzimuthFormat(), aWidth);
    heightField.setFormat(fLucyEnv.getDefaultAzimuthFormat(), aHeight);
    northWestField.setFormat(fLucyEnv.getDefaultLonLatPointFormat(), aNw_point);
    southEastField.setFormat(fLucyEnv.getDefaultLonLatPointFormat(), aSe_point);
    nameField.setValue(aName);
    descriptionField.setValue(aDescription);
    centerField.addPropertyChangeListener(
        "value",
        centerListener);
    widthField.addPropertyChangeListener(
        "value",
        widthListener);
    heightField.addPropertyChangeListener(
        "value",
        heightListener);
    northWestField.addPropertyChangeListener(
        "value",
        northWestListener);
    southEastField.addPropertyChangeListener(
        "value",
        southEastListener);
    nameField.addPropertyChangeListener("value", nameFieldListener);
    descriptionField.addPropertyChangeListener(
        "value", descriptionFieldListener);
  }

  /**
   * Also registers lucyEnvListener, so format changes in the environment reload the fields.
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    this.fLucyEnv = aLucyEnv;
    this.fLucyEnv.addPropertyChangeListener(lucyEnvListener);
  }

  /**
   * Prefers the model itself, then its model descriptor, and returns null when neither describes
   * features.
   */
  private ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdModel aModel) {
    if (aModel instanceof ILcdFeaturedDescriptor) {
      return (ILcdFeaturedDescriptor) aModel;
    } else if (aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
      return (ILcdFeaturedDescriptor) aModel.getModelDescriptor();
    } else {
      return null;
    }
  }

  /**
   * The strings are parsed into combo entries only when updateScaleCombo next runs.
   */
  public void setScales(String[] aScales) {
    scales = aScales;
  }

  /**
   * Rows 0 to 2 put the name, description and scale labels across columns 0 and 1. Rows 3 to 7 put
   * the geometry labels in column 1, with the center radio in row 3 and the location radio in row
   * 6 of column 0. Column 2 holds the inputs and takes all extra width, and row 8 holds the Fit
   * Map button.
   */
  private void initGUI() {
    JPanel panel = new JPanel(new GridBagLayout());

    nameLabel = new JLabel();
    nameLabel.setLabelFor(getNameField());
    GridBagConstraints namelabel_gbconstraints = new GridBagConstraints();
    namelabel_gbconstraints.gridx = 0;
    namelabel_gbconstraints.gridwidth = 2;
    namelabel_gbconstraints.anchor = GridBagConstraints.WEST;
    namelabel_gbconstraints.insets = new Insets(0, 7, 0, 8);
    namelabel_gbconstraints.gridy = 0;
    panel.add(nameLabel, namelabel_gbconstraints);
    GridBagConstraints nametext_gbconstraints = new GridBagConstraints();
    nametext_gbconstraints.fill = GridBagConstraints.HORIZONTAL;
    nametext_gbconstraints.gridy = 0;
    nametext_gbconstraints.weightx = 1.0;
    nametext_gbconstraints.ipady = 0;
    nametext_gbconstraints.insets = new Insets(5, 0, 0, 0);
    nametext_gbconstraints.gridx = 2;
    panel.add(getNameField(), nametext_gbconstraints);

    descriptionLabel = new JLabel();
    descriptionLabel.setLabelFor(getDescriptionField());
    GridBagConstraints descriptionlabel_gbconstraints = new GridBagConstraints();
    descriptionlabel_gbconstraints.gridx = 0;
    descriptionlabel_gbconstraints.gridwidth = 2;
    descriptionlabel_gbconstraints.anchor = GridBagConstraints.WEST;
    descriptionlabel_gbconstraints.insets = new Insets(0, 7, 0, 8);
    descriptionlabel_gbconstraints.gridy = 1;
    panel.add(descriptionLabel, descriptionlabel_gbconstraints);
    GridBagConstraints descriptiontext_gbconstraints = new GridBagConstraints();
    descriptiontext_gbconstraints.fill = GridBagConstraints.HORIZONTAL;
    descriptiontext_gbconstraints.gridy = 1;
    descriptiontext_gbconstraints.weightx = 1.0;
    descriptiontext_gbconstraints.ipady = 0;
    descriptiontext_gbconstraints.insets = new Insets(5, 0, 0, 0);
    descriptiontext_gbconstraints.gridx = 2;
    panel.add(getDescriptionField(), descriptiontext_gbconstraints);

    scaleLabel = new JLabel();
    scaleLabel.setLabelFor(getScaleCombo());
    GridBagConstraints scalelabel_gbconstraints = new GridBagConstraints();
    scalelabel_gbconstraints.gridx = 0;
    scalelabel_gbconstraints.gridwidth = 2;
    scalelabel_gbconstraints.anchor = GridBagConstraints.WEST;
    scalelabel_gbconstraints.insets = new Insets(0, 7, 0, 8);
    scalelabel_gbconstraints.gridy = 2;
    panel.add(scaleLabel, scalelabel_gbconstraints);
    GridBagConstraints scalecombo_gbconstraints = new GridBagConstraints();
    scalecombo_gbconstraints.fill = GridBagConstraints.HORIZONTAL;
    scalecombo_gbconstraints.gridy = 2;
    scalecombo_gbconstraints.weightx = 1.0;
    scalecombo_gbconstraints.ipady = 0;
    scalecombo_gbconstraints.insets = new Insets(5, 0, 0, 0);
    scalecombo_gbconstraints.gridx = 2;
    panel.add(getScaleCombo(), scalecombo_gbconstraints);


    centerLabel = new JLabel();
    centerLabel.setText((TLcyLang.getString( "Center" ) + ":"));
    centerLabel.setLabelFor(getCenterField());
    GridBagConstraints centerlabel_gbconstraints = new GridBagConstraints();
    centerlabel_gbconstraints.gridx = 1;
    centerlabel_gbconstraints.anchor = GridBagConstraints.WEST;
    centerlabel_gbconstraints.insets = new Insets(0, 0, 0, 8);
    centerlabel_gbconstraints.gridy = 3;
    panel.add(centerLabel, centerlabel_gbconstraints);
    GridBagConstraints centertext_gbconstraints = new GridBagConstraints();
    centertext_gbconstraints.fill = GridBagConstraints.HORIZONTAL;
    centertext_gbconstraints.gridy = 3;
    centertext_gbconstraints.weightx = 1.0;
    centertext_gbconstraints.ipady = 0;
    centertext_gbconstraints.insets = new Insets(5, 0, 0, 0);
    centertext_gbconstraints.gridx = 2;
    panel.add(getCenterField(), centertext_gbconstraints);

    widthLabel = new JLabel();
    widthLabel.setText((TLcyLang.getString( "Width" ) + ":"));
    widthLabel.setLabelFor(getWidthField());
    GridBagConstraints widthlabel_gbconstraints = new GridBagConstraints();
    widthlabel_gbconstraints.gridx = 1;
    widthlabel_gbconstraints.anchor = GridBagConstraints.WEST;
    widthlabel_gbconstraints.insets = new Insets(0, 0, 0, 8);
    widthlabel_gbconstraints.gridy = 4;
    panel.add(widthLabel, widthlabel_gbconstraints);
    GridBagConstraints widthtext_gbconstraints = new GridBagConstraints();
    widthtext_gbconstraints.fill = GridBagConstraints.HORIZONTAL;
    widthtext_gbconstraints.gridy = 4;
    widthtext_gbconstraints.weightx = 1.0;
    widthtext_gbconstraints.ipady = 0;
    widthtext_gbconstraints.insets = new Insets(5, 0, 0, 0);
    widthtext_gbconstraints.gridx = 2;
    panel.add(getWidthField(), widthtext_gbconstraints);

    heightLabel = new JLabel();
    heightLabel.setText((TLcyLang.getString( "Height" ) + ":"));
    heightLabel.setLabelFor(getHeightField());
    GridBagConstraints heightlabel_gbconstraints = new GridBagConstraints();
    heightlabel_gbconstraints.gridx = 1;
    heightlabel_gbconstraints.anchor = GridBagConstraints.WEST;
    heightlabel_gbconstraints.insets = new Insets(0, 0, 0, 8);
    heightlabel_gbconstraints.gridy = 5;
    panel.add(heightLabel, heightlabel_gbconstraints);
    GridBagConstraints heighttext_gbconstraints = new GridBagConstraints();
    heighttext_gbconstraints.fill = GridBagConstraints.HORIZONTAL;
    heighttext_gbconstraints.gridy = 5;
    heighttext_gbconstraints.weightx = 1.0;
    heighttext_gbconstraints.ipady = 0;
    heighttext_gbconstraints.insets = new Insets(5, 0, 0, 0);
    heighttext_gbconstraints.gridx = 2;
    panel.add(getHeightField(), heighttext_gbconstraints);

    northWestLabel = new JLabel();
    northWestLabel.setText((TLcyLang.getString( "North West Location" ) + ":"));
    northWestLabel.setLabelFor(getNorthWestField());
    GridBagConstraints nwlabel_gbconstraints = new GridBagConstraints();
    nwlabel_gbconstraints.gridx = 1;
    nwlabel_gbconstraints.anchor = GridBagConstraints.WEST;
    nwlabel_gbconstraints.insets = new Insets(0, 0, 0, 8);
    nwlabel_gbconstraints.gridy = 6;
    panel.add(northWestLabel, nwlabel_gbconstraints);
    GridBagConstraints netext_gbconstraints = new GridBagConstraints();
    netext_gbconstraints.fill = GridBagConstraints.HORIZONTAL;
    netext_gbconstraints.gridy = 6;
    netext_gbconstraints.weightx = 1.0;
    netext_gbconstraints.ipady = 0;
    netext_gbconstraints.insets = new Insets(5, 0, 0, 0);
    netext_gbconstraints.gridx = 2;
    panel.add(getNorthWestField(), netext_gbconstraints);

    southEastLabel = new JLabel();
    southEastLabel.setText((TLcyLang.getString( "South East Location" ) + ":"));
    southEastLabel.setLabelFor(getSouthEastField());
    GridBagConstraints selabel_gbconstraints = new GridBagConstraints();
    selabel_gbconstraints.gridx = 1;
    selabel_gbconstraints.anchor = GridBagConstraints.WEST;
    selabel_gbconstraints.insets = new Insets(0, 0, 0, 8);
    selabel_gbconstraints.gridy = 7;
    panel.add(southEastLabel, selabel_gbconstraints);
    GridBagConstraints setext_gbconstraints = new GridBagConstraints();
    setext_gbconstraints.fill = GridBagConstraints.HORIZONTAL;
    setext_gbconstraints.gridy = 7;
    setext_gbconstraints.weightx = 1.0;
    setext_gbconstraints.ipady = 0;
    setext_gbconstraints.insets = new Insets(5, 0, 0, 0);
    setext_gbconstraints.gridx = 2;
    panel.add(getSouthEastField(), setext_gbconstraints);

    GridBagConstraints cwhradio_gbconstraints = new GridBagConstraints();
    cwhradio_gbconstraints.gridx = 0;
    cwhradio_gbconstraints.ipadx = 10;
    cwhradio_gbconstraints.insets = new Insets(0, 7, 0, 0);
    cwhradio_gbconstraints.gridy = 3;
    panel.add(getCenterRadio(), cwhradio_gbconstraints);

    GridBagConstraints locradio_gbconstraints = new GridBagConstraints();
    locradio_gbconstraints.gridx = 0;
    locradio_gbconstraints.ipadx = 10;
    locradio_gbconstraints.insets = new Insets(0, 7, 0, 0);
    locradio_gbconstraints.gridy = 6;
    panel.add(getLocationRadio(), locradio_gbconstraints);

    GridBagConstraints fitmapbutton_gbconstraints = new GridBagConstraints();
    fitmapbutton_gbconstraints.gridx = 0;
    fitmapbutton_gbconstraints.gridy = 8;
    fitmapbutton_gbconstraints.gridwidth = 4;
    fitmapbutton_gbconstraints.anchor = GridBagConstraints.CENTER;
    fitmapbutton_gbconstraints.insets = new Insets(5, 0, 0, 0);
    panel.add(getFitMapButton(), fitmapbutton_gbconstraints);

    setLayout(new BorderLayout());
    add(panel, BorderLayout.NORTH);
    // Selects center mode and runs its action, enabling center, width and height and disabling the
    // corner fields and labels. All labels exist by this point.
    getCenterRadio().doClick();
  }

  /**
   * Created once together with its value listener; updateFields later detaches and reattaches that
   * same listener.
   */
  private JTextField getNameField() {
    if (nameField == null) {
      nameField = new JFormattedTextField();
      nameField.addPropertyChangeListener("value", nameFieldListener);
    }
    return nameField;
  }

  private JTextField getDescriptionField() {
    if (descriptionField == null) {
      descriptionField = new JFormattedTextField();
      descriptionField.addPropertyChangeListener("value", descriptionFieldListener);
    }
    return descriptionField;
  }

  /**
   * Built with scaleFormat and made editable, then filled at once. This is why scaleFormat and the
   * scales must exist before initGUI calls this getter.
   */
  private TLinValidatingComboBox getScaleCombo() {
    if (scaleCombo == null) {
      scaleCombo = new TLinValidatingComboBox(scaleFormat, fLucyEnv);
      scaleCombo.setEditable(true);

      updateScaleCombo();

    }
    return scaleCombo;
  }

  /**
   * Rebuilds the entries as None, then Current, then each configured scale parsed by scaleFormat.
   * scaleComboListener is removed meanwhile, so neither clearing nor selecting stages a pending
   * scale. The stored scale is selected when present, and feature 2 is expected to hold a
   * ScaleSetting.
   */
  private void updateScaleCombo() {
    scaleCombo.removeItemListener(scaleComboListener);
    scaleCombo.removeAllItems();
    scaleFormat.updateCurrentScale();
    scaleCombo.addItem(scaleFormat.getNoneValue());
    scaleCombo.addItem(scaleFormat.getCurrentValue());

    for (String fScale : scales) {
      // An empty or None entry parses to the None marker, and an entry containing the Current
      // suffix parses to the Current marker.
      scaleCombo.addItem(scaleFormat.parseObject(fScale, new ParsePosition(0)));
    }
    if (getDomainObjectContext() != null) {
      AreaOfInterest area_of_interest = (AreaOfInterest) getDomainObjectContext().getDomainObject();
      if (area_of_interest != null) {
        ScaleSetting scale = (ScaleSetting) area_of_interest.getFeature(2);
        if (scale != null) {
          getScaleCombo().setSelectedItem(scale);
        }
      }
    }
    scaleCombo.addItemListener(scaleComboListener);
  }

  private FormattedValueField getCenterField() {
    if (centerField == null) {
      // Uses the environment's lon-lat point format, as do the north-west and south-east fields.
      centerField = new FormattedValueField(fLucyEnv.getDefaultLonLatPointFormat(), fLucyEnv);
      centerField.addPropertyChangeListener("value", centerListener);
    }
    return centerField;
  }

  private FormattedValueField getWidthField() {
    if (widthField == null) {
      // Width and height use the environment's azimuth format, and their values are radians that
      // the listeners convert to degrees.
      widthField = new FormattedValueField(fLucyEnv.getDefaultAzimuthFormat(), fLucyEnv);
      widthField.addPropertyChangeListener("value", widthListener);
    }
    return widthField;
  }

  private FormattedValueField getHeightField() {
    if (heightField == null) {
      heightField = new FormattedValueField(fLucyEnv.getDefaultAzimuthFormat(), fLucyEnv);
      heightField.addPropertyChangeListener("value", heightListener);
    }
    return heightField;
  }

  private FormattedValueField getNorthWestField() {
    if (northWestField == null) {
      northWestField = new FormattedValueField(fLucyEnv.getDefaultLonLatPointFormat(), fLucyEnv);
      northWestField.addPropertyChangeListener("value", northWestListener);
    }
    return northWestField;
  }

  private FormattedValueField getSouthEastField() {
    if (southEastField == null) {
      southEastField = new FormattedValueField(fLucyEnv.getDefaultLonLatPointFormat(), fLucyEnv);
      southEastField.addPropertyChangeListener("value", southEastListener);
    }
    return southEastField;
  }

  /**
   * Both radios share radioGroup, so only one mode is selected at a time. This one enables center,
   * width and height and disables the two corner fields and their labels.
   */
  private JRadioButton getCenterRadio() {
    if (centerRadio == null) {
      centerRadio = new JRadioButton();

      radioGroup.add(centerRadio);

      centerRadio.addActionListener( new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
          getCenterField().setEnabled(true);
          getHeightField().setEnabled(true);
          getWidthField().setEnabled(true);
          getNorthWestField().setEnabled(false);
          getSouthEastField().setEnabled(false);

          if (centerLabel != null) {
            centerLabel.setEnabled(true);
          }

          if (heightLabel != null) {
            heightLabel.setEnabled(true);
          }

          if (widthLabel != null) {
            widthLabel.setEnabled(true);
          }

          if (northWestLabel != null) {
            northWestLabel.setEnabled(false);
          }

          if (southEastLabel != null) {
            southEastLabel.setEnabled(false);
          }
        }
      });
    }
    return centerRadio;
  }

  /**
   * Mirror of the center radio: enables the corner fields and their labels and disables center,
   * width and height.
   */
  private JRadioButton getLocationRadio() {
    if (locationRadio == null) {
      locationRadio = new JRadioButton();

      radioGroup.add(locationRadio);

      locationRadio.addActionListener( new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
          getCenterField().setEnabled(false);
          getHeightField().setEnabled(false);
          getWidthField().setEnabled(false);
          getNorthWestField().setEnabled(true);
          getSouthEastField().setEnabled(true);
          if (centerLabel != null) {
            centerLabel.setEnabled(false);
          }

          if (heightLabel != null) {
            heightLabel.setEnabled(false);
          }

          if (widthLabel != null) {
            widthLabel.setEnabled(false);
          }

          if (northWestLabel != null) {
            northWestLabel.setEnabled(true);
          }

          if (southEastLabel != null) {
            southEastLabel.setEnabled(true);
          }
        }
      });
    }
    return locationRadio;
  }

  private JButton getFitMapButton() {
    if (fitMapButton == null) {
      fitMapButton = new JButton();
      fitMapButton.setText(TLcyLang.getString( "Fit Map" ));
      fitMapButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent aEvent) {
          // Valid staged changes are applied first, so the fit uses the edited area.
          if (isChangesPending() && isChangesValid()) {
            applyChanges();
          }
          AreaOfInterest aoi = (AreaOfInterest) getDomainObjectContext().getDomainObject();
          // The view listener is detached while fitToView changes the view, so it does not rebuild
          // the combo on every view property event. The current scale is then refreshed and the
          // combo rebuilt once.
          getView().removePropertyChangeListener(viewListener);
          aoi.fitToView((ILcdGXYView) getView(), getModel(), fLucyEnv, scaleAtCenterOfView);
          scaleFormat.updateCurrentScale();
          getView().addPropertyChangeListener(viewListener);
          updateScaleCombo();
        }
      });
    }
    return fitMapButton;
  }

  /**
   * Accepts only domain-object contexts whose model passes the area-of-interest model filter and
   * whose layer and view are GXY. This is what makes the GXY casts in retrieveScale and the Fit
   * Map action hold.
   */
  static class DomainObjectContextFilter extends AreaOfInterestModelFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext) {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;

        return super.accept(context.getModel()) &&
            ((context.getLayer() instanceof ILcdGXYLayer) && (context.getView() instanceof ILcdGXYView))
            ;
      } else {
        return false;
      }
    }
  }

  /**
   * Two private marker objects stand for None and Current and are recognized by identity, not
   * equality. Every other value is handed to the environment's default scale format.
   */
  private class ScaleFormat extends Format {
    private Object noneValue = new Object();
    private Object currentValue = new Object();

    private Format defaultScaleFormat = fLucyEnv.getDefaultScaleFormat();
    private String currentSuffix = " (" + TLcyLang.getString( "Current" ) + ")";
    /**
     * Null until the first update with a domain-object context. Until then the Current entry shows
     * only its suffix.
     */
    private ScaleSetting currentScale = null;

    /**
     * Recomputes the current scale on every call, so the Current entry shows the view's present
     * scale whenever it is rendered.
     */
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      updateCurrentScale();
      if (obj == noneValue) {
        return toAppendTo.append(noneLabel);
      } else if (obj == currentValue) {
        updateCurrentScale();
        if (currentScale != null) {
          return toAppendTo.append(defaultScaleFormat.format(currentScale)).append(currentSuffix);
        } else {
          return toAppendTo.append(currentSuffix);
        }
      } else {
        return defaultScaleFormat.format(obj, toAppendTo, pos);
      }
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
      // Text matching the None label ignoring case, or empty text, gives the None marker. Any text
      // containing the Current suffix gives the Current marker, whatever number precedes it. Both
      // cases set the position to the full length, so the whole input counts as consumed.
      if (noneLabel.equalsIgnoreCase(source) || "".equalsIgnoreCase(source)) {
        pos.setIndex(source.length());
        return noneValue;
      }
      if (source != null && source.indexOf(this.currentSuffix) != -1) {
        pos.setIndex(source.length());
        return this.currentValue;
      } else {
        return this.defaultScaleFormat.parseObject(source, pos);
      }
    }

    public Object getNoneValue() {
      return noneValue;
    }

    public Object getCurrentValue() {
      return currentValue;
    }

    /**
     * Without a domain-object context there is no view to ask, so the last computed scale is kept.
     */
    public void updateCurrentScale() {
      if (getDomainObjectContext() != null) {
        currentScale = new ScaleSetting(retrieveScale(), fLucyEnv);
      }
    }
  }
}
