package com.luciad.gui.swing;

import com.luciad.gui.ALcdAction;
import com.luciad.util.TLcdColorMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Action with some functionality used by subclasses.
 */
abstract class ColorMapAction extends ALcdAction {

    private TLcdColorMapCustomizer customizer;
    /**
     * Color maps get this weak listener, so a map does not keep the action reachable. Once the
     * action has been collected, the listener unregisters itself on the next event.
     */
    private WeakActionListener weakListener = new WeakActionListener(this);

    /**
     * Creates a new action associated to the given customizer.
     * @param   aCustomizer             the associated <code>Customizer</code>.
     * @param   aUntranslatedShortDescription the short description for this action, untranslated.
     */
    public ColorMapAction(TLcdColorMapCustomizer aCustomizer, String aUntranslatedShortDescription) {
        // The name is empty. The short description is set by the updater below.
        super("");
        customizer = aCustomizer;
        // Must come after customizer is assigned, because the updater calls getCustomizer() in its
        // constructor. It registers itself with the customizer, so no field keeps it.
        new ShortDescriptionUpdater(aUntranslatedShortDescription);

        aCustomizer.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // A null property name means an unspecified set of properties changed, so the
                // enabled state is re-evaluated.
                if (evt.getPropertyName() == null) {
                    updateEnabled();
                }
            }
        });
        // When the customizer switches maps, the weak listener moves from the old map to the new
        // one. This way only the current map's changes update this action.
        aCustomizer.addPropertyChangeListener("object",
                                              new PropertyChangeListener() {
                                                  public void propertyChange(PropertyChangeEvent evt) {
                                                      // color map has changed
                                                      TLcdColorMap prevValue = (TLcdColorMap) evt.getOldValue();
                                                      if (prevValue != null) prevValue.removePropertyChangeListener(weakListener);
                                                      TLcdColorMap data = (TLcdColorMap) evt.getNewValue();
                                                      if (data != null) data.addPropertyChangeListener(weakListener);
                                                      updateEnabled();
                                                  }
                                              });
        // This runs inside the superclass constructor. A subclass's isActionAvailable is called
        // before that subclass's own fields are initialised.
        updateEnabled();
    }

    /**
     * Returns the associated <code>Customizer</code>.
     * @return the associated <code>Customizer</code>
     */
    public TLcdColorMapCustomizer getCustomizer() {
        return customizer;
    }

    /**
     * Returns the associated <code>TLcdColorMap</code> instance to this <code>ColorMapAction</code>.
     * If no <code>TLcdColorMap</code> instance is available, this method returns <code>null</code>.
     * @return the associated <code>TLcdColorMap</code>
     * @see TLcdColorMapCustomizer#getColorMap()
     */
    public TLcdColorMap getColorMap() {
        return customizer.getColorMap();
    }

    /**
     * Returns the <code>ColorMapLevelEditor</code>
     * @return the <code>ColorMapLevelEditor</code>
     */
    public ColorMapLevelEditor getCustomizerOptions() {
        return customizer.getLevelPanel();
    }

    /**
     * Fires correct new value of the enabled property
     */
    protected void updateEnabled(){
        // Always disabled without a color map, whatever isActionAvailable returns.
        setEnabled(getColorMap() != null && isActionAvailable());
    }

    /**
     * Return an boolean indicating if this action is enabled, not taking into account the state of the customizer
     * instance
     * @return <code>true</code> if the action is enabled and <code>false</code> otherwise
     */
    protected abstract boolean isActionAvailable();

    /**
     * Static so it holds no implicit reference to the outer action; the weak reference is its only
     * link.
     */
    private static class WeakActionListener implements PropertyChangeListener {
        private WeakReference actionRef;

        public WeakActionListener(ColorMapAction aAction) {
            actionRef = new WeakReference(aAction);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            ColorMapAction action = (ColorMapAction)actionRef.get();
            if (action != null) {
                action.updateEnabled();
            }
            else {
                ((TLcdColorMap)evt.getSource()).removePropertyChangeListener(this);
            }
        }
    }

    /**
     * Inner class; it re-translates the short description whenever the customizer's "translator"
     * property changes.
     */
    private class ShortDescriptionUpdater implements PropertyChangeListener {

        private String untranslatedDescription;

        public ShortDescriptionUpdater(String aUntranslatedShortDescription) {
            untranslatedDescription = aUntranslatedShortDescription;
            updateShortDescription();
            getCustomizer().addPropertyChangeListener("translator", this);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            updateShortDescription();
        }

        private void updateShortDescription() {
            // "ShortDescription" is the value of Action.SHORT_DESCRIPTION, the tooltip key.
            putValue("ShortDescription", getCustomizer().translate(untranslatedDescription));
        }
    }
}
