package com.luciad.ogc.wfs.common.model;

/**
 * List of operations, extending {@link ALcdWFSOperationList} with indexed
 * accessors. Operations are stored by name.
 */
public class TLcdWFSOperationList extends ALcdWFSOperationList {
    /**
     * Only the name is stored. Reading it back goes through valueOf, so it returns the matching
     * shared constant.
     */
    public void addOperation(TLcdWFSOperation aOperation) {
        getOperation().add(aOperation.toString());
    }

    public int getOperationCount() {
        return getOperation().size();
    }

    public void removeOperation(int aIndex) {
        getOperation().remove(aIndex);
    }

    public TLcdWFSOperation getOperation(int aIndex) {
        // A stored name that is not one of the six known operations comes back as null.
        return TLcdWFSOperation.valueOf(getOperation().get(aIndex));
    }
}
