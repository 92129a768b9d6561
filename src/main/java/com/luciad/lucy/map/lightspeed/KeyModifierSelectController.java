/*
 * A Lightspeed select controller whose choice and mode come from the modifier keys held during a
 * mouse event. The constructor checks that the choose and invert keys are each shift, alt or the
 * platform modifier mask, and disables inverting when both are the same key. For each selection,
 * selectChoice gives CHOOSE when the choose key is held, and selectMode picks INVERT, NO_CHANGE or
 * REPLACE, testing in that order.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.input.TLinMouseEventTester;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.view.lightspeed.controller.selection.TLinSelectionUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.controller.selection.ALspSelectInput;
import com.luciad.view.lightspeed.controller.selection.TLspSelectChoice;
import com.luciad.view.lightspeed.controller.selection.TLspSelectController;
import com.luciad.view.lightspeed.controller.selection.TLspSelectControllerModel;
import com.luciad.view.lightspeed.controller.selection.TLspSelectMode;
import com.luciad.view.lightspeed.controller.selection.TLspSelectPointInput;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Set;

class KeyModifierSelectController extends TLspSelectController {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyLspMapComponentFactory.class);
  /**
   * Put in place of the invert key when it clashes with the choose key.
   */
  private static final int DISABLED_KEY = -3;

  /**
   * Defaults are overwritten by the constructor; they only hold before it assigns the arguments.
   */
  private int chooseKey = InputEvent.ALT_DOWN_MASK;
  private int invertKey = InputEvent.SHIFT_DOWN_MASK;
  private TLinMouseEventTester mouseEventTester = new TLinMouseEventTester();

  public KeyModifierSelectController(TLspSelectControllerModel aSelectControllerModel,
                                     int aChooseKey, int aInvertKey) {
    super(aSelectControllerModel);
    checkKey(aChooseKey);
    checkKey(aInvertKey);
    this.chooseKey = aChooseKey;
    this.invertKey = aInvertKey;
    // With both keys set to shift, shift gives CHOOSE while invertKey becomes DISABLED_KEY, so the
    // invert mode is no longer reachable through that key.
    if (aChooseKey == aInvertKey) {
      invertKey = DISABLED_KEY;
      sLogger.debug("Selection controller: clashing modifier key configuration, disabling invert behavior.");
    }
  }

  protected TLspSelectChoice selectChoice(MouseEvent aMouseEvent, ALspSelectInput aInput, Set<TLspPaintRepresentation> aRepresentations) {
    return mouseEventTester.keyPressed(chooseKey, aMouseEvent) ? TLspSelectChoice.CHOOSE : TLspSelectChoice.DEFAULT;
  }

  protected TLspSelectMode selectMode(MouseEvent aMouseEvent, ALspSelectInput aInput, Set<TLspPaintRepresentation> aRepresentations, TLspSelectChoice aChoice) {
    // The invert key is tested first, so it wins over the context-click case below.
    if (mouseEventTester.keyPressed(invertKey, aMouseEvent)) {
      return TLspSelectMode.INVERT;
    } else if (mouseEventTester.keyPressed(-2, aMouseEvent)
        && isContextClickOnSelection(aMouseEvent, aInput, aRepresentations)) {
      // A context click on top of the current selection leaves the selection unchanged.
      return TLspSelectMode.NO_CHANGE;
    } else {
      return TLspSelectMode.REPLACE;
    }
  }

  private void checkKey(int aKey) {
    // Any other mask, including a combination of keys, is rejected with IllegalArgumentException.
    if (aKey != ModifierKeys.getPlatformModifierMask() && aKey != InputEvent.ALT_DOWN_MASK && aKey != InputEvent.SHIFT_DOWN_MASK) {
      throw new IllegalArgumentException("Invalid key: must be shift, alt, or cmd but got the following mask code: " + aKey);
    }
  }

  private boolean isContextClickOnSelection(MouseEvent aMouseEvent, ALspSelectInput aInput, Set<TLspPaintRepresentation> aRepresentations) {
    // Only point input counts; any other select input gives false.
    return isContextClick(aMouseEvent) && aInput instanceof TLspSelectPointInput
        && TLinSelectionUtil.onTopOfSelection(getControllerModel(), aInput, aRepresentations, getView());
  }
}
