package com.luciad.view.graphics;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Repaint bookkeeping for a view. It is dirty when it is panned, when any layer flag is invalid or
 * when either region is set. clone copies the rectangles, while mergeFrom combines two states.
 */
class InvalidationState implements Cloneable {
    // If set to true, the rendering has been panned by {pannedX, pannedY}.
    private boolean panned = false;

    // Indicates how much the rendering is panned.
    private int pannedX = 0;
    private int pannedY = 0;

    // This keeps track of the background's validity.
    private boolean validBackground = true;

    // This keeps track of the bodies' validity.
    private boolean validBodies = true;

    // This keeps track of the offscreen buffer's validity.
    private boolean validOffscreen = true;

    // This keeps track of the corner icons' validity.
    private boolean validCornerIcons = true;

    // The region of the offscreen buffer that is invalid, or null.
    Rectangle invalidRegion = null;

    // Indicates a region of the invalidation that is created as a result
    // of the selection of model elements, or null.
    private Rectangle invalidSelectionRegion = null;

    // The list of objects to notify (via notify()) in notifyWaiters().
    private Vector waiters = new Vector();

    public InvalidationState() {
        // The field initializers must describe a clean state. If one of them is changed to an
        // invalid value, every construction throws InternalError.
        if (isDirty()) {
            throw new InternalError();
        }
    }

    /**
     * Marks all four layers invalid and drops both regions, which leaves the state dirty. The pan
     * values and the waiters are kept as they are.
     */
    public void reset() {
        setValidBackground(false);
        setValidBodies(false);
        setValidOffscreen(false);
        setValidCornerIcons(false);
        setInvalidRegion(null);
        setInvalidSelectionRegion(null);
    }

    public boolean isDirty() {
        return (panned ||
                (!validBackground) ||
                (!validBodies) ||
                (!validOffscreen) ||
                (!validCornerIcons) ||
                (invalidRegion != null) ||
                (invalidSelectionRegion != null));
    }

    public boolean isValidBackground() {
        return validBackground;
    }

    /**
     * The layers form a chain: background, bodies, offscreen, corner icons. Every setter
     * invalidates all layers above its own, whatever value it is given. So even
     * setValidBackground(true) leaves the three layers above it invalid.
     */
    public void setValidBackground(boolean validBackground) {
        this.validBackground = validBackground;

        // If the background is invalid, everything above it is too.
        setValidBodies(false);
    }

    public boolean isValidBodies() {
        return validBodies;
    }

    public void setValidBodies(boolean validBodies) {
        this.validBodies = validBodies;

        // If the body-layer is invalid, everything above it is too.
        setValidOffscreen(false);
    }

    public boolean isValidOffscreen() {
        return validOffscreen;
    }

    public void setValidOffscreen(boolean validOffscreen) {
        this.validOffscreen = validOffscreen;

        // If the offscreen buffer is invalid, then everything above it is too.
        setValidCornerIcons(false);
    }

    public boolean isValidCornerIcons() {
        return validCornerIcons;
    }

    /**
     * Top of the chain, so this setter changes only this one flag.
     */
    public void setValidCornerIcons(boolean validCornerIcons) {
        this.validCornerIcons = validCornerIcons;
    }

    public Rectangle getInvalidRegion() {
        return invalidRegion;
    }

    public void setInvalidRegion(Rectangle invalidRegion) {
        this.invalidRegion = invalidRegion;
    }

    public Rectangle getInvalidSelectionRegion() {
        return invalidSelectionRegion;
    }

    public void setInvalidSelectionRegion(Rectangle invalidSelectionRegion) {
        this.invalidSelectionRegion = invalidSelectionRegion;
    }

    public boolean isPanned() {
        return panned;
    }

    public void setPanned(boolean panned) {
        this.panned = panned;
    }

    public int getPannedX() {
        return pannedX;
    }

    public void setPannedX(int pannedX) {
        this.pannedX = pannedX;
    }

    public int getPannedY() {
        return pannedY;
    }

    public void setPannedY(int pannedY) {
        this.pannedY = pannedY;
    }

    /**
     * Duplicates are kept. A waiter added twice is notified twice.
     */
    public void addWaiter(Object waiter) {
        waiters.addElement(waiter);
    }

    public void notifyWaiters() {
        // notify() needs the waiter's monitor, so each waiter is locked in turn. Without the lock
        // it throws IllegalMonitorStateException. The list is emptied afterwards, so every
        // registration is notified once.
        for (int i = 0; i < waiters.size(); i++) {
            Object curWaiter = waiters.elementAt(i);
            synchronized (curWaiter) {
                curWaiter.notify();
            }
        }

        waiters.removeAllElements();
    }

    // Takes another InvalidationState instance and merges its data into the "this" instance.
    public void mergeFrom(InvalidationState in) {

        // Valid flags "and-ed" together.
        setValidBackground(isValidBackground() && in.isValidBackground());
        setValidBodies(isValidBodies() && in.isValidBodies());
        setValidOffscreen(isValidOffscreen() && in.isValidOffscreen());
        setValidCornerIcons(isValidCornerIcons() && in.isValidCornerIcons());

        // The invalid regions are united into a new rectangle; a null region takes the other one.
        Rectangle localInvalidRegion = getInvalidRegion();
        Rectangle localInvalidSourceRegion = in.getInvalidRegion();
        // Only a union creates a new Rectangle. When one side is null, the other side's instance
        // is stored as it is, so both states then hold the same object.
        setInvalidRegion(localInvalidRegion == null ? localInvalidSourceRegion
                : localInvalidSourceRegion == null ? localInvalidRegion
                : localInvalidSourceRegion.union(localInvalidRegion));

        // The same for the invalidSelectionRegion.
        Rectangle localInvalidSelectionRegion = getInvalidSelectionRegion();
        Rectangle selectionSourceRegion = in.getInvalidSelectionRegion();
        setInvalidSelectionRegion(localInvalidSelectionRegion == null ? selectionSourceRegion
                : selectionSourceRegion == null ? localInvalidSelectionRegion
                : selectionSourceRegion.union(localInvalidSelectionRegion));

        // If panning is set, then we need to merge the pan, x and y components.
        setPanned(isPanned() || in.isPanned());
        // Offsets add up when either side is panned. For example, pans of (10,-5) and (3,2) merge
        // to (13,-3). When neither side is panned, the offsets go back to zero.
        if (isPanned()) {
            setPannedX(getPannedX() + in.getPannedX());
            setPannedY(getPannedY() + in.getPannedY());
        } else {
            setPannedX(0);
            setPannedY(0);
        }

        // Lastly, aggregate the waiters.
        for (int i = 0; i < in.waiters.size(); i++) {
            waiters.addElement(in.waiters.elementAt(i));
        }
    }

    /**
     * Create a (deep) clone for this object.  The clone's invalidRegion and invalidSelectionRegion are
     * different instances of Rectangle, if set in "this."
     */
    @Override
    protected Object clone() {
        try {
            // super.clone() is shallow. The rectangles are copied below, but the waiters Vector
            // stays shared between the clone and this.
            InvalidationState result = (InvalidationState) super.clone();

            result.invalidRegion = invalidRegion == null ? null : new Rectangle(invalidRegion);
            result.invalidSelectionRegion = invalidSelectionRegion == null ? null : new Rectangle(invalidSelectionRegion);

            return result;
        } catch (CloneNotSupportedException e) {
            // should never happen
            throw new InternalError();
        }
    }


    @Override
    public String toString() {
        return super.toString() +
               " valid[background=" + validBackground +
               ",bodies=" + validBodies +
               ",offscreen=" + validOffscreen +
               ",cornericons=" + validCornerIcons + "]" +
               " panned[" + panned +
               ",x=" + pannedX +
               ",y=" + pannedY +
               "]" +
               " invalidRegion[" + invalidRegion + "]" +
               " invalidSelectionRegion[" + invalidSelectionRegion + "]";
    }
}
