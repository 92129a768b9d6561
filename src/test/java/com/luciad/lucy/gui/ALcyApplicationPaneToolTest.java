/*
 * Checks that opening an application pane tool's pane fires an applicationPaneActive change only
 * after the tool's state is updated, using a proxy pane and a listener that records what the tool
 * reports during the callback.
 */
package com.luciad.lucy.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;

import java.awt.Component;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * Opening the pane of an application pane tool tells its listeners that the pane is active.
 */
class ALcyApplicationPaneToolTest {

  @Test
  void listenersOfTheActivationSeeTheOpenPane() {
    // The handler answers toString with "pane" and equals by identity, so the assertion can match
    // this proxy; every other call returns null.
    ILcyApplicationPane pane = (ILcyApplicationPane) Proxy.newProxyInstance(
        ILcyApplicationPane.class.getClassLoader(), new Class<?>[]{ILcyApplicationPane.class},
        (aProxy, aMethod, aArgs) -> "toString".equals(aMethod.getName()) ? "pane" : "equals".equals(aMethod.getName()) ? aProxy == aArgs[0] : null);
    ALcyApplicationPaneTool tool = new ALcyApplicationPaneTool(new TLcyProperties(), "com.test.", "test.") {
      @Override
      protected Component createContent() {
        return new JPanel();
      }

      @Override
      protected ILcyApplicationPane createApplicationPane() {
        return pane;
      }
    };
    tool.plugInto(new LucyEnvImpl(null, null));
    List<Object> seen = new ArrayList<>();
    tool.addPropertyChangeListener(aEvent -> {
      if ("applicationPaneActive".equals(aEvent.getPropertyName())) {
        seen.add(aEvent.getNewValue());
        // These are read inside the callback, so they show the tool's state at the moment the
        // event fires.
        seen.add(tool.isApplicationPaneActive());
        seen.add(tool.getApplicationPane());
      }
    });

    tool.setApplicationPaneActive(true);

    // Exactly one matching event must arrive, carrying true, with the tool already active and
    // holding the proxy pane.
    assertEquals(List.of(true, true, pane), seen);
  }
}
