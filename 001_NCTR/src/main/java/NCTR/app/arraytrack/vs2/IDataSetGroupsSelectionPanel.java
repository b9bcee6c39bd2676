/*
 * Interface for a Swing panel where samples are sorted into groups: callers read the sample table
 * model and the per-hybridization group map, register change listeners to hear about edits, and
 * take the group-editing actions, menu bar and toolbar to place in their own window.
 */
package NCTR.app.arraytrack.vs2;

import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

public interface IDataSetGroupsSelectionPanel {

    public TableModel getSampleInfo();

    /**
     * @return for each hybridization id, the numeric group tags assigned to it
     */
    public Map<Long, List<Double>> getHybToGrpMap();

    public void addChangeListener(ChangeListener listener);

    public void removeChangeListener(ChangeListener listener);

    public Action getAssignToNewGroupAction();

    public Action getAssignToExistingGroupAction();

    public Action getAssignGroupByColumnAction();

    public Action getUnassignAction();

    public Action getClearGroupAction();

    public Action getClearAllGroupsAction();

    public Action getSwapChannelsAction();

    public Action getSelectAllAction();

    public JMenuBar getMenuBar();

    public JToolBar getToolBar();

}
