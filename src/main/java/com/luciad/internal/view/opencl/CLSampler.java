/*
 * Empty public class that defines no state and no operations.
 */
package com.luciad.internal.view.opencl;

public class CLSampler {
}
