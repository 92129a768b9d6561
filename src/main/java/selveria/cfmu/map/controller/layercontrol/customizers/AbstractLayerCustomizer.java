/*
 * Base Swing panel for the layer customizers: each subclass builds its controls through one
 * LayerCustomizerSupport bound to the view given at construction, then registers that support's
 * listeners. dispose() later unregisters them. Delegate property change listeners are kept in a
 * PropertyChangeSupport that is created only when the first listener is added.
 */
package selveria.cfmu.map.controller.layercontrol.customizers;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.frame.view.IDynamicDelegate;
import selveria.cfmu.frame.view.IWorkspaceComponentClient;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JPanel;

abstract class AbstractLayerCustomizer extends JPanel implements IDynamicDelegate, IWorkspaceComponentClient {

  private static final long serialVersionUID = 8835217300851597477L;
  private PropertyChangeSupport delegatePropertyChangeSupport;
  private LayerCustomizerSupport layerCustomizerSupport;

  protected AbstractLayerCustomizer(ILcdGXYView aView){
    layerCustomizerSupport = new LayerCustomizerSupport(aView);
  }

  public JPanel getComponent() {
    return this;
  }

  public boolean canDispose() {
    return true;
  }

  /**
   * Undoes the registerListeners() call that subclasses make at the end of their constructors;
   * always allowed, since canDispose() returns true.
   */
  public void dispose() {
    getLayerCustomizerSupport().unregisterListeners();
  }

  public abstract String getDisplayName();

  public JComponent getFirstFocusedComponent() {
    return null;
  }

  public void addDelegatePropertyChangeListener(PropertyChangeListener aListener) {
    // Created lazily, so customizers that never get a delegate listener carry no support object.
    if (delegatePropertyChangeSupport == null) {
      delegatePropertyChangeSupport = new PropertyChangeSupport(this);
    }
    delegatePropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removeDelegatePropertyChangeListener(PropertyChangeListener aListener) {
    // Removing before any listener was added is a no-op rather than a NullPointerException.
    if (delegatePropertyChangeSupport == null) return;
    delegatePropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  protected LayerCustomizerSupport getLayerCustomizerSupport() {
    return layerCustomizerSupport;
  }
}
