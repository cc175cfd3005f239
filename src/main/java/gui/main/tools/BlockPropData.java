/*
 * Holds a block density with a saved copy; restore puts the saved value back through setProps,
 * which also recomputes the used flag.
 */
package gui.main.tools;

public class BlockPropData
    {
    public float dens,dens0;
    boolean used; // true if a nonzero density is set

    public void BlockPropData()
        {
        }

    public void BlockPropData(float dens)
        {
        setProps(dens);
        }

    public void setProps(float dens)
        {
        this.dens=dens;
        used=(this.dens!=0);
        }

    public void save()
        {
        dens0=dens;
        }

    public void restore()
        {
        setProps(dens0);
        }
    }
