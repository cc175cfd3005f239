/*
 * A raw ArrayList whose selection sort (sortList) and quicksort compare only through isOrderBad
 * and move elements only through swap. Overriding isOrderBad therefore changes the order for both
 * sorts.
 */
package gui.util;

import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////
// Vector2: simple non-templated sortable ArrayList.
/////////////////////////////////////////////////////////////////////
public class Vector2 extends ArrayList {

    // Implement this for your sorting order.
    public boolean isOrderBad(int a,int b) {
	// Ascending by compareTo, so elements must be Comparable or a ClassCastException is thrown.
	return (((Comparable)this.get(a)).compareTo(this.get(b))>0);
    }

    public void swap(int a,int b) {
	Object o=this.get(a);
	this.set(a,this.get(b));
	this.set(b,o);
    }

    public void sortList() {
	// Selection sort.
	int i,j,m;
	for(i=0;i<size()-1;i++) {
	    m=i;
	    for(j=i+1;j<size();j++) {
		if(isOrderBad(m,j)) m=j;
	    }
	    if(m!=i) swap(i,m);
	}
    }

    public void quicksort() {
	quicksort(0,size()-1);
    }

    /**
     * Sorts ii..ij inclusive and handles two or three elements directly. An empty list arrives as
     * (0,-1) and stops at ii>=ij.
     */
    private void quicksort(int ii, int ij) {
	int il, iu, iw;

	if( (ii+1) == ij ) {    // 2 left
	    if( isOrderBad(ii,ij) ) { 
		swap(ii,ij);
	    }
	    return;
	}

	if( (ii+2) == ij ) {    // 3 left
	    if( isOrderBad(ii,ii+1) ) { 
		swap(ii,ii+1);
	    }
	    if( isOrderBad(ii+1,ij) ) {
		swap(ii+1,ij);
	    }
	    if( isOrderBad(ii,ii+1) ) { 
		swap(ii,ii+1);
	    }
	    return;
	}

	// Common case.
	if( ii >= ij ) return;
	// The middle element becomes the pivot at ii and ends at iu, its final place.
	swap(ii,(ii+ij)/2);
	il = ii;
	iu = ij+1;
	do {
	    il++;
	    while( il < ij && isOrderBad(ii,il) ) { il++; }
	    iu--;
	    while( iu > ii && isOrderBad(iu,ii) ) { iu--; }
	    if( il < iu ) {
		swap(il,iu);
	    }
	} while( il < iu );
	swap(ii,iu);
	if(ii<(iu-1)) quicksort(ii,iu-1);
	if((iu+1)<ij) quicksort(iu+1,ij);
    }
}
