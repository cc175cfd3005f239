/*
 * Holds a new block's parameters and turns its rounding and minimum-edge settings into tolerance
 * commands, deriving them from block size when the auto flags are set.
 */
package gui.main.tools;

import gui.util.Convert;
import gui.util.RVect;

public class BlockObject
    {
    public float round;
    public boolean autoround;
    public float edge;
    public boolean autoedge;
    public boolean circle;
    RVect min=new RVect(),max=new RVect(),cent=new RVect();
    float rad;
    int n;

    public float getRound()
        {
        if( !autoround ) return round;
        if( circle ) return 0.002f*rad;
        // A rectangle from (0,0) to (100,50) gives 0.001*100 = 0.1; auto edge is then 2*0.1 = 0.2.
        return 0.001f*Math.max(max.x-min.x,max.y-min.y);
        }

    public String getCommandRound()
        {
        return "block tolerance corner-round-length "+
            Convert.floatToString(getRound());
        }

    public String getCommandEdge()
        {
        if( !autoedge ) return "block tolerance minimum-edge-length "+
            Convert.floatToString(edge);
        return "block tolerance minimum-edge-length "+
            Convert.floatToString(2*getRound());
        }
    }
