/*
 * Holds an ordered run of points used as a flow routing element of a restriction. It serves them
 * both as points and as environment elements. The constructor keeps the caller's array, not a
 * copy, and setElement writes into that array. Both recompute the 2D bounds, so getBounds and
 * interacts always match the current points. The owning restriction is reached through the flow
 * routing set by setFlowRouting.
 */
package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IIdentified;
import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.TBoundsCalculator;

/**
 * POJO class to hold a list of consecutive points
 */
class RestrictionPointList implements ITyped, IFlowRoutingElement, IRoutingConnectPointList {

    private static final long serialVersionUID = 1L;
    /**
     * Transient, so it is left out when the object is serialized. getRestriction then returns null
     * until setFlowRouting is called again.
     */
    private transient IFlowRouting flowRouting ;
    private IPoint[] points;
    private ILcdBounds bounds;
    private Enum objectType;

    public RestrictionPointList(IPoint[] aPoints, Enum aObjectType){
        points = aPoints;
        objectType = aObjectType;
        // Bounds are computed once here and again on each setElement, not on each getBounds call.
        bounds = TBoundsCalculator.calculate2DBounds(points);
    }

    public ILcdBounds getBounds() {
        return bounds;
    }

    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
        return points[aIndex];
    }

    public int getPointCount() {
        return points.length;
    }

    public IFlowRouting getFlowRouting() {
        return flowRouting;
    }

    public void setFlowRouting(IFlowRouting aFlowRouting) {
        flowRouting = aFlowRouting;
    }

    public IRestriction getRestriction() {
        if (flowRouting != null){
            return flowRouting.getRestriction();
        } else {
            return null;
        }
    }

    /**
     * Needs at least one point, because index 0 and count-1 are read directly.
     */
    public String toString(){
        return "PointList from [" + getPoint(0) + "] to [" + getPoint(getPointCount() - 1) + "]";
    }

    /**
     * The list has no vertical extent of its own. It reports a fixed range of 0 to 999 and accepts
     * any flight level.
     */
    public int getMinAltitude() {
        return 0;
    }

    public int getMaxAltitude() {
        return 999;
    }

    public boolean isValidForFL(int aFL) {
        return true;
    }

    public boolean interacts(ILcdBounds aBounds) {
        return (aBounds != null) && (aBounds.interacts2D(getBounds()));
    }

    public IEnvironmentObject getElement(int aIndex) {
        return (IPoint)getPoint(aIndex);
    }

    public void setElement(int aIndex, IEnvironmentObject aEnvironmentObject) {
        // The cast requires every replacement element to be an IPoint.
        points[aIndex] = (IPoint)aEnvironmentObject;
        bounds = TBoundsCalculator.calculate2DBounds(points);
    }

    public boolean hasDifference(Object aSource) {
        if (aSource instanceof RestrictionPointList){
            RestrictionPointList source = (RestrictionPointList)aSource;
            // getType is the same constant for every instance, so the result depends on the points
            // alone. Points are compared by position: [A, B] and [B, A] count as different.
            boolean same = (source.getType() == getType()) && isReferencesSame(source);
            return !same;
        } else {
            return true;
        }
    }

    public Enum getFlowElementType() {
        return objectType;
    }

    public int getElementCount() {
        return getPointCount();
    }

    public Enum getType() {
        return EnvObjectType.RESTRICTION;
    }

    private boolean isReferencesSame(RestrictionPointList aSource){
        if (aSource.getPointCount() != getPointCount()){
            return false;
        }

        for(int i = 0; i < aSource.getPointCount(); i++){
            if (!aSource.getPoint(i).equals(getPoint(i))){
                return false;
            }
        }

        return true;
    }

    @Override
	public String[] getLabel() {
        String[] labels = new String[getPointCount()];
        for(int i = 0; i < getPointCount(); i++){
            // Each point must also be an IIdentified, or the cast fails.
            labels[i] = ((IIdentified)getPoint(i)).getBusinessId();
        }
        return labels;
	}
}
