/*
 * Collects vertices to be merged and summarizes them as a centroid and a radius that covers them
 * all.
 */
package gui.main.tools.vgeo;

import gui.util.RVect;

import java.util.ArrayList;

public class MergeVertexSet
{
	ArrayList vertlist=new ArrayList();
    RVect cent=new RVect();
    float rad;
    
	/**
	 * Averages the positions, then takes the largest distance from that average. For example,
	 * (0,0) and (2,0) give centre (1,0) and radius 1. An empty set leaves zero values.
	 */
	public void update()
	{
		cent.set(0,0);
		rad=0;
		if (vertlist.size()==0) return;
		for (int i=0; i<vertlist.size(); i++)
		{
			GeoVertex vv=(GeoVertex) vertlist.get(i);
			cent.add(cent,vv.pos,1,1);
		}
		cent.scale(1.0f/vertlist.size());
		rad=0;
		for (int i=0; i<vertlist.size(); i++)
		{
			GeoVertex vv=(GeoVertex) vertlist.get(i);
			float vecl=vv.pos.dist(cent);
			if (vecl>rad) rad=vecl;
		}
	}
}
