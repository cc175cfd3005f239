/*
 * Pairs a named content string with an integer type code.
 */
package gui.main.tools;

class TypeContentString extends ContentString {
    int type;
    public TypeContentString(String name,String content,int type) {
      super(name,content);
      this.type=type;
    }
}
