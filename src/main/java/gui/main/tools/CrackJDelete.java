/*
 * Stands for a joint-delete command with no geometry: it draws nothing, and findSnapPoint reports
 * a distance of 1e19 and leaves outp untouched.
 */
package gui.main.tools;

import gui.kernel.plot.Viewport;
import gui.util.RVect;

public class CrackJDelete extends CrackItem {

    public CrackJDelete() {
    }

    @Override
    public CrackItem copyItem() {
        return new CrackJDelete();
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
        return "block joint-delete";
    }
}
