package com.luciad.view.javafx;

/**
 * Package-private marker interface.
 */
interface FXBalloonContentMarker {
}
