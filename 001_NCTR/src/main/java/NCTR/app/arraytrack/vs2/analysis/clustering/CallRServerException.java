/*
 * Checked exception that carries an error message from an R server call and can show that message
 * to the user. Messages that contain the cell-file marker text are read as HTML and shown in their
 * own centered window. Any other message goes to a standard error dialog.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLDocument;

public class CallRServerException extends Exception {
    public CallRServerException(String msg) {
        super(msg);
    }

    public void reportErrorFromR() {
        String err = getMessage();
        // The marker may appear anywhere in the message, not only at its start.
        if (err.indexOf("Error processing Cell Files with R:") > -1) {
            StringReader in = new StringReader(err);
            JEditorPane jep = new JEditorPane();
            jep.setEditable(false);
            // We want the HTML editor kit (so we can view HTML)
            EditorKit htmlKit = jep.getEditorKitForContentType("text/html");
            // The Document class to hold the html
            HTMLDocument doc = (HTMLDocument) htmlKit.createDefaultDocument();

            // Assign the created editor kit to our JEditorPane component
            jep.setEditorKit(htmlKit);
            // Load the error message into the document
            try {
                // If reading fails, the exception is printed to standard error and the window
                // still opens, perhaps with only part of the content.
                jep.read(in, doc);
            } catch (IOException e) {
                System.err.println(e);
            }
            JScrollPane scrollPane = new JScrollPane(jep);

            JFrame f = new JFrame("Error message from R");
            // Closing this window disposes only this frame and leaves the rest of the application
            // running.
            f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            f.getContentPane().add(scrollPane);
            f.setSize(512, 342);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centers the 512x342 window: on a 1920x1080 screen, its top-left corner lands at
            // (704, 369).
            f.setLocation((int) ((screenSize.getWidth() - 512) / 2), (int) ((screenSize.getHeight() - 342) / 2));
            f.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(null, err, "Error message", JOptionPane.ERROR_MESSAGE);
        }
    }

}
