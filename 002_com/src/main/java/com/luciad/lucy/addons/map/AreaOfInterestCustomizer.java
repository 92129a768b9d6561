/*
 * Edits one area-of-interest domain object through a form with name, description, choice, and
 * position fields. Each field listener writes into a pending value, and null means the field was
 * left untouched. applyChangesImpl writes the non-null pending values to the object under the
 * model's write lock, then clears them and reloads the form. updateCustomizerPanelFromObject works
 * the other way, deriving the center and corner values from the object's location, width and
 * height. The fields are filled while their listeners are detached. The center radio button
 * enables the center, width and height fields, and the corner radio button enables the two corner
 * fields.
 */
package com.luciad.lucy.addons.map;

import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.text.ParsePosition;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterest;
import com.luciad.internal.lucy.addons.areaofinterest.FormattedNumber;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.lucy.gui.FormattedComboBox;
import com.luciad.internal.samples.common.command.CommandException;
import com.luciad.internal.samples.common.command.EditCommand;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.ModelCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Editable2DPoint;
import com.luciad.util.FeatureModelDescriptor;
import com.luciad.view.ILcdView;
import com.luciad.view.ScaleLocation;
import com.luciad.view.ViewScale;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Customizes an {@link AreaOfInterest}.
 *
 * Allows editing of the following properties:
 * <ul>
 *   <li>name
 *   <li>description
 *   <li>choice
 *   <li>location and size
 * </ul>
 */
class AreaOfInterestCustomizer extends ModelCustomizerPanel {

  /**
   * Looked up once from the model the first time the panel is refreshed, and reused after that. If
   * it stays null, the three top labels keep their empty text.
   */
  private FeatureModelDescriptor labelProvider;
  ILcyLucyEnv fLucyEnv;
  private String[] choices;

  private JLabel nameLabel = null;
  private JLabel descriptionLabel = null;
  private JLabel choiceLabel = null;
  JLabel centerLabel = null;
  JLabel widthLabel = null;
  JLabel heightLabel = null;
  JLabel northWestLabel = null;
  JLabel southEastLabel = null;
  JFormattedTextField nameField = null;
  JFormattedTextField descriptionField = null;
  FormattedComboBox choiceCombo = null;
  FormattedValueField centerField = null;
  FormattedValueField widthField = null;
  private FormattedValueField heightField = null;
  FormattedValueField northWestField = null;
  FormattedValueField southEastField = null;
  private JRadioButton centerRadio = null;
  private JRadioButton cornerRadio = null;
  private JButton fitMapButton = null;

  private ButtonGroup radioGroup = new ButtonGroup();

  final ChoiceItemFormat itemFormat;

  /**
   * Pending edits from the field listeners. A null value means "no change", so applyChangesImpl
   * skips it.
   */
  String pendingName;
  String pendingDescription;
  Object pendingChoice;
  ILcdPoint pendingLocation;
  ILcdBounds pendingSize;

  /**
   * Selects the scale location that getSelectedViewMode reads: the view center when true, the
   * default location otherwise.
   */
  boolean centered = false;

  /**
   * Each listener is a single shared instance, so setFieldValues can remove exactly the object
   * that the getters registered and add it back.
   */
  private PropertyChangeListener centerListener = new CenterFieldListener(this);
  private PropertyChangeListener widthListener = new WidthFieldListener(this);
  private PropertyChangeListener heightListener = new HeightFieldListener(this);
  private PropertyChangeListener northWestListener = new NorthWestFieldListener(this);
  private PropertyChangeListener southEastListener = new SouthEastFieldListener(this);

  private PropertyChangeListener lucyEnvListener = new FormatPropertyListener(this);
  private ItemListener choiceListener = new ChoiceListener(this);

  PropertyChangeListener viewListener = new ViewChangeListener(this);

  private PropertyChangeListener nameListener = new NameFieldListener(this);
  private PropertyChangeListener descriptionListener = new DescriptionFieldListener(this);

  static final String noneLabel = Language.getString("None");

  /**
   * Creates a new AreaOfInterestCustomizer
   *
   * @param choices the choices offered next to the empty and the current entry.
   */
  public AreaOfInterestCustomizer(ILcyLucyEnv aEnv, String[] choices, boolean centered) {
    // The order of these calls matters. The field getters read fLucyEnv, getChoiceCombo needs
    // itemFormat, and refreshChoices iterates choices, so all three must be set before initGUI
    // builds the widgets.
    super(new AreaOfInterestFilter(), Language.getString("Area of Interest"));
    setLucyEnv(aEnv);
    itemFormat = new ChoiceItemFormat(this);
    setChoices(choices);
    this.centered = centered;
    initGUI();
  }

  /**
   * Returns whether the changes are valid and can be applied.
   *
   * @return whether the changes are valid and can be applied.
   */
  @Override
  public boolean isChangesValid() {
    // True as soon as any single field has a pending edit. No other check is made on the edited
    // values.
    return pendingName != null || pendingDescription != null || pendingChoice != null || pendingLocation != null || pendingSize != null;
  }

  /**
   * Applies the pending changes to the domain object.
   *
   * @return true
   */
  @Override
  protected boolean applyChangesImpl() {
    AreaOfInterest domainObjectx = (AreaOfInterest) getDomainObjectContext().getDomainObject();
    EditCommand command = null;
    try {
      // If creating the command throws, command stays null and the edit is still applied, only
      // without undo notification.
      command = CommandFactory.createCommand(CommandFactory.editMessageFormat.format(new Object[]{domainObjectx}), domainObjectx, getLayer());
    } catch (CommandException e) {// without a command no undoable is fired
    }

    ILcdModel model = getModel();

    // The try-with-resources releases the write lock before the finally block runs, so
    // fireCollectedModelChanges is called after the lock is freed. It is also called if an update
    // throws.
    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
      if (pendingName != null) {
        domainObjectx.setFeature(0, pendingName);
      }
      if (pendingDescription != null) {
        domainObjectx.setFeature(1, pendingDescription);
      }
      if (pendingChoice != null) {
        // The two markers are compared by identity. The empty marker clears feature 2. The current
        // marker stores a fresh number built from the view's current scale, so the value is taken
        // when the change is applied, not when the entry was picked.
        if (pendingChoice == itemFormat.getEmptyMarker()) {
          domainObjectx.setFeature(2, null);
        } else if (pendingChoice == itemFormat.getCurrentMarker()) {
          domainObjectx.setFeature(2, new FormattedNumber(getSelectedViewMode(), fLucyEnv));
        } else {
          domainObjectx.setFeature(2, pendingChoice);
        }
      }
      if (pendingLocation != null) {
        // pendingLocation is the new reference corner computed by CenterFieldListener, not the
        // center.
        domainObjectx.move2D(pendingLocation);
      }
      if (pendingSize != null) {
        domainObjectx.setWidth(pendingSize.getWidth());
        domainObjectx.setHeight(pendingSize.getHeight());
      }
      model.elementChanged(domainObjectx, 1);
    } finally {
      model.fireCollectedModelChanges();
    }
    if (command != null) {
      command.notifyUndoables(aObject -> fireUndoableHappened(aObject));
    }

    // Clearing the pending values before reloading keeps stale edits from being applied again, and
    // the reload shows the values as the object now stores them.
    reset();
    updateCustomizerPanelFromObject();
    return true;
  }

  final ViewScale getSelectedViewMode() {
    // The cast requires the customized object's view to be a GxyView.
    GxyView gxyview = (GxyView) getView();
    return gxyview.getScale(centered ? ScaleLocation.CENTER : ScaleLocation.DEFAULT);
  }

  /**
   * Cancels the modifications done on GUI elements by resetting the pending values to null.
   */
  @Override
  public void cancelChanges() {
    reset();
    super.cancelChanges();
  }

  private void reset() {
    pendingName = null;
    pendingDescription = null;
    pendingChoice = null;
    pendingLocation = null;
    pendingSize = null;
  }

  /**
   * Sets the object to customize and moves the view listener to the view of the new object.
   *
   * @param context the object to customize
   */
  @Override
  public void setObject(Object context) {
    // The listener must be detached before super.setObject, because afterwards getView returns the
    // new object's view. Only GxyView views receive it.
    ILcdView oldView = getView();
    if (oldView != null && oldView instanceof GxyView) {
      oldView.removePropertyChangeListener(viewListener);
    }
    super.setObject(context);
    ILcdView newView = getView();
    if (newView != null && newView instanceof GxyView) {
      newView.addPropertyChangeListener(viewListener);
    }
  }

  private void setFieldsEnabled(boolean flag) {
    // Nothing is changed when the name field already has the requested state. Only the position
    // fields of the selected mode are switched, so the fields of the other mode stay as the radio
    // actions left them.
    if (flag != nameField.isEnabled()) {
      nameField.setEnabled(flag);
      descriptionField.setEnabled(flag);
      choiceCombo.setEnabled(flag);
      if (getCenterRadio().isSelected()) {
        centerField.setEnabled(flag);
        widthField.setEnabled(flag);
        heightField.setEnabled(flag);
      }
      if (getCornerRadio().isSelected()) {
        northWestField.setEnabled(flag);
        southEastField.setEnabled(flag);
      }
      getCenterRadio().setEnabled(flag);
      getCornerRadio().setEnabled(flag);
    }
  }

  /**
   * Reloads the form from the domain object under a read lock. With no object context, it only
   * updates the enabled state of the controls.
   */
  @Override
  protected void updateCustomizerPanelFromObject(boolean aEnabledControls) {
    if (labelProvider == null) {
      labelProvider = toLabelProvider(getModel());
    }
    if (getDomainObjectContext() != null) {
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(getModel())) {
        itemFormat.refreshCurrentValue();
        refreshChoices();

        if (labelProvider != null) {
          nameLabel.setText(labelProvider.getFeatureName(0) + ":");
          descriptionLabel.setText(labelProvider.getFeatureName(1) + ":");
          choiceLabel.setText(labelProvider.getFeatureName(2) + ":");
        }

        AreaOfInterest aoi = (AreaOfInterest) (getDomainObjectContext().getDomainObject());
        // The location is treated as the corner with the smallest x and y. For example, location
        // (0,0) with width 2 and height 4 gives center (1,2), north-west (0,4) and south-east
        // (2,0).
        Editable2DPoint center = aoi.getLocation().cloneAs2DEditablePoint();
        double w = aoi.getWidth();
        double h = aoi.getHeight();
        center.translate2D(w / 2., h / 2.);
        Editable2DPoint cornerNW = aoi.getLocation().cloneAs2DEditablePoint();
        Editable2DPoint cornerSE = aoi.getLocation().cloneAs2DEditablePoint();
        cornerNW.translate2D(0, h);
        cornerSE.translate2D(w, 0);

        // Width and height go through Math.toRadians before being shown with the azimuth format.
        // For example, a width of 180 is passed on as π.
        setFieldValues(center, Math.toRadians(w), Math.toRadians(h), cornerNW, cornerSE,
                       (String) aoi.getFeature(0),
                       (String) aoi.getFeature(1));
      }
    }

    setFieldsEnabled(aEnabledControls);
  }

  private void setFieldValues(Editable2DPoint center, double w, double h, Editable2DPoint cornerNW, Editable2DPoint cornerSE, String name, String description) {
    // Detaching the listeners first stops setFormat and setValue from firing them, which would
    // record the reloaded values as pending edits.
    centerField.removePropertyChangeListener("value", centerListener);
    widthField.removePropertyChangeListener("value", widthListener);
    heightField.removePropertyChangeListener("value", heightListener);
    northWestField.removePropertyChangeListener("value", northWestListener);
    southEastField.removePropertyChangeListener("value", southEastListener);
    nameField.removePropertyChangeListener("value", nameListener);
    descriptionField.removePropertyChangeListener("value", descriptionListener);
    centerField.setFormat(fLucyEnv.getDefaultLonLatPointFormat(), center);
    widthField.setFormat(fLucyEnv.getDefaultAzimuthFormat(), w);
    heightField.setFormat(fLucyEnv.getDefaultAzimuthFormat(), h);
    northWestField.setFormat(fLucyEnv.getDefaultLonLatPointFormat(), cornerNW);
    southEastField.setFormat(fLucyEnv.getDefaultLonLatPointFormat(), cornerSE);
    nameField.setValue(name);
    descriptionField.setValue(description);
    centerField.addPropertyChangeListener("value", centerListener);
    widthField.addPropertyChangeListener("value", widthListener);
    heightField.addPropertyChangeListener("value", heightListener);
    northWestField.addPropertyChangeListener("value", northWestListener);
    southEastField.addPropertyChangeListener("value", southEastListener);
    nameField.addPropertyChangeListener("value", nameListener);
    descriptionField.addPropertyChangeListener("value", descriptionListener);
  }

  /**
   * Registers the format listener so that a change of the default point or azimuth format reloads
   * the form.
   */
  public void setLucyEnv(ILcyLucyEnv aEnv) {
    fLucyEnv = aEnv;
    fLucyEnv.addPropertyChangeListener(lucyEnvListener);
  }

  private FeatureModelDescriptor toLabelProvider(ILcdModel aModel) {
    // The model itself is preferred, then its model descriptor. Null means no feature names are
    // available.
    if (aModel instanceof FeatureModelDescriptor) {
      return (FeatureModelDescriptor) aModel;
    }
    if (aModel.getModelDescriptor() instanceof FeatureModelDescriptor) {
      return (FeatureModelDescriptor) aModel.getModelDescriptor();
    }
    return null;
  }

  public void setChoices(String[] theChoices) {
    choices = theChoices;
  }

  /**
   * Initializes the user interface.
   */
  private void initGUI() {

    // The grid uses column 0 for the radio buttons, column 1 for the position labels (the top
    // three labels span columns 0 and 1), and column 2 for the fields. The Fit Map button sits on
    // row 8.
    JPanel allPanel = new JPanel(new GridBagLayout());
    nameLabel = new JLabel();
    // The getter inside setLabelFor creates nameField. The direct field reference in the add call
    // below depends on it, and the same holds for the later label and getter pairs.
    nameLabel.setLabelFor(getNameField());
    GridBagConstraints locationLabelConstraints = new GridBagConstraints();
    locationLabelConstraints.gridx = 0;
    locationLabelConstraints.gridwidth = 2;
    locationLabelConstraints.anchor = GridBagConstraints.WEST;
    locationLabelConstraints.insets = new Insets(0, 7, 0, 8);
    locationLabelConstraints.gridy = 0;
    allPanel.add(nameLabel, locationLabelConstraints);
    GridBagConstraints locationFieldConstraints = new GridBagConstraints();
    locationFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    locationFieldConstraints.gridy = 0;
    locationFieldConstraints.weightx = 1.0;
    locationFieldConstraints.ipady = 0;
    locationFieldConstraints.insets = new Insets(5, 0, 0, 0);
    locationFieldConstraints.gridx = 2;
    allPanel.add(nameField, locationFieldConstraints);

    descriptionLabel = new JLabel();
    descriptionLabel.setLabelFor(getDescriptionField());
    GridBagConstraints nameLabelConstraints = new GridBagConstraints();
    nameLabelConstraints.gridx = 0;
    nameLabelConstraints.gridwidth = 2;
    nameLabelConstraints.anchor = GridBagConstraints.WEST;
    nameLabelConstraints.insets = new Insets(0, 7, 0, 8);
    nameLabelConstraints.gridy = 1;
    allPanel.add(descriptionLabel, nameLabelConstraints);
    GridBagConstraints nameFieldConstraints = new GridBagConstraints();
    nameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    nameFieldConstraints.gridy = 1;
    nameFieldConstraints.weightx = 1.0;
    nameFieldConstraints.ipady = 0;
    nameFieldConstraints.insets = new Insets(5, 0, 0, 0);
    nameFieldConstraints.gridx = 2;
    allPanel.add(descriptionField, nameFieldConstraints);

    choiceLabel = new JLabel();
    choiceLabel.setLabelFor(getChoiceCombo());
    GridBagConstraints choiceLabelConstraints = new GridBagConstraints();
    choiceLabelConstraints.gridx = 0;
    choiceLabelConstraints.gridwidth = 2;
    choiceLabelConstraints.anchor = GridBagConstraints.WEST;
    choiceLabelConstraints.insets = new Insets(0, 7, 0, 8);
    choiceLabelConstraints.gridy = 2;
    allPanel.add(choiceLabel, choiceLabelConstraints);
    GridBagConstraints choiceFieldConstraints = new GridBagConstraints();
    choiceFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    choiceFieldConstraints.gridy = 2;
    choiceFieldConstraints.weightx = 1.0;
    choiceFieldConstraints.ipady = 0;
    choiceFieldConstraints.insets = new Insets(5, 0, 0, 0);
    choiceFieldConstraints.gridx = 2;
    allPanel.add(choiceCombo, choiceFieldConstraints);

    centerLabel = new JLabel();
    centerLabel.setText(Language.getString("Center") + ":");
    centerLabel.setLabelFor(getCenterField());
    GridBagConstraints centerLabelConstraints = new GridBagConstraints();
    centerLabelConstraints.gridx = 1;
    centerLabelConstraints.anchor = GridBagConstraints.WEST;
    centerLabelConstraints.insets = new Insets(0, 0, 0, 8);
    centerLabelConstraints.gridy = 3;
    allPanel.add(centerLabel, centerLabelConstraints);
    GridBagConstraints centerFieldConstraints = new GridBagConstraints();
    centerFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    centerFieldConstraints.gridy = 3;
    centerFieldConstraints.weightx = 1.0;
    centerFieldConstraints.ipady = 0;
    centerFieldConstraints.insets = new Insets(5, 0, 0, 0);
    centerFieldConstraints.gridx = 2;
    allPanel.add(centerField, centerFieldConstraints);

    widthLabel = new JLabel();
    widthLabel.setText(Language.getString("Width") + ":");
    widthLabel.setLabelFor(getWidthField());
    GridBagConstraints widthLabelConstraints = new GridBagConstraints();
    widthLabelConstraints.gridx = 1;
    widthLabelConstraints.anchor = GridBagConstraints.WEST;
    widthLabelConstraints.insets = new Insets(0, 0, 0, 8);
    widthLabelConstraints.gridy = 4;
    allPanel.add(widthLabel, widthLabelConstraints);
    GridBagConstraints widthFieldConstraints = new GridBagConstraints();
    widthFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    widthFieldConstraints.gridy = 4;
    widthFieldConstraints.weightx = 1.0;
    widthFieldConstraints.ipady = 0;
    widthFieldConstraints.insets = new Insets(5, 0, 0, 0);
    widthFieldConstraints.gridx = 2;
    allPanel.add(widthField, widthFieldConstraints);

    heightLabel = new JLabel();
    heightLabel.setText(Language.getString("Height") + ":");
    heightLabel.setLabelFor(getHeightField());
    GridBagConstraints heightLabelConstraints = new GridBagConstraints();
    heightLabelConstraints.gridx = 1;
    heightLabelConstraints.anchor = GridBagConstraints.WEST;
    heightLabelConstraints.insets = new Insets(0, 0, 0, 8);
    heightLabelConstraints.gridy = 5;
    allPanel.add(heightLabel, heightLabelConstraints);
    GridBagConstraints heightFieldConstraints = new GridBagConstraints();
    heightFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    heightFieldConstraints.gridy = 5;
    heightFieldConstraints.weightx = 1.0;
    heightFieldConstraints.ipady = 0;
    heightFieldConstraints.insets = new Insets(5, 0, 0, 0);
    heightFieldConstraints.gridx = 2;
    allPanel.add(heightField, heightFieldConstraints);

    northWestLabel = new JLabel();
    northWestLabel.setText(Language.getString("North West Location") + ":");
    northWestLabel.setLabelFor(getNorthWestField());
    GridBagConstraints northWestLabelConstraints = new GridBagConstraints();
    northWestLabelConstraints.gridx = 1;
    northWestLabelConstraints.anchor = GridBagConstraints.WEST;
    northWestLabelConstraints.insets = new Insets(0, 0, 0, 8);
    northWestLabelConstraints.gridy = 6;
    allPanel.add(northWestLabel, northWestLabelConstraints);
    GridBagConstraints northWestFieldConstraints = new GridBagConstraints();
    northWestFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    northWestFieldConstraints.gridy = 6;
    northWestFieldConstraints.weightx = 1.0;
    northWestFieldConstraints.ipady = 0;
    northWestFieldConstraints.insets = new Insets(5, 0, 0, 0);
    northWestFieldConstraints.gridx = 2;
    allPanel.add(northWestField, northWestFieldConstraints);

    southEastLabel = new JLabel();
    southEastLabel.setText(Language.getString("South East Location") + ":");
    southEastLabel.setLabelFor(getSouthEastField());
    GridBagConstraints southEastLabelConstraints = new GridBagConstraints();
    southEastLabelConstraints.gridx = 1;
    southEastLabelConstraints.anchor = GridBagConstraints.WEST;
    southEastLabelConstraints.insets = new Insets(0, 0, 0, 8);
    southEastLabelConstraints.gridy = 7;
    allPanel.add(southEastLabel, southEastLabelConstraints);
    GridBagConstraints southEastFieldConstraints = new GridBagConstraints();
    southEastFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    southEastFieldConstraints.gridy = 7;
    southEastFieldConstraints.weightx = 1.0;
    southEastFieldConstraints.ipady = 0;
    southEastFieldConstraints.insets = new Insets(5, 0, 0, 0);
    southEastFieldConstraints.gridx = 2;
    allPanel.add(southEastField, southEastFieldConstraints);

    GridBagConstraints centerRadioConstraints = new GridBagConstraints();
    centerRadioConstraints.gridx = 0;
    centerRadioConstraints.ipadx = 10;
    centerRadioConstraints.insets = new Insets(0, 7, 0, 0);
    centerRadioConstraints.gridy = 3;
    allPanel.add(getCenterRadio(), centerRadioConstraints);

    GridBagConstraints southEastRadioConstraints = new GridBagConstraints();
    southEastRadioConstraints.gridx = 0;
    southEastRadioConstraints.ipadx = 10;
    southEastRadioConstraints.insets = new Insets(0, 7, 0, 0);
    southEastRadioConstraints.gridy = 6;
    allPanel.add(getCornerRadio(), southEastRadioConstraints);

    GridBagConstraints fitMapConstraints = new GridBagConstraints();
    fitMapConstraints.gridx = 0;
    fitMapConstraints.gridy = 8;
    fitMapConstraints.gridwidth = 4;
    fitMapConstraints.anchor = GridBagConstraints.CENTER;
    fitMapConstraints.insets = new Insets(5, 0, 0, 0);
    allPanel.add(getFitMapButton(), fitMapConstraints);


    setLayout(new BorderLayout());
    add(allPanel, BorderLayout.NORTH);

    // Selects center mode at start-up and runs its action listener, as a user click would.
    getCenterRadio().doClick();
  }

  /**
   * Created lazily on the first call, which also registers the shared value listener. The later
   * calls return the same field.
   */
  private JTextField getNameField() {
    if (nameField == null) {
      nameField = new JFormattedTextField();
      nameField.addPropertyChangeListener("value", nameListener);
    }
    return nameField;
  }

  private JTextField getDescriptionField() {
    if (descriptionField == null) {
      descriptionField = new JFormattedTextField();
      descriptionField.addPropertyChangeListener("value", descriptionListener);
    }
    return descriptionField;
  }

  private FormattedComboBox getChoiceCombo() {
    if (choiceCombo == null) {
      // Set editable so that values outside the fixed list can also be entered.
      choiceCombo = new FormattedComboBox(itemFormat, fLucyEnv);
      choiceCombo.setEditable(true);
      refreshChoices();
    }
    return choiceCombo;
  }

  final void refreshChoices() {
    // The item listener is detached while the list is rebuilt, so repopulating and reselecting do
    // not record a pending choice.
    choiceCombo.removeItemListener(choiceListener);
    choiceCombo.removeAllChoices();
    itemFormat.refreshCurrentValue();
    // The list is ordered: the empty marker first, then the current-value marker, then each
    // configured choice parsed through itemFormat.
    choiceCombo.addChoice(itemFormat.getEmptyMarker());
    choiceCombo.addChoice(itemFormat.getCurrentMarker());
    // choices must be non-null here. The constructor sets it before initGUI first reaches this
    // method.
    for (String choice : choices) {
      choiceCombo.addChoice(itemFormat.parseObject(choice, new ParsePosition(0)));
    }
    if (getDomainObjectContext() != null) {
      AreaOfInterest aoi = (AreaOfInterest) getDomainObjectContext().getDomainObject();
      if (aoi != null) {
        // The stored choice is reselected only when the object has one. Otherwise the combo keeps
        // the selection it got from the rebuild.
        FormattedNumber itemval = (FormattedNumber) aoi.getFeature(2);
        if (itemval != null) {
          getChoiceCombo().setSelectedItem(itemval);
        }
      }
    }
    choiceCombo.addItemListener(choiceListener);
  }

  final FormattedValueField getCenterField() {
    if (centerField == null) {
      // Point fields use the default lon-lat point format, while the width and height fields use
      // the default azimuth format. setFieldValues swaps in the current formats on each reload.
      centerField = new FormattedValueField(fLucyEnv.getDefaultLonLatPointFormat(), fLucyEnv);
      centerField.addPropertyChangeListener("value", centerListener);
    }
    return centerField;
  }

  final FormattedValueField getWidthField() {
    if (widthField == null) {
      widthField = new FormattedValueField(fLucyEnv.getDefaultAzimuthFormat(), fLucyEnv);
      widthField.addPropertyChangeListener("value", widthListener);
    }
    return widthField;
  }

  final FormattedValueField getHeightField() {
    if (heightField == null) {
      heightField = new FormattedValueField(fLucyEnv.getDefaultAzimuthFormat(), fLucyEnv);
      heightField.addPropertyChangeListener("value", heightListener);
    }
    return heightField;
  }

  final FormattedValueField getNorthWestField() {
    if (northWestField == null) {
      northWestField = new FormattedValueField(fLucyEnv.getDefaultLonLatPointFormat(), fLucyEnv);
      northWestField.addPropertyChangeListener("value", northWestListener);
    }
    return northWestField;
  }

  final FormattedValueField getSouthEastField() {
    if (southEastField == null) {
      southEastField = new FormattedValueField(fLucyEnv.getDefaultLonLatPointFormat(), fLucyEnv);
      southEastField.addPropertyChangeListener("value", southEastListener);
    }
    return southEastField;
  }

  /**
   * Both radio buttons share one ButtonGroup, so selecting one deselects the other.
   */
  private JRadioButton getCenterRadio() {
    if (centerRadio == null) {
      centerRadio = new JRadioButton();
      radioGroup.add(centerRadio);
      centerRadio.addActionListener(new EnableControlsAction(this));
    }
    return centerRadio;
  }

  private JRadioButton getCornerRadio() {
    if (cornerRadio == null) {
      cornerRadio = new JRadioButton();
      radioGroup.add(cornerRadio);
      cornerRadio.addActionListener(new DisableControlsAction(this));
    }
    return cornerRadio;
  }

  private JButton getFitMapButton() {
    if (fitMapButton == null) {
      fitMapButton = new JButton();
      fitMapButton.setText(Language.getString("Fit Map"));
      fitMapButton.addActionListener(new ApplyDomainObjectAction(this));
    }
    return fitMapButton;
  }
}
