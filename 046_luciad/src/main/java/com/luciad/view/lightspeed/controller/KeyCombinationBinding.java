package com.luciad.view.lightspeed.controller;

import com.luciad.gui.ILcdAction;

import javafx.scene.input.KeyCodeCombination;

/**
 * Holds a JavaFX key combination with its press and release actions and per-binding pressed state.
 */
class KeyCombinationBinding {
  final KeyCodeCombination combination;

  final ILcdAction pressAction;

  final ILcdAction releaseAction;

  boolean pressed = false;

  KeyCombinationBinding(ILcdAction aPressAction, ILcdAction aReleaseAction, KeyCodeCombination aCombination) {
    pressAction = aPressAction;
    releaseAction = aReleaseAction;
    combination = aCombination;
  }
}
