package com.luciad.view.gxy.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

class TLcdGXYSelectControllerModel2Test {

  @Test
  void plainLeftClickSelectsTheFirstTouchedObject() {
    MouseEvent click = new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1);
    int selectHow = new TLcdGXYSelectControllerModel2().selectHowMode(null, new Rectangle(5, 5, 1, 1),
        TLcdGXYSelectControllerModel2.INPUT_MODE_POINT, click, TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_BODIES_ON_CLICK);
    assertEquals(TLcdGXYSelectControllerModel2.SELECT_HOW_FIRST_TOUCHED, selectHow);
  }
}
