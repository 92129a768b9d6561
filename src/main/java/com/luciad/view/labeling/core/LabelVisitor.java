/*
 * An empty interface that declares no methods.
 */
package com.luciad.view.labeling.core;

interface LabelVisitor {

}
