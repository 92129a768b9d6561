/*
 * Shows a single checkbox that turns fog on or off for an ILcdGLView and records each change as an
 * undoable edit. A FogToggleAction is pointed at the customized view: the checkbox is filled from
 * the action's state, and applying writes the checkbox back through the action. Both user edits of
 * the checkbox and "active" changes on the action mark changes as pending, but only while
 * ignoreEvents is true. During a refresh from the object, ignoreEvents is set to false so that the
 * programmatic checkbox updates do not mark changes as pending.
 */
package com.luciad.internal.lucy.map.opengl.customizers;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.map.opengl.action.FogToggleAction;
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

public class FogCustomizerPanel2 extends ALcyCustomizerPanel implements ItemListener, PropertyChangeListener {

  // Action that takes care of enabling/disabling lighting
  private FogToggleAction lightingAction;

  // Flag indicating whether change events should be handled
  private boolean ignoreEvents = true;

  // Check box for indicating whether Fog should be enabled or not
  private JCheckBox fogCheckBox = new JCheckBox();

  /**
   * Creates a new customizer panel for a GLView.
   */
  public FogCustomizerPanel2() {
    // Only ILcdGLView objects are accepted for customization.
    super(new ILcdFilter() {
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdGLView;
      }
    });
    // The action starts without a view; it receives one through setObject or
    // updateCustomizerPanelFromObject.
    lightingAction = new FogToggleAction(null);
    lightingAction.addPropertyChangeListener(this);

    fogCheckBox.addItemListener(this);

    ALinGUIUtil.addRow(this, TLcyLang.getString("Enable fog"), fogCheckBox);
    // Fills the checkbox from the action state when the panel is built, before any view has been
    // set.
    updateCustomizerPanelFromObject();
  }

  protected boolean applyChangesImpl() {
    if (getObject() instanceof ILcdGLView) {
      // An edit is recorded only when the checkbox differs from the action state. Apply still
      // reports success for a view when nothing changed.
      if (fogCheckBox.isSelected() != lightingAction.isActive()) {
        // The undoable is created before the change is made and captures the new value together
        // with the view.
        FogUndoable undoable = new FogUndoable(fogCheckBox.isSelected(), (ILcdGLView) getObject());
        lightingAction.setActive(fogCheckBox.isSelected());
        fireUndoableHappened(undoable);
      }

      return true;
    } else {
      return false;
    }
  }

  protected void updateCustomizerPanelFromObject() {
    // Makes the listeners ignore the checkbox changes made below. The flag is set back to true at
    // the end of this method.
    ignoreEvents = false;

    lightingAction.setGLView((ILcdGLView) getObject());
    fogCheckBox.setSelected(lightingAction.isActive());
    fogCheckBox.setEnabled(lightingAction.isEnabled());

    ignoreEvents = true;
  }

  public void setObject(Object aObject) {
    // The action is pointed at the new view before the superclass stores the object.
    lightingAction.setGLView(((ILcdGLView) aObject));
    super.setObject(aObject);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (ignoreEvents && "active".equals(evt.getPropertyName())) {
      setChangesPending(true);
    }
  }

  public void itemStateChanged(ItemEvent e) {
    if (ignoreEvents && e.getSource() == fogCheckBox) {
      setChangesPending(true);
    }
  }

  public JCheckBox getCheckBox() {
    return fogCheckBox;
  }

  /**
   * Undoable subclass that keeps track of <code>ILcdGLView</code> status.
   */
  private static class FogUndoable extends ALinUndoable {

    private boolean fogEnabled;
    private WeakReference<ILcdGLView> viewRef;

    private FogUndoable(boolean aNewValue, ILcdGLView aGLView) {
      super(aNewValue ? TLcyLang.getString("disable fog") : TLcyLang.getString("enable fog"));
      fogEnabled = aNewValue;
      viewRef = new WeakReference<ILcdGLView>(aGLView);
    }

    protected void undoImpl() throws TLcdCannotUndoRedoException {
      ILcdGLView view = viewRef.get();
      if (view != null && view.getFog() != null) {
        // Undo sets fog to the opposite of the stored new value, and redo sets it to that value.
        // Both do nothing if the view has been collected or has no fog.
        view.getFog().setEnabled(!fogEnabled);
      }
    }

    protected void redoImpl() throws TLcdCannotUndoRedoException {
      ILcdGLView view = viewRef.get();
      if (view != null && view.getFog() != null) {
        view.getFog().setEnabled(fogEnabled);
      }
    }

  }
}
