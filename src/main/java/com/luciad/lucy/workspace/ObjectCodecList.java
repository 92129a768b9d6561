/*
 * Read-only List view of the manager's object codecs, without a copy of its own.
 */
package com.luciad.lucy.workspace;

import java.util.AbstractList;

class ObjectCodecList extends AbstractList {
    final TLcyWorkspaceManager manager;

    ObjectCodecList(TLcyWorkspaceManager aCodecRegistry ) {
        manager = aCodecRegistry;
    }

    public ALcyWorkspaceObjectCodec getObjectCodec(int aIndex) {
        return manager.getWorkspaceObjectCodec( aIndex );
    }

    @Override
    public int size() {
        // Asked again on every call, so the view follows changes in the manager; modifying methods
        // inherited from AbstractList throw UnsupportedOperationException.
        return manager.getWorkspaceObjectCodecCount();
    }

    @Override
    public Object get(int aInt) {
        return getObjectCodec( aInt );
    }
}// ObjectCodecList
