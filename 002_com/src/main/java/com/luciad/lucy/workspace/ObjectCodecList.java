package com.luciad.lucy.workspace;

import java.util.AbstractList;

class ObjectCodecList extends AbstractList {
    final CodecRegistry manager;

    ObjectCodecList(CodecRegistry aCodecRegistry ) {
        manager = aCodecRegistry;
    }

    public WorkspaceObjectCodec getObjectCodec(int aIndex) {
        return manager.getObjectCodec( aIndex );
    }

    @Override
    public int size() {
        // Read from the registry on every call, so this view always matches the current object
        // codecs.
        return manager.getObjectCodecCount();
    }

    @Override
    public Object get(int aInt) {
        return getObjectCodec( aInt );
    }
}// ObjectCodecList
