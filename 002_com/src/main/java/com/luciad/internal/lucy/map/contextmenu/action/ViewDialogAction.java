/*
 * Action that shows a container supplied by a subclass in a dialog with a single Close button. On
 * O action bars it appears as an ab button that wraps that container. The tooltip comes from the
 * action's short description when that is a String; otherwise the last stored tooltip is kept. The
 * icon comes from the action's small icon when that is an ILcdIcon, and otherwise from createIcon.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.swing.af;
import com.luciad.internal.samples.common.gui.ab;
import com.luciad.lucy.gui.O;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Abstract class for actions that show a dialog.
 */
public abstract class ViewDialogAction extends ALcdAction implements com.luciad.lucy.gui.H {
  private com.luciad.lucy.map.lightspeed.d mapEnv;
  private com.luciad.lucy.ILcyLucyEnv lucyEnv;
  private ILspView view;
  private String toolTip;

  public ViewDialogAction(String title, com.luciad.gui.ILcdIcon icon, com.luciad.lucy.map.lightspeed.d
      mapEnv, com.luciad.lucy.ILcyLucyEnv lucyEnv, ILspView view, String toolTip) {
    super(title, icon);
    this.mapEnv = mapEnv;
    this.lucyEnv = lucyEnv;
    this.view = view;
    this.toolTip = toolTip;
  }

  public ILspView getView() {
    return view;
  }

  public com.luciad.lucy.map.lightspeed.d getMapEnv() {
    return mapEnv;
  }

  protected abstract Icon createIcon();


  public Component customizeRepresentation(Component cmp, com.luciad.gui.ILcdAction action, com.luciad.lucy.gui.z actionBar) {
    if (actionBar instanceof O) {
      Object property = action.getValue(Action.SHORT_DESCRIPTION);
      if (property instanceof String) {
        // This overwrites the tooltip given to the constructor, so later representations reuse the
        // last description seen.
        toolTip = (String) property;
      }
      Object icon = action.getValue(Action.SMALL_ICON);
      Icon swingIcon;
      // Falls back to createIcon() when the action has no icon of type com.luciad.gui.ILcdIcon.
      if (icon instanceof com.luciad.gui.ILcdIcon) {
        swingIcon = new af((com.luciad.gui.ILcdIcon) icon);
      } else {
        swingIcon = createIcon();
      }
      // The button wraps whatever getComponent returns at this moment.
      ab button = new ab((JComponent) getComponent());
      button.setIcon(swingIcon);
      button.setToolTipText(toolTip);
      return button;
    } else {
      // Other action bars keep their default component.
      return cmp;
    }
  }

  public void actionPerformed(ActionEvent actionEvent) {
    Frame frame = com.luciad.gui.TLcdAWTUtil.findParentFrame(actionEvent);

    com.luciad.internal.lucy.util.k fileDialogs = com.luciad.internal.lucy.util.k.G(lucyEnv);
    // getComponent must not return null here, since getName is called on it; the name goes in the
    // argument position where SliderControl passes its title.
    Container parentContainer = getComponent();
    fileDialogs.a(frame, parentContainer,
                  parentContainer.getName(),
                  new String[]{com.luciad.lucy.util.language.TLcyLang.getString("Close")},
                  com.luciad.lucy.util.language.TLcyLang.getString("Close"));

  }

  protected abstract Container getComponent();
}
