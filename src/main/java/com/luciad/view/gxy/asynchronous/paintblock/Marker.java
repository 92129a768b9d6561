/*
 * Declares no methods; implementing it only tags a class.
 */
package com.luciad.view.gxy.asynchronous.paintblock;

interface Marker {
}
