/*
 * Binds each control to an action model. setObject points every model at the view of the first
 * selected LayerContext and at all selected layers, then copies each model's enabled and active
 * state onto its button. Item listeners record user edits in a LayerProperties, and the name field
 * does the same through setLabelText. Two flags keep the directions apart: updatingControls stops
 * listeners from treating a programmatic refresh as an edit, and notifyEnabled stops model events
 * from refreshing the panel while it is rebinding. applyChangesImpl writes the pending properties
 * to every selected layer inside one command group.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.map.ActionWrapper;
import com.luciad.internal.lucy.map.action.LabelingAction;
import com.luciad.internal.lucy.map.action.LayerLabelPainterAction;
import com.luciad.internal.lucy.map.action.LayerVisibilityAction;
import com.luciad.internal.lucy.map.action.SnappingAction;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.common.layer.action.EditableLayerAction;
import com.luciad.internal.samples.common.layer.action.SelectableLayerAction;
import com.luciad.internal.samples.gxy.common.labeling.action.AllowLabelMoveAction;
import com.luciad.internal.samples.gxy.common.labeling.action.SelectedLabelingAction;
import com.luciad.internal.util.StringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerSupport;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Customizer for one or more selected layers. Each checkbox or radio button mirrors an
 * ILcyActiveSettable model bound to the selected layers of a GxyView. Edits gather in
 * currentProperties until applyChangesImpl applies them as one undoable group.
 */
public class LayerPropertiesPanel extends ALcyCustomizerPanel {

  /**
   * Pending edits for the current selection, replaced after each apply. It is null while the
   * object is null, and the item listeners dereference it.
   */
  LayerProperties currentProperties = null;

  JCheckBox visibleCheckBox = new JCheckBox();
  JCheckBox selectableCheckBox = new JCheckBox();
  JCheckBox editableCheckBox = new JCheckBox();
  JCheckBox allowLabelMoveCheckBox = new JCheckBox();
  private JRadioButton noLabelsRadio = new JRadioButton();
  private JRadioButton showAllLabelsRadio = new JRadioButton();
  private JRadioButton showSelectedLabelsRadio = new JRadioButton();
  JCheckBox snapToLayerCheckBox = new JCheckBox();
  JCheckBox declutterCheckBox = new JCheckBox();

  /**
   * Holds null when the selection has no GXY view; it stays unset until the first setObject.
   */
  WeakReference<ILcdGXYView> viewRef;

  private JLabel sourceNameLabel;
  private JLabel nameLabel;

  private JTextField sourceNameField = new JTextField(15);
  private JTextField nameField = new JTextField(15);

  private LabelFieldListener labelFieldListener = new LabelFieldListener(this);

  /**
   * True only while refreshControls runs; ItemChangeListener2 drops item events while it is set.
   */
  boolean updatingControls = false;
  /**
   * Cleared during setObject so ActivePropertyListener does not refresh the controls while the
   * models are being rebound.
   */
  boolean notifyEnabled = true;

  LayerVisibilityAction layerModel;
  ActionWrapper selectableModel;
  ActionWrapper editableModel;
  ActionWrapper allowLabelMoveModel;
  ActionWrapper showAllLabelsModel;
  ActionWrapper showSelectedLabelsModel;
  SnappingAction snapToLayerModel;
  LayerLabelPainterAction declutterModel;

  private final ILcyLucyEnv application;

  public LayerPropertiesPanel(ILcdFilter aFilter, ILcyLucyEnv aApp) {
    this(aFilter, aApp, Language.getString("Layer properties"));
  }

  public LayerPropertiesPanel(ILcdFilter aFilter, ILcyLucyEnv aApp, String aTitle) {
    super(aFilter, aTitle);

    application = aApp;

    // One listener instance serves all eight models.
    ActivePropertyListener newListener = new ActivePropertyListener(this);

    layerModel = new LayerVisibilityAction(aApp);
    layerModel.addPropertyChangeListener(newListener);
    // The wrapped actions are created with a null argument; the wrappers receive their view filter
    // and layers later, in setGXYView and updateLayers.
    selectableModel = new ActionWrapper(new SelectableLayerAction(null));
    selectableModel.addPropertyChangeListener(newListener);
    editableModel = new ActionWrapper(new EditableLayerAction(null));
    editableModel.addPropertyChangeListener(newListener);
    allowLabelMoveModel = new ActionWrapper(new AllowLabelMoveAction(null));
    allowLabelMoveModel.addPropertyChangeListener(newListener);
    showAllLabelsModel = new ActionWrapper(new LabelingAction(null));
    showAllLabelsModel.addPropertyChangeListener(newListener);
    showSelectedLabelsModel = new ActionWrapper(new SelectedLabelingAction(null));
    showSelectedLabelsModel.addPropertyChangeListener(newListener);
    snapToLayerModel = new SnappingAction(aApp);
    snapToLayerModel.addPropertyChangeListener(newListener);
    declutterModel = new LayerLabelPainterAction(aApp);
    declutterModel.addPropertyChangeListener(newListener);

    // Builds the controls last, because buildControls reads application, which is assigned above.
    initGUI();
  }

  /**
   * Points all models at the given view, or at null to detach them; the ActionWrapper models take
   * the view as their layer filter.
   */
  private void setGXYView(ILcdGXYView aView) {
    layerModel.setView(aView);
    selectableModel.setLayerFilter(aView);
    editableModel.setLayerFilter(aView);
    allowLabelMoveModel.setLayerFilter(aView);
    showAllLabelsModel.setLayerFilter(aView);
    showSelectedLabelsModel.setLayerFilter(aView);
    snapToLayerModel.setView(aView);
    declutterModel.setView(aView);
  }

  private void updateLayers(ILcdGXYLayer[] aLayers) {

    // Two lists hold the same layers in the same order. The first goes to the ActionWrapper models
    // and to the enabled checks, and the second goes to the other actions.
    List<ILcdLayer> eLayerCollection = new ArrayList<ILcdLayer>(aLayers.length);
    List<ILcdLayer> eLayerCollection2 = new ArrayList<ILcdLayer>(aLayers.length);


    Collections.addAll(eLayerCollection, aLayers);
    Collections.addAll(eLayerCollection2, aLayers);


    layerModel.setLayers(eLayerCollection2);
    selectableModel.setLayers(eLayerCollection);
    editableModel.setLayers(eLayerCollection);
    allowLabelMoveModel.setLayers(eLayerCollection);
    showAllLabelsModel.setLayers(eLayerCollection);
    showSelectedLabelsModel.setLayers(eLayerCollection);
    snapToLayerModel.setLayers(eLayerCollection2);
    declutterModel.setLayers(eLayerCollection2);

    // Runs after setLayers, so isEnabled is read once the models hold the new layers.
    updateEnabledState(layerModel, eLayerCollection);
    updateEnabledState(selectableModel, eLayerCollection);
    updateEnabledState(editableModel, eLayerCollection);
    updateEnabledState(allowLabelMoveModel, eLayerCollection);
    updateEnabledState(showAllLabelsModel, eLayerCollection);
    updateEnabledState(showSelectedLabelsModel, eLayerCollection);
    updateEnabledState(snapToLayerModel, eLayerCollection);
    updateEnabledState(declutterModel, eLayerCollection);
  }

  private void updateEnabledState(ILcyActiveSettable aSettable, List<ILcdLayer> aLayers) {
    // Can only keep or clear the enabled flag, never set it. With two selected layers that are
    // both restricted, enabled becomes false; with an empty or mixed selection, it is left as it
    // was.
    aSettable.setEnabled(aSettable.isEnabled() && !allLayersCompatible(aLayers));
  }

  /**
   * Returns true when the list is not empty and every layer in it is a restricted layer.
   */
  private boolean allLayersCompatible(List<ILcdLayer> aLayers) {
    for (ILcdLayer layer : aLayers) {
      if (!LayerSupport.isRestrictedLayer(layer)) {
        return false;
      }
    }
    return !aLayers.isEmpty();
  }

  private LayerContext[] getSelectedItems() {
    // getObject holds null, one LayerContext, or a LayerContext array; any other type fails the
    // final cast.
    Object value = getObject();
    if (value == null) {
      return new LayerContext[0];
    } else if (value instanceof LayerContext) {
      LayerContext eLC = (LayerContext) value;
      return new LayerContext[]{eLC};
    } else {
      return (LayerContext[]) value;
    }
  }

  @Override
  public void setObject(Object newValue) {
    // notifyEnabled is saved and restored in finally, so a nested call or an exception leaves the
    // earlier setting in place.
    boolean wasNotifyingEnabled = notifyEnabled;
    try {
      notifyEnabled = false;
      super.setObject(newValue);
      LayerContext[] items = getSelectedItems();

      if (newValue == null || items.length == 0) {
        setGXYView(null);
        viewRef = new WeakReference<ILcdGXYView>(null);
      } else {
        // The view comes from the first item alone; the views of the other items are not checked.
        ILcdView eMapView = items[0].getView();
        if (eMapView instanceof ILcdGXYView) {
          setGXYView((ILcdGXYView) eMapView);
          viewRef = new WeakReference<ILcdGXYView>((ILcdGXYView) eMapView);
        } else {
          setGXYView(null);
          viewRef = new WeakReference<ILcdGXYView>(null);
        }
      }

      // A non-null object with no items still gets a fresh LayerProperties, while a null object
      // leaves currentProperties null.
      currentProperties = newValue != null ? createProperties() : null;

      List<ILcdGXYLayer> eGXYLayers = new ArrayList<ILcdGXYLayer>(items.length);
      for (LayerContext item : items) {
        // Each layer is cast to ILcdGXYLayer, so a layer that is not a GXY layer fails here.
        eGXYLayers.add((ILcdGXYLayer) item.getLayer());
      }
      updateLayers(eGXYLayers.toArray(new ILcdGXYLayer[eGXYLayers.size()]));
      // Refreshes explicitly, because model change events were suppressed while notifyEnabled was
      // false.
      updateCustomizerPanelFromObject();
    } finally {
      notifyEnabled = wasNotifyingEnabled;
    }
  }

  @Override
  protected final void updateCustomizerPanelFromObject() {
    // Resetting in finally keeps the item listeners working even if refreshControls throws; the
    // flag goes back to false, not to its earlier value.
    updatingControls = true;
    try {
      refreshControls();
    } finally {
      updatingControls = false;
    }
  }

  /**
   * Overridable factory for the pending properties, called by setObject and again after each
   * apply.
   */
  protected LayerProperties createProperties() {
    return new LayerProperties(this, application);
  }

  protected void refreshControls() {
    updateButton(visibleCheckBox, layerModel);
    updateButton(selectableCheckBox, selectableModel);
    updateButton(editableCheckBox, editableModel);
    updateButton(allowLabelMoveCheckBox, allowLabelMoveModel);
    updateButton(showSelectedLabelsRadio, showSelectedLabelsModel);
    updateButton(showAllLabelsRadio, showAllLabelsModel);
    // setSelected(false) cannot clear a radio button in a ButtonGroup, so when neither label model
    // is active the no-labels radio is selected explicitly. If both are active, show-all is
    // updated last and ends up selected.
    if (!showSelectedLabelsModel.isActive() && !showAllLabelsModel.isActive()) {
      noLabelsRadio.setSelected(true);
    }
    updateButton(snapToLayerCheckBox, snapToLayerModel);
    updateButton(declutterCheckBox, declutterModel);

    // Name fields are shown only for exactly one selected layer; with none or several, they are
    // hidden but keep their old text.
    int eSelectedLayers = getSelectedItems().length;
    sourceNameLabel.setVisible(eSelectedLayers == 1);
    sourceNameField.setVisible(eSelectedLayers == 1);
    nameField.setVisible(eSelectedLayers == 1);
    nameLabel.setVisible(eSelectedLayers == 1);

    if (eSelectedLayers == 1) {
      sourceNameLabel.setVisible(!LayerSupport.isRestrictedLayer(getSelectedItems()[0].getLayer()));
      String eSourceName = getSelectedItems()[0]
          .getLayer().getModel().getModelDescriptor().getSourceName();
      // A null or blank source name, such as "  ", which trims to "", hides both source-name
      // components.
      boolean eHasSourceName = !(eSourceName == null || eSourceName.trim().equals(""));
      sourceNameField.setVisible(eHasSourceName);
      sourceNameLabel.setVisible(eHasSourceName);

      sourceNameField.setEnabled(true);
      sourceNameField.setText(StringUtil.toDisplayText(eSourceName));
      nameField.setEnabled(true);
      String eLabel = getSelectedItems()[0].getLayer().getLabel();
      nameField.setText(eLabel);
    }
  }

  /**
   * Called while updatingControls is set, so the item events these setters fire are ignored.
   */
  private void updateButton(AbstractButton aButton, ILcyActiveSettable aActiveSettable) {
    aButton.setEnabled(aActiveSettable.isEnabled());
    aButton.setSelected(aActiveSettable.isActive());
  }

  private void initGUI() {
    JPanel eContents = new JPanel();

    buildControls(eContents);

    setLayout(new BorderLayout());
    // NORTH keeps the rows at their preferred height instead of stretching them over the panel.
    add(eContents, BorderLayout.NORTH);
  }

  private void buildControls(JPanel aContentPanel) {
    // The source name is display-only; the name field commits through labelFieldListener on Enter
    // or on focus loss.
    sourceNameField.setEditable(false);
    nameField.addActionListener(labelFieldListener);
    nameField.addFocusListener(labelFieldListener);

    JPanel eGeneralProperties = new JPanel();
    sourceNameLabel = ComponentLabels.addLabelRow(eGeneralProperties, Language.getString("Source name"), sourceNameField);
    nameLabel = ComponentLabels.addLabelRow(eGeneralProperties, Language.getString("Name"), nameField);
    ComponentLabels.addLabelRowAligned(eGeneralProperties, Language.getString("Visible"), visibleCheckBox, false, false);
    ComponentLabels.addLabelRowAligned(eGeneralProperties, Language.getString("Selectable"), selectableCheckBox, false, false);
    ComponentLabels.addLabelRowAligned(eGeneralProperties, Language.getString("Editable"), editableCheckBox, false, false);
    ComponentLabels.addLabelRowAligned(eGeneralProperties, Language.getString("Snap to layer"), snapToLayerCheckBox, false, false);
    ComponentLabels.addRow(aContentPanel, LabeledPanels.getInstance().createTitledPanel(Language.getString("Layer and Objects"), eGeneralProperties));

    JPanel eLabelProperties = new JPanel();

    // Set up a button group such that only one radio can be toggled at any given
    // time.
    ButtonGroup eLabelOptions = new ButtonGroup();
    eLabelOptions.add(noLabelsRadio);
    eLabelOptions.add(showAllLabelsRadio);
    eLabelOptions.add(showSelectedLabelsRadio);


    ComponentLabels.addLabelRowAligned(eLabelProperties, Language.getString("No labels"), noLabelsRadio, false, false);
    ComponentLabels.addLabelRowAligned(eLabelProperties, Language.getString("Show only selected object labels"), showSelectedLabelsRadio, false, false);
    ComponentLabels.addLabelRowAligned(eLabelProperties, Language.getString("Show all object labels"), showAllLabelsRadio, false, false);
    // This default is set before any item listener is attached below, so it fires none while
    // currentProperties is still null.
    noLabelsRadio.setSelected(true);
    ComponentLabels.addLabelRowAligned(eLabelProperties, Language.getString("Allow labels to be moved"), allowLabelMoveCheckBox, false, false);

    // The declutter row is added only when the useViewLabelPainter setting is true (it defaults to
    // false); its listener is attached either way.
    if (application.getPreferencesManager().getSettings().getBoolean("useViewLabelPainter", false)) {
      ComponentLabels.addLabelRowAligned(eLabelProperties, Language.getString("Declutter labels"), declutterCheckBox, false, false);
    }
    ComponentLabels.addRow(aContentPanel, LabeledPanels.getInstance().createTitledPanel(Language.getString("Labels"), eLabelProperties));

    visibleCheckBox.addItemListener(new VisibleListener(this));
    selectableCheckBox.addItemListener(new SelectableListener(this));
    editableCheckBox.addItemListener(new EditableListener(this));
    allowLabelMoveCheckBox.addItemListener(new AllowLabelMoveListener(this));
    noLabelsRadio.addItemListener(new NoLabelsListener(this));
    showSelectedLabelsRadio.addItemListener(new ShowSelectedLabelsListener(this));
    showAllLabelsRadio.addItemListener(new ShowAllLabelsListener(this));
    snapToLayerCheckBox.addItemListener(new SnapToLayerListener(this));
    declutterCheckBox.addItemListener(new DeclutterListener(this));
  }

  @Override
  protected final boolean applyChangesImpl() {
    TLcdUndoManager eCompoundCommand = CommandFactory.createEmptyGroup(Language.getString("Layer properties"));
    eCompoundCommand.setEnabled(false);

    applyToUndoable(eCompoundCommand);

    // A fresh LayerProperties means the next edits start from nothing once these have been
    // applied.
    currentProperties = createProperties();

    eCompoundCommand.finish();
    // A group that cannot be undone is discarded instead of being reported as an undoable edit.
    if (eCompoundCommand.canUndo()) {
      fireUndoableHappened(eCompoundCommand);
    } else {
      eCompoundCommand.die();
    }
    // Always reports success.
    return true;
  }

  protected void applyToUndoable(TLcdUndoManager eCompoundCommand) {

    LayerContext[] items;
    items = getSelectedItems();

    ILcdGXYLayer eTmp;

    // With one layer, the field text is committed without marking changes pending, so text typed
    // but not yet confirmed by Enter or focus loss is still applied.
    if (items.length == 1) {
      setLabelText(nameField.getText(), false);
    }

    for (LayerContext item : items) {
      eTmp = (ILcdGXYLayer) item.getLayer();

      // The same pending properties are applied to every selected layer and recorded into the
      // group's values.
      currentProperties.applyTo(eTmp, eCompoundCommand.getValues());
    }
  }

  final void setLabelText(String aLabel, boolean aNotifyChange) {
    LayerContext[] items = getSelectedItems();
    // Only a single selection with a non-null layer can be renamed; otherwise the call does
    // nothing.
    if (items.length != 1 || items[0] == null || items[0].getLayer() == null) {
      return;
    }

    // aLabel must be non-null. Typing the current label, such as "Roads" on a layer labelled
    // "Roads", clears the pending label to null; any other text is recorded.
    if (!aLabel.equals(items[0].getLayer().getLabel())) {
      currentProperties.setLabel(aLabel);
      if (aNotifyChange) {
        setChangesPending(true);
      }
    } else {
      currentProperties.setLabel(null);
    }
  }
}
