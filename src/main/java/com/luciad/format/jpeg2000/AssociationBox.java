package com.luciad.format.jpeg2000;

import java.util.List;

/**
 * An ASOC box groups several other boxes into a hierarchical organization.
 */
public class AssociationBox extends Box {

    private final List<Box> subBoxes;

    /**
     * Creates a new {@code AssociationBox}.
     *
     * @param subBoxes The sub-boxes of this association box.
     */
    public AssociationBox(List<Box> subBoxes) {
        // An association box has no contents of its own, so getContents() returns null for it;
        // everything it holds is in the sub-boxes.
        super(BoxType.ASSOC, null);
        this.subBoxes = subBoxes;
    }

    /**
     * Returns the sub-boxes.
     *
     * @return A {@code List} of the sub-boxes of this association box.
     */
    public List<Box> getSubBoxes() {
        return subBoxes;
    }

    @Override
    public String toString() {
        return "TLcdJPEG2000AssociationBox{" +
               "SubBoxes=" + subBoxes +
               '}';
    }
}
