/*
 * Lets the user view and change how one or more GXY layers, taken from the layer contexts set as
 * the panel's object, are shown and edited: visibility, selectability, editability, labeling mode,
 * label moving, snapping, optional label decluttering and, for a single layer, its name. setObject
 * points eight actions at the chosen view and layers, and the panel copies each action's enabled
 * and active state into its buttons. User edits are held in a LayerState, where a null field means
 * "leave unchanged". Applying runs LayerState.applyTo per layer, which changes only the actions
 * whose active state differs and records one undoable per change in a single composite undoable.
 * The flags updatingFromObject and listeningEnabled stop refreshes of the panel and action change
 * events from triggering each other.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.map.ActiveActionWrapper;
import com.luciad.internal.lucy.map.action.LabelDeconflictionAction;
import com.luciad.internal.lucy.map.action.LayerLabelingAction;
import com.luciad.internal.lucy.map.action.LayerVisibilityAction;
import com.luciad.internal.lucy.map.action.MapLayerButtonPanelAction;
import com.luciad.internal.lucy.map.action.SnappingAction;
import com.luciad.internal.lucy.undo.LayerUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.layerControls.actions.LayerEditableAction;
import com.luciad.internal.samples.common.layerControls.actions.LayerSelectableAction;
import com.luciad.internal.samples.gxy.common.layerControls.actions.LabelsEditableAction;
import com.luciad.internal.samples.gxy.common.layerControls.actions.SelectionLabelingAction;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * <p>
 * Customizer panel for the properties of a layer.
 * </p>
 * <p>
 * The state of a layer in the view is represented by the enabledness and active state of the
 * corresponding action.
 * </p>
 * <p>
 * The panel records the state that the user intends the target layers to have; these changes are
 * only applied to the layers when the changes of the customizer are applied.
 * </p>
 */
public class TLinGXYLayerPropertiesCustomizer extends ALcyCustomizerPanel {

  /**
   * Represents adjustments to be made to a layer.
   */
  LayerState layerState = null;
  /**
   * Visible checkbox.
   */
  JCheckBox visibleCheckBox = new JCheckBox();
  /**
   * Selectable checkbox.
   */
  JCheckBox selectableCheckBox = new JCheckBox();
  /**
   * Editable checkbox.
   */
  JCheckBox editableCheckBox = new JCheckBox();
  /**
   * Labels Editable checkbox.
   */
  JCheckBox labelsEditableCheckBox = new JCheckBox();
  /**
   * No labels radio button.
   */
  private JRadioButton noLabelsRadio = new JRadioButton();
  /**
   * All labeled radio button.
   */
  private JRadioButton allLabelsRadio = new JRadioButton();
  /**
   * Selection labeled radio button.
   */
  private JRadioButton selectedLabelsRadio = new JRadioButton();

  /**
   * Snap to layer checkbox.
   */
  JCheckBox snapToLayerCheckBox = new JCheckBox();

  /**
   * Declutter Labels checkbox.
   */
  JCheckBox declutterCheckBox = new JCheckBox();


  /**
   * View of the first layer context, held weakly so the panel does not keep the view alive;
   * applyTo reads it when it builds undoables, and it holds a null referent when there are no
   * contexts or the view is not a GXY view.
   */
  private WeakReference<ILcdGXYView> gxyViewRef;

  /**
   * Row labels returned by ALinGUIUtil.addRow; the panel keeps them so the name and source rows
   * can be hidden when more or fewer than one layer is shown.
   */
  private JLabel sourceNameLabel;
  private JLabel nameLabel;
  private JTextField sourceNameField = new JTextField(15);
  private JTextField nameField = new JTextField(15);
  /**
   * One listener serves the name field for both Enter and focus loss, so a typed name is recorded
   * either way.
   */
  private LabelEditListener labelListener = new LabelEditListener();


  /**
   * Indicates whether the GUI is being updated from the state of the object. While this is the case,
   * changes of the GUI components are not passed on to the layer state.
   */
  boolean updatingFromObject = false;
  /**
   * Indicates whether changes of the active state of the actions should refresh the panel.
   */
  boolean listeningEnabled = true;

  /**
   * Each action reflects and changes one property for the layers it is aimed at;
   * ActiveActionWrapper adapts the layer-control actions so all eight can be handled as
   * ILcyActiveSettable.
   */
  private LayerVisibilityAction visibilityAction;
  private ActiveActionWrapper selectableAction;
  private ActiveActionWrapper editableAction;
  private ActiveActionWrapper labelsEditableAction;
  private ActiveActionWrapper labelingAction;
  private ActiveActionWrapper selectionLabelingAction;
  private SnappingAction snapAction;
  private LabelDeconflictionAction declutterAction;

  /**
   * Passed to the actions that need the environment and to every LayerState made by
   * createLayerState.
   */
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Uses the localized "Layer properties" text as the panel name.
   */
  public TLinGXYLayerPropertiesCustomizer( ILcdFilter aObjectFilter, ILcyLucyEnv aLucyEnv ) {
    this( aObjectFilter, aLucyEnv, TLcyLang.getString( "Layer properties" ) );
  }

  /**
   * Create a customizer panel with the given context and name.
   *
   * @param aObjectFilter the layer object filter.
   * @param aName the name of the panel.
   */
  public TLinGXYLayerPropertiesCustomizer( ILcdFilter aObjectFilter, ILcyLucyEnv aLucyEnv, String aName ) {
    super( aObjectFilter, aName );
    fLucyEnv = aLucyEnv;

    // A single listener is shared by all eight actions, so any change to an action's "active"
    // property brings the whole panel back in line with the layers.
    PropertyChangeListener listener = new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        // Changes of the actions made while the panel itself is updating should not lead to a call back.
        if ( !updatingFromObject && listeningEnabled ) {
          // Only "active" changes cause a refresh; any other property event from the actions is
          // ignored here.
          if ( "active".equals( evt.getPropertyName() ) ) {
            updateCustomizerPanelFromObject();
          }
        }
      }
    };

    // The wrapped layer-control actions are created with a null argument and are given their view
    // and layers later, through setGXYView and updateLayers.
    visibilityAction = new LayerVisibilityAction( aLucyEnv );
    visibilityAction.addPropertyChangeListener( listener );
    selectableAction = new ActiveActionWrapper( new LayerSelectableAction( null ) );
    selectableAction.addPropertyChangeListener( listener );
    editableAction = new ActiveActionWrapper( new LayerEditableAction( null ) );
    editableAction.addPropertyChangeListener( listener );
    labelsEditableAction = new ActiveActionWrapper( new LabelsEditableAction( null ) );
    labelsEditableAction.addPropertyChangeListener( listener );
    labelingAction = new ActiveActionWrapper( new LayerLabelingAction( null ) );
    labelingAction.addPropertyChangeListener( listener );
    selectionLabelingAction = new ActiveActionWrapper( new SelectionLabelingAction( null ) );
    selectionLabelingAction.addPropertyChangeListener( listener );
    snapAction = new SnappingAction( aLucyEnv );
    snapAction.addPropertyChangeListener( listener );
    declutterAction = new LabelDeconflictionAction( aLucyEnv );
    declutterAction.addPropertyChangeListener( listener );
    // The GUI is built last, after the actions and their listener exist.
    initGUI();
  }

  /**
   * Aims every action at the given view; a null view, as passed by setObject when there is no GXY
   * view, leaves them with no view.
   */
  private void setGXYView( ILcdGXYView aGXYView ) {
    visibilityAction.setView( aGXYView );
    selectableAction.setTreeLayered( aGXYView );
    editableAction.setTreeLayered( aGXYView );
    labelsEditableAction.setTreeLayered( aGXYView );
    labelingAction.setTreeLayered( aGXYView );
    selectionLabelingAction.setTreeLayered( aGXYView );
    snapAction.setView( aGXYView );
    declutterAction.setView( aGXYView );
  }

  /**
   * Points all eight actions at the given layers and then narrows their enabled state. The same
   * array feeds two lists because some actions take ILcdLayer lists and others take ILcdGXYLayer
   * lists.
   */
  private void updateLayers( ILcdGXYLayer[] aLayers ) {
    ArrayList<ILcdLayer> layers = new ArrayList<ILcdLayer>( aLayers.length );
    ArrayList<ILcdGXYLayer> gxyLayers = new ArrayList<ILcdGXYLayer>( aLayers.length );
    Collections.addAll( layers, aLayers );
    Collections.addAll( gxyLayers, aLayers );

    visibilityAction.setLayers( gxyLayers );
    selectableAction.setLayers( layers );
    editableAction.setLayers( layers );
    labelsEditableAction.setLayers( layers );
    labelingAction.setLayers( layers );
    selectionLabelingAction.setLayers( layers );
    snapAction.setLayers( gxyLayers );
    declutterAction.setLayers( gxyLayers );

    // Must run after setLayers, because updateEnabled builds on the enabled state that each action
    // works out for its new layers.
    updateEnabled( visibilityAction, layers );
    updateEnabled( selectableAction, layers );
    updateEnabled( editableAction, layers );
    updateEnabled( labelsEditableAction, layers );
    updateEnabled( labelingAction, layers );
    updateEnabled( selectionLabelingAction, layers );
    updateEnabled( snapAction, layers );
    updateEnabled( declutterAction, layers );
  }

  /**
   * An action stays enabled only if it already was and the layers are not all empty tree nodes, so
   * the result can turn an action off but never on.
   */
  private void updateEnabled( ILcyActiveSettable aActiveSettable, List<ILcdLayer> aLayers ) {
    aActiveSettable.setEnabled( aActiveSettable.isEnabled() && !containsOnlyEmptyNodes( aLayers ) );
  }

  /**
   * Returns true only for a non-empty list in which every layer is an empty tree node. For
   * example, one empty node gives true, one empty node plus one normal layer gives false, and an
   * empty list gives false.
   */
  private boolean containsOnlyEmptyNodes( List<ILcdLayer> aLayers ) {
    for ( ILcdLayer layer : aLayers ) {
      if ( !TLcdLayerTreeNodeUtil.isEmptyNode( layer ) ) {
        return false;
      }
    }
    // Reached only when no layer was a non-empty node; the isEmpty test makes an empty list count
    // as not "only empty nodes".
    return !aLayers.isEmpty();
  }

  /**
   * The customizer object is a single TLcyLayerContext or an array of them; this turns both forms
   * into an array, and a null object into an empty one, so callers can loop and test the length.
   */
  private TLcyLayerContext[] getLayerContexts() {
    Object contexts = getObject();
    if ( contexts == null ) {
      return new TLcyLayerContext[0];
    }
    if ( contexts instanceof TLcyLayerContext ) {
      TLcyLayerContext o = (TLcyLayerContext) contexts;
      return new TLcyLayerContext[]{o};
    }
    else {
      // Any object that is not a single context is cast to an array of contexts.
      return (TLcyLayerContext[]) contexts;
    }
  }

  @Override
  public void setObject( Object aObject ) {
    // The previous value is kept and restored in the finally block, so a nested call does not
    // switch listening back on too early. While it is off, action changes caused by re-aiming the
    // actions do not refresh the panel halfway through.
    boolean active = listeningEnabled;
    listeningEnabled = false;

    try {
      super.setObject( aObject );
      TLcyLayerContext[] new_layers = getLayerContexts();

      // With no object or no contexts, the actions are detached from any view.
      if ( aObject == null || new_layers.length == 0 ) {
        setGXYView( null );
        gxyViewRef = new WeakReference<ILcdGXYView>( null );
      }
      else {
        // The view of the first context is used for every layer, so all contexts are expected to
        // share one view.
        ILcdView view = new_layers[0].getView();
        if ( view instanceof ILcdGXYView ) {
          setGXYView( (ILcdGXYView) view );
          gxyViewRef = new WeakReference<ILcdGXYView>( (ILcdGXYView) view );
        }
        else {
          setGXYView( null );
          gxyViewRef = new WeakReference<ILcdGXYView>( null );
        }
      }

      // Starting a new LayerState drops any edits still pending for the previous object; a null
      // object leaves no state to record edits into.
      layerState = aObject == null ? null : createLayerState();

      // Each context's layer is cast to ILcdGXYLayer, since the actions and applyTo work on GXY
      // layers.
      ArrayList<ILcdGXYLayer> layers = new ArrayList<ILcdGXYLayer>( new_layers.length );
      for ( TLcyLayerContext new_layer : new_layers ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) new_layer.getLayer();
        layers.add( layer );
      }

      updateLayers( layers.toArray( new ILcdGXYLayer[layers.size()] ) );
      // Runs after updateLayers so the buttons show the enabled and active state of the actions
      // for the new layers.
      updateCustomizerPanelFromObject();
    }
    finally {
      // Restored even when setting up the new object throws.
      listeningEnabled = active;
    }
  }

  /**
   * Wraps the real refresh in the updatingFromObject flag, so item listeners treat button changes
   * made here as programmatic rather than user input. The finally block clears the flag even if
   * the refresh throws; final keeps subclasses on this path, and they override the Impl method
   * instead.
   */
  @Override
  protected final void updateCustomizerPanelFromObject() {
    updatingFromObject = true;
    try {
      updateCustomizerPanelFromObjectImpl();
    }
    finally {
      updatingFromObject = false;
    }
  }

  /**
   * Gives all the States that get updated by this customizer.
   * You can subclass LayerState to add extra states
   * @return a LayerState
   */
  protected LayerState createLayerState() {
    // Subclasses can return a LayerState subclass to record extra properties; both setObject and
    // applyChangesImpl create states through this method.
    return new LayerState( fLucyEnv );
  }

  /**
   * Implemented to populate the fields of the customizer panel with the state of
   * the object. This will make sure that the GUI always reflects the state of the object.
   */
  protected void updateCustomizerPanelFromObjectImpl() {
    // Each button takes its action's enabled and active state. With several layers, this is
    // whatever the action reports for that combined selection.
    syncCheckBox( visibleCheckBox, visibilityAction );
    syncCheckBox( selectableCheckBox, selectableAction );
    syncCheckBox( editableCheckBox, editableAction );
    syncCheckBox( labelsEditableCheckBox, labelsEditableAction );
    // The two radios share a ButtonGroup, so only the last one set to selected keeps its
    // selection. If both actions are active, "all labels" wins because it is synced second. The
    // "no labels" radio is selected when neither action is active.
    syncCheckBox( selectedLabelsRadio, selectionLabelingAction );
    syncCheckBox( allLabelsRadio, labelingAction );
    // If neither labeling action is active, "No labels" is selected, and the ButtonGroup deselects
    // the other two radios.
    if ( !selectionLabelingAction.isActive() && !labelingAction.isActive() ) {
      noLabelsRadio.setSelected( true );
    }
    syncCheckBox( snapToLayerCheckBox, snapAction );
    syncCheckBox( declutterCheckBox, declutterAction );

    // The name and source rows are shown only when exactly one layer is being customized, because
    // a single name field cannot stand for several layers.
    int length = getLayerContexts().length;
    sourceNameLabel.setVisible( length == 1 );
    nameField.setVisible( length == 1 );
    sourceNameField.setVisible( length == 1 );
    nameLabel.setVisible( length == 1 );

    // Repeated getLayerContexts calls each rebuild the array from the same object, so all of them
    // refer to the one context.
    if ( length == 1 ) {
      sourceNameLabel.setVisible( !TLcdLayerTreeNodeUtil.isEmptyNode( getLayerContexts()[0].getLayer() ) );
      String source_name = getLayerContexts()[0].getLayer().getModel().getModelDescriptor().getSourceName();
      // A null, empty or whitespace-only source name hides the source row, whatever the empty-node
      // test above set.
      boolean should_be_invisible = ( source_name == null || source_name.trim().equals( "" ) );
      sourceNameField.setVisible( !should_be_invisible );
      sourceNameLabel.setVisible( !should_be_invisible );
      sourceNameField.setEnabled( true );
      // The source name is shown after TLinStringUtil replaces URI-escaped characters; the field
      // is read-only, as set in buildPropertiesPanel.
      sourceNameField.setText( TLinStringUtil.replaceURIEscapedCharactersInSourceName( source_name ) );
      nameField.setEnabled( true );
      nameField.setText( getLayerContexts()[0].getLayer().getLabel() );
    }
  }

  /**
   * Used for both check boxes and radio buttons, since both are AbstractButtons; only the button
   * changes, never the action.
   */
  private void syncCheckBox( AbstractButton aCheckBox, ILcyActiveSettable aActiveSettable ) {
    aCheckBox.setEnabled( aActiveSettable.isEnabled() );
    aCheckBox.setSelected( aActiveSettable.isActive() );
  }

  /**
   * Builds the GUI for this customizer.
   */
  private void initGUI() {
    // The properties panel is placed at NORTH of a BorderLayout, so it keeps its preferred height
    // instead of stretching to fill the customizer.
    JPanel properties_panel = new JPanel();
    buildPropertiesPanel( properties_panel );
    setLayout( new BorderLayout() );
    add( properties_panel, BorderLayout.NORTH );
  }


  /**
   * Builds the properties panel with which the selected layer visibility can be edited.
   *
   * @param aPropertiesPanel a properties panel to put the components in
   */
  private void buildPropertiesPanel( JPanel aPropertiesPanel ) {
    // The source name is display-only; only the name field is edited and listened to.
    sourceNameField.setEditable( false );
    nameField.addActionListener( labelListener );
    nameField.addFocusListener( labelListener );
    JPanel layer_properties = new JPanel();
    sourceNameLabel = ALinGUIUtil.addRow( layer_properties, TLcyLang.getString( "Source name" ), sourceNameField );
    nameLabel = ALinGUIUtil.addRow( layer_properties, TLcyLang.getString( "Name" ), nameField );
    ALinGUIUtil.addRow( layer_properties, TLcyLang.getString( "Visible" ), visibleCheckBox, false, false );
    ALinGUIUtil.addRow( layer_properties, TLcyLang.getString( "Selectable" ), selectableCheckBox, false, false );
    ALinGUIUtil.addRow( layer_properties, TLcyLang.getString( "Editable" ), editableCheckBox, false, false );
    ALinGUIUtil.addRow( layer_properties, TLcyLang.getString( "Snap to layer" ), snapToLayerCheckBox, false, false );
    ALinGUIUtil.addComponent(
        aPropertiesPanel,
        TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Layer and Objects" ), layer_properties )
    );

    JPanel label_properties = new JPanel();
    // Grouping the three radios keeps exactly one labeling mode selected, which
    // updateCustomizerPanelFromObjectImpl relies on when it syncs them in turn.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add( noLabelsRadio );
    buttonGroup.add( allLabelsRadio );
    buttonGroup.add( selectedLabelsRadio );
    ALinGUIUtil.addRow( label_properties, TLcyLang.getString( "No labels" ), noLabelsRadio, false, false );
    ALinGUIUtil.addRow( label_properties, TLcyLang.getString( "Show only selected object labels" ), selectedLabelsRadio, false, false );
    ALinGUIUtil.addRow( label_properties, TLcyLang.getString( "Show all object labels" ), allLabelsRadio, false, false );

    // "No labels" starts selected so the group has a selection before the first sync.
    noLabelsRadio.setSelected( true );
    ALinGUIUtil.addRow( label_properties, TLcyLang.getString( "Allow labels to be moved" ), labelsEditableCheckBox, false, false );
    // The "Declutter labels" row is added only when the system preference useViewLabelPainter is
    // true (default false); otherwise declutterCheckBox is never shown, though it is still synced
    // and listened to.
    boolean restore_old_labeling = fLucyEnv.getPreferencesManager().getSystemPreferences().getBoolean( "useViewLabelPainter", false );
    if ( restore_old_labeling ) {
      ALinGUIUtil.addRow( label_properties, TLcyLang.getString( "Declutter labels" ), declutterCheckBox, false, false );
    }
    ALinGUIUtil.addComponent(
        aPropertiesPanel,
        TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Labels" ), label_properties )
    );

    // Listeners for the updating of the state of this layer.
    visibleCheckBox.addItemListener( new ItemChangeListener() {
      @Override
      public void handleItemChange( ItemEvent aEvent ) {
        // A stored value that differs from the new check state means the user has switched the box
        // back, so the edit is cleared to null ("unchanged"); otherwise the new state is recorded.
        // For example, an unset state plus a tick stores true; unticking then compares true with
        // false and stores null.
        Boolean visible = layerState.getVisible();
        if ( visible != null && visible != visibleCheckBox.isSelected() ) {
          layerState.setVisible( null );
        }
        else {
          layerState.setVisible( visibleCheckBox.isSelected() );
        }
      }
    } );
    selectableCheckBox.addItemListener( new ItemChangeListener() {
      @Override
      public void handleItemChange( ItemEvent aEvent ) {
        // Same toggle-back rule as for visibility: a second, opposite change cancels the recorded
        // edit.
        Boolean selectable = layerState.getSelectable();
        if ( selectable != null && selectable != selectableCheckBox.isSelected() ) {
          layerState.setSelectable( null );
        }
        else {
          layerState.setSelectable( selectableCheckBox.isSelected() );
        }
      }
    } );
    editableCheckBox.addItemListener( new ItemChangeListener() {
      @Override
      public void handleItemChange( ItemEvent aEvent ) {
        // Same toggle-back rule: a recorded value that differs from the box clears the edit to
        // null.
        Boolean editable = layerState.getEditable();
        if ( editable != null && editable != editableCheckBox.isSelected() ) {
          layerState.setEditable( null );
        }
        else {
          layerState.setEditable( editableCheckBox.isSelected() );
        }
      }
    } );
    labelsEditableCheckBox.addItemListener( new ItemChangeListener() {
      @Override
      public void handleItemChange( ItemEvent aEvent ) {
        // Same toggle-back rule, for whether labels may be moved.
        Boolean labels_editable = layerState.getLabelsEditable();
        if ( labels_editable != null && labels_editable != labelsEditableCheckBox.isSelected() ) {
          layerState.setLabelsEditable( null );
        }
        else {
          layerState.setLabelsEditable( labelsEditableCheckBox.isSelected() );
        }
      }
    } );
    noLabelsRadio.addItemListener( new ItemChangeListener() {
      @Override
      public void handleItemChange( ItemEvent aEvent ) {
        // Only SELECTED events are handled; the DESELECTED event from the radio that the group
        // turns off is ignored, so each click is handled once.
        if ( aEvent.getStateChange() == ItemEvent.SELECTED ) {
          Boolean labeled = layerState.getLabeled();
          // If "all labels" had been recorded as true, picking this radio clears both labeling
          // edits to null; otherwise it records both labeling and selection labeling as off.
          if ( labeled != null && labeled == true ) {
            layerState.setLabeled( null );
            layerState.setSelectionLabeled( null );
          }
          else {
            layerState.setLabeled( false );
            layerState.setSelectionLabeled( false );
          }
        }
      }
    } );
    selectedLabelsRadio.addItemListener( new ItemChangeListener() {
      @Override
      public void handleItemChange( ItemEvent aEvent ) {
        if ( aEvent.getStateChange() == ItemEvent.SELECTED ) {
          Boolean labeled = layerState.getLabeled();
          // If "all labels" had been recorded as true, both labeling edits are cleared to null;
          // otherwise it records labeling off and selection labeling on.
          if ( labeled != null && labeled == true ) {
            layerState.setLabeled( null );
            layerState.setSelectionLabeled( null );
          }
          else {
            layerState.setLabeled( false );
            layerState.setSelectionLabeled( true );
          }
        }
      }
    } );
    allLabelsRadio.addItemListener( new ItemChangeListener() {
      @Override
      public void handleItemChange( ItemEvent aEvent ) {
        if ( aEvent.getStateChange() == ItemEvent.SELECTED ) {
          // A recorded true is cleared to null; otherwise labeling is recorded as on. The
          // selection-labeling edit is not touched on this path.
          Boolean labeled = layerState.getLabeled();
          if ( labeled != null && labeled == true ) {
            layerState.setLabeled( null );
          }
          else {
            layerState.setLabeled( true );
          }
        }
      }
    } );
    snapToLayerCheckBox.addItemListener( new ItemChangeListener() {
      @Override
      public void handleItemChange( ItemEvent aEvent ) {
        // Same toggle-back rule for snapping: an opposite second change clears the edit.
        Boolean snap = layerState.getSnapToLayer();
        if ( snap != null && snap != snapToLayerCheckBox.isSelected() ) {
          layerState.setSnapToLayer( null );
        }
        else {
          layerState.setSnapToLayer( snapToLayerCheckBox.isSelected() );
        }
      }
    } );
    declutterCheckBox.addItemListener( new ItemChangeListener() {
      @Override
      public void handleItemChange( ItemEvent aEvent ) {
        // Same toggle-back rule for decluttering, which is only visible when the preference above
        // is set.
        Boolean declutter = layerState.getDecluttering();
        if ( declutter != null && declutter != declutterCheckBox.isSelected() ) {
          layerState.setDecluttering( null );
        }
        else {
          layerState.setDecluttering( declutterCheckBox.isSelected() );
        }
      }
    } );
  }

  /**
   * Base for all button listeners: it drops events raised during a refresh from the object and
   * marks the customizer as having pending changes after each user edit.
   */
  abstract class ItemChangeListener implements ItemListener {
    public void itemStateChanged( ItemEvent e ) {
      if ( updatingFromObject ) {
        // Changes made while updating from the object are no user input.
        return;
      }
      handleItemChange( e );
      // Marks changes as pending even when the handler has just cleared the edit to null, so the
      // last word comes from this call rather than from LayerState.updateChangesPending.
      setChangesPending( true );
    }

    public abstract void handleItemChange( ItemEvent e );
  }

  /**
   * Applies changes from the GUI to the layers, and fires
   * an undoable happened event.
   * @return whether the changes were allowed to be applied
   */
  @Override
  protected final boolean applyChangesImpl() {
    // Every layer and property change of one apply is collected into a single composite undoable,
    // so one undo reverts the whole apply.
    TLcdCompositeUndoable undoable = UndoUtil.createEmptyCompositeUndoable( TLcyLang.getString( "Layer properties" ) );
    undoable.setUseWrappedDisplayName( false );
    applyLayerChanges( undoable );
    // A new LayerState replaces the applied one, so the same edits are not applied again on the
    // next apply.
    layerState = createLayerState();
    undoable.finish();
    // The composite is fired only if at least one change was recorded in it; an apply that changed
    // nothing disposes of the empty composite with die().
    if ( undoable.canUndo() ) {
      fireUndoableHappened( undoable );
    }
    else {
      undoable.die();
    }
    // Always reports success; this implementation never refuses an apply.
    return true;
  }

  /**
   * Applies the layer changes to the selected layers, and adds the corresponding
   * undoables to the composite undoable.<br/>
   * You can subclass this to apply your own layer changes, be sure to call the corresponding method
   * in your subclass.
   * @param aUndoable a composite undoable. Any applied change should get added to it.
   */
  protected void applyLayerChanges( TLcdCompositeUndoable aUndoable ) {
    TLcyLayerContext[] layers = getLayerContexts();
    // The name field is read only for a single layer; passing false records the label without
    // marking changes as pending again in the middle of an apply.
    if ( layers.length == 1 ) {
      applyLabel( nameField.getText(), false );
    }
    // The one shared LayerState is applied to each layer in turn, so every selected layer gets the
    // same edits.
    for ( TLcyLayerContext layer1 : layers ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layer1.getLayer();
      layerState.applyTo( layer, aUndoable.asListener() );
    }
  }


  /**
   * Records the typed name in the LayerState for a single-layer selection; with zero or several
   * contexts, or a null context or layer, nothing is recorded. Typing the layer's current name
   * clears the label edit to null.
   */
  private void applyLabel( String aNewLabel, boolean aShouldFirePendingChanges ) {
    TLcyLayerContext[] layerContexts = getLayerContexts();
    if ( layerContexts.length == 1 && layerContexts[0] != null && layerContexts[0].getLayer() != null ) {
      final ILcdLayer layer = layerContexts[0].getLayer();
      final String old_label = layer.getLabel();
      // Equality with the layer's current label, not with a recorded label, decides whether there
      // is a change; for example, typing a name and then typing the original name back removes the
      // edit.
      boolean new_equals_old = aNewLabel.equals( old_label );
      if ( !new_equals_old ) {
        layerState.setLabel( aNewLabel );
        if ( aShouldFirePendingChanges ) {
          setChangesPending( true );
        }
      }
      else {
        // No pending flag is set here; LayerState.setLabel still refreshes it from the remaining
        // fields.
        layerState.setLabel( null );
      }
    }
  }

  /**
   * Represents changes to be executed on a layer.
   * A {@code null} value means that the corresponding property is left unchanged.
   */
  class LayerState {
    private Boolean visible; // visibility
    private Boolean selectable; // selectable
    private Boolean editable; // editable
    private Boolean labeled; // labels
    private Boolean labelsEditable; // labels are editable
    private Boolean snapToLayer; // auto snapping
    private Boolean selectionLabeled;
    private Boolean decluttering;
    private String label; // Layer name
    private final ILcyLucyEnv fLucyEnv;

    public LayerState( ILcyLucyEnv aLucyEnv ) {
      fLucyEnv = aLucyEnv;
    }

    /**
     * Sets the customizer's pending flag to whether any field still holds an edit; each setter
     * calls this after it stores its value.
     */
    protected final void updateChangesPending() {
      setChangesPending( isChangesPending() );
    }

    /**
     * Any non-null field counts as a pending change; a state with all nine fields null has nothing
     * to apply.
     */
    protected boolean isChangesPending() {
      return visible != null || selectable != null || editable != null || labeled != null || labelsEditable != null || snapToLayer != null || selectionLabeled != null || decluttering != null || label != null;
    }

    /**
     * Applies the current state to the given layer, and stores changes in the
     * undoable.
     * @param aGXYLayer - the layer
     * @param aUndoable - an undoable that gets fired when the changes are applied.
     */
    public void applyTo(ILcdGXYLayer aGXYLayer, ILcdUndoableListener aUndoable) {
      // The actions are aimed at this one layer first, so the isActive tests and setActive calls
      // below act on it alone rather than on the whole selection. The actions stay aimed at this
      // layer afterwards.
      updateLayers( new ILcdGXYLayer[]{aGXYLayer} );
      // The label is changed directly on the layer, and a LabelUndoable keeps the old and new
      // names for undo and redo.
      if ( label != null ) {
        final String old_label = aGXYLayer.getLabel();
        aGXYLayer.setLabel( label );
        aUndoable.undoableHappened( new TLcdUndoableEvent( this, new LabelUndoable( aGXYLayer, TLcyLang.getString( "Layer label" ), old_label, label ) ) );
      }

      // The view is read once and handed to every undoable; it may be null if the view has been
      // garbage-collected or was never a GXY view.
      ILcdGXYView view = gxyViewRef.get();
      // Each property follows the same rule: a non-null edit that differs from the action's
      // current state turns the action to that state and records an ActiveStateUndoable. The
      // undoable gets its own new action instance, so undo and redo do not depend on where the
      // panel's actions point later.
      if ( visible != null && visibilityAction.isActive() != visible ) {
        visibilityAction.setActive( visible );
        aUndoable.undoableHappened(
            new TLcdUndoableEvent( this, new ActiveStateUndoable( aGXYLayer, view, new LayerVisibilityAction( fLucyEnv ), visible ) ) );
      }
      if ( selectable != null && selectableAction.isActive() != selectable ) {
        selectableAction.setActive( selectable );
        aUndoable.undoableHappened(
            new TLcdUndoableEvent( this, new ActiveStateUndoable( aGXYLayer, view, new ActiveActionWrapper( new LayerSelectableAction( null ) ), selectable ) ) );
      }
      if ( editable != null && editableAction.isActive() != editable ) {
        editableAction.setActive( editable );
        aUndoable.undoableHappened(
            new TLcdUndoableEvent( this, new ActiveStateUndoable( aGXYLayer, view, new ActiveActionWrapper( new LayerEditableAction( null ) ), editable ) ) );
      }
      if ( labeled != null && labelingAction.isActive() != labeled ) {
        labelingAction.setActive( labeled );
        aUndoable.undoableHappened(
            new TLcdUndoableEvent( this, new ActiveStateUndoable( aGXYLayer, view, new ActiveActionWrapper( new LayerLabelingAction( null ) ), labeled ) ) );
      }
      if ( labelsEditable != null && labelsEditableAction.isActive() != labelsEditable ) {
        labelsEditableAction.setActive( labelsEditable );
        aUndoable.undoableHappened( new TLcdUndoableEvent(
            this, new ActiveStateUndoable( aGXYLayer, view, new ActiveActionWrapper( new LabelsEditableAction( null ) ), labelsEditable ) ) );
      }
      if ( snapToLayer != null && snapAction.isActive() != snapToLayer ) {
        snapAction.setActive( snapToLayer );
        aUndoable.undoableHappened(
            new TLcdUndoableEvent( this, new ActiveStateUndoable( aGXYLayer, view, new SnappingAction( fLucyEnv ), snapToLayer ) ) );
      }
      if ( selectionLabeled != null && selectionLabelingAction.isActive() != selectionLabeled ) {
        selectionLabelingAction.setActive( selectionLabeled );
        aUndoable.undoableHappened(
            new TLcdUndoableEvent( this, new ActiveStateUndoable( aGXYLayer, view, new ActiveActionWrapper( new SelectionLabelingAction( null ) ), selectionLabeled ) ) );
      }
      if ( decluttering != null && declutterAction.isActive() != decluttering ) {
        declutterAction.setActive( decluttering );
        aUndoable.undoableHappened(
            new TLcdUndoableEvent( this, new ActiveStateUndoable( aGXYLayer, view, new LabelDeconflictionAction( fLucyEnv ), decluttering ) ) );
      }

    }

    public void setVisible( Boolean aVisible ) {
      visible = aVisible;
      updateChangesPending();
    }

    public void setSelectable( Boolean aSelectable ) {
      selectable = aSelectable;
      updateChangesPending();
    }

    public void setEditable( Boolean aEditable ) {
      editable = aEditable;
      updateChangesPending();
    }

    public void setLabeled( Boolean aLabeled ) {
      labeled = aLabeled;
      updateChangesPending();
    }

    public void setLabelsEditable( Boolean aLabelsEditable ) {
      labelsEditable = aLabelsEditable;
      updateChangesPending();
    }

    public void setSnapToLayer( Boolean aSnapToLayer ) {
      snapToLayer = aSnapToLayer;
      updateChangesPending();
    }

    public void setSelectionLabeled( Boolean aSelectionLabeled ) {
      selectionLabeled = aSelectionLabeled;
      updateChangesPending();
    }

    public void setDecluttering( Boolean aDecluttering ) {
      decluttering = aDecluttering;
      updateChangesPending();
    }

    public Boolean getVisible() {
      return visible;
    }

    public Boolean getSelectable() {
      return selectable;
    }

    public Boolean getEditable() {
      return editable;
    }

    public Boolean getLabelsEditable() {
      return labelsEditable;
    }

    public Boolean getLabeled() {
      return labeled;
    }

    public Boolean getSelectionLabeled() {
      return selectionLabeled;
    }

    public Boolean getSnapToLayer() {
      return snapToLayer;
    }

    public Boolean getDecluttering() {
      return decluttering;
    }

    public void setLabel( String aLabel ) {
      label = aLabel;
      updateChangesPending();
    }
  }

  /**
   * Undoable that changes the active state of an {@link ILcyActiveSettable} for a layer in a view.
   * Undoing sets the inverse of the redo value, redoing sets the redo value again.
   */
  private static class ActiveStateUndoable extends LayerUndoable {
    /**
     * The active state that redo sets; undo sets its negation.
     */
    private final boolean redoValue;
    private WeakReference<ILcdGXYView> viewRef;
    private ILcyActiveSettable activeSettable;

    public ActiveStateUndoable( ILcdLayer aLayer, ILcdGXYView aGXYView, ILcyActiveSettable aActiveSettable, boolean aRedoValue ) {
      // The display name given to the superclass is a fixed text, separate from the composite's
      // own name.
      super( aLayer, "Irrelevant" );
      viewRef = new WeakReference<ILcdGXYView>( aGXYView );
      activeSettable = aActiveSettable;
      redoValue = aRedoValue;
    }

    /**
     * Aims the undoable's own action at the given layer in the recorded view before its state is
     * changed, handling both wrapped layer-control actions and map-panel actions. If the view is
     * no longer reachable, the action is not re-aimed.
     */
    private void applyState( ILcdLayer aLayer ) {
      ILcdGXYView view = viewRef.get();
      if ( view != null ) {
        if ( activeSettable instanceof ActiveActionWrapper ) {
          ( (ActiveActionWrapper) activeSettable ).setTreeLayered( view );
          ArrayList<ILcdLayer> list = new ArrayList<ILcdLayer>();
          list.add( aLayer );
          ( (ActiveActionWrapper) activeSettable ).setLayers( list );
        }
        else if ( activeSettable instanceof MapLayerButtonPanelAction ) {
          ( (MapLayerButtonPanelAction) activeSettable ).setView( view );
          List<ILcdGXYLayer> layers = new ArrayList<ILcdGXYLayer>();
          layers.add( (ILcdGXYLayer) aLayer );
          ( (MapLayerButtonPanelAction) activeSettable ).setLayers( layers );
        }
      }
    }

    @Override
    protected void undoOnLayer( ILcdLayer aLayer ) {
      applyState( aLayer );
      // Undo sets the negation of redoValue; applyTo records this undoable only for layers whose
      // state it changed, so that negation is the earlier state.
      activeSettable.setActive( !redoValue );
    }

    @Override
    protected void redoOnLayer( ILcdLayer aLayer ) {
      applyState( aLayer );
      // Sets the recorded value again, after the action has been aimed at the layer.
      activeSettable.setActive( redoValue );
    }
  }

  /**
   * Undoable for a layer rename: undo restores the label the layer had before applyTo and redo
   * sets the new one.
   */
  private static class LabelUndoable extends LayerUndoable {
    private final String oldLabel;
    private final String newLabel;

    public LabelUndoable( ILcdLayer aLayer, String aDisplayName, String aOldLabel, String aNewLabel ) {
      super( aLayer, aDisplayName );
      oldLabel = aOldLabel;
      newLabel = aNewLabel;
    }

    @Override
    protected void undoOnLayer( ILcdLayer aLayer ) throws TLcdCannotUndoRedoException {
      aLayer.setLabel( oldLabel );
    }

    @Override
    protected void redoOnLayer( ILcdLayer aLayer ) throws TLcdCannotUndoRedoException {
      aLayer.setLabel( newLabel );
    }
  }

  /**
   * Records the name as soon as the user presses Enter or the field loses focus, and marks changes
   * as pending, so the name can be applied without focusing another control first.
   */
  private class LabelEditListener implements ActionListener, FocusListener {
    public void actionPerformed( ActionEvent e ) {
      handleEvent( e );
    }

    public void focusGained( FocusEvent e ) {
    }

    public void focusLost( FocusEvent e ) {
      handleEvent( e );
    }

    /**
     * The source is always one of the name fields, since this listener is only added to nameField.
     */
    private void handleEvent( EventObject aEvent ) {
      String new_label = ( (JTextField) aEvent.getSource() ).getText();
      applyLabel( new_label, true );
    }
  }
}
