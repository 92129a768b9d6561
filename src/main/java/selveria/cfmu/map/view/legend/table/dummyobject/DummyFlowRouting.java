/*
 * Implements IFlowRouting holding only a restriction reference, which can be read and replaced.
 * Routing elements, their count, cloning, comparison and bounds throw
 * UnsupportedOperationException.
 */
package selveria.cfmu.map.view.legend.table.dummyobject;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;
import selveria.cfmu.map.model.restriction.IRestriction;

import java.util.ArrayList;

/**
 * ONLY FOR LEGEND OBJECT -- DO NOT USE ELSEWHERE!!!!
 */
public class DummyFlowRouting implements IFlowRouting {
	private IRestriction restriction;

	public DummyFlowRouting(IRestriction restriction) {
		this.restriction = restriction;
	}

	public IRestriction getRestriction() {
		return restriction;
	}

	/**
	 * Replaces the reference given to the constructor; nothing here links the restriction back to
	 * this routing.
	 */
	public void setRestriction(IRestriction restriction) {
		this.restriction = restriction;
	}

	public IFlowRoutingElement getFlowRoutingElement(int index) {
		throw new UnsupportedOperationException();
	}

	public int getFlowRoutingElementCount() {
		throw new UnsupportedOperationException();
	}

	public IFlowRouting cloneAsFlowRouting() {
		throw new UnsupportedOperationException();
	}

	public boolean hasDifference(IFlowRouting source) {
		throw new UnsupportedOperationException();
	}

	public ILcdBounds getBounds() {
		throw new UnsupportedOperationException();
	}

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating the
     * labels.
     */
    public ArrayList getLabels() {
        return null;
    }
}
