/*
 * An empty marker interface that declares no methods.
 */
package com.luciad.view.labeling;

interface LabelMarker {
}
