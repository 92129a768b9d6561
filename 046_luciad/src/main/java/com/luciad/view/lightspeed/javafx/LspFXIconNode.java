/*
 * Wraps a scale icon in a JavaFX node and reports changes to its listeners. The constructor gives
 * a ViewRepaintController the view and `invalidate` as its callback, and registers a property
 * listener that calls the same method. Both signals therefore reach listeners the same way: as one
 * TLcdChangeEvent with this icon as source. Scale and view context are read from that controller
 * each time they are asked for.
 */
package com.luciad.view.lightspeed.javafx;

import com.luciad.gui.javafx.TLcdFXIcon;
import com.luciad.internal.view.atmosphere.ViewRepaintController;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSource;
import com.luciad.util.ChangeSupport;
import com.luciad.view.ViewContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.swing.AbstractScaleIcon;

import javafx.beans.NamedArg;
import javafx.scene.Node;

/**
 * An icon that can be shown in a JavaFX scene through {@link #getIcon()}.
 * Its change listeners are notified when one of its properties changes or when the view asks for a repaint.
 */
public class LspFXIconNode extends AbstractScaleIcon implements ChangeSource {
  private final ChangeSupport changeListeners = new ChangeSupport();
  private final ViewRepaintController viewAdapter;
  private final TLcdFXIcon icon;

  public LspFXIconNode(@NamedArg("aView") ILspView aView) {
    viewAdapter = new ViewRepaintController(aView, this::invalidate);
    icon = new TLcdFXIcon(this);
    icon.setOnMouseClicked(mouseEvent -> {
      handleClick();
      // Consuming the click keeps it from bubbling to the icon's parent nodes.
      mouseEvent.consume();
    });
    addPropertyChangeListener(evt -> invalidate());
  }

  public Node getIcon() {
    return icon;
  }

  @Override
  public void addChangeListener(ILcdChangeListener aChangeListener) {
    changeListeners.addChangeListener(aChangeListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aChangeListener) {
    changeListeners.removeChangeListener(aChangeListener);
  }

  /**
   * Each listener receives a fresh event whose source is this icon.
   */
  private void invalidate() {
    changeListeners.fireChangeEvent(new TLcdChangeEvent(this));
  }

  @Override
  protected double computeScale() {
    return viewAdapter.getScaleValue(getScaleUnit());
  }

  @Override
  protected ViewContext getView() {
    return viewAdapter.getWorldReference();
  }

  @Override
  protected Object getViewObject() {
    // Returns the controller's world reference, not the ILspView given to the constructor.
    return getView();
  }
}
