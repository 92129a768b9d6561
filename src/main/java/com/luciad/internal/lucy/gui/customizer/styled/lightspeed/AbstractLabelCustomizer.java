package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.properties.PropertyEditor2;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * A customizer for label text provider styles, targeting a type as
 * indicated by the generics parameter, such as data-object-based labels.
 */
public abstract class AbstractLabelCustomizer<T extends PropertyEditor2> extends AbstractStyleCustomizer {

  protected final ILcyLucyEnv fLucyEnv;
  private ExpressionChangeListener changeListener;

  private JPanel warningPanel;
  /**
   * The current state of the label contents.
   */
  private boolean labelContentsValid;

  T labelEditor;

  protected AbstractLabelCustomizer(String aName, AbstractCustomizableStyleContextCodec aCodec, ILcyLucyEnv aLucyEnv) {
    super(aName, aCodec);
    this.fLucyEnv = aLucyEnv;

    changeListener = new ExpressionChangeListener();
    // Shown only when the expression list becomes empty; initGUI hides it at start because
    // labelContentsValid starts true.
    warningPanel = LspStyleUtil.createWarningPanel(TLcyLang.getString("At least one label should be selected. Disable labels to hide them all."), "warning");
    labelContentsValid = true;

    // initEditor must run first: registerProperties, initGUI and addChangeListeners all read
    // labelEditor, which is null until createEditorProperties returns.
    initEditor();
    registerProperties();
    initGUI();
    addChangeListeners();
  }

  private void initEditor() {
    labelEditor = createEditorProperties();
  }

  private void initGUI() {
    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    builder.row()
           .spanBothColumns(labelEditor.getComponent())
           .growVertically(true)
           .build();

    builder.row()
           .spanBothColumns(warningPanel).growVertically(false)
           .build();
    // Hidden after being added so the row exists in the layout and can be shown later without
    // rebuilding the panel.
    setWarningVisible(false);

    builder.populate(this);
  }

  private void registerProperties() {
    addWidget(labelEditor);
  }

  private void addChangeListeners() {
    labelEditor.getProperties().addPropertyChangeListener(getExpressionPropertyName(), changeListener);
  }

  /**
   * Sets the visibility of the warning panel.
   *
   * @param aVisible true if the warning panel should be shown, false otherwise.
   */
  private void setWarningVisible(boolean aVisible) {
    warningPanel.setVisible(aVisible);
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    if (aObject != null) {
      if (aObject instanceof TLcyLspCustomizableStyleContext) {
        // A single context is wrapped in a one-element array so both call shapes share
        // applyToContexts; a null or other object is passed to super only.
        applyToContexts(new Object[]{aObject});
      } else if (aObject instanceof Object[]) {
        applyToContexts((Object[]) aObject);
      }
    }
  }

  private void applyToContexts(Object[] aObjectArray) {
    for (Object object : aObjectArray) {
      if (object instanceof TLcyLspCustomizableStyleContext) {
        TLcyLspCustomizableStyleContext context = (TLcyLspCustomizableStyleContext) object;

        // label contents meaningless when styling other styles than the target styles
        ALspStyle style = context.getStyle().getStyle();
        // Contexts whose style is not a target style are skipped, so a mixed selection only
        // updates the editor from matching contexts.
        if (supportsStyle(style)) {
          ILspLayer layer = context.getLayer();
          // A context without a layer has no model to read, so the editor keeps its previous
          // model.
          if (layer != null) {
            ILcdModel model = layer.getModel();
            // Called once per matching context, so with several contexts the last one's model is
            // the one the editor ends up with.
            updateLabelModel(model, model.getModelDescriptor(), labelEditor);
          }
        }

      }
    }
  }

  @Override
  public boolean isChangesValid() {
    // Both conditions must hold: an empty label expression blocks applying changes even when every
    // other property is valid.
    return super.isChangesValid() && labelContentsValid;
  }

  /**
   * Creates a properties object that can be edited by this customizer.
   *
   * @return an initialized properties object.
   */
  protected abstract T createEditorProperties();

  /**
   * Returns whether the given style is supported by this label customizer.
   */
  protected abstract boolean supportsStyle(ALspStyle aStyle);

  /**
   * Whenever the target layer(s) change, the labeling properties have to be
   * updated with the given model and model descriptor.
   *
   * @param aModel           The model.
   * @param aModelDescriptor The model descriptor.
   * @param aEditor The editor.
   */
  protected abstract void updateLabelModel(ILcdModel aModel, ILcdModelDescriptor aModelDescriptor, T aEditor);

  protected abstract String getExpressionPropertyName();

  private class ExpressionChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      Object newValue = aEvent.getNewValue();
      // Non-string values, including null, leave the validity unchanged; an empty string marks the
      // labels invalid.
      if (newValue != null && newValue instanceof String) {
        String newExpressions = (String) newValue;
        AbstractLabelCustomizer.this.updateLabelValidity(!newExpressions.isEmpty());
      }
    }

  }

  /**
   * Called whenever the labeling was changed; checks whether the labeling is
   * still valid (not empty) and makes any necessary visual changes.
   *
   * @param aNewLabelContentsValid The new label contents validity.
   */
  private void updateLabelValidity(boolean aNewLabelContentsValid) {
    // Both states are computed before the field is overwritten, so the event carries the true old
    // and new combined validity.
    boolean changesPreviouslyValid = super.isChangesValid() && labelContentsValid;
    boolean changesCurrentlyValid = super.isChangesValid() && aNewLabelContentsValid;
    boolean expressionsValidityDifferent = labelContentsValid != aNewLabelContentsValid;
    labelContentsValid = aNewLabelContentsValid;

    if (expressionsValidityDifferent) {
      setWarningVisible(!labelContentsValid);
    }
    // changesValid is fired only when the combined result flips, not on every edit, so listeners
    // see no redundant events.
    if (changesCurrentlyValid != changesPreviouslyValid) {
      firePropertyChange("changesValid", changesPreviouslyValid, changesCurrentlyValid);
    }
  }
}
