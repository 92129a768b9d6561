/*
 * An ArrayList that is also typed as a ByteRecordList and adds nothing else.
 */
package com.luciad.format.asterix;

import java.util.ArrayList;

class ByteList<T>
    extends ArrayList<T>
    implements ByteRecordList<T> {
}
