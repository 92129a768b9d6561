package com.luciad.internal.fusion.core;

/**
 * A {@link ServiceInfo} without additional properties.
 */
public class DefaultDescriptor extends ServiceInfo {
}
