/*
 * Subclass of TechniqueBase that adds nothing; only its type sets it apart.
 */
package com.luciad.internal.format.document.model;

public class ConstantTechnique extends TechniqueBase {
}
