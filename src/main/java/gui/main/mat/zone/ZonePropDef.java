/*
 * Property definitions for zone materials that pass a fixed 2 to PropDef, with zero decimals and
 * not optional unless an overload sets one.
 */
package gui.main.mat.zone;

import gui.main.mat.PropDef;

public class ZonePropDef extends PropDef {

    public ZonePropDef(String name, String descr, String unit) {
        super(name, descr, unit, 2, 0, false);
    }

    public ZonePropDef(String name, String descr, String unit, int decimals) {
        super(name, descr, unit, 2, decimals, false);
    }

    public ZonePropDef(String name, String descr, String unit, boolean bOptional) {
        super(name, descr, unit, 2, 0, bOptional);
    }

}
