/*
 * Lets a wrapper layer tree node hand its layer list to a delegate node while still presenting
 * itself as the source of events. Layer queries and edits go straight to the delegate. The
 * constructor hooks listeners onto the delegate (and onto the wrapper) so that layered, hierarchy
 * layered, hierarchy property change and hierarchy selection events reach the listeners registered
 * here, re-sourced to the wrapper where the delegate was the source. The four listener lists are
 * plain ArrayLists without synchronization, and each fire method snapshots its list before
 * notifying.
 */
package com.luciad.internal.view;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Support class for node wrapper classes: forwards the layer related methods to the delegate node
 * and re-fires the delegate's events with the wrapper as source.
 */
public class TLinNodeWrapperSupport {

	private ILcdLayered wrapper;
	private ILcdLayerTreeNode delegate;
	
	private List<ILcdLayeredListener> hierarchyLayeredListeners = new ArrayList<ILcdLayeredListener>();
	private List<PropertyChangeListener> hierarchyPropertyChangeListeners = new ArrayList<PropertyChangeListener>();
    private List<ILcdSelectionListener> hierarchySelectionListeners = new ArrayList<ILcdSelectionListener>();
    private List<ILcdLayeredListener> layeredListeners = new ArrayList<ILcdLayeredListener>();
	
	/**
	 * The wrapper must also be an ILcdLayer, because it is cast to attach the property change and
	 * selection listeners. The listeners attached to the delegate and the wrapper are never
	 * detached by this class.
	 */
	public TLinNodeWrapperSupport(ILcdLayerTreeNode aWrapper, ILcdLayerTreeNode aDelegate) {
		wrapper = aWrapper;
		delegate = aDelegate;

        delegate.addLayeredListener(new ILcdLayeredListener() {
            public void layeredStateChanged(TLcdLayeredEvent e) {
                // Each layered event of the delegate is rebuilt with the wrapper as its layered,
                // keeping the id, the layer and both indices, so listeners never see the delegate
                // as the source.
                fireLayeredEvent(new TLcdLayeredEvent(wrapper, e.getID(), e.getLayer(), e.getOriginalIndex(), e.getNewIndex()));
            }
        });
		
		delegate.addHierarchyLayeredListener(new ILcdLayeredListener()
		{
			public void layeredStateChanged(TLcdLayeredEvent aEvent)
			{
				// Only events raised by the delegate itself are re-sourced to the wrapper; events
				// from nested nodes keep their own layered, so listeners can still tell which node
				// changed.
				fireHierarchyLayeredEvent(new TLcdLayeredEvent( aEvent.getLayered() == delegate? wrapper: aEvent.getLayered(),
					aEvent.getID(), aEvent.getLayer(), aEvent.getOriginalIndex(), aEvent.getNewIndex()));
			}
		});

		PropertyChangeListener propertyChangeListener = new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Property changes whose source is the delegate are dropped. Changes from the
				// delegate's descendants and from the wrapper layer itself are forwarded
				// unchanged.
				if (evt.getSource() != delegate)
				{
					firePropertyChangeEvent(evt);
				}
			}
		};
		// One listener instance serves both the delegate's hierarchy and the wrapper, so hierarchy
		// property listeners also receive the wrapper's own property changes.
		delegate.addHierarchyPropertyChangeListener(propertyChangeListener);
		((ILcdLayer)wrapper).addPropertyChangeListener(propertyChangeListener);

		ILcdSelectionListener selectionListener = new ILcdSelectionListener() {
			public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
				// A selection event is dropped only when its selection object is the delegate. All
				// others, including the wrapper layer's own selection events, reach the hierarchy
				// selection listeners.
				if (aSelectionEvent.getSelection() != delegate) {
					fireHierarchySelectionEvent(aSelectionEvent);
				}
			}
		};
		delegate.addHierarchySelectionListener(selectionListener);
		((ILcdLayer)wrapper).addSelectionListener(selectionListener);
	}

    /**
     * Add appends without a duplicate check, so a listener added twice is notified twice; remove
     * drops one occurrence.
     */
    public void addHierarchyLayeredListener(ILcdLayeredListener aListener)
    {
        hierarchyLayeredListeners.add(aListener);
    }

    public void removeHierarchyLayeredListener(ILcdLayeredListener aListener)
    {
        hierarchyLayeredListeners.remove(aListener);
    }

	private void fireHierarchyLayeredEvent(TLcdLayeredEvent aLayeredEvent)
	{
        // Notifying from an array copy lets a listener add or remove listeners during the loop
        // without a ConcurrentModificationException; such changes take effect from the next event.
        ILcdLayeredListener aListeners[] = hierarchyLayeredListeners.
                toArray(new ILcdLayeredListener[hierarchyLayeredListeners.size()]);

        for(ILcdLayeredListener aListener : aListeners)
        {
            aListener.layeredStateChanged(aLayeredEvent);
        }
	}

    public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener){
        hierarchyPropertyChangeListeners.add(aListener);
    }

    public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener){
        hierarchyPropertyChangeListeners.remove(aListener);
    }

    /**
     * The wrapper keeps no layer list of its own. The removal events that the delegate fires come
     * back through the listeners installed in the constructor.
     */
    public void removeAllLayers(){
        delegate.removeAllLayers();
    }
	
	private void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent)
	{
        PropertyChangeListener aListeners[] = hierarchyPropertyChangeListeners.
                toArray(new PropertyChangeListener[hierarchyPropertyChangeListeners.size()]);

        for(PropertyChangeListener aListener : aListeners)
        {
            aListener.propertyChange(aPropertyChangeEvent);
        }
	}
    
    public void addHierarchySelectionListener(ILcdSelectionListener aListener) {
        hierarchySelectionListeners.add(aListener);
    }

    public void removeHierarchySelectionListener(ILcdSelectionListener aListener) {
      hierarchySelectionListeners.remove(aListener);
    }

    private void fireHierarchySelectionEvent(TLcdSelectionChangedEvent aSelectionChangedEvent) {
      ILcdSelectionListener aListeners[] = hierarchySelectionListeners.
            toArray(new ILcdSelectionListener[hierarchySelectionListeners.size()]);

      for (ILcdSelectionListener aListener : aListeners) {
        aListener.selectionChanged(aSelectionChangedEvent);
      }
    }

    public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
        layeredListeners.add(aLayeredListener);
    }

    public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
        layeredListeners.remove(aLayeredListener);
    }

    public int layerCount() {
        return delegate.layerCount();
    }

    public Enumeration layers() {
        return delegate.layers();
    }

    public Enumeration layersBackwards() {
        return delegate.layersBackwards();
    }

    public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
        return delegate.getLayer(aIndex);
    }

    public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
        return delegate.layerOf(aModel);
    }

    public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
        return delegate.indexOf(aLayer);
    }

    public boolean containsLayer(ILcdLayer aLayer) {
        return delegate.containsLayer(aLayer);
    }

    public void removeLayer(ILcdLayer aLayer) throws NoSuchElementException {
        delegate.removeLayer(aLayer);
    }

    public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
        delegate.moveLayerAt(aIndex, aLayer);
    }

    /**
     * Receives only the re-sourced events from the delegate's own layered listener installed in
     * the constructor.
     */
    private void fireLayeredEvent(TLcdLayeredEvent aLayeredEvent) {
        ILcdLayeredListener[] listeners = layeredListeners.
                toArray(new ILcdLayeredListener[layeredListeners.size()]);
        for (ILcdLayeredListener listener : listeners) {
          listener.layeredStateChanged(aLayeredEvent);
        }
    }

    /**
     * Returns whatever the delegate returns and lets its exceptions propagate; the resulting
     * layered event reaches listeners through the constructor's forwarding.
     */
    public boolean addLayer(ILcdLayer aNewChildNode) throws IllegalArgumentException {
        return delegate.addLayer(aNewChildNode);
    }

    public boolean addLayer(ILcdLayer aNewChildNode, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
        return delegate.addLayer(aNewChildNode, aIndex);
    }

    public void removeLayer(int aIndex) throws IndexOutOfBoundsException {
        delegate.removeLayer(aIndex);
    }

    public boolean isPaintOnTopOfChildrenHint() {
        return delegate.isPaintOnTopOfChildrenHint();
    }

    public void setPaintOnTopOfChildrenHint(boolean aPaintOnTopOfChildrenHint) {
        delegate.setPaintOnTopOfChildrenHint(aPaintOnTopOfChildrenHint);
    }

    public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
        return delegate.getInitialLayerIndexProvider();
    }

    public void setInitialLayerIndexProvider(ILcdInitialLayerIndexProvider aInitialLayerIndexProvider) {
        delegate.setInitialLayerIndexProvider(aInitialLayerIndexProvider);
    }
}
