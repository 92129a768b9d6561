package com.luciad.ogc.wcs.coverage;

import com.luciad.format.gml3.model.base.GmlXlink;

/**
 * Keeps its entries in the inherited xlink reference list, so entryCount always equals
 * referenceCount.
 */
public class TypedEntryList extends AbstractGmlObject {

    /**
     * Metadata record for this entry
     */
    public void addEntry(IsoMetadataRef entry) {
        // Calls super.addReference directly, which skips the override below and so avoids endless
        // mutual recursion.
        super.addReference(entry);
    }

    /**
     * Metadata record for this entry
     */
    public int entryCount() {
        return super.referenceCount();
    }

    /**
     * Metadata record for this entry
     */
    public void removeEntry(int ind) {
        super.removeReference(ind);
    }

    /**
     * Metadata record for this entry
     */
    public IsoMetadataRef getEntry(int ind) {
        // The cast succeeds because the override of addReference is the only way in for subclasses
        // that route through it.
        return (IsoMetadataRef) super.getReference(ind);
    }

    @Override
    public void addReference(GmlXlink ref) {
        // A null ref also fails this test and is rejected with the message "[null] ...".
        if (!(ref instanceof IsoMetadataRef)) {
            throw new IllegalArgumentException("[" + ref + "] is not an instance of " + IsoMetadataRef.class);
        }

        addEntry((IsoMetadataRef) ref);
    }
}
