/*
 * Forwards press, release and click events from the tree panel to the matching jPanel_Tree
 * handlers on ClusterFrame; other mouse events keep MouseAdapter's empty defaults.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClusterFrame_jPanel_Tree_mouseAdapter extends MouseAdapter {
  ClusterFrame adaptee;

  ClusterFrame_jPanel_Tree_mouseAdapter(ClusterFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void mouseReleased(MouseEvent e) {
    adaptee.jPanel_Tree_mouseReleased(e);
  }

  public void mouseClicked(MouseEvent e) {
    adaptee.jPanel_Tree_mouseClicked(e);
  }

  public void mousePressed(MouseEvent e) {
    adaptee.jPanel_Tree_mousePressed(e);
  }
}
