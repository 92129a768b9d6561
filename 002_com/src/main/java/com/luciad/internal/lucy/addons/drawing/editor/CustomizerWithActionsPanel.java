/*
 * Wraps another customizer panel, showing it in the center with a fixed vertical toolbar of map
 * object actions on the west side. The value, object, validity and apply or cancel calls are
 * delegated to the wrapped panel, and setObject also points the actions at the domain object
 * carried by a DrawingContext. Undo listeners added here go to this panel's own undo support, not
 * to the wrapped panel. For that reason the constructor registers two forwarders that re-fire the
 * wrapped panel's property changes and undoables from this panel.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.map.MapObjectAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.ToolBar;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.addons.drawing.context.DrawingContext;
import com.luciad.lucy.util.context.DomainObjectContext;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JToolBar;

public final class CustomizerWithActionsPanel extends JPanel implements ILcyCustomizerPanel {

  private final ILcyCustomizerPanel wrapped;
  /**
   * Package-visible so ContainerUndoForwarder can fire the wrapped panel's undoables through it.
   */
  final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  private final MapObjectAction mapActions;

  public CustomizerWithActionsPanel(ILcyCustomizerPanel aWrappedPanel, ILcyLucyEnv aLucyEnv) {

    super(new BorderLayout(0, 5));

    wrapped = aWrappedPanel;
    // The wrapped panel must also be a Component, or this cast throws ClassCastException.
    add((Component) wrapped, BorderLayout.CENTER);

    // Starts without a domain object context, and setObject supplies one later.
    mapActions = new MapObjectAction(null, aLucyEnv);
    ToolBar toolBar = new ToolBar();
    toolBar.setFloatable(false);
    toolBar.setOrientation(JToolBar.VERTICAL);
    ToolBarHost toolBarHost = new ToolBarHost(toolBar);
    TLcyGroupDescriptor group = new TLcyGroupDescriptor("DefaultGroup");
    toolBarHost.insertAction(mapActions, group);
    final Component component = toolBarHost.getComponent();

    add(component, BorderLayout.WEST);

    wrapped.addPropertyChangeListener(new ContainerPropertyForwarder(this));
    wrapped.addUndoableListener(new ContainerUndoForwarder(this));
  }

  // Redeclared so the property forwarder in this package may call it
  @Override
  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    super.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  public Object getValue(String aKey) {
    return wrapped.getValue(aKey);
  }

  public void putValue(String aKey, Object aValue) {
    wrapped.putValue(aKey, aValue);
  }

  public boolean isChangesPending() {
    return wrapped.isChangesPending();
  }

  public boolean isChangesValid() {
    return wrapped.isChangesValid();
  }

  public boolean canSetObject(Object anObject) {
    return wrapped.canSetObject(anObject);
  }

  public void setObject(Object anObject) {
    wrapped.setObject(anObject);
    if (anObject instanceof DrawingContext) {
      Object object = ((DrawingContext) anObject).getPayload();
      // A DrawingContext with a null payload clears the actions' context. Otherwise the context is
      // built from the payload, the layer's model, the layer and the view.
      mapActions.setDomainObjectContext(object != null ? new DomainObjectContext(
          object,
          ((DrawingContext) anObject).getLayer().getModel(),
          ((DrawingContext) anObject).getLayer(),
          ((DrawingContext) anObject).getView()) : null);
    } else {
      // Any other object, null included, leaves the actions without a context.
      mapActions.setDomainObjectContext(null);
    }
  }

  public Object getObject() {
    return wrapped.getObject();
  }

  public boolean applyChanges() {
    return wrapped.applyChanges();
  }

  public void cancelChanges() {
    wrapped.cancelChanges();
  }

  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }
}
