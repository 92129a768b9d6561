/*
 * Looks up named resources through S100_ResourceJNI with static calls that need no instance:
 * hasResource reports whether a name is known, and getResource returns its content as a String. An
 * instance only holds a native object that it owns from the no-argument constructor, which delete
 * frees at most once, or that swigRelease hands to the caller.
 */
package com.luciad.internal.format.s101.model;

public class Resource {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected Resource(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(Resource obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    protected static long swigRelease(Resource obj) {
        long ptr = 0;
        if (obj != null) {
            if (!obj.swigCMemOwn)
                throw new RuntimeException("Cannot release ownership as memory is not owned");
            ptr = obj.swigCPtr;
            obj.swigCMemOwn = false;
            obj.delete();
        }
        return ptr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                S100_ResourceJNI.delete_Resource(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * What comes back for an unknown name is decided on the native side; call hasResource first
     * when an absent name must be told apart.
     */
    public static String getResource(String resourceName) {
        return S100_ResourceJNI.Resource_getResource(resourceName);
    }

    public static boolean hasResource(String resourceName) {
        return S100_ResourceJNI.Resource_hasResource(resourceName);
    }

    public Resource() {
        this(S100_ResourceJNI.new_Resource(), true);
    }

}
