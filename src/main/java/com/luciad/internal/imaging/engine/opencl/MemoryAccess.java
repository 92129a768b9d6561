package com.luciad.internal.imaging.engine.opencl;

public enum MemoryAccess {

    // OpenCL memory flags passed when creating CL images and buffers
    READ_ONLY(20),
    READ_WRITE(17);

    private final int value;

    MemoryAccess(int value) {
        this.value = value;
    }

    /**
     * Package-private; the factory passes this value unchanged as the OpenCL memory flags.
     */
    final int getValue(){
        return value;
    }

}
