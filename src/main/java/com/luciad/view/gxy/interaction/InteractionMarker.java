/*
 * Empty package-private marker interface; with no methods, implementing it only tags a type.
 */
package com.luciad.view.gxy.interaction;

interface InteractionMarker {
}
