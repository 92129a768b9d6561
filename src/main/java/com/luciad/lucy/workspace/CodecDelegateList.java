/*
 * Read-only List view of the manager's codec delegates, without a copy of its own.
 */
package com.luciad.lucy.workspace;

import java.util.AbstractList;

class CodecDelegateList extends AbstractList {
    final TLcyWorkspaceManager manager;

    CodecDelegateList(TLcyWorkspaceManager aCodecRegistry ) {
        manager = aCodecRegistry;
    }

    public ALcyWorkspaceCodecDelegate getCodecDelegate(int aIndex) {
        return manager.getWorkspaceCodecDelegate( aIndex );
    }

    @Override
    public int size() {
        // Each call asks the manager, so the view follows later adds and removes; add and set come
        // from AbstractList and throw UnsupportedOperationException.
        return manager.getWorkspaceCodecDelegateCount();
    }

    @Override
    public Object get(int aInt) {
        return getCodecDelegate( aInt );
    }
}// CodecDelegateList
