/*
 * Shows a busy icon in tool bar labels while the wrapped status source reports ongoing tasks. The
 * constructor wraps the status source in a TaskStatusManager and registers onStatusChanged as its
 * listener. customizeRepresentation creates a JLabel for tool bars and keeps only a weak reference
 * to it. Each status snapshot then sets either the busy icon or an empty icon of the same size on
 * every label that is still reachable. Performing the action throws, because the action only
 * displays state.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.common.gui.EmptyIcon;
import com.luciad.internal.samples.lucy.util.TaskStatusManager;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.util.ILcdStatusSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Action which tracks if there's background activity happening, and if so, shows a busy icon on the component that represents this action.
 * The component that belongs to this action (shown in a tool bar) will be a {@code JLabel}.
 */
final class BusyIndicatorAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

  private static final ILcdIcon busyIcon = TLcdIconFactory.create("busy");
  /**
   * Matches the busy icon's width and height, so the label's icon area keeps the same size when it
   * switches between idle and busy.
   */
  private static final Icon EMPTY_ICON = new EmptyIcon(busyIcon.getIconWidth(), busyIcon.getIconHeight());
  private final TaskStatusManager busyTracker;
  /**
   * Weak references let tool bar labels be garbage collected once they are discarded. References
   * that have been cleared are filtered out in onStatusChanged.
   */
  private final List<WeakReference<JLabel>> weakLabels = new ArrayList<WeakReference<JLabel>>();

  BusyIndicatorAction(ILcdStatusSource aStatusSource) {
    busyTracker = new TaskStatusManager(aStatusSource);
    busyTracker.addListener(this::onStatusChanged);
  }

  private void onStatusChanged(TaskStatusManager.TaskSnapshot aSnapshot) {
    // The action counts as busy when the snapshot holds at least one ongoing task. An empty task
    // list shows EMPTY_ICON.
    final boolean busy = !aSnapshot.getOngoingTasks().isEmpty();
    weakLabels.stream()
              .map(Reference::get)
              .filter(Objects::nonNull)
              .forEach(label -> label.setIcon(busy ? new TLcdSWIcon(busyIcon) : EMPTY_ICON));
  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    if (aActionBar instanceof ILcyToolBar) {
      JLabel label = new JLabel();
      label.setOpaque(false);
      label.setBorder(BorderFactory.createEmptyBorder());
      // A non-opaque label with a fully transparent background lets the tool bar show through. The
      // label has no icon until the first status change arrives.
      label.setBackground(new Color(255, 255, 255, 0));
      weakLabels.add(new WeakReference<>(label));
      return label;
    }
    // Action bars that are not tool bars keep the component they would show by default, and no
    // label is tracked for them.
    return aDefaultComponent;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    throw new UnsupportedOperationException(
        "This action only shows a busy icon, and has not been designed to be executed. This action should only be inserted into a tool bar");
  }

}
