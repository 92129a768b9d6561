/*
 * The undoable that a fog customizer panel fires when applying a disabled fog must turn the fog
 * back on when undone.
 */
package com.luciad.internal.lucy.map.opengl.customizers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.gui.ILcdUndoable;
import com.luciad.view.opengl.TLcdGLFog;
import com.luciad.view.opengl.TLcdGLViewJPanel;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FogCustomizerPanel2Test {

  @Test
  void undoTurnsTheFogBackOn() throws Exception {
    TLcdGLViewJPanel view = new TLcdGLViewJPanel();
    TLcdGLFog fog = new TLcdGLFog();
    view.setFog(fog);
    FogCustomizerPanel2 panel = new FogCustomizerPanel2();
    panel.setObject(view);
    List<ILcdUndoable> undoables = new ArrayList<>();
    // The listener collects every undoable the panel fires. The test then relies on applyChanges
    // having fired at least one, and takes the first.
    panel.addUndoableListener(aEvent -> undoables.add(aEvent.getUndoable()));

    panel.getCheckBox().setSelected(false);
    panel.applyChanges();
    assertFalse(fog.isEnabled());

    // undo acts on the same TLcdGLFog instance set on the view, which is why fog reflects it.
    undoables.get(0).undo();
    assertTrue(fog.isEnabled());
  }
}
