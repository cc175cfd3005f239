/*
 * Wraps an array of materials, numbers them by position, copies them with `clone` into another
 * list and finds the next free ID.
 */
package gui.main.mat;

public class MatListObject {
    public MatItem list[]=null;

    public MatListObject() {
        this.list=null;
    }

    public MatListObject(MatItem list[]) {
        this.list=list;
    }

    /**
     * Assigns IDs 1..n in array order.
     */
    public void mapGroupIndices() {
        if (list==null) return;
        for(int i=0; i<list.length; i++) {
            list[i].matid=i+1;
        }
    }

    /**
     * A null source or source list leaves this list unchanged. The array is reused when the
     * lengths match, so a null source entry leaves the old item in that slot.
     */
    public void copy(MatListObject objSrc) {
        if (objSrc==null) {
            java.lang.System.out.println("MatListObject.copy() - mlo is null");
            return;
        }
        if (objSrc.list==null)
            return;
        if (list==null || list.length!=objSrc.list.length) {
            list=new MatItem[objSrc.list.length];
        }
        for(int i=0; i<objSrc.list.length; i++) {
            if (objSrc.list[i]!=null)
                list[i]=(MatItem)objSrc.list[i].clone();
        }
    }

    public void rememberClassNames() {
        for (int i=0; i<list.length; i++) {
            list[i].rememberClassName();
        }
    }

    public MatItem findClassName(String sName) {
        return null;
    }

    /**
     * Returns the last entry's `matid` plus 1, or 1 for a null or empty list.
     */
    public int findNextUnusedMatID() {
        if (list==null || list.length==0)
            return 1;
        return list[list.length-1].matid+1;
    }
}
