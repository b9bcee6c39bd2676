/*
 * Writes an image to a TIFF file at a chosen resolution, and captures the screen area under a PCA
 * frame's panel. createHighResImage scales the image by dpi / 72 with bicubic interpolation.
 * saveTiff encodes that scaled copy through the JAI codec with XResolution, YResolution and
 * ResolutionUnit tags. SaveHighResImage asks the user for a file and calls saveTiff at 300 dpi.
 * Running out of memory while scaling or encoding becomes an IOException carrying resizeMSG, which
 * the save dialog path shows to the user.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A high-resolution image generator.
 */
public class HighResImage
{
   /**
    * The source image is treated as 72 dpi, so a target of 72 means no scaling.
    */
   static final double dpi_default = 72.0;
   final static String resizeMSG =
      "The image size is too big.\nPlease apply \"Fit to Height\" first.";
   public final static String SAVEHIGNRESIMAGE =
      "Save As High Resolution Image (tiff)";

   private static BufferedImage createHighResImage(BufferedImage img, int dpi) throws
      IOException
   {
      BufferedImage bufferedImage = null;
      try
      {
         // For example, 144 dpi gives scale 2.0, so an 800 by 600 image becomes 1600 by 1200. At
         // 300 dpi the scale is about 4.17, and the casts truncate any fraction.
         double scale = dpi / dpi_default;
         int w_new = (int)(img.getWidth() * scale);
         int h_new = (int)(img.getHeight() * scale);

         // The copy keeps the source's image type so its pixel format matches; dpi values under 72
         // shrink the image.
         bufferedImage = new BufferedImage(w_new, h_new, img.getType());
         Graphics2D g2 = bufferedImage.createGraphics();
         AffineTransform xform = AffineTransform.getScaleInstance(scale, scale);
         g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         g2.drawImage(img, xform, null);
         g2.dispose();
      }
      catch (OutOfMemoryError ex)
      {
         // The OutOfMemoryError from allocating a large buffer becomes a checked IOException with
         // resizeMSG, so callers can report it like any write error.
         throw new IOException(resizeMSG);
      }

      return bufferedImage;
   }

   public static void saveTiff(BufferedImage img, int dpi, File file) throws
      IOException
   {
      // A null image returns quietly and no file is created.
      if (img == null)
         return;

      try
      {
         // Scaling runs before the output stream is opened, so a memory failure here leaves no
         // file behind.
         BufferedImage bufferedImage = createHighResImage(img, dpi);
         FileOutputStream os = new FileOutputStream(file);
         TIFFEncodeParam encodeParam = new TIFFEncodeParam();
         // Standard TIFF tag numbers for XResolution, YResolution and ResolutionUnit.
         int XRES_TAG = 282;
         int YRES_TAG = 283;
         int INCH_TAG = 296;
         // TIFF resolutions are rationals: numerator dpi over denominator 1, for example 300/1.
         long[] xResolutionArray =
            {
            dpi, 1
         };
         long[] yResolutionArray =
            {
            dpi, 1
         };
         long[] null_value = new long[2];
         TIFFField xRes = new TIFFField(
            XRES_TAG, TIFFField.TIFF_RATIONAL, 1,
            new long[][]
            { xResolutionArray, null_value}
            );
         TIFFField yRes = new TIFFField(
            YRES_TAG, TIFFField.TIFF_RATIONAL, 1,
            new long[][]
            { yResolutionArray, null_value}
            );
         // resolution unit 2 means inch
         TIFFField unit_Inch = new TIFFField(
            INCH_TAG, TIFFField.TIFF_SHORT, 1, new char[]
         {
            (char) 2
         });
         encodeParam.setExtraFields(new TIFFField[]
         {
                                    xRes, yRes, unit_Inch}
         );
         ImageEncoder encoder = ImageCodec.createImageEncoder(
            "TIFF", os, encodeParam);
         // The stream is closed in finally, so an encoding failure still releases the file.
         try
         {
            encoder.encode(bufferedImage);
         }
         finally
         {
            os.close();
         }
      }
      catch (OutOfMemoryError ex)
      {
         throw new IOException(resizeMSG);
      }
   }

   public static void SaveHighResImage(Component parent, BufferedImage img)
   {
      // The chooser opens at the shared AppFrame.last_user_path, which is updated to the chosen
      // file's folder on approval.
      JFileChooser chooser = new JFileChooser(AppFrame.last_user_path);
      int returnVal = chooser.showSaveDialog(parent);

      if (returnVal == JFileChooser.APPROVE_OPTION)
      {
         String fileName = chooser.getSelectedFile().getPath();
         AppFrame.last_user_path = chooser.getSelectedFile().getParentFile();
         String ext = ClUtils.getExtension(fileName);
         // A name without an extension gets .tif. A name with any other extension is kept as typed
         // and still written as TIFF.
         if (ext == null || ext.isEmpty())
            fileName += ".tif";
         try
         {
            saveTiff(img, 300, new File(fileName));
         }
         catch (IOException ex)
         {
            // Running out of memory arrives as resizeMSG; a write error shows its own message.
            JOptionPane.showMessageDialog(parent, ex.getMessage());
         }
      }
   }


   public static BufferedImage pca3DScreenCapture(PcaFrame parent, JPanel panel) throws
      IOException
   {
      BufferedImage screenShot = null;

      try
      {
         // Robot copies actual screen pixels, so whatever is drawn in the rectangle at that moment
         // is recorded.
         Robot robot = new Robot();
         Rectangle rect = panel.getBounds();
         Point pt2 = parent.getRootPane().getLocation();
         Point pt1 = parent.getLocation();
         // The rectangle starts at the frame's location plus the root pane's offset plus 2 pixels
         // and has the panel's width and height. For example, a frame at (100, 50) with the root
         // pane at (8, 31) gives an origin of (110, 83).
         Rectangle rc = new Rectangle(pt1.x + pt2.x + 2, pt1.y + pt2.y + 2,
                                      rect.width, rect.height);
         screenShot = robot.createScreenCapture(rc);
      }
      catch (AWTException ex)
      {
         // An AWTException from creating the Robot is rethrown as an IOException that keeps only
         // its message.
         throw new IOException(ex.getMessage());
      }

      return screenShot;
   }

}
