package com.luciad.format.s57;

/**
 * Generic interface that can be used to resolve names to other names.
 */
public interface NameResolver {

    /**
     * Resolve the given name.
     *
     * @param aName The name to resolve.
     * @return The resolved name.
     */
    String resolveName(String aName);
}
