package gui.kernel;

/**
ListObject holds a list of <name:value> pairs where the user may edit the values.
The number and names of the pairs is always known. The present format holds a list of
name strings and a list of associated values.
@see ListDialog
*/
public class ListObject
{
    /** list of name strings */
    public String name[] = null;
    /** list of values associated with each name string */
    public String val[] = null;

    /** create empty object
    */
    public ListObject()
    {
    }

    /** create object with given name string array. Values are left
        null, and must be allocated later to hold the actual values.
        @param name name string array.
    */
    public ListObject(String name[])
    {
        // The given array is stored as is, not copied, so changes through either reference are
        // seen by both.
        this.name = name;
    }
}
