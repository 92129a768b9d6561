package com.luciad.internal.fusion.tilestore;

/**
 * Thrown by the selector passed to {@link PathUtils#deleteDirectoryUpTo} to stop the deletion of a directory that has
 * changed.
 */
public class DirectoryChangedException extends IllegalStateException{}
