/*
 * Filter over a key and two property sets that returns true for every call, whatever the key or
 * properties are, nulls included.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.lucy.util.properties.ALcyProperties;

class AcceptAllFilter implements com.luciad.internal.lucy.k.d {
    final ALcyFileFormatWithStyle owner;

    AcceptAllFilter(ALcyFileFormatWithStyle aFormat) {
        this.owner = aFormat;
    }

    @Override
    public boolean b(String aKey, ALcyProperties aProperties, ALcyProperties aOtherProperties) {
        return true;
    }
}
