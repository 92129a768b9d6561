/*
 * A base Swing panel that shows one editor, created by a subclass, above a warning that stays
 * hidden until the watched property becomes an empty string. The constructor creates the editor,
 * registers it, lays it out, and then listens on the property named by getPropertyName().
 * setObject accepts a single StyleLayerBinding or an array of them. For each binding whose style
 * the subclass supports, the model of its layer is handed to bind. Validity combines the
 * superclass check with a local flag that EmptyTextListener sets. setChangesValid fires
 * "changesValid" only when that combined result flips.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.editors.PropertyEditor;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.internal.lucy.style.codec.CustomizableStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.PanelBuilder;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.style.ALspStyle;

import javax.swing.JPanel;

public abstract class AbstractLabelPanel<T extends PropertyEditor> extends BaseStylePanel {

  private EmptyTextListener changeListener;

  protected final ILcyLucyEnv host;
  T editor;
  private JPanel warningPanel;
  /**
   * Local validity flag, false while the watched property holds an empty string; it starts true,
   * so a new panel is valid.
   */
  private boolean valid;

  protected AbstractLabelPanel(String title, CustomizableStyleCodec options, ILcyLucyEnv host) {
    super(title, options);
    this.host = host;
    changeListener = new EmptyTextListener(this);
    warningPanel = ContextMenus.createLabeledPanel(Language.getString("At least one label should be selected. Disable labels to hide them all."), "warning");
    valid = true;
    // Create GUI
    initEditor();
    // The editor must exist before it is registered, laid out or listened to, so initEditor runs
    // first.
    addEditor();
    initGUI();

    addListeners();
  }

  @Override
  public void setObject(Object object) {
    super.setObject(object);
    if (object != null) {
      if (object instanceof StyleLayerBinding) {
        applyToObjects(new Object[]{object});
      } else if (object instanceof Object[]) {
        applyToObjects((Object[]) object);
      }
    }
  }

  private void applyToObjects(Object[] objects) {
    for (Object object : objects) {
      if (object instanceof StyleLayerBinding) {
        StyleLayerBinding binding = (StyleLayerBinding) object;
        // Bindings whose style the subclass does not support are skipped, and so are bindings with
        // a null layer.
        if(isSupported(binding.getStyle().getStyleType())) {
          Layer layer = binding.getLayer();
          if (layer != null) {
            ILcdModel model = layer.getModel();
            bind(model, model.getModelDescriptor(), editor);
          }
        }
      }
    }
  }

  @Override
  public boolean isChangesValid() {
    return super.isChangesValid() && valid;
  }

  private void setWarningVisible(boolean visible) {
    warningPanel.setVisible(visible);
  }

  private void initEditor() {
    editor = createEditor();
  }

  private void initGUI() {
    PanelBuilder panelBuilder = PanelBuilder.create();
    panelBuilder.cell().addComponent(editor.getComponent()).fill(true).end();
    panelBuilder.cell().addComponent(warningPanel).fill(false).end();
    setWarningVisible(false);
    panelBuilder.populate(this);
  }

  private void addEditor() {
    register(editor);
  }

  protected abstract T createEditor();

  protected abstract boolean isSupported(ALspStyle style);

  protected abstract void bind(ILcdModel model, ILcdModelDescriptor modelDescriptor, T editor);

  protected abstract String getPropertyName();

  private void addListeners() {
    editor.getProperties().addPropertyChangeListener(getPropertyName(), changeListener);
  }

  final void setChangesValid(boolean valid) {
    // Both values use the superclass check, so the event matches what isChangesValid returns. For
    // example, if the superclass is valid and the flag goes from true to false, the warning is
    // shown and an event fires from true to false. If the superclass is invalid, the warning still
    // toggles but no event fires.
    boolean wasValid = super.isChangesValid() && this.valid;
    boolean nowValid = super.isChangesValid() && valid;
    boolean changed = this.valid != valid;
    this.valid = valid;
    if (changed) {
      setWarningVisible(!this.valid);
    }
    if(nowValid != wasValid) {
      firePropertyChange("changesValid", wasValid, nowValid);
    }
  }
}
