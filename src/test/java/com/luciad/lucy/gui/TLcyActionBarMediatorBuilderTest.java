/*
 * Checks that an action inserted into a context-specific source action bar also appears in the
 * target action bar that the mediator builder connects to. The source bar is identified by name
 * together with the active context. The target bar is identified by name together with the map
 * object.
 */
package com.luciad.lucy.gui;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.LucyEnvImpl;
import java.awt.event.ActionEvent;
import org.junit.jupiter.api.Test;

class TLcyActionBarMediatorBuilderTest {

  @Test
  void activeContextItemsReachTargetGivenByName() {
    TLcyActionBarManager manager = new LucyEnvImpl(null, null).getUserInterfaceManager().getActionBarManager();
    Object map = new Object();
    // The source is named only by its bar name, while the target is named by both bar name and map
    // object; mediate() is called last, once both ends are known.
    TLcyActionBarMediatorBuilder.newInstance(manager)
                                .sourceActionBarIncludingActiveContexts("source")
                                .targetActionBar("target", map)
                                .mediate();
    Object context = new Object();
    // The context becomes active only after mediate() has run, so the mediator must also pick up
    // contexts that are activated later.
    manager.addActiveContext(context);
    ALcdAction action = new ALcdAction() {
      @Override
      public void actionPerformed(ActionEvent aEvent) {
      }
    };
    manager.getActionBar("source", context).insertAction(action, TLcyGroupDescriptor.DEFAULT);
    // The inserted action is expected at index 0, so the target bar must hold no other item before
    // it.
    assertSame(action, manager.getActionBar("target", map).getActionBarItem(0));
  }
}
