/*
 * Stand-in for the JAI codec class of this name, which no registry serves. Its only encoder is
 * TIFF, handed on to the JDK's javax.imageio TIFF writer, with the extra fields of the
 * TIFFEncodeParam added to the image's TIFF directory.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

public class ImageCodec {

    public static ImageEncoder createImageEncoder(String name, final OutputStream os,
            final TIFFEncodeParam param) {
        // Only TIFF is encoded here, and any other name throws; JAI's own codec registry also
        // encodes formats such as PNG, JPEG and BMP.
        if (!name.equalsIgnoreCase("TIFF")) {
            throw new IllegalArgumentException("No encoder for " + name);
        }
        return new ImageEncoder() {
            public void encode(RenderedImage im) throws IOException {
                ImageWriter writer = ImageIO.getImageWritersByFormatName("TIFF").next();
                IIOMetadata md = writer.getDefaultImageMetadata(
                        ImageTypeSpecifier.createFromRenderedImage(im), writer.getDefaultWriteParam());
                TIFFDirectory dir = TIFFDirectory.createFromMetadata(md);
                for (TIFFField f : param.extraFields) {
                    TIFFTag tag = new TIFFTag("tag" + f.tag, f.tag, 1 << f.type);
                    Object data = f.type == TIFFField.TIFF_RATIONAL
                            ? Arrays.copyOf((long[][]) f.data, f.count)
                            : Arrays.copyOf((char[]) f.data, f.count);
                    dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(tag, f.type, f.count, data));
                }
                ImageOutputStream out = ImageIO.createImageOutputStream(os);
                writer.setOutput(out);
                writer.write(new IIOImage(im, null, dir.getAsMetadata()));
                out.close();
                writer.dispose();
            }
        };
    }
}
