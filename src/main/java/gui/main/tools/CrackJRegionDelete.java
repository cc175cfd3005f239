/*
 * Stands for deleting one joint region by its id. It draws nothing, reports a distance of 1e19
 * without touching outp, and carries the id into both its copies and its command.
 */
package gui.main.tools;

import gui.kernel.plot.Viewport;
import gui.util.RVect;

public class CrackJRegionDelete extends CrackItem {
    int id;

    public CrackJRegionDelete(int id) {
        this.id = id;
    }

    @Override
    public CrackItem copyItem() {
        return new CrackJRegionDelete(id);
    }

    @Override
    public float findSnapPoint(RVect pt, RVect outp) {
        return 1e19f;
    }

    @Override
    public void drawAll(Viewport port) {
    }

    @Override
    public String toCommand() {
        return "block joint-region id " + id + " delete";
    }
}
