/*
 * Holds one well's location and flow rate, whose text is a well flow command at a domain.
 */
package gui.main.tools;

import gui.util.RVect;

class WellState {

    RVect p;
    float val;

    public WellState(RVect pp, float flow) {
        p = new RVect(pp);
        val = flow;
    }

    public String toString() {
        return "well flow " + val + " atdomain " + p;
    }
}
