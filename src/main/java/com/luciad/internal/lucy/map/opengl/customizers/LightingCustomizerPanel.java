/*
 * Lets the user switch lighting of a GL view on or off with one check box, and records each
 * applied change as an undoable edit. The panel accepts only ILcdGLView objects.
 * updateCustomizerPanelFromObject points a LightToggleAction at the current view and copies the
 * action's active and enabled state into the check box. Edits of the check box, and changes to the
 * action's active property, mark changes as pending. applyChangesImpl pushes the check box state
 * into the action and fires an undoable that later switches lighting directly on the view.
 */
package com.luciad.internal.lucy.map.opengl.customizers;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.map.opengl.action.LightToggleAction;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JCheckBox;

@SuppressWarnings({"serial"})
class LightingCustomizerPanel extends ALcyCustomizerPanel implements ItemListener, PropertyChangeListener {

  private LightToggleAction lightingController;
  // False only while the panel copies state from the view, so the item and property events fired
  // by that copying are not reported as user changes.
  private boolean listening = true;
  private JCheckBox lightingCheckBox = new JCheckBox();

  LightingCustomizerPanel() {
    super(new ILcdFilter() {
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdGLView;
      }
    });
    // Starts without a view; updateCustomizerPanelFromObject supplies the current object before
    // any state is read.
    lightingController = new LightToggleAction(null);
    lightingController.addPropertyChangeListener(this);
    lightingCheckBox.addItemListener(this);

    // Add the components to the panel
    ALinGUIUtil.addRow(this, TLcyLang.getString("Enable lighting"), lightingCheckBox);

    // Initialize
    updateCustomizerPanelFromObject();
  }

  protected boolean applyChangesImpl() {
    if (getObject() instanceof ILcdGLView) {
      // First apply actions to controllers, then add them to the undo manager
      if (lightingCheckBox.isSelected() != lightingController.isActive()) {
        // The undoable stores the new value. Undo applies its negation and redo applies it again,
        // both on the view itself rather than through the action.
        LightingUndoable undoable = new LightingUndoable(lightingCheckBox.isSelected(), (ILcdGLView) getObject());
        lightingController.setActive(lightingCheckBox.isSelected());
        fireUndoableHappened(undoable);
      }
      return true;
    } else {
      return false;
    }
  }

  protected void updateCustomizerPanelFromObject() {
    listening = false;
    lightingController.setGLView((ILcdGLView) getObject());
    lightingCheckBox.setSelected(lightingController.isActive());
    lightingCheckBox.setEnabled(lightingController.isEnabled());
    listening = true;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (listening) {
      if ("active".equals(evt.getPropertyName())) {
        setChangesPending(true);
      }
    }
  }

  public void itemStateChanged(ItemEvent e) {
    if (listening) {
      if (e.getSource() == lightingCheckBox) {
        setChangesPending(true);
      }
    }
  }

  public JCheckBox getCheckBox() {
    return lightingCheckBox;
  }

  private static class LightingUndoable extends ALinUndoable {
    private boolean lightingEnabled;
    /**
     * Weak, so the undo history does not keep the view reachable; once the view is collected, undo
     * and redo do nothing.
     */
    private WeakReference<ILcdGLView> viewReference;

    private LightingUndoable(boolean aNewValue, ILcdGLView aGLView) {
      super(aNewValue ? TLcyLang.getString("disable light") : TLcyLang.getString("enable light"));
      lightingEnabled = aNewValue;
      viewReference = new WeakReference<>(aGLView);
    }

    protected void undoImpl() throws TLcdCannotUndoRedoException {
      ILcdGLView view = viewReference.get();
      if (view != null) {
        view.setLightingEnabled(!lightingEnabled);
      }
    }

    protected void redoImpl() throws TLcdCannotUndoRedoException {
      ILcdGLView view = viewReference.get();
      if (view != null) {
        view.setLightingEnabled(lightingEnabled);
      }
    }
  }
}
