/*
 * Modal dialog that lets the user pick a font family, style and size, and keeps the result in
 * m_fontFamily, m_fontStyle and m_fontSize. The constructor stores the starting values, then
 * jbInit lays out three labelled combo boxes with OK and Cancel and preselects the entries that
 * match those values. OK copies the selections back into the fields, turning the style index into
 * Font constants. Cancel leaves the starting values, and either button disposes the dialog.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The <I>FontSelectDlg </I> class shows Java fonts, size and styles
 * to choose from.
 */
public class FontSelectDlg
   extends JDialog implements ActionListener {
   JPanel jPanel1 = new JPanel(new BorderLayout());
   JPanel jPanel2 = new JPanel(new BorderLayout());
   JPanel jPanel3 = new JPanel(new BorderLayout());
   JPanel jPanel4 = new JPanel();
   JButton jButtonOK = new JButton("OK");
   JButton jButtonCancel = new JButton("Cancel");
   JLabel jLabelFontFamily = new JLabel();
   JComboBox jComboBoxFontFamily = new JComboBox();
   JLabel jLabelFontStyle = new JLabel();
   JComboBox jComboBoxFontStyle = new JComboBox();
   JLabel jLabelFontSize = new JLabel();
   JComboBox jComboBoxFontSize = new JComboBox();
   /**
    * These hold the constructor arguments until OK overwrites them, so after Cancel they still
    * equal what was passed in.
    */
   String m_fontFamily;
   int m_fontStyle;
   int m_fontSize;

   /**
    * A JButton's action command defaults to its text, so "OK" identifies the OK button; any other
    * command, here Cancel, skips the copy.
    */
   public void actionPerformed(ActionEvent e) {
      String cmd = e.getActionCommand();

      if (cmd.equals("OK")) {
         m_fontFamily = (String)jComboBoxFontFamily.getSelectedItem();
         // Index order follows the items added in jbInit: 0 Regular, 1 Italic, 2 Bold, 3 Bold
         // Italic. The last maps to Font.BOLD + Font.ITALIC, which is 3.
         switch (jComboBoxFontStyle.getSelectedIndex()) {
            case 0:
               m_fontStyle = Font.PLAIN;
               break;
            case 1:
               m_fontStyle = Font.ITALIC;
               break;
            case 2:
               m_fontStyle = Font.BOLD;
               break;
            default:
               m_fontStyle = Font.BOLD + Font.ITALIC;
               break;
         }
         // Every size item is a decimal string, so parseInt succeeds.
         m_fontSize = Integer.parseInt(
            (String)jComboBoxFontSize.getSelectedItem());
      }
      this.dispose();
   }

   public FontSelectDlg(String fontFamily, int fontStyle, int fontSize) {
      // A null owner with modal set to true makes setVisible block until the dialog is disposed.
      super( (Frame) null, "Font Selection", true);
      m_fontFamily = fontFamily;
      m_fontSize = fontSize;
      m_fontStyle = fontStyle;
      // A failure while building the UI is only printed; the dialog object is still created.
      try {
         jbInit();
         pack();
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   private void jbInit() throws Exception {
      jLabelFontFamily.setText("Font:");
      jLabelFontStyle.setText("Style:");
      jLabelFontSize.setText("Size:");
      getContentPane().add(jPanel1, BorderLayout.WEST);
      jPanel1.add(jLabelFontFamily, BorderLayout.NORTH);
      jPanel1.add(jComboBoxFontFamily, BorderLayout.CENTER);
      getContentPane().add(jPanel2, BorderLayout.CENTER);
      jPanel2.add(jLabelFontStyle, BorderLayout.NORTH);
      jPanel2.add(jComboBoxFontStyle, BorderLayout.CENTER);
      getContentPane().add(jPanel3, BorderLayout.EAST);
      jPanel3.add(jLabelFontSize, BorderLayout.NORTH);
      jPanel3.add(jComboBoxFontSize, BorderLayout.CENTER);
      getContentPane().add(jPanel4, BorderLayout.SOUTH);
      jPanel4.add(jButtonOK, null);
      jButtonOK.addActionListener(this);
      jPanel4.add(jButtonCancel, null);
      jButtonCancel.addActionListener(this);

      GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
      String fontNames[] = env.getAvailableFontFamilyNames();
      for (String fn : fontNames)
         jComboBoxFontFamily.addItem(fn);
      // If the family is not installed, the combo box is not editable, so the selection stays on
      // the first family added.
      jComboBoxFontFamily.setSelectedItem(m_fontFamily);

      jComboBoxFontStyle.addItem("Regular");
      jComboBoxFontStyle.addItem("Italic");
      jComboBoxFontStyle.addItem("Bold");
      jComboBoxFontStyle.addItem("Bold Italic");
      // Any style other than plain, bold or italic, such as 3 for bold italic, selects the last
      // entry.
      switch (m_fontStyle) {
         case Font.PLAIN:
            jComboBoxFontStyle.setSelectedIndex(0);
            break;
         case Font.BOLD:
            jComboBoxFontStyle.setSelectedIndex(2);
            break;
         case Font.ITALIC:
            jComboBoxFontStyle.setSelectedIndex(1);
            break;
         default:
            jComboBoxFontStyle.setSelectedIndex(3);
            break;
      }

      // Sizes offered are 2 to 12, the even sizes 14 to 28, then 36, 48 and 72: 22 entries in all.
      for (int i = 2; i < 13; i++)
         jComboBoxFontSize.addItem(Integer.toString(i));
      for (int i = 14; i < 29; i += 2)
         jComboBoxFontSize.addItem(Integer.toString(i));
      jComboBoxFontSize.addItem("36");
      jComboBoxFontSize.addItem("48");
      jComboBoxFontSize.addItem("72");
      // Selecting a value that is not in the list leaves the current selection. Since the first
      // item added becomes selected, a size such as 13 shows 2, and OK would then return 2.
      jComboBoxFontSize.setSelectedItem(Integer.toString(m_fontSize));
   }
}
