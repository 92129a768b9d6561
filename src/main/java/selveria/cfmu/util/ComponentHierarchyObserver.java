package selveria.cfmu.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Hashtable;

/**
 * This class is used to perform the same operation on a component and all its sub-components and to apply it to 
 * a component hierarchy even in case of later addition/removal of a component.
 * 
 */

public class ComponentHierarchyObserver implements ContainerListener {
    /**
     * Constructor that defines the component hierarchy the operation will be performed upon and the operation to perform.
     *
     * @param targetComponent  target hierarchy component.
     * @param toDo        operation to perform on target component and all its children.
     * @param aApplyOperationOnTopTarget  true iff operation should also be applied at top level (target argument)
     * @exceptions NullPointerException if one of arguments is null
     * @see ComponentOperation
     */
    public ComponentHierarchyObserver(Component targetComponent, ComponentOperation toDo, boolean aApplyOperationOnTopTarget) {
        // The operation is checked for null before the target is.
        this(toDo);
        if (targetComponent == null)
            throw new NullPointerException("Unexpected null target argument"); //.NON-NLS-1
        startObserving(targetComponent, aApplyOperationOnTopTarget);
    }

    /**
     * Constructor that defines the component hierarchy the operation will be performed upon and the operation to perform.
     *
     * @param targetComponent  target hierarchy component.
     * @param toDo        operation to perform on target component and all its children.
     * 					  it will be applied at top level (target argument)
     * @exceptions NullPointerException if one of arguments is null
     * @see ComponentOperation
     */
    public ComponentHierarchyObserver(Component targetComponent, ComponentOperation toDo) {
        this(targetComponent, toDo, true);
    }

    /**
     * Constructor that defines the operation to perform on component hierarchies.
     *
     * @param toDo  operation to perform on hierarchies.
     * @see startObserving
     * @exceptions NullPointerException if args is null
     * @see ComponentOperation
     */
    public ComponentHierarchyObserver(ComponentOperation toDo) {
        if (toDo == null)
            throw new NullPointerException("Unexpected null operation argument"); //.NON-NLS-1
        mOp = toDo;
        // Holds the top-level targets only, each mapped to itself; nested components are never
        // stored here.
        mTargets = new Hashtable(2);
    }

    /**
     * Start hierarchy observation for the given component. Operation will be performed on the specified component.
     * @param targetComponent  target hierarchy component.
     * @exceptions NullPointerException if arg is null
     * @exceptions IllegalArgumentException if arg component is already beeing observed
     */
    public void startObserving(Component targetComponent) {
        startObserving(targetComponent, true);
    }
    
    /**
     * A component may be observed only once; a second call throws instead of applying the
     * operation twice.
     */
    protected void startObserving(Component targetComponent, boolean aApplyOperationOnTarget) {
        if (targetComponent == null)
            throw new NullPointerException("Unexpected null target argument"); //.NON-NLS-1
        else if (mTargets.containsKey(targetComponent))
            throw new IllegalArgumentException("Already observing [" + targetComponent + "]"); //.NON-NLS-2
        // The operation is applied before the target is recorded, so an exception from the
        // operation leaves the target unregistered.
        addComponent(targetComponent, aApplyOperationOnTarget);
        mTargets.put(targetComponent, targetComponent);
    }

    /**
     * Stop hierarchy observation for the given component. Operation will be performed on the specified component.
     *
     * @param targetComponent  target hierarchy component.
     * @exceptions NullPointerException if arg is null
     * @exceptions IllegalArgumentException if arg component is not beeing observed
     */
    public void stopObserving(Component targetComponent) {
        stopObserving(targetComponent, true);
    }
    
    /**
     * The component must currently be observed. Children are undone before the component itself,
     * which is the reverse of the add order.
     */
    protected void stopObserving(Component targetComponent, boolean aApplyOperationOnTarget) {
        if (targetComponent == null)
            throw new NullPointerException("Unexpected null target argument"); //.NON-NLS-1
        else if (!mTargets.containsKey(targetComponent))
            throw new IllegalArgumentException("Was not observing [" + targetComponent + "]"); //.NON-NLS-2
        removeComponent(targetComponent, aApplyOperationOnTarget);
        mTargets.remove(targetComponent);
    }

    /**
     * performs operation on given component and its subcomponents
     * @param c component
     */
    private void addComponent(Component c) {
        addComponent(c, true);
    }
    
    /**
     * performs operation on given component and its subcomponents
     * @param c component
     */
    private void addComponent(Component c, boolean aApplyOperationOnTarget) {
    	// The top target may be skipped, but its children always receive the operation.
    	if (aApplyOperationOnTarget) {
    		mOp.componentAdded(c);
    	}
        if (c instanceof Container) {
            Container target = (Container) c;
            // Listening on every nested container makes components added or removed later on pick
            // up or drop the operation too.
            target.addContainerListener(this);
            Component[] cs = target.getComponents();
            for (int i = 0; i < cs.length; i++) {
                // This recursion always applies the operation to children, whatever flag was given
                // for the top component.
                addComponent(cs[i]);
            }
        }
    }

    /**
     * removes operation on given component and its subcomponents
     * @param c component
     */
    private void removeComponent(Component c) {
        removeComponent(c, true);
    }
    
    /**
     * removes operation on given component and its subcomponents
     * @param c component
     */
    private void removeComponent(Component c, boolean aApplyOperationOnTarget) {
        // The listener is removed first, so later changes to this subtree no longer trigger the
        // operation.
        if (c instanceof Container) {
            Container target = (Container) c;
            target.removeContainerListener(this);
            Component[] cs = target.getComponents();
            for (int i = 0; i < cs.length; i++) {
                removeComponent(cs[i]);
            }
        }
        if (aApplyOperationOnTarget) {
            mOp.componentRemoved(c);
            
        }
    }

    /**
     * notifiies that a component hierarchy was added
     * @param ce container event
     * @see ContainerListener
     */
    public void componentAdded(ContainerEvent ce) {
        // Applies the operation to a component added to any observed container, and to all of its
        // descendants.
        addComponent(ce.getChild());
    }

    /**
     * notifiies that a component hierarchy was removed
     * @param ce container event
     * @see ContainerListener
     */
    public void componentRemoved(ContainerEvent ce) {
        // Reverses the operation on a component removed from an observed container, and on all of
        // its descendants.
        removeComponent(ce.getChild());
    }

    /**
     * The operation to perform on component hierarchies
     */
    private ComponentOperation mOp;
    
    /** the set of taget components */
    private Hashtable mTargets;
}
