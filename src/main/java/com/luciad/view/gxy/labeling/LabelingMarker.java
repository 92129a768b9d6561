/*
 * An empty package-private interface that declares no members.
 */
package com.luciad.view.gxy.labeling;

interface LabelingMarker {
}
