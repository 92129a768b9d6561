package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.SwingUtilities;

/**
 * Listens for a component being added to a container, removes itself from that container and schedules
 * enforcing the minimum size of the enclosing app frame in its surrounding split panes.
 */
public class SplitPaneMinSizeListener extends ContainerAdapter {

    @Override
    public void componentAdded(ContainerEvent aE) {
        Container source = aE.getContainer();
        // The listener removes itself on the first added component, so the minimum size is
        // propagated only once per registration.
        source.removeContainerListener(this);
        AppFrame appFrame = (AppFrame) SwingUtilities.getAncestorOfClass(AppFrame.class, source);
        if (appFrame != null) {
            // Deferred to the event queue so the split panes have been laid out before divider
            // locations are read.
            EventQueue.invokeLater(new PropagateMinSizeTask(this, appFrame));
        }
    }

    /**
     * Returns null when aStart has no enclosing JideSplitPane, which ends the upward walk in
     * PropagateMinSizeTask.
     */
    final JideSplitPane findSplitPane(Container aStart) {
        return (JideSplitPane) SwingUtilities.getAncestorOfClass(JideSplitPane.class, aStart);
    }

    /**
     * @param aAncestor possible ancestor of aChild. Must have at least one child component.
     * @param aChild    child of aAncestor
     * @return the direct child of aAncestor that contains aChild
     */
    final Component findChildContaining(Container aAncestor, Component aChild) {
        // Returns the first direct child whose subtree holds aChild; with no children the loop is
        // skipped and the exception is thrown.
        for (int i = 0; i < aAncestor.getComponentCount(); i++) {
            Component child = aAncestor.getComponent(i);
            if (SwingUtilities.isDescendingFrom(aChild, child)) {
                return child;
            }
        }
        throw new IllegalArgumentException("aChild does not seem to be in the containment hierarchy of aAncestor");
    }

    /**
     * Makes sure the given component has the given minimum size by adjusting its divider in the given split pane.
     *
     * @param aSplitPane    The split pane in which the given component is contained
     * @param aChildIndex   index of the component in the split pane (this is not the same as the divider index)
     * @param aMinimumSize  the minimum size.
     */
    final void enforceMinSize(JideSplitPane aSplitPane, int aChildIndex, Dimension aMinimumSize) {
        // Any other orientation value leaves the dividers untouched.
        int orientation = aSplitPane.getOrientation();
        if (orientation == JideSplitPane.HORIZONTAL_SPLIT) {
            //horizontal split
            adjustDivider(aSplitPane, aChildIndex, aMinimumSize.width, aSplitPane.getWidth());
        }
        if (orientation == JideSplitPane.VERTICAL_SPLIT) {
            //vertical split
            adjustDivider(aSplitPane, aChildIndex, aMinimumSize.height, aSplitPane.getHeight());
        }
    }

    private void adjustDivider(JideSplitPane aSplitPane, int aChildIndex, int aMinChildSize, int aTotalSize) {
        // With a single pane there is no divider to move.
        if (aSplitPane.getPaneCount() <= 1) {
            return;
        }
        //calculates the divider location so it respects the minimum component size.
        //when pane is not the last one, only need to update the divider after it when the location is too small
        if (aChildIndex < aSplitPane.getPaneCount() - 1) {
            // The first pane starts at 0; any other pane starts at the divider before it.
            int start = 0;
            if (aChildIndex != 0) {
                //this is the divider before this pane, index is aChildIndex - 1
                start = aSplitPane.getDividerLocation(aChildIndex - 1);
            }
            int dividerLocation = aSplitPane.getDividerLocation(aChildIndex);
            int preferredDividerLocation = aMinChildSize + start;
            // Moves the divider only when the pane is too small, e.g. start 100, divider 250,
            // minimum 200 gives 150 < 200, so the divider moves to 300.
            if (dividerLocation - start < aMinChildSize) {
                aSplitPane.setDividerLocation(aChildIndex, preferredDividerLocation);
            }
        } else {
            //pane is the last one: only the divider before it is relevant in this case
            int dividerLocation = aSplitPane.getDividerLocation(aChildIndex - 1);
            // The last pane ends at the total size, e.g. total 800 and minimum 200 put the divider
            // at 600 if it lies beyond that.
            int preferredDividerLocation = aTotalSize - aMinChildSize;
            if (aTotalSize - dividerLocation < aMinChildSize) {
                aSplitPane.setDividerLocation(aChildIndex - 1, preferredDividerLocation);
            }
        }
    }
}
