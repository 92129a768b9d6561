/*
 * Native build-information record whose five strings are read once, in the listed field order,
 * from the given pointer, with automatic reads turned off.
 */
package com.luciad.internal.datakit.convert;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * Build information of the native converter library.
 */
@Structure.FieldOrder({"compileDate", "branch", "buildNumber", "gitCommit", "datakitSdk"})
public class BuildInfo extends Structure {
    public String compileDate;
    public String branch;
    public String buildNumber;
    public String gitCommit;
    public String datakitSdk;

    public BuildInfo(Pointer p) {
        super(p);
        setAutoRead(false);
        read();
    }
}
