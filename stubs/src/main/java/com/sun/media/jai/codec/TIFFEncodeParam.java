/*
 * Stand-in for the JAI codec class of this name, which no registry serves: the extra TIFF fields
 * that ImageCodec's TIFF encoder writes beside the image.
 */
package com.sun.media.jai.codec;

public class TIFFEncodeParam {

    TIFFField[] extraFields = new TIFFField[0];

    public void setExtraFields(TIFFField[] fields) {
        extraFields = fields;
    }
}
