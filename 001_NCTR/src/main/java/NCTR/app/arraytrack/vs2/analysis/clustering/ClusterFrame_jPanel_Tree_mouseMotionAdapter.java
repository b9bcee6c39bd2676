/*
 * Forwards drag events from the tree panel to ClusterFrame's jPanel_Tree_mouseDragged; plain mouse
 * moves are left unhandled.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ClusterFrame_jPanel_Tree_mouseMotionAdapter extends MouseMotionAdapter {
  ClusterFrame adaptee;

  ClusterFrame_jPanel_Tree_mouseMotionAdapter(ClusterFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void mouseDragged(MouseEvent e) {
    adaptee.jPanel_Tree_mouseDragged(e);
  }
}
