/*
 * Zone material entry that starts on the elastic model and, when loading saved properties, turns
 * Young's modulus and Poisson's ratio lines into bulk and shear entries.
 */
package gui.main.mat.zone;

import gui.main.mat.MatItem;
import gui.main.mat.PropItem;
import gui.util.Parser;

import java.io.IOException;
import java.util.ArrayList;

public class ZoneMatItem extends MatItem {

    public ZoneMatItem() {

        this("", "");
    }

    public ZoneMatItem(String name, String groupname) {
        super(name, groupname);

        mdef = ZoneMatDef.mdElastic;
        sModelName = "elastic";
    }

    public ZoneMatItem(MatItem m) {
        super("", "");

        copy(m);
    }

    //---override to convert the "elastic_mod" and "poisson_rat" lines into bulk and shear
    public void restoreStateProperty(Parser p, int level) throws IOException {
        p.reset();
        ArrayList al = new ArrayList();

        float emod = 0;
        // Sentinel meaning no poisson_rat line was read; it keeps this value unless that tag
        // appears.
        float pratio = (float) -1.234567e6;

        while (p.readyLine(level)) {

            if (p.getTag().equals("elastic_mod")) {
                emod = p.getDataFloat();

            } else if (p.getTag().equals("poisson_rat")) {
                pratio = p.getDataFloat();

            } else {

                PropItem pi = new PropItem(p.getTag(), p.getDataFloat());
                al.add(pi);

            }

            p.resetLevel(p.getLevel());
        }

        //---process emod into bulk and shear
        if (pratio != (float) -1.234567e6
                && pratio != 0.5f
                && pratio != -1) {

            // Skipped when the ratio is 0.5 or -1, where the bulk or shear denominator would be
            // zero. Example: emod 10 and ratio 0.25 give bulk 10/(3*0.5) = 6.667 and shear
            // 10/(2*1.25) = 4. A missing elastic_mod leaves emod at 0, so both come out 0. The two
            // source lines are never kept as entries themselves.
            float bulk = emod / (3f * (1f - 2f * pratio));
            float shear = emod / (2f * (1f + pratio));

            al.add(new PropItem("bulk", bulk));
            al.add(new PropItem("shear", shear));
        }

        // The array is rebuilt from the collected entries in read order, with bulk and shear last
        // when they were added.
        pi = new PropItem[al.size()];
        for (int i = 0; i < al.size(); i++) {
            pi[i] = (PropItem) al.get(i);
        }

    }

}
