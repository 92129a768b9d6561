/*
 * Checks that a move-up action which is given a layer, but no layered to move it in, stays
 * disabled.
 */
package com.luciad.view;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class TLcdMoveLayerActionTest {

  @Test
  void setLayerBeforeTheLayeredDisablesTheAction() {
    TLcdMoveLayerAction action = new TLcdMoveLayerAction();
    action.setMoveCommand(TLcdMoveLayerAction.MOVE_UP);
    action.setLayer(new TLcdLayer("layer"));
    assertFalse(action.isEnabled());
  }
}
