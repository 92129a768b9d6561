package com.luciad.view.gxy.asynchronous;

/**
 * A marker interface.
 */
interface LabelStateMarker {


}
