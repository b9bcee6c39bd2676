/*
 * Stand-in for the JAI codec class of this name, which no registry serves: a TIFF tag with its
 * type, count and values, as HighResImage hands it to TIFFEncodeParam.setExtraFields.
 */
package com.sun.media.jai.codec;

public class TIFFField {

    public static final int TIFF_SHORT = 3;
    public static final int TIFF_RATIONAL = 5;

    final int tag;
    final int type;
    final int count;
    final Object data;

    /**
     * @param data char[] for TIFF_SHORT, long[count][2] (numerator, denominator) for TIFF_RATIONAL
     */
    public TIFFField(int tag, int type, int count, Object data) {
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.data = data;
    }
}
