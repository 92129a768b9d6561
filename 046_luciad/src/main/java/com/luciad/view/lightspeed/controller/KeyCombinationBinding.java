package com.luciad.view.lightspeed.controller;

import com.luciad.gui.GuiAction;

import javafx.scene.input.KeyCodeCombination;

/**
 * Holds a JavaFX key combination with its press and release actions and per-binding pressed state.
 */
class KeyCombinationBinding {
  final KeyCodeCombination combination;

  final GuiAction pressAction;

  final GuiAction releaseAction;

  boolean pressed = false;

  KeyCombinationBinding(GuiAction aPressAction, GuiAction aReleaseAction, KeyCodeCombination aCombination) {
    pressAction = aPressAction;
    releaseAction = aReleaseAction;
    combination = aCombination;
  }
}
