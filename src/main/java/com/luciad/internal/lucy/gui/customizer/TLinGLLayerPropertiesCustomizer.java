/*
 * Shows and edits the name, visibility, selectability, editability and labeling of one or more
 * layers in an OpenGL view. setObject takes a layer context or an array of them. It points four
 * shared toggle actions at the first context's view and at all the layers, then copies their
 * active states into the checkboxes. User edits are recorded in a LayerState, where null means
 * unchanged, and mark changes as pending. applyChangesImpl writes the recorded values to each
 * layer through the same actions, gathers the undoables into one composite and starts a fresh
 * LayerState.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.map.ActiveActionWrapper;
import com.luciad.internal.lucy.map.opengl.action.GLLayerPropertyAction;
import com.luciad.internal.lucy.map.opengl.action.LabelToggleAction;
import com.luciad.internal.lucy.map.opengl.action.VisibilityAction;
import com.luciad.internal.lucy.undo.LayerUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.layerControls.actions.LayerEditableAction;
import com.luciad.internal.samples.common.layerControls.actions.LayerSelectableAction;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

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

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TLinGLLayerPropertiesCustomizer extends ALcyCustomizerPanel {

  /**
   * Pending edits for the current object. It is null until an object is set and after
   * setObject(null). It is replaced by an empty state on every other setObject and after each
   * apply.
   */
  LayerState layerState = null;
  JCheckBox visibleCheckBox = new JCheckBox();
  JCheckBox selectableCheckBox = new JCheckBox();
  JCheckBox editableCheckBox = new JCheckBox();
  JCheckBox labeledCheckBox = new JCheckBox();

  /**
   * Weak, so the panel does not keep the view alive. It holds null when there is no object or the
   * first context's view is not an OpenGL view.
   */
  private WeakReference<ILcdGLView> glView;
  private JLabel sourceNameLabel;
  private JLabel nameLabel;

  private JTextField sourceNameField = new JTextField(15);
  private JTextField labelField = new JTextField(15);

  private TextFieldListener textFieldListener = new TextFieldListener();
  /**
   * Set while the checkboxes are filled from the actions, so the item events this triggers are not
   * taken as user edits.
   */
  boolean updatingFromObject = false;
  /**
   * Cleared during setObject so that the "active" events the actions fire while being retargeted
   * do not start a resync before the panel is consistent.
   */
  boolean listenToChanges = true;

  private VisibilityAction visibleAction;
  private ActiveActionWrapper selectableAction;
  private ActiveActionWrapper editableAction;
  private ActiveActionWrapper labeledAction;

  /**
   * The Lucy environment in which this panel is used.
   */
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new layer properties panel for the given Lucy environment, and sets the given layer filter.
   */
  public TLinGLLayerPropertiesCustomizer(ILcdFilter aObjectFilter, ILcyLucyEnv aLucyEnv) {
    this(aObjectFilter, aLucyEnv, TLcyLang.getString("Layer properties"));
  }

  /**
   * Creates a new layer properties panel for the given Lucy environment, and sets the given layer filter.
   */
  public TLinGLLayerPropertiesCustomizer(ILcdFilter aObjectFilter, ILcyLucyEnv aLucyEnv, String aName) {
    super(aObjectFilter, aName);
    fLucyEnv = aLucyEnv;

    // Refreshes the checkboxes when an action's active state changes. It is ignored while the
    // panel itself is syncing or while listenToChanges is off.
    PropertyChangeListener listener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (!updatingFromObject) {
          if (listenToChanges && "active".equals(evt.getPropertyName())) {
            updateCustomizerPanelFromObject();
          }
        }
      }
    };

    visibleAction = new VisibilityAction(aLucyEnv);
    visibleAction.addPropertyChangeListener(listener);

    // The wrapped actions get their view and layers later, through applyView and setLayers.
    selectableAction = new ActiveActionWrapper(new LayerSelectableAction(null));
    selectableAction.addPropertyChangeListener(listener);

    editableAction = new ActiveActionWrapper(new LayerEditableAction(null));
    editableAction.addPropertyChangeListener(listener);

    labeledAction = new ActiveActionWrapper(new LabelToggleAction(null));
    labeledAction.addPropertyChangeListener(listener);

    initGUI();
  }

  /**
   * A null view is passed on as well, which gives the actions a null view when no OpenGL view is
   * present.
   */
  private void applyView(ILcdGLView aGLView) {
    visibleAction.setView(aGLView);
    selectableAction.setTreeLayered(aGLView);
    editableAction.setTreeLayered(aGLView);
    labeledAction.setTreeLayered(aGLView);
  }

  /**
   * Targets all four actions at the given layers. The visibility action takes an OpenGL layer list
   * and the others a plain layer list, so both lists hold the same layers. The enabled flags are
   * narrowed afterwards.
   */
  private void setLayers(ILcdGLLayer[] aLayers) {
    List<ILcdLayer> layers = new ArrayList<ILcdLayer>(aLayers.length);
    List<ILcdGLLayer> glLayers = new ArrayList<ILcdGLLayer>(aLayers.length);
    Collections.addAll(layers, aLayers);
    Collections.addAll(glLayers, aLayers);
    visibleAction.setLayers(glLayers);
    selectableAction.setLayers(layers);
    editableAction.setLayers(layers);
    labeledAction.setLayers(layers);

    updateActiveSettableEnabled(visibleAction, layers);
    updateActiveSettableEnabled(selectableAction, layers);
    updateActiveSettableEnabled(editableAction, layers);
    updateActiveSettableEnabled(labeledAction, layers);
  }

  private void updateActiveSettableEnabled(ILcyActiveSettable aActiveSettable, List<ILcdLayer> aLayers) {
    // Can only keep or clear the enabled flag, never set it. The flag stays true only if it was
    // already true and at least one layer is not an empty tree node.
    aActiveSettable.setEnabled(aActiveSettable.isEnabled() && !isAllEmpty(aLayers));
  }

  /**
   * True only when the list is non-empty and every layer is an empty tree node. An empty list
   * gives false, so the actions keep their enabled flags.
   */
  private boolean isAllEmpty(List<ILcdLayer> aLayers) {
    for (ILcdLayer layer : aLayers) {
      if (!TLcdLayerTreeNodeUtil.isEmptyNode(layer)) {
        return false;
      }
    }
    return !aLayers.isEmpty();
  }

  /**
   * Normalizes getObject(): null gives an empty array and a single context gives a one-element
   * array. Anything else is cast to a context array and fails if it is not one.
   */
  private TLcyLayerContext[] getLayerContexts() {
    Object contexts = getObject();
    if (contexts == null) {
      return new TLcyLayerContext[0];
    } else if (contexts instanceof TLcyLayerContext) {
      TLcyLayerContext o = (TLcyLayerContext) contexts;
      return new TLcyLayerContext[]{o};
    } else {
      return (TLcyLayerContext[]) contexts;
    }
  }

  @Override
  public void setObject(Object aObject) {
    // Saves the previous flag and restores it in finally, so a nested call or an exception leaves
    // the flag as it was.
    boolean active = listenToChanges;
    listenToChanges = false;
    try {
      super.setObject(aObject);

      TLcyLayerContext[] new_layers = getLayerContexts();
      // The view comes from the first context only, and every layer is expected to be in that
      // view.
      if (aObject != null && new_layers.length != 0) {
        ILcdView view = new_layers[0].getView();
        if (view instanceof ILcdGLView) {
          applyView((ILcdGLView) view);
          glView = new WeakReference<ILcdGLView>((ILcdGLView) view);
        } else {
          applyView(null);
          glView = new WeakReference<ILcdGLView>(null);
        }
      } else {
        applyView(null);
        glView = new WeakReference<ILcdGLView>(null);
      }

      // A new state drops any edits still pending for the previous object.
      layerState = aObject != null ? createLayerState() : null;
      List<ILcdGLLayer> layers = new ArrayList<ILcdGLLayer>(new_layers.length);
      for (TLcyLayerContext new_layer : new_layers) {
        // Every context must hold an OpenGL layer, otherwise this cast fails.
        ILcdGLLayer layer = (ILcdGLLayer) new_layer.getLayer();
        layers.add(layer);
      }
      setLayers(layers.toArray(new ILcdGLLayer[layers.size()]));
      updateCustomizerPanelFromObject();
    } finally {
      listenToChanges = active;
    }
  }

  @Override
  protected final void updateCustomizerPanelFromObject() {
    // Reset in finally so that an exception while syncing does not leave later user edits ignored.
    updatingFromObject = true;
    try {
      updateCustomizerPanelFromObjectImpl();
    } finally {
      updatingFromObject = false;
    }
  }

  protected LayerState createLayerState() {
    return new LayerState(fLucyEnv);
  }

  protected void updateCustomizerPanelFromObjectImpl() {
    syncCheckBox(visibleCheckBox, visibleAction);
    syncCheckBox(selectableCheckBox, selectableAction);
    syncCheckBox(editableCheckBox, editableAction);
    syncCheckBox(labeledCheckBox, labeledAction);

    // The name and source rows are shown only for exactly one layer. With zero or several layers
    // they are hidden and keep their old text.
    int length = getLayerContexts().length;
    sourceNameLabel.setVisible(length==1);
    labelField.setVisible(length==1);
    sourceNameField.setVisible(length == 1);
    nameLabel.setVisible(length==1);
    if (length == 1) {
      sourceNameLabel.setVisible(length == 1 && !TLcdLayerTreeNodeUtil.isEmptyNode(getLayerContexts()[0].getLayer()));
      String source_name = getLayerContexts()[0].getLayer().getModel().getModelDescriptor().getSourceName();
      // A blank source name hides the source row. For example, "  " trims to "" and hides both the
      // label and the field, and null does the same.
      boolean should_be_invisible = source_name == null || source_name.trim().equals("");
      sourceNameField.setVisible(!should_be_invisible);
      sourceNameLabel.setVisible(!should_be_invisible);

      sourceNameField.setEnabled(true);
      sourceNameField.setText(TLinStringUtil.replaceURIEscapedCharactersInSourceName(source_name));

      labelField.setEnabled(true);
      labelField.setText(getLayerContexts()[0].getLayer().getLabel());
    }
  }

  private void syncCheckBox(JCheckBox aCheckBox, ILcyActiveSettable aActiveSettable) {
    aCheckBox.setEnabled(aActiveSettable.isEnabled());
    aCheckBox.setSelected(aActiveSettable.isActive());
  }

  private void initGUI() {
    JPanel properties_panel = new JPanel();
    buildPropertiesPanel(properties_panel);

    setLayout(new BorderLayout());
    add(properties_panel, BorderLayout.NORTH);
  }

  private void buildPropertiesPanel(JPanel aPropertiesPanel) {
    sourceNameField.setEditable(false);
    labelField.addActionListener(textFieldListener);
    labelField.addFocusListener(textFieldListener);

    sourceNameLabel = ALinGUIUtil.addRow(aPropertiesPanel, TLcyLang.getString("Source name"), sourceNameField);
    nameLabel = ALinGUIUtil.addRow(aPropertiesPanel, TLcyLang.getString("Name"), labelField);

    ALinGUIUtil.addRow(aPropertiesPanel, TLcyLang.getString("Visible"), visibleCheckBox);
    ALinGUIUtil.addRow(aPropertiesPanel, TLcyLang.getString("Selectable"), selectableCheckBox);
    ALinGUIUtil.addRow(aPropertiesPanel, TLcyLang.getString("Editable"), editableCheckBox);
    ALinGUIUtil.addRow(aPropertiesPanel, TLcyLang.getString("Labeled"), labeledCheckBox);

    // Example: with visible unset (null), checking the box stores TRUE. Unchecking it again finds
    // TRUE differing from false and resets the value to null.
    visibleCheckBox.addItemListener(new CheckBoxListener() {
      @Override
      public void updateState() {
        Boolean visible = layerState.getVisible();
        if (visible != null && visible != visibleCheckBox.isSelected()) {
          // toggled back to the original value, so nothing is pending for this property
          layerState.setVisible(null);
        } else {
          layerState.setVisible(visibleCheckBox.isSelected());
        }
      }
    });
    selectableCheckBox.addItemListener(new CheckBoxListener() {
      @Override
      public void updateState() {
        Boolean selectable = layerState.getSelectable();
        if (selectable != null && selectable != selectableCheckBox.isSelected()) {
          // toggled back to the original value, so nothing is pending for this property
          layerState.setSelectable(null);
        } else {
          layerState.setSelectable(selectableCheckBox.isSelected());
        }
      }
    });
    editableCheckBox.addItemListener(new CheckBoxListener() {
      @Override
      public void updateState() {
        Boolean editable = layerState.getEditable();
        if (editable != null && editable != editableCheckBox.isSelected()) {
          // toggled back to the original value, so nothing is pending for this property
          layerState.setEditable(null);
        } else {
          layerState.setEditable(editableCheckBox.isSelected());
        }
      }
    });
    labeledCheckBox.addItemListener(new CheckBoxListener() {
      @Override
      public void updateState() {
        Boolean labeled = layerState.getLabeled();
        if (labeled != null && labeled != labeledCheckBox.isSelected()) {
          // toggled back to the original value, so nothing is pending for this property
          layerState.setLabeled(null);
        } else {
          layerState.setLabeled(labeledCheckBox.isSelected());
        }
      }
    });
  }

  @Override
  protected final boolean applyChangesImpl() {
    // All layer changes of one apply go into this composite, so a single undo reverts them
    // together.
    TLcdCompositeUndoable undoable = UndoUtil.createEmptyCompositeUndoable(TLcyLang.getString("Layer properties"));
    undoable.setUseWrappedDisplayName(false);
    applyLayerChanges(undoable);
    // Replaced before finish so later edits start from an empty state. The constructor itself does
    // not report pending changes.
    layerState = createLayerState();
    undoable.finish();
    // Only a composite that can be undone is published. Otherwise it is discarded with die(). The
    // method reports success in both cases.
    if (undoable.canUndo()) {
      fireUndoableHappened(undoable);
    } else {
      undoable.die();
    }
    return true;
  }

  protected void applyLayerChanges(TLcdCompositeUndoable aUndoable) {
    TLcyLayerContext[] layers = getLayerContexts();
    if (layers.length == 1) {
      // Reads the label field again, so text typed but not yet committed by Enter or focus loss is
      // still applied. No pending notification is needed at this point.
      applyLabel(labelField.getText(), false);
    }
    // Each applyState call first retargets the shared actions to that single layer, so the layers
    // are handled one after another.
    for (TLcyLayerContext layer1 : layers) {
      ILcdGLLayer layer = (ILcdGLLayer) layer1.getLayer();
      layerState.applyState(layer, aUndoable.asListener());
    }
  }

  /**
   * Records a label change only when there is exactly one context with a non-null layer. A label
   * equal to the current one clears the recorded label instead.
   */
  private void applyLabel(String aNewLabel, boolean aShouldFirePendingChanges) {
    TLcyLayerContext[] layerContexts = getLayerContexts();
    if (layerContexts.length == 1) {
      if (layerContexts[0] != null && layerContexts[0].getLayer() != null) {
        String old_label = layerContexts[0].getLayer().getLabel();
        boolean new_equals_old = aNewLabel.equals(old_label);
        if (!new_equals_old) {
          layerState.setLabel(aNewLabel);
          if (aShouldFirePendingChanges) {
            setChangesPending(true);
          }
        } else {
          layerState.setLabel(null);
        }
      }
    }
  }

  /**
   * Edits waiting to be applied. A null field means that property is left as it is, so
   * isChangesPending is true as soon as any one field is set.
   */
  class LayerState {

    private Boolean visible;
    private Boolean selectable;
    private Boolean editable;
    private Boolean labeled;
    private String label;

    private final ILcyLucyEnv fLucyEnv;

    public LayerState(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    /**
     * Passes the current pending result to the panel after every setter.
     */
    protected final void firePendingChanged() {
      setChangesPending(isChangesPending());
    }

    protected boolean isChangesPending() {
      return !(visible == null &&
               selectable == null &&
               editable == null &&
               labeled == null &&
               label == null);
    }

    public void applyState(ILcdGLLayer aGLLayer, ILcdUndoableListener aUndoable) {
      // Points the shared actions at this layer alone before their states are compared and set
      // below. This also recomputes their enabled flags.
      setLayers(new ILcdGLLayer[]{aGLLayer});
      if (label != null) {
        String old_label = aGLLayer.getLabel();
        aGLLayer.setLabel(label);
        aUndoable.undoableHappened(new TLcdUndoableEvent(this, new LabelUndoable(aGLLayer, TLcyLang.getString("Layer label"), old_label, label)));
      }
      ILcdGLView view = glView.get();
      // A value is applied and recorded only when it differs from the action's current state. That
      // is what lets ActiveStateUndoable undo by setting the opposite value.
      if (visible != null && visibleAction.isActive() != visible) {
        visibleAction.setActive(visible);
        // The undoable gets a new action of its own, so retargeting it on undo or redo leaves the
        // panel's shared actions untouched.
        aUndoable.undoableHappened(new TLcdUndoableEvent(this, new ActiveStateUndoable(aGLLayer, view, new VisibilityAction(fLucyEnv), visible)));
      }
      if (selectable != null && selectableAction.isActive() != selectable) {
        selectableAction.setActive(selectable);
        aUndoable.undoableHappened(new TLcdUndoableEvent(this, new ActiveStateUndoable(aGLLayer, view, new ActiveActionWrapper(new LayerSelectableAction(null)), selectable)));
      }
      if (editable != null && editableAction.isActive() != editable) {
        editableAction.setActive(editable);
        aUndoable.undoableHappened(new TLcdUndoableEvent(this, new ActiveStateUndoable(aGLLayer, view, new ActiveActionWrapper(new LayerEditableAction(null)), editable)));
      }
      if (labeled != null && labeledAction.isActive() != labeled) {
        labeledAction.setActive(labeled);
        aUndoable.undoableHappened(new TLcdUndoableEvent(this, new ActiveStateUndoable(aGLLayer, view, new ActiveActionWrapper(new LabelToggleAction(null)), labeled)));
      }
    }

    public void setVisible(Boolean aVisible) {
      this.visible = aVisible;
      firePendingChanged();
    }

    public void setSelectable(Boolean aSelectable) {
      this.selectable = aSelectable;
      firePendingChanged();
    }

    public void setEditable(Boolean aEditable) {
      this.editable = aEditable;
      firePendingChanged();
    }

    public void setLabeled(Boolean aLabeled) {
      this.labeled = aLabeled;
      firePendingChanged();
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

    public Boolean getLabeled() {
      return labeled;
    }

    public void setLabel(String aLabel) {
      this.label = aLabel;
      firePendingChanged();
    }
  }

  abstract class CheckBoxListener implements ItemListener {

    @Override
    public void itemStateChanged(ItemEvent e) {
      // Edits coming from updateCustomizerPanelFromObject are skipped. After a user edit, changes
      // are marked pending even if the state was just cleared, which overrides the result the
      // setter reported.
      if (!updatingFromObject) {
        updateState();
        setChangesPending(true);
      }
    }

    public abstract void updateState();
  }

  /**
   * Undoes or redoes one boolean layer property by pointing its own action at the layer and
   * setting it. The undo value is always the opposite of the redo value.
   */
  private static class ActiveStateUndoable extends LayerUndoable {

    private WeakReference<ILcdGLView> glView;
    private ILcyActiveSettable activeSettable;
    private final boolean redoValue;


    public ActiveStateUndoable(ILcdLayer aLayer, ILcdGLView aGLView, ILcyActiveSettable aActiveSettable, boolean aRedoValue) {
      super(aLayer, "Irrelevant");
      glView = new WeakReference<ILcdGLView>(aGLView);
      activeSettable = aActiveSettable;
      redoValue = aRedoValue; 
    }

    // Points the action at the given layer in the remembered view, if that view still exists.
    private void applyToLayer(ILcdLayer aLayer) {
      ILcdGLView view = glView.get();
      if (view != null) {
        // Settables of any other type are not retargeted and are set as they are.
        if (activeSettable instanceof ActiveActionWrapper) {
          ((ActiveActionWrapper) activeSettable).setTreeLayered(view);
          List<ILcdLayer> list = new ArrayList<ILcdLayer>();
          list.add(aLayer);
          ((ActiveActionWrapper) activeSettable).setLayers(list);
        } else if (activeSettable instanceof GLLayerPropertyAction) {
          ((GLLayerPropertyAction) activeSettable).setView(view);
          List<ILcdGLLayer> layers = new ArrayList<ILcdGLLayer>();
          layers.add((ILcdGLLayer) aLayer);
          ((GLLayerPropertyAction) activeSettable).setLayers(layers);
        }
      }
    }

    @Override
    protected void undoOnLayer(ILcdLayer aLayer) {
      applyToLayer(aLayer);
      // Restores the state from before the change. This works because applyState records only
      // values that differed from the action's state.
      activeSettable.setActive(!redoValue);
    }

    @Override
    protected void redoOnLayer(ILcdLayer aLayer) {
      applyToLayer(aLayer);
      activeSettable.setActive(redoValue);
    }
  }

  /**
   * Restores or reapplies a layer label with the old and new values captured when the label was
   * set.
   */
  private static class LabelUndoable extends LayerUndoable {
    private final String oldLabel;
    private final String newLabel;

    public LabelUndoable(ILcdLayer aLayer, String aDisplayName, String aOldLabel, String aNewLabel) {
      super(aLayer, aDisplayName);
      oldLabel = aOldLabel;
      newLabel = aNewLabel;
    }

    @Override
    protected void undoOnLayer(ILcdLayer aLayer) throws TLcdCannotUndoRedoException {
      aLayer.setLabel(oldLabel);
    }

    @Override
    protected void redoOnLayer(ILcdLayer aLayer) throws TLcdCannotUndoRedoException {
      aLayer.setLabel(newLabel);
    }
  }

  /**
   * Commits the name field's text when Enter is pressed or the field loses focus. Changes are
   * marked pending only if the label differs from the layer's current one.
   */
  private class TextFieldListener implements ActionListener, FocusListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      commitLabel(e);
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
      commitLabel(e);
    }

    private void commitLabel(EventObject aEvent) {
      // The source is always the label field, since it is the only component that registers this
      // listener.
      String new_label = ((JTextField) aEvent.getSource()).getText();
      applyLabel(new_label, true);
    }
  }
}
